/*
 * Screen where the user enters a phone number, requests a verification code and submits it,
 * returning the phone to the caller once the code is accepted. It drives a PhoneModel created in
 * initData and gets the results back through IPhoneModel. Sending a code starts a once-per-second
 * countdown run by a Handler and Runnable pair. That pair shares delayedSecond and isRepeatOk with
 * the click handler, so another request is blocked until the count runs out or a failure resets it
 * through setRepeatView.
 */
package com.jalmerel.www.business.mine.setting.profile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.utils.CommonUtils;

public class PhoneSettingActivity extends BaseActivity implements
		IPhoneModel {
	private Button btn_send;
	private Button btn_check;
	private EditText et_phone, et_code;
	private String mPhoneStr;
	/**
	 * True when a new code may be requested; cleared when a request starts, set again when the
	 * countdown ends or a send fails.
	 */
	private boolean isRepeatOk = true;
	/**
	 * Seconds left in the resend countdown; put back to 60 whenever the countdown stops.
	 */
	private int delayedSecond = 60;

	private PhoneModel model;

	/**
	 * Request code ProfileActivity uses to open this screen and to recognise its result.
	 */
	public static final int REQUEST_CODE = 1000;
	public static final int RESULT_CODE = 1001;
	@Override
	public int getLayoutId() {
		return R.layout.activity_phone_verfication;
	}

	@Override
	public void initView() {
		super.initView();
		et_phone = (EditText) findView(R.id.et_phone);
		et_code = (EditText) findView(R.id.et_code);
		btn_send = (Button) findView(R.id.btn_ver_code);
		btn_check = (Button) findView(R.id.btn_ok);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every edit caches the text, but only a valid mobile number enables the send
				// button and is copied into the model; an invalid edit does not clear the model's
				// last valid number.
				mPhoneStr = s.toString();
				if (CommonUtils.isMobileNum(mPhoneStr)) {
					btn_send.setEnabled(true);
					btn_send.setTextColor(getResources().getColor(
							R.color.white));
					model.setPhone(mPhoneStr);
				} else {
					btn_send.setEnabled(false);
					btn_send.setTextColor(getResources().getColor(
							R.color.improve_user_verification_grey));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_send.setOnClickListener(this);
		btn_check.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		setTitleText(R.string.phone_setting_title);
		model = new PhoneModel(this, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_ver_code) {
			// An invalid or empty number only shows a toast.
			if (!checkPhone(et_phone.getText().toString())) {
				mToast.showToast(R.string.user_info_phone_not_null);
				return;
			}
			// The request and the countdown start together: the button shows the full 60 s at once
			// and the first tick comes after 1000 ms.
			if (isRepeatOk) {
				DebugLog.d("正在发送验证码...");
				// 倒计时60秒重复获取验证码
				showLoadDialog(getString(R.string.verification_dialog_send_code));
				model.getRemoteCode();
				handler.postDelayed(runnable, 1000);
				setRepeatView(false, delayedSecond);
				isRepeatOk = false;
			} else {
				// While the countdown runs, clicks only report the remaining seconds.
				DebugLog.d("请" + delayedSecond + "秒后再试");
				String msg = String.format(
						getString(R.string.verification_toast_wait_send),
						delayedSecond);

				mToast.showToast(msg);
			}
		}
		// 验证码点击事件
		else if (v.getId() == R.id.btn_ok) {
			if (!checkPhone(et_phone.getText().toString())) {
				mToast.showToast(R.string.user_info_phone_not_null);
				return;
			}
			String code = et_code.getText().toString();
			// Only a non-empty code of exactly six characters is sent; for example "12345" shows a
			// toast instead.
			if (!TextUtils.isEmpty(code) && code.length() == 6) {
				showLoadDialog(getString(R.string.verification_dialog_update));
				model.setCode(code);
				model.confirmPhone();
			} else {
				mToast.showToast(R.string.user_info_phone_ver_not_null);
			}
		}

	}

	/************************************************************************************
	 * 重复获取控件动画
	 ***********************************************************************************/
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each tick is passed to the handler as message 0, which updates the count and the
			// button.
			handler.sendEmptyMessage(0);
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Starting from 60, the ticks count down to 1 and each one reposts the runnable; the
			// tick that would reach 0 restores 60, re-enables resending and stops reposting.
			delayedSecond--;
			if (delayedSecond < 1) {
				delayedSecond = 60;
				setRepeatView(true, 0);
				handler.removeCallbacks(runnable);
				isRepeatOk = true;
			} else {
				isRepeatOk = false;
				setRepeatView(false, delayedSecond);
				handler.postDelayed(runnable, 1000);
			}
		};
	};

	@Override
	public void getRemoteCodeSuccess(PhoneModel model) {
		dismissLoadDialog();
		mToast.showToast(getString(R.string.verification_send_success));
	}

	@Override
	public void getRemoteCodeFail(final PhoneModel model) {
		dismissLoadDialog();
		// 验证手机号失败...
		switch (model.getErrCode()) {
		// Network failures and non-200 replies in either step reset the button so the user can
		// retry at once; an already registered number asks for confirmation instead.
		case PhoneModel.TAG_CHECK_PHONE_SYS_ERR:
		case PhoneModel.TAG_GET_CODE_SYS_ERR:
			((BaseActivity) mActivity).mToast.showToast(getString(R.string.verification_err_system));
			setRepeatView(true, 0);
			break;
		case PhoneModel.TAG_CHECK_PHONE_OTHER_ERR:
		case PhoneModel.TAG_GET_CODE_OTHER_ERR:
			((BaseActivity) mActivity).mToast.showToast(getString(R.string.verification_err_other));
			setRepeatView(true, 0);
			break;
		// The countdown is reset first; confirming restarts it and calls getVerificationCode
		// directly, skipping the existence check.
		case PhoneModel.TAG_CHECK_PHONE_EXIST_ERR:
			setRepeatView(true, 0);
			showAlertDialog(
					R.string.user_info_verification_blinded,
					R.string.user_info_verification_content,
					R.string.verification_dialog_cancel,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismissAlertDialog();
						}
					},
					R.string.verification_dialog_ok,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 发送验证码
							showLoadDialog(getString(R.string.verification_dialog_send_code));
							handler.postDelayed(runnable, 1000);
							setRepeatView(false, delayedSecond);
							isRepeatOk = false;
							model.getVerificationCode();
							dismissAlertDialog();
						}
					}, false);
			break;
		}

	}

	@Override
	public void checkCodeFail(PhoneModel model) {
		dismissLoadDialog();
		// Picks a toast by the 60x code; the screen stays open so the user can retry.
		switch (model.getErrCode()) {
		case PhoneModel.TAG_CHECK_CODE_SYS_ERR:
			mToast.showToast(getString(R.string.verification_err_system));
			break;
		case PhoneModel.TAG_CHECK_CODE_OTHER_ERR:
			mToast.showToast(getString(R.string.verification_check_err_other));

			break;
		case PhoneModel.TAG_CHECK_CODE_UN_EQUAL_ERR:
			mToast.showToast(getString(R.string.verification_check_err_un_equal));

			break;
		}

	}

	@Override
	public void checkCodeSuccess(PhoneModel model) {
		dismissLoadDialog();
		// Returns the phone held by the model with RESULT_OK; ProfileActivity reads the "phone"
		// extra.
		Intent intent = new Intent();
		intent.putExtra("phone", model.getPhone());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * With true, stops the countdown and re-enables resending with 60 s restored; with false, only
	 * shows second on a greyed label and leaves the timer and flags to the caller.
	 */
	public void setRepeatView(boolean bool, int second) {
		if (bool) {
			delayedSecond = 60;
			handler.removeCallbacks(runnable);
			isRepeatOk = true;
			btn_send.setText("　重新获取　");
			btn_send.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_send.setText("重新获取(" + second + "s)");
			btn_send.setTextColor(getResources().getColor(
					R.color.improve_user_verification_grey));
		}
	}

	private boolean checkPhone(String phone) {
		return !TextUtils.isEmpty(phone) && CommonUtils.isMobileNum(phone);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler does not update views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
