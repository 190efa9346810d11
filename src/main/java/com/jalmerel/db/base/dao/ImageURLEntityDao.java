/*
 * Stores ImageURLEntity objects in the two-column IMAGE_URLENTITY table through greenDAO's
 * AbstractDao: an auto-incremented _id key and one TEXT column, imageUrls, holding whatever single
 * string the entity carries. The overrides convert between the entity and a statement or cursor
 * row, using bind index 1 and 2 for the columns at ordinals 0 and 1.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.ImageURLEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "IMAGE_URLENTITY".
*/
public class ImageURLEntityDao extends AbstractDao<ImageURLEntity, Long> {

    public static final String TABLENAME = "IMAGE_URLENTITY";

    /**
     * Properties of entity ImageURLEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 must stay equal to IMAGE_URLS' position in createTable and to the offset + 1
         * read in readEntity.
         */
        public final static Property ImageUrls = new Property(1, String.class, "imageUrls", false, "IMAGE_URLS");
    };


    public ImageURLEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ImageURLEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true leaves an existing table in place; false makes SQLite reject a second creation.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_URLENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMAGE_URLS\" TEXT);"); // 1: imageUrls
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_URLENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ImageURLEntity entity) {
        // Needed because the statement is reused; without it, a null imageUrls would keep the
        // string bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite generates the key on insert.
            stmt.bindLong(1, id);
        }
 
        String imageUrls = entity.getImageUrls();
        if (imageUrls != null) {
            stmt.bindString(2, imageUrls);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 3, for example, the key is column 3 and imageUrls would be column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageURLEntity readEntity(Cursor cursor, int offset) {
        // NULL columns are checked first, so they become null instead of a value chosen by the
        // cursor implementation.
        ImageURLEntity entity = new ImageURLEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // imageUrls
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageURLEntity entity, int offset) {
        // Overwrites both fields of an existing instance, including with null, so a refresh leaves
        // no stale string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageUrls(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ImageURLEntity entity, long rowId) {
        // Puts the id reported by SQLite into the entity, so getKey and later updates refer to the
        // new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImageURLEntity entity) {
        // Null for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Marks the entity type as changeable in place, matching the setters used after insert and
        // on refresh.
        return true;
    }
    
}
