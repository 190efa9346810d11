/*
 * Runs a two-step phone binding flow against UserNetManager. getRemoteCode first asks the server
 * whether the number from setPhone already exists, and only when it does not does it request a
 * verification code. confirmPhone then sends the phone and the code for checking. Every failure
 * sets errCode before the failure callback runs, so the IPhoneModel listener given to the
 * constructor reads getErrCode from the model it is handed.
 */
package com.jalmerel.www.business.mine.setting.profile;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.net.UserNetManager;

public class PhoneModel {
	private String phone;
	private String code;
	/**
	 * Listener for all results; code-request results are dropped when it is null, but
	 * checkCodeComplete calls it without a null check, so it must be set before confirmPhone.
	 */
	private IPhoneModel mUIControl;
	/**
	 * Last failure reason, one of the TAG constants; success never resets it, so it only has
	 * meaning inside a failure callback.
	 */
	private int errCode;
	private Context mContext;

	/**
	 * Error codes grouped by step: 50x for the code request, 40x for the phone existence check and
	 * 60x for code verification; SYS means the request itself failed, OTHER a reply whose code was
	 * not 200.
	 */
	public final static int TAG_GET_CODE_SYS_ERR = 500;
	public final static int TAG_GET_CODE_OTHER_ERR = 501;

	public final static int TAG_CHECK_PHONE_SYS_ERR = 400;
	public final static int TAG_CHECK_PHONE_OTHER_ERR = 401;
	public final static int TAG_CHECK_PHONE_EXIST_ERR = 402;

	public final static int TAG_CHECK_CODE_SYS_ERR = 600;
	public final static int TAG_CHECK_CODE_OTHER_ERR = 601;
	public final static int TAG_CHECK_CODE_UN_EQUAL_ERR = 602;

	public PhoneModel(IPhoneModel UI, Context context) {
		this.mUIControl = UI;
		this.mContext = context;
	}

	/**
	 * The phone must be set first; a 200 reply with exist true ends with
	 * TAG_CHECK_PHONE_EXIST_ERR, exist false chains into getVerificationCode, and any other
	 * outcome fails with a 40x code.
	 */
	public void getRemoteCode() {
		UserNetManager.checkPhone(phone, new CommOkhttpCallBack<Object>(){

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200) {
					JSONObject jsobj = (JSONObject) re.getData();
					boolean exist = jsobj.getBooleanValue("exist");
					if (exist) {
						errCode = TAG_CHECK_PHONE_EXIST_ERR;
						getRemoteCodeComplete(false);
					} else {
						getVerificationCode();
					}
				} else {
					errCode = TAG_CHECK_PHONE_OTHER_ERR;
					getRemoteCodeComplete(false);
				}
			}
			
			@Override
			public void onError() {
				errCode = TAG_CHECK_PHONE_SYS_ERR;
				getRemoteCodeComplete(false);
			}
			
		});
	}
	
	/**
	 * Public so a caller can request a code directly without the existence check; success needs
	 * only a 200 reply.
	 */
	public void getVerificationCode() {
		UserNetManager.getVerificationCode(phone, 60, new CommOkhttpCallBack<Object>(){

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200) {
					getRemoteCodeComplete(true);
				} else {
					errCode = TAG_GET_CODE_OTHER_ERR;
					getRemoteCodeComplete(false);
				}
			}
			
			@Override
			public void onError() {
				errCode = TAG_GET_CODE_SYS_ERR;
				getRemoteCodeComplete(false);
			}
			
		});
	}

	/**
	 * Only code-request outcomes go through here.
	 */
	private void getRemoteCodeComplete(boolean success) {
		if (mUIControl != null) {
			if (success) {
				mUIControl.getRemoteCodeSuccess(this);
			} else {
				mUIControl.getRemoteCodeFail(this);
			}
		}
	}

	/**
	 * Needs both phone and code set; success requires a 200 reply whose result field is true,
	 * while false maps to TAG_CHECK_CODE_UN_EQUAL_ERR.
	 */
	public void confirmPhone() {
		UserNetManager.checkVerificationCode(phone, code, new CommOkhttpCallBack<Object>(){

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200) {
					JSONObject obj = (JSONObject) re.getData();
					boolean isRight = obj.getBooleanValue("result");
					if (isRight) {
						checkCodeComplete(true);
					} else {
						errCode = TAG_CHECK_CODE_UN_EQUAL_ERR;
						checkCodeComplete(false);
					}
				} else {
					errCode = TAG_CHECK_CODE_OTHER_ERR;
					checkCodeComplete(false);
				}
			}
			
			@Override
			public void onError() {
				errCode = TAG_CHECK_CODE_SYS_ERR;
				checkCodeComplete(false);
			}
			
		});
	}

	/**
	 * Routes code-check outcomes to the listener's checkCode callbacks.
	 */
	private void checkCodeComplete(boolean success) {
		if (success) {
			mUIControl.checkCodeSuccess(this);
		} else {
			mUIControl.checkCodeFail(this);
		}

	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
