/*
 * Reuses the register screen to bind a phone number to the current account, changing only the
 * title and button text. The button click copies phone and password from the inherited register
 * model into a BindPhoneModel and starts the bind. On success the phone is returned to the caller
 * with RESULT_OK and the screen closes.
 */
package com.jalmerel.www.business.login.bindPhone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.register.RegisterActivity;

public class BindPhoneActivity extends RegisterActivity implements IBindPhoneModel {

    /**
     * Intent extra key under which the bound phone is returned to the calling activity.
     */
    public static final String TAG_PHONE = "phone";
    private BindPhoneModel mBindPhoneModel;

    @Override
    public void initData() {
        super.initData();
        // This activity is the model's callback view, so bind results arrive in bindPhoneSuccess
        // or bindPhoneFail below.
        mBindPhoneModel = new BindPhoneModel(this);
        tv_title.setText(getString(R.string.bind_phone_title));
        setPasswordBtnStr(getString(R.string.bind_phone_bind_btn));
    }

    @Override
    protected void registerBtnClick() {
        // The dialog is dismissed in both callbacks, so each bind ends with exactly one dismissal.
        showLoadDialog("正在绑定手机号码...");
        mBindPhoneModel.setPhone(model.getPhone());
        mBindPhoneModel.setPassword(model.getPassword());

        mBindPhoneModel.bind();
    }

    @Override
    public void bindPhoneSuccess(BindPhoneModel model) {
        dismissLoadDialog();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_PHONE, model.getPhone());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK,intent );
        finish();
    }

    @Override
    public void bindPhoneFail(BindPhoneModel model) {
        dismissLoadDialog();
        // Codes without a case show no toast.
        switch (model.getErrorCode()) {
            case BindPhoneModel.TAG_BIND_PHONE_SYS_ERR:
                mToast.toast(getString(R.string.bind_phone_err_system));
                break;
            case BindPhoneModel.TAG_BIND_PHONE_OTHER_ERR:
                mToast.toast(getString(R.string.bind_phone_err_other));
                break;
            default:
                break;
        }
    }
}
