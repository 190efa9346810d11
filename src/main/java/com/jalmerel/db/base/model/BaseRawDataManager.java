/*
 * Reads and writes BaseRawData rows through the BaseRawDataDao taken from the DaoSession of
 * BaseDBTool.INSTANCE. It offers a batch insert-or-replace and two date-filtered queries sorted by
 * Date, oldest first.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.BaseRawData;
import com.jalmerel.db.base.dao.BaseRawDataDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/**
 * 设备原始数据实体操作
 */
public class BaseRawDataManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(List<BaseRawData> entityList) {
        // insertOrReplaceInTx writes the whole list in one transaction, so a failure partway
        // leaves none of the batch applied.
        BaseDBTool.INSTANCE.getDaoSession().getBaseRawDataDao().insertOrReplaceInTx(entityList);
    }

    /** 查询[startDate, endDate)之间的数据，按时间排序 */
    public static List<BaseRawData> findAllOrderByBetweenDate(Date startDate, Date endDate) {
        QueryBuilder<BaseRawData> qb = BaseDBTool.INSTANCE.getDaoSession().getBaseRawDataDao().queryBuilder();
        qb.orderAsc(BaseRawDataDao.Properties.Date);
        // ge and lt make the range half-open: with endDate at the next midnight, a row stamped
        // exactly at that midnight is left for the next range.
        return qb.where(BaseRawDataDao.Properties.Date.ge(startDate), BaseRawDataDao.Properties.Date.lt(endDate)).list();
    }

    /** 查询从date开始的数据，按时间排序 */
    public static List<BaseRawData> findAllGreaterDate(Date date) {
        QueryBuilder<BaseRawData> qb = BaseDBTool.INSTANCE.getDaoSession().getBaseRawDataDao().queryBuilder();
        qb.orderAsc(BaseRawDataDao.Properties.Date);
        return qb.where(BaseRawDataDao.Properties.Date.ge(date)).list();
    }
}
