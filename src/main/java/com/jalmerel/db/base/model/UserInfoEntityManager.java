/*
 * Holds the logged-in user's profile: insertOrReplace saves it, find returns the first row with no
 * filter, findById filters on the Id column, and deleteAll clears the table; find gives the right
 * user only while the table holds a single row.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.dao.UserInfoEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 登录用户资料实体操作（表中只保存当前登录的用户）
 */
public class UserInfoEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void insertOrReplace(UserInfoEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getUserInfoEntityDao().insertOrReplace(entity);
    }

    /** 查找第一个实体，没有时返回null */
    public static UserInfoEntity find() {
        // loadAll reads every row; if an earlier user was not deleted, which row comes first is
        // not fixed by this query.
        List<UserInfoEntity> list = BaseDBTool.INSTANCE.getDaoSession().getUserInfoEntityDao().loadAll();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 根据用户id查询 */
    public static UserInfoEntity findById(String id) {
        QueryBuilder<UserInfoEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getUserInfoEntityDao().queryBuilder();
        // Id is matched exactly; no match gives null.
        List<UserInfoEntity> list = qb.where(UserInfoEntityDao.Properties.Id.eq(id)).list();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 删除所有 */
    public static void deleteAll() {
        BaseDBTool.INSTANCE.getDaoSession().getUserInfoEntityDao().deleteAll();
    }
}
