/*
 * Runs a two-step sign-up in which a verification fragment and a password fragment are swapped in
 * one container, and each receives the model in its arguments. The activity builds the model with
 * itself as the listener, so code-check and register outcomes come back here. A passed code check
 * switches to the password step, and a successful register opens ImproveUserInfoActivity. Each
 * outcome callback dismisses the loading dialog shown before the request.
 */
package com.jalmerel.www.business.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.register.model.IRegisterModel;
import com.jalmerel.www.business.login.register.model.RegisterModel;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoActivity;

public class RegisterActivity extends BaseActivity implements IRegisterModel {
  public static final String TAG_MODEL = "model";
  public static final String TAG_REGISTER_BTN_TEXT = "register_btn_text";
  public static final int FRAGMENT_VERIFICATION = 100;
  public static final int FRAGMENT_PASSWORD = 101;

  /**
   * Created in init and put into each fragment's arguments under TAG_MODEL; the fragments read it
   * back with the literal "model", which matches that key.
   */
  protected RegisterModel model;
  /**
   * Read only when the password fragment is first built, so setting it afterwards does not change
   * that fragment's button.
   */
  private String passwordBtnStr;
  private VerificationFragment mVerificationFragment = null;
  private PasswordFragment mPasswordFragment = null;

  @Override
  public int getLayoutId() {
    return R.layout.activity_register_n;
  }

  @Override
  public void init() {
    super.init();
    model = new RegisterModel(mActivity, this);
  }

  @Override
  public void initView() {
    super.initView();
    changeContainer(FRAGMENT_VERIFICATION);
  }

  @Override
  public void initEvent() {
    super.initEvent();
  }

  @Override
  public void initData() {
    super.initData();
    tv_title.setText(getString(R.string.register_title));
  }

  protected void registerBtnClick() {
    register();
  }

  protected void checkBtnClick() {

  }

  /**
   * Each fragment is created once and afterwards only shown or hidden, so its views and typed text
   * survive switching. For example, verification, then password, then verification adds each
   * fragment once and only toggles visibility.
   */
  public void changeContainer(int code) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    switch (code) {
      case FRAGMENT_VERIFICATION:
        if (mVerificationFragment == null) {
          mVerificationFragment = new VerificationFragment();
          Bundle bundle = new Bundle();
          bundle.putParcelable(TAG_MODEL, model);
          mVerificationFragment.setArguments(bundle);
        }
        if (!mVerificationFragment.isAdded()) {
          transaction.add(R.id.register_container, mVerificationFragment);
        }
        if (mPasswordFragment != null) {
          transaction.hide(mPasswordFragment);
        }
        transaction.show(mVerificationFragment);
        break;
      case FRAGMENT_PASSWORD:
        if (mPasswordFragment == null) {
          mPasswordFragment = new PasswordFragment();
          Bundle bundle = new Bundle();
          bundle.putParcelable(TAG_MODEL, model);
          if (passwordBtnStr != null) {
            bundle.putString(TAG_REGISTER_BTN_TEXT, passwordBtnStr);
          }
          mPasswordFragment.setArguments(bundle);
        }
        if (!mPasswordFragment.isAdded()) {
          transaction.add(R.id.register_container, mPasswordFragment);
        }
        if (mVerificationFragment != null) {
          transaction.hide(mVerificationFragment);
        }
        transaction.show(mPasswordFragment);
        break;
    }

    // commitAllowingStateLoss lets the switch go through even after the activity's state has been
    // saved, accepting that the change may be lost on restore.
    transaction.commitAllowingStateLoss();
  }

  private void register() {
    // registerSuccess or registerFail dismisses this dialog.
    showLoadDialog(getString(R.string.register_dialog_register));

    model.register();
  }

  @Override
  public void registerSuccess(RegisterModel model) {
    dismissLoadDialog();

    startActivity(new Intent(mActivity, ImproveUserInfoActivity.class));
  }

  @Override
  public void registerFail(RegisterModel model) {
    dismissLoadDialog();

    // Only 400 and 401 show a message; any other error code just closes the dialog.
    switch (model.getErrorCode()) {
      case 400:
        mToast.showToast(getString(R.string.register_err_system));
        break;
      case 401:
        mToast.showToast(getString(R.string.register_err_other));
        break;
    }
  }

  @Override
  public void checkCodeSuccess(RegisterModel model) {
    dismissLoadDialog();

    changeContainer(FRAGMENT_PASSWORD);
  }

  @Override
  public void checkCodeFail(RegisterModel model) {
    dismissLoadDialog();

    switch (model.getErrorCode()) {
      case 300:
        mToast.showToast(getString(R.string.verification_err_system));
        break;
      case 301:
        mToast.showToast(getString(R.string.verification_check_err_other));
        break;
      case 302:
        mToast.showToast(getString(R.string.verification_check_err_un_equal));
        break;
    }
  }

  public void setPasswordBtnStr(String passwordBtnStr) {
    this.passwordBtnStr = passwordBtnStr;
  }
}
