/*
 * Holds the data of the password-reset flow and runs its three network requests through
 * UserNetManager, reporting each outcome to a registered listener. getRemoteCode first checks that
 * the phone exists and only then requests a code, while checkCode and resetPassword each make a
 * single request. On failure an errorCode is stored before the listener is called, and the
 * listener reads it from the model it receives. Code-sending results go to the IVerificationModel
 * listener; code-check and reset results go to the IForgetModel listener. When no listener is set,
 * the result is dropped. Only the form fields and errorCode are written to the Parcel.
 */
package com.jalmerel.www.business.login.forget.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.net.UserNetManager;

public class ForgetModel implements Parcelable {

	private String phone;
	private String code;
	private String password;
	private String confirmPassword;
	/**
	 * Set only on failure paths and never cleared, so it is meaningful only inside a fail
	 * callback.
	 */
	private int errorCode;

	/**
	 * Filled only when a reset request returns a non-200 code, taken from the server message.
	 */
	private String errMsg;

	private Context mContext;

	private IForgetModel view;
	private IVerificationModel verificationView;

	/**
	 * Error codes are grouped by hundreds per request: 1xx for the phone check, 2xx for sending
	 * the code, 3xx for checking it and 4xx for the reset.
	 */
	public static final int TAG_CHECK_PHONE_SYS_ERR = 100;
	public static final int TAG_CHECK_PHONE_OTHER_ERR = 101;
	public static final int TAG_CHECK_PHONE_NOT_EXIST_ERR = 102;
	public static final int TAG_GET_CODE_SYS_ERR = 200;
	public static final int TAG_GET_CODE_OTHER_ERR = 201;
	public static final int TAG_CHECK_CODE_SYS_ERR = 300;
	public static final int TAG_CHECK_CODE_OTHER_ERR = 301;
	public static final int TAG_CHECK_CODE_UN_EQUAL_ERR = 302;
	public static final int TAG_RESET_SYS_ERR = 400;
	public static final int TAG_RESET_OTHER_ERR = 401;

	public ForgetModel(IForgetModel view, Context mContext) {
		this.view = view;
		this.mContext = mContext;
	}

	// 获取验证码(先判断电话号码是否存在)
	public void getRemoteCode() {

		UserNetManager.checkPhone(phone, new CommOkhttpCallBack<Object>() {
			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				// A 200 result carries a JSON object whose "exist" flag decides whether a code is
				// requested at all.
				if (re.getCode() == 200) {
					boolean exist = ((JSONObject) re.getData()).getBooleanValue("exist");
					// A missing phone ends the flow with 102 and no code request. Otherwise the
					// code request is nested so it starts only after the check succeeds.
					if (!exist) {
						errorCode = TAG_CHECK_PHONE_NOT_EXIST_ERR;
						getRemoteCodeComplete(false);
					} else {
						// 手机号存在, 获取验证码
						UserNetManager.getVerificationCode(phone, 60, new CommOkhttpCallBack<Object>() {

							@Override
							public void onSuccess(ResultEntity<Object> re, int reqCode) {
								if (re.getCode() == 200) {
									getRemoteCodeComplete(true);
								} else {
									errorCode = TAG_GET_CODE_OTHER_ERR;
									getRemoteCodeComplete(false);
								}
							}

							@Override
							public void onError() {
								errorCode = TAG_GET_CODE_SYS_ERR;
								getRemoteCodeComplete(false);
							}

						});
					}
				} else {
					errorCode = TAG_CHECK_PHONE_OTHER_ERR;
					getRemoteCodeComplete(false);
				}
			}

			@Override
			public void onError() {
				// onError maps to the system error code, which is kept apart from a non-200 answer
				// that maps to the other error code.
				errorCode = TAG_CHECK_PHONE_SYS_ERR;
				getRemoteCodeComplete(false);
			}
		});

	}

	// 校验验证码
	public void checkCode() {

		UserNetManager.checkVerificationCode(phone, code, new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200) {
					// The response's "result" flag tells whether the code matches, and a false
					// value maps to 302.
					boolean isRight = ((JSONObject) re.getData()).getBooleanValue("result");

					if (isRight) {
						// 验证成功
						checkCodeComplete(true);
					} else {
						errorCode = TAG_CHECK_CODE_UN_EQUAL_ERR;
						checkCodeComplete(false);
					}

				} else {
					errorCode = TAG_CHECK_CODE_OTHER_ERR;
					checkCodeComplete(false);
				}
			}

			@Override
			public void onError() {
				errorCode = TAG_CHECK_CODE_SYS_ERR;
				checkCodeComplete(false);
			}
		});
	}

	// 重置密码
	public void resetPassword() {
		// Only phone and password are sent with this request.
		UserNetManager.resetPassword(phone, password, new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {

				if (re.getCode() == 200) {
					// 密码已重置
					resetPasswordComplete(true);
				} else {
					errorCode = TAG_RESET_OTHER_ERR;
					errMsg = re.getMsg();
					resetPasswordComplete(false);
				}

			}

			@Override
			public void onError() {
				errorCode = TAG_RESET_SYS_ERR;
				resetPasswordComplete(false);
			}
		});
	}

	/**
	 * Each dispatch helper passes this model so the listener can read errorCode and errMsg.
	 */
	private void getRemoteCodeComplete(boolean bool) {
		if (null != verificationView) {
			if (bool) {
				verificationView.getRemoteCodeSuccess(this);
			} else {
				verificationView.getRemoteCodeFail(this);
			}
		}
	}

	private void checkCodeComplete(boolean bool) {
		if (null != view) {
			if (bool) {
				view.checkCodeSuccess(this);
			} else {
				view.checkCodeFail(this);
			}
		}
	}

	private void resetPasswordComplete(boolean bool) {
		if (null != view) {
			if (bool) {
				view.resetPasswordSuccess(this);
			} else {
				view.resetPasswordFail(this);
			}
		}
	}

	/************************* 实现Parcelable ****************************/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor. errMsg, the context
		// and the listeners are not written.
		dest.writeString(this.phone);
		dest.writeString(this.code);
		dest.writeInt(this.errorCode);
		dest.writeString(this.password);
		dest.writeString(this.confirmPassword);
	}

	/**
	 * A model rebuilt from a parcel has no context or listeners, so results are dropped until
	 * setView or setVerificationView is called.
	 */
	private ForgetModel(Parcel in) {
		this.phone = in.readString();
		this.code = in.readString();
		this.errorCode = in.readInt();
		this.password = in.readString();
		this.confirmPassword = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ForgetModel createFromParcel(Parcel source) {
			return new ForgetModel(source);
		}

		public ForgetModel[] newArray(int size) {
			return new ForgetModel[size];
		}
	};

	/************************* Set ****************************/
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	/************************* Get ****************************/
	public int getErrorCode() {
		return errorCode;
	}

	public String getPassword() {
		return password;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * Listeners can be replaced at any time, and the one set last receives later callbacks.
	 */
	public void setView(IForgetModel view) {
		this.view = view;
	}

	public void setVerificationView(IVerificationModel verificationView) {
		this.verificationView = verificationView;
	}

}
