/*
 * Gives ProfessionalPlanBaseFactory the weekly table for this plan through getWeeks, together with
 * constant values for name, level, status code, plan id and description.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 全程马拉松高级计划(fullC): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class FullMarathonHighFactory extends ProfessionalPlanBaseFactory {

    /**
     * Twelve strings make a twelve-week plan, twice as long as the 5 km tables. Each string holds
     * seven space-separated codes from Monday to Sunday, and a code's number may have a decimal
     * part, as in the final week.
     */
    private static final String[] WEEKS = {
            "E8 I8 R E8 T8 R L16",
            "E8 I8 R E9 T9 R L18",
            "E9 I10 R E9 T10 R L21",
            "E8 I8 R E8 T8 R L16",
            "E10 I10 R E10 T10 R L24",
            "E10 I12 R E10 T11 R L26",
            "E10 I12 R E10 T12 R L28",
            "E9 I10 R E9 T10 R L21",
            "E10 I12 R E11 T12 R L30",
            "E10 I12 R E11 T13 R L32",
            "E8 I10 R E8 T8 R L21",
            "E6 I6 R E5 R R M42.2"
    };

    /**
     * Both constructors only forward to the base class: this one takes the start-week flag, and
     * the next one takes a list of day entities.
     */
    public FullMarathonHighFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public FullMarathonHighFactory(List<ProfessionalPlanOfDayEntity> list) {
        super(list);
    }

    @Override
    protected String[] getWeeks() {
        return WEEKS;
    }

    @Override
    public String getName() {
        return "全程马拉松";
    }

    @Override
    public String getLevel() {
        return "高级";
    }

    @Override
    public String getLevelStatus() {
        return "fullC";
    }

    @Override
    public int getPlanId() {
        return 4002;
    }

    @Override
    public String getPlanDescText() {
        return "12周冲刺计划,适合经常参加全马的人。每周5次,较大跑量配合强度训练,冲击个人最好成绩。";
    }
}
