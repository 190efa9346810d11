/*
 * Static helpers for the GPS running detail table, reached through the DAO of the shared session
 * in BaseDBTool.INSTANCE. Rows are looked up by GPS record id or by start time, loaded in full, or
 * deleted by record id through an SQL delete query.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.dao.GPSRunningDetailDataEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 实体操作
 */
public class GPSRunningDetailDataEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(GPSRunningDetailDataEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getGPSRunningDetailDataEntityDao().insertOrReplace(entity);
    }

    /** 根据gpsRecordId查询 */
    public static GPSRunningDetailDataEntity find(int gpsSessionId) {
        QueryBuilder<GPSRunningDetailDataEntity> qb = BaseDBTool.INSTANCE.getDaoSession()
                .getGPSRunningDetailDataEntityDao().queryBuilder();
        // The parameter is matched against the GpsRecordId column; if several rows match, the
        // first one from the unordered result is returned, and null when none does.
        List<GPSRunningDetailDataEntity> list = qb
                .where(GPSRunningDetailDataEntityDao.Properties.GpsRecordId.eq(gpsSessionId)).list();

        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static GPSRunningDetailDataEntity find(String startTime) {
        QueryBuilder<GPSRunningDetailDataEntity> qb = BaseDBTool.INSTANCE.getDaoSession()
                .getGPSRunningDetailDataEntityDao().queryBuilder();
        // Exact string match on StartTime, so the caller's text must have the same format as the
        // stored value.
        List<GPSRunningDetailDataEntity> list = qb.where(GPSRunningDetailDataEntityDao.Properties.StartTime.eq(startTime)).list();

        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 查找全部实体 */
    public static List<GPSRunningDetailDataEntity> findAll() {
        return BaseDBTool.INSTANCE.getDaoSession().getGPSRunningDetailDataEntityDao().loadAll();
    }

    /** 根据gpsRecordId删除 */
    public static void deleteAll(int gpsSessionId) {
        QueryBuilder<GPSRunningDetailDataEntity> qb = BaseDBTool.INSTANCE.getDaoSession()
                .getGPSRunningDetailDataEntityDao().queryBuilder();
        // Builds one DELETE statement for every row with that record id instead of loading and
        // deleting the rows one by one.
        DeleteQuery<GPSRunningDetailDataEntity> deleteQuery = qb.where(GPSRunningDetailDataEntityDao.Properties.GpsRecordId.eq(gpsSessionId))
                .buildDelete();
        // Removes the rows in the database only; entity objects already held in the session cache
        // stay in memory and are not detached.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }
}
