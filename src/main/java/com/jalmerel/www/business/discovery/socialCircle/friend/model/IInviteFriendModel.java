/*
 * Callbacks the friend-invite model uses to report invite outcomes and the loading of local
 * friends.
 */
package com.jalmerel.www.business.discovery.socialCircle.friend.model;

public interface IInviteFriendModel {

	public void inviteFriendsFailed();

	public void inviteFriendsSuccess();

	public void getFriendsDataBaseInfoSuccess();
}
