/*
 * Saves, lists and deletes JoinGroupWaitAcceptEntity rows through the JoinGroupWaitAcceptEntityDao
 * from the DaoSession of BaseDBTool.INSTANCE, either one entity at a time or the whole table at
 * once.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.JoinGroupWaitAcceptEntity;
import com.jalmerel.db.base.util.BaseDBTool;

import java.util.List;

/**
 * 待审核的加入圈子申请实体操作
 */
public class JoinGroupWaitAcceptEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(JoinGroupWaitAcceptEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getJoinGroupWaitAcceptEntityDao().insertOrReplace(entity);
    }

    /** 查找全部实体 */
    public static List<JoinGroupWaitAcceptEntity> findAll() {
        return BaseDBTool.INSTANCE.getDaoSession().getJoinGroupWaitAcceptEntityDao().loadAll();
    }

    /** 删除 */
    public static void delete(JoinGroupWaitAcceptEntity entity) {
        // Deletes the row whose key matches the entity's key, so the entity passed in needs its
        // key set.
        BaseDBTool.INSTANCE.getDaoSession().getJoinGroupWaitAcceptEntityDao().delete(entity);
    }

    /** 删除所有 */
    public static void deleteAll() {
        BaseDBTool.INSTANCE.getDaoSession().getJoinGroupWaitAcceptEntityDao().deleteAll();
    }
}
