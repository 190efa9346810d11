/*
 * Sends a phone number and password to the bind endpoint and reports through IBindPhoneModel. On a
 * 200 reply it updates the locally stored user's phone before reporting success. Setters must run
 * before bind(), and the error code is read back through getErrorCode.
 */
package com.jalmerel.www.business.login.bindPhone;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.net.UserNetManager;

public class BindPhoneModel {
    /**
     * Transport failure from onError.
     */
    public static final int TAG_BIND_PHONE_SYS_ERR = 100;
    /**
     * Any non-200 reply; the server's message is not kept.
     */
    public static final int TAG_BIND_PHONE_OTHER_ERR = 101;
    private IBindPhoneModel view;
    private String phone;
    private String password;
    private int errorCode;

    public BindPhoneModel(IBindPhoneModel view) {
        this.view = view;
    }

    public void bind() {
        UserNetManager.bindingPhone(phone, password, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                if (re.getCode() == 200) {
                    //绑定成功
                    UserInfoEntity infoEntity = UserInfoEntityManager.find();
                    infoEntity.setPhone(phone);
                    UserInfoEntityManager.insertOrReplace(infoEntity);
                    bindPhoneComplete(true);
                } else {
                    errorCode = TAG_BIND_PHONE_OTHER_ERR;
                    bindPhoneComplete(false);
                }
            }

            @Override
            public void onError() {
                errorCode = TAG_BIND_PHONE_SYS_ERR;
                bindPhoneComplete(false);
            }
        });
    }

    /**
     * Skipped entirely when the view is null.
     */
    private void bindPhoneComplete(boolean b) {
        if (view != null) {
            if (b) {
                view.bindPhoneSuccess(this);
            } else {
                view.bindPhoneFail(this);
            }
        }
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
