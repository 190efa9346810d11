/*
 * Profile screen that loads the user's avatar gallery and info through a ProfileModel and lets the
 * user edit and save them. The model is built in init and kept current by the nickname and
 * signature text watchers. It answers through IProfileModel callbacks that fill the views. Age,
 * weight, height and step length come back from ProfileInfoEditActivity, the phone from
 * PhoneSettingActivity and the district from a wheel dialog. Saving checks the input, copies the
 * shown phone, email, district and selected avatar into the model, and waits on a progress dialog
 * until a save callback finishes the screen or shows a toast.
 */
package com.jalmerel.www.business.mine.setting.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.widget.WheelViewDialog;
import com.jalmerel.www.business.mine.setting.profile.edit.ProfileInfoEditActivity;
import com.jalmerel.www.business.mine.setting.profile.myCard.MyCardActivity;
import com.jalmerel.www.business.mine.setting.profile.myQrCode.MyQRCodeActivity;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGallery;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGalleryAdapter;
import com.jalmerel.www.mission.net.MissionNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.CommonUtils;

public class ProfileActivity extends BaseActivity implements View.OnClickListener,
		IProfileModel {

	private ImageGallery ig_avator;
	private EditText et_nickName, et_signature;
	private TextView tv_age, tv_weight, tv_height, tv_stepsize, tv_phone,
			et_email,
			tv_district;
	private RelativeLayout rl_userinfoParent, rl_myRrCode, rl_myCard,
			rl_stepLength, rl_my_phone, rl_my_email, rl_my_district;
	private Button btn_save;

	/**
	 * Progress dialog shown while saving; null whenever none is showing, see showLoadDialog.
	 */
	private ProgressDialog loadDialog;

	/**
	 * Request code for ProfileInfoEditActivity, matched in onActivityResult.
	 */
	private static int REQ_CODE = 100;
	private ProfileModel model;
	private LinearLayout ll_container;

	private InputMethodManager imm;

	
	@Override
	public int getLayoutId() {
		return R.layout.activity_profile_n;
	}

	@Override
	public void init() {
		super.init();
		// The model gets this activity as the listener for every IProfileModel callback.
		model = new ProfileModel(this);
	}

	@Override
	public void initView() {
		super.initView();
		ig_avator = (ImageGallery) findView(R.id.ig_avator);
		et_nickName = (EditText) findView(R.id.et_nickName);
		et_signature = (EditText) findView(R.id.et_signature);
		tv_age = (TextView) findView(R.id.tv_age);
		tv_weight = (TextView) findView(R.id.tv_weight);
		tv_height = (TextView) findView(R.id.tv_height);
		tv_stepsize = (TextView) findView(R.id.tv_stepsize);

		tv_phone = (TextView) findView(R.id.tv_phone);
		et_email = (TextView) findView(R.id.et_email);
		tv_district = (TextView) findView(R.id.tv_district);
		rl_my_phone = (RelativeLayout) findView(R.id.rl_my_phone);
		rl_my_district = (RelativeLayout) findView(R.id.rl_my_district);
		rl_my_email = (RelativeLayout) findView(R.id.rl_my_email);

		rl_userinfoParent = (RelativeLayout) findView(R.id.rl_userinfoParent);
		rl_myRrCode = (RelativeLayout) findViewById(R.id.rl_My_QRCode);
		rl_myCard = (RelativeLayout) findViewById(R.id.rl_My_card);
		rl_stepLength = (RelativeLayout) findViewById(R.id.rl_step_size_testing);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		btn_save = (Button) findView(R.id.btn_save);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		rl_userinfoParent.setOnClickListener(this);
		rl_myRrCode.setOnClickListener(this);
		rl_myCard.setOnClickListener(this);
		rl_stepLength.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		rl_my_district.setOnClickListener(this);
		rl_my_phone.setOnClickListener(this);
		et_nickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				// Each edit goes straight into the model, so btn_save checks model.getNickName
				// rather than the field text.
				if (model != null)
					model.setNickName(charSequence.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_signature.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				if (model != null)
					model.setSign(charSequence.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		tv_title.setText(getString(R.string.profile_title));
		// Both loads start without waiting for each other; each answers through its own callback,
		// and either one may rebuild the avatar gallery.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取图片列表
		model.getImageList();
		// 获取用户信息
		model.getUserInfo();

	}

	/**
	 * 初始化用户资料
	 */
	private void initUserInfo() {
		// Same gallery setup as getImageListSuccess, repeated so the head URL from user info is
		// applied whichever load finishes last.
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(this);
		adapter.setWechatAvator(model.getHeadUrl());
		ig_avator.setAdapter(adapter);
		// 设置图片完毕，设置默认选择图片为当前主页图片
		ig_avator.setSelection(adapter.getSelectedPostion(model.getHeadUrl()));

		et_nickName
				.setText(model.getNickName());
		// 设置签名
		et_signature.setText(model.getSign());

	}

	/**
	 * 编辑区域初始化
	 */
	private void initUserBaseInfo() {
		// Unit suffixes are added to the raw numbers; for example a weight of 60 shows as 60kg.
		tv_age.setText(String.valueOf(model.getAge()) + "岁");
		tv_weight.setText(model.getWeight() + "kg");
		tv_height.setText(model.getHeight() + "cm");
		tv_stepsize.setText(model.getStepLength() + "cm");
		tv_phone.setText(model.getPhone());
		tv_district.setText(model.getAddress());
		et_email.setText(model.getEmail());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE) {
				// Expects the four int extras; a missing key reads as 0 from the Bundle.
				Bundle bundle = data.getExtras();
				model.setBirthYear(bundle.getInt("birthYear"));
				model.setWeight(bundle.getInt("weight"));
				model.setHeight(bundle.getInt("height"));
				model.setStepLength(bundle.getInt("stepLength"));
				// 保留界面上已改的电话、邮箱和地区
				model.setPhone(tv_phone.getText().toString());
				model.setEmail(et_email.getText().toString());
				model.setAddress(tv_district.getText().toString());
				// 更新资料
				initUserBaseInfo();
			}

			// Only the shown text changes; the model's phone is updated from tv_phone when saving.
			if (requestCode == PhoneSettingActivity.REQUEST_CODE) {
				String phone = data.getStringExtra("phone");
				// 更新电话
				if (!TextUtils.isEmpty(phone))
					tv_phone.setText(phone);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		if (R.id.rl_userinfoParent == i) {
			Intent profileInfo = new Intent(ProfileActivity.this,
					ProfileInfoEditActivity.class);
			startActivityForResult(profileInfo, REQ_CODE);
		}
		// 二维码
		else if (R.id.rl_My_QRCode == i) {
			Intent myQRCode = new Intent(ProfileActivity.this,
					MyQRCodeActivity.class);
			startActivity(myQRCode);
		} else if (R.id.rl_My_card == i) {// 我的名片界面
			Intent myCard = new Intent(ProfileActivity.this,
					MyCardActivity.class);
			startActivity(myCard);
		} else if (R.id.rl_step_size_testing == i) {


		} else if (R.id.btn_save == i) {
			// 保存资料
			if (checkNickName(model.getNickName())) {

				// The avatar URL is read from the tag of the gallery's focused view.
				String headUrl = ig_avator.focusView.getTag().toString();
				model.setHeadUrl(headUrl);
				String address = tv_district.getText().toString();
				String phone = tv_phone.getText().toString();
				String email = et_email.getText().toString();
				// Phone and email are optional: empty passes, but a non-empty invalid value stops
				// the save with a toast before any dialog appears.
				if (!TextUtils.isEmpty(phone) && !checkPhone(phone)) {
					mToast.showToast(R.string.user_info_phone_not_null);
					return;
				}
				if (!TextUtils.isEmpty(email) && !checkEmail(email)) {
					mToast.showToast(R.string.user_info_email_not_null);
					return;
				}

				// The dialog goes up before the model is updated and the save is sent; both save
				// callbacks close it.
				showLoadDialog(true);

				model.setAddress(address);
				model.setPhone(phone);
				model.setEmail(email);
				model.saveToServer();
			}
		} else if (R.id.rl_my_district == i) {
			// 地址选择
			// 隐藏软键盘
			if (imm != null && getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			WheelViewDialog popupWindow = new WheelViewDialog(mActivity); // 条形选择框
			popupWindow.showPopWindow(ll_container);
			popupWindow
					.setOnAreaChangedListener(new WheelViewDialog.OnAreaChangedListener() {

						@Override
						public void back(String areaStr) {
							// The chosen area only updates the text; it reaches the model when
							// saving.
							tv_district.setText(areaStr);
						}
					});
		} else if (R.id.rl_my_phone == i) {
			// 验证手机号
			String phone = tv_phone.getText().toString();
			// A phone can only be bound while none is shown; once one is set, tapping only shows a
			// toast.
			if (TextUtils.isEmpty(phone)) {
				Intent phoneToBinding = new Intent(ProfileActivity.this,
						PhoneSettingActivity.class);
				startActivityForResult(phoneToBinding,
						PhoneSettingActivity.REQUEST_CODE);
			} else {
				mToast.showToast(R.string.profile_btn_save_phone_no_edit);
			}
		}

	}

	@Override
	public void onSaveUserInfoSuccess(ProfileModel model) {
		MissionNetManager.clearTimeToUpdateList();
		// 保存资料成功
		showLoadDialog(false);
		finish();

	}

	@Override
	public void onSaveUserInfoFail(ProfileModel model) {
		showLoadDialog(false);
		mToast.showToast(

				getString(R.string.profile_btn_Save_failed));
	}

	/**
	 * Creates the dialog if none exists, even when asked to hide; with false it then dismisses it
	 * and nulls the field, so the next true builds a new one. The dialog is indeterminate and
	 * cannot be cancelled.
	 */
	private void showLoadDialog(boolean isShow) {

		if (loadDialog == null)
			loadDialog = ProgressDialog.show(
					ProfileActivity.this,
					"",
					getString(R.string.profile_edit_saving_information), true,
					false);
		if (!isShow) {
			loadDialog.dismiss();

			loadDialog = null;
		}

	}

	@Override
	public void getUserInfoSuccess(ProfileModel model) {
		initUserInfo();
		initUserBaseInfo();
	}

	/**
	 * A failed load leaves the views as they are and shows no message.
	 */
	@Override
	public void getUserInfoFail(ProfileModel model) {
	}

	@Override
	public void getImageListSuccess(ProfileModel model) {
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(this);
		adapter.setWechatAvator(model.getHeadUrl());
		ig_avator.setAdapter(adapter);
		// 设置图片完毕，设置默认选择图片为当前主页图片
		ig_avator.setSelection(adapter.getSelectedPostion(model.getHeadUrl()));
	}

	@Override
	public void getImageListFail(ProfileModel model) {
	}

	/**
	 * Shows its own toast for an empty nickname, so the caller only checks the result.
	 */
	private boolean checkNickName(String nickName) {
		if (MyTextUtils.isEmpty(nickName)) {
			mToast.showToast(getString(R.string.profile_toast_nickname_empty));
			return false;
		}
		return true;
	}

	/**
	 * Returns false for empty input; the save handler tests emptiness separately to keep email
	 * optional.
	 */
	private boolean checkEmail(String email) {
		return !TextUtils.isEmpty(email) && CommonUtils.isEmail(email);

	}

	/**
	 * Same rule as PhoneSettingActivity.checkPhone; empty input returns false, so callers check
	 * emptiness themselves when the phone is optional.
	 */
	private boolean checkPhone(String phone) {
		return !TextUtils.isEmpty(phone) && CommonUtils.isMobileNum(phone);
	}
}
