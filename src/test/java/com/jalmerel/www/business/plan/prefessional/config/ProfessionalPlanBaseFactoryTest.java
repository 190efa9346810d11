/*
 * Plain-logic tests of the plan factories. They cover the round trip between level code and planId
 * for twelve level codes, seven rows per week, and the indexing of rows reloaded in any order by
 * week, day and calendar month. They also cover when a plan counts as over, and the totals of
 * finished runs, distance and points. daysFromToday and endingIn place dates relative to the real
 * clock, so the tests hold on whichever day they run.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.www.business.plan.prefessional.IsJoinRunPlan;
import com.jalmerel.www.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfessionalPlanBaseFactoryTest {

    /**
     * Same pattern as the date strings stored in the day rows, so formatted values compare equal
     * to getDate().
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    private static String daysFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends, for example 31 January plus 1 is 1
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return DAY.format(calendar.getTime());
    }

    @Test
    public void everyLevelMapsToItsPlanIdAndBackInWholeWeeks() {
        String[] levels = {"5A", "5B", "5C", "10A", "10B", "10C", "halfA", "halfB", "halfC", "fullA", "fullB", "fullC"};
        for (String level : levels) {
            ProfessionalPlanBaseFactory plan = IsJoinRunPlan.choicePlan(level, false);
            // the synced plan (planId) must be rebuilt with the same factory
            assertEquals(level, plan.getLevelStatus());
            assertEquals(level, IsJoinRunPlan.getPlanlevelStatus(plan.getPlanId()));
            // The level is passed as the assertion message, so a failure names the level whose
            // list is not a whole number of weeks.
            assertEquals(level, 7 * plan.getWeekCount(), plan.getEntityList().size());
        }
    }

    @Test
    public void dayIndexIsDayPlusSevenTimesWeek() {
        // As the comment at the date check says, this builds a plan whose first day is next
        // Monday.
        ProfessionalPlanBaseFactory made = new HalfMarathonMidFactory(true);
        // as the rows come back from the database, in any order
        List<ProfessionalPlanOfDayEntity> rows = new ArrayList<>(made.getEntityList());
        // Shuffling checks that the constructor taking a row list orders the rows itself rather
        // than trusting the list order.
        Collections.shuffle(rows);
        ProfessionalPlanBaseFactory plan = new HalfMarathonMidFactory(rows);
        String monday = DAY.format(DateUtils.getfirst(new Date()));
        for (int week = 0; week < plan.getWeekCount(); week++) {
            List<ProfessionalPlanOfDayEntity> weekList = plan.getWeekList(week + 1);
            for (int day = 0; day < 7; day++) {
                ProfessionalPlanOfDayEntity entity = plan.getEntityList().get(day + 7 * week);
                // next week's plan: its first day is the Monday after this one
                assertEquals(7 + day + 7 * week, DateUtils.daysBetween(monday, entity.getDate(), "yyyy-MM-dd"));
                assertSame(entity, weekList.get(day));
                // DateFragment opens a calendar day as id getDay() - 1
                ProfessionalPlanOfDayEntity cell = plan.getMonthList(entity.getMonth()).get(entity.getDayOfMonth() - 1);
                // getDay is 1-based over the whole plan, so list index 9 has getDay 10.
                assertEquals(day + 7 * week, cell.getDay() - 1);
            }
        }
    }

    /** A 5A plan moved so that its last day is lastDay days from today. */
    private static ProfessionalPlanBaseFactory endingIn(int lastDay) {
        List<ProfessionalPlanOfDayEntity> rows = new FiveKmLowFactory(false).getEntityList();
        for (int i = 0; i < rows.size(); i++) {
            // Row i lies lastDay - (size - 1 - i) days from today; with 42 rows and lastDay 0, row
            // 0 is 41 days ago and row 41 is today.
            rows.get(i).setDate(daysFromToday(lastDay - (rows.size() - 1 - i)));
        }
        return new FiveKmLowFactory(rows);
    }

    @Test
    public void planIsOverOnlyAfterItsLastDay() {
        assertFalse(endingIn(1).isPlanOver());
        // A plan whose last day is today is still running, and today's name is that last day's
        // run.
        assertFalse(endingIn(0).isPlanOver());
        assertEquals("测试跑5公里", endingIn(0).getTodayPlanName());
        assertTrue(endingIn(-1).isPlanOver());
        // Once the plan is over, today's name falls back to the not-started text.
        assertEquals("计划未开始", endingIn(-1).getTodayPlanName());
    }

    @Test
    public void finishedCountAndPointsTotals() {
        ProfessionalPlanBaseFactory plan = new FiveKmLowFactory(false);
        List<ProfessionalPlanOfDayEntity> days = plan.getEntityList();
        assertEquals(18, plan.getSumSportsCount());
        assertEquals(0, plan.getFinishedCount());
        // Monday and Wednesday run, Tuesday rests: only finished runs count
        days.get(0).setStatusOfMission(ProfessionalPlanBaseFactory.STATUS_DONE);
        days.get(1).setStatusOfMission(ProfessionalPlanBaseFactory.STATUS_DONE);
        days.get(2).setStatusOfMission(ProfessionalPlanBaseFactory.STATUS_DONE);
        days.get(3).setStatusOfMission(ProfessionalPlanBaseFactory.STATUS_PAST);
        // Rows 0 and 2 are done runs; row 1 is a done rest day and row 3 is only past, so neither
        // counts.
        assertEquals(2, plan.getFinishedCount());
        // a run pays 5 points and one more per km; rest and cross-training pay nothing
        assertEquals(7, (int) days.get(0).getPoints());
        assertEquals(0, (int) days.get(1).getPoints());
        assertEquals(0, (int) days.get(4).getPoints());
        assertEquals(51, Math.round(plan.getSumDis()));
        assertEquals(18 * 5 + 51, plan.getSumPoints());
        // The weekly targets add up to the 51 km total: 7 + 8 + 8 + 8 + 10 + 10.
        assertEquals("[7, 8, 8, 8, 10, 10]", plan.getEachWeekTargetDis().toString());
    }
}
