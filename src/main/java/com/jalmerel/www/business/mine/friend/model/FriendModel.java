/*
 * Keeps the friend list in two forms: the FriendsRankEntity rows read from the local database, and
 * a sorted GroupUserEntity list the UI reads through getGroupUserEntities. init shows the cached
 * rows first and then asks the network; a good reply replaces every database row and rebuilds the
 * list from the database. A search filters the cached rows by nickname into that same list,
 * replacing the full list until the next refresh. Deleting a friend waits for server confirmation,
 * drops the Easemob conversation and fetches the list again.
 */
package com.jalmerel.www.business.mine.friend.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.FriendNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 好友Model
 */
public class FriendModel {
    private Context mContext;
    private IFriendModel mIUIControl;
    /**
     * findFriendsFromDb swaps the reference for the list from findAll, so later clear calls act on
     * that list.
     */
    private List<FriendsRankEntity> friendsRankEntities = new ArrayList<FriendsRankEntity>();// 本地缓存的好友信息
    /**
     * Cleared and refilled in place, so a caller holding the reference from getGroupUserEntities
     * sees every change.
     */
    private List<GroupUserEntity> mGroupUserEntities = new ArrayList<GroupUserEntity>(); // 群数据实体

    public FriendModel(Context context, IFriendModel interfaces) {
        mContext = context;
        mIUIControl = interfaces;
    }

    public void init() {
        getLocalGroupUsers();
        // Fired before the network request, so cached friends show while the reply is pending.
        mIUIControl.getFriendsBaseInfoSuccess();
        requestFriendsFromInternet();
        setGroupMessageIsRead();
    }

    public void getLocalGroupUsers() {
        findFriendsFromDb();
        parseFriendsRank2GroupUser();
    }

    // 根据数据库刷新好友UI
    public void refreshUIByUpdateDb() {
        getLocalGroupUsers();
        mIUIControl.refreshFriendListUI();
    }

    // 根据昵称刷新好友UI
    public void refreshSearchFriendsByName(String searchTxt) {
        mGroupUserEntities.clear();
        if (friendsRankEntities.size() > 0) {
            for (int i = 0; i < friendsRankEntities.size(); i++) {
                // indexOf()在字符串中不存在将返回-1
                if (friendsRankEntities.get(i).getNickName().indexOf(searchTxt) != -1) {
                    GroupUserEntity entity = new GroupUserEntity();
                    entity.setUserId(String.valueOf(friendsRankEntities.get(i).getUserId()));
                    entity.setImageUrl(friendsRankEntities.get(i).getImageUrl());
                    entity.setNickName(friendsRankEntities.get(i).getNickName());
                    mGroupUserEntities.add(entity);
                }
            }
            if (!MyTextUtils.isEmpty(mGroupUserEntities)) {
                Collections.sort(mGroupUserEntities);
            }
        }
        mIUIControl.refreshFriendListUI();
    }

    // 刷新添加好友的提示
    public void refreshNewFriendsNum() {
        // Counts stored JPush messages with code 2001 and passes that number to the UI.
        int count = JPushManager.getJPushMessageNumByCode(2001);
        mIUIControl.refreshNewFriendsNum(count);
    }

    // 请求删除好友
    public void requestDeleteFriend(final String friendId) {
        FriendNetManager.requestDeleteFriend(friendId, new CommOkhttpCallBack<Object>() {

            @Override
            public void onSuccess(ResultEntity<Object> re, int requestCode) {
                if (re.getCode() == 200) {
                    // Only runs after a 200 reply, and uses friendId as the Easemob conversation
                    // name.
                    EMChatManager.getInstance().deleteConversation(friendId);// 移除好友聊天记录
                    requestFriendsFromInternet();
                    mIUIControl.deleteFriendSuccess();
                } else {
                    mIUIControl.deleteFriendFailed(Failed.SERVER_ERROR);
                }
            }

            @Override
            public void onError() {
                mIUIControl.deleteFriendFailed(Failed.NET_ERROR);
            }
        });
    }

    // 从网络获取好友数据
    private void requestFriendsFromInternet() {
        FriendNetManager.requestFriendFromNet(new CommOkhttpCallBack<Object>() {

            @Override
            public void onSuccess(ResultEntity<Object> re, int requestCode) {
                if (re.getCode() == 200 && re.getData() != null) {
                    try {
                        // Clearing first makes the table mirror the reply; if parsing fails
                        // partway, the rows inserted so far remain and the UI is not refreshed.
                        FriendsRankEntityManager.deleteAll();

                        JSONArray jsonArray = new JSONArray(re.getData().toString());
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            FriendsRankEntity temp = JSON.parseObject(jsonObj.toString(), FriendsRankEntity.class);
                            FriendsRankEntityManager.insertOrReplace(temp);
                        }
                        // Rebuilds the UI list from the database, not from the parsed objects.
                        refreshUIByUpdateDb();
                    } catch (Exception e) {
                        Lg.e("", e);
                    }
                }
            }

            // A network failure leaves the database and the UI unchanged.
            @Override
            public void onError() {

            }
        }, 61442);
    }

    // 从本地数据库获取好友数据
    private void findFriendsFromDb() {
        friendsRankEntities.clear();
        List<FriendsRankEntity> entityList = FriendsRankEntityManager.findAll();
        // An empty or missing result leaves the list cleared.
        if (!MyTextUtils.isEmpty(entityList)) {
            friendsRankEntities = entityList;
        }
    }

    // 解析friends 排行数据 为GroupUser 数据实体
    private void parseFriendsRank2GroupUser() {
        mGroupUserEntities.clear();

        if (!MyTextUtils.isEmpty(friendsRankEntities)) {
            for (int i = 0; i < friendsRankEntities.size(); i++) {
                GroupUserEntity entity = new GroupUserEntity();
                entity.setUserId(String.valueOf(friendsRankEntities.get(i).getUserId()));
                entity.setImageUrl(friendsRankEntities.get(i).getImageUrl());
                entity.setNickName(friendsRankEntities.get(i).getNickName());
                mGroupUserEntities.add(entity);
            }
        }
        if (!MyTextUtils.isEmpty(mGroupUserEntities)) {
            // Uses GroupUserEntity's natural ordering, so it must implement Comparable.
            Collections.sort(mGroupUserEntities);
        }
    }

    public List<GroupUserEntity> getGroupUserEntities() {
        return mGroupUserEntities;
    }

    // 设置为已读
    private void setGroupMessageIsRead() {
        // Marks the stored code 2002 messages as read whenever init runs.
        JPushManager.setJPushMessageIsReadedByCode(mContext, 2002);
    }

    /**
     * Lets deleteFriendFailed tell a non-200 server reply from a failed request.
     */
    public static enum Failed {
        NET_ERROR, SERVER_ERROR;
    }

}
