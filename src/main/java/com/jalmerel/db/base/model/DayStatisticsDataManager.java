/*
 * Saves DayStatisticsData rows and lists those whose Date falls in a half-open range, both through
 * the DayStatisticsDataDao from the DaoSession of BaseDBTool.INSTANCE.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.DayStatisticsData;
import com.jalmerel.db.base.dao.DayStatisticsDataDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * 每天运动统计实体操作
 */
public class DayStatisticsDataManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(DayStatisticsData entity) {
        BaseDBTool.INSTANCE.getDaoSession().getDayStatisticsDataDao().insertOrReplace(entity);
    }

    /** 查询[startDate, endDate)之间的数据 */
    public static List<DayStatisticsData> findAllBetweenDate(Date startDate, Date endDate) {
        QueryBuilder<DayStatisticsData> qb = BaseDBTool.INSTANCE.getDaoSession().getDayStatisticsDataDao().queryBuilder();
        // startDate is inclusive and endDate exclusive; no order is applied, so callers that need
        // sorted results must sort them.
        return qb.where(DayStatisticsDataDao.Properties.Date.ge(startDate), DayStatisticsDataDao.Properties.Date.lt(endDate)).list();
    }
}
