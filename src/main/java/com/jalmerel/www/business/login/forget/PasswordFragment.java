/*
 * Collects the new password twice during reset, copying each field into the ForgetModel from the
 * fragment arguments as the user types. The OK button checks that both values are non-empty and
 * equal, then asks the host ForgetActivity to send the reset.
 */
package com.jalmerel.www.business.login.forget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.forget.model.ForgetModel;

public class PasswordFragment extends BaseFragment implements View.OnClickListener {
    public Button btn_register;
    private ForgetActivity mActivity;
    private EditText et_pwd;
    private EditText et_pwd_again;
    /**
     * Null until lazyLoad2 reads the arguments; the text watchers skip updates while it is null,
     * so text typed earlier is not recorded.
     */
    private ForgetModel model;



    @Override
    protected void init() {
        // Assumes the host is ForgetActivity, whose resetBtnClick and mToast are used below.
        mActivity = (ForgetActivity) getActivity();
        et_pwd = findView(R.id.et_pwd);
        et_pwd_again = findView(R.id.et_pwd_again);
        btn_register = findView(R.id.btn_ok);
        btn_register.setText(R.string.password_btn_reset);

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every keystroke overwrites the model's password with the whole field text.
                if (model != null)
                    model.setPassword(s.toString());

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
                if (model != null)
                    model.setConfirmPassword(s.toString());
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
        // The key matches ForgetActivity.TAG_MODEL, under which the activity stores the model.
        model = getArguments().getParcelable("model");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (R.id.btn_ok == viewId) {
            if (checkPassword())
                mActivity.resetBtnClick();
        }

    }

    /**
     * Reads from the model, not the views. Example: "abc" and "abd" show the mismatch toast and
     * return false; an empty value in either shows the empty toast; "abc" twice returns true.
     * Requires lazyLoad2 to have run, since model is dereferenced.
     */
    private boolean checkPassword() {
        boolean result = false;
        String pwd = model.getPassword();
        String pwd_again = model.getConfirmPassword();
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwd_again)) {
            if (!pwd.equals(pwd_again)) {
                ((ForgetActivity) mActivity).mToast.showToast(getString(R.string.password_toast_pwd_un_equal));
            } else {
                result = true;
            }
        } else {
            ((ForgetActivity) mActivity).mToast.showToast(getString(R.string.password_toast_pwd_null));
        }
        return result;
    }
}
