/*
 * Holds the eight-week, five-runs-a-week table and labels of the 10公里 高级 plan, which
 * ProfessionalPlanBaseFactory expands into days.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 10公里高级计划(10C): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class TenKmHighFactory extends ProfessionalPlanBaseFactory {

    /**
     * Eight rows give 56 days. Row one runs E5, I5 (6 km), E5, T5 (segments of 1, 3 and 1 km) and
     * L8, for 29 km in total. The last row ends with M10, a single 10 km segment worth 15 points.
     */
    private static final String[] WEEKS = {
            "E5 I5 R E5 T5 R L8",
            "E5 I6 R E6 T6 R L9",
            "E6 I6 R E6 T6 R L10",
            "E5 I5 R E5 T5 R L8",
            "E6 I8 R E6 T7 R L11",
            "E6 I8 R E7 T7 R L12",
            "E6 I8 R E6 T8 R L13",
            "E5 I5 R E4 R R M10"
    };

    public TenKmHighFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public TenKmHighFactory(List<ProfessionalPlanOfDayEntity> list) {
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
        return "高级";
    }

    @Override
    public String getLevelStatus() {
        return "10C";
    }

    @Override
    public int getPlanId() {
        return 2002;
    }

    @Override
    public String getPlanDescText() {
        return "8周冲刺计划,适合经常跑10公里的人。每周5次,较大跑量配合强度训练,冲击个人最好成绩。";
    }
}
