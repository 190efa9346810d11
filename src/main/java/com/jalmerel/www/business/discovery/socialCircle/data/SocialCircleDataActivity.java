/*
 * Shows one social circle's profile from the GroupEntity passed in the intent and offers actions
 * by role. initData reads the extras and sets the role: admin when in the group and the current
 * user id equals the admin id, otherwise member or outsider. It then enables editing and sets the
 * action button for that role, fills the views through showGroup, and creates DataModel with the
 * group id. Clicks and the title save button show a loading dialog and call a DataModel request.
 * Results return through the IDataModel callbacks below, which dismiss that dialog. mGroupEntity
 * is the shared state: saving and address picking change it in place, and a detail refresh
 * replaces it.
 */
package com.jalmerel.www.business.discovery.socialCircle.data;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.SocialCircleQrCodeActivity;
import com.jalmerel.www.business.discovery.socialCircle.address.SocialCircleAddressActivity;
import com.jalmerel.www.business.discovery.socialCircle.data.model.DataModel;
import com.jalmerel.www.business.discovery.socialCircle.data.model.IDataModel;
import com.jalmerel.www.business.discovery.socialCircle.detail.SocialCircleDetailActivity;
import com.jalmerel.www.business.discovery.socialCircle.setting.SocialCircleSettingWithAdminActivity;
import com.jalmerel.www.business.discovery.socialCircle.setting.SocialCircleSettingWithMemberActivity;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圈子资料界面：显示圈子的头像、名称、ID、人数、介绍和据点。
 * 未入群时可申请加入；群成员可查看成员、二维码和退出圈子；
 * 管理员还可修改名称、介绍和据点，管理成员和解散圈子。
 * 解散或退出成功后以RESULT_CODE返回，圈子详细界面随之关闭。
 */
public class SocialCircleDataActivity extends BaseActivity implements IDataModel {

    /** 是否已在群中，默认在群中；未通过审核的群传false */
    public static final String IS_IN_GROUP = "isInGroup";
    public static final int REQUEST_CODE = 301;
    /**
     * Passed to setResult only by disbandGroupGroupSuccess and quitGroupSuccess. A successful join
     * application finishes without a result, so the caller sees the default cancelled result.
     */
    public static final int RESULT_CODE = 302;
    /** 选择据点，与创建圈子使用同样的请求码和结果码 */
    private static final int REQUEST_CODE_ADDRESS = 102;
    /**
     * Checked together with REQUEST_CODE_ADDRESS in onActivityResult. Any other result code from
     * the address screen leaves the address unchanged.
     */
    private static final int RESULT_CODE_ADDRESS = 101;
    /**
     * Extra key for the entity passed to the settings screens. The address screen's result is read
     * back with the same literal key.
     */
    private static final String TAG_GROUP_USER_ENTITY = "gEntity";

    private ImageView iv_avator;
    private EditText et_groupName;
    private EditText et_talk;
    private TextView tv_groupId;
    private TextView tv_memberNum;
    private TextView tv_address;
    private RelativeLayout rl_address;
    private RelativeLayout rl_members;
    private RelativeLayout rl_qrcode;
    private Button btn_action;

    private DataModel model;
    /**
     * Mutated in place by onPublicRightClick and the address result, and replaced whole by
     * requestGroupDetailSuccess.
     */
    private GroupEntity mGroupEntity;
    private boolean isInGroup;
    /**
     * Only true when isInGroup is also true. Both flags are fixed in initData and are not
     * recomputed after a detail refresh.
     */
    private boolean isAdmin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_circle_data;
    }

    @Override
    public void initView() {
        super.initView();
        iv_avator = findView(R.id.iv_avator);
        et_groupName = findView(R.id.et_groupName);
        et_talk = findView(R.id.et_talk);
        tv_groupId = findView(R.id.tv_groupId);
        tv_memberNum = findView(R.id.tv_memberNum);
        tv_address = findView(R.id.tv_address);
        rl_address = findView(R.id.rl_address);
        rl_members = findView(R.id.rl_members);
        rl_qrcode = findView(R.id.rl_qrcode);
        btn_action = findView(R.id.btn_action);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        rl_address.setOnClickListener(this);
        rl_members.setOnClickListener(this);
        rl_qrcode.setOnClickListener(this);
        btn_action.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.group_data_title);
        mGroupEntity = (GroupEntity) getIntent().getSerializableExtra(SocialCircleDetailActivity.TAG_GROUP_ENTITY);
        // A missing extra counts as already in the group.
        isInGroup = getIntent().getBooleanExtra(IS_IN_GROUP, true);
        // The && short-circuits: a caller passing IS_IN_GROUP=false gets the apply flow even if
        // the user id matches the admin id.
        isAdmin = isInGroup && CustomConfig.INSTANCE.getUserId().equals(mGroupEntity.getAdminUserId());

        // 只有管理员可以修改资料
        et_groupName.setEnabled(isAdmin);
        et_talk.setEnabled(isAdmin);
        // Only admins can click the address row, so only they reach the address picker in onClick.
        rl_address.setEnabled(isAdmin);
        if (isAdmin) {
            enableTitleRightText(true, R.string.group_data_save);
            btn_action.setText(R.string.group_data_disband);
        } else if (isInGroup) {
            btn_action.setText(R.string.group_data_quit);
        } else {
            btn_action.setText(R.string.group_data_apply);
            // 未入群时不能查看成员和二维码
            rl_members.setVisibility(View.GONE);
            rl_qrcode.setVisibility(View.GONE);
        }
        // Fills the views from the intent's entity before the model exists, so something shows
        // before any request returns.
        showGroup();

        model = new DataModel(this, this);
        // The model gets only the group id; everything it reports comes back through the
        // IDataModel methods implemented here.
        model.init(mGroupEntity.getGroupId());
    }

    private void showGroup() {
        // The same default avatar drawable is passed for both placeholder arguments, along with a
        // 5dp value converted to pixels for the current screen.
        ImageLoader.getInstance().displayImage(mGroupEntity.getImageUrl(), iv_avator,
                new ImageUtils().getWholeOptions(R.drawable.common_def_avator, R.drawable.common_def_avator,
                        DensityUtil.dip2px(mActivity, 5)));
        et_groupName.setText(mGroupEntity.getName());
        et_talk.setText(mGroupEntity.getTalk());
        // When MyTextUtils.isEmpty reports the number as empty, an empty string is shown instead
        // of the raw value.
        tv_groupId.setText(MyTextUtils.isEmpty(mGroupEntity.getGroupNum()) ? "" : mGroupEntity.getGroupNum());
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        tv_memberNum.setText(String.valueOf(mGroupEntity.getMemberNum()));
        tv_address.setText(mGroupEntity.getAddress());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.rl_address) {
            Intent intent = new Intent(this, SocialCircleAddressActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADDRESS);
        } else if (viewId == R.id.rl_members) {
            // 管理员进入管理界面，成员进入成员列表
            Intent intent = new Intent(this, isAdmin ? SocialCircleSettingWithAdminActivity.class
                    : SocialCircleSettingWithMemberActivity.class);
            intent.putExtra(TAG_GROUP_USER_ENTITY, mGroupEntity);
            // Both settings request codes trigger a detail refresh in onActivityResult whatever
            // result code comes back.
            startActivityForResult(intent, isAdmin ? SocialCircleSettingWithAdminActivity.REQUEST_CODE
                    : SocialCircleSettingWithMemberActivity.REQUEST_CODE);
        } else if (viewId == R.id.rl_qrcode) {
            // The member count is passed separately from the entity that already carries it.
            SocialCircleQrCodeActivity.startNewActivity(this, mGroupEntity, mGroupEntity.getMemberNum());
        } else if (viewId == R.id.btn_action) {
            if (isAdmin) {
                // Disbanding only starts from the confirm button's listener; cancel just closes
                // the dialog. The loading dialog opened there is closed by
                // disbandGroupGroupSuccess or requestGroupFailed.
                showAlertDialog(0, R.string.group_data_disband_confirm, R.string.group_data_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAlertDialog();
                                showLoadDialog(getString(R.string.group_data_waiting));
                                model.requestDisbandGroup(mGroupEntity.getGroupId());
                            }
                        }, R.string.group_data_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAlertDialog();
                            }
                        }, true);
            } else if (isInGroup) {
                // Same confirm-then-request pattern as disbanding, but the model is asked to quit
                // instead.
                showAlertDialog(0, R.string.group_data_quit_confirm, R.string.group_data_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAlertDialog();
                                showLoadDialog(getString(R.string.group_data_waiting));
                                model.requestQuitGroup(mGroupEntity.getGroupId());
                            }
                        }, R.string.group_data_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAlertDialog();
                            }
                        }, true);
            } else {
                // Applying to join sends the request immediately, without a confirmation dialog.
                showLoadDialog(getString(R.string.group_data_waiting));
                model.requestApplyJoinGroup(mGroupEntity.getGroupId());
            }
        }
    }

    /**
     * 管理员保存修改的资料
     */
    @Override
    protected void onPublicRightClick() {
        super.onPublicRightClick();
        String name = et_groupName.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces also aborts here, before the entity
        // is touched.
        if (MyTextUtils.isEmpty(name)) {
            mToast.showToast(getString(R.string.group_name_input));
            return;
        }
        // The entity is changed before the request is sent, so the in-memory copy keeps the edits
        // even if requestGroupFailed follows.
        mGroupEntity.setName(name);
        mGroupEntity.setTalk(et_talk.getText().toString().trim());
        showLoadDialog(getString(R.string.group_data_waiting));
        // 不换头像，只修改文字和据点
        model.requestUpdateGroup(mGroupEntity, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_CODE_ADDRESS) {
            // Copies only the four location fields from the returned entity. The change is shown
            // at once but reaches the server only when the admin taps save.
            GroupEntity address = (GroupEntity) data.getSerializableExtra("gEntity");
            mGroupEntity.setCity(address.getCity());
            mGroupEntity.setAddress(address.getAddress());
            mGroupEntity.setAddrLon(address.getAddrLon());
            mGroupEntity.setAddrLat(address.getAddrLat());
            tv_address.setText(mGroupEntity.getAddress());
        } else if (requestCode == SocialCircleSettingWithAdminActivity.REQUEST_CODE
                || requestCode == SocialCircleSettingWithMemberActivity.REQUEST_CODE) {
            // 成员可能有增减，重新拉取圈子资料
            model.requestGroupDetail(mGroupEntity.getGroupId());
        }
    }

    /**
     * 代理接口实现代码 --- start
     */

    @Override
    public void requestGroupDetailSuccess(GroupEntity detailGroupEntity) {
        // The whole entity is replaced and showGroup runs, so unsaved edits in the name and intro
        // fields are overwritten by server values.
        mGroupEntity = detailGroupEntity;
        showGroup();
    }

    @Override
    public void disbandGroupGroupSuccess() {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_data_disband_success));
        // The result is set before finish so it is delivered to the calling screen.
        setResult(RESULT_CODE);
        finish();
    }

    @Override
    public void applyJoinGroupAlready() {
        // An earlier application already exists; the screen stays open and only the loading dialog
        // closes.
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_please_waiting));
    }

    @Override
    public void applyJoinGroupSuccess() {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_data_apply_success));
        // Finishes without setResult, unlike quit and disband.
        finish();
    }

    @Override
    public void quitGroupSuccess() {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_data_quit_success));
        setResult(RESULT_CODE);
        finish();
    }

    @Override
    public void updateGroupSuccess() {
        // The screen stays open after saving; the entity already holds the saved values, so
        // nothing is reloaded.
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_data_update_success));
    }

    @Override
    public void requestGroupFailed(DataModel.State state) {
        dismissLoadDialog();
        // Any state other than SERVER is reported as a network error.
        if (state == DataModel.State.SERVER) {
            mToast.showToast(getString(R.string.group_server_error));
        } else {
            mToast.showToast(getString(R.string.group_data_net_error));
        }
    }

    /**
     * 代理接口实现代码 --- end
     */
}
