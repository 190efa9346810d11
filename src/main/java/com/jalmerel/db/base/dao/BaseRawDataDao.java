/*
 * greenDAO data access object mapping BaseRawData to table BASE_RAW_DATA, whose primary key is the
 * entity's Date stored as epoch milliseconds, plus one nullable TEXT column minData. createTable
 * and dropTable run raw SQL; bindValues writes an entity into a statement, readKey and the
 * readEntity pair rebuild it from a cursor at a column offset, and getKey and updateKeyAfterInsert
 * both return the Date's milliseconds, so each date maps to at most one row.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.BaseRawData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_RAW_DATA".
*/
public class BaseRawDataDao extends AbstractDao<BaseRawData, Long> {

    public static final String TABLENAME = "BASE_RAW_DATA";

    /**
     * Properties of entity BaseRawData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Date = new Property(0, java.util.Date.class, "date", true, "DATE");
        public final static Property MinData = new Property(1, String.class, "minData", false, "MIN_DATA");
    };


    public BaseRawDataDao(DaoConfig config) {
        super(config);
    }
    
    public BaseRawDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does not fail
        // on an existing table; with false it does.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BASE_RAW_DATA\" (" + //
                "\"DATE\" INTEGER PRIMARY KEY NOT NULL ," + // 0: date
                "\"MIN_DATA\" TEXT);"); // 1: minData
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BASE_RAW_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseRawData entity) {
        stmt.clearBindings();
 
        // Date must be non-null: getTime on a null date throws NullPointerException before
        // anything is bound. Since the key is milliseconds, dates differing by a single
        // millisecond get separate rows.
        stmt.bindLong(1, entity.getDate().getTime());
 
        String minData = entity.getMinData();
        // A null minData is left unbound, which after clearBindings makes SQLite store NULL.
        if (minData != null) {
            stmt.bindString(2, minData);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseRawData readEntity(Cursor cursor, int offset) {
        BaseRawData entity = new BaseRawData( //
            new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // minData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseRawData entity, int offset) {
        entity.setDate(new java.util.Date(cursor.getLong(offset + 0)));
        entity.setMinData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseRawData entity, long rowId) {
        // The rowId is ignored: DATE is an INTEGER PRIMARY KEY, so in SQLite it already equals the
        // date's milliseconds, and the key is read straight from the entity.
        return entity.getDate().getTime();
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseRawData entity) {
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
