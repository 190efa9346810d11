/*
 * Saves, reads the first of, and clears ImageURLEntity rows through the ImageURLEntityDao from the
 * DaoSession of BaseDBTool.INSTANCE.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.ImageURLEntity;
import com.jalmerel.db.base.util.BaseDBTool;

import java.util.List;

/**
 * 默认头像地址实体操作
 */
public class ImageURLEntityManager {
    /** 插入新实体，如果实体已存在则替换 */
    public static void inserOrReplace(ImageURLEntity entity) {
        BaseDBTool.INSTANCE.getDaoSession().getImageURLEntityDao().insertOrReplace(entity);
    }

    /** 查找第一个实体，没有时返回null */
    public static ImageURLEntity find() {
        // All rows are loaded and the first is kept; an empty table returns null.
        List<ImageURLEntity> list = BaseDBTool.INSTANCE.getDaoSession().getImageURLEntityDao().loadAll();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /** 删除所有 */
    public static void deleteAll() {
        BaseDBTool.INSTANCE.getDaoSession().getImageURLEntityDao().deleteAll();
    }
}
