/*
 * Maps DayDeviceData objects to rows of the DAY_DEVICE_DATA table, keyed by a date stored as epoch
 * milliseconds. Four things must stay in step: the Properties ordinals, the column order in
 * createTable, the bind indexes in bindValues (ordinal plus one) and the cursor positions in both
 * readEntity methods (offset plus ordinal). For example, Cal is ordinal 3, bound at index 4 and
 * read from offset + 3. Every column except the key may be NULL, and the writers and readers keep
 * it null rather than turning it into zero. getKey and updateKeyAfterInsert both derive the key
 * from the date, not from the insert's row id.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.DayDeviceData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DAY_DEVICE_DATA".
*/
public class DayDeviceDataDao extends AbstractDao<DayDeviceData, Long> {

    public static final String TABLENAME = "DAY_DEVICE_DATA";

    /**
     * Properties of entity DayDeviceData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; the other ordinals give each column's cursor position
         * relative to offset.
         */
        public final static Property Date = new Property(0, java.util.Date.class, "date", true, "DATE");
        public final static Property Record_date = new Property(1, String.class, "record_date", false, "RECORD_DATE");
        public final static Property Step_num = new Property(2, Integer.class, "step_num", false, "STEP_NUM");
        public final static Property Cal = new Property(3, Float.class, "cal", false, "CAL");
        public final static Property Distance = new Property(4, Float.class, "distance", false, "DISTANCE");
        public final static Property Run_duration = new Property(5, Integer.class, "run_duration", false, "RUN_DURATION");
        public final static Property Plan_step_num = new Property(6, Integer.class, "plan_step_num", false, "PLAN_STEP_NUM");
        public final static Property Times_data = new Property(7, String.class, "times_data", false, "TIMES_DATA");
        public final static Property Quater_data = new Property(8, String.class, "quater_data", false, "QUATER_DATA");
        public final static Property Gps_data = new Property(9, String.class, "gps_data", false, "GPS_DATA");
    };


    public DayDeviceDataDao(DaoConfig config) {
        super(config);
    }
    
    public DayDeviceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the row id.
        // Rows are therefore stored by their millisecond value, and two entities with the same
        // millisecond conflict on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_DEVICE_DATA\" (" + //
                "\"DATE\" INTEGER PRIMARY KEY NOT NULL ," + // 0: date
                "\"RECORD_DATE\" TEXT," + // 1: record_date
                "\"STEP_NUM\" INTEGER," + // 2: step_num
                "\"CAL\" REAL," + // 3: cal
                "\"DISTANCE\" REAL," + // 4: distance
                "\"RUN_DURATION\" INTEGER," + // 5: run_duration
                "\"PLAN_STEP_NUM\" INTEGER," + // 6: plan_step_num
                "\"TIMES_DATA\" TEXT," + // 7: times_data
                "\"QUATER_DATA\" TEXT," + // 8: quater_data
                "\"GPS_DATA\" TEXT);"); // 9: gps_data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_DEVICE_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DayDeviceData entity) {
        // The statement is reused across entities, and clearing resets all ten parameters to NULL.
        // Null fields below are simply not bound, so without this they would keep the previous
        // entity's value.
        stmt.clearBindings();
 
        // The date must be non-null here. getTime() turns it into epoch milliseconds; for example,
        // a date 1,000 ms after the epoch binds 1000.
        stmt.bindLong(1, entity.getDate().getTime());
 
        String record_date = entity.getRecord_date();
        if (record_date != null) {
            stmt.bindString(2, record_date);
        }
 
        Integer step_num = entity.getStep_num();
        if (step_num != null) {
            stmt.bindLong(3, step_num);
        }
 
        Float cal = entity.getCal();
        if (cal != null) {
            // The Float widens to double for binding and is read back with getFloat, so values
            // round-trip at float precision.
            stmt.bindDouble(4, cal);
        }
 
        Float distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(5, distance);
        }
 
        Integer run_duration = entity.getRun_duration();
        if (run_duration != null) {
            stmt.bindLong(6, run_duration);
        }
 
        Integer plan_step_num = entity.getPlan_step_num();
        if (plan_step_num != null) {
            stmt.bindLong(7, plan_step_num);
        }
 
        String times_data = entity.getTimes_data();
        if (times_data != null) {
            stmt.bindString(8, times_data);
        }
 
        String quater_data = entity.getQuater_data();
        if (quater_data != null) {
            stmt.bindString(9, quater_data);
        }
 
        String gps_data = entity.getGps_data();
        if (gps_data != null) {
            stmt.bindString(10, gps_data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block. In a query that places these
        // columns after 3 others, it is read at position 3.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DayDeviceData readEntity(Cursor cursor, int offset) {
        // isNull is checked first because the typed getters do not report a NULL column. Without
        // that check, a NULL STEP_NUM would come back as a number instead of null.
        DayDeviceData entity = new DayDeviceData( //
            new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // record_date
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // step_num
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // cal
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // distance
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // run_duration
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // plan_step_num
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // times_data
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // quater_data
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // gps_data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DayDeviceData entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the constructor
        // form above. Every field is overwritten, including those whose column is NULL in the row.
        entity.setDate(new java.util.Date(cursor.getLong(offset + 0)));
        entity.setRecord_date(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStep_num(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCal(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setDistance(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setRun_duration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPlan_step_num(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTimes_data(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQuater_data(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGps_data(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DayDeviceData entity, long rowId) {
        // rowId is not used. Because DATE is the row id alias, the key is already the date's
        // milliseconds, and it is taken from the entity.
        return entity.getDate().getTime();
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DayDeviceData entity) {
        // Unlike bindValues, this tolerates a null entity or a null date and returns null, so
        // callers can ask for the key of an object that has no date yet.
        if(entity != null) {
            return entity.getDate() == null ? null : entity.getDate().getTime();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write changes to existing rows by key, which works
        // because every row has its DATE key.
        return true;
    }
    
}
