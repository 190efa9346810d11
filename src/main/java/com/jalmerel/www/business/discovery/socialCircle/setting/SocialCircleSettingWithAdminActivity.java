/*
 * Runs a circle's admin settings screen with two tabs: a member list with a letter sidebar and an
 * edit mode for removing members, and a list of pending join requests whose count shows on a
 * badge. initData reads the GroupEntity from the launching intent, creates a SettingModel with
 * this activity as its callback, and starts the loads; results come back through the ISettingModel
 * methods, which build or refresh the two adapters. Both lists are owned by the model, and the
 * activity changes them in place after a delete or an approval before refreshing the views.
 * mTempEntity carries the request being passed or refused from the click to its callback. Both
 * back paths finish with RESULT_CODE, and the invite screen's result triggers a member reload.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.Dictionary;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.db.base.bean.JoinGroupWaitAcceptEntity;
import com.jalmerel.db.base.model.JoinGroupWaitAcceptEntityManager;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.data.bean.AuditEntity;
import com.jalmerel.www.business.discovery.socialCircle.setting.model.ISettingModel;
import com.jalmerel.www.business.discovery.socialCircle.setting.model.SettingModel;
import com.jalmerel.www.business.discovery.socialCircle.view.BadgeView;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.business.mine.friend.view.Sidebar;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.CNToLetter;

import java.util.Collections;
import java.util.List;

public class SocialCircleSettingWithAdminActivity extends BaseActivity implements ISettingModel,
        SocialCircleAuditAdapter.OnItemClickRefuseOrPassListener, AdapterView.OnItemClickListener {
    public static final int REQUEST_CODE = 401;
    /**
     * Set with an empty intent by both the left title button and the back key before finishing.
     */
    public static final int RESULT_CODE = 402;
    private Sidebar sidebar;
    private RelativeLayout rl_audit;
    private LinearLayout ll_groupUser;
    private ImageView iv_cursor;
    private Button btn_edit;
    private Button btn_delete;
    private ListView lv_user_group_settings;
    private ListView lv_audit_group_setting;
    private TextView tv_groupPeopleNum;
    private LinearLayout ll_groupUserParent;
    private LinearLayout ll_auditParent;
    private TextView tv_groupUser;
    private TextView tv_audit;
    private TextView tv_show_font;
    private SettingModel model;
    private SocialCircleUserAdapter mSocialCircleUserAdapter;
    private SocialCircleAuditAdapter mSocialCircleAuditAdapter;
    private BadgeView mBadgetView;
    private GroupEntity mGroupEntity;
    /**
     * Join request whose pass or refuse is in flight; each click overwrites it, and
     * requestAuditUserSuccess removes it from the audit list and, on approval, copies its fields
     * into a new member.
     */
    private AuditEntity mTempEntity;
    private static final String TAG_GROUP_USER_ENTITY = "gEntity";

    /**
     * Half the window width, so each tab owns one half; a tab index times this gives the cursor's
     * x offset, e.g. a 1080 px window gives 540, and the audit tab sits at 540.
     */
    int cursorWidth;
    String ids;
    /**
     * Tab indices double as multipliers for the cursor offset in setSelected, so the member tab
     * must stay 0 and the audit tab 1.
     */
    private static final int CURRENT_GROUP_USER = 0;
    private static final int CURRENT_GROUP_AUDIT = 1;
    private static final int FONT_COLOR_SELECTED = Color.parseColor("#2FB700");
    private static final int FONT_COLOR_NORMAL = Color.parseColor("#4D4D4D");
    private int currentPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_circle_setting_admin;
    }

    @Override
    public void initView() {
        super.initView();
        lv_user_group_settings = findViewById(R.id.lv_user_group_settings);
        lv_audit_group_setting = findViewById(R.id.lv_audit_group_setting);
        iv_cursor = findViewById(R.id.iv_cursor);
        rl_audit = findViewById(R.id.rl_audit);
        ll_groupUser = findViewById(R.id.ll_groupUser);
        ll_auditParent = findViewById(R.id.ll_auditParent);
        @SuppressWarnings("deprecation")
        int windowWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        cursorWidth = windowWidth / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cursorWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_cursor = (ImageView) findView(R.id.iv_cursor);
        iv_cursor.setLayoutParams(layoutParams);
        btn_edit = findViewById(R.id.btn_edit);
        btn_delete = findViewById(R.id.btn_delete);
        tv_groupUser = findViewById(R.id.tv_groupUser);
        tv_audit = findViewById(R.id.tv_audit);
        sidebar = findViewById(R.id.sidebar);
        tv_show_font = findViewById(R.id.tv_show_font);
        tv_groupPeopleNum = findViewById(R.id.tv_groupPeopleNum);
        ll_groupUserParent = findViewById(R.id.ll_groupUserParent);
        // The badge hangs on the audit tab label and stays hidden until audit results arrive with
        // at least one pending request.
        mBadgetView = new BadgeView(this, tv_audit);
        mBadgetView.setTextColor(Color.WHITE);
        mBadgetView.setTextSize(12);
        mBadgetView.setBadgePosition(2);
        mBadgetView.hide();

        sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mSocialCircleUserAdapter != null) {
                    // Only the first character of the touched letter is used; the adapter returns
                    // -1 when no member falls under that letter, and the list is then left where
                    // it is.
                    int position = mSocialCircleUserAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        lv_user_group_settings.setSelection(position);
                    }
                }
            }
        });
        sidebar.setTextView(tv_show_font);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        rl_audit.setOnClickListener(this);
        ll_groupUser.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        // All four views and the title menu route to onClick below; tv_menu comes from
        // BaseActivity.
        tv_menu.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The launching intent must carry the GroupEntity under "gEntity"; every later request
        // uses its group id.
        mGroupEntity = (GroupEntity) getIntent().getExtras().getSerializable(TAG_GROUP_USER_ENTITY);
        setTitleText(R.string.group_setting_title);
        enableTitleRightText(true, R.string.group_setting_add);
        // The model calls back into this activity, so all result handling lives in the
        // ISettingModel methods below; the loading dialog shown here is dismissed by the member
        // callbacks, not by the audit ones.
        model = new SettingModel(this, this);
        model.init(mGroupEntity.getGroupId());
        model.setGroupMessageIsRead();
        model.initMemberAdmin(mGroupEntity.getGroupId());
        showLoadDialog(getString(R.string.group_setting_getting));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.rl_audit) {
            // The start offset comes from which tab is tapped, not from currentPosition, so
            // tapping the already selected tab replays the slide from the other side.
            setSelected(CURRENT_GROUP_USER, CURRENT_GROUP_AUDIT);
        } else if (viewId == R.id.ll_groupUser) {
            setSelected(CURRENT_GROUP_AUDIT, CURRENT_GROUP_USER);
        } else if (viewId == R.id.btn_edit) {
            // The button label is the edit state: while it reads the finished text, a tap leaves
            // edit mode and drops any members picked for deletion.
            if (btn_edit.getText().equals(getString(R.string.group_setting_finished))) {
                btn_delete.setVisibility(View.GONE);
                btn_edit.setText(getString(R.string.group_setting_edit));
                mSocialCircleUserAdapter.clearDelList();
                mSocialCircleUserAdapter.setEditState(false);
            } else {
                btn_delete.setVisibility(View.VISIBLE);
                // The delete button is shown first, but edit mode and the finished label only turn
                // on when the adapter has rows.
                if (mSocialCircleUserAdapter != null && !mSocialCircleUserAdapter.isEmpty()) {
                    btn_edit.setText(getString(R.string.group_setting_finished));
                    mSocialCircleUserAdapter.setEditState(true);
                } else {
                    mToast.showToast(getString(R.string.group_setting_no_group));
                }
            }
        } else if (viewId == R.id.btn_delete && mSocialCircleUserAdapter != null) {
            //删除用户
            if (!MyTextUtils.isEmpty(mSocialCircleUserAdapter.getDeleteUserList())) {
                showLoadDialog(getString(R.string.group_setting_deleting));
                model.requesrDeleteUser(mGroupEntity.getGroupId(), mSocialCircleUserAdapter.getDeleteUserList());
            }
            // Edit mode ends at once, but the picked members are kept because
            // deleteUserFromNetSuccess needs them to remove the same members locally; the
            // callbacks clear them.
            mSocialCircleUserAdapter.setEditState(false);
        }
    }

    /**
     * Slides the cursor from oldPosition to position, e.g. from 0 to 540 px for the audit tab on a
     * 1080 px window; fillAfter keeps the cursor at its end offset, because the animation does not
     * move the view's layout.
     */
    private void setSelected(int oldPosition, int position) {
        currentPosition = position;
        int fromXDelta = oldPosition * cursorWidth;
        int toXDelta = position * cursorWidth;
        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        iv_cursor.startAnimation(translateAnimation);
        // Only the member tab shows the sidebar, since the sidebar indexes the member list.
        switch (position) {
            case CURRENT_GROUP_USER:
                ll_groupUserParent.setVisibility(View.VISIBLE);
                ll_auditParent.setVisibility(View.GONE);
                tv_groupUser.setTextColor(FONT_COLOR_SELECTED);
                tv_audit.setTextColor(FONT_COLOR_NORMAL);
                sidebar.setVisibility(View.VISIBLE);
                lv_user_group_settings.setVisibility(View.VISIBLE);
                break;
            case CURRENT_GROUP_AUDIT:
                tv_groupUser.setTextColor(FONT_COLOR_NORMAL);
                tv_audit.setTextColor(FONT_COLOR_SELECTED);
                sidebar.setVisibility(View.GONE);
                lv_user_group_settings.setVisibility(View.GONE);
                ll_groupUserParent.setVisibility(View.GONE);
                ll_auditParent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The first result builds the adapter over the model's list and wires row clicks; later
     * results, such as the reload after inviting friends, pass the new list through setData. A
     * null list shows a count of 0.
     */
    @Override
    public void getGroupUsersFromNetSuccess() {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_setting_get_success));
        if (mSocialCircleUserAdapter == null) {
            mSocialCircleUserAdapter = new SocialCircleUserAdapter(this, R.layout.item_friend_contacts_n, model.getGroupUserEntityList());
            lv_user_group_settings.setAdapter(mSocialCircleUserAdapter);
            lv_user_group_settings.setOnItemClickListener(this);

        } else {
            mSocialCircleUserAdapter.setData(model.getGroupUserEntityList());
        }
        tv_groupPeopleNum.setText("人数：" + (model.getGroupUserEntityList() == null ? 0 : model.getGroupUserEntityList().size()));
    }

    @Override
    public void getGroupUsersFromNetFailed(SettingModel.State state) {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_setting_get_failed));
    }

    @Override
    public void getAuditUsersFromNetSuccess() {
        mToast.showToast(getString(R.string.group_setting_get_user_success));
        // The adapter is built once over the model's audit list; later results only notify it.
        // This callback does not dismiss the loading dialog, which belongs to the member load.
        if (mSocialCircleAuditAdapter == null) {
            mSocialCircleAuditAdapter = new SocialCircleAuditAdapter(this, model.getAuditEntityList());
            lv_audit_group_setting.setAdapter(mSocialCircleAuditAdapter);
            mSocialCircleAuditAdapter.setOnItemClickRefuseOrPassListener(this);
        } else {
            mSocialCircleAuditAdapter.notifyDataSetChanged();
        }
        if (model.getAuditEntityList() != null && !model.getAuditEntityList().isEmpty()) {
            mBadgetView.setText(model.getAuditEntityList().size() + "");
            mBadgetView.show();
        }
    }

    @Override
    public void getAuditUsersFromNetFailed(SettingModel.State state) {
        mToast.showToast(getString(R.string.group_setting_get_user_failed));
    }

    /**
     * Removes the picked members from the model's list by equals, pushes the list back to the
     * adapter and updates the count. The deletion list is cleared last, because removeAll reads
     * it.
     */
    @Override
    public void deleteUserFromNetSuccess() {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_setting_delete_success));
        model.getGroupUserEntityList().removeAll(mSocialCircleUserAdapter.getDeleteUserList());
        mSocialCircleUserAdapter.setData(model.getGroupUserEntityList());
        mSocialCircleUserAdapter.setEditState(false);
        tv_groupPeopleNum.setText("人数:" + model.getGroupUserEntityList().size());
        mSocialCircleUserAdapter.clearDelList();
    }

    /**
     * The member list stays unchanged; the picked members are dropped and edit mode ends.
     */
    @Override
    public void deleteUserFromNetFailed() {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_setting_delete_failed));
        mSocialCircleUserAdapter.clearDelList();
        mSocialCircleUserAdapter.setEditState(false);
    }

    /**
     * Runs for both pass and refuse. The request is removed from the audit list and the badge is
     * updated, e.g. 3 pending become 2 on the badge, and 1 pending hides it.
     */
    @Override
    public void requestAuditUserSuccess(boolean audit) {
        dismissLoadDialog();
        List<JoinGroupWaitAcceptEntity> joinEntityList = JoinGroupWaitAcceptEntityManager.findAll();
        // Removes one locally stored join request of this circle, if one is left.
        for (JoinGroupWaitAcceptEntity joinEntity : joinEntityList) {
            if (mGroupEntity.getGroupId().equals(joinEntity.getGroupId())) {
                JoinGroupWaitAcceptEntityManager.delete(joinEntity);
                break;
            }
        }
        model.getAuditEntityList().remove(mTempEntity);
        if (mSocialCircleAuditAdapter != null) {
            mSocialCircleAuditAdapter.notifyDataSetChanged();
        }
        if (model.getAuditEntityList().isEmpty()) {
            mBadgetView.hide();
        } else {
            mBadgetView.setText(model.getAuditEntityList().size() + "");
            mBadgetView.show();
        }
        if (audit) {
            mToast.showToast(getString(R.string.group_setting_audit_success));
            // On approval, the new member is built from the request's fields with a fixed gender
            // value, so the member tab updates without a reload.
            GroupUserEntity entity = new GroupUserEntity();
            entity.setGroupId(mGroupEntity.getGroupId());
            entity.setNickName(mTempEntity.nickName);
            entity.setImageName(mTempEntity.imageName);
            entity.setImageUrl(mTempEntity.imageUrl);
            entity.setSex(Dictionary.Gender.man.ordinal());
            entity.setUserId(mTempEntity.userId);
            // The sidebar reads every member's letter, drawn or not, as the loaded members have it.
            new CNToLetter().sortListToUpperCase(Collections.singletonList(entity));
            model.getGroupUserEntityList().add(entity);
            // Sorting after the add puts the new member into its letter section; GroupUserEntity
            // must be Comparable for this call.
            Collections.sort(model.getGroupUserEntityList());
            if (mSocialCircleUserAdapter != null) {
                // Inserting a row shifts the rows after it, so the adapter's key map is cleared
                // before it is notified.
                mSocialCircleUserAdapter.clearkeyMap();
                mSocialCircleUserAdapter.notifyDataSetChanged();
            }
            tv_groupPeopleNum.setText("人数：" + (model.getGroupUserEntityList() == null ? 0 : model.getGroupUserEntityList().size()));
        } else {
            mToast.showToast(getString(R.string.group_setting_refused_success));
        }

    }

    @Override
    public void requestAuditUserFailed(SettingModel.State state, boolean audit) {
        dismissLoadDialog();
        // The message depends on both the state and the audit flag. Other states show nothing, and
        // mTempEntity stays in the audit list, so the request can be retried.
        switch (state) {
            case SERVER:
                if (audit) {
                    mToast.showToast(getString(R.string.group_setting_audit_server_failed));
                } else {
                    mToast.showToast(getString(R.string.group_setting_refuse_server_failed));
                }
                break;
            case NET_ERROR:
                if (audit) {
                    mToast.showToast(getString(R.string.group_setting_audit_failed));
                } else {
                    mToast.showToast(getString(R.string.group_setting_refused_failed));
                }
                break;
        }
    }

    @Override
    public void rejectClick(AuditEntity entity) {
        showLoadDialog(getString(R.string.group_setting_refusing));
        mTempEntity = entity;
        model.requestAuditUserToGroup(mGroupEntity.getGroupId(), entity.userId, false);
    }

    @Override
    public void passClick(AuditEntity entity) {
        showLoadDialog(getString(R.string.group_setting_auditing));
        mTempEntity = entity;
        model.requestAuditUserToGroup(mGroupEntity.getGroupId(), entity.userId, true);
    }

    @Override
    public void onPublicLeftClick() {
        super.onPublicLeftClick();
        // 返回结果
        Intent intent = new Intent();
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    protected void onPublicRightClick() {
        super.onPublicRightClick();
        //跳转界面
        Intent intent = new Intent(mActivity, SocialCircleSettingInviteFriendsActivity.class);
        intent.putExtra("list", getGroupUsersListStr());
        intent.putExtra("groupId", mGroupEntity.getGroupId());
        startActivityForResult(intent, 202);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回结果
            Intent intent = new Intent();
            setResult(RESULT_CODE, intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Joins member ids with a trailing comma, e.g. ids 7 and 9 give "7,9,"; an empty list gives an
     * empty string and a null list gives null. The local ids hides the field of the same name.
     */
    private String getGroupUsersListStr() {
        String ids = null;
        if (model.getGroupUserEntityList() != null) {
            StringBuffer sb = new StringBuffer();
            for (GroupUserEntity entity : model.getGroupUserEntityList()) {
                sb = sb.append(entity.getUserId()).append(",");
            }
            ids = sb.toString();
        }
        return ids;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 202 && resultCode == 201) {
            model.initMemberAdmin(mGroupEntity.getGroupId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The member list has no header view, so the click position indexes the adapter directly.
        GroupUserEntity entity = (GroupUserEntity) mSocialCircleUserAdapter.getItem(position);
        Intent intent = new Intent(this, PersonalHomeActivity.class);
        intent.putExtra("userId", entity.getUserId());
        startActivity(intent);
    }
}
