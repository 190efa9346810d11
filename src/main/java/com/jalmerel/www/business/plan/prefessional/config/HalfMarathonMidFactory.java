/*
 * Provides the ten-week table and labels of the 半程马拉松 中级 plan, four runs a week, for
 * ProfessionalPlanBaseFactory to expand.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 半程马拉松中级计划(halfB): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class HalfMarathonMidFactory extends ProfessionalPlanBaseFactory {

    private static final String[] WEEKS = {
            "E5 R I5 X E5 R L8",
            "E5 R T5 X E5 R L9",
            "E6 R I6 X E5 R L11",
            "E5 R T5 X E5 R L9",
            "E6 R I6 X E6 R L13",
            "E6 R T7 X E6 R L14",
            "E7 R I8 X E6 R L16",
            "E6 R T6 X E5 R L12",
            "E7 R I8 X E6 R L18",
            "E5 R I5 R E3 R M21.1"
    };

    public HalfMarathonMidFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public HalfMarathonMidFactory(List<ProfessionalPlanOfDayEntity> list) {
        super(list);
    }

    @Override
    protected String[] getWeeks() {
        return WEEKS;
    }

    @Override
    public String getName() {
        return "半程马拉松";
    }

    @Override
    public String getLevel() {
        return "中级";
    }

    @Override
    public String getLevelStatus() {
        return "halfB";
    }

    @Override
    public int getPlanId() {
        return 3001;
    }

    @Override
    public String getPlanDescText() {
        return "10周提高计划,适合跑过半程马拉松的人。每周4次,加入间歇跑和节奏跑,提高半马成绩。";
    }
}
