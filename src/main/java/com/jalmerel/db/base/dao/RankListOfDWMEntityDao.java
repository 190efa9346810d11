/*
 * Maps RankListOfDWMEntity objects to the RANK_LIST_OF_DWMENTITY SQLite table through greenDAO's
 * AbstractDao, which calls these overrides for inserts, updates, loads and key lookups. The ten
 * Properties ordinals fix the CREATE TABLE column order and the cursor offsets read in both
 * readEntity methods, and ordinal plus one gives the bind index in bindValues. Here userId and
 * likeStatus are Integer columns, so values cannot be shared as-is with the RankByDay table, where
 * they are text. createTable must run before use, and updateKeyAfterInsert sets the Long id after
 * an insert.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.RankListOfDWMEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RANK_LIST_OF_DWMENTITY".
*/
public class RankListOfDWMEntityDao extends AbstractDao<RankListOfDWMEntity, Long> {

    /**
     * Must equal the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "RANK_LIST_OF_DWMENTITY";

    /**
     * Properties of entity RankListOfDWMEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * UserId is Integer in an INTEGER column here, so it is bound with bindLong and read with
         * getInt, not treated as text.
         */
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Sex = new Property(4, Integer.class, "sex", false, "SEX");
        public final static Property Rank = new Property(5, Integer.class, "rank", false, "RANK");
        public final static Property StepNum = new Property(6, Integer.class, "stepNum", false, "STEP_NUM");
        public final static Property LikeNum = new Property(7, Integer.class, "likeNum", false, "LIKE_NUM");
        /**
         * LikeStatus is also an Integer in this table; Type, ordinal 9, is the last column.
         */
        public final static Property LikeStatus = new Property(8, Integer.class, "likeStatus", false, "LIKE_STATUS");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
    };


    public RankListOfDWMEntityDao(DaoConfig config) {
        super(config);
    }
    
    public RankListOfDWMEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated call into a no-op instead of an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the Properties ordinals: TYPE is the 10th column and is read at
        // offset + 9.
        db.execSQL("CREATE TABLE " + constraint + "\"RANK_LIST_OF_DWMENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"SEX\" INTEGER," + // 4: sex
                "\"RANK\" INTEGER," + // 5: rank
                "\"STEP_NUM\" INTEGER," + // 6: stepNum
                "\"LIKE_NUM\" INTEGER," + // 7: likeNum
                "\"LIKE_STATUS\" INTEGER," + // 8: likeStatus
                "\"TYPE\" INTEGER);"); // 9: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANK_LIST_OF_DWMENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RankListOfDWMEntity entity) {
        // Null fields are skipped below, and the statement is reused, so clearing first makes
        // every skipped parameter NULL rather than a value left from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves index 1 NULL, and SQLite then assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each index is the ordinal plus one: userId, ordinal 1, is bound at 2, and type, ordinal
        // 9, at 10.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(5, sex);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(6, rank);
        }
 
        Integer stepNum = entity.getStepNum();
        if (stepNum != null) {
            stmt.bindLong(7, stepNum);
        }
 
        Integer likeNum = entity.getLikeNum();
        if (likeNum != null) {
            stmt.bindLong(8, likeNum);
        }
 
        Integer likeStatus = entity.getLikeStatus();
        if (likeStatus != null) {
            stmt.bindLong(9, likeStatus);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns, found at offset; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RankListOfDWMEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity; the ten constructor arguments must keep column order, and each
        // isNull check maps SQL NULL to Java null.
        RankListOfDWMEntity entity = new RankListOfDWMEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sex
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // rank
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // stepNum
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // likeNum
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // likeStatus
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RankListOfDWMEntity entity, int offset) {
        // Overwrites all ten fields of an existing instance, including setting null for NULL
        // columns, so it reflects the row and nothing else.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRank(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStepNum(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLikeNum(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLikeStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RankListOfDWMEntity entity, long rowId) {
        // Stores the rowid from the insert in the entity so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RankListOfDWMEntity entity) {
        // A null entity returns a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Lets AbstractDao run UPDATE statements for this entity.
        return true;
    }
    
}
