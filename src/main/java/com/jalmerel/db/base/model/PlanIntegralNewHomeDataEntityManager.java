/*
 * Caches the plan home-page task list: insertOrReplace writes a whole list, findAll reads every
 * row back, and deleteAll clears the table; rows a new list lacks stay until deleteAll runs.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.PlanIntegralNewHomeDataEntity;
import com.jalmerel.db.base.util.BaseDBTool;

import java.util.List;

/**
 * 计划首页任务实体操作
 */
public class PlanIntegralNewHomeDataEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(List<PlanIntegralNewHomeDataEntity> entityList) {
        // insertOrReplaceInTx writes the whole list in one transaction, so a failure partway
        // leaves none of it written.
        BaseDBTool.INSTANCE.getDaoSession().getPlanIntegralNewHomeDataEntityDao().insertOrReplaceInTx(entityList);
    }

    /** 查找全部实体 */
    public static List<PlanIntegralNewHomeDataEntity> findAll() {
        return BaseDBTool.INSTANCE.getDaoSession().getPlanIntegralNewHomeDataEntityDao().loadAll();
    }

    /** 删除所有 */
    public static void deleteAll() {
        BaseDBTool.INSTANCE.getDaoSession().getPlanIntegralNewHomeDataEntityDao().deleteAll();
    }
}
