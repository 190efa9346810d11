/*
 * Supplies the weekly table and the fixed name, level, status code, plan id and description for
 * one plan. The base class gets the table through getWeeks.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 5公里高级计划(5C): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class FiveKmHighFactory extends ProfessionalPlanBaseFactory {

    /**
     * Six strings make a six-week plan. Each string holds seven space-separated codes, one per day
     * from Monday to Sunday.
     */
    private static final String[] WEEKS = {
            "E4 I5 R E4 T4 R L6",
            "E4 I6 R E5 T5 R L7",
            "E5 I6 R E5 T5 R L8",
            "E4 I5 R E4 T4 R L6",
            "E5 I8 R E5 T6 R L8",
            "E4 I5 R E3 R R M5"
    };

    /**
     * Both constructors only forward their argument to the base class: a start-week flag here, or
     * a list of day entities below.
     */
    public FiveKmHighFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public FiveKmHighFactory(List<ProfessionalPlanOfDayEntity> list) {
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
        return "高级";
    }

    @Override
    public String getLevelStatus() {
        return "5C";
    }

    @Override
    public int getPlanId() {
        return 1002;
    }

    @Override
    public String getPlanDescText() {
        return "6周冲刺计划,适合经常跑5公里的人。每周5次,用间歇跑、节奏跑和长距离慢跑冲击个人最好成绩。";
    }
}
