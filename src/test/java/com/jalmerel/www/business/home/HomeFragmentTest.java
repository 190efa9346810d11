/*
 * Checks under Robolectric that the home screen's day pages show steps from the phone's step
 * database, and from snapshots another phone uploaded. The tests write minute rows and rebuild
 * their quarter and segment rows through HomeHost, then open MainActivity. They wait for the step
 * total to reach the expected figure before reading a day page's run minutes, calories and quarter
 * histogram. The previous-day and next-day arrows move between days.
 */
package com.jalmerel.www.business.home;

import android.app.Activity;
import android.view.View;

import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.ShoeHost;
import com.jalmerel.www.widget.DayStepHistogram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static com.jalmerel.www.business.home.HomeHost.page;
import static com.jalmerel.www.business.home.HomeHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Auto sync is turned off so that opening the home screen starts no sync that could change the
     * rows under test.
     */
    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        Host.login();
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "db_version", 102);
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "auto_sync", false);
    }

    /** The chosen day's steps against the plan, run minutes, kcal and quarter histogram; the arrows change day. */
    @Test
    public void showsTheChosenDay() throws Exception {
        // Today's total is 10 × 100 walked plus 20 × 160 run, which is 4200. Yesterday's is 30 ×
        // 120, which is 3600.
        Date today = HomeHost.day(0), yesterday = HomeHost.day(1);
        HomeHost.minutes(today, 8, 0, 10, 100, 0);   // 1000 steps walked
        HomeHost.minutes(today, 18, 0, 20, 0, 160);  // 3200 steps run in 20 minutes
        HomeHost.rebuild(today);
        HomeHost.minutes(yesterday, 9, 0, 30, 120, 0);
        HomeHost.rebuild(yesterday);

        Activity main = HomeHost.home();
        // The total fills in asynchronously, so nothing is read until it reaches 4200.
        ShoeStandIn.until(() -> "4200".equals(text(main, R.id.textView_today_step)), 10000);
        assertEquals(main.getString(R.string.home_step_target) + BodyStrengthUtil.getPlanStep(),
                text(main, R.id.tv_achieve));
        View page = page(main, "今天");
        assertEquals("20", text(page, R.id.text_run));
        assertEquals("245", text(page, R.id.text_cal));
        DayStepHistogram histogram = page.findViewById(R.id.daystep_histogram);
        // The histogram has one slot per quarter hour at hour × 4, so 08:00 is slot 32, 18:00 is
        // 72 and 10:00 is 40. The run's first quarter holds 15 × 160 = 2400 of its 3200 steps, and
        // the other 800 fall in slot 73.
        assertEquals(1000, histogram.summaries[32].stepNum);   // 08:00
        assertTrue(histogram.summaries[32].isWalk);
        assertEquals(2400, histogram.summaries[72].stepNum);   // 18:00
        assertFalse(histogram.summaries[72].isWalk);
        assertEquals(0, histogram.summaries[40].stepNum);

        // One tap back shows yesterday, whose page is titled M月d日 rather than 今天. Its 09:00
        // quarter is slot 36 with 15 × 120 = 1800 steps, and its walk-only minutes give 0 run
        // minutes.
        main.findViewById(R.id.iv_lastDay).performClick();
        ShoeStandIn.until(() -> "3600".equals(text(main, R.id.textView_today_step)), 10000);
        View before = page(main, HomeHost.title(yesterday));
        assertEquals("0", text(before, R.id.text_run));
        assertEquals(1800, ((DayStepHistogram) before.findViewById(R.id.daystep_histogram)).summaries[36].stepNum);

        // Tapping forward returns to today and its 4200.
        main.findViewById(R.id.iv_nextDay).performClick();
        ShoeStandIn.until(() -> "4200".equals(text(main, R.id.textView_today_step)), 10000);
    }

    /** A day the phone lacks comes from the snapshots another phone of the user uploaded, and shows. */
    @Test
    public void showsADayAnotherPhoneUploaded() throws Exception {
        // Three days back holds 5 × 150 = 750 run steps from 06:30 (slot 26) and 4 × 90 = 360
        // walked from 12:00 (slot 48), 1110 in all.
        Date day = HomeHost.day(3);
        HomeHost.minutes(day, 6, 30, 5, 0, 150);    // 750 steps run
        HomeHost.minutes(day, 12, 0, 4, 90, 0);     // 360 steps walked
        HomeHost.rebuild(day);
        // The rows leave the phone only as the uploaded snapshot. freshPhone then deletes the
        // local rows, and the check confirms no day snapshot is left locally for that day.
        assertTrue(HomeHost.upload());
        HomeHost.freshPhone();
        assertFalse(HomeHost.db().checkIfDaySnapExists(HomeHost.userId(), day));

        Activity main = HomeHost.home();
        // Three taps back reach the day, whose page can now only be filled from the upload.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.iv_lastDay).performClick();
        }
        ShoeStandIn.until(() -> "1110".equals(text(main, R.id.textView_today_step)), 10000);
        View page = page(main, HomeHost.title(day));
        assertEquals("5", text(page, R.id.text_run));
        DayStepHistogram histogram = page.findViewById(R.id.daystep_histogram);
        assertEquals(750, histogram.summaries[26].stepNum);
        assertFalse(histogram.summaries[26].isWalk);
        assertEquals(360, histogram.summaries[48].stepNum);
    }
}
