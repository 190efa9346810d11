/*
 * Handles the phone and code step: watchers copy the phone number and code into the register
 * model, the resend button requests a code and starts a per-second countdown, and the confirm
 * button asks the model to check the code. lazyLoad2 takes the model from the arguments and hands
 * this fragment to it, so code-send results arrive in getRemoteCodeSuccess and getRemoteCodeFail.
 * The countdown is a Runnable that sends message 0 to the handler. The handler re-posts it each
 * second until the counter drops below one.
 */
package com.jalmerel.www.business.login.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.register.model.IVerificationModel;
import com.jalmerel.www.business.login.register.model.RegisterModel;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.MyTextUtils;

public class VerificationFragment extends BaseFragment implements View.OnClickListener, IVerificationModel {
  private RegisterActivity mActivity;

  private EditText et_phone;
  private EditText et_code;
  private Button btn_send;
  private Button btn_check;

  private RegisterModel model;

  //重复获取验证码控制
  private boolean isRepeatOk = true;		// 是否允许重发验证码
  private int delayedSecond = 60;			// 重发验证码间隔时间

  /**
   * Delivers one tick to the handler; it is posted from repea and again at the end of each tick.
   */
  Runnable runnable = new Runnable() {

    @Override
    public void run() {
      handler.sendEmptyMessage(0);
    }
  };

  Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // Counting down from 60, the 60th tick brings the value to 0, which resets it to 60 and
      // re-enables resending, so the wait lasts about 60 seconds.
      delayedSecond -= 1;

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
    }
  };

  @Override
  protected void init() {
    mActivity = (RegisterActivity) getActivity();

    et_phone = (EditText) findView(R.id.et_phone);
    et_code = (EditText) findView(R.id.et_code);
    btn_send = (Button) findView(R.id.btn_repeat);
    btn_check = (Button) findView(R.id.btn_ok);

    et_phone.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (model != null) {
          model.setPhone(s.toString());
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    et_code.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (model != null) {
          model.setCode(s.toString());
        }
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
    model = bundle.getParcelable("model");
    // Passes this fragment to the model as its IVerificationModel, the interface that declares
    // getRemoteCodeSuccess and getRemoteCodeFail.
    model.setView(this);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.btn_repeat == id) {
      if (checkPhone()) {
        repea();
      }
    } else if (R.id.btn_ok == id) {
      if (checkCode()) {
        check();
      }
    }
  }


  @Override
  public void getRemoteCodeSuccess(RegisterModel model) {
    mActivity.dismissLoadDialog();

    ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.verification_send_success));
  }

  @Override
  public void getRemoteCodeFail(RegisterModel model) {
    mActivity.dismissLoadDialog();

    // Each listed failure calls setRepeatView(true, 0), which stops the countdown so the user can
    // resend at once; unlisted codes leave the countdown running.
    switch (model.getErrorCode()) {
      case 100:
      case 200:
        ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.verification_err_system));
        setRepeatView(true, 0);
        break;
      case 101:
      case 201:
        ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.verification_err_other));
        setRepeatView(true, 0);
        break;
      case 102:
        ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.verification_err_phone_exist), Toast.LENGTH_LONG);
        setRepeatView(true, 0);
        break;
    }

  }

  private boolean checkPhone() {
    boolean valid = false;
    String phone = model.getPhone();
    // An empty value is reported separately first; MyTextUtils.isMobileNO then decides which phone
    // formats are accepted.
    if (TextUtils.isEmpty(phone)) {
      ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.verification_toast_phone_null));
    } else if (!MyTextUtils.isMobileNO(phone)) {
      ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.verification_toast_phone_err));
    } else {
      valid = true;
    }

    return valid;
  }

  private boolean checkCode() {
    boolean valid;
    String code = model.getCode();
    if (TextUtils.isEmpty(code)) {
      valid = false;
      ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.verification_toast_code_null));
    } else {
      valid = true;
    }

    return valid;
  }

  private void repea() {
    // During a countdown the request is refused, and the user is told the remaining seconds held
    // in delayedSecond.
    if (isRepeatOk) {
      DebugLog.d("正在发送验证码...");
      mActivity.showLoadDialog(getString(R.string.verification_dialog_send_code));

      model.getRemoteCode();

      // The first tick is scheduled one second out, and the button shows the full wait at once (60
      // on a fresh start).
      handler.postDelayed(runnable, 1000);
      setRepeatView(false, delayedSecond);
      isRepeatOk = false;
    } else {
      DebugLog.d("请" + delayedSecond + "秒后再试");
      String msg = String.format(getString(R.string.verification_toast_wait_send), delayedSecond);
      ((RegisterActivity) mActivity).mToast.showToast(msg);
    }
  }

  /**
   * checkCodeSuccess and checkCodeFail in RegisterActivity both dismiss this dialog.
   */
  private void check() {
    mActivity.showLoadDialog(getString(R.string.verification_dialog_check));

    model.checkCode();
  }

  /**
   * 设置重试按钮UI
   */
  private void setRepeatView(boolean enable, int second) {
    // Enabling also resets the counter and cancels pending ticks, so a call mid-countdown ends the
    // wait at once; the second argument goes unused in this branch.
    if (enable) {
      delayedSecond = 60;
      handler.removeCallbacks(runnable);
      isRepeatOk = true;

      btn_send.setText("　重发　");
    } else {
      // Shows the remaining seconds followed by a fixed suffix, for example 59 and then the suffix
      // after the first tick.
      btn_send.setText(second + "秒后重发");
    }
  }

  @Override
  public void onDestroy() {
    // Removes both a pending Runnable and any queued tick message so that no tick updates the
    // button after the fragment is destroyed.
    handler.removeCallbacks(runnable);
    handler.removeMessages(0);
    super.onDestroy();
  }
}
