/*
 * Maps GPSRunningRecordEntity objects to and from the GPSRUNNING_RECORD_ENTITY SQLite table
 * through greenDAO's AbstractDao, with the START_TIME text column as primary key. createTable and
 * dropTable manage the schema, bindValues writes the entity's eighteen fields into a prepared
 * statement, and the two readEntity methods build a new entity or refill an existing one from a
 * cursor row. Property ordinals, the column order in CREATE TABLE, bind positions (ordinal plus
 * one) and cursor offsets (offset plus ordinal) must all agree, so reordering one without the
 * others shifts values into the wrong columns. Nullable wrapper fields travel as SQL NULL both
 * ways, while startTime is bound and read with no null check.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.GPSRunningRecordEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GPSRUNNING_RECORD_ENTITY".
*/
public class GPSRunningRecordEntityDao extends AbstractDao<GPSRunningRecordEntity, String> {

    public static final String TABLENAME = "GPSRUNNING_RECORD_ENTITY";

    /**
     * Properties of entity GPSRunningRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. Only StartTime sets the primary-key flag, matching the PRIMARY KEY clause in
         * createTable.
         */
        public final static Property GpsRecordId = new Property(0, Integer.class, "gpsRecordId", false, "GPS_RECORD_ID");
        public final static Property StartTime = new Property(1, String.class, "startTime", true, "START_TIME");
        public final static Property ExerciseTime = new Property(2, Integer.class, "exerciseTime", false, "EXERCISE_TIME");
        public final static Property Mileage = new Property(3, Float.class, "mileage", false, "MILEAGE");
        public final static Property Calorie = new Property(4, Float.class, "calorie", false, "CALORIE");
        public final static Property AvgPace = new Property(5, Integer.class, "avgPace", false, "AVG_PACE");
        public final static Property AvgSpeed = new Property(6, Float.class, "avgSpeed", false, "AVG_SPEED");
        public final static Property IsUpdate = new Property(7, Integer.class, "isUpdate", false, "IS_UPDATE");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        public final static Property MapType = new Property(9, Integer.class, "mapType", false, "MAP_TYPE");
        public final static Property RunType = new Property(10, Integer.class, "runType", false, "RUN_TYPE");
        public final static Property SumDistanceInThisMonth = new Property(11, Float.class, "sumDistanceInThisMonth", false, "SUM_DISTANCE_IN_THIS_MONTH");
        public final static Property Year = new Property(12, Integer.class, "year", false, "YEAR");
        public final static Property Month = new Property(13, Integer.class, "month", false, "MONTH");
        public final static Property ShowTime = new Property(14, String.class, "showTime", false, "SHOW_TIME");
        /**
         * Declared Boolean, but stored in an INTEGER column: bindValues writes 1 or 0 and the
         * readers turn any non-zero value back into true.
         */
        public final static Property IsRunning = new Property(15, Boolean.class, "isRunning", false, "IS_RUNNING");
        public final static Property PreStartTime = new Property(16, String.class, "preStartTime", false, "PRE_START_TIME");
        public final static Property PreDuration = new Property(17, Integer.class, "preDuration", false, "PRE_DURATION");
    };


    public GPSRunningRecordEntityDao(DaoConfig config) {
        super(config);
    }
    
    public GPSRunningRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing table does nothing. With false, SQLite rejects the statement when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // START_TIME is the only NOT NULL column. Every other column accepts NULL, which matches
        // the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"GPSRUNNING_RECORD_ENTITY\" (" +
                "\"GPS_RECORD_ID\" INTEGER," + // 0: gpsRecordId
                "\"START_TIME\" TEXT PRIMARY KEY NOT NULL ," + // 1: startTime
                "\"EXERCISE_TIME\" INTEGER," + // 2: exerciseTime
                "\"MILEAGE\" REAL," + // 3: mileage
                "\"CALORIE\" REAL," + // 4: calorie
                "\"AVG_PACE\" INTEGER," + // 5: avgPace
                "\"AVG_SPEED\" REAL," + // 6: avgSpeed
                "\"IS_UPDATE\" INTEGER," + // 7: isUpdate
                "\"TYPE\" INTEGER," + // 8: type
                "\"MAP_TYPE\" INTEGER," + // 9: mapType
                "\"RUN_TYPE\" INTEGER," + // 10: runType
                "\"SUM_DISTANCE_IN_THIS_MONTH\" REAL," + // 11: sumDistanceInThisMonth
                "\"YEAR\" INTEGER," + // 12: year
                "\"MONTH\" INTEGER," + // 13: month
                "\"SHOW_TIME\" TEXT," + // 14: showTime
                "\"IS_RUNNING\" INTEGER," + // 15: isRunning
                "\"PRE_START_TIME\" TEXT," + // 16: preStartTime
                "\"PRE_DURATION\" INTEGER);"); // 17: preDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing. With true, the
        // drop is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPSRUNNING_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GPSRunningRecordEntity entity) {
        // The same statement can be bound again for later rows. A null field below is simply left
        // unbound, and it writes NULL only because this call first cleared every earlier value.
        // Without it, a null would keep the previous entity's value.
        stmt.clearBindings();
 
        Integer gpsRecordId = entity.getGpsRecordId();
        if (gpsRecordId != null) {
            // Bind positions are one-based: gpsRecordId, ordinal 0, goes to position 1, and every
            // later field uses its ordinal plus one.
            stmt.bindLong(1, gpsRecordId);
        }
        // Bound without a null check because START_TIME is the NOT NULL key. Android's bindString
        // rejects a null argument, so startTime must be set before the entity is written.
        stmt.bindString(2, entity.getStartTime());
 
        Integer exerciseTime = entity.getExerciseTime();
        if (exerciseTime != null) {
            stmt.bindLong(3, exerciseTime);
        }
 
        Float mileage = entity.getMileage();
        if (mileage != null) {
            // The Float is widened to double for the REAL column. The readers narrow it back with
            // getFloat.
            stmt.bindDouble(4, mileage);
        }
 
        Float calorie = entity.getCalorie();
        if (calorie != null) {
            stmt.bindDouble(5, calorie);
        }
 
        Integer avgPace = entity.getAvgPace();
        if (avgPace != null) {
            stmt.bindLong(6, avgPace);
        }
 
        Float avgSpeed = entity.getAvgSpeed();
        if (avgSpeed != null) {
            stmt.bindDouble(7, avgSpeed);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindLong(8, isUpdate);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
 
        Integer mapType = entity.getMapType();
        if (mapType != null) {
            stmt.bindLong(10, mapType);
        }
 
        Integer runType = entity.getRunType();
        if (runType != null) {
            stmt.bindLong(11, runType);
        }
 
        Float sumDistanceInThisMonth = entity.getSumDistanceInThisMonth();
        if (sumDistanceInThisMonth != null) {
            stmt.bindDouble(12, sumDistanceInThisMonth);
        }
 
        Integer year = entity.getYear();
        if (year != null) {
            stmt.bindLong(13, year);
        }
 
        Integer month = entity.getMonth();
        if (month != null) {
            stmt.bindLong(14, month);
        }
 
        String showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindString(15, showTime);
        }
 
        Boolean isRunning = entity.getIsRunning();
        if (isRunning != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(16, isRunning ? 1L: 0L);
        }
 
        String preStartTime = entity.getPreStartTime();
        if (preStartTime != null) {
            stmt.bindString(17, preStartTime);
        }
 
        Integer preDuration = entity.getPreDuration();
        if (preDuration != null) {
            stmt.bindLong(18, preDuration);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is START_TIME, the second column, so it sits at offset + 1. With offset 0 that
        // is column 1; with offset 5, where this entity's columns begin later in a wider row, it
        // is column 6.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public GPSRunningRecordEntity readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull before it is read, so a stored NULL comes
        // back as null instead of as a number. startTime is read directly because the column
        // cannot hold NULL.
        GPSRunningRecordEntity entity = new GPSRunningRecordEntity(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // gpsRecordId
            cursor.getString(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // exerciseTime
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // mileage
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // calorie
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // avgPace
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // avgSpeed
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isUpdate
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // mapType
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // runType
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // sumDistanceInThisMonth
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // year
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // month
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // showTime
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isRunning
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // preStartTime
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // preDuration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GPSRunningRecordEntity entity, int offset) {
        // Fills an existing instance in place, using the same column-to-field mapping as the
        // constructor-based readEntity above. The two must be kept in step.
        entity.setGpsRecordId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setStartTime(cursor.getString(offset + 1));
        entity.setExerciseTime(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMileage(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setCalorie(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setAvgPace(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAvgSpeed(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setIsUpdate(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMapType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setRunType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSumDistanceInThisMonth(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setYear(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setMonth(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setShowTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // getShort(...) != 0 turns a stored 1 into true and 0 into false. Any other non-zero value
        // also reads as true.
        entity.setIsRunning(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setPreStartTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPreDuration(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GPSRunningRecordEntity entity, long rowId) {
        // The SQLite rowId is ignored because the key is the START_TIME text, not the row id. The
        // key after insert is the same start time that bindValues wrote.
        return entity.getStartTime();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GPSRunningRecordEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getStartTime();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares that this entity has setters, which the in-place readEntity
        // overload needs in order to refresh an existing object.
        return true;
    }
    
}
