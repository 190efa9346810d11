/*
 * Holds the sign-up form fields and runs three network steps through UserNetManager: getRemoteCode
 * checks that the phone is unused and then requests a code, checkCode verifies the entered code,
 * and register creates the account and stores its session. Each step reports asynchronously. On
 * failure it first sets errorCode to one of the TAG constants and only then calls a listener, so a
 * fail callback can read getErrorCode(). The constructor used decides the listener: an
 * IVerificationModel receives code-request results, and an IRegisterModel receives check and
 * register results. Parceling carries only the form fields and the error code.
 */
package com.jalmerel.www.business.login.register.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.net.UserNetManager;

/**
 * @Description <p>
 *              注册、获取验证码的Model-----注册
 * @Package com.jalmerel.www.business.login.register.model
 * @FileName RegisterModel.java
 */
public class RegisterModel implements Parcelable {
	/*---------------------tag err---------------------------*/
	public final static int TAG_CHECK_PHONE_SYS_ERR = 100;// 检测手机 服务器错误
	/**
	 * Each step owns a hundred: 1xx phone check, 2xx code request, 3xx code check, 4xx register.
	 * The x00 code is set from onError and x01 from a response whose code is not 200. Higher
	 * values, such as 102 and 302, come from a 200 response carrying an unwanted result.
	 */
	public final static int TAG_CHECK_PHONE_OTHER_ERR = 101;// 检测手机 服务器其它错误
	public final static int TAG_CHECK_PHONE_EXIST_ERR = 102;// 检测手机 已经存在

	public final static int TAG_GET_CODE_SYS_ERR = 200;// 服务器错误
	public final static int TAG_GET_CODE_OTHER_ERR = 201;// 服务器其它错误

	public final static int TAG_CHECK_CODE_SYS_ERR = 300;// check code 服务器错误
	public final static int TAG_CHECK_CODE_OTHER_ERR = 301;// check code 服务器其它错误
	public final static int TAG_CHECK_CODE_UN_EQUAL_ERR = 302;// 不一致

	public final static int TAG_REGISTER_SYS_ERR = 400;// 服务器错误
	public final static int TAG_REGISTER_OTHER_ERR = 401;// 服务器其它错误

	/**
	 * Used only by register, to save session values through SPUtils. It is not parceled, so it is
	 * null in a copy rebuilt from a Parcel.
	 */
	private Context mContext;
	private String phone;// 电话号码
	private String code;// 验证码
	private String password;// 密码
	private String confirmPassword;// 确认密码
	/**
	 * Set only on failure paths and never cleared, so after a later success it still holds the
	 * previous failure code.
	 */
	private int errorCode;// 错误码

	/**
	 * Each constructor fills only one of these two listeners. The other stays null, and its
	 * completion helper then drops results without calling anything.
	 */
	private IVerificationModel view;
	private IRegisterModel registerView;

	public RegisterModel(Context mContext, IVerificationModel view) {
		this.mContext = mContext;
		this.view = view;
	}

	public RegisterModel(Context mContext, IRegisterModel registerView) {
		this.mContext = mContext;
		this.registerView = registerView;
	}

	/**
	 * 得到验证码
	 * @return void
	 * </p>
	 */
	public void getRemoteCode() {
		// 检测手机是否已经存在
		UserNetManager.checkPhone(phone, new CommOkhttpCallBack<Object>() {
			@Override
			public void onSuccess(ResultEntity<Object> re, int id) {
				// A 200 response means the lookup ran. Its data is cast to a fastjson JSONObject,
				// and getBooleanValue reads a missing "exist" key as false, so the flow goes on to
				// request a code.
				if (re.getCode() == 200) {
					boolean exist = ((JSONObject) re.getData()).getBooleanValue("exist");
					// A phone that is already registered ends the flow with code 102, and no code
					// request is sent.
					if (exist) {
						errorCode = TAG_CHECK_PHONE_EXIST_ERR;
						getRemoteCodeComplete(false);
					} else {
						// 请求验证码
						UserNetManager.getVerificationCode(phone, 60,new CommOkhttpCallBack<Object>() {
							@Override
							public void onSuccess(ResultEntity<Object> re,int id) {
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
				errorCode = TAG_CHECK_PHONE_SYS_ERR;
				getRemoteCodeComplete(false);
			}
		});
	}

	/**
	 * 检查验证码
	 * @return void
	 */
	public void checkCode() {
		UserNetManager.checkVerificationCode(phone, code, new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> re, int id) {
				if (re.getCode() == 200) {
					// Inside a 200 response, "result" tells whether the code matched. A false or
					// missing value yields 302, not the generic 301.
					boolean isRight = ((JSONObject) re.getData()).getBooleanValue("result");
					if (isRight) {
						checkCodeComplete(true);
					} else {
						errorCode = RegisterModel.TAG_CHECK_CODE_UN_EQUAL_ERR;
						checkCodeComplete(false);
					}
				} else {
					errorCode = RegisterModel.TAG_CHECK_CODE_OTHER_ERR;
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

	/*---------------------register---------------------------------------*/
	public void register() {
		// Only phone and password are sent. A 200 response is treated as a logged-in session and
		// stored before the listener hears of it.
		UserNetManager.register(phone, password, new CommOkhttpCallBack<Object>() {
			@Override
			public void onSuccess(ResultEntity<Object> re, int id) {
				if (re.getCode() == 200) {
					// 解析用户数据
					UserInfoEntity mEntity = JSON.parseObject(re.getData().toString(), UserInfoEntity.class);
					// 存数据库保存UserInfoEntity
					mEntity.setUserType(String.valueOf(1));
					// The data is parsed a second time as a raw object, because the id is taken
					// from the "userId" key and not from the entity mapping.
					JSONObject jsonObject = JSON.parseObject(re.getData().toString());
					if (jsonObject.containsKey("userId")) {
						mEntity.setId(jsonObject.getString("userId"));
					} else {
						// A response without "userId" stores an empty id. That empty id then also
						// goes into SP and CustomConfig below.
						mEntity.setId("");
					}
					// Order is database, then SharedPreferences, then the in-memory CustomConfig,
					// and only then the success callback. A listener that reads the session
					// therefore already finds it everywhere.
					UserInfoEntityManager.insertOrReplace(mEntity);
					// 保存至SP
					SPUtils.saveValue(mContext, "login_appSessionId", mEntity.getAppSessionId());
					SPUtils.saveValue(mContext, "login_sessionId", mEntity.getSessionId());
					SPUtils.saveValue(mContext, "login_userId", mEntity.getId());
					CustomConfig.INSTANCE.setAppSessionId(mEntity.getAppSessionId());
					CustomConfig.INSTANCE.setSessionId(mEntity.getSessionId());
					CustomConfig.INSTANCE.setUserId(mEntity.getId());
					CustomConfig.INSTANCE.setImageUrl(mEntity.getImageUrl());
					registerComplete(true);
				} else {
					errorCode = RegisterModel.TAG_REGISTER_OTHER_ERR;
					registerComplete(false);
				}
			}

			@Override
			public void onError() {
				errorCode = TAG_REGISTER_SYS_ERR;
				registerComplete(false);
			}
		});
	}

	/**
	 * This helper and the two below report to whichever listener this instance holds. With a null
	 * listener the result is silently lost.
	 */
	private void getRemoteCodeComplete(boolean success) {
		if (view != null) {
			if (success) {
				view.getRemoteCodeSuccess(this);
			} else {
				view.getRemoteCodeFail(this);
			}
		}
	}

	private void checkCodeComplete(boolean success) {
		if (registerView != null) {
			if (success) {
				registerView.checkCodeSuccess(this);
			} else {
				registerView.checkCodeFail(this);
			}
		}
	}

	private void registerComplete(boolean success) {
		if (registerView != null) {
			if (success) {
				registerView.registerSuccess(this);
			} else {
				registerView.registerFail(this);
			}
		}
	}

	/*--------------------getter&setter-----------------------*/

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		// Rebuilds through the private Parcel constructor, which leaves the context and both
		// listeners null. setView can reattach a code-request listener, but registerView has no
		// setter.
		public RegisterModel createFromParcel(Parcel source) {
			return new RegisterModel(source);
		}

		public RegisterModel[] newArray(int size) {
			return new RegisterModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is phone, code, errorCode, password, confirmPassword. It must match
		// the read order in the Parcel constructor field for field, or values land in the wrong
		// fields.
		dest.writeString(this.phone);
		dest.writeString(this.code);
		dest.writeInt(this.errorCode);
		dest.writeString(this.password);
		dest.writeString(this.confirmPassword);
	}

	private RegisterModel(Parcel in) {
		this.phone = in.readString();
		this.code = in.readString();
		this.errorCode = in.readInt();
		this.password = in.readString();
		this.confirmPassword = in.readString();
	}

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public void setView(IVerificationModel view) {
		this.view = view;
	}

}
