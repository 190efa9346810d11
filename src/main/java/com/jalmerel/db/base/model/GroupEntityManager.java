/*
 * Keeps GroupEntity rows that carry a MyOrHot list type, through the GroupEntityDao from the
 * DaoSession of BaseDBTool.INSTANCE. It offers insert-or-replace, lookup by group number among
 * rows whose type is not 2, and listing or bulk deletion by type.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.dao.GroupEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 社圈实体操作
 */
public class GroupEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(GroupEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getGroupEntityDao().insertOrReplace(entity);
    }

    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(List<GroupEntity> entityList) {
        BaseDBTool.INSTANCE.getDaoSession().getGroupEntityDao().insertOrReplaceInTx(entityList);
    }

    /** 根据圈子号查询用户自己的社圈（申请的或我的，不含热门） */
    public static GroupEntity find(String groupNum) {
        QueryBuilder<GroupEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGroupEntityDao().queryBuilder();
        // notEq(2) drops type-2 rows; if several remaining rows share the number, the first row in
        // SQLite's unordered result is returned.
        List<GroupEntity> list = qb.where(GroupEntityDao.Properties.GroupNum.eq(groupNum),
                GroupEntityDao.Properties.MyOrHot.notEq(2)).list();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 按列表类型查询（0:申请的 1:我的 2:热门） */
    public static List<GroupEntity> findAllByMyOrHot(int myOrHot) {
        QueryBuilder<GroupEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGroupEntityDao().queryBuilder();
        return qb.where(GroupEntityDao.Properties.MyOrHot.eq(myOrHot)).list();
    }

    /** 按列表类型删除 */
    public static void deleteAllByMyOrHot(int myOrHot) {
        QueryBuilder<GroupEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGroupEntityDao().queryBuilder();
        DeleteQuery<GroupEntity> deleteQuery = qb.where(GroupEntityDao.Properties.MyOrHot.eq(myOrHot)).buildDelete();
        // Deletes the rows in SQL without removing matching objects from the session's entity
        // cache, so a later load by key may still return a cached instance of a deleted row.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }
}
