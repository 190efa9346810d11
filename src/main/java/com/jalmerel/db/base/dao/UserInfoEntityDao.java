/*
 * Maps UserInfoEntity objects to the USER_INFO_ENTITY table through greenDAO. The table has 27
 * text columns keyed by a string id that the caller supplies rather than a generated number.
 * createTable and dropTable manage the schema, bindValues copies an entity into a prepared
 * statement, and readKey and the two readEntity methods rebuild a key or an entity from a cursor
 * row. The Properties ordinals, the CREATE TABLE column list, the bind positions (ordinal plus
 * one) and the cursor offsets follow one order, so adding or moving a field means editing all of
 * them together.
 */
package com.jalmerel.db.base.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.jalmerel.db.base.bean.UserInfoEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_INFO_ENTITY".
*/
public class UserInfoEntityDao extends AbstractDao<UserInfoEntity, String> {

    /**
     * The SQL strings below spell this name out themselves, so renaming the table means changing
     * them as well as this constant.
     */
    public static final String TABLENAME = "USER_INFO_ENTITY";

    /**
     * Properties of entity UserInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * This is the only property marked as key; it is a TEXT column named ID, not _id, and
         * supplies the String key type of this DAO.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserNum = new Property(2, String.class, "userNum", false, "USER_NUM");
        public final static Property UserType = new Property(3, String.class, "userType", false, "USER_TYPE");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "NICK_NAME");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ImageName = new Property(6, String.class, "imageName", false, "IMAGE_NAME");
        public final static Property Sex = new Property(7, String.class, "sex", false, "SEX");
        public final static Property BirthYear = new Property(8, String.class, "birthYear", false, "BIRTH_YEAR");
        /**
         * Height, weight, birthYear and stepLength are String and TEXT like every other column, so
         * queries built from these Properties compare them as text, where "9" sorts after "10".
         */
        public final static Property Height = new Property(9, String.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(10, String.class, "weight", false, "WEIGHT");
        public final static Property StepLength = new Property(11, String.class, "stepLength", false, "STEP_LENGTH");
        public final static Property Talk = new Property(12, String.class, "talk", false, "TALK");
        public final static Property Email = new Property(13, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(14, String.class, "phone", false, "PHONE");
        public final static Property Province = new Property(15, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(16, String.class, "city", false, "CITY");
        public final static Property District = new Property(17, String.class, "district", false, "DISTRICT");
        public final static Property HomeBgName = new Property(18, String.class, "homeBgName", false, "HOME_BG_NAME");
        public final static Property QrCodeUrl2 = new Property(19, String.class, "qrCodeUrl2", false, "QR_CODE_URL2");
        public final static Property JPushAlias = new Property(20, String.class, "jPushAlias", false, "J_PUSH_ALIAS");
        public final static Property SessionId = new Property(21, String.class, "sessionId", false, "SESSION_ID");
        public final static Property AppSessionId = new Property(22, String.class, "appSessionId", false, "APP_SESSION_ID");
        public final static Property WxOpenId = new Property(23, String.class, "wxOpenId", false, "WX_OPEN_ID");
        public final static Property WxUnionId = new Property(24, String.class, "wxUnionId", false, "WX_UNION_ID");
        public final static Property WxNickName = new Property(25, String.class, "wxNickName", false, "WX_NICK_NAME");
        /**
         * Ordinal 26 is the last column: it is bound at position 27 and read from offset+26, so a
         * new field would take ordinal 27.
         */
        public final static Property WxImageUrl = new Property(26, String.class, "wxImageUrl", false, "WX_IMAGE_URL");
    };


    /**
     * Builds the DAO from a DaoConfig only; the overload below also hands the owning DaoSession to
     * the base class.
     */
    public UserInfoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // when the table is already present does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared TEXT PRIMARY KEY NOT NULL, so every insert must supply a non-null id, and
        // a second row with the same id is rejected unless the insert replaces it.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_NUM\" TEXT," + // 2: userNum
                "\"USER_TYPE\" TEXT," + // 3: userType
                "\"NICK_NAME\" TEXT," + // 4: nickName
                "\"IMAGE_URL\" TEXT," + // 5: imageUrl
                "\"IMAGE_NAME\" TEXT," + // 6: imageName
                "\"SEX\" TEXT," + // 7: sex
                "\"BIRTH_YEAR\" TEXT," + // 8: birthYear
                "\"HEIGHT\" TEXT," + // 9: height
                "\"WEIGHT\" TEXT," + // 10: weight
                "\"STEP_LENGTH\" TEXT," + // 11: stepLength
                "\"TALK\" TEXT," + // 12: talk
                "\"EMAIL\" TEXT," + // 13: email
                "\"PHONE\" TEXT," + // 14: phone
                "\"PROVINCE\" TEXT," + // 15: province
                "\"CITY\" TEXT," + // 16: city
                "\"DISTRICT\" TEXT," + // 17: district
                "\"HOME_BG_NAME\" TEXT," + // 18: homeBgName
                "\"QR_CODE_URL2\" TEXT," + // 19: qrCodeUrl2
                "\"J_PUSH_ALIAS\" TEXT," + // 20: jPushAlias
                "\"SESSION_ID\" TEXT," + // 21: sessionId
                "\"APP_SESSION_ID\" TEXT," + // 22: appSessionId
                "\"WX_OPEN_ID\" TEXT," + // 23: wxOpenId
                "\"WX_UNION_ID\" TEXT," + // 24: wxUnionId
                "\"WX_NICK_NAME\" TEXT," + // 25: wxNickName
                "\"WX_IMAGE_URL\" TEXT);"); // 26: wxImageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error; the table's rows
        // are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfoEntity entity) {
        // Statements can be reused across entities; clearing the bindings first leaves each field
        // skipped below as SQL NULL instead of a value from an earlier entity.
        stmt.clearBindings();
 
        // The id is bound without a null check, and Android's bindString rejects a null value with
        // IllegalArgumentException, so the entity must have its id set before insert or update.
        stmt.bindString(1, entity.getId());
 
        // From here on each field is bound only when non-null, at its ordinal plus one; for
        // example userId, ordinal 1, goes to position 2.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String userNum = entity.getUserNum();
        if (userNum != null) {
            stmt.bindString(3, userNum);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(4, userType);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
 
        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(7, imageName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(8, sex);
        }
 
        String birthYear = entity.getBirthYear();
        if (birthYear != null) {
            stmt.bindString(9, birthYear);
        }
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(10, height);
        }
 
        // weight, like height before it, is passed through as text; no number parsing happens
        // here.
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(11, weight);
        }
 
        String stepLength = entity.getStepLength();
        if (stepLength != null) {
            stmt.bindString(12, stepLength);
        }
 
        String talk = entity.getTalk();
        if (talk != null) {
            stmt.bindString(13, talk);
        }
 
        // email and phone, at positions 14 and 15, are bound as free text with no format check in
        // this DAO.
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(14, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(15, phone);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(16, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(18, district);
        }
 
        String homeBgName = entity.getHomeBgName();
        if (homeBgName != null) {
            stmt.bindString(19, homeBgName);
        }
 
        String qrCodeUrl2 = entity.getQrCodeUrl2();
        if (qrCodeUrl2 != null) {
            stmt.bindString(20, qrCodeUrl2);
        }
 
        // The getter uses a capital J, getJPushAlias, while the column is J_PUSH_ALIAS at position
        // 21.
        String jPushAlias = entity.getJPushAlias();
        if (jPushAlias != null) {
            stmt.bindString(21, jPushAlias);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(22, sessionId);
        }
 
        String appSessionId = entity.getAppSessionId();
        if (appSessionId != null) {
            stmt.bindString(23, appSessionId);
        }
 
        String wxOpenId = entity.getWxOpenId();
        if (wxOpenId != null) {
            stmt.bindString(24, wxOpenId);
        }
 
        // wxUnionId at position 25 sits between wxOpenId (24) and wxNickName (26); swapping two
        // bind calls would store values in each other's columns without any error, since all are
        // text.
        String wxUnionId = entity.getWxUnionId();
        if (wxUnionId != null) {
            stmt.bindString(25, wxUnionId);
        }
 
        String wxNickName = entity.getWxNickName();
        if (wxNickName != null) {
            stmt.bindString(26, wxNickName);
        }
 
        // wxImageUrl, ordinal 26, fills position 27, matching the 27th column of CREATE TABLE.
        String wxImageUrl = entity.getWxImageUrl();
        if (wxImageUrl != null) {
            stmt.bindString(27, wxImageUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // ID is NOT NULL, so the key column is read with getString and no isNull check; offset is
        // the cursor column where this entity's columns start.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfoEntity readEntity(Cursor cursor, int offset) {
        // Column offset+0 holds the id and is read directly; every other column is checked with
        // isNull so that a NULL becomes a null field. With offset 0, wxImageUrl comes from column
        // 26; with offset 5, it comes from column 31.
        UserInfoEntity entity = new UserInfoEntity( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userNum
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // birthYear
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // height
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // weight
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // stepLength
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // talk
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // email
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // phone
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // province
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // city
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // district
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // homeBgName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // qrCodeUrl2
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // jPushAlias
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // sessionId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // appSessionId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // wxOpenId
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // wxUnionId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // wxNickName
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // wxImageUrl
        );
        // A new instance is built on each call; the second readEntity below fills an existing
        // instance instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfoEntity entity, int offset) {
        // Refreshes every field of an existing entity from the row, using the same positions as
        // the constructor form, so a NULL column clears the field to null rather than leaving its
        // old value.
        entity.setId(cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserNum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSex(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBirthYear(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeight(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWeight(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStepLength(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // talk, ordinal 12, is read from offset+12, matching the position 13 it was bound to.
        entity.setTalk(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEmail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhone(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProvince(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDistrict(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHomeBgName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setQrCodeUrl2(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setJPushAlias(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSessionId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // appSessionId comes from offset+22 and sessionId from offset+21; their names differ only
        // by the prefix, so mixing them up would not be caught by the types.
        entity.setAppSessionId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setWxOpenId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWxUnionId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setWxNickName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // This is the last column at offset+26; the setter list has to stay in step with the
        // constructor arguments above.
        entity.setWxImageUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserInfoEntity entity, long rowId) {
        // The key is the caller's string id, so the SQLite rowId is ignored and the id already on
        // the entity is returned as the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserInfoEntity entity) {
        // A null entity gives a null key instead of throwing.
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
