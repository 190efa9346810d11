/*
 * Runs password reset as two steps in one container: a verification fragment, then a password
 * fragment. Each fragment receives the ForgetModel in its arguments under "model", and the model
 * reports back through the IForgetModel callbacks here. checkCodeSuccess switches to the password
 * step, PasswordFragment calls resetBtnClick once its fields match, and resetPasswordSuccess
 * closes the screen.
 */
package com.jalmerel.www.business.login.forget;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.forget.model.ForgetModel;
import com.jalmerel.www.business.login.forget.model.IForgetModel;
import com.jalmerel.www.tool.utils.MyTextUtils;

public class ForgetActivity extends BaseActivity implements IForgetModel {

    public static final String TAG_MODEL = "model";
    /**
     * Selectors for changeContainer; any other value commits an empty transaction.
     */
    public static final int FRAGMENT_VERIFICATION = 100;
    public static final int FRAGMENT_PASSWORD = 101;
    protected ForgetModel model;
    private VerificationFragment mVerificationFragment = null;
    private PasswordFragment mPasswordFragment = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_n;
    }

    @Override
    public void init() {
        super.init();
        // changeContainer places this field in fragment arguments, so it must be set before the
        // first changeContainer call in initView.
        model = new ForgetModel(this, this.mActivity);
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


    /**
     * Called by PasswordFragment only after its two password fields are non-empty and equal.
     */
    protected void resetBtnClick() {
        reset();
    }

    protected void checkBtnClick() {
    }

    /**
     * Each fragment is created once and reused. It is added only if not already added, and the
     * other one is hidden, so switching steps keeps field contents.
     */
    public void changeContainer(int fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (fragment) {
            case FRAGMENT_VERIFICATION:
                //验证码fragment
                if (mVerificationFragment == null) {
                    mVerificationFragment = new VerificationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(TAG_MODEL, model);
                    mVerificationFragment.setArguments(bundle);
                }

                if (!mVerificationFragment.isAdded())
                    transaction.add(R.id.register_container, mVerificationFragment);

                if (mPasswordFragment != null)
                    transaction.hide(mPasswordFragment);
                transaction.show(mVerificationFragment);
                break;
            case FRAGMENT_PASSWORD:
                //密码Fragment
                if (mPasswordFragment == null) {
                    mPasswordFragment = new PasswordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(TAG_MODEL, model);
                    mPasswordFragment.setArguments(bundle);
                }

                if (!mPasswordFragment.isAdded())
                    transaction.add(R.id.register_container, mPasswordFragment);

                if (mVerificationFragment != null)
                    transaction.hide(mVerificationFragment);
                transaction.show(mPasswordFragment);
                break;
            default:
                break;
        }

        // Allows the switch even after state has been saved, e.g. when a callback arrives while
        // paused, at the cost of the change possibly being lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void reset() {
        showLoadDialog(getString(R.string.forget_dialog_reset));
        model.resetPassword();
    }

    @Override
    public void resetPasswordSuccess(ForgetModel model) {

        dismissLoadDialog();
        mToast.showToast(getString(R.string.forget_toast_reset_success));
        finish();
    }

    @Override
    public void resetPasswordFail(ForgetModel model) {
        dismissLoadDialog();
        // 400 shows a fixed system message; 401 prefers the model's own message and falls back to
        // a generic one when empty; other codes show nothing.
        switch (model.getErrorCode()) {
            case 400:
                mToast.showToast(getString(R.string.forget_err_system));
                break;
            case 401:
                if (!MyTextUtils.isEmpty(model.getErrMsg())) {
                    mToast.showToast(model.getErrMsg());
                } else {
                    mToast.showToast(getString(R.string.forget_err_other));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void checkCodeSuccess(ForgetModel model) {
        dismissLoadDialog();
        // Moves to the password step; the verification fragment stays added but hidden.
        changeContainer(FRAGMENT_PASSWORD);

    }


    @Override
    public void checkCodeFail(ForgetModel model) {
        dismissLoadDialog();
        // Code-check failures: 300 system, 301 other, 302 code mismatch, each with its own string;
        // other codes show nothing.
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
            default:
                break;
        }
    }

}
