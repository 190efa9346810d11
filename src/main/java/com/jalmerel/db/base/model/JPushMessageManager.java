/*
 * Keeps push messages in the local JPush message table through the DAO of the shared session in
 * BaseDBTool.INSTANCE. Messages are deduplicated by MsgId, listed as unread (IS_READ = 0), marked
 * read by setting IS_READ to 1, and deleted by read state, CODE or CODE plus USER_ID. The two find
 * methods clear the session cache first, so callers get freshly loaded objects.
 * setJPushMessagesIsReadedByCode is built on findAllByCode and so only touches unread rows.
 */
package com.jalmerel.db.base.model;

import android.text.TextUtils;

import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.dao.JPushMessageDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * jpush消息实体
 */
public class JPushMessageManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(JPushMessage entity) {
        BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao().insertOrReplace(entity);
    }

    public static boolean isExisit(JPushMessage jm) {
        QueryBuilder<JPushMessage> qb = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao().queryBuilder();
        // A message counts as existing when any stored row has the same MsgId.
        List<JPushMessage> msgs = qb.where(JPushMessageDao.Properties.MsgId.eq(jm.getMsgId())).list();
        if (msgs != null && msgs.size() != 0) {
            return true;
        }
        return false;
    }

    /** 空的msgId视为已存在 */
    public static boolean isExisit(String msgId) {
        // A null or empty id skips the query and falls through to return true, so such messages
        // are reported as already stored.
        if (!TextUtils.isEmpty(msgId)) {
            QueryBuilder<JPushMessage> qb = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao().queryBuilder();
            List<JPushMessage> msgs = qb.where(JPushMessageDao.Properties.MsgId.eq(msgId)).list();
            if (msgs == null || msgs.size() == 0) {
                return false;
            }
        }
        return true;
    }

    public static void insertIfNotExisitJPushMessageList(List<JPushMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        // Each message is checked and inserted on its own, outside a transaction; because every
        // insert is written before the next check, a MsgId repeated later in the same list finds
        // the earlier row and is skipped.
        for (JPushMessage jm : msgs) {
            if (!isExisit(jm)) {
                BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao().insert(jm);
            }
        }
    }

    public static void insertOrUpdateJPushMessageList(List<JPushMessage> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        // Replaces rows with the same key and inserts the rest, all in one transaction; an empty
        // or null list returns early.
        BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao().insertOrReplaceInTx(msgs);
    }

    /** 查找全部未读实体 */
    public static List<JPushMessage> findAll() {
        // Clearing the session cache makes the query build new objects from the table instead of
        // returning cached ones that may hold stale IS_READ values.
        BaseDBTool.INSTANCE.getDaoSession().clear();
        JPushMessageDao mJPushMessageDao = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao();
        // queryRaw appends this text to the DAO's SELECT, so the column names are the raw table
        // names.
        List<JPushMessage> messages = mJPushMessageDao.queryRaw("where IS_READ = ?", "0");
        return messages;
    }

    public static void deleteJPushMessageReaded() {
        JPushMessageDao mJPushMessageDao = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao();
        // Loads every read message and then deletes those entities in one transaction.
        List<JPushMessage> messages = mJPushMessageDao.queryRaw("where IS_READ = ?", "1");
        mJPushMessageDao.deleteInTx(messages);
    }

    public static void deleteJPushMessageReadedByCode(int code) {
        JPushMessageDao mJPushMessageDao = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao();
        // Deletes every message with this code, read or unread.
        List<JPushMessage> messages = mJPushMessageDao.queryRaw("where CODE = ? ", String.valueOf(code));
        mJPushMessageDao.deleteInTx(messages);
    }

    public static void deleteJPushMessageReadedByCode(int code, String userId) {
        JPushMessageDao mJPushMessageDao = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao();
        List<JPushMessage> messages = mJPushMessageDao.queryRaw("where CODE = ? and USER_ID = ? ",
                String.valueOf(code), userId);
        mJPushMessageDao.deleteInTx(messages);
    }

    public static List<JPushMessage> findAllByCode(int code) {
        BaseDBTool.INSTANCE.getDaoSession().clear();
        JPushMessageDao mJPushMessageDao = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao();
        // Unread messages of one code; the code is passed as a string parameter for the query.
        List<JPushMessage> messages = mJPushMessageDao.queryRaw("where CODE = ? and IS_READ = ? ", String.valueOf(code), "0");
        return messages;
    }

    public static void setJPushMessagesIsReadedByCodeAndUserId(int code, String userId) {
        JPushMessageDao mJPushMessageDao = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao();
        // Marks every message of this code and user as read, including ones already read, and
        // saves them in one transaction.
        List<JPushMessage> messages = mJPushMessageDao.queryRaw("where CODE = ? and USER_ID = ? ",
                String.valueOf(code), userId);
        for (JPushMessage message : messages) {
            message.setIsRead(1);
        }
        mJPushMessageDao.updateInTx(messages);
    }

    public static void setJPushMessagesIsReadedByCode(int code) {
        // Goes through findAllByCode, which clears the session and returns only unread messages,
        // so only those are updated here.
        List<JPushMessage> messages = findAllByCode(code);
        for (JPushMessage message : messages) {
            message.setIsRead(1);
        }
        JPushMessageDao mJPushMessageDao = BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao();
        mJPushMessageDao.updateInTx(messages);
    }

    /** 删除 */
    public static void delete(JPushMessage entity) {
        BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao().delete(entity);
    }

    /** 删除所有 */
    public static void deleteAll() {
        BaseDBTool.INSTANCE.getDaoSession().getJPushMessageDao().deleteAll();
    }
}
