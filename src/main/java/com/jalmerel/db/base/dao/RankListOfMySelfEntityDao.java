/*
 * Maps RankListOfMySelfEntity objects to the RANK_LIST_OF_MY_SELF_ENTITY SQLite table through
 * greenDAO's AbstractDao, which calls these overrides for inserts, updates, loads and key lookups.
 * The six Properties ordinals fix the CREATE TABLE column order and the cursor offsets in both
 * readEntity methods, and ordinal plus one is the bind index in bindValues. createTable must run
 * first, and the nullable Long id is filled in by updateKeyAfterInsert after an insert.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.RankListOfMySelfEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RANK_LIST_OF_MY_SELF_ENTITY".
*/
public class RankListOfMySelfEntityDao extends AbstractDao<RankListOfMySelfEntity, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "RANK_LIST_OF_MY_SELF_ENTITY";

    /**
     * Properties of entity RankListOfMySelfEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Only imageUrl is TEXT; the other non-key columns are Integer properties written with
         * bindLong and read with getInt.
         */
        public final static Property Rank = new Property(1, Integer.class, "rank", false, "RANK");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Sex = new Property(3, Integer.class, "sex", false, "SEX");
        public final static Property StepNum = new Property(4, Integer.class, "stepNum", false, "STEP_NUM");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
    };


    public RankListOfMySelfEntityDao(DaoConfig config) {
        super(config);
    }
    
    public RankListOfMySelfEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes repeat calls do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow ordinal order: TYPE is the 6th column, read at offset + 5.
        db.execSQL("CREATE TABLE " + constraint + "\"RANK_LIST_OF_MY_SELF_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RANK\" INTEGER," + // 1: rank
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"SEX\" INTEGER," + // 3: sex
                "\"STEP_NUM\" INTEGER," + // 4: stepNum
                "\"TYPE\" INTEGER);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANK_LIST_OF_MY_SELF_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RankListOfMySelfEntity entity) {
        // The statement is reused and null fields are not bound, so clearing makes them NULL
        // instead of keeping the previous entity's values.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, so SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Index is ordinal plus one: rank, ordinal 1, binds at 2, and type, ordinal 5, at 6.
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(2, rank);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(4, sex);
        }
 
        Integer stepNum = entity.getStepNum();
        if (stepNum != null) {
            stmt.bindLong(5, stepNum);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RankListOfMySelfEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, and each isNull check turns SQL NULL into
        // Java null.
        RankListOfMySelfEntity entity = new RankListOfMySelfEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // rank
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // sex
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // stepNum
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RankListOfMySelfEntity entity, int offset) {
        // Refills every field of an existing instance, setting null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRank(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setStepNum(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RankListOfMySelfEntity entity, long rowId) {
        // Stores the insert's rowid in the entity so it can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RankListOfMySelfEntity entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows AbstractDao to update rows of this entity.
        return true;
    }
    
}
