/*
 * Holds the twelve-week, four-runs-a-week table and labels of the 全程马拉松 中级 plan, which
 * ProfessionalPlanBaseFactory expands into dated days.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 全程马拉松中级计划(fullB): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class FullMarathonMidFactory extends ProfessionalPlanBaseFactory {

    /**
     * In row one, I6 expands to a 1 km warm-up, six 0.4 + 0.4 km pairs and a 1 km cool-down: 6.8
     * km and 5 + 7 = 12 points. With E6, E6 and L12 the week sums to 30.8 km, which
     * getEachWeekTargetDis reports as 31.
     */
    private static final String[] WEEKS = {
            "E6 R I6 X E6 R L12",
            "E6 R T7 X E6 R L14",
            "E7 R I8 X E7 R L16",
            "E6 R T6 X E6 R L13",
            "E8 R I8 X E7 R L18",
            "E8 R T9 X E8 R L21",
            "E8 R I10 X E8 R L24",
            "E7 R T8 X E7 R L18",
            "E8 R I10 X E8 R L28",
            "E8 R T10 X E8 R L32",
            "E7 R I8 X E6 R L18",
            "E5 R I5 R E4 R M42.2"
    };

    public FullMarathonMidFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public FullMarathonMidFactory(List<ProfessionalPlanOfDayEntity> list) {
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
        return "中级";
    }

    @Override
    public String getLevelStatus() {
        // Copied into the levelStatus of every day this plan generates.
        return "fullB";
    }

    @Override
    public int getPlanId() {
        return 4001;
    }

    @Override
    public String getPlanDescText() {
        return "12周提高计划,适合跑过全程马拉松的人。每周4次,间歇跑、节奏跑和长距离慢跑结合,提高全马成绩。";
    }
}
