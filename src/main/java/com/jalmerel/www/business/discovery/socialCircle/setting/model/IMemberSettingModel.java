/*
 * Receives MemberSettingModel's page results: the member count so far, or a failure State.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting.model;

public interface IMemberSettingModel {

    void getGroupUsersFromNetSuccess(int length);

    void getGroupUsersFromNetFailed(MemberSettingModel.State state);
}
