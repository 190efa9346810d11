/*
 * Holds one DAO object per table for a single unit of work and lets the base session find the
 * right DAO by entity class. The constructor takes the master's shared DaoConfig map and clones
 * each of the 26 entries. It gives each clone an identity scope of the requested type, builds the
 * DAO on that clone with this session as its owner, and finally registers the DAO under its entity
 * class. The clones keep sessions apart: every DAO here caches its entities through its own
 * config, and clear() empties those caches. The getters return the same DAO instances for the life
 * of the session.
 */
package com.jalmerel.db.base.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.jalmerel.db.base.bean.BaseRawData;
import com.jalmerel.db.base.bean.DayDeviceData;
import com.jalmerel.db.base.bean.DayPlanData;
import com.jalmerel.db.base.bean.DayStatisticsData;
import com.jalmerel.db.base.bean.FriendsRankEntity;
import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.db.base.bean.HomeMainDataEntity;
import com.jalmerel.db.base.bean.ImageURLEntity;
import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.db.base.bean.JoinGroupWaitAcceptEntity;
import com.jalmerel.db.base.bean.MeMsgEntity;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.bean.MyDeviceDailyData;
import com.jalmerel.db.base.bean.MyPointsEntity;
import com.jalmerel.db.base.bean.PlanIntegralNewHomeDataEntity;
import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.bean.RankByDayEntity;
import com.jalmerel.db.base.bean.RankListOfDWMEntity;
import com.jalmerel.db.base.bean.RankListOfMySelfEntity;
import com.jalmerel.db.base.bean.RunningGestureDetectionEntity;
import com.jalmerel.db.base.bean.SyncTimeEntity;
import com.jalmerel.db.base.bean.TotalDataEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;

import com.jalmerel.db.base.dao.BaseRawDataDao;
import com.jalmerel.db.base.dao.DayDeviceDataDao;
import com.jalmerel.db.base.dao.DayPlanDataDao;
import com.jalmerel.db.base.dao.DayStatisticsDataDao;
import com.jalmerel.db.base.dao.FriendsRankEntityDao;
import com.jalmerel.db.base.dao.GPSRunningDetailDataEntityDao;
import com.jalmerel.db.base.dao.GPSRunningRecordEntityDao;
import com.jalmerel.db.base.dao.GroupEntityDao;
import com.jalmerel.db.base.dao.GroupUserEntityDao;
import com.jalmerel.db.base.dao.HomeMainDataEntityDao;
import com.jalmerel.db.base.dao.ImageURLEntityDao;
import com.jalmerel.db.base.dao.JPushMessageDao;
import com.jalmerel.db.base.dao.JoinGroupWaitAcceptEntityDao;
import com.jalmerel.db.base.dao.MeMsgEntityDao;
import com.jalmerel.db.base.dao.MyDeviceDao;
import com.jalmerel.db.base.dao.MyDeviceDailyDataDao;
import com.jalmerel.db.base.dao.MyPointsEntityDao;
import com.jalmerel.db.base.dao.PlanIntegralNewHomeDataEntityDao;
import com.jalmerel.db.base.dao.ProfessionalPlanOfDayEntityDao;
import com.jalmerel.db.base.dao.RankByDayEntityDao;
import com.jalmerel.db.base.dao.RankListOfDWMEntityDao;
import com.jalmerel.db.base.dao.RankListOfMySelfEntityDao;
import com.jalmerel.db.base.dao.RunningGestureDetectionEntityDao;
import com.jalmerel.db.base.dao.SyncTimeEntityDao;
import com.jalmerel.db.base.dao.TotalDataEntityDao;
import com.jalmerel.db.base.dao.UserInfoEntityDao;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the master's configs. Each carries the identity scope that
     * its DAO uses as an entity cache, and clear() reaches those caches through these fields
     * rather than through the DAOs.
     */
    private final DaoConfig gPSRunningRecordEntityDaoConfig;
    private final DaoConfig runningGestureDetectionEntityDaoConfig;
    private final DaoConfig totalDataEntityDaoConfig;
    private final DaoConfig myDeviceDaoConfig;
    private final DaoConfig gPSRunningDetailDataEntityDaoConfig;
    private final DaoConfig userInfoEntityDaoConfig;
    private final DaoConfig imageURLEntityDaoConfig;
    private final DaoConfig myPointsEntityDaoConfig;
    private final DaoConfig myDeviceDailyDataDaoConfig;
    private final DaoConfig syncTimeEntityDaoConfig;
    private final DaoConfig homeMainDataEntityDaoConfig;
    private final DaoConfig jPushMessageDaoConfig;
    private final DaoConfig meMsgEntityDaoConfig;
    private final DaoConfig friendsRankEntityDaoConfig;
    private final DaoConfig groupEntityDaoConfig;
    private final DaoConfig groupUserEntityDaoConfig;
    private final DaoConfig joinGroupWaitAcceptEntityDaoConfig;
    private final DaoConfig rankListOfDWMEntityDaoConfig;
    private final DaoConfig rankListOfMySelfEntityDaoConfig;
    private final DaoConfig rankByDayEntityDaoConfig;
    private final DaoConfig planIntegralNewHomeDataEntityDaoConfig;
    private final DaoConfig professionalPlanOfDayEntityDaoConfig;
    private final DaoConfig baseRawDataDaoConfig;
    private final DaoConfig dayDeviceDataDaoConfig;
    private final DaoConfig dayStatisticsDataDaoConfig;
    private final DaoConfig dayPlanDataDaoConfig;

    /**
     * Each DAO is built once in the constructor and never replaced. Repeated getter calls and the
     * base session's class-based lookups therefore reach the same object for a given table.
     */
    private final GPSRunningRecordEntityDao gPSRunningRecordEntityDao;
    private final RunningGestureDetectionEntityDao runningGestureDetectionEntityDao;
    private final TotalDataEntityDao totalDataEntityDao;
    private final MyDeviceDao myDeviceDao;
    private final GPSRunningDetailDataEntityDao gPSRunningDetailDataEntityDao;
    private final UserInfoEntityDao userInfoEntityDao;
    private final ImageURLEntityDao imageURLEntityDao;
    private final MyPointsEntityDao myPointsEntityDao;
    private final MyDeviceDailyDataDao myDeviceDailyDataDao;
    private final SyncTimeEntityDao syncTimeEntityDao;
    private final HomeMainDataEntityDao homeMainDataEntityDao;
    private final JPushMessageDao jPushMessageDao;
    private final MeMsgEntityDao meMsgEntityDao;
    private final FriendsRankEntityDao friendsRankEntityDao;
    private final GroupEntityDao groupEntityDao;
    private final GroupUserEntityDao groupUserEntityDao;
    private final JoinGroupWaitAcceptEntityDao joinGroupWaitAcceptEntityDao;
    private final RankListOfDWMEntityDao rankListOfDWMEntityDao;
    private final RankListOfMySelfEntityDao rankListOfMySelfEntityDao;
    private final RankByDayEntityDao rankByDayEntityDao;
    private final PlanIntegralNewHomeDataEntityDao planIntegralNewHomeDataEntityDao;
    private final ProfessionalPlanOfDayEntityDao professionalPlanOfDayEntityDao;
    private final BaseRawDataDao baseRawDataDao;
    private final DayDeviceDataDao dayDeviceDataDao;
    private final DayStatisticsDataDao dayStatisticsDataDao;
    private final DayPlanDataDao dayPlanDataDao;

    /**
     * Expects daoConfigMap to hold an entry for every DAO class used below. A missing key yields
     * null from get, and the clone call that follows throws NullPointerException before any DAO is
     * built.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database for its generic operations; the DAOs built below
        // reach theirs through their configs.
        super(db);

        // clone gives this session its own config, so initIdentityScope on the next line installs
        // a cache private to the session instead of overwriting the one in the master's shared
        // map. Two sessions from one master therefore never return each other's cached objects.
        gPSRunningRecordEntityDaoConfig = daoConfigMap.get(GPSRunningRecordEntityDao.class).clone();
        // Must run before the DAO is constructed, because the DAO takes its identity scope from
        // the config when it is created.
        gPSRunningRecordEntityDaoConfig.initIdentityScope(type);

        // The same clone-then-init pair repeats for each remaining table. Adding a table means
        // adding such a pair, a config field, a DAO field, a DAO construction and a registerDao
        // call, all keyed on the same classes.
        runningGestureDetectionEntityDaoConfig = daoConfigMap.get(RunningGestureDetectionEntityDao.class).clone();
        runningGestureDetectionEntityDaoConfig.initIdentityScope(type);

        totalDataEntityDaoConfig = daoConfigMap.get(TotalDataEntityDao.class).clone();
        totalDataEntityDaoConfig.initIdentityScope(type);

        myDeviceDaoConfig = daoConfigMap.get(MyDeviceDao.class).clone();
        myDeviceDaoConfig.initIdentityScope(type);

        gPSRunningDetailDataEntityDaoConfig = daoConfigMap.get(GPSRunningDetailDataEntityDao.class).clone();
        gPSRunningDetailDataEntityDaoConfig.initIdentityScope(type);

        userInfoEntityDaoConfig = daoConfigMap.get(UserInfoEntityDao.class).clone();
        userInfoEntityDaoConfig.initIdentityScope(type);

        imageURLEntityDaoConfig = daoConfigMap.get(ImageURLEntityDao.class).clone();
        imageURLEntityDaoConfig.initIdentityScope(type);

        myPointsEntityDaoConfig = daoConfigMap.get(MyPointsEntityDao.class).clone();
        myPointsEntityDaoConfig.initIdentityScope(type);

        myDeviceDailyDataDaoConfig = daoConfigMap.get(MyDeviceDailyDataDao.class).clone();
        myDeviceDailyDataDaoConfig.initIdentityScope(type);

        syncTimeEntityDaoConfig = daoConfigMap.get(SyncTimeEntityDao.class).clone();
        syncTimeEntityDaoConfig.initIdentityScope(type);

        homeMainDataEntityDaoConfig = daoConfigMap.get(HomeMainDataEntityDao.class).clone();
        homeMainDataEntityDaoConfig.initIdentityScope(type);

        jPushMessageDaoConfig = daoConfigMap.get(JPushMessageDao.class).clone();
        jPushMessageDaoConfig.initIdentityScope(type);

        meMsgEntityDaoConfig = daoConfigMap.get(MeMsgEntityDao.class).clone();
        meMsgEntityDaoConfig.initIdentityScope(type);

        friendsRankEntityDaoConfig = daoConfigMap.get(FriendsRankEntityDao.class).clone();
        friendsRankEntityDaoConfig.initIdentityScope(type);

        groupEntityDaoConfig = daoConfigMap.get(GroupEntityDao.class).clone();
        groupEntityDaoConfig.initIdentityScope(type);

        groupUserEntityDaoConfig = daoConfigMap.get(GroupUserEntityDao.class).clone();
        groupUserEntityDaoConfig.initIdentityScope(type);

        joinGroupWaitAcceptEntityDaoConfig = daoConfigMap.get(JoinGroupWaitAcceptEntityDao.class).clone();
        joinGroupWaitAcceptEntityDaoConfig.initIdentityScope(type);

        rankListOfDWMEntityDaoConfig = daoConfigMap.get(RankListOfDWMEntityDao.class).clone();
        rankListOfDWMEntityDaoConfig.initIdentityScope(type);

        rankListOfMySelfEntityDaoConfig = daoConfigMap.get(RankListOfMySelfEntityDao.class).clone();
        rankListOfMySelfEntityDaoConfig.initIdentityScope(type);

        rankByDayEntityDaoConfig = daoConfigMap.get(RankByDayEntityDao.class).clone();
        rankByDayEntityDaoConfig.initIdentityScope(type);

        planIntegralNewHomeDataEntityDaoConfig = daoConfigMap.get(PlanIntegralNewHomeDataEntityDao.class).clone();
        planIntegralNewHomeDataEntityDaoConfig.initIdentityScope(type);

        professionalPlanOfDayEntityDaoConfig = daoConfigMap.get(ProfessionalPlanOfDayEntityDao.class).clone();
        professionalPlanOfDayEntityDaoConfig.initIdentityScope(type);

        baseRawDataDaoConfig = daoConfigMap.get(BaseRawDataDao.class).clone();
        baseRawDataDaoConfig.initIdentityScope(type);

        dayDeviceDataDaoConfig = daoConfigMap.get(DayDeviceDataDao.class).clone();
        dayDeviceDataDaoConfig.initIdentityScope(type);

        dayStatisticsDataDaoConfig = daoConfigMap.get(DayStatisticsDataDao.class).clone();
        dayStatisticsDataDaoConfig.initIdentityScope(type);

        dayPlanDataDaoConfig = daoConfigMap.get(DayPlanDataDao.class).clone();
        dayPlanDataDaoConfig.initIdentityScope(type);

        // Each DAO is bound to its cloned config and to this session, so work done through it uses
        // the identity scope set up above for the same table.
        gPSRunningRecordEntityDao = new GPSRunningRecordEntityDao(gPSRunningRecordEntityDaoConfig, this);
        runningGestureDetectionEntityDao = new RunningGestureDetectionEntityDao(runningGestureDetectionEntityDaoConfig, this);
        totalDataEntityDao = new TotalDataEntityDao(totalDataEntityDaoConfig, this);
        myDeviceDao = new MyDeviceDao(myDeviceDaoConfig, this);
        gPSRunningDetailDataEntityDao = new GPSRunningDetailDataEntityDao(gPSRunningDetailDataEntityDaoConfig, this);
        userInfoEntityDao = new UserInfoEntityDao(userInfoEntityDaoConfig, this);
        imageURLEntityDao = new ImageURLEntityDao(imageURLEntityDaoConfig, this);
        myPointsEntityDao = new MyPointsEntityDao(myPointsEntityDaoConfig, this);
        myDeviceDailyDataDao = new MyDeviceDailyDataDao(myDeviceDailyDataDaoConfig, this);
        syncTimeEntityDao = new SyncTimeEntityDao(syncTimeEntityDaoConfig, this);
        homeMainDataEntityDao = new HomeMainDataEntityDao(homeMainDataEntityDaoConfig, this);
        jPushMessageDao = new JPushMessageDao(jPushMessageDaoConfig, this);
        meMsgEntityDao = new MeMsgEntityDao(meMsgEntityDaoConfig, this);
        friendsRankEntityDao = new FriendsRankEntityDao(friendsRankEntityDaoConfig, this);
        groupEntityDao = new GroupEntityDao(groupEntityDaoConfig, this);
        groupUserEntityDao = new GroupUserEntityDao(groupUserEntityDaoConfig, this);
        joinGroupWaitAcceptEntityDao = new JoinGroupWaitAcceptEntityDao(joinGroupWaitAcceptEntityDaoConfig, this);
        rankListOfDWMEntityDao = new RankListOfDWMEntityDao(rankListOfDWMEntityDaoConfig, this);
        rankListOfMySelfEntityDao = new RankListOfMySelfEntityDao(rankListOfMySelfEntityDaoConfig, this);
        rankByDayEntityDao = new RankByDayEntityDao(rankByDayEntityDaoConfig, this);
        planIntegralNewHomeDataEntityDao = new PlanIntegralNewHomeDataEntityDao(planIntegralNewHomeDataEntityDaoConfig, this);
        professionalPlanOfDayEntityDao = new ProfessionalPlanOfDayEntityDao(professionalPlanOfDayEntityDaoConfig, this);
        baseRawDataDao = new BaseRawDataDao(baseRawDataDaoConfig, this);
        dayDeviceDataDao = new DayDeviceDataDao(dayDeviceDataDaoConfig, this);
        dayStatisticsDataDao = new DayStatisticsDataDao(dayStatisticsDataDaoConfig, this);
        dayPlanDataDao = new DayPlanDataDao(dayPlanDataDaoConfig, this);

        // registerDao maps the entity class to its DAO in the base session. Generic calls such as
        // insert(entity) or load(Class, key) use this map to pick the DAO, so they fail for an
        // entity class not registered here.
        registerDao(GPSRunningRecordEntity.class, gPSRunningRecordEntityDao);
        registerDao(RunningGestureDetectionEntity.class, runningGestureDetectionEntityDao);
        registerDao(TotalDataEntity.class, totalDataEntityDao);
        registerDao(MyDevice.class, myDeviceDao);
        registerDao(GPSRunningDetailDataEntity.class, gPSRunningDetailDataEntityDao);
        registerDao(UserInfoEntity.class, userInfoEntityDao);
        registerDao(ImageURLEntity.class, imageURLEntityDao);
        registerDao(MyPointsEntity.class, myPointsEntityDao);
        registerDao(MyDeviceDailyData.class, myDeviceDailyDataDao);
        registerDao(SyncTimeEntity.class, syncTimeEntityDao);
        registerDao(HomeMainDataEntity.class, homeMainDataEntityDao);
        registerDao(JPushMessage.class, jPushMessageDao);
        registerDao(MeMsgEntity.class, meMsgEntityDao);
        registerDao(FriendsRankEntity.class, friendsRankEntityDao);
        registerDao(GroupEntity.class, groupEntityDao);
        registerDao(GroupUserEntity.class, groupUserEntityDao);
        registerDao(JoinGroupWaitAcceptEntity.class, joinGroupWaitAcceptEntityDao);
        registerDao(RankListOfDWMEntity.class, rankListOfDWMEntityDao);
        registerDao(RankListOfMySelfEntity.class, rankListOfMySelfEntityDao);
        registerDao(RankByDayEntity.class, rankByDayEntityDao);
        registerDao(PlanIntegralNewHomeDataEntity.class, planIntegralNewHomeDataEntityDao);
        registerDao(ProfessionalPlanOfDayEntity.class, professionalPlanOfDayEntityDao);
        registerDao(BaseRawData.class, baseRawDataDao);
        registerDao(DayDeviceData.class, dayDeviceDataDao);
        registerDao(DayStatisticsData.class, dayStatisticsDataDao);
        // This is the last of 26 registrations. Configs, DAOs and registrations each number 26,
        // matching the DAO classes DaoMaster registers.
        registerDao(DayPlanData.class, dayPlanDataDao);
    }
    
    /**
     * Empties the entity cache of every table in this session, so later loads read rows from the
     * database again. Objects already handed out keep their values, but a load by key now builds a
     * new object instead of returning them.
     */
    public void clear() {
        // Goes through the config because the config and its DAO hold the same identity scope
        // object, so clearing it here also clears what the DAO sees.
        gPSRunningRecordEntityDaoConfig.getIdentityScope().clear();
        runningGestureDetectionEntityDaoConfig.getIdentityScope().clear();
        totalDataEntityDaoConfig.getIdentityScope().clear();
        myDeviceDaoConfig.getIdentityScope().clear();
        gPSRunningDetailDataEntityDaoConfig.getIdentityScope().clear();
        userInfoEntityDaoConfig.getIdentityScope().clear();
        imageURLEntityDaoConfig.getIdentityScope().clear();
        myPointsEntityDaoConfig.getIdentityScope().clear();
        myDeviceDailyDataDaoConfig.getIdentityScope().clear();
        syncTimeEntityDaoConfig.getIdentityScope().clear();
        homeMainDataEntityDaoConfig.getIdentityScope().clear();
        jPushMessageDaoConfig.getIdentityScope().clear();
        meMsgEntityDaoConfig.getIdentityScope().clear();
        friendsRankEntityDaoConfig.getIdentityScope().clear();
        groupEntityDaoConfig.getIdentityScope().clear();
        groupUserEntityDaoConfig.getIdentityScope().clear();
        joinGroupWaitAcceptEntityDaoConfig.getIdentityScope().clear();
        rankListOfDWMEntityDaoConfig.getIdentityScope().clear();
        rankListOfMySelfEntityDaoConfig.getIdentityScope().clear();
        rankByDayEntityDaoConfig.getIdentityScope().clear();
        planIntegralNewHomeDataEntityDaoConfig.getIdentityScope().clear();
        professionalPlanOfDayEntityDaoConfig.getIdentityScope().clear();
        baseRawDataDaoConfig.getIdentityScope().clear();
        dayDeviceDataDaoConfig.getIdentityScope().clear();
        dayStatisticsDataDaoConfig.getIdentityScope().clear();
        dayPlanDataDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance created in the constructor; every getter below does the same for its
     * own table.
     */
    public GPSRunningRecordEntityDao getGPSRunningRecordEntityDao() {
        return gPSRunningRecordEntityDao;
    }

    public RunningGestureDetectionEntityDao getRunningGestureDetectionEntityDao() {
        return runningGestureDetectionEntityDao;
    }

    public TotalDataEntityDao getTotalDataEntityDao() {
        return totalDataEntityDao;
    }

    public MyDeviceDao getMyDeviceDao() {
        return myDeviceDao;
    }

    public GPSRunningDetailDataEntityDao getGPSRunningDetailDataEntityDao() {
        return gPSRunningDetailDataEntityDao;
    }

    public UserInfoEntityDao getUserInfoEntityDao() {
        return userInfoEntityDao;
    }

    public ImageURLEntityDao getImageURLEntityDao() {
        return imageURLEntityDao;
    }

    public MyPointsEntityDao getMyPointsEntityDao() {
        return myPointsEntityDao;
    }

    public MyDeviceDailyDataDao getMyDeviceDailyDataDao() {
        return myDeviceDailyDataDao;
    }

    public SyncTimeEntityDao getSyncTimeEntityDao() {
        return syncTimeEntityDao;
    }

    public HomeMainDataEntityDao getHomeMainDataEntityDao() {
        return homeMainDataEntityDao;
    }

    public JPushMessageDao getJPushMessageDao() {
        return jPushMessageDao;
    }

    public MeMsgEntityDao getMeMsgEntityDao() {
        return meMsgEntityDao;
    }

    public FriendsRankEntityDao getFriendsRankEntityDao() {
        return friendsRankEntityDao;
    }

    public GroupEntityDao getGroupEntityDao() {
        return groupEntityDao;
    }

    public GroupUserEntityDao getGroupUserEntityDao() {
        return groupUserEntityDao;
    }

    public JoinGroupWaitAcceptEntityDao getJoinGroupWaitAcceptEntityDao() {
        return joinGroupWaitAcceptEntityDao;
    }

    public RankListOfDWMEntityDao getRankListOfDWMEntityDao() {
        return rankListOfDWMEntityDao;
    }

    public RankListOfMySelfEntityDao getRankListOfMySelfEntityDao() {
        return rankListOfMySelfEntityDao;
    }

    public RankByDayEntityDao getRankByDayEntityDao() {
        return rankByDayEntityDao;
    }

    public PlanIntegralNewHomeDataEntityDao getPlanIntegralNewHomeDataEntityDao() {
        return planIntegralNewHomeDataEntityDao;
    }

    public ProfessionalPlanOfDayEntityDao getProfessionalPlanOfDayEntityDao() {
        return professionalPlanOfDayEntityDao;
    }

    public BaseRawDataDao getBaseRawDataDao() {
        return baseRawDataDao;
    }

    /**
     * Returns the DAO for the DAY_DEVICE_DATA table, whose key is a date stored as epoch
     * milliseconds, as defined in DayDeviceDataDao.
     */
    public DayDeviceDataDao getDayDeviceDataDao() {
        return dayDeviceDataDao;
    }

    public DayStatisticsDataDao getDayStatisticsDataDao() {
        return dayStatisticsDataDao;
    }

    /**
     * This is the last getter. Together with those above, it covers all 26 DAOs the constructor
     * builds, one per field.
     */
    public DayPlanDataDao getDayPlanDataDao() {
        return dayPlanDataDao;
    }
}
