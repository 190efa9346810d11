/*
 * Saves, reads and clears HomeMainDataEntity rows through the HomeMainDataEntityDao from the
 * DaoSession of BaseDBTool.INSTANCE, with reads returning only the first row.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.HomeMainDataEntity;
import com.jalmerel.db.base.util.BaseDBTool;

import java.util.List;

/**
 * 户外运动总览实体操作
 */
public class HomeMainDataEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(HomeMainDataEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getHomeMainDataEntityDao().insertOrReplace(entity);
    }

    /** 查找第一个实体，没有时返回null */
    public static HomeMainDataEntity find() {
        // loadAll reads every row just to return the first, so with several rows the choice
        // depends on SQLite's order.
        List<HomeMainDataEntity> list = BaseDBTool.INSTANCE.getDaoSession().getHomeMainDataEntityDao().loadAll();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 删除所有 */
    public static void deleteAll() {
        BaseDBTool.INSTANCE.getDaoSession().getHomeMainDataEntityDao().deleteAll();
    }
}
