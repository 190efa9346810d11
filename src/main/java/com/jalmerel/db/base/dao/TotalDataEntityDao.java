/*
 * Maps TotalDataEntity objects to rows of the TOTAL_DATA_ENTITY SQLite table for the greenDAO base
 * DAO, which calls these hooks during inserts, loads and updates. Each column has a fixed position
 * that must agree in four places: the Properties ordinal, the CREATE TABLE order, the 1-based bind
 * index in bindValues (ordinal + 1), and the cursor position relative to offset in the read
 * methods. The _id column is the key; it is read by readKey and getKey and filled back by
 * updateKeyAfterInsert. Every other column is nullable, and a Java null maps to SQL NULL in both
 * directions.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.TotalDataEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TOTAL_DATA_ENTITY".
*/
public class TotalDataEntityDao extends AbstractDao<TotalDataEntity, Long> {

    /**
     * Table name shared by the DDL below and by callers that build queries against this table.
     */
    public static final String TABLENAME = "TOTAL_DATA_ENTITY";

    /**
     * Properties of entity TotalDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key column "_id"; the true flag marks it as primary key, so it is the
         * column readKey and the load paths use to identify rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Calorie = new Property(1, Float.class, "calorie", false, "CALORIE");
        public final static Property StepNum = new Property(2, Integer.class, "stepNum", false, "STEP_NUM");
        public final static Property Mileage = new Property(3, Float.class, "mileage", false, "MILEAGE");
        public final static Property TodayStepNum = new Property(4, Integer.class, "todayStepNum", false, "TODAY_STEP_NUM");
        public final static Property ExerciseTime = new Property(5, Integer.class, "exerciseTime", false, "EXERCISE_TIME");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
    };


    public TotalDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the session so entities can be tied to the session that loaded them; the
     * single-argument form above has no session.
     */
    public TotalDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on an existing table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite assign the key when a null id is inserted;
        // updateKeyAfterInsert then copies that row id back.
        db.execSQL("CREATE TABLE " + constraint + "\"TOTAL_DATA_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CALORIE\" REAL," + // 1: calorie
                "\"STEP_NUM\" INTEGER," + // 2: stepNum
                "\"MILEAGE\" REAL," + // 3: mileage
                "\"TODAY_STEP_NUM\" INTEGER," + // 4: todayStepNum
                "\"EXERCISE_TIME\" INTEGER," + // 5: exerciseTime
                "\"USER_ID\" TEXT);"); // 6: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOTAL_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TotalDataEntity entity) {
        // The statement object is reused across rows, so old bindings must be cleared; any
        // parameter skipped below because its field is null then goes to SQLite as NULL rather
        // than the previous row's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound (NULL), which lets the AUTOINCREMENT column pick
        // the next key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float calorie = entity.getCalorie();
        if (calorie != null) {
            // Float is widened to double for binding; CALORIE is a REAL column.
            stmt.bindDouble(2, calorie);
        }
 
        Integer stepNum = entity.getStepNum();
        if (stepNum != null) {
            stmt.bindLong(3, stepNum);
        }
 
        Float mileage = entity.getMileage();
        if (mileage != null) {
            stmt.bindDouble(4, mileage);
        }
 
        Integer todayStepNum = entity.getTodayStepNum();
        if (todayStepNum != null) {
            stmt.bindLong(5, todayStepNum);
        }
 
        Integer exerciseTime = entity.getExerciseTime();
        if (exerciseTime != null) {
            stmt.bindLong(6, exerciseTime);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the entity's start offset; offset is non-zero when this
        // entity's columns follow other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TotalDataEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL cell becomes a null boxed field
        // instead of 0 from getFloat/getInt.
        TotalDataEntity entity = new TotalDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // calorie
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // stepNum
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // mileage
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // todayStepNum
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // exerciseTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TotalDataEntity entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCalorie(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setStepNum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMileage(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setTodayStepNum(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExerciseTime(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TotalDataEntity entity, long rowId) {
        // Stores the SQLite row id assigned on insert into the entity, so later update or delete
        // calls on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TotalDataEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO.
        return true;
    }
    
}
