/*
 * Maps MyDevice objects to the MY_DEVICE table through greenDAO's AbstractDao, with the device's
 * MAC_ID string as the primary key instead of a row id. createTable lays out 21 columns.
 * bindValues writes each entity field to the matching statement parameter, and readEntity and
 * readKey read them back from a cursor at a given offset. Dates are stored as epoch milliseconds
 * and the Boolean as 0 or 1. The key column sits at position 4 in the middle of the row, so every
 * index in this class depends on that fixed column order.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.MyDevice;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_DEVICE".
*/
public class MyDeviceDao extends AbstractDao<MyDevice, String> {

    public static final String TABLENAME = "MY_DEVICE";

    /**
     * Properties of entity MyDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is MacId at ordinal 4, not the first one, so readKey reads offset + 4
         * and bindValues uses parameter 5. Inserting a property before it shifts every later index
         * in this class.
         */
        public final static Property Battery = new Property(0, String.class, "battery", false, "BATTERY");
        public final static Property CreateTime = new Property(1, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property DeviceId = new Property(2, Integer.class, "deviceId", false, "DEVICE_ID");
        /**
         * Stored in an INTEGER column as 1 for true and 0 for false, and restored as true for any
         * non-zero value.
         */
        public final static Property IsDefault = new Property(3, Boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property MacId = new Property(4, String.class, "macId", true, "MAC_ID");
        public final static Property ZOffset = new Property(5, Integer.class, "zOffset", false, "Z_OFFSET");
        public final static Property NickName = new Property(6, String.class, "nickName", false, "NICK_NAME");
        public final static Property Version = new Property(7, String.class, "version", false, "VERSION");
        public final static Property UpdateTime = new Property(8, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property UploadTime = new Property(9, java.util.Date.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property DeviceUploadTime = new Property(10, java.util.Date.class, "deviceUploadTime", false, "DEVICE_UPLOAD_TIME");
        public final static Property Chip = new Property(11, String.class, "chip", false, "CHIP");
        public final static Property ShoesId = new Property(12, Integer.class, "shoesId", false, "SHOES_ID");
        public final static Property ShoesName = new Property(13, String.class, "shoesName", false, "SHOES_NAME");
        public final static Property ShoesImage = new Property(14, String.class, "shoesImage", false, "SHOES_IMAGE");
        /**
         * Unlike CREATE_TIME and the other times, ACTIVATE_TIME is a String kept in a TEXT column,
         * so it is not converted through epoch milliseconds.
         */
        public final static Property ActivateTime = new Property(15, String.class, "activateTime", false, "ACTIVATE_TIME");
        public final static Property UseTime = new Property(16, Integer.class, "useTime", false, "USE_TIME");
        public final static Property Distance = new Property(17, Integer.class, "distance", false, "DISTANCE");
        public final static Property LifeTime = new Property(18, Integer.class, "lifeTime", false, "LIFE_TIME");
        /**
         * DEVICE_PLATFORM and MANUFACTURER are plain Integer columns read with getInt; their codes
         * are not interpreted here.
         */
        public final static Property DevicePlatform = new Property(19, Integer.class, "devicePlatform", false, "DEVICE_PLATFORM");
        public final static Property Manufacturer = new Property(20, Integer.class, "manufacturer", false, "MANUFACTURER");
    };


    public MyDeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao together with the config; the single-argument form
     * passes only the config.
     */
    public MyDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MAC_ID is declared TEXT PRIMARY KEY NOT NULL with no autoincrement, so each row must
        // arrive with its own key. A plain insert of a MAC_ID already in the table violates the
        // primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_DEVICE\" (" + //
                "\"BATTERY\" TEXT," + // 0: battery
                "\"CREATE_TIME\" INTEGER," + // 1: createTime
                "\"DEVICE_ID\" INTEGER," + // 2: deviceId
                "\"IS_DEFAULT\" INTEGER," + // 3: isDefault
                "\"MAC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 4: macId
                "\"Z_OFFSET\" INTEGER," + // 5: zOffset
                "\"NICK_NAME\" TEXT," + // 6: nickName
                "\"VERSION\" TEXT," + // 7: version
                "\"UPDATE_TIME\" INTEGER," + // 8: updateTime
                "\"UPLOAD_TIME\" INTEGER," + // 9: uploadTime
                "\"DEVICE_UPLOAD_TIME\" INTEGER," + // 10: deviceUploadTime
                "\"CHIP\" TEXT," + // 11: chip
                "\"SHOES_ID\" INTEGER," + // 12: shoesId
                "\"SHOES_NAME\" TEXT," + // 13: shoesName
                "\"SHOES_IMAGE\" TEXT," + // 14: shoesImage
                "\"ACTIVATE_TIME\" TEXT," + // 15: activateTime
                "\"USE_TIME\" INTEGER," + // 16: useTime
                "\"DISTANCE\" INTEGER," + // 17: distance
                "\"LIFE_TIME\" INTEGER," + // 18: lifeTime
                "\"DEVICE_PLATFORM\" INTEGER," + // 19: devicePlatform
                "\"MANUFACTURER\" INTEGER);"); // 20: manufacturer
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_DEVICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyDevice entity) {
        // Clearing resets all 21 parameters to NULL, so a field that is null on this entity is
        // written as NULL rather than as the value bound for the previous entity on this
        // statement.
        stmt.clearBindings();
 
        String battery = entity.getBattery();
        if (battery != null) {
            stmt.bindString(1, battery);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // CREATE_TIME is stored as getTime() milliseconds; a creation time 1500 ms past the
            // epoch is written as 1500.
            stmt.bindLong(2, createTime.getTime());
        }
 
        Integer deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(3, deviceId);
        }
 
        Boolean isDefault = entity.getIsDefault();
        if (isDefault != null) {
            // A Boolean true becomes 1L and false becomes 0L, matching the non-zero test used when
            // reading.
            stmt.bindLong(4, isDefault ? 1L: 0L);
        }
 
        // MAC_ID is bound without the null check every other field gets, because the column is the
        // NOT NULL key; the entity must have its MAC id set before it is bound.
        stmt.bindString(5, entity.getMacId());
 
        Integer zOffset = entity.getZOffset();
        if (zOffset != null) {
            stmt.bindLong(6, zOffset);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(7, nickName);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(8, version);
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // UPDATE_TIME, UPLOAD_TIME and DEVICE_UPLOAD_TIME, at ordinals 8 to 10, bind at
            // parameters 9 to 11 in the same millisecond form as CREATE_TIME.
            stmt.bindLong(9, updateTime.getTime());
        }
 
        java.util.Date uploadTime = entity.getUploadTime();
        if (uploadTime != null) {
            stmt.bindLong(10, uploadTime.getTime());
        }
 
        java.util.Date deviceUploadTime = entity.getDeviceUploadTime();
        if (deviceUploadTime != null) {
            stmt.bindLong(11, deviceUploadTime.getTime());
        }
 
        String chip = entity.getChip();
        if (chip != null) {
            stmt.bindString(12, chip);
        }
 
        Integer shoesId = entity.getShoesId();
        if (shoesId != null) {
            // Parameter 13 is SHOES_ID at ordinal 12; each bind index here is the Properties
            // ordinal plus one.
            stmt.bindLong(13, shoesId);
        }
 
        String shoesName = entity.getShoesName();
        if (shoesName != null) {
            stmt.bindString(14, shoesName);
        }
 
        String shoesImage = entity.getShoesImage();
        if (shoesImage != null) {
            stmt.bindString(15, shoesImage);
        }
 
        String activateTime = entity.getActivateTime();
        if (activateTime != null) {
            stmt.bindString(16, activateTime);
        }
 
        Integer useTime = entity.getUseTime();
        if (useTime != null) {
            stmt.bindLong(17, useTime);
        }
 
        Integer distance = entity.getDistance();
        if (distance != null) {
            stmt.bindLong(18, distance);
        }
 
        Integer lifeTime = entity.getLifeTime();
        if (lifeTime != null) {
            stmt.bindLong(19, lifeTime);
        }
 
        Integer devicePlatform = entity.getDevicePlatform();
        if (devicePlatform != null) {
            stmt.bindLong(20, devicePlatform);
        }
 
        Integer manufacturer = entity.getManufacturer();
        if (manufacturer != null) {
            // Parameter 21 is the last column, MANUFACTURER at ordinal 20, which closes the row
            // laid out in createTable.
            stmt.bindLong(21, manufacturer);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset + 4, the MAC_ID column, without an isNull check, because the
        // NOT NULL constraint keeps that cell filled.
        return cursor.getString(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public MyDevice readEntity(Cursor cursor, int offset) {
        // Builds the entity through its 21-argument constructor in ordinal order. The argument
        // order must match the MyDevice constructor as well as the table's columns. Every nullable
        // column is tested with isNull first, so a NULL cell becomes a null field.
        MyDevice entity = new MyDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // battery
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // createTime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // deviceId
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isDefault
            cursor.getString(offset + 4), // macId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // zOffset
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nickName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // version
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // updateTime
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // uploadTime
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // deviceUploadTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // chip
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // shoesId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shoesName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // shoesImage
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // activateTime
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // useTime
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // distance
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // lifeTime
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // devicePlatform
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20) // manufacturer
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyDevice entity, int offset) {
        // Refills an existing entity in the same column order as the constructor call above, so
        // both readEntity methods must change together when a column is added.
        entity.setBattery(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDeviceId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        // The flag is read with getShort, so any non-zero stored value maps to true, while a NULL
        // cell maps to a null Boolean rather than false.
        entity.setIsDefault(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        // macId is taken straight from getString with no isNull test, matching the NOT NULL key
        // column.
        entity.setMacId(cursor.getString(offset + 4));
        entity.setZOffset(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setUploadTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setDeviceUploadTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setChip(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setShoesId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setShoesName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShoesImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setActivateTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUseTime(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setDistance(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setLifeTime(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setDevicePlatform(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setManufacturer(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MyDevice entity, long rowId) {
        // The row id returned by SQLite is ignored because this table is keyed on MAC_ID; the key
        // the entity already carries is returned unchanged.
        return entity.getMacId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MyDevice entity) {
        if(entity != null) {
            return entity.getMacId();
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
