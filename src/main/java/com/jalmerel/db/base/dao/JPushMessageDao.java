/*
 * Persists JPushMessage objects in the JPUSH_MESSAGE table through greenDAO's AbstractDao, with
 * eleven nullable data columns next to an auto-incremented _id key. Two columns are INTEGER (code
 * and isRead) and the rest, timestamp included, are TEXT, so the timestamp is stored as given and
 * never parsed. The twelve Property ordinals, the CREATE TABLE order, the bind indexes from 1 to
 * 12 and the cursor offsets from offset to offset + 11 describe one layout that must be changed in
 * all places at once. An insert fills the entity's id through updateKeyAfterInsert, and getKey
 * reads it back.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.JPushMessage;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "JPUSH_MESSAGE".
*/
public class JPushMessageDao extends AbstractDao<JPushMessage, Long> {

    public static final String TABLENAME = "JPUSH_MESSAGE";

    /**
     * Properties of entity JPushMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run from 0 to 11 in the same order as the columns; Id alone is the key and maps
         * to "_id". Query builders use these Property objects as column references.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Code = new Property(2, Integer.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Msg = new Property(4, String.class, "msg", false, "MSG");
        public final static Property Timestamp = new Property(5, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property IsRead = new Property(6, Integer.class, "isRead", false, "IS_READ");
        public final static Property UserId = new Property(7, String.class, "userId", false, "USER_ID");
        public final static Property FromUserId = new Property(8, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property GroupId = new Property(9, String.class, "groupId", false, "GROUP_ID");
        public final static Property ImageUrl = new Property(10, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property JumpUrl = new Property(11, String.class, "jumpUrl", false, "JUMP_URL");
    };


    public JPushMessageDao(DaoConfig config) {
        super(config);
    }
    
    public JPushMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true leaves an existing table as it is; false makes SQLite raise an error if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT on _id, an insert with no id bound receives a new row id, and ids
        // freed by deletes are not reused. TIMESTAMP is declared TEXT, so ordering by it compares
        // strings, not times.
        db.execSQL("CREATE TABLE " + constraint + "\"JPUSH_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"CODE\" INTEGER," + // 2: code
                "\"NAME\" TEXT," + // 3: name
                "\"MSG\" TEXT," + // 4: msg
                "\"TIMESTAMP\" TEXT," + // 5: timestamp
                "\"IS_READ\" INTEGER," + // 6: isRead
                "\"USER_ID\" TEXT," + // 7: userId
                "\"FROM_USER_ID\" TEXT," + // 8: fromUserId
                "\"GROUP_ID\" TEXT," + // 9: groupId
                "\"IMAGE_URL\" TEXT," + // 10: imageUrl
                "\"JUMP_URL\" TEXT);"); // 11: jumpUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With false, dropping a missing table is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JPUSH_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, JPushMessage entity) {
        // The statement is shared across entities; clearing it is what turns each skipped null
        // field into NULL rather than the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        Integer code = entity.getCode();
        if (code != null) {
            // The Integer code is widened to long because integers are bound as long; ordinal 2
            // uses index 3.
            stmt.bindLong(3, code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(5, msg);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // The timestamp string is bound unchanged into the TEXT column.
            stmt.bindString(6, timestamp);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            // isRead is an Integer stored as a plain INTEGER, so whatever number the entity holds
            // is saved; it is bound at index 7 for ordinal 6.
            stmt.bindLong(7, isRead);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(9, fromUserId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(10, groupId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(11, imageUrl);
        }
 
        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            // The last column: ordinal 11 and bind index 12, the highest index this statement
            // uses.
            stmt.bindString(12, jumpUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; for example, with offset 5 it is column
        // 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JPushMessage readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so NULL becomes null instead of a value
        // chosen by the cursor implementation. Example: with offset 0, jumpUrl is column 11; with
        // offset 3 it is column 14.
        JPushMessage entity = new JPushMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isRead
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fromUserId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // groupId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // imageUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // jumpUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JPushMessage entity, int offset) {
        // Refreshes all twelve fields of an existing instance, writing null for NULL columns so
        // nothing from its previous state is left.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimestamp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRead(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFromUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImageUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJumpUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(JPushMessage entity, long rowId) {
        // Stores the id SQLite reported for the insert, so the message can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(JPushMessage entity) {
        // A message that was never saved has a null id and gives null here, as a null entity does.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks the entity type as changeable in place, matching the setters used after insert and
        // on refresh.
        return true;
    }
    
}
