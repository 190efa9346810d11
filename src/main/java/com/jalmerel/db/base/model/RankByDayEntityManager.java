/*
 * Stores each circle's daily ranking, keyed by a group id string: a list goes in with one
 * transaction, findAllByGroupId reads one circle's rows sorted by ascending Rank, and
 * deleteAllByGroupId removes only that circle's rows; rows a new list lacks stay until that delete
 * runs.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.RankByDayEntity;
import com.jalmerel.db.base.dao.RankByDayEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 社圈当日排行实体操作
 */
public class RankByDayEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(List<RankByDayEntity> entityList) {
        BaseDBTool.INSTANCE.getDaoSession().getRankByDayEntityDao().insertOrReplaceInTx(entityList);
    }

    /** 按圈子查询，按名次排序 */
    public static List<RankByDayEntity> findAllByGroupId(String groupId) {
        QueryBuilder<RankByDayEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getRankByDayEntityDao().queryBuilder();
        // The sort is set before the where clause, and greenDAO builds both into one query, so the
        // smallest Rank comes first.
        qb.orderAsc(RankByDayEntityDao.Properties.Rank);
        return qb.where(RankByDayEntityDao.Properties.GroupId.eq(groupId)).list();
    }

    /** 按圈子删除 */
    public static void deleteAllByGroupId(String groupId) {
        QueryBuilder<RankByDayEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getRankByDayEntityDao().queryBuilder();
        DeleteQuery<RankByDayEntity> deleteQuery = qb.where(RankByDayEntityDao.Properties.GroupId.eq(groupId)).buildDelete();
        // executeDeleteWithoutDetachingEntities runs the SQL delete but leaves already loaded
        // entities in the DAO's session cache, so objects read earlier can still be handed out in
        // memory.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }
}
