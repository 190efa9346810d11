/*
 * Maps JoinGroupWaitAcceptEntity objects to the JOIN_GROUP_WAIT_ACCEPT_ENTITY table through
 * greenDAO's AbstractDao: an auto-incremented _id key plus three TEXT columns, groupId, time and
 * message. The time is kept as text exactly as the entity supplies it, so the table does no date
 * handling. The Property ordinals, the CREATE TABLE order, the bind indexes (ordinal plus one) and
 * the readEntity offsets must stay aligned. After an insert, updateKeyAfterInsert stores the new
 * id in the entity, and getKey then returns it.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.JoinGroupWaitAcceptEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "JOIN_GROUP_WAIT_ACCEPT_ENTITY".
*/
public class JoinGroupWaitAcceptEntityDao extends AbstractDao<JoinGroupWaitAcceptEntity, Long> {

    public static final String TABLENAME = "JOIN_GROUP_WAIT_ACCEPT_ENTITY";

    /**
     * Properties of entity JoinGroupWaitAcceptEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the column order in createTable; only Id is the key, mapped to
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
    };


    public JoinGroupWaitAcceptEntityDao(DaoConfig config) {
        super(config);
    }
    
    public JoinGroupWaitAcceptEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true makes repeated creation a no-op; false makes SQLite fail when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT gives each insert with an unbound id a fresh row id that is not reused
        // after deletes. TIME is TEXT, so sorting by it compares strings.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_GROUP_WAIT_ACCEPT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"TIME\" TEXT," + // 2: time
                "\"MESSAGE\" TEXT);"); // 3: message
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_GROUP_WAIT_ACCEPT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, JoinGroupWaitAcceptEntity entity) {
        // Clearing is needed because the statement is reused; a null field skipped below would
        // otherwise keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite picks the key on insert; bind indexes are
            // 1-based.
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String time = entity.getTime();
        if (time != null) {
            // The time string goes to index 3 (ordinal 2) without conversion.
            stmt.bindString(3, time);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 0 the key is column 0; with offset 2 it is column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public JoinGroupWaitAcceptEntity readEntity(Cursor cursor, int offset) {
        // NULL columns are checked first and become null. With offset 4, for example, message is
        // read from column 7.
        JoinGroupWaitAcceptEntity entity = new JoinGroupWaitAcceptEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // message
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JoinGroupWaitAcceptEntity entity, int offset) {
        // Refreshes an existing instance, setting each field to null where its column is NULL so
        // no old value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(JoinGroupWaitAcceptEntity entity, long rowId) {
        // rowId is the id SQLite reported for the insert; storing it lets later updates, deletes
        // and getKey find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(JoinGroupWaitAcceptEntity entity) {
        // Null for a null entity and for one not yet inserted.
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
