/*
 * Keeps the push message list for the message screen, filling it from the local store and then
 * from the server. init loads stored messages first, then asks the server for messages since the
 * saved sync time. New messages are parsed, stored and reloaded into the list. A reload fills
 * friend names and images from the local friend table and requests group details for group
 * messages that have neither; that reply updates the store and starts another reload. Each reload
 * ends with the UI callback, and all reloads clear and refill the one list that getJPushMessages
 * returns.
 */
package com.jalmerel.www.business.mine.message.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.net.GroupNetManager;
import com.jalmerel.www.net.NotificationNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPushMessageModel {

    private final String SP_NAME = "SP_TIME";
    /**
     * This list is shared with callers: reloads clear and refill it in place rather than replacing
     * it, so a holder of the reference sees each reload.
     */
    private List<JPushMessage> mJPushMessageItems = new ArrayList<>();
    private Context mContext;
    private IPushMessageModel mIUIControl;
    /**
     * This is the last sync time in milliseconds, read from preferences; 0 is the default when
     * none was saved.
     */
    private Long timestamp;

    public JPushMessageModel(Context context, IPushMessageModel nIUIControl) {
        this.mContext = context;
        this.mIUIControl = nIUIControl;
    }

    public void init() {
        // Stored messages are loaded first, so the screen has data before the network reply
        // arrives.
        getJPushMessagesAndInitGroupFromDb();
        timestamp = SPUtils.getValue(mContext, "sp_push_timestamp", 0l);
        // The first sync passes null instead of a time.
        if (timestamp == 0l) {
            requestJPushMessages(null);
        } else {
            requestJPushMessages(String.valueOf(timestamp));
        }

    }

    public List<JPushMessage> getJPushMessages() {
        return mJPushMessageItems;
    }

    public void getJPushMessagesAndInitGroupFromDb() {
        mJPushMessageItems.clear();
        // Friend rows are patched and written back before the read below, so the read picks them
        // up.
        setTheFriendData();
        List<JPushMessage> tempList = JPushManager.getAllJPushMessage2Item();
        // The group request is asynchronous. When it succeeds and fills in group data it reloads
        // through getJPushMessagesFromDb, which repeats the group step on the new list.
        requestGroupDetail(tempList);
        mJPushMessageItems.addAll(tempList);
        mIUIControl.refreshPushMessageItemUI();
    }
    /**
     * This is the same reload without the friend step, and it is called once group details are
     * filled. Its own group request skips messages that now have a name or image, so the chain of
     * requests ends.
     */
    public void getJPushMessagesFromDb() {
        mJPushMessageItems.clear();
        List<JPushMessage> tempList = JPushManager.getAllJPushMessage2Item();
        requestGroupDetail(tempList);
        mJPushMessageItems.addAll(tempList);
        mIUIControl.refreshPushMessageItemUI();
    }

    /**
     * Builds a minimal user from the message, with the same value used for id and userId. A null
     * message gives null, and a null user id becomes the text "null".
     */
    public UserInfoEntity getUserInfoEntityByUserId(JPushMessage item) {
        UserInfoEntity mEntity;
        if (item == null) {
            mEntity = null;
        } else {
            mEntity = new UserInfoEntity();
            mEntity.setId(String.valueOf(item.getUserId()));
            mEntity.setUserId(String.valueOf(item.getUserId()));
            mEntity.setImageUrl(item.getImageUrl());
            mEntity.setNickName(item.getName());
        }
        return mEntity;
    }

    /**
     * The parameter shadows the field; a null value means no start time is sent.
     */
    public void requestJPushMessages(String timestamp) {
        NotificationNetManager.requestJPushMessagesFromNet(timestamp, new CommOkhttpCallBack<Object>() {

            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // Only a 200 reply with data is processed. Any other reply, or an error, leaves
                // the saved sync time unchanged.
                if (re.getCode() == 200 && re.getData() != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(re.getData().toString());
                        List<JPushMessage> list = new ArrayList<>();
                        Set<String> set = new HashSet<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            JPushMessage mJPushMessage = new JPushMessage();
                            mJPushMessage.setMsgId(jo.getString("msgId"));
                            // The code arrives as text, and non-numeric text throws. That
                            // exception is caught below and drops the whole batch: nothing is
                            // stored and the time is not saved.
                            mJPushMessage.setCode(Integer.parseInt(jo.getString("code")));
                            mJPushMessage.setTimestamp(jo.getString("timestamp"));
                            mJPushMessage.setMsg(jo.getString("msg"));
                            // Every fetched message starts unread.
                            mJPushMessage.setIsRead(0);
                            if (jo.has("other")) {
                                // "other" holds a JSON object encoded as a string, so it is parsed
                                // a second time.
                                JSONObject job = new JSONObject(jo.getString("other"));
                                if (job != null) {
                                    String groupId = null;
                                    if (job.has("groupId")) {
                                        groupId = job.getString("groupId");
                                        if (!set.contains(groupId)) {
                                            set.add(groupId);
                                        }
                                    }
                                    String fromUserId = null;
                                    if (job.has("fromUserId")) {
                                        fromUserId = job.getString("fromUserId");
                                    }
                                    String userId = null;
                                    if (job.has("userId")) {
                                        userId = job.getString("userId");
                                    }
                                    String jumpUrl = null;
                                    if (job.has("jumpUrl")) {
                                        jumpUrl = job.getString("jumpUrl");
                                    }
                                    if (groupId != null) {
                                        mJPushMessage.setGroupId(groupId);
                                    }
                                    // Order matters here. For a chat code, fromUserId becomes the
                                    // user id, but an explicit userId set afterwards overrides it.
                                    // For example, {"fromUserId":"7","userId":"9"} gives userId 9
                                    // and fromUserId 7.
                                    if (fromUserId != null) {
                                        if (mJPushMessage.isChatCode()) {
                                            mJPushMessage.setUserId(fromUserId);
                                        }
                                        mJPushMessage.setFromUserId(fromUserId);
                                    }
                                    if (userId != null) {
                                        mJPushMessage.setUserId(userId);
                                    }
                                    if (jumpUrl != null) {
                                        mJPushMessage.setJumpUrl(jumpUrl);
                                    }
                                }
                            }
                            list.add(mJPushMessage);
                        }

                        // An empty batch skips storing and reloading but still saves the time and
                        // deletes read messages.
                        if (!MyTextUtils.isEmpty(list)) {
                            JPushManager.insertIfNotExisitJPushMessageList(list);
                            // The list is reloaded from the store rather than from the parsed
                            // objects, so it shows what was actually stored.
                            getJPushMessagesAndInitGroupFromDb();
                        }
                        // The device clock, not a server timestamp, becomes the next sync start.
                        SPUtils.saveValue(mContext, "sp_push_timestamp", System.currentTimeMillis());
                        deleteAllJPushMessageReaded();
                    } catch (Exception e) {
                        DebugLog.e(e + "");
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void requestGroupDetail(List<JPushMessage> tempList) {
        Set<String> set = new HashSet<>();
        for (JPushMessage msg : tempList) {
            // Only group messages with neither an image nor a name qualify; having either one
            // counts as filled. The set removes repeated group ids.
            if (msg.isGroupCode() && (msg.getImageUrl() == null && msg.getName() == null)) {
                set.add(msg.getGroupId());
            }
        }

        // The ids are sent in Set.toString form: ids 12 and 15 give "[12, 15]", in hash-set order.
        String groupIds = set.toString();
        if (!MyTextUtils.isEmpty(groupIds)) {
            GroupNetManager.requestGroupDetail(groupIds, new CommOkhttpCallBack<Object>() {

                @Override
                public void onSuccess(ResultEntity<Object> re, int reqCode) {
                    if (re.getCode() == 200 && re.getData() != null) {
                        List<GroupEntity> list = JSON.parseArray(re.getData().toString(), GroupEntity.class);
                        if (!MyTextUtils.isEmpty(list)) {
                            // The patch goes to the stored rows fetched by code 1000, not to the
                            // list passed in. Every row with a matching group id gets that group's
                            // name and image.
                            List<JPushMessage> mGroupMessage = JPushManager.getJPushNotificationByCode(1000);
                            boolean filled = false;
                            for (GroupEntity entity : list) {
                                for (JPushMessage msg : mGroupMessage) {
                                    if (entity.getGroupId().equals(msg.getGroupId())) {
                                        msg.setName(entity.getName());
                                        msg.setImageUrl(entity.getImageUrl());
                                        // The flag is set only when some group returned a name or
                                        // image. A reply with both null still gets written, but no
                                        // reload follows, which ends the request and reload cycle.
                                        if (entity.getName() != null || entity.getImageUrl() != null) {
                                            filled = true;
                                        }
                                    }
                                }
                            }
                            // All fetched rows are written back, including rows that matched no
                            // group.
                            JPushManager.insertOrUpdateJPushMessageList(mGroupMessage);
                            if (filled) {
                                getJPushMessagesFromDb();
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                    DebugLog.i("错误信息是");
                }
            });
        }
    }

    private void setTheFriendData() {
        // Messages stored under code 2000 that have no image and have a user id get their nickname
        // and image copied from the local friend table. The result is saved only when a friend is
        // found.
        List<JPushMessage> mFriendMessages = JPushManager.getJPushNotificationByCode(2000);
        for (JPushMessage mFriendMessage : mFriendMessages) {
            if (mFriendMessage.getImageUrl() == null && mFriendMessage.getImageUrl() == null && mFriendMessage.getUserId() != null) {
                // A non-numeric user id throws NumberFormatException, which is not caught in this
                // method.
                FriendsRankEntity entity = FriendsRankEntityManager.getFriend(Integer.parseInt(mFriendMessage.getUserId()));
                if (entity != null) {
                    mFriendMessage.setName(entity.getNickName());
                    mFriendMessage.setImageUrl(entity.getImageUrl());
                    JPushManager.insertOrReplace(mFriendMessage);
                }
            }
        }
    }

    /**
     * Marks the stored messages of this code as read.
     */
    public void setSystemMessageIsRead(int code) {
        JPushManager.setJPushMessageIsReadedByCode(mContext, code);
    }

    public void deleteAllJPushMessageReaded() {
        JPushManager.deleteAllJPushMessageReaded();
    }
}
