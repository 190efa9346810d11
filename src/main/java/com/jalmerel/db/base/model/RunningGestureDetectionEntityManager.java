/*
 * Stores and reads running gesture detection records through BaseDBTool's shared session. Reads
 * either list every record ordered by StartTime or look one up by an exact start-time string.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.RunningGestureDetectionEntity;
import com.jalmerel.db.base.dao.RunningGestureDetectionEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class RunningGestureDetectionEntityManager {
    public static void insertOrReplace(RunningGestureDetectionEntity bean){
        BaseDBTool.INSTANCE.getDaoSession().getRunningGestureDetectionEntityDao().insertOrReplace(bean);
    }

    public static List<RunningGestureDetectionEntity> findAll(){
        QueryBuilder<RunningGestureDetectionEntity> builder = BaseDBTool.INSTANCE.getDaoSession().getRunningGestureDetectionEntityDao().queryBuilder();
        // Descending order puts the row with the largest StartTime value first.
        return builder.orderDesc(RunningGestureDetectionEntityDao.Properties.StartTime).list();
    }

    /**
     * Equality match on the given string; when several rows share a start time only the first is
     * returned, and null when there are none.
     */
    public static RunningGestureDetectionEntity findByStartTime(String startTime){
        QueryBuilder<RunningGestureDetectionEntity> builder = BaseDBTool.INSTANCE.getDaoSession().getRunningGestureDetectionEntityDao().queryBuilder();
        List<RunningGestureDetectionEntity> list = builder.where(RunningGestureDetectionEntityDao.Properties.StartTime.eq(startTime)).list();
        if(list != null && list.size() > 0){
            return list.get(0);
        }else return null;
    }
}
