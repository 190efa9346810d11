/*
 * Defines the eight-week table and labels of the 10公里 中级 plan, four runs a week, which
 * ProfessionalPlanBaseFactory expands.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 10公里中级计划(10B): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class TenKmMidFactory extends ProfessionalPlanBaseFactory {

    /**
     * In row one, I4 expands to 1 km, four 0.4 + 0.4 km pairs and 1 km: 5.2 km and 10 points. With
     * E4, E4 and L6 the week comes to 19.2 km, which getEachWeekTargetDis reports as 19.
     */
    private static final String[] WEEKS = {
            "E4 R I4 X E4 R L6",
            "E4 R I5 X E4 R L7",
            "E5 R T5 X E5 R L8",
            "E4 R I4 X E4 R L6",
            "E5 R I6 X E5 R L9",
            "E5 R T6 X E5 R L10",
            "E6 R I6 X E5 R L11",
            "E4 R I4 R E3 R M10"
    };

    public TenKmMidFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public TenKmMidFactory(List<ProfessionalPlanOfDayEntity> list) {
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
        return "中级";
    }

    @Override
    public String getLevelStatus() {
        return "10B";
    }

    @Override
    public int getPlanId() {
        // getProJson sends this as the text planId.
        return 2001;
    }

    @Override
    public String getPlanDescText() {
        return "8周提高计划,适合跑过10公里的人。每周4次,间歇跑和节奏跑交替进行,提高10公里成绩。";
    }
}
