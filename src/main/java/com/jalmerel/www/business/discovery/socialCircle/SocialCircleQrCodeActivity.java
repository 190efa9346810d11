/*
 * Shows a group's card: avatar, member count, signature, group ID, name and QR image.
 * startNewActivity packs the GroupEntity and member count into the intent. onCreate reads them
 * back after super.onCreate and then fills the views, so the views looked up in initView must
 * exist by then.
 */
package com.jalmerel.www.business.discovery.socialCircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SocialCircleQrCodeActivity extends BaseActivity {
    private static final String TAG_ENTITY = "entity";
    private static final String TAG_GROUP_USER_NUM = "groupUserNum";
    ImageView iv_avator;
    TextView tv_groupNum;
    TextView tv_groupName;
    TextView tv_signature;
    TextView tv_groupId;
    ImageView iv_qrCode;
    private static final int DEF_HAVE_USER_NUM = 1;
    /**
     * Used when the intent carries no count extra, in which case the screen shows 1 member.
     */
    int groupUserNum = DEF_HAVE_USER_NUM;
    GroupEntity mGroupEntity;

    public static void startNewActivity(Activity activity,GroupEntity entity, int groupUserNum){
        Intent intent = new Intent(activity, SocialCircleQrCodeActivity.class);
        // onCreate reads the entity back with getSerializableExtra, so it travels as a
        // Serializable extra.
        intent.putExtra(TAG_ENTITY,entity);
        intent.putExtra(TAG_GROUP_USER_NUM,groupUserNum);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_circle_qrcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupEntity = (GroupEntity) getIntent().getSerializableExtra(TAG_ENTITY);
        groupUserNum = getIntent().getIntExtra(TAG_GROUP_USER_NUM, DEF_HAVE_USER_NUM);
        fullData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.group_data_qr);
        iv_avator = findView(R.id.iv_avator);
        tv_groupNum = findView(R.id.tv_groupNum);
        tv_groupName = findView(R.id.tv_groupName);
        tv_signature = findView(R.id.tv_signature);
        tv_groupId = findView(R.id.tv_groupId);
        iv_qrCode = findView(R.id.iv_qrCode);
    }

    private void fullData() {
        loadServiceImg(iv_avator, mGroupEntity.getImageUrl(),  5);
        tv_groupNum.setText(groupUserNum + "个成员");
        tv_signature.setText(mGroupEntity.getTalk());
        // An empty group number leaves only the "群ID:" prefix.
        tv_groupId.setText("群ID:"
                + (MyTextUtils.isEmpty(mGroupEntity.getGroupNum()) ? ""
                : mGroupEntity.getGroupNum()));
        // The QR image gets a radius of 0, unlike the avatar's 5.
        loadServiceImg(iv_qrCode, mGroupEntity.getQrCodeUrl2(), 0);
        tv_groupName.setText(mGroupEntity.getName());
    }

    // 加载网络图片
    private void loadServiceImg(ImageView img, String url, int cornerRadiusPixels) {
        // Both images use the same default avatar drawable, and the radius argument goes through
        // DensityUtil.dip2px before use.
        ImageLoader.getInstance().displayImage(
                url,
                img,
                new ImageUtils().getWholeOptions(R.drawable.common_def_avator,
                        R.drawable.common_def_avator,
                        DensityUtil.dip2px(mActivity, cornerRadiusPixels)));
    }
}
