/*
 * Static helpers over the greenDAO session held by BaseDBTool.INSTANCE store one device's daily
 * record and look it up; find matches on device id plus a one-day date window, so a caller may
 * pass any moment of that day and get the same row back.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.MyDeviceDailyData;
import com.jalmerel.db.base.dao.MyDeviceDailyDataDao;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.www.tool.utils.TimeUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * 设备每天佩戴时间实体操作
 */
public class MyDeviceDailyDataManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(MyDeviceDailyData entity) {
        BaseDBTool.INSTANCE.getDaoSession().getMyDeviceDailyDataDao().insertOrReplace(entity);
    }

    /** 根据日期（当天内的任意时间）和设备id查询 */
    public static MyDeviceDailyData find(Date date, Integer deviceId) {
        QueryBuilder<MyDeviceDailyData> qb = BaseDBTool.INSTANCE.getDaoSession().getMyDeviceDailyDataDao().queryBuilder();
        Date start = new Date(TimeUtils.dayMillSecond(date));
        // The window runs from the value TimeUtils.dayMillSecond gives for date to that value plus
        // 86400000 ms (24 hours) and is half-open: with start S, a row stamped S+86399999 matches
        // and one stamped S+86400000 belongs to the next window.
        Date end = new Date(TimeUtils.dayMillSecond(date) + 86400000L);
        List<MyDeviceDailyData> list = qb.where(MyDeviceDailyDataDao.Properties.DeviceId.eq(deviceId),
                MyDeviceDailyDataDao.Properties.Date.ge(start), MyDeviceDailyDataDao.Properties.Date.lt(end)).list();
        // If several rows fall in the same window, only the first the query returns is used; no
        // match gives null.
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
