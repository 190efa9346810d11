/*
 * Callbacks BindPhoneModel uses to report a bind, passing itself so the phone or error code can be
 * read.
 */
package com.jalmerel.www.business.login.bindPhone;

public interface IBindPhoneModel {
    public void bindPhoneSuccess(BindPhoneModel model);

    public void bindPhoneFail(BindPhoneModel model);
}
