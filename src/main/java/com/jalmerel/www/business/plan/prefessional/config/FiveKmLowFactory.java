/*
 * Gives the base plan class its weekly table through getWeeks, along with this plan's fixed name,
 * level, status code, id and description text.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;

import java.util.List;

/**
 * 5公里初级计划(5A): 每周一行,周一到周日,代码见 ProfessionalPlanBaseFactory
 */
public class FiveKmLowFactory extends ProfessionalPlanBaseFactory {

    /**
     * Six strings, so the plan runs six weeks. Each string splits on spaces into seven day codes,
     * Monday first.
     */
    private static final String[] WEEKS = {
            "W2 R W2 R X R W3",
            "W2 R W3 R X R W3",
            "W3 R E2 R X R E3",
            "E2 R E3 R X R E3",
            "E3 R E3 R X R E4",
            "E2 R E3 R R R M5"
    };

    /**
     * Passes either the start-week flag or a list of saved day entities straight to
     * ProfessionalPlanBaseFactory.
     */
    public FiveKmLowFactory(boolean isNextWeek) {
        super(isNextWeek);
    }

    public FiveKmLowFactory(List<ProfessionalPlanOfDayEntity> list) {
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
        return "初级";
    }

    @Override
    public String getLevelStatus() {
        return "5A";
    }

    @Override
    public int getPlanId() {
        return 1000;
    }

    @Override
    public String getPlanDescText() {
        return "6周入门计划,适合刚开始跑步的人。每周3次,从走跑结合开始,逐步过渡到不停歇地跑完5公里。";
    }
}
