/*
 * Maps GroupEntity objects to GROUP_ENTITY rows for the greenDAO base class, keyed by an
 * auto-assigned long _id. Inserting an entity whose id is null leaves that column NULL, SQLite
 * assigns the next id, and updateKeyAfterInsert writes it back so the object can later be updated
 * or deleted. The fifteen other columns are optional: nine text columns, two REAL coordinates and
 * four integers. They move through bindValues and the readEntity methods by the positions fixed in
 * createTable.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.GroupEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_ENTITY".
*/
public class GroupEntityDao extends AbstractDao<GroupEntity, Long> {

    public static final String TABLENAME = "GROUP_ENTITY";

    /**
     * Properties of entity GroupEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag and maps to _id, the column name Android cursor
         * adapters expect for row identifiers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * groupId is a String column separate from the numeric key, so the same groupId can appear
         * in several rows; nothing here makes it unique.
         */
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupNum = new Property(2, String.class, "groupNum", false, "GROUP_NUM");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Talk = new Property(5, String.class, "talk", false, "TALK");
        public final static Property City = new Property(6, String.class, "city", false, "CITY");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        /**
         * Longitude and latitude are Float fields in REAL columns; they widen to double when bound
         * and narrow back to float on load.
         */
        public final static Property AddrLon = new Property(8, Float.class, "addrLon", false, "ADDR_LON");
        public final static Property AddrLat = new Property(9, Float.class, "addrLat", false, "ADDR_LAT");
        public final static Property MemberNum = new Property(10, Integer.class, "memberNum", false, "MEMBER_NUM");
        public final static Property Type = new Property(11, Integer.class, "type", false, "TYPE");
        public final static Property Status = new Property(12, Integer.class, "status", false, "STATUS");
        public final static Property QrCodeUrl2 = new Property(13, String.class, "qrCodeUrl2", false, "QR_CODE_URL2");
        public final static Property AdminUserId = new Property(14, String.class, "adminUserId", false, "ADMIN_USER_ID");
        /**
         * myOrHot is the last ordinal, 15, so it binds to statement parameter 16 and reads from
         * cursor offset 15.
         */
        public final static Property MyOrHot = new Property(15, Integer.class, "myOrHot", false, "MY_OR_HOT");
    };


    public GroupEntityDao(DaoConfig config) {
        super(config);
    }
    
    public GroupEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // A true ifNotExists adds IF NOT EXISTS, so the call does not fail on a database that
        // already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows, so a new group gets an id
        // above any assigned before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"GROUP_NUM\" TEXT," + // 2: groupNum
                "\"NAME\" TEXT," + // 3: name
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"TALK\" TEXT," + // 5: talk
                "\"CITY\" TEXT," + // 6: city
                "\"ADDRESS\" TEXT," + // 7: address
                "\"ADDR_LON\" REAL," + // 8: addrLon
                "\"ADDR_LAT\" REAL," + // 9: addrLat
                "\"MEMBER_NUM\" INTEGER," + // 10: memberNum
                "\"TYPE\" INTEGER," + // 11: type
                "\"STATUS\" INTEGER," + // 12: status
                "\"QR_CODE_URL2\" TEXT," + // 13: qrCodeUrl2
                "\"ADMIN_USER_ID\" TEXT," + // 14: adminUserId
                "\"MY_OR_HOT\" INTEGER);"); // 15: myOrHot
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupEntity entity) {
        // The statement is reused, so clearing removes values bound for an earlier entity; every
        // optional field left null then reaches the row as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id, parameter 1 stays unbound and SQLite fills the INTEGER PRIMARY KEY
        // itself; after a highest-ever id of 41, the new row gets 42.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupNum = entity.getGroupNum();
        if (groupNum != null) {
            stmt.bindString(3, groupNum);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        String talk = entity.getTalk();
        if (talk != null) {
            stmt.bindString(6, talk);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(7, city);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
 
        Float addrLon = entity.getAddrLon();
        if (addrLon != null) {
            // bindDouble receives the float widened exactly, so a longitude of 116.4f is stored as
            // its double equivalent and getFloat returns 116.4f again.
            stmt.bindDouble(9, addrLon);
        }
 
        Float addrLat = entity.getAddrLat();
        if (addrLat != null) {
            stmt.bindDouble(10, addrLat);
        }
 
        Integer memberNum = entity.getMemberNum();
        if (memberNum != null) {
            stmt.bindLong(11, memberNum);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(12, type);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }
 
        String qrCodeUrl2 = entity.getQrCodeUrl2();
        if (qrCodeUrl2 != null) {
            stmt.bindString(14, qrCodeUrl2);
        }
 
        String adminUserId = entity.getAdminUserId();
        if (adminUserId != null) {
            stmt.bindString(15, adminUserId);
        }
 
        Integer myOrHot = entity.getMyOrHot();
        if (myOrHot != null) {
            stmt.bindLong(16, myOrHot);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null instead of 0 when the key column is NULL, matching the nullable Long id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupEntity readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before reading because getInt, getFloat and getLong
        // return primitives that cannot represent a missing value; getString is guarded the same
        // way.
        GroupEntity entity = new GroupEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupNum
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // talk
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // city
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // addrLon
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // addrLat
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // memberNum
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // type
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // qrCodeUrl2
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // adminUserId
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // myOrHot
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupEntity entity, int offset) {
        // Refills an existing instance in the same column order, which the base class can do
        // because isEntityUpdateable returns true.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupNum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTalk(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Coordinates read back as Float, so a REAL value written elsewhere with more precision
        // than a float loses digits here.
        entity.setAddrLon(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setAddrLat(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setMemberNum(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setQrCodeUrl2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAdminUserId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMyOrHot(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupEntity entity, long rowId) {
        // The row id SQLite assigned is copied onto the entity and returned as the key, tying the
        // object to its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupEntity entity) {
        if(entity != null) {
            // The key is the entity's id unchanged, which is null for a group created without an
            // id that has not been inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true signals that GroupEntity has setters for every column, which the three-argument
        // readEntity above relies on.
        return true;
    }
    
}
