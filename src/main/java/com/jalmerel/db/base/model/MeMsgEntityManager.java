/*
 * Lists all MeMsgEntity rows and deletes single ones through the MeMsgEntityDao from the
 * DaoSession of BaseDBTool.INSTANCE; it has no insert method.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.MeMsgEntity;
import com.jalmerel.db.base.util.BaseDBTool;

import java.util.List;

/**
 * 新好友申请消息实体操作
 */
public class MeMsgEntityManager {
    /** 查找全部实体 */
    public static List<MeMsgEntity> findAll() {
        return BaseDBTool.INSTANCE.getDaoSession().getMeMsgEntityDao().loadAll();
    }

    /** 删除 */
    public static void delete(MeMsgEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getMeMsgEntityDao().delete(entity);
    }
}
