/*
 * Callbacks through which NewFriendModel reports results to its screen.
 */
package com.jalmerel.www.business.mine.friend.newFriend.model;

public interface INewFriendModel
{
	void getNewFriendsFailed();
	void getNewFriendsSuccess();
	void updateFriendsDbSuccessAndBackFriend();
}
