/*
 * Defines the ten-week, five-runs-a-week table and labels of the 半程马拉松 高级 plan for
 * ProfessionalPlanBaseFactory to expand.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 半程马拉松高级计划(halfC): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class HalfMarathonHighFactory extends ProfessionalPlanBaseFactory {

    /**
     * Ten rows give 70 days. Row one runs E6, I6, E6, T6 and L10: 6 + 6.8 + 6 + 6 + 10 = 34.8 km,
     * so getEachWeekTargetDis reports 35. T6 becomes segments of 1, 4 and 1 km.
     */
    private static final String[] WEEKS = {
            "E6 I6 R E6 T6 R L10",
            "E6 I6 R E7 T7 R L12",
            "E7 I8 R E7 T7 R L14",
            "E6 I6 R E6 T6 R L11",
            "E7 I8 R E8 T8 R L15",
            "E8 I8 R E8 T9 R L16",
            "E8 I10 R E8 T10 R L18",
            "E7 I8 R E7 T8 R L14",
            "E8 I10 R E8 T10 R L19",
            "E6 I6 R E4 R R M21.1"
    };

    public HalfMarathonHighFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public HalfMarathonHighFactory(List<ProfessionalPlanOfDayEntity> list) {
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
        return "高级";
    }

    @Override
    public String getLevelStatus() {
        return "halfC";
    }

    @Override
    public int getPlanId() {
        // getProJson sends this as the text planId.
        return 3002;
    }

    @Override
    public String getPlanDescText() {
        return "10周冲刺计划,适合经常参加半马的人。每周5次,较大跑量配合强度训练,冲击个人最好成绩。";
    }
}
