/*
 * Collects a password and its confirmation and copies each edit into the register model taken from
 * the fragment arguments. When the confirm button is pressed and both values are non-empty and
 * equal, it asks the hosting RegisterActivity to register. The model and an optional button label
 * arrive only in lazyLoad2, so the text watchers record nothing before that.
 */
package com.jalmerel.www.business.login.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.register.model.RegisterModel;

public class PasswordFragment extends BaseFragment implements View.OnClickListener {
  private RegisterActivity mActivity;

  public Button btn_register;
  private EditText et_pwd;
  private EditText et_pwd_again;

  private RegisterModel model;

  @Override
  protected void init() {
    mActivity = (RegisterActivity) getActivity();

    et_pwd = (EditText) findView(R.id.et_pwd);
    et_pwd_again = (EditText) findView(R.id.et_pwd_again);
    btn_register = (Button) findView(R.id.btn_ok);

    et_pwd.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The model is null until lazyLoad2 runs, so anything typed before then is not stored.
        if (model != null) {
          model.setPassword(s.toString());
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    et_pwd_again.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (model != null) {
          model.setConfirmPassword(s.toString());
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    btn_register.setOnClickListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_password_n;
  }

  @Override
  protected void lazyLoad2() {
    Bundle bundle = getArguments();
    model = bundle.getParcelable("model");

    // A missing or empty label leaves the button with the layout's own text.
    String btnText = bundle.getString("register_btn_text");
    if (!TextUtils.isEmpty(btnText)) {
      btn_register.setText(btnText);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.btn_ok == id) {
      // Registration starts only after validation passes; on failure checkPassword has already
      // shown a toast.
      if (checkPassword()) {
        mActivity.registerBtnClick();
      }
    }
  }

  private boolean checkPassword() {
    boolean valid = false;

    // Values are read from the model rather than the EditTexts, so they are whatever the watchers
    // last wrote.
    String pwd = model.getPassword();
    String pwd_again = model.getConfirmPassword();
    // The empty check runs first, so an empty password with "abc" as confirmation reports missing
    // input rather than a mismatch; equals compares case-sensitively.
    if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd_again)) {
      ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.password_toast_pwd_null));
    } else if (!pwd.equals(pwd_again)) {
      ((RegisterActivity) mActivity).mToast.showToast(getString(R.string.password_toast_pwd_un_equal));
    } else {
      valid = true;
    }
    return valid;
  }
}
