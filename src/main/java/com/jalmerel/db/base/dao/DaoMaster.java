/*
 * Builds and tears down the app's SQLite schema and hands out DAO sessions over it. The static
 * createAllTables and dropAllTables run each DAO's own table statements for the same 26 DAO
 * classes in the same order. OpenHelper and DevOpenHelper hook those two methods into Android's
 * SQLiteOpenHelper create and upgrade callbacks. Constructing a DaoMaster registers the same 26
 * DAO classes, so the base class holds one DaoConfig per DAO. Each newSession call passes that
 * shared map to a fresh DaoSession, which copies the entries it needs, so a DaoMaster has to exist
 * before any session can be made.
 */
package com.jalmerel.db.base.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base class. When a stored database reports a
     * lower version, for example 1 on disk against 2 here, Android calls onUpgrade(db, 1, 2)
     * before handing the database out.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE. With ifNotExists true, a table already present is
        // left as it is. With false, an existing table makes execSQL throw, and the tables later
        // in this list are not created.
        GPSRunningRecordEntityDao.createTable(db, ifNotExists);
        RunningGestureDetectionEntityDao.createTable(db, ifNotExists);
        TotalDataEntityDao.createTable(db, ifNotExists);
        MyDeviceDao.createTable(db, ifNotExists);
        GPSRunningDetailDataEntityDao.createTable(db, ifNotExists);
        UserInfoEntityDao.createTable(db, ifNotExists);
        ImageURLEntityDao.createTable(db, ifNotExists);
        MyPointsEntityDao.createTable(db, ifNotExists);
        MyDeviceDailyDataDao.createTable(db, ifNotExists);
        SyncTimeEntityDao.createTable(db, ifNotExists);
        HomeMainDataEntityDao.createTable(db, ifNotExists);
        JPushMessageDao.createTable(db, ifNotExists);
        MeMsgEntityDao.createTable(db, ifNotExists);
        FriendsRankEntityDao.createTable(db, ifNotExists);
        GroupEntityDao.createTable(db, ifNotExists);
        GroupUserEntityDao.createTable(db, ifNotExists);
        JoinGroupWaitAcceptEntityDao.createTable(db, ifNotExists);
        RankListOfDWMEntityDao.createTable(db, ifNotExists);
        RankListOfMySelfEntityDao.createTable(db, ifNotExists);
        RankByDayEntityDao.createTable(db, ifNotExists);
        PlanIntegralNewHomeDataEntityDao.createTable(db, ifNotExists);
        ProfessionalPlanOfDayEntityDao.createTable(db, ifNotExists);
        BaseRawDataDao.createTable(db, ifNotExists);
        DayDeviceDataDao.createTable(db, ifNotExists);
        DayStatisticsDataDao.createTable(db, ifNotExists);
        DayPlanDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Mirrors createAllTables. With ifExists false, a missing table makes execSQL throw and
        // stops the run partway, so a new DAO has to be added to both lists and to the
        // constructor.
        GPSRunningRecordEntityDao.dropTable(db, ifExists);
        RunningGestureDetectionEntityDao.dropTable(db, ifExists);
        TotalDataEntityDao.dropTable(db, ifExists);
        MyDeviceDao.dropTable(db, ifExists);
        GPSRunningDetailDataEntityDao.dropTable(db, ifExists);
        UserInfoEntityDao.dropTable(db, ifExists);
        ImageURLEntityDao.dropTable(db, ifExists);
        MyPointsEntityDao.dropTable(db, ifExists);
        MyDeviceDailyDataDao.dropTable(db, ifExists);
        SyncTimeEntityDao.dropTable(db, ifExists);
        HomeMainDataEntityDao.dropTable(db, ifExists);
        JPushMessageDao.dropTable(db, ifExists);
        MeMsgEntityDao.dropTable(db, ifExists);
        FriendsRankEntityDao.dropTable(db, ifExists);
        GroupEntityDao.dropTable(db, ifExists);
        GroupUserEntityDao.dropTable(db, ifExists);
        JoinGroupWaitAcceptEntityDao.dropTable(db, ifExists);
        RankListOfDWMEntityDao.dropTable(db, ifExists);
        RankListOfMySelfEntityDao.dropTable(db, ifExists);
        RankByDayEntityDao.dropTable(db, ifExists);
        PlanIntegralNewHomeDataEntityDao.dropTable(db, ifExists);
        ProfessionalPlanOfDayEntityDao.dropTable(db, ifExists);
        BaseRawDataDao.dropTable(db, ifExists);
        DayDeviceDataDao.dropTable(db, ifExists);
        DayStatisticsDataDao.dropTable(db, ifExists);
        DayPlanDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Stays abstract because it supplies only onCreate; subclasses must still implement
     * SQLiteOpenHelper's onUpgrade, as DevOpenHelper does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // The version is fixed to SCHEMA_VERSION, so this helper always opens the file against
            // the current schema number.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs when the file has no stored version yet, so plain CREATE TABLE is used
            // here and any clash surfaces as an exception instead of being skipped.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on tables an older schema never had. onCreate
            // then builds every table afresh, so all stored rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The base class keeps the database and the version. Each registerDaoClass call below adds
        // a DaoConfig, keyed by the DAO class, to daoConfigMap. DaoSession looks entries up by the
        // same keys, so a DAO left out here makes that lookup return null and the session
        // constructor fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(GPSRunningRecordEntityDao.class);
        registerDaoClass(RunningGestureDetectionEntityDao.class);
        registerDaoClass(TotalDataEntityDao.class);
        registerDaoClass(MyDeviceDao.class);
        registerDaoClass(GPSRunningDetailDataEntityDao.class);
        registerDaoClass(UserInfoEntityDao.class);
        registerDaoClass(ImageURLEntityDao.class);
        registerDaoClass(MyPointsEntityDao.class);
        registerDaoClass(MyDeviceDailyDataDao.class);
        registerDaoClass(SyncTimeEntityDao.class);
        registerDaoClass(HomeMainDataEntityDao.class);
        registerDaoClass(JPushMessageDao.class);
        registerDaoClass(MeMsgEntityDao.class);
        registerDaoClass(FriendsRankEntityDao.class);
        registerDaoClass(GroupEntityDao.class);
        registerDaoClass(GroupUserEntityDao.class);
        registerDaoClass(JoinGroupWaitAcceptEntityDao.class);
        registerDaoClass(RankListOfDWMEntityDao.class);
        registerDaoClass(RankListOfMySelfEntityDao.class);
        registerDaoClass(RankByDayEntityDao.class);
        registerDaoClass(PlanIntegralNewHomeDataEntityDao.class);
        registerDaoClass(ProfessionalPlanOfDayEntityDao.class);
        registerDaoClass(BaseRawDataDao.class);
        registerDaoClass(DayDeviceDataDao.class);
        registerDaoClass(DayStatisticsDataDao.class);
        registerDaoClass(DayPlanDataDao.class);
    }
    
    /**
     * Uses the Session identity scope, under which loading the same key twice within one session
     * yields the same entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Each call builds a new DaoSession with its own cloned configs, so sessions do not share
        // cached entities. The type chosen applies to every DAO in that session.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
