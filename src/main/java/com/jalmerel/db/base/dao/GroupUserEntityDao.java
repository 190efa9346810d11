/*
 * Maps GroupUserEntity objects to rows of the GROUP_USER_ENTITY SQLite table, filling in the
 * table-specific steps that greenDAO's AbstractDao calls during its generic insert, load, update
 * and delete work. The column order set in createTable must match three other places: the Property
 * ordinals, the 1-based bind indexes in bindValues (ordinal plus one), and the cursor offsets in
 * both readEntity methods. A null field is stored as SQL NULL and read back as null. After an
 * insert, updateKeyAfterInsert writes the generated row id into the entity, and getKey then
 * returns it.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.GroupUserEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_USER_ENTITY".
*/
public class GroupUserEntityDao extends AbstractDao<GroupUserEntity, Long> {

    public static final String TABLENAME = "GROUP_USER_ENTITY";

    /**
     * Properties of entity GroupUserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal equals the column's position in the CREATE TABLE statement and
         * its offset in readEntity. Only Id is flagged as the key, and it maps to the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImageName = new Property(5, String.class, "imageName", false, "IMAGE_NAME");
        public final static Property Sex = new Property(6, Integer.class, "sex", false, "SEX");
    };


    public GroupUserEntityDao(DaoConfig config) {
        super(config);
    }
    
    public GroupUserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes repeated calls harmless when the table already exists; with false,
        // SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite picks a new row id when none is
        // bound on insert and does not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"NICK_NAME\" TEXT," + // 3: nickName
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"IMAGE_NAME\" TEXT," + // 5: imageName
                "\"SEX\" INTEGER);"); // 6: sex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the statement fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_USER_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupUserEntity entity) {
        // The statement is reused for each entity, so it must be cleared first; otherwise a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null it stays unbound, so SQLite generates the key on insert. Bind
            // indexes start at 1, so ordinal 0 goes to index 1.
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(6, imageName);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            // The Integer is widened to long because SQLiteStatement only binds integers as long;
            // ordinal 6 uses index 7.
            stmt.bindLong(7, sex);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0 the key is
        // column 0; with offset 4 it is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupUserEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before it is read, because what getLong, getString or
        // getInt return for NULL depends on the cursor implementation. Example: with offset 2, sex
        // comes from column 8.
        GroupUserEntity entity = new GroupUserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // sex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupUserEntity entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null where its column
        // is NULL, so no value from a previous state survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupUserEntity entity, long rowId) {
        // rowId is the id SQLite reported for the insert. Storing it gives the entity its key, so
        // later update, delete and getKey calls can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupUserEntity entity) {
        // Returns null both for a null entity and for one whose id has not been set, such as
        // before its first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks the entity type as changeable in place for AbstractDao, matching
        // the setters used by updateKeyAfterInsert and the refreshing readEntity.
        return true;
    }
    
}
