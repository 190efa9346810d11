/*
 * Maps MyDeviceDailyData objects to the MY_DEVICE_DAILY_DATA table through greenDAO's AbstractDao,
 * using a Long autoincrement id as the key. bindValues turns each non-null field into a statement
 * parameter. The readEntity methods either build a new entity or refill an existing one from a
 * cursor row, starting at a given column offset. Dates are stored as epoch milliseconds in an
 * INTEGER column. Properties, createTable, the bind indexes and the cursor offsets share one
 * column order that must stay aligned.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.MyDeviceDailyData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_DEVICE_DAILY_DATA".
*/
public class MyDeviceDailyDataDao extends AbstractDao<MyDeviceDailyData, Long> {

    public static final String TABLENAME = "MY_DEVICE_DAILY_DATA";

    /**
     * Properties of entity MyDeviceDailyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * DATE is declared INTEGER because the date is stored as the milliseconds from
         * Date.getTime(), not as text.
         */
        public final static Property Date = new Property(1, java.util.Date.class, "date", false, "DATE");
        public final static Property DeviceId = new Property(2, Integer.class, "deviceId", false, "DEVICE_ID");
        public final static Property UseTime = new Property(3, Integer.class, "useTime", false, "USE_TIME");
    };


    public MyDeviceDailyDataDao(DaoConfig config) {
        super(config);
    }
    
    public MyDeviceDailyDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "MY_DEVICE_DAILY_DATA"
        // (...). Running it against an existing table then does nothing instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_DEVICE_DAILY_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER," + // 1: date
                "\"DEVICE_ID\" INTEGER," + // 2: deviceId
                "\"USE_TIME\" INTEGER);"); // 3: useTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_DEVICE_DAILY_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyDeviceDailyData entity) {
        // Unbound parameters read as NULL, so clearing first keeps a null field from inheriting
        // the previous entity's value when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // A date 1000 ms past the epoch is stored as 1000 and read back with new
            // Date(cursor.getLong(...)), so the round trip keeps millisecond precision.
            stmt.bindLong(2, date.getTime());
        }
 
        Integer deviceId = entity.getDeviceId();
        if (deviceId != null) {
            // Integer values are widened to long for binding and read back with getInt, which
            // holds them because only int-sized values are written.
            stmt.bindLong(3, deviceId);
        }
 
        Integer useTime = entity.getUseTime();
        if (useTime != null) {
            stmt.bindLong(4, useTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyDeviceDailyData readEntity(Cursor cursor, int offset) {
        // Every column is tested with isNull first because the primitive getters cannot return
        // null; a NULL cell becomes a null field rather than a number or a Date built from one.
        MyDeviceDailyData entity = new MyDeviceDailyData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // date
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // useTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyDeviceDailyData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setUseTime(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyDeviceDailyData entity, long rowId) {
        // Writes the id that SQLite assigned back into the entity, so getKey returns it after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyDeviceDailyData entity) {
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
