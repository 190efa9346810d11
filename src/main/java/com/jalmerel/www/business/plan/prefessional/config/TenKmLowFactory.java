/*
 * Supplies the eight-week table and labels of the 10公里 初级 plan, three runs a week, for
 * ProfessionalPlanBaseFactory to expand.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 10公里初级计划(10A): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class TenKmLowFactory extends ProfessionalPlanBaseFactory {

    /**
     * The first four rows end with an E run rather than an L run. E4 is segments of 1 and 3 km,
     * and row one totals 3 + 3 + 4 = 10 km. L first appears in row five, and the plan ends with
     * M10.
     */
    private static final String[] WEEKS = {
            "E3 R E3 R X R E4",
            "E3 R E4 R X R E5",
            "E4 R E4 R X R E6",
            "E3 R E4 R X R E5",
            "E4 R T4 R X R L7",
            "E4 R T5 R X R L8",
            "E5 R T5 R X R L9",
            "E4 R E3 R R R M10"
    };

    public TenKmLowFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public TenKmLowFactory(List<ProfessionalPlanOfDayEntity> list) {
        super(list);
    }

    @Override
    protected String[] getWeeks() {
        return WEEKS;
    }

    @Override
    public String getName() {
        return "10公里";
    }

    @Override
    public String getLevel() {
        return "初级";
    }

    @Override
    public String getLevelStatus() {
        return "10A";
    }

    @Override
    public int getPlanId() {
        return 2000;
    }

    @Override
    public String getPlanDescText() {
        return "8周入门计划,适合能跑完5公里的人。每周3次,逐步加长周末的长距离慢跑,最后完成10公里。";
    }
}
