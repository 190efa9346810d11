/*
 * Maps MyPointsEntity objects to the MY_POINTS_ENTITY table through greenDAO's AbstractDao,
 * storing a Long autoincrement id and one Integer points value per row. bindValues writes the two
 * fields as statement parameters 1 and 2. The readEntity methods read them back from cursor
 * columns offset and offset + 1, so the table, bind and cursor orders must stay the same.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.MyPointsEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_POINTS_ENTITY".
*/
public class MyPointsEntityDao extends AbstractDao<MyPointsEntity, Long> {

    public static final String TABLENAME = "MY_POINTS_ENTITY";

    /**
     * Properties of entity MyPointsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyPoints = new Property(1, Integer.class, "myPoints", false, "MY_POINTS");
    };


    public MyPointsEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MyPointsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked. Passing true against a database that already has the
        // table skips creation instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_POINTS_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_POINTS\" INTEGER);"); // 1: myPoints
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_POINTS_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MyPointsEntity entity) {
        // Clearing sets both parameters back to NULL, so a null id or null points value is not
        // filled from the last entity bound to this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer myPoints = entity.getMyPoints();
        if (myPoints != null) {
            // An Integer of 250 is widened and bound as 250L, then read back with getInt as 250.
            stmt.bindLong(2, myPoints);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MyPointsEntity readEntity(Cursor cursor, int offset) {
        MyPointsEntity entity = new MyPointsEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // myPoints
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MyPointsEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refills the given entity in place instead of creating a new one, using the same offsets
        // as the constructor path above.
        entity.setMyPoints(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MyPointsEntity entity, long rowId) {
        // SQLite's new row id becomes the entity's id; an entity inserted with a null id holds,
        // say, 3 afterwards, and getKey returns 3.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MyPointsEntity entity) {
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
