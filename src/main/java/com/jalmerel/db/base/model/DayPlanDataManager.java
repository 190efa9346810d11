/*
 * Saves one DayPlanData through the DayPlanDataDao from the DaoSession of BaseDBTool.INSTANCE,
 * replacing any row with the same key.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.DayPlanData;
import com.jalmerel.db.base.util.BaseDBTool;

/**
 * 每天计划步数实体操作
 */
public class DayPlanDataManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(DayPlanData entity) {
        BaseDBTool.INSTANCE.getDaoSession().getDayPlanDataDao().insertOrReplace(entity);
    }
}
