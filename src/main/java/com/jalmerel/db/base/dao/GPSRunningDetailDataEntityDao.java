/*
 * Maps GPSRunningDetailDataEntity objects to GPSRUNNING_DETAIL_DATA_ENTITY rows for the greenDAO
 * base class, keyed by the startTime string rather than by a numeric id. The key is the second
 * column, so readKey, readEntity and bindValues all treat position 1 (parameter 2) specially: it
 * is bound and read without a null check. The other eighteen columns are optional and round-trip
 * through NULL. Several columns hold text such as the location and pace JSON, which this class
 * stores and returns verbatim without parsing. Column order in createTable, the Properties
 * ordinals and every cursor offset must stay aligned.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GPSRUNNING_DETAIL_DATA_ENTITY".
*/
public class GPSRunningDetailDataEntityDao extends AbstractDao<GPSRunningDetailDataEntity, String> {

    public static final String TABLENAME = "GPSRUNNING_DETAIL_DATA_ENTITY";

    /**
     * Properties of entity GPSRunningDetailDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * gpsRecordId is ordinal 0 but not the key; its primary-key flag is false, so it may
         * repeat or be null across rows.
         */
        public final static Property GpsRecordId = new Property(0, Integer.class, "gpsRecordId", false, "GPS_RECORD_ID");
        /**
         * startTime carries the primary-key flag, which makes String the key type of this DAO; two
         * entities with the same start time string map to the same row.
         */
        public final static Property StartTime = new Property(1, String.class, "startTime", true, "START_TIME");
        /**
         * The JSON text goes into a TEXT column as given; nothing here checks that it is well
         * formed.
         */
        public final static Property LocationArrJson = new Property(2, String.class, "locationArrJson", false, "LOCATION_ARR_JSON");
        public final static Property PaceArrJson = new Property(3, String.class, "paceArrJson", false, "PACE_ARR_JSON");
        public final static Property PictureArr = new Property(4, String.class, "pictureArr", false, "PICTURE_ARR");
        /**
         * runType and deviceId are nullable Integer fields bound with bindLong, which widens them
         * to 64 bits; getInt narrows them back on load.
         */
        public final static Property RunType = new Property(5, Integer.class, "runType", false, "RUN_TYPE");
        public final static Property DeviceId = new Property(6, Integer.class, "deviceId", false, "DEVICE_ID");
        public final static Property ShoesImage = new Property(7, String.class, "shoesImage", false, "SHOES_IMAGE");
        /**
         * The integer columns from front to step are plain nullable INTEGER values; this class
         * gives them no meaning beyond their column positions 8 to 14.
         */
        public final static Property Front = new Property(8, Integer.class, "front", false, "FRONT");
        public final static Property Mid = new Property(9, Integer.class, "mid", false, "MID");
        public final static Property Back = new Property(10, Integer.class, "back", false, "BACK");
        public final static Property Inner = new Property(11, Integer.class, "inner", false, "INNER");
        public final static Property Outer = new Property(12, Integer.class, "outer", false, "OUTER");
        public final static Property Normal = new Property(13, Integer.class, "normal", false, "NORMAL");
        public final static Property Step = new Property(14, Integer.class, "step", false, "STEP");
        /**
         * bupinArr, speedArr and fiveArr, like pictureArr and shoesImage, are free text stored and
         * returned unchanged.
         */
        public final static Property BupinArr = new Property(15, String.class, "bupinArr", false, "BUPIN_ARR");
        public final static Property SpeedArr = new Property(16, String.class, "speedArr", false, "SPEED_ARR");
        public final static Property FiveArr = new Property(17, String.class, "fiveArr", false, "FIVE_ARR");
        public final static Property IsUpdate = new Property(18, Integer.class, "isUpdate", false, "IS_UPDATE");
    };


    public GPSRunningDetailDataEntityDao(DaoConfig config) {
        super(config);
    }
    
    public GPSRunningDetailDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // START_TIME is TEXT PRIMARY KEY NOT NULL, so unlike an INTEGER PRIMARY KEY it does not
        // alias the row id, and the table keeps a separate internal rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"GPSRUNNING_DETAIL_DATA_ENTITY\" (" + //
                "\"GPS_RECORD_ID\" INTEGER," + // 0: gpsRecordId
                "\"START_TIME\" TEXT PRIMARY KEY NOT NULL ," + // 1: startTime
                "\"LOCATION_ARR_JSON\" TEXT," + // 2: locationArrJson
                "\"PACE_ARR_JSON\" TEXT," + // 3: paceArrJson
                "\"PICTURE_ARR\" TEXT," + // 4: pictureArr
                "\"RUN_TYPE\" INTEGER," + // 5: runType
                "\"DEVICE_ID\" INTEGER," + // 6: deviceId
                "\"SHOES_IMAGE\" TEXT," + // 7: shoesImage
                "\"FRONT\" INTEGER," + // 8: front
                "\"MID\" INTEGER," + // 9: mid
                "\"BACK\" INTEGER," + // 10: back
                "\"INNER\" INTEGER," + // 11: inner
                "\"OUTER\" INTEGER," + // 12: outer
                "\"NORMAL\" INTEGER," + // 13: normal
                "\"STEP\" INTEGER," + // 14: step
                "\"BUPIN_ARR\" TEXT," + // 15: bupinArr
                "\"SPEED_ARR\" TEXT," + // 16: speedArr
                "\"FIVE_ARR\" TEXT," + // 17: fiveArr
                "\"IS_UPDATE\" INTEGER);"); // 18: isUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS lets the drop succeed on a database where the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GPSRUNNING_DETAIL_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GPSRunningDetailDataEntity entity) {
        // Clearing is needed because the statement is reused, and any optional field left null
        // must end up as SQL NULL instead of an earlier entity's value.
        stmt.clearBindings();
 
        Integer gpsRecordId = entity.getGpsRecordId();
        // A null gpsRecordId is simply not bound and so is stored as NULL; for example, an entity
        // with only startTime set saves as one text key and eighteen NULLs.
        if (gpsRecordId != null) {
            stmt.bindLong(1, gpsRecordId);
        }
 
        // The start time is bound with no null check, and Android's bindString rejects null, so
        // the entity must have a start time before it is saved.
        stmt.bindString(2, entity.getStartTime());
 
        String locationArrJson = entity.getLocationArrJson();
        if (locationArrJson != null) {
            stmt.bindString(3, locationArrJson);
        }
 
        String paceArrJson = entity.getPaceArrJson();
        if (paceArrJson != null) {
            stmt.bindString(4, paceArrJson);
        }
 
        String pictureArr = entity.getPictureArr();
        if (pictureArr != null) {
            stmt.bindString(5, pictureArr);
        }
 
        Integer runType = entity.getRunType();
        if (runType != null) {
            stmt.bindLong(6, runType);
        }
 
        Integer deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(7, deviceId);
        }
 
        String shoesImage = entity.getShoesImage();
        if (shoesImage != null) {
            stmt.bindString(8, shoesImage);
        }
 
        Integer front = entity.getFront();
        if (front != null) {
            stmt.bindLong(9, front);
        }
 
        Integer mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(10, mid);
        }
 
        Integer back = entity.getBack();
        if (back != null) {
            stmt.bindLong(11, back);
        }
 
        Integer inner = entity.getInner();
        if (inner != null) {
            stmt.bindLong(12, inner);
        }
 
        Integer outer = entity.getOuter();
        if (outer != null) {
            stmt.bindLong(13, outer);
        }
 
        Integer normal = entity.getNormal();
        if (normal != null) {
            stmt.bindLong(14, normal);
        }
 
        Integer step = entity.getStep();
        if (step != null) {
            stmt.bindLong(15, step);
        }
 
        String bupinArr = entity.getBupinArr();
        if (bupinArr != null) {
            stmt.bindString(16, bupinArr);
        }
 
        String speedArr = entity.getSpeedArr();
        if (speedArr != null) {
            stmt.bindString(17, speedArr);
        }
 
        String fiveArr = entity.getFiveArr();
        if (fiveArr != null) {
            stmt.bindString(18, fiveArr);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            // Parameter indexes are one-based while ordinals start at zero, so isUpdate, ordinal
            // 18, binds to index 19.
            stmt.bindLong(19, isUpdate);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read at offset + 1, not offset + 0, because START_TIME is the second column;
        // with offset 0 it reads cursor column 1.
        return cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public GPSRunningDetailDataEntity readEntity(Cursor cursor, int offset) {
        // startTime is read without an isNull test since the NOT NULL column always holds a value;
        // every other column maps SQL NULL to null.
        GPSRunningDetailDataEntity entity = new GPSRunningDetailDataEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // gpsRecordId
            cursor.getString(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // locationArrJson
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // paceArrJson
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pictureArr
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // runType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // deviceId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shoesImage
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // front
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // mid
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // back
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // inner
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // outer
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // normal
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // step
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bupinArr
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // speedArr
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fiveArr
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18) // isUpdate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GPSRunningDetailDataEntity entity, int offset) {
        entity.setGpsRecordId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        // This follows the same rule as the constructor path: the key column is copied directly
        // and the optional columns fall back to null.
        entity.setStartTime(cursor.getString(offset + 1));
        entity.setLocationArrJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPaceArrJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPictureArr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRunType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDeviceId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setShoesImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFront(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMid(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBack(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setInner(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setOuter(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setNormal(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setStep(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setBupinArr(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSpeedArr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFiveArr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIsUpdate(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GPSRunningDetailDataEntity entity, long rowId) {
        // rowId is ignored because the key is the text start time, which the entity already holds;
        // the internal rowid SQLite assigned is not stored anywhere.
        return entity.getStartTime();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GPSRunningDetailDataEntity entity) {
        if(entity != null) {
            // No conversion happens: the key is the same String object the entity holds.
            return entity.getStartTime();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class refresh an existing instance through the three-argument
        // readEntity using its setters.
        return true;
    }
    
}
