/*
 * Static helpers that store and read plan-of-day rows through the shared greenDAO session held by
 * BaseDBTool, which must be set up with init first. Each call fetches the DAO from that session
 * again, and this class keeps no state of its own.
 */
package com.jalmerel.db.base.model;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.dao.ProfessionalPlanOfDayEntityDao;
import com.jalmerel.db.base.util.BaseDBTool;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ProfessionalPlanOfDayEntityManager {
    public static void insertOrReplace(ProfessionalPlanOfDayEntity bean) {
        BaseDBTool.INSTANCE.getDaoSession().getProfessionalPlanOfDayEntityDao().insertOrReplace(bean);
    }

    /**
     * The list form runs the whole batch inside one transaction instead of one write per bean.
     */
    public static void insertOrReplace(List<ProfessionalPlanOfDayEntity> beanList) {
        BaseDBTool.INSTANCE.getDaoSession().getProfessionalPlanOfDayEntityDao().insertOrReplaceInTx(beanList);
    }

    public static List<ProfessionalPlanOfDayEntity> findAll() {
        return BaseDBTool.INSTANCE.getDaoSession().getProfessionalPlanOfDayEntityDao().loadAll();
    }

    /**
     * Matches on the Id property and returns the first row of the result, or null when nothing
     * matches, so callers must handle null.
     */
    public static ProfessionalPlanOfDayEntity findById(long id) {
        QueryBuilder<ProfessionalPlanOfDayEntity> builder = BaseDBTool.INSTANCE.getDaoSession().getProfessionalPlanOfDayEntityDao().queryBuilder();
        List<ProfessionalPlanOfDayEntity> list = builder.where(ProfessionalPlanOfDayEntityDao.Properties.Id.eq(id)).list();
        if(list != null && list.size() > 0)
            return list.get(0);
        else return null;
    }

    /**
     * Clears only this entity's table; other tables are left alone.
     */
    public static void deleteAll() {
        BaseDBTool.INSTANCE.getDaoSession().getProfessionalPlanOfDayEntityDao().deleteAll();
    }
}
