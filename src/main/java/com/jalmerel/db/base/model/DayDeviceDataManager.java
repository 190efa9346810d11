/*
 * Stores and queries DayDeviceData rows through the DayDeviceDataDao from the DaoSession of
 * BaseDBTool.INSTANCE. It offers single or batch insert-or-replace, a lookup of the newest row by
 * Date, and half-open date-range queries with or without an ascending sort.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.DayDeviceData;
import com.jalmerel.db.base.dao.DayDeviceDataDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * 每天设备数据实体操作
 */
public class DayDeviceDataManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(DayDeviceData entity) {
        BaseDBTool.INSTANCE.getDaoSession().getDayDeviceDataDao().insertOrReplace(entity);
    }

    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(List<DayDeviceData> entityList) {
        // The list form runs in one transaction, unlike calling the single form in a loop.
        BaseDBTool.INSTANCE.getDaoSession().getDayDeviceDataDao().insertOrReplaceInTx(entityList);
    }

    /** 查询最近一天的数据，没有时返回null */
    public static DayDeviceData findOrderDate() {
        QueryBuilder<DayDeviceData> qb = BaseDBTool.INSTANCE.getDaoSession().getDayDeviceDataDao().queryBuilder();
        // Sorting by Date descending with limit 1 fetches only the newest row; an empty table
        // gives an empty list and so a null result.
        List<DayDeviceData> list = qb.orderDesc(DayDeviceDataDao.Properties.Date).limit(1).list();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 查询[startDate, endDate)之间的数据 */
    public static List<DayDeviceData> findAllBetweenDate(Date startDate, Date endDate) {
        QueryBuilder<DayDeviceData> qb = BaseDBTool.INSTANCE.getDaoSession().getDayDeviceDataDao().queryBuilder();
        // No order is set, so rows come back in whatever order SQLite returns; use the method
        // below when order matters.
        return qb.where(DayDeviceDataDao.Properties.Date.ge(startDate), DayDeviceDataDao.Properties.Date.lt(endDate)).list();
    }

    /** 查询[startDate, endDate)之间的数据，按日期排序 */
    public static List<DayDeviceData> findAllBetweenDateOrderDate(Date startDate, Date endDate) {
        QueryBuilder<DayDeviceData> qb = BaseDBTool.INSTANCE.getDaoSession().getDayDeviceDataDao().queryBuilder();
        qb.orderAsc(DayDeviceDataDao.Properties.Date);
        return qb.where(DayDeviceDataDao.Properties.Date.ge(startDate), DayDeviceDataDao.Properties.Date.lt(endDate)).list();
    }
}
