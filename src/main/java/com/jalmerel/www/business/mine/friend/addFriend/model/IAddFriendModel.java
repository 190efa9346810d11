/*
 * Callbacks through which AddFriendModel reports search results and failure states to the screen.
 */
package com.jalmerel.www.business.mine.friend.addFriend.model;

public interface IAddFriendModel {

	public void showLoadingDialog(String message);

	public void searchFriendSuccess(String ids);

	public void searchFriendFailed(AddFriendModel.State STATE);
	
}
