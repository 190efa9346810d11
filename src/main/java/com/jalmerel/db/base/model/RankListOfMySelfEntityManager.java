/*
 * Stores the user's own day, week and month ranking rows, told apart by an int type; it writes one
 * entity at a time, reads one type's rows with no sort, unlike the other ranking managers, and
 * deletes one type's rows with a single SQL delete.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.RankListOfMySelfEntity;
import com.jalmerel.db.base.dao.RankListOfMySelfEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 我的日、周、月排名实体操作
 */
public class RankListOfMySelfEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(RankListOfMySelfEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getRankListOfMySelfEntityDao().insertOrReplace(entity);
    }

    /** 按排行类型查询 */
    public static List<RankListOfMySelfEntity> findAllByType(int type) {
        QueryBuilder<RankListOfMySelfEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getRankListOfMySelfEntityDao().queryBuilder();
        // No orderAsc is set, so the rows come in whatever order the database returns them; a
        // caller that needs an order must sort the list itself.
        return qb.where(RankListOfMySelfEntityDao.Properties.Type.eq(type)).list();
    }

    /** 按排行类型删除 */
    public static void deleteAllByType(int type) {
        QueryBuilder<RankListOfMySelfEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getRankListOfMySelfEntityDao().queryBuilder();
        DeleteQuery<RankListOfMySelfEntity> deleteQuery = qb.where(RankListOfMySelfEntityDao.Properties.Type.eq(type)).buildDelete();
        // The session cache is not cleared, so entities loaded before the delete stay in memory.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }
}
