/*
 * Sets up JPush and keeps a local store of push messages for the message screens. initJPush starts
 * the SDK and binds the current user's alias. requestJPushMessages pulls messages newer than a
 * saved timestamp from the server, stores them, deletes read ones and announces the change. Query,
 * mark-read and delete calls turn a code into a JPushTree node and recurse down to its leaf codes,
 * which go to JPushMessageManager. After a change, a delayed local broadcast carrying a code tells
 * listeners to refresh. getAllJPushMessage2Item folds the stored messages into one list row per
 * conversation or category.
 */
package com.jalmerel.www.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.JPushMessageManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.NotificationNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPushManager {

    // 定义广播的指令
    public final static String NOTIFY_MESSAGE_INTENT_FILTER = "MESSAGE_RECEIVED";
    /**
     * This action goes out through context.sendBroadcast, so receivers outside the local broadcast
     * manager get it too, unlike NOTIFY_MESSAGE_INTENT_FILTER.
     */
    public final static String ACTION_FILTTER_POPOUP = "com.jalmerel.shoespedometer_slydu.intent.JPUSH_POP";

    //广播发送的消息类型
    public static final String MESSAGE_CODE = "MESSAGE_CODE";
    public static final String MESSAGE_ENTITY = "message";//礼包

    /**
     * Preference key for the newest message time in milliseconds taken from the last successful
     * fetch; 0 means nothing has been fetched yet.
     */
    public static final String SP_PUSH_TIMESTAMP = "sp_push_timestamp";
    public static String TAG = JPushManager.class.getSimpleName().toString();

    /**
     * Result value passed to TagAliasCallback.gotResult that this class treats as a successful
     * alias bind.
     */
    public static final int JPSUH_SET_TAG_SUCCEESS = 0;
    /**
     * Key read from a message's nested "other" JSON object; its value is stored as the message's
     * jump URL.
     */
    public static final String MESSAGE_JUMP_URL = "jumpUrl";//此连接需要使用WebView打开

    /**
     * The SDK's debug mode follows the build configuration, and resumePush undoes an earlier
     * stopPush before the alias is bound.
     */
    public static void initJPush(Context context) {
        JPushInterface.setDebugMode(CustomConfig.INSTANCE.isDebugVersion());
        JPushInterface.init(context);
        JPushInterface.resumePush(context);

        setJPushAlias(context);
    }

    /**
     * Stops delivery until initJPush or setJPushAlias resumes it.
     */
    public static void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    /**
     * 设置JPush自定义别名
     */
    public static void setJPushAlias(Context context) {
        // Push is resumed first, so binding an alias also restarts delivery that stopPush halted.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }

        UserInfoEntity mEntity = UserInfoEntityManager.find();
        // With no stored user or an empty alias nothing is bound, and any alias bound earlier is
        // left as it was.
        if (mEntity == null || MyTextUtils.isEmpty(mEntity.getJPushAlias())) {
            return;
        }

        DebugLog.i(TAG + " setJPushAlias 极光的标签-->" + mEntity.getJPushAlias());
        // The bind result arrives later on the callback and is only logged; a failure is not
        // retried.
        JPushInterface.setAlias(context, mEntity.getJPushAlias(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                if (i == JPSUH_SET_TAG_SUCCEESS) {
                    DebugLog.i(TAG + " setJPushAlias 极光提送成功标签设置成功");
                } else {
                    DebugLog.i(TAG + " setJPushAlias 极光设置标签失败，状态码：" + i);
                }
            }
        });
    }


    /**
     * The code also serves as the notification id, so a second notification with the same code
     * replaces the first. The PendingIntent uses request code 0 and no flags.
     */
    public static void showNotification(Context context, int code, String msgTitle, String message, Class cls) {

        // 创建一个NotificationCompat.Builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)//设置通知图标
                .setContentTitle(msgTitle)//设置通知标题
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(message);

        // Without an activity class the notification opens nothing when tapped; auto-cancel only
        // dismisses it.
        if (cls != null) {
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    new Intent(context, cls), 0));
        }

        // 获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // 通过builder.build()方法生成Notification对象,并以code为id发送通知
        Notification notifyObj = notificationBuilder.build();
        notifyManager.notify(code, notifyObj);
    }

    /**
     * 查询指定通知号下的所有消息实体
     */
    public static List<JPushMessage> getJPushNotificationByCode(int code) {

        List<JPushMessage> entities = new ArrayList<>();
        // If the code has no node, the search returns at once and the caller gets an empty list.
        JPushNode node = JPushTree.mNodeTree.getNode(code); // 通过查询，得到指定编码的Node对象
        searchMeMsgEntityByNode(node, entities);

        return entities;
    }

    /**
     * 查询对应的消息的条数
     */
    public static int getJPushMessageNumByCode(int code) {
        // The count is found by loading every matching message, so it costs as much as
        // getJPushNotificationByCode.
        List<JPushMessage> entities = new ArrayList<>();
        JPushNode node = JPushTree.mNodeTree.getNode(code);
        searchMeMsgEntityByNode(node, entities);

        return entities == null ? 0 : entities.size();
    }

    /**
     * 根据code值删除其下已读的消息
     */
    public static void deleteJPushMessageIsReadByCode2(Context mContext, int code) {
        // Only messages already marked read are removed, leaf by leaf under the node. A broadcast
        // with the same code follows.
        JPushNode node = JPushTree.mNodeTree.getNode(code);
        deleteJPushMessageEntityByNode(node);
        setNotifyBroadCast(mContext.getApplicationContext(), code);
    }

    /**
     * The caller's messages are copied into a new list before they are handed on, so the manager
     * never holds the caller's list itself.
     */
    public static void insertIfNotExisitJPushMessageList(List<JPushMessage> messages) {
        List<JPushMessage> insertList = new ArrayList<>();
        for (JPushMessage msg : messages) {
            insertList.add(msg);
        }
        JPushMessageManager.insertIfNotExisitJPushMessageList(insertList);
    }

    public static void insertOrUpdateJPushMessageList(List<JPushMessage> messages) {
        JPushMessageManager.insertOrUpdateJPushMessageList(messages);
    }

    public static void insertOrReplace(JPushMessage entity) {
        JPushMessageManager.insertOrReplace(entity);
    }

    /**
     * 根据当前的结点信息将数据库中所有派生的已读记录删除
     *
     * @param targetNode 指定的结点信息
     */
    private static void deleteJPushMessageEntityByNode(JPushNode targetNode) {
        // Only leaf nodes touch the database, while inner nodes recurse into every child. For
        // example, a node whose children are two leaves causes two delete calls, one for each leaf
        // code.
        if (targetNode != null) {
            if (!targetNode.isHasChild()) {
                DebugLog.i("查询的结果" + targetNode.code + "放到list中去。");
                JPushMessageManager.deleteJPushMessageReadedByCode(targetNode.code);
            } else {
                for (JPushNode node : targetNode.nodelist) {
                    deleteJPushMessageEntityByNode(node);
                }
            }
        }
    }

    public static void deleteChatJPushMessageReaded(String userId) {
        // This uses code 4001, the same code setChatJPushMessageIsReaded uses, but restricted to
        // read messages of one user.
        JPushMessageManager.deleteJPushMessageReadedByCode(4001, userId);
    }

    public static void deleteAllJPushMessageReaded() {
        JPushMessageManager.deleteJPushMessageReaded();
    }

    /**
     * 指定userId，将对话列表信息设置为已读
     */
    public static void setChatJPushMessageIsReaded(Context mContext, String userId) {
        JPushMessageManager.setJPushMessagesIsReadedByCodeAndUserId(4001, userId);
        // The broadcast carries code 100 instead of 4001. This is the same code
        // requestJPushMessages broadcasts after a fetch.
        setNotifyBroadCast(mContext.getApplicationContext(), 100);
    }

    /**
     * 根据Code值，设置对应列表项为已读状态
     */
    public static void setJPushMessageIsReadedByCode(Context mContext, int code) {
        // The tree is walked the same way as for deletion: every leaf under the node is marked
        // read, then listeners are told the code.
        JPushNode node = JPushTree.mNodeTree.getNode(code);
        setJPushMessageIsReadedByNode(node);
        setNotifyBroadCast(mContext.getApplicationContext(), code);
    }

    /**
     * 根据当前的结点信息将数据库中所有派生记录设置为已读
     *
     * @param targetNode 指定的结点信息
     */
    private static void setJPushMessageIsReadedByNode(JPushNode targetNode) {
        if (targetNode != null) {
            if (!targetNode.isHasChild()) {
                DebugLog.i("查询的结果" + targetNode.code + "放到list中去。");
                JPushMessageManager.setJPushMessagesIsReadedByCode(targetNode.code);
            } else {
                for (JPushNode node : targetNode.nodelist) {
                    setJPushMessageIsReadedByNode(node);
                }
            }
        }
    }

    /**
     * 根据当前的结点信息将数据库中所有派生记录放入到列表中
     *
     * @param targetNode 指定的结点信息
     */
    private static void searchMeMsgEntityByNode(JPushNode targetNode, List<JPushMessage> entities) {
        // Results are appended in tree order, leaf by leaf, into the caller's list. A leaf with no
        // stored messages adds nothing.
        if (targetNode != null) {
            if (!targetNode.isHasChild()) {
                DebugLog.i("查询的结果" + targetNode.code + "放到list中去。");
                List<JPushMessage> message = JPushMessageManager.findAllByCode(targetNode.code);
                if (!MyTextUtils.isEmpty(message)) {
                    entities.addAll(message);
                }
            } else {
                for (JPushNode node : targetNode.nodelist) {
                    searchMeMsgEntityByNode(node, entities);
                }
            }
        }
    }

    /**
     * 将所有消息实体汇总为列表项，同类消息只保留最新的一条并统计数目
     */
    public static List<JPushMessage> getAllJPushMessage2Item() {

        // Rows are the message objects returned by findAll, and their timestamp, text and count
        // are changed in place. The order of findAll therefore decides which message first stands
        // for a row.
        List<JPushMessage> allList = JPushMessageManager.findAll();
        List<JPushMessage> itemList = new ArrayList<>();


        List<JPushMessage> chatList = new ArrayList<>();


        for (JPushMessage msg : allList) {
            // Gift messages never appear as rows; requestJPushMessages shows them as a popup
            // instead.
            if (msg.isGift()) //礼包不在这里统计
                continue;

            // The first non-chat message goes straight into the empty list whatever its kind.
            // Later messages then merge into it by the rules below.
            if (MyTextUtils.isEmpty(itemList) && !msg.isChatCode()) {
                msg.setmTotalNum(1);
                itemList.add(msg);
                continue;
            }
            // Set when the message merges into an existing row. If it stays false, the message
            // starts a new row with a count of 1.
            boolean isExist = false;

            // Group messages merge by equal non-null groupId. For example, a row with timestamp
            // 1000 and count 1 meets a message with timestamp 1500: the row takes timestamp 1500
            // and the new text, and its count becomes 2. Timestamps are parsed as long, so a
            // non-numeric value throws.
            if (msg.isGroupCode()) { //群组消息,需要根据groupId进行分组显示

                for (JPushMessage message : itemList) {
                    if (msg.getGroupId() != null && message.getGroupId() != null) //代表群聊
                        if (msg.getGroupId().equals(message.getGroupId())) {
                            isExist = true;
                            //最新的一条消息提示
                            if (Long.parseLong(msg.getTimestamp()) > Long.parseLong(message.getTimestamp())) {
                                message.setTimestamp(msg.getTimestamp());
                                message.setMsg(msg.getMsg());
                            }
                            //该群消息实体数目加1
                            message.setmTotalNum(message.getmTotalNum() + 1);
                        }
                }
                if (!isExist) {
                    msg.setmTotalNum(1);
                    itemList.add(msg);
                }
            } else if (msg.isFriendCode()) /**好友消息，需要根据UserId分组显示*/ {

                for (JPushMessage message : itemList) {
                    if (msg.getUserId() != null && message.getUserId() != null) {
                        if (msg.getUserId().equals(message.getUserId())) {
                            isExist = true;
                            //最新的一条消息提示
                            if (Long.parseLong(msg.getTimestamp()) > Long.parseLong(message.getTimestamp())) {
                                message.setTimestamp(msg.getTimestamp());
                                message.setMsg(msg.getMsg());
                                message.setImageUrl(msg.getImageUrl());
                                message.setMsg(msg.getMsg());
                            }
                            //该消息实体数目加1
                            message.setmTotalNum(message.getmTotalNum() + 1);
                        }
                    }
                }

                if (!isExist) {
                    msg.setmTotalNum(1);
                    itemList.add(msg);
                }
            }else if (msg.isChatCode()) {
                if (MyTextUtils.isEmpty(chatList)) {
                    msg.setmTotalNum(1);
                    chatList.add(msg);
                    continue;
                }
                for (JPushMessage message : chatList) {
                    if (msg.getUserId() != null && message.getUserId() != null) {
                        if (msg.getUserId().equals(message.getUserId())) {
                            isExist = true;
                            //最新的一条消息提示
                            if (Long.parseLong(msg.getTimestamp()) > Long.parseLong(message.getTimestamp())) {
                                message.setTimestamp(msg.getTimestamp());
                                message.setMsg(msg.getMsg());
                                message.setImageUrl(msg.getImageUrl());
                                message.setMsg(msg.getMsg());
                            }
                            //该消息实体数目加1
                            message.setmTotalNum(message.getmTotalNum() + 1);
                        }
                    }
                }

                if (!isExist) {
                    msg.setmTotalNum(1);
                    chatList.add(msg);
                }
            }else if (msg.isIcomCareCode()) {
                for (JPushMessage message : itemList) {

                    DebugLog.i("msg.getCode():" + msg.getCode() + " ===== message.getCode():" + message.getCode() + "::::" + (msg.getCode() == message.getCode()));
                    if (message.isIcomCareCode()) {
                        isExist = true;
                        //不管多个，只需要能把最近的一条显示出来。
                        if (Long.parseLong(msg.getTimestamp()) > Long.parseLong(message.getTimestamp())) {
                            message.setTimestamp(msg.getTimestamp());
                            message.setMsg(msg.getMsg());
                            message.setName(msg.getName());
                        }
                        //该消息实体数目加1
                        message.setmTotalNum(message.getmTotalNum() + 1);
                    }
                }

                if (!isExist) {
                    msg.setmTotalNum(1);
                    itemList.add(msg);
                }
            } else {
                for (JPushMessage message : itemList) {

                    DebugLog.i("msg.getCode():" + msg.getCode() + " ===== message.getCode():" + message.getCode() + "::::" + (msg.getCode() == message.getCode()));
                    if (msg.getCode().equals(message.getCode())) {
                        isExist = true;
                        //不管多个，只需要能把最近的一条显示出来。
                        if (Long.parseLong(msg.getTimestamp()) > Long.parseLong(message.getTimestamp())) {
                            message.setTimestamp(msg.getTimestamp());
                            message.setMsg(msg.getMsg());
                            message.setName(msg.getName());
                        }
                        //该消息实体数目加1
                        message.setmTotalNum(message.getmTotalNum() + 1);
                    }
                }
                if (!isExist) {
                    msg.setmTotalNum(1);
                    itemList.add(msg);
                }
            }
        }

        // Chat rows are added after all other rows, so they always appear at the end of the
        // returned list.
        if (!MyTextUtils.isEmpty(chatList)) {
            itemList.addAll(chatList);
        }

        DebugLog.i("itemList:" + itemList);
        return itemList;
    }


    /**
     * 延迟1秒后在子线程中发送本地消息广播
     *
     * @param context 上下文
     */
    public synchronized static void setNotifyBroadCast(final Context context, final int code) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000);
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent(NOTIFY_MESSAGE_INTENT_FILTER);
                    intent.putExtra(MESSAGE_CODE, code);
                    lbm.sendBroadcast(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }


    /**
     * The message object is attached under MESSAGE_ENTITY and sent as a global broadcast after a 1
     * s delay on a new thread.
     */
    public synchronized static void setPopupBroadCast(final Context context, final JPushMessage msg) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(1000);
                    Intent intent = new Intent(ACTION_FILTTER_POPOUP);
                    intent.putExtra(MESSAGE_ENTITY, msg);
                    context.sendBroadcast(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();


    }

    public static void requestJPushMessages(final Context context) {
        // Fetches run at most once per 60 s from the saved timestamp. For example, a saved
        // 1,000,000 and a current time of 1,030,000 give 30,000 ms, so no request is made. A saved
        // 0 always allows a fetch.
        long timestamp = SPUtils.getValue(context, SP_PUSH_TIMESTAMP, (long) 0);
        long nowTime = System.currentTimeMillis();

        if (!(nowTime - timestamp < 60000)) {

            // Before the first successful fetch the timestamp parameter is null; afterwards it is
            // the saved time as a string.
            String s = null;
            if (timestamp != 0) {
                s = String.valueOf(timestamp);

            }
            DebugLog.i("网络请求消息时间戳0" + timestamp);
            NotificationNetManager.requestJPushMessagesFromNet(s, new CommOkhttpCallBack<Object>() {
                @Override
                public void onSuccess(ResultEntity<Object> re, int reqCode) {
                    // Only a 200 result with data is handled; any other result leaves the store
                    // and the saved timestamp untouched.
                    if (re.getCode() == 200 && re.getData() != null) {
                        try {
                            DebugLog.i("网络请求结果" + re.getData());

                            JSONArray jsonArray = new JSONArray(re.getData().toString());
                            List<JPushMessage> list = new ArrayList<>();
                            Set<String> set = new HashSet<>();
                            JPushMessage mJPushMessage;
                            String groupId, fromUserId, jumpUrl, userId;
                            JSONObject job, jo;

                            // The time to save starts at the moment of the response and is raised
                            // to any later message timestamp. The saved value is therefore never
                            // earlier than this response.
                            long backtimestamp = System.currentTimeMillis();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                jo = jsonArray.getJSONObject(i);

                                mJPushMessage = new JPushMessage();
                                mJPushMessage.setMsgId(jo.getString("msgId"));
                                mJPushMessage.setCode(Integer.parseInt(jo.getString("code")));
                                mJPushMessage.setTimestamp(jo.getString("timestamp"));
                                mJPushMessage.setMsg(jo.getString("msg"));
                                // Every fetched message is stored as unread.
                                mJPushMessage.setIsRead(0);

                                long time = Long.parseLong(jo.getString("timestamp") == null ? "0" : jo.getString("timestamp"));
                                if (time > backtimestamp) {
                                    backtimestamp = time;
                                }

                                // "other" holds a JSON string, so it is parsed a second time to
                                // reach groupId, fromUserId, userId and jumpUrl.
                                if (jo.has("other")) {
                                    job = new JSONObject(jo.getString("other"));

                                    if (job != null) {
                                        // These are cleared for each message so values from the
                                        // previous message in the array do not carry over.
                                        groupId = fromUserId = userId = jumpUrl = null;

                                        if (job.has("groupId")) {
                                            groupId = job.getString("groupId");
                                            if (!set.contains(groupId)) {
                                                set.add(groupId);
                                            }
                                        }

                                        if (job.has("fromUserId")) {
                                            fromUserId = job.getString("fromUserId");
                                        }

                                        if (job.has("userId")) {
                                            userId = job.getString("userId");
                                        }

                                        if (job.has(MESSAGE_JUMP_URL)) {
                                            jumpUrl = job.getString(MESSAGE_JUMP_URL);
                                        }

                                        if (groupId != null) {
                                            mJPushMessage.setGroupId(groupId);
                                        }

                                        // For chat messages fromUserId is also stored as userId,
                                        // which lets getAllJPushMessage2Item merge chat rows by
                                        // userId. An explicit userId set below overrides it.
                                        if (fromUserId != null) {
                                            if (mJPushMessage.isChatCode())  // 对于聊天消息，将fromUserId也存到UserId中
                                                mJPushMessage.setUserId(fromUserId);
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

                                DebugLog.i("Message:" + mJPushMessage.toString() + ";" + mJPushMessage.getMsgId());
                                list.add(mJPushMessage);
                            }

                            // The new messages are stored before the broadcast so that listeners
                            // refreshing on code 100 see them.
                            if (!MyTextUtils.isEmpty(list)) {
                                JPushManager.insertIfNotExisitJPushMessageList(list);
                                JPushManager.setNotifyBroadCast(context.getApplicationContext(), 100);
                            }

                            // The old value is read before it is overwritten, because the
                            // first-run check below depends on it.
                            long timestamp = SPUtils.getValue(context, SP_PUSH_TIMESTAMP, (long) 0);
                            DebugLog.i("网络请求消息时间戳1" + backtimestamp);
                            SPUtils.saveValue(context, SP_PUSH_TIMESTAMP, backtimestamp);

                            // Read messages are purged after the insert; the newly inserted ones
                            // are unread, so they survive this purge.
                            JPushManager.deleteAllJPushMessageReaded(); // 删除所有已读的消息
                            JPushMessage giftJPushMessage = null;
                            // If several gifts arrive, the last one in the list is the only one
                            // popped up.
                            for (JPushMessage pushMessage : list) {
                                if (pushMessage.isGift()) {
                                    giftJPushMessage = pushMessage;
                                }
                            }
                            if (giftJPushMessage != null) {
                                DebugLog.i("网络请求礼包推送");
                                JPushManager.setPopupBroadCast(context, giftJPushMessage);
                            }

                            // 第一次进入程序，将最大的时间戳更新到服务器中去。
                            if (timestamp == 0) {
                                // The newest timestamp is sent in a second request and its
                                // response is only logged.
                                NotificationNetManager.requestJPushMessagesFromNet(String.valueOf(backtimestamp), new CommOkhttpCallBack<Object>() {
                                    @Override
                                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                                        DebugLog.i("网络请求更新服务器时间戳");
                                    }

                                    @Override
                                    public void onError() {
                                        DebugLog.i("网络请求更新服务器时间戳失败");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any parse or storage error is logged and the remaining steps are
                            // skipped. If parsing fails, the saved timestamp stays as it was and
                            // the next call fetches again.
                            DebugLog.e(String.valueOf(e));
                        }
                    }
                }

                // Network failures are ignored. The saved timestamp is unchanged, so the next call
                // outside the 60 s window retries.
                @Override
                public void onError() {
                }
            });
        }
    }
}
