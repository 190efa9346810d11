/*
 * Shows a QR card for the user stored through UserInfoEntityManager, with an ID label and a QR
 * image. initView binds the views and hides the divider, avatar and name. onCreate then loads the
 * entity, and fullData fills the views and also hides the number and signature, so the title, ID
 * text and QR image are what stay visible. Images are loaded through ImageLoader.
 */
package com.jalmerel.www.business.mine.friend.addFriend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 好友名片
 */
public class FriendQrCodeActivity extends BaseActivity {

	ImageView iv_avator;
	TextView tv_groupNum;
	TextView tv_groupName;
	TextView tv_signature;
	TextView tv_groupId;
	ImageView iv_qrCode;
	View view_line;
	String UserNum;

	private UserInfoEntity mUserInfoEntity;
	private static final String TAG_ENTITY = "entity";
	private static final String TAG_GROUP_USER_NUM = "UserNum";

	@Override
	public int getLayoutId() {
		return R.layout.activity_social_circle_qrcode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entity must be loaded before fullData, which reads its image URLs, user number and
		// nickname.
		mUserInfoEntity = UserInfoEntityManager.find();
		UserNum = mUserInfoEntity.getUserNum();
		fullData();
	}

	@Override
	public void initView() {
		super.initView();
		setTitleText(R.string.personal_qr);
		iv_avator = (ImageView) findView(R.id.iv_avator);
		tv_groupNum = (TextView) findView(R.id.tv_groupNum);
		tv_groupName = (TextView) findView(R.id.tv_groupName);
		tv_signature = (TextView) findView(R.id.tv_signature);
		tv_groupId = (TextView) findView(R.id.tv_groupId);
		iv_qrCode = (ImageView) findView(R.id.iv_qrCode);
		view_line = findView(R.id.view_line);

		view_line.setVisibility(View.GONE);
		iv_avator.setVisibility(View.GONE);
		tv_groupName.setVisibility(View.GONE);

	}

	private void fullData() {
		// The avatar is requested with corner value 5 and the QR image with 0.
		loadServiceImg(iv_avator, mUserInfoEntity.getImageUrl(), 5);
		tv_groupNum.setVisibility(View.GONE);
		tv_signature.setVisibility(View.GONE);
		// The label is a fixed prefix followed by the entity's user number.
		tv_groupId
				.setText("我的ID:" + mUserInfoEntity.getUserNum());
		loadServiceImg(iv_qrCode, mUserInfoEntity.getQrCodeUrl2(), 0);
		tv_groupName.setText(mUserInfoEntity.getNickName());
	}

	private void loadServiceImg(ImageView img, final String url,
			int cornerRadiusPixels) {
		// The corner value goes through DensityUtil.dip2px with mActivity before it reaches the
		// display options, and common_def_avator is passed for both drawable arguments of
		// getWholeOptions.
		ImageLoader.getInstance().displayImage(
				url,
				img,
				new ImageUtils().getWholeOptions(R.drawable.common_def_avator,
						R.drawable.common_def_avator,
						DensityUtil.dip2px(mActivity, cornerRadiusPixels)));

	}
}
