/*
 * Maps DayPlanData objects to rows of the DAY_PLAN_DATA SQLite table for the greenDAO AbstractDao
 * base class, which calls these methods during inserts, loads and queries. The key is the entity's
 * Date, stored as epoch milliseconds, so a row stands for one exact millisecond value. bindValues
 * writes an entity into a statement, and readKey and both readEntity methods read it back at a
 * cursor offset. All of them rely on the column order fixed in createTable.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.DayPlanData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DAY_PLAN_DATA".
*/
public class DayPlanDataDao extends AbstractDao<DayPlanData, Long> {

    public static final String TABLENAME = "DAY_PLAN_DATA";

    /**
     * Properties of entity DayPlanData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag must agree with the column order in createTable and
         * with the offsets used when binding and reading.
         */
        public final static Property Date = new Property(0, java.util.Date.class, "date", true, "DATE");
        public final static Property PlanStepNum = new Property(1, Integer.class, "planStepNum", false, "PLAN_STEP_NUM");
    };


    public DayPlanDataDao(DaoConfig config) {
        super(config);
    }
    
    public DayPlanDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call run against a database that already has the table without
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DAY_PLAN_DATA\" (" + //
                "\"DATE\" INTEGER PRIMARY KEY NOT NULL ," + // 0: date
                "\"PLAN_STEP_NUM\" INTEGER);"); // 1: planStepNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY_PLAN_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DayPlanData entity) {
        stmt.clearBindings();
 
        // The date is dereferenced without a null check, so it must be set before insert or
        // update; a date of 86400000 ms binds the key 86400000.
        stmt.bindLong(1, entity.getDate().getTime());
 
        Integer planStepNum = entity.getPlanStepNum();
        if (planStepNum != null) {
            stmt.bindLong(2, planStepNum);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DayPlanData readEntity(Cursor cursor, int offset) {
        DayPlanData entity = new DayPlanData( //
            new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // planStepNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DayPlanData entity, int offset) {
        entity.setDate(new java.util.Date(cursor.getLong(offset + 0)));
        entity.setPlanStepNum(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DayPlanData entity, long rowId) {
        // DATE is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so the key
        // comes straight from the date and rowId adds nothing new.
        return entity.getDate().getTime();
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DayPlanData entity) {
        if(entity != null) {
            return entity.getDate() == null ? null : entity.getDate().getTime();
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
