/*
 * Maps PlanIntegralNewHomeDataEntity objects to the PLAN_INTEGRAL_NEW_HOME_DATA_ENTITY table
 * through greenDAO's AbstractDao. Rows are keyed by a Long autoincrement id and carry 16 further
 * text, integer and real columns. bindValues writes each non-null field into statement parameter
 * ordinal plus one. The readEntity methods read column offset plus ordinal back, either building a
 * new entity or refilling an existing one. Properties, createTable, bindValues and both readEntity
 * methods list the 17 columns in the same order, so a change to one must be repeated in the
 * others.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.PlanIntegralNewHomeDataEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PLAN_INTEGRAL_NEW_HOME_DATA_ENTITY".
*/
public class PlanIntegralNewHomeDataEntityDao extends AbstractDao<PlanIntegralNewHomeDataEntity, Long> {

    public static final String TABLENAME = "PLAN_INTEGRAL_NEW_HOME_DATA_ENTITY";

    /**
     * Properties of entity PlanIntegralNewHomeDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is marked as the primary key; the other 16 properties are plain columns that
         * queries can refer to by column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MissionId = new Property(1, Integer.class, "missionId", false, "MISSION_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property BigImageUrl = new Property(5, String.class, "bigImageUrl", false, "BIG_IMAGE_URL");
        public final static Property DescText = new Property(6, String.class, "descText", false, "DESC_TEXT");
        public final static Property Points = new Property(7, Integer.class, "points", false, "POINTS");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        /**
         * TARGET_NUM and REAL_NUM are the only Float properties, and they map to REAL columns.
         */
        public final static Property TargetNum = new Property(9, Float.class, "targetNum", false, "TARGET_NUM");
        public final static Property RealNum = new Property(10, Float.class, "realNum", false, "REAL_NUM");
        public final static Property LevelStatus = new Property(11, String.class, "levelStatus", false, "LEVEL_STATUS");
        public final static Property ImageId = new Property(12, Integer.class, "imageId", false, "IMAGE_ID");
        /**
         * IS_PLAN_OVER is an Integer stored as is, not a Boolean, so no 0/1 conversion is applied
         * to it.
         */
        public final static Property IsPlanOver = new Property(13, Integer.class, "isPlanOver", false, "IS_PLAN_OVER");
        public final static Property HasDonePlanCount = new Property(14, Integer.class, "hasDonePlanCount", false, "HAS_DONE_PLAN_COUNT");
        public final static Property SumPlanCount = new Property(15, Integer.class, "sumPlanCount", false, "SUM_PLAN_COUNT");
        public final static Property TodayPlanSummary = new Property(16, String.class, "todayPlanSummary", false, "TODAY_PLAN_SUMMARY");
    };


    /**
     * Builds the DAO from the config alone; the second constructor also hands a DaoSession to
     * AbstractDao.
     */
    public PlanIntegralNewHomeDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    public PlanIntegralNewHomeDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TARGET_NUM and REAL_NUM are declared REAL so the floats are kept as SQLite
        // floating-point values; every other numeric column here is INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_INTEGRAL_NEW_HOME_DATA_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MISSION_ID\" INTEGER," + // 1: missionId
                "\"TYPE\" TEXT," + // 2: type
                "\"NAME\" TEXT," + // 3: name
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"BIG_IMAGE_URL\" TEXT," + // 5: bigImageUrl
                "\"DESC_TEXT\" TEXT," + // 6: descText
                "\"POINTS\" INTEGER," + // 7: points
                "\"STATUS\" TEXT," + // 8: status
                "\"TARGET_NUM\" REAL," + // 9: targetNum
                "\"REAL_NUM\" REAL," + // 10: realNum
                "\"LEVEL_STATUS\" TEXT," + // 11: levelStatus
                "\"IMAGE_ID\" INTEGER," + // 12: imageId
                "\"IS_PLAN_OVER\" INTEGER," + // 13: isPlanOver
                "\"HAS_DONE_PLAN_COUNT\" INTEGER," + // 14: hasDonePlanCount
                "\"SUM_PLAN_COUNT\" INTEGER," + // 15: sumPlanCount
                "\"TODAY_PLAN_SUMMARY\" TEXT);"); // 16: todayPlanSummary
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the SQL is DROP TABLE "PLAN_INTEGRAL_NEW_HOME_DATA_ENTITY", which
        // fails if the table is absent; passing true adds IF EXISTS so that case is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_INTEGRAL_NEW_HOME_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlanIntegralNewHomeDataEntity entity) {
        // Clearing all 17 parameters first means each field skipped below for being null is
        // written as NULL, not as a value from the previous entity on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns the autoincrement key, and
            // updateKeyAfterInsert later copies it back.
            stmt.bindLong(1, id);
        }
 
        Integer missionId = entity.getMissionId();
        if (missionId != null) {
            stmt.bindLong(2, missionId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        String bigImageUrl = entity.getBigImageUrl();
        if (bigImageUrl != null) {
            stmt.bindString(6, bigImageUrl);
        }
 
        String descText = entity.getDescText();
        if (descText != null) {
            stmt.bindString(7, descText);
        }
 
        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(8, points);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        Float targetNum = entity.getTargetNum();
        if (targetNum != null) {
            // The Float is widened to double for binding; a target of 2.5f is stored as 2.5 and
            // read back with getFloat as 2.5f.
            stmt.bindDouble(10, targetNum);
        }
 
        Float realNum = entity.getRealNum();
        if (realNum != null) {
            stmt.bindDouble(11, realNum);
        }
 
        String levelStatus = entity.getLevelStatus();
        if (levelStatus != null) {
            stmt.bindString(12, levelStatus);
        }
 
        Integer imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(13, imageId);
        }
 
        Integer isPlanOver = entity.getIsPlanOver();
        if (isPlanOver != null) {
            // Parameter 14 is IS_PLAN_OVER at ordinal 13, bound as a long like the other Integer
            // fields.
            stmt.bindLong(14, isPlanOver);
        }
 
        Integer hasDonePlanCount = entity.getHasDonePlanCount();
        if (hasDonePlanCount != null) {
            stmt.bindLong(15, hasDonePlanCount);
        }
 
        Integer sumPlanCount = entity.getSumPlanCount();
        if (sumPlanCount != null) {
            stmt.bindLong(16, sumPlanCount);
        }
 
        String todayPlanSummary = entity.getTodayPlanSummary();
        if (todayPlanSummary != null) {
            // Parameter 17 is the last column, TODAY_PLAN_SUMMARY at ordinal 16.
            stmt.bindString(17, todayPlanSummary);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlanIntegralNewHomeDataEntity readEntity(Cursor cursor, int offset) {
        // Each argument tests isNull first, because the primitive getters cannot return null, so
        // NULL cells become null fields. The REAL values at offset + 9 and offset + 10 are
        // narrowed back to Float through getFloat.
        PlanIntegralNewHomeDataEntity entity = new PlanIntegralNewHomeDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // missionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bigImageUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // descText
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // points
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // targetNum
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // realNum
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // levelStatus
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // imageId
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // isPlanOver
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // hasDonePlanCount
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // sumPlanCount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // todayPlanSummary
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlanIntegralNewHomeDataEntity entity, int offset) {
        // Refills the given entity with setters in the same column order as the constructor call
        // above, so an added column must be handled in both readEntity methods.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMissionId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBigImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPoints(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTargetNum(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setRealNum(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setLevelStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImageId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setIsPlanOver(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setHasDonePlanCount(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSumPlanCount(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTodayPlanSummary(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PlanIntegralNewHomeDataEntity entity, long rowId) {
        // Writes SQLite's new row id into the entity: rowId 40 makes both getId() and getKey
        // return 40.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlanIntegralNewHomeDataEntity entity) {
        // Returns the id for a non-null entity and null otherwise, so a null entity yields no key
        // instead of an exception.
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
