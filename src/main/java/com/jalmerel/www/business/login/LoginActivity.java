/*
 * Login screen offering phone-and-password login and WeChat login through ShareSDK. Phone login
 * checks the input, shows the load dialog and calls LoginModel.login. WeChat login asks ShareSDK
 * for the user. The openid and unionid are then collected from the result or the platform database
 * and passed, with avatar and nickname, to LoginModel.weixinLogin. Both paths report back through
 * loginSuccess or loginFail, which close the load dialog. The dialog can be cancelled only while
 * the activity is started.
 */
package com.jalmerel.www.business.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.forget.ForgetActivity;
import com.jalmerel.www.business.login.register.RegisterActivity;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoActivity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements ILoginModel,
		PlatformActionListener {
	private LoginModel model;
	/**
	 * 微信登录布局
	 */
	private LinearLayout login_weChat;
	private LinearLayout ll_other_login;
	/**
	 * 注册
	 */
	TextView tv_btn_register;
	LinearLayout ll_loginParent;
	EditText et_login_parent_phone, et_login_parent_pwd;
	Button btn_login_parent_btn_login;
	TextView tv_login_parent_register, tv_login_parent_forgetPWD;
	LinearLayout ll_login_parent_wechat;// 家长版微信

	@Override
	public int getLayoutId() {
		return R.layout.activity_login_n;
	}

	@Override
	public void init() {
		super.init();
		// Built with this activity as its callback; clicks that reach the model depend on it.
		model = new LoginModel(mActivity, this);
	}

	@Override
	public void initView() {
		super.initView();
		login_weChat = (LinearLayout) findView(R.id.login_weChat);
		ll_other_login = (LinearLayout) findView(R.id.login_other);
		tv_btn_register = (TextView) findView(R.id.tv_btn_register);
		ll_loginParent = (LinearLayout) findView(R.id.ll_loginParent);
		et_login_parent_phone = (EditText) findView(R.id.et_phone);
		et_login_parent_pwd = (EditText) findView(R.id.et_pwd);
		btn_login_parent_btn_login = (Button) findView(R.id.btn_login);
		tv_login_parent_register = (TextView) findView(R.id.tv_register);
		tv_login_parent_forgetPWD = (TextView) findView(R.id.tv_forgetPWD);
		ll_login_parent_wechat = (LinearLayout) findView(R.id.ll_wechat);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		// Every listener is this activity, so all taps go through onClick.
		login_weChat.setOnClickListener(this);
		ll_other_login.setOnClickListener(this);
		tv_btn_register.setOnClickListener(this);
		btn_login_parent_btn_login.setOnClickListener(this);
		tv_login_parent_register.setOnClickListener(this);
		tv_login_parent_forgetPWD.setOnClickListener(this);
		ll_login_parent_wechat.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cancelable while visible; reset on stop so the dialog is not cancelable otherwise.
		setLoadDialogCancelable(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		setLoadDialogCancelable(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Two ids lead to register and two lead to WeChat login; ids not listed here only reach
		// the base handler.
		if (R.id.login_other == id) {// 使用其他账号，图标隐藏
			otherLoginClick();
		} else if (R.id.tv_btn_register == id) {// 注册
			register();
		} else if (R.id.btn_login == id) {// 登录
			phoneLogin();
		} else if (R.id.tv_register == id) {// 注册
			register();
		} else if (R.id.tv_forgetPWD == id) {// 忘记密码
			forgetPassword();
		} else if (R.id.ll_wechat == id || R.id.login_weChat == id) {// 微信登录
			weixinLogin();
		}

	}

	@Override
	public void loginSuccess(LoginModel model) {
		dismissLoadDialog();
		DebugLog.i("login success");
		finish();
	}

	@Override
	public void loginFail(LoginModel model) {
		dismissLoadDialog();
		DebugLog.i("login fail");
		// 101 opens the profile-completion screen, 103 shows the model's own message and 102 shows
		// a generic system error. Any other code only closes the dialog.
		int errCode = model.getErrCode();
		if (errCode == 101) {
			// 跳转信息填写界面
			startActivity(new Intent(mActivity, ImproveUserInfoActivity.class));
		} else if (errCode == 103) {
			mToast.showToast(model.getErrMsg());
		} else if (errCode == 102) {
			// 弹出吐司
			mToast.showToast(getString(R.string.login_sys_err));
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		dismissLoadDialog();
		mToast.showToast("登录失败");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		String wxOpenId = null;
		String wxUnionId = null;
		// Takes both ids from the result map when it contains unionid.
		if (res != null && res.containsKey("unionid")) {
			// 微信登录成功后所有信息集合的HashMap
			wxUnionId = res.get("unionid").toString();
			wxOpenId = res.get("openid").toString();
			if (!MyTextUtils.isEmpty(wxOpenId)) {
				Log.e("Login", "1wxOpenId=" + wxOpenId);
			} else {
				Log.e("Login", "1wxOpenId=null||\"\"");
			}
		}
		PlatformDb db = platform.getDb();// 开启获取微信PLATFORM数据库
		// Falls back to the platform database when the result gave no unionid. The openid from the
		// database is used only if the database has a unionid.
		if (MyTextUtils.isEmpty(wxUnionId)) {
			// unionid/unionId/openid/openId
			String unionId = db.get("unionid");
			String openId = db.get("openid");
			if (!MyTextUtils.isEmpty(unionId)) {
				wxUnionId = unionId;
				wxOpenId = openId;
				if (!MyTextUtils.isEmpty(wxOpenId)) {
					Log.e("Login", "2wxOpenId=" + wxOpenId);
				} else {
					Log.e("Login", "2wxOpenId=null||\"\"");
				}
			}
		}

		// 设置微信开放ID
		model.setWxOpenId(wxOpenId);
		model.setWxUnionId(wxUnionId);
		// 微信获取基本信息
		ssoLogiAction(db);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Matches exception classes by simple name. The three WeChat-specific names give a "not
		// installed" toast, and anything else gives a generic failure. Both paths close the
		// dialog.
		String expName = t.getClass().getSimpleName();
		if ("WechatClientNotExistException".equals(expName) // 微信客户端不存在
				|| "WechatTimelineNotSupportedException".equals(expName) // 微信不支持朋友圈
				|| "WechatFavoriteNotSupportedException".equals(expName)) { // 微信收藏不支持
			dismissLoadDialog();
			mToast.showToast("未安装微信客户端");
		} else {
			dismissLoadDialog();
			mToast.showToast("登录失败");
		}

	}

	/**
	 * Disables the WeChat and other-account entries and reveals the phone login form.
	 */
	private void otherLoginClick() {
		login_weChat.setEnabled(false);
		ll_other_login.setEnabled(false);
		ll_loginParent.setVisibility(View.VISIBLE);
	}

	private void phoneLogin() {
		String mPhone = et_login_parent_phone.getText().toString();
		String mPwd = et_login_parent_pwd.getText().toString();
		// Checks in order: empty phone, phone format, then empty password. The first failure shows
		// a toast and stops the login.
		if (checkInput(mPhone, mPwd)) {
			model.setPhone(mPhone);
			model.setPassword(mPwd);
			showLoadDialog(getString(R.string.login_logining));
			model.login();
		}
	}

	/**
	 * 微信登录
	 */
	private void weixinLogin() {
		showLoadDialog("正在检测微信号...");
		// The return value of share is ignored; it is always false.
		share(Wechat.NAME);
	}

	private void register() {
		startActivity(new Intent(mActivity, RegisterActivity.class));
	}

	private void forgetPassword() {
		startActivity(new Intent(mActivity, ForgetActivity.class));
	}

	private boolean checkInput(String phone, String pwd) {
		if (MyTextUtils.isEmpty(phone)) {
			mToast.toast("请输入手机号码");
		} else if (!MyTextUtils.isMobileNO(phone)) {
			mToast.toast("请输入正确的手机号码");
		} else if (MyTextUtils.isEmpty(pwd)) {
			mToast.toast("请输入密码");
		} else {
			return true;
		}
		return false;
	}

	private boolean share(String platName) {
		/** 使用SSO授权，通过客户单分享 */
		// 初始化SDK
		ShareSDK.initSDK(mActivity);
		Platform platform = ShareSDK.getPlatform(platName);

		// Clears any stored authorization so the user is asked to authorize again each time.
		platform.removeAccount();
		// False selects client (SSO) authorization, per the note on this line.
		platform.SSOSetting(false);// true 表示仍然使用网页授权
		// 设置回调函数
		platform.setPlatformActionListener(this);
		// Requests the user's own info; the result arrives in onComplete, onError or onCancel.
		platform.showUser(null);
		return false;
	}

	/**
	 * Reads avatar and nickname from the platform database filled by authorization, then starts
	 * the model's WeChat login.
	 */
	private void ssoLogiAction(PlatformDb db) {
		model.setWxHeadUrl(db.getUserIcon());
		model.setWxNickName(db.getUserName());
		model.weixinLogin();
	}
}
