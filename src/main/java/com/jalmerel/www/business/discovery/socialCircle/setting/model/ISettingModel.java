/*
 * Callbacks through which SettingModel reports member loading, join-request loading, removals and
 * join decisions; the audit flag echoes the value given to requestAuditUserToGroup.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting.model;

public interface ISettingModel {

    void getAuditUsersFromNetSuccess();

    void getAuditUsersFromNetFailed(SettingModel.State state);

    void getGroupUsersFromNetSuccess();

    void getGroupUsersFromNetFailed(SettingModel.State state);

    void deleteUserFromNetSuccess();

    void deleteUserFromNetFailed();

    void requestAuditUserSuccess(boolean audit);

    void requestAuditUserFailed(SettingModel.State state, boolean audit);
}
