/*
 * Keeps the points record in its table: insertOrReplace writes it, find loads every row and
 * returns the first or null when the table is empty, and deleteAll clears the table.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.MyPointsEntity;
import com.jalmerel.db.base.util.BaseDBTool;

import java.util.List;

/**
 * 我的积分实体操作
 */
public class MyPointsEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(MyPointsEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getMyPointsEntityDao().insertOrReplace(entity);
    }

    /** 查找第一个实体，没有时返回null */
    public static MyPointsEntity find() {
        List<MyPointsEntity> list = BaseDBTool.INSTANCE.getDaoSession().getMyPointsEntityDao().loadAll();
        // loadAll reads all rows, so if more than one row exists the rest are ignored.
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 删除所有 */
    public static void deleteAll() {
        BaseDBTool.INSTANCE.getDaoSession().getMyPointsEntityDao().deleteAll();
    }
}
