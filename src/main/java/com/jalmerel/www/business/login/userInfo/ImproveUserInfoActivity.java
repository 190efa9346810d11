/*
 * First profile step: pick an avatar from a gallery and enter a nickname. Loading is chained:
 * initData asks for the image list; on success the gallery adapter is installed and user info is
 * requested; that success preselects the saved avatar and fills in the nickname. Next validates
 * the nickname, copies the choices into the model and saves; success opens ImproveBaseInfoActivity
 * and finishes this screen. All failure callbacks here are empty.
 */
package com.jalmerel.www.business.login.userInfo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGallery;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGalleryAdapter;

/**
 * @Description <p>完善信息一</p>
 * @Package com.jalmerel.www.business.login.userInfo
 * @FileName ImproveUserInfoActivity 
 */
public class ImproveUserInfoActivity extends BaseActivity implements IImproveUserInfoModel {
	private ImageGallery ig_avator;
	private EditText mNickName;
	private TextView mNext;
	private ImageGalleryAdapter adapter;
	private ImproveUserInfoModel model;

	
	@Override
	public int getLayoutId() {
		return R.layout.activity_improve_user_info_n;
	}
	@Override
	public void init() {
		super.init();
		model = new ImproveUserInfoModel(this, mActivity);
	}
	
	@Override
	public void initView() {
		super.initView();
		ig_avator=(ImageGallery) this.findView(R.id.ig_avator);
		mNickName=(EditText) this.findView(R.id.nickname);
		mNext=(TextView) this.findView(R.id.next);
	}
	@Override
	public void initEvent() {
		super.initEvent();
		mNext.setOnClickListener(this);
	}
	@Override
	public void initData() {
		super.initData();
		setTitleText(R.string.improve_user_info_title);
		model.getImageList();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id=v.getId();
		if(R.id.next==id){ 	//下一步
			if(checkNicnname()){
				// The focused gallery item's tag carries the image address. Only a non-empty value
				// containing "http" replaces the model's head URL; otherwise the model keeps the
				// one it already has.
				String image = ig_avator.focusView.getTag().toString();
				if(!MyTextUtils.isEmpty(image)&&image.contains("http")){
					model.setHeadUrl(image);
				}
				model.setNickName(mNickName.getText().toString());
				model.saveUserInfo(false);
			}
		}
	}
	
	@Override
	public void getImageListSuccess(ImproveUserInfoModel model) {
		adapter = new ImageGalleryAdapter(ImproveUserInfoActivity.this);
		ig_avator.setAdapter(adapter);
		// User info is requested only after the adapter exists, because getUserInfoSuccess asks
		// the adapter for the position of the saved head URL.
		model.getUserInfo();
	}
	@Override
	public void getImageListFail(ImproveUserInfoModel model) {
		
	}
	
	@Override
	public void getUserInfoSuccess(ImproveUserInfoModel model) {
		// Empty values are skipped, so whatever the screen currently shows is kept.
		if (!MyTextUtils.isEmpty(model.getHeadUrl())) {
			ig_avator.setSelection(adapter.getSelectedPostion(model.getHeadUrl()));
		}
		if (!MyTextUtils.isEmpty(model.getNickName())) {
			mNickName.setText(model.getNickName());
		}
	}
	
	@Override
	public void getUserInfoFail(ImproveUserInfoModel model) {
		
	}
	
	@Override
	public void saveUserInfoSuccess(ImproveUserInfoModel model) {
		startActivity(new Intent(mActivity, ImproveBaseInfoActivity.class));
		finish();
	}
	
	@Override
	public void saveUserInfoFail(ImproveUserInfoModel model) {
		
	}
	
	@Override
	public void getRemoteCodeSuccess(ImproveUserInfoModel model) {
		
	}
	
	@Override
	public void getRemoteCodeFail(ImproveUserInfoModel model) {
		
	}
	
	@Override
	public void checkCodeFail(ImproveUserInfoModel model) {
		
	}
	/*-------------checking-------------*/
	private boolean checkNicnname() {
		// An empty nickname shows a toast and returns false, so the click handler skips the save.
		if (MyTextUtils.isEmpty(mNickName.getText().toString())) {
			mToast.showToast(getString(R.string.improve_user_info_toast_nickname_empty));
			return false;
		}
		return true;
	}
	
}
