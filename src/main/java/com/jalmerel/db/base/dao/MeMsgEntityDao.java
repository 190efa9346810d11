/*
 * Maps MeMsgEntity objects to rows of the ME_MSG_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a Long autoincrement id. createTable and dropTable manage the schema,
 * bindValues writes an entity into an insert or update statement, and the readKey and readEntity
 * methods read it back from a cursor. Properties, the CREATE TABLE text, the bind indexes and the
 * cursor offsets all address columns by position, so they must keep the same order.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.MeMsgEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ME_MSG_ENTITY".
*/
public class MeMsgEntityDao extends AbstractDao<MeMsgEntity, Long> {

    public static final String TABLENAME = "ME_MSG_ENTITY";

    /**
     * Properties of entity MeMsgEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each bind index is the ordinal plus one and each cursor
         * column is offset plus the ordinal, so USER_ID at ordinal 1 binds at 2 and is read at
         * offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
    };


    public MeMsgEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MeMsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ME_MSG_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT);"); // 1: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ME_MSG_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MeMsgEntity entity) {
        // Clearing first means a null field is written as SQL NULL, not as a value left over from
        // the previous entity that used this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the autoincrement column lets SQLite pick the row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MeMsgEntity readEntity(Cursor cursor, int offset) {
        MeMsgEntity entity = new MeMsgEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MeMsgEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MeMsgEntity entity, long rowId) {
        // Copies the new row id into the entity: an insert with a null id that yields rowId 12
        // leaves getId() returning 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MeMsgEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
