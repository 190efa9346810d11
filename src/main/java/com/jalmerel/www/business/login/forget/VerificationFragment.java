/*
 * Runs the verification step of a password reset: the user enters a phone number, asks for a code,
 * then submits the code to be checked. Both text fields copy each change into the shared
 * ForgetModel. lazyLoad2 takes that model from the arguments and registers the fragment as its
 * verification listener. Tapping resend validates the phone, asks the model for a remote code and
 * starts a 60-second countdown, driven by a Handler that reposts a Runnable every second. Tapping
 * confirm validates the code and asks the model to check it, and failed code sends re-enable
 * resending.
 */
package com.jalmerel.www.business.login.forget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.forget.model.ForgetModel;
import com.jalmerel.www.business.login.forget.model.IVerificationModel;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.MyTextUtils;

public class VerificationFragment extends BaseFragment implements View.OnClickListener, IVerificationModel {

	private ForgetActivity mActivity;
	private EditText et_phone;
	private EditText et_code;
	private Button btn_send;
	private Button btn_check;
	/**
	 * True while a new code may be requested. It is cleared when a request starts and set again
	 * when the countdown ends or a send fails.
	 */
	private boolean isRepeatOk = true;
	/**
	 * Seconds left before resending is allowed. It counts down from 60 and goes back to 60
	 * whenever resending is re-enabled.
	 */
	private int delayedSecond = 60;

	private ForgetModel model;

	@Override
	protected void init() {
		// The cast assumes the host is ForgetActivity, whose toast and load dialog give all
		// feedback on this screen.
		mActivity = (ForgetActivity) getActivity();
		et_phone = (EditText) findView(R.id.et_phone);
		et_code = (EditText) findView(R.id.et_code);
		btn_send = (Button) findView(R.id.btn_repeat);
		btn_check = (Button) findView(R.id.btn_ok);

		// 输入内容同步到model
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The model is only assigned in lazyLoad2, so edits made before then are not
				// copied into it.
				if (model != null) {
					model.setPhone(s.toString());

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (model != null) {
					model.setCode(s.toString());

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btn_send.setOnClickListener(this);
		btn_check.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_verification_n;
	}

	@Override
	protected void lazyLoad2() {
		Bundle bundle = getArguments();
		// The arguments must hold a ForgetModel under this key. Registering this fragment routes
		// the code-sending results back to it.
		model = bundle.getParcelable("model");
		model.setVerificationView(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.btn_repeat == viewId) {
			// 重新获取验证码, 开启倒计时
			if (checkPhone()) {
				repea();
			}
		} else if (R.id.btn_ok == viewId) {
			// 核对
			if (checkCode()) {
				check();
			}
		}
	}

	// 判断手机号是否有效
	private boolean checkPhone() {

		// Empty input is reported first, then a number that MyTextUtils.isMobileNO rejects. Only a
		// non-empty, accepted number returns true.
		boolean bool = false;

		String phone = model.getPhone();
		if (TextUtils.isEmpty(phone)) {
			((ForgetActivity) mActivity).mToast.showToast(getString(R.string.verification_toast_phone_null));
		} else if (!MyTextUtils.isMobileNO(phone)) {
			((ForgetActivity) mActivity).mToast.showToast(getString(R.string.verification_toast_phone_err));
		} else {
			bool = true;
		}

		return bool;
	}

	// 重发
	private void repea() {
		// While a countdown runs, a tap only shows a toast with the remaining seconds and sends
		// nothing.
		if (isRepeatOk) {
			DebugLog.d("正在发送验证码...");
			((ForgetActivity) mActivity).showLoadDialog(getString(R.string.verification_dialog_send_code));
			model.getRemoteCode();
			// The first tick is posted one second out and each tick reposts itself, so the label
			// shows 60, 59 and so on down to 1 before the reset.
			handler.postDelayed(runnable, 1000);

			// 锁定
			setRepeatView(false, delayedSecond);
			// Resending is locked only after the request is issued, and the failure callback may
			// unlock it again.
			isRepeatOk = false;
		} else {
			DebugLog.d("请" + delayedSecond + "秒后再试");
			String msg = String.format(getString(R.string.verification_toast_wait_send), delayedSecond);
			((ForgetActivity) mActivity).mToast.showToast(msg);
		}
	}

	// 判断验证码是否可用
	private boolean checkCode() {
		// Only emptiness is checked here. The model decides remotely whether the code is correct.
		boolean bool = true;

		String code = model.getCode();
		if (TextUtils.isEmpty(code)) {
			((ForgetActivity) mActivity).mToast.showToast(getString(R.string.verification_toast_code_null));
			bool = false;
		}
		return bool;
	}

	// 核对
	private void check() {

		((ForgetActivity) mActivity).showLoadDialog(getString(R.string.verification_dialog_check));
		// The result goes to the model's IForgetModel view, not to this fragment.
		model.checkCode();
	}

	// 更改Repeat点击控件的状态. @param bool 是否允许重发; @param second 还需等待的秒数;
	private void setRepeatView(boolean bool, final int second) {
		// Re-enabling also resets the counter and cancels the pending tick, so after a failed send
		// the user can retry at once.
		if (bool) {
			delayedSecond = 60;
			handler.removeCallbacks(runnable);
			isRepeatOk = true;
			btn_send.setText("　重发　");
		} else {
			btn_send.setText(second + "秒后重发");
		}
	}

	// 计时器
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick goes through the handler, so the counting runs in handleMessage.
			handler.sendEmptyMessage(0);
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Starting from 60, the sixtieth tick brings the counter to 0, which takes the reset
			// branch and restores the resend label.
			delayedSecond--;

			if (delayedSecond < 1) {
				// 重置
				delayedSecond = 60;
				setRepeatView(true, 0);
				handler.removeCallbacks(runnable);
				isRepeatOk = true;
			} else {
				isRepeatOk = false;
				setRepeatView(false, delayedSecond);
				// This schedules the next tick; without it the countdown would stop after one
				// second.
				handler.postDelayed(runnable, 1000);
			}
		}

	};

	@Override
	public void onDestroy() {
		// Removes the pending Runnable and any queued tick message, so no tick touches the views
		// after destruction.
		handler.removeCallbacks(runnable);
		handler.removeMessages(0);
		super.onDestroy();
	}

	// 验证码已发送
	@Override
	public void getRemoteCodeSuccess(ForgetModel model) {
		((ForgetActivity) mActivity).dismissLoadDialog();
		((ForgetActivity) mActivity).mToast.showToast(getString(R.string.verification_send_success));
	}

	@Override
	public void getRemoteCodeFail(ForgetModel model) {
		((ForgetActivity) mActivity).dismissLoadDialog();
		// Phone-check and code-send failures re-enable resending. Any other error code leaves the
		// countdown running.
		switch (model.getErrorCode()) {
		case ForgetModel.TAG_CHECK_PHONE_SYS_ERR:
		case ForgetModel.TAG_GET_CODE_SYS_ERR:
			((ForgetActivity) mActivity).mToast.showToast(getString(R.string.verification_err_system));
			// 恢复重发
			setRepeatView(true, 0);
			break;
		case ForgetModel.TAG_CHECK_PHONE_OTHER_ERR:
		case ForgetModel.TAG_GET_CODE_OTHER_ERR:
			((ForgetActivity) mActivity).mToast.showToast(getString(R.string.verification_err_other));
			// 恢复重发
			setRepeatView(true, 0);
			break;
		case ForgetModel.TAG_CHECK_PHONE_NOT_EXIST_ERR:
			((ForgetActivity) mActivity).mToast.showToast(getString(R.string.verification_err_phone_not_exist), 1);
			// 恢复重发
			setRepeatView(true, 0);
			break;
		default:
			break;
		}
	}

}
