/*
 * Maps ProfessionalPlanOfDayEntity objects to rows of one SQLite table through greenDAO's
 * AbstractDao, which calls these overrides when it inserts, updates, loads or looks up rows.
 * Properties gives each of the fourteen columns an ordinal. That ordinal fixes the column's place
 * in the CREATE TABLE list and its cursor offset in both readEntity methods, and ordinal plus one
 * is its parameter index in bindValues, so all four must change together. createTable has to run
 * before any insert or query. The nullable Long id is the key, and updateKeyAfterInsert fills it
 * in after an insert.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PROFESSIONAL_PLAN_OF_DAY_ENTITY".
*/
public class ProfessionalPlanOfDayEntityDao extends AbstractDao<ProfessionalPlanOfDayEntity, Long> {

    /**
     * Table name greenDAO uses when it builds statements; it has to equal the quoted name in
     * createTable and dropTable, or those statements would reach a different table.
     */
    public static final String TABLENAME = "PROFESSIONAL_PLAN_OF_DAY_ENTITY";

    /**
     * Properties of entity ProfessionalPlanOfDayEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key; its column is "_id", so readKey
         * and both readEntity methods read it at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LevelStatus = new Property(1, String.class, "levelStatus", false, "LEVEL_STATUS");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        /**
         * Year through StatusOfGetFailure are Integer properties in INTEGER columns; bindValues
         * widens them with bindLong and readEntity reads them back with cursor.getInt.
         */
        public final static Property Year = new Property(4, Integer.class, "year", false, "YEAR");
        public final static Property Month = new Property(5, Integer.class, "month", false, "MONTH");
        public final static Property DayOfMonth = new Property(6, Integer.class, "dayOfMonth", false, "DAY_OF_MONTH");
        public final static Property Day = new Property(7, Integer.class, "day", false, "DAY");
        public final static Property Points = new Property(8, Integer.class, "points", false, "POINTS");
        public final static Property StatusOfMission = new Property(9, Integer.class, "statusOfMission", false, "STATUS_OF_MISSION");
        public final static Property StatusOfType = new Property(10, Integer.class, "statusOfType", false, "STATUS_OF_TYPE");
        public final static Property StatusOfGetFailure = new Property(11, Integer.class, "statusOfGetFailure", false, "STATUS_OF_GET_FAILURE");
        /**
         * Both list properties are plain TEXT columns, and this DAO writes and reads them as
         * single String values without changing them.
         */
        public final static Property TargetDataList = new Property(12, String.class, "targetDataList", false, "TARGET_DATA_LIST");
        public final static Property TargetContentList = new Property(13, String.class, "targetContentList", false, "TARGET_CONTENT_LIST");
    };


    public ProfessionalPlanOfDayEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ProfessionalPlanOfDayEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a call on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals, because rows are read by
        // position: TARGET_CONTENT_LIST is the 14th column and is read at offset + 13.
        // AUTOINCREMENT on _id keeps SQLite from reusing the rowid of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"PROFESSIONAL_PLAN_OF_DAY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LEVEL_STATUS\" TEXT," + // 1: levelStatus
                "\"NAME\" TEXT," + // 2: name
                "\"DATE\" TEXT," + // 3: date
                "\"YEAR\" INTEGER," + // 4: year
                "\"MONTH\" INTEGER," + // 5: month
                "\"DAY_OF_MONTH\" INTEGER," + // 6: dayOfMonth
                "\"DAY\" INTEGER," + // 7: day
                "\"POINTS\" INTEGER," + // 8: points
                "\"STATUS_OF_MISSION\" INTEGER," + // 9: statusOfMission
                "\"STATUS_OF_TYPE\" INTEGER," + // 10: statusOfType
                "\"STATUS_OF_GET_FAILURE\" INTEGER," + // 11: statusOfGetFailure
                "\"TARGET_DATA_LIST\" TEXT," + // 12: targetDataList
                "\"TARGET_CONTENT_LIST\" TEXT);"); // 13: targetContentList
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; the table's
        // rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROFESSIONAL_PLAN_OF_DAY_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ProfessionalPlanOfDayEntity entity) {
        // The same statement is reused for many entities, and null fields below are skipped rather
        // than bound. Clearing first turns every skipped parameter into NULL. Without it, if one
        // entity had name "A" and the next had name null, the second row would also get "A".
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite picks the next rowid, which
        // updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // SQLite parameters are 1-based, so each index is the property ordinal plus one:
        // levelStatus has ordinal 1 and is bound at 2.
        String levelStatus = entity.getLevelStatus();
        if (levelStatus != null) {
            stmt.bindString(2, levelStatus);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        // Integer values go through bindLong; an int widens to long without loss.
        Integer year = entity.getYear();
        if (year != null) {
            stmt.bindLong(5, year);
        }
 
        Integer month = entity.getMonth();
        if (month != null) {
            stmt.bindLong(6, month);
        }
 
        Integer dayOfMonth = entity.getDayOfMonth();
        if (dayOfMonth != null) {
            stmt.bindLong(7, dayOfMonth);
        }
 
        Integer day = entity.getDay();
        if (day != null) {
            stmt.bindLong(8, day);
        }
 
        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(9, points);
        }
 
        Integer statusOfMission = entity.getStatusOfMission();
        if (statusOfMission != null) {
            stmt.bindLong(10, statusOfMission);
        }
 
        Integer statusOfType = entity.getStatusOfType();
        if (statusOfType != null) {
            stmt.bindLong(11, statusOfType);
        }
 
        Integer statusOfGetFailure = entity.getStatusOfGetFailure();
        if (statusOfGetFailure != null) {
            stmt.bindLong(12, statusOfGetFailure);
        }
 
        String targetDataList = entity.getTargetDataList();
        if (targetDataList != null) {
            stmt.bindString(13, targetDataList);
        }
 
        String targetContentList = entity.getTargetContentList();
        if (targetContentList != null) {
            // Index 14 is the last parameter and matches the fourteenth column, ordinal 13.
            stmt.bindString(14, targetContentList);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor: 0 for a plain query, higher
        // when other columns come first. The key is the first of them, and a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProfessionalPlanOfDayEntity readEntity(Cursor cursor, int offset) {
        // Argument order of the 14-argument constructor must match the column order. Each column
        // checks isNull first, so SQL NULL becomes Java null rather than a number from the cursor.
        ProfessionalPlanOfDayEntity entity = new ProfessionalPlanOfDayEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // levelStatus
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // year
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // month
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dayOfMonth
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // day
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // points
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // statusOfMission
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // statusOfType
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // statusOfGetFailure
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // targetDataList
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // targetContentList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProfessionalPlanOfDayEntity entity, int offset) {
        // Overwrites every field of an existing instance, writing null where a column is NULL, so
        // nothing from the instance's earlier state survives the reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevelStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setYear(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMonth(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDayOfMonth(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDay(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPoints(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setStatusOfMission(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setStatusOfType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setStatusOfGetFailure(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTargetDataList(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTargetContentList(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ProfessionalPlanOfDayEntity entity, long rowId) {
        // rowId is the value SQLite returned for the insert; storing it in the entity lets later
        // updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProfessionalPlanOfDayEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for entities of this table.
        return true;
    }
    
}
