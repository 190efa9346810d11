/*
 * Maps RunningGestureDetectionEntity objects to and from the RUNNING_GESTURE_DETECTION_ENTITY
 * table through AbstractDao, keyed by the START_TIME text column. The key is the ninth column:
 * ordinal 8, bind position 9, cursor offset + 8. createTable, bindValues, readKey and both
 * readEntity methods each hard-code that index alongside the nine integer columns, so any change
 * to column order must reach all of them together. Every column except START_TIME is a nullable
 * INTEGER mapped to an Integer wrapper.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.RunningGestureDetectionEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "RUNNING_GESTURE_DETECTION_ENTITY".
*/
public class RunningGestureDetectionEntityDao extends AbstractDao<RunningGestureDetectionEntity, String> {

    public static final String TABLENAME = "RUNNING_GESTURE_DETECTION_ENTITY";

    /**
     * Properties of entity RunningGestureDetectionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AvgBupin = new Property(0, Integer.class, "avgBupin", false, "AVG_BUPIN");
        public final static Property SumStepCount = new Property(1, Integer.class, "sumStepCount", false, "SUM_STEP_COUNT");
        public final static Property NepaqzyCount = new Property(2, Integer.class, "nepaqzyCount", false, "NEPAQZY_COUNT");
        public final static Property Normal = new Property(3, Integer.class, "normal", false, "NORMAL");
        public final static Property NgapaqzyCount = new Property(4, Integer.class, "ngapaqzyCount", false, "NGAPAQZY_COUNT");
        public final static Property ForefootCount = new Property(5, Integer.class, "forefootCount", false, "FOREFOOT_COUNT");
        public final static Property Zhongzu = new Property(6, Integer.class, "zhongzu", false, "ZHONGZU");
        public final static Property RearwardfootCount = new Property(7, Integer.class, "rearwardfootCount", false, "REARWARDFOOT_COUNT");
        /**
         * StartTime is the only property with the primary-key flag set. Its ordinal 8 fixes the
         * key's place in every read and bind below.
         */
        public final static Property StartTime = new Property(8, String.class, "startTime", true, "START_TIME");
        public final static Property UsedTime = new Property(9, Integer.class, "usedTime", false, "USED_TIME");
    };


    public RunningGestureDetectionEntityDao(DaoConfig config) {
        super(config);
    }
    
    public RunningGestureDetectionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again does nothing. With false, SQLite rejects
        // the statement when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order in this statement defines the cursor offsets used by readKey and
        // readEntity, and the positions used by bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"RUNNING_GESTURE_DETECTION_ENTITY\" (" +
                "\"AVG_BUPIN\" INTEGER," + // 0: avgBupin
                "\"SUM_STEP_COUNT\" INTEGER," + // 1: sumStepCount
                "\"NEPAQZY_COUNT\" INTEGER," + // 2: nepaqzyCount
                "\"NORMAL\" INTEGER," + // 3: normal
                "\"NGAPAQZY_COUNT\" INTEGER," + // 4: ngapaqzyCount
                "\"FOREFOOT_COUNT\" INTEGER," + // 5: forefootCount
                "\"ZHONGZU\" INTEGER," + // 6: zhongzu
                "\"REARWARDFOOT_COUNT\" INTEGER," + // 7: rearwardfootCount
                "\"START_TIME\" TEXT PRIMARY KEY NOT NULL ," + // 8: startTime
                "\"USED_TIME\" INTEGER);"); // 9: usedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op instead of an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUNNING_GESTURE_DETECTION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RunningGestureDetectionEntity entity) {
        // Clears values left from a previous use of the statement, so each null field skipped
        // below ends up as NULL.
        stmt.clearBindings();
 
        Integer avgBupin = entity.getAvgBupin();
        if (avgBupin != null) {
            // avgBupin, ordinal 0, binds to position 1. Each field binds to its ordinal plus one,
            // so the key at ordinal 8 goes to position 9.
            stmt.bindLong(1, avgBupin);
        }
 
        Integer sumStepCount = entity.getSumStepCount();
        if (sumStepCount != null) {
            stmt.bindLong(2, sumStepCount);
        }
 
        Integer nepaqzyCount = entity.getNepaqzyCount();
        if (nepaqzyCount != null) {
            stmt.bindLong(3, nepaqzyCount);
        }
 
        Integer normal = entity.getNormal();
        if (normal != null) {
            stmt.bindLong(4, normal);
        }
 
        Integer ngapaqzyCount = entity.getNgapaqzyCount();
        if (ngapaqzyCount != null) {
            stmt.bindLong(5, ngapaqzyCount);
        }
 
        Integer forefootCount = entity.getForefootCount();
        if (forefootCount != null) {
            stmt.bindLong(6, forefootCount);
        }
 
        Integer zhongzu = entity.getZhongzu();
        if (zhongzu != null) {
            stmt.bindLong(7, zhongzu);
        }
 
        Integer rearwardfootCount = entity.getRearwardfootCount();
        if (rearwardfootCount != null) {
            stmt.bindLong(8, rearwardfootCount);
        }
        // Bound with no null check because START_TIME is NOT NULL. Android's bindString rejects
        // null, so startTime must be set before writing.
        stmt.bindString(9, entity.getStartTime());
 
        Integer usedTime = entity.getUsedTime();
        if (usedTime != null) {
            stmt.bindLong(10, usedTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // START_TIME is column 8 relative to offset: offset 0 reads column 8, and offset 3 reads
        // column 11.
        return cursor.getString(offset + 8);
    }    

    /** @inheritdoc */
    @Override
    public RunningGestureDetectionEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so a stored NULL stays null. startTime at
        // offset + 8 is read directly since it cannot be NULL.
        RunningGestureDetectionEntity entity = new RunningGestureDetectionEntity(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // avgBupin
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // sumStepCount
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // nepaqzyCount
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // normal
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // ngapaqzyCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // forefootCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // zhongzu
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // rearwardfootCount
            cursor.getString(offset + 8), // startTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // usedTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RunningGestureDetectionEntity entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor-based
        // readEntity above.
        entity.setAvgBupin(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setSumStepCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNepaqzyCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNormal(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNgapaqzyCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setForefootCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setZhongzu(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRearwardfootCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStartTime(cursor.getString(offset + 8));
        entity.setUsedTime(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RunningGestureDetectionEntity entity, long rowId) {
        // rowId is not used, because the key is the START_TIME string already stored on the
        // entity.
        return entity.getStartTime();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RunningGestureDetectionEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getStartTime();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true declares the entity mutable through setters, which the in-place readEntity overload
        // uses to refresh an existing object.
        return true;
    }
    
}
