/*
 * Maps plan level codes to concrete ProfessionalPlanBaseFactory subclasses: four distances, each
 * with levels A, B and C, for twelve codes in all. choicePlan builds a fresh plan from the
 * isNextWeek flag and keeps it in a static field. checkPlan first loads every stored
 * ProfessionalPlanOfDayEntity; it builds a fresh plan when none exist and rebuilds from the stored
 * days otherwise. getPlanlevelStatus turns a numeric plan id into the same level codes.
 */
package com.jalmerel.www.business.plan.prefessional;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmMidFactory;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.List;

public class IsJoinRunPlan {
    private static final String TAG = IsJoinRunPlan.class.getSimpleName();

    /**
     * Shared across all callers of choicePlan and overwritten only when a code matches.
     */
    private static ProfessionalPlanBaseFactory factory = null;

    /**
     * 
     * 根据等级创建训练计划
     * 
     */
    public static ProfessionalPlanBaseFactory choicePlan(String levelStatua, boolean isNextWeek) {

        // A null code returns null without touching the stored factory.
        if (levelStatua == null) {
            return null;
        }
        // Codes are compared case-sensitively: "5A" to "5C" for 5 km, "10A" to "10C" for 10 km,
        // "halfA" to "halfC" and "fullA" to "fullC". In each family the suffix A, B or C picks the
        // Low, Mid or High factory.
        if (levelStatua.equals("5A")) {

            factory = new FiveKmLowFactory(isNextWeek);
        }
        else if (levelStatua.equals("5B")) {
            factory = new FiveKmMidFactory(isNextWeek);
        }
        else if (levelStatua.equals("5C")) {
            factory = new FiveKmHighFactory(isNextWeek);
        }
        else if (levelStatua.equals("10A")) {
            factory = new TenKmLowFactory(isNextWeek);
        }
        else if (levelStatua.equals("10B")) {
            factory = new TenKmMidFactory(isNextWeek);
        }
        else if (levelStatua.equals("10C")) {
            factory = new TenKmHighFactory(isNextWeek);
        }

        else if (levelStatua.equals("halfA")) {
            factory = new HalfMarathonLowFactory(isNextWeek);
        }

        else if (levelStatua.equals("halfB")) {
            factory = new HalfMarathonMidFactory(isNextWeek);
        }

        else if (levelStatua.equals("halfC")) {
            factory = new HalfMarathonHighFactory(isNextWeek);
        }

        else if (levelStatua.equals("fullA")) {
            factory = new FullMarathonLowFactory(isNextWeek);
        }

        else if (levelStatua.equals("fullB")) {
            factory = new FullMarathonMidFactory(isNextWeek);
        }

        else if (levelStatua.equals("fullC")) {
            factory = new FullMarathonHighFactory(isNextWeek);
        }
        // An unrecognised non-null code leaves the static field as it was, so the factory from the
        // previous matching call comes back, or null if no call has matched yet.
        return factory;
    }

    /**
     * Builds a factory for the code from the database's stored day entries when there are any, and
     * from the isNextWeek flag when there are none. An unrecognised code or a null code returns
     * null.
     */
    public static ProfessionalPlanBaseFactory checkPlan(String levelStatua, boolean isNextWeek) {
        ProfessionalPlanBaseFactory tempFactory = null;
        try {
            // Every stored day entity is loaded, whatever its plan, and the choice between the two
            // branches depends only on whether this list is empty.
            List<ProfessionalPlanOfDayEntity> list = ProfessionalPlanOfDayEntityManager.findAll();
            // MyTextUtils.isEmpty decides the branch here; with no stored days the plan is
            // generated fresh, as in choicePlan, but without touching the static field.
            if (MyTextUtils.isEmpty(list)) {
                if (levelStatua == null) {
                    return null;
                }
                if (levelStatua.equals("5A")) {
                    tempFactory = new FiveKmLowFactory(isNextWeek);
                }
                else if (levelStatua.equals("5B")) {
                    tempFactory = new FiveKmMidFactory(isNextWeek);
                }
                else if (levelStatua.equals("5C")) {
                    tempFactory = new FiveKmHighFactory(isNextWeek);
                }
                else if (levelStatua.equals("10A")) {
                    tempFactory = new TenKmLowFactory(isNextWeek);
                }
                else if (levelStatua.equals("10B")) {
                    tempFactory = new TenKmMidFactory(isNextWeek);
                }
                else if (levelStatua.equals("10C")) {
                    tempFactory = new TenKmHighFactory(isNextWeek);
                }

                else if (levelStatua.equals("halfA")) {
                    tempFactory = new HalfMarathonLowFactory(isNextWeek);
                }

                else if (levelStatua.equals("halfB")) {
                    tempFactory = new HalfMarathonMidFactory(isNextWeek);
                }

                else if (levelStatua.equals("halfC")) {
                    tempFactory = new HalfMarathonHighFactory(isNextWeek);
                }

                else if (levelStatua.equals("fullA")) {
                    tempFactory = new FullMarathonLowFactory(isNextWeek);
                }

                else if (levelStatua.equals("fullB")) {
                    tempFactory = new FullMarathonMidFactory(isNextWeek);
                }

                else if (levelStatua.equals("fullC")) {
                    tempFactory = new FullMarathonHighFactory(isNextWeek);
                }

            } else {
                // With stored days, the factories are built from the list and isNextWeek is not
                // used.
                if (levelStatua == null) {
                    return null;
                }
                if (levelStatua.equals("5A")) {

                    tempFactory = new FiveKmLowFactory(list);
                }
                else if (levelStatua.equals("5B")) {
                    tempFactory = new FiveKmMidFactory(list);
                }
                else if (levelStatua.equals("5C")) {
                    tempFactory = new FiveKmHighFactory(list);
                }
                else if (levelStatua.equals("10A")) {
                    tempFactory = new TenKmLowFactory(list);
                }
                else if (levelStatua.equals("10B")) {
                    tempFactory = new TenKmMidFactory(list);
                }
                else if (levelStatua.equals("10C")) {
                    tempFactory = new TenKmHighFactory(list);
                }

                else if (levelStatua.equals("halfA")) {
                    tempFactory = new HalfMarathonLowFactory(list);
                }

                else if (levelStatua.equals("halfB")) {
                    tempFactory = new HalfMarathonMidFactory(list);
                }

                else if (levelStatua.equals("halfC")) {
                    tempFactory = new HalfMarathonHighFactory(list);
                }

                else if (levelStatua.equals("fullA")) {
                    tempFactory = new FullMarathonLowFactory(list);
                }

                else if (levelStatua.equals("fullB")) {
                    tempFactory = new FullMarathonMidFactory(list);
                }

                else if (levelStatua.equals("fullC")) {
                    tempFactory = new FullMarathonHighFactory(list);
                }

            }
            return tempFactory;

        } catch (Exception e) {
            // Any exception while loading or building is logged and not rethrown; tempFactory is
            // returned as it stood, which is null if the failure came before an assignment.
            Lg.e("", e);
        }
        return tempFactory;
    }

    /**
     * 得到计划的等级全称
     * 
     * @param planId
     * @return
     */
    public static String getPlanlevelStatus(int planId) {
        // The two arrays are parallel, so entry i of one matches entry i of the other and both
        // must keep the same length and order. For example, 2001 sits at index 4 and returns
        // "10B". An id not in the table returns null.
        String[] levStrings = { "5A", "5B", "5C", "10A", "10B", "10C", "halfA", "halfB", "halfC", "fullA", "fullB", "fullC" };
        int[] intPlanIds = { 1000, 1001, 1002, 2000, 2001, 2002, 3000, 3001, 3002, 4000, 4001, 4002 };
        for (int i = 0; i < levStrings.length; i++) {
            if (planId == intPlanIds[i]) {
                return levStrings[i];
            }
        }
        return null;
    }

}
