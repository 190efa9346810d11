/*
 * Records device sync times: each record is written with insertOrReplace, and findAll returns
 * every record sorted by ascending SyncTime, so the largest SyncTime is the last element.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.SyncTimeEntity;
import com.jalmerel.db.base.dao.SyncTimeEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 设备同步时间实体操作
 */
public class SyncTimeEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(SyncTimeEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getSyncTimeEntityDao().insertOrReplace(entity);
    }

    /** 查找全部实体，按同步时间排序 */
    public static List<SyncTimeEntity> findAll() {
        QueryBuilder<SyncTimeEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getSyncTimeEntityDao().queryBuilder();
        // An empty table gives an empty list.
        return qb.orderAsc(SyncTimeEntityDao.Properties.SyncTime).list();
    }
}
