/*
 * Maps SyncTimeEntity objects to rows of the SYNC_TIME_ENTITY table through greenDAO. createTable
 * and dropTable manage the schema, and bindValues writes an entity into a prepared statement.
 * readKey and the two readEntity methods turn a cursor row back into a key or an entity. All of
 * them rely on one column order (id, stepNum, syncTime, syncTime_min), so the Properties ordinals,
 * the CREATE TABLE columns, the bind positions (ordinal plus one) and the cursor offsets must
 * change together.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.SyncTimeEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYNC_TIME_ENTITY".
*/
public class SyncTimeEntityDao extends AbstractDao<SyncTimeEntity, Long> {

    public static final String TABLENAME = "SYNC_TIME_ENTITY";

    /**
     * Properties of entity SyncTimeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StepNum = new Property(1, Integer.class, "stepNum", false, "STEP_NUM");
        public final static Property SyncTime = new Property(2, Long.class, "syncTime", false, "SYNC_TIME");
        /**
         * Ordinal 3 is bound at position 4 in bindValues and read from offset+3.
         */
        public final static Property SyncTime_min = new Property(3, Long.class, "syncTime_min", false, "SYNC_TIME_MIN");
    };


    public SyncTimeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SyncTimeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert with no id bound gets a
        // generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"SYNC_TIME_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STEP_NUM\" INTEGER," + // 1: stepNum
                "\"SYNC_TIME\" INTEGER," + // 2: syncTime
                "\"SYNC_TIME_MIN\" INTEGER);"); // 3: syncTime_min
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYNC_TIME_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SyncTimeEntity entity) {
        // Clearing first makes each null field below end up as SQL NULL, rather than keeping a
        // value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer stepNum = entity.getStepNum();
        if (stepNum != null) {
            stmt.bindLong(2, stepNum);
        }
 
        Long syncTime = entity.getSyncTime();
        if (syncTime != null) {
            stmt.bindLong(3, syncTime);
        }
 
        Long syncTime_min = entity.getSyncTime_min();
        if (syncTime_min != null) {
            stmt.bindLong(4, syncTime_min);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; a NULL key comes back as
        // null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SyncTimeEntity readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getLong and getInt turn NULL into 0; with offset 2,
        // syncTime is read from cursor column 4.
        SyncTimeEntity entity = new SyncTimeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // stepNum
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // syncTime
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // syncTime_min
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncTimeEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStepNum(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSyncTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSyncTime_min(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SyncTimeEntity entity, long rowId) {
        // rowId is the value SQLite gave the new row, which equals _id, so it is stored back on
        // the entity for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SyncTimeEntity entity) {
        // A null entity yields a null key instead of an exception.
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
