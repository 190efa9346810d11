/*
 * Gives the ten-week, three-runs-a-week table and labels of the 半程马拉松 初级 plan; the base class
 * builds the dated days from it.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 半程马拉松初级计划(halfA): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class HalfMarathonLowFactory extends ProfessionalPlanBaseFactory {

    /**
     * In row one, each E4 becomes segments of 1 and 3 km worth 9 points, and L6 becomes 1 and 5 km
     * worth 11 points, for 14 km in the week. The X day is cross training with no distance and 0
     * points. The final M21.1 is worth 5 + 21 = 26 points.
     */
    private static final String[] WEEKS = {
            "E4 R E4 R X R L6",
            "E4 R E5 R X R L7",
            "E5 R E5 R X R L8",
            "E4 R E4 R X R L7",
            "E5 R T5 R X R L10",
            "E5 R T6 R X R L11",
            "E5 R T6 R X R L13",
            "E5 R T5 R X R L10",
            "E6 R T6 R X R L15",
            "E4 R E3 R R R M21.1"
    };

    public HalfMarathonLowFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public HalfMarathonLowFactory(List<ProfessionalPlanOfDayEntity> list) {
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
        return "初级";
    }

    @Override
    public String getLevelStatus() {
        return "halfA";
    }

    @Override
    public int getPlanId() {
        return 3000;
    }

    @Override
    public String getPlanDescText() {
        return "10周入门计划,适合能跑完10公里的人。每周3次,长距离慢跑逐周加长,最后完成21.1公里。";
    }
}
