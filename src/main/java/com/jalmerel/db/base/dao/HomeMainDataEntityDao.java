/*
 * Maps HomeMainDataEntity objects to the HOME_MAIN_DATA_ENTITY table for greenDAO's AbstractDao,
 * which drives the generic persistence work through the overrides here. There are three Float
 * fields stored in REAL columns and two Integer fields stored in INTEGER columns, next to an
 * auto-incremented _id key. The Property ordinals, the CREATE TABLE column order, the bind indexes
 * (ordinal plus one) and the readEntity offsets all describe the same layout and must change
 * together. A null field becomes SQL NULL and is read back as null.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.HomeMainDataEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HOME_MAIN_DATA_ENTITY".
*/
public class HomeMainDataEntityDao extends AbstractDao<HomeMainDataEntity, Long> {

    public static final String TABLENAME = "HOME_MAIN_DATA_ENTITY";

    /**
     * Properties of entity HomeMainDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 5 match the column order in createTable; Id is the only key and maps
         * to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TotalMileage = new Property(1, Float.class, "totalMileage", false, "TOTAL_MILEAGE");
        public final static Property LastMileage = new Property(2, Float.class, "lastMileage", false, "LAST_MILEAGE");
        public final static Property LastExerciseTime = new Property(3, Integer.class, "lastExerciseTime", false, "LAST_EXERCISE_TIME");
        public final static Property LastCalorie = new Property(4, Float.class, "lastCalorie", false, "LAST_CALORIE");
        public final static Property TotalCnt = new Property(5, Integer.class, "totalCnt", false, "TOTAL_CNT");
    };


    public HomeMainDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    public HomeMainDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, an existing table is left as it is; with false, creating it again is an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means that inserting an entity with a null id gets a new row id, and ids
        // of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_MAIN_DATA_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOTAL_MILEAGE\" REAL," + // 1: totalMileage
                "\"LAST_MILEAGE\" REAL," + // 2: lastMileage
                "\"LAST_EXERCISE_TIME\" INTEGER," + // 3: lastExerciseTime
                "\"LAST_CALORIE\" REAL," + // 4: lastCalorie
                "\"TOTAL_CNT\" INTEGER);"); // 5: totalCnt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_MAIN_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HomeMainDataEntity entity) {
        // The statement is reused between entities, so clearing it first turns any field left
        // unbound below into NULL instead of a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float totalMileage = entity.getTotalMileage();
        if (totalMileage != null) {
            // The float is widened to double for the REAL column. Reading it back with getFloat
            // returns the same float, since float to double to float is exact; for example, 2.5f
            // is stored as 2.5 and read back as 2.5f.
            stmt.bindDouble(2, totalMileage);
        }
 
        Float lastMileage = entity.getLastMileage();
        if (lastMileage != null) {
            stmt.bindDouble(3, lastMileage);
        }
 
        Integer lastExerciseTime = entity.getLastExerciseTime();
        if (lastExerciseTime != null) {
            // The Integer is widened to long, since integers are bound as long; ordinal 3 uses
            // index 4.
            stmt.bindLong(4, lastExerciseTime);
        }
 
        Float lastCalorie = entity.getLastCalorie();
        if (lastCalorie != null) {
            stmt.bindDouble(5, lastCalorie);
        }
 
        Integer totalCnt = entity.getTotalCnt();
        if (totalCnt != null) {
            stmt.bindLong(6, totalCnt);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first of this entity's columns; for example, with offset 6 it is
        // read from column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HomeMainDataEntity readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL mileage or count becomes null rather
        // than a value chosen by the cursor implementation. With offset 0, totalCnt comes from
        // column 5.
        HomeMainDataEntity entity = new HomeMainDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // totalMileage
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // lastMileage
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // lastExerciseTime
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // lastCalorie
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // totalCnt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HomeMainDataEntity entity, int offset) {
        // Refreshes an existing instance field by field from the row, writing null for NULL
        // columns so no old value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTotalMileage(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setLastMileage(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setLastExerciseTime(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLastCalorie(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setTotalCnt(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HomeMainDataEntity entity, long rowId) {
        // Stores the id SQLite assigned on insert, so later updates and deletes can address the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HomeMainDataEntity entity) {
        // An entity that was never inserted still has a null id, so it yields null here, as a null
        // entity does.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks the entity type as changeable in place, matching the setters used by
        // updateKeyAfterInsert and the refreshing readEntity.
        return true;
    }
    
}
