/*
 * Static helpers for GPS running records, using the DAO from the shared session in
 * BaseDBTool.INSTANCE. They insert or replace records, filter them by upload state, run type,
 * start time, day or the IsRunning flag, and delete them by record id, start time or a given list.
 * updateRunningEntityStop is built from the IsRunning query plus the list insert-or-replace.
 * findByDay depends on StartTime text beginning with a yyyy-MM-dd date.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.dao.GPSRunningRecordEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 实体操作
 */
public class GPSRunningRecordEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(GPSRunningRecordEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().insertOrReplace(entity);
    }

    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(List<GPSRunningRecordEntity> entityList) {
        BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().insertOrReplaceInTx(entityList);
    }

    /** 查找全部实体 */
    public static List<GPSRunningRecordEntity> findAll() {
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();
        // Newest first, as long as StartTime sorts correctly as text in the stored format.
        qb.orderDesc(GPSRunningRecordEntityDao.Properties.StartTime);
        return qb.list();
    }

    /** 按上传状态查找实体 */
    public static List<GPSRunningRecordEntity> findAll(int isUpdate) {
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();
        // The int is compared with the IsUpdate column; the values it may take are set by the
        // callers.
        return qb.where(GPSRunningRecordEntityDao.Properties.IsUpdate.eq(isUpdate)).list();
    }

    /** 按上传状态和运动类型查找实体 */
    public static List<GPSRunningRecordEntity> findAll(int isUpdate, int runType) {
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();

        // Conditions passed together to where are combined with AND, so a row must match both the
        // upload state and the run type.
        return qb.where(GPSRunningRecordEntityDao.Properties.IsUpdate.eq(isUpdate),
                GPSRunningRecordEntityDao.Properties.RunType.eq(runType))
                        .list();
    }

    public static GPSRunningRecordEntity find(String startTime) {
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();
        List<GPSRunningRecordEntity> list = qb.where(GPSRunningRecordEntityDao.Properties.StartTime.eq(startTime)).list();

        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static GPSRunningRecordEntity findRunningEntity() {
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();
        // Returns the first record still flagged as running, or null; if more than one is flagged,
        // the others are ignored here but all of them are cleared by updateRunningEntityStop.
        List<GPSRunningRecordEntity> list = qb.where(GPSRunningRecordEntityDao.Properties.IsRunning.eq(true)).list();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 停止当前正在运行的运动 */
    public static void updateRunningEntityStop() {
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();
        // Every record flagged as running is cleared, not only the first one.
        List<GPSRunningRecordEntity> list = qb.where(GPSRunningRecordEntityDao.Properties.IsRunning.eq(true)).list();
        if (null != list && list.size() > 0) {
            for (GPSRunningRecordEntity entity : list) {
                entity.setIsRunning(false);
            }
            // Writes the changed records back in one transaction through the list overload,
            // replacing the rows by key.
            insertOrReplace(list);
        }
    }

    public static List<GPSRunningRecordEntity> findByDay(Date needDay) {
        // The pattern uses the device's default time zone, so the day string matches StartTime
        // only if that was written in the same zone and format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(needDay);
        // 匹配以该日期开头的开始时间
        String keyString = String.format("%s%%", day);
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();
        List<GPSRunningRecordEntity> list = qb
                .where(GPSRunningRecordEntityDao.Properties.StartTime.like(keyString)).list();
        return list;
    }

    /** 根据gpsRecordId删除 */
    public static void deleteAll(int gpsSessionId) {
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();
        // Deletes directly in SQL; cached entities in the session are left attached.
        DeleteQuery<GPSRunningRecordEntity> deleteQuery = qb.where(GPSRunningRecordEntityDao.Properties.GpsRecordId.eq(gpsSessionId))
                .buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /** 根据开始时间删除 */
    public static void deleteAllByStartTime(String startTime) {
        QueryBuilder<GPSRunningRecordEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().queryBuilder();
        DeleteQuery<GPSRunningRecordEntity> deleteQuery = qb.where(GPSRunningRecordEntityDao.Properties.StartTime.eq(startTime))
                .buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public static void deleteAll(List<GPSRunningRecordEntity> mList) {
        // Deletes the given entities by key in one transaction.
        BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().deleteInTx(mList);
    }
}
