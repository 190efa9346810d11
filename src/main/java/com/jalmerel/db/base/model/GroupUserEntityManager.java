/*
 * Finds a GroupUserEntity by the pair of group id and user id, and deletes one, through the
 * GroupUserEntityDao from the DaoSession of BaseDBTool.INSTANCE.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.db.base.dao.GroupUserEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 社圈成员实体操作
 */
public class GroupUserEntityManager {
    /** 删除 */
    public static void delete(GroupUserEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getGroupUserEntityDao().delete(entity);
    }

    /** 根据圈子id和用户id查询 */
    public static GroupUserEntity findByGroupIdAnUserId(String groupId, String userId) {
        QueryBuilder<GroupUserEntity> qb = BaseDBTool.INSTANCE.getDaoSession().getGroupUserEntityDao().queryBuilder();
        // Both conditions must match; with more than one match the first returned row is used, and
        // no match gives null.
        List<GroupUserEntity> list = qb.where(GroupUserEntityDao.Properties.GroupId.eq(groupId),
                GroupUserEntityDao.Properties.UserId.eq(userId)).list();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
