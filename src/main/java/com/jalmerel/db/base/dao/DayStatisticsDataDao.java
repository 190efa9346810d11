/*
 * Maps DayStatisticsData objects to DAY_STATISTICS_DATA rows for the greenDAO base class, keyed by
 * the entity's Date in epoch milliseconds so each row covers one exact millisecond value. The four
 * measurement columns are all nullable. bindValues leaves a null field unbound, and both
 * readEntity methods turn SQL NULL back into null, so a partly filled record keeps its nulls
 * through a save and load. Every method reads or binds by the column positions fixed in
 * createTable and the Properties ordinals.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.DayStatisticsData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DAY_STATISTICS_DATA".
*/
public class DayStatisticsDataDao extends AbstractDao<DayStatisticsData, Long> {

    public static final String TABLENAME = "DAY_STATISTICS_DATA";

    /**
     * Properties of entity DayStatisticsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Date = new Property(0, java.util.Date.class, "date", true, "DATE");
        public final static Property StepNum = new Property(1, Integer.class, "stepNum", false, "STEP_NUM");
        /**
         * Calorie and distance are Float fields stored in REAL columns, so they pass through
         * double on the way in and float on the way out.
         */
        public final static Property Calorie = new Property(2, Float.class, "calorie", false, "CALORIE");
        public final static Property Distance = new Property(3, Float.class, "distance", false, "DISTANCE");
        public final static Property RunDuration = new Property(4, Integer.class, "runDuration", false, "RUN_DURATION");
    };


    public DayStatisticsDataDao(DaoConfig config) {
        super(config);
    }
    
    public DayStatisticsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_STATISTICS_DATA\" (" + //
                "\"DATE\" INTEGER PRIMARY KEY NOT NULL ," + // 0: date
                "\"STEP_NUM\" INTEGER," + // 1: stepNum
                "\"CALORIE\" REAL," + // 2: calorie
                "\"DISTANCE\" REAL," + // 3: distance
                "\"RUN_DURATION\" INTEGER);"); // 4: runDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_STATISTICS_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DayStatisticsData entity) {
        // Clearing first matters because the statement is reused; without it, a value bound for a
        // previous entity would stay in any slot this entity leaves null.
        stmt.clearBindings();
 
        // The date has no null check and must be set before saving; its millisecond value is the
        // row key.
        stmt.bindLong(1, entity.getDate().getTime());
 
        Integer stepNum = entity.getStepNum();
        if (stepNum != null) {
            stmt.bindLong(2, stepNum);
        }
 
        Float calorie = entity.getCalorie();
        if (calorie != null) {
            // Widening to double keeps the float's exact value, so 0.1f is stored as
            // 0.10000000149011612 and getFloat returns 0.1f again.
            stmt.bindDouble(3, calorie);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(4, distance);
        }
 
        Integer runDuration = entity.getRunDuration();
        if (runDuration != null) {
            stmt.bindLong(5, runDuration);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DayStatisticsData readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first because getInt and getFloat return
        // primitives and cannot report a missing value.
        DayStatisticsData entity = new DayStatisticsData( //
            new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // stepNum
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // calorie
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // distance
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // runDuration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DayStatisticsData entity, int offset) {
        entity.setDate(new java.util.Date(cursor.getLong(offset + 0)));
        entity.setStepNum(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCalorie(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setDistance(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setRunDuration(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DayStatisticsData entity, long rowId) {
        // Because DATE is an INTEGER PRIMARY KEY, it aliases SQLite's row id, so the date's
        // milliseconds are returned as the key and the entity is left unchanged.
        return entity.getDate().getTime();
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DayStatisticsData entity) {
        if(entity != null) {
            return entity.getDate() == null ? null : entity.getDate().getTime();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities have setters, so it may refill an
        // existing instance through the three-argument readEntity.
        return true;
    }
    
}
