/*
 * Gives ProfessionalPlanBaseFactory this plan's weekly table through getWeeks, and returns
 * constant values for its name, level, status code, id and description.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 5公里中级计划(5B): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class FiveKmMidFactory extends ProfessionalPlanBaseFactory {

    /**
     * One string per week, six weeks in all. Each string has seven space-separated codes covering
     * Monday to Sunday.
     */
    private static final String[] WEEKS = {
            "E3 R E3 X E3 R L4",
            "E3 R I4 X E3 R L5",
            "E4 R I5 X E3 R L5",
            "E3 R I4 X E3 R L4",
            "E4 R T4 X E4 R L6",
            "E3 R I4 R E2 R M5"
    };

    /**
     * The two constructors take a start-week flag or a list of day entities and only hand it to
     * the base class.
     */
    public FiveKmMidFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public FiveKmMidFactory(List<ProfessionalPlanOfDayEntity> list) {
        super(list);
    }

    @Override
    protected String[] getWeeks() {
        return WEEKS;
    }

    @Override
    public String getName() {
        return "5公里";
    }

    @Override
    public String getLevel() {
        return "中级";
    }

    @Override
    public String getLevelStatus() {
        return "5B";
    }

    @Override
    public int getPlanId() {
        return 1001;
    }

    @Override
    public String getPlanDescText() {
        return "6周提高计划,适合能跑完3公里的人。每周4次,加入间歇跑和节奏跑,提高5公里成绩。";
    }
}
