/*
 * Stores the day, week and month rankings in one table told apart by an int type; it writes single
 * rows or whole lists, findAllByType returns one type's rows by ascending Rank, and
 * deleteAllByType clears only that type, leaving the other types untouched.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.RankListOfDWMEntity;
import com.jalmerel.db.base.dao.RankListOfDWMEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 日、周、月排行实体操作
 */
public class RankListOfDWMEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(RankListOfDWMEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getRankListOfDWMEntityDao().insertOrReplace(entity);
    }

    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(List<RankListOfDWMEntity> entityList) {
        // The list overload writes every entity in one transaction, unlike the single-entity
        // overload above.
        BaseDBTool.INSTANCE.getDaoSession().getRankListOfDWMEntityDao().insertOrReplaceInTx(entityList);
    }

    /** 按排行类型查询，按名次排序 */
    public static List<RankListOfDWMEntity> findAllByType(int type) {
        QueryBuilder<RankListOfDWMEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getRankListOfDWMEntityDao().queryBuilder();
        qb.orderAsc(RankListOfDWMEntityDao.Properties.Rank);
        // An unknown type simply matches no rows and gives an empty list.
        return qb.where(RankListOfDWMEntityDao.Properties.Type.eq(type)).list();
    }

    /** 按排行类型删除 */
    public static void deleteAllByType(int type) {
        QueryBuilder<RankListOfDWMEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getRankListOfDWMEntityDao().queryBuilder();
        DeleteQuery<RankListOfDWMEntity> deleteQuery = qb.where(RankListOfDWMEntityDao.Properties.Type.eq(type)).buildDelete();
        // Deleted rows are not detached from the session cache, so entity objects loaded earlier
        // stay in memory.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }
}
