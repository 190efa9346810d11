package com.jalmerel.www.business.mine.friend.model;

/**
 * 描述:好友Model层与UI交互接口
 */
public interface IFriendModel {

    // 获取到数据库中的好友信息
    void getFriendsBaseInfoSuccess();

    // 获取数据库中的好友信息失败
    void getFriendsBaseInfoFailed();

    // 刷新好友列表UI
    void refreshFriendListUI();

    // 刷新添加好友UI
    void refreshNewFriendsNum(int num);

    // 删除好友失败
    void deleteFriendFailed(FriendModel.Failed failed);

    // 删除好友成功
    void deleteFriendSuccess();

}
