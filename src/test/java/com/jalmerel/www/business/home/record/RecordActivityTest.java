/*
 * Checks under Robolectric how the record screens total the phone's stored step rows. The test
 * writes a walk and a run for today, one more day in the same week and month, and a day 40 back.
 * It opens the record screen from today's home page and reads the day, week and month pages. It
 * then opens the run's detail from the day's segment list, and finally the weekly report page from
 * the title button.
 */
package com.jalmerel.www.business.home.record;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.home.HomeHost;
import com.jalmerel.www.business.home.record.runDetail.RecordRunDetailActivityNew;
import com.jalmerel.www.business.home.record.weeklyReport.WeeklyReportActivity;
import com.jalmerel.www.business.shoe.ShoeHost;
import com.jalmerel.www.utils.CommonUtils;
import com.jalmerel.www.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import static com.jalmerel.www.business.home.HomeHost.page;
import static com.jalmerel.www.business.home.HomeHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * Auto sync is off, so the home screen makes no sync of its own while the records are read.
     */
    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        Host.login();
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "db_version", 102);
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "auto_sync", false);
    }

    /**
     * The day page opens the records: day, week and month tabs from the stored rows; a run
     * opens its detail with the foot strikes; the title button opens the weekly report page.
     */
    @Test
    public void recordsOfTheDayWeekAndMonth() throws Exception {
        // Today totals 10 × 100 + 20 × 160 = 4200 steps, with 20 run minutes.
        Date today = HomeHost.day(0);
        HomeHost.minutes(today, 8, 0, 10, 100, 0);   // a 10 minute walk, 1000 steps
        HomeHost.minutes(today, 18, 0, 20, 0, 160);  // a 20 minute run, 3200 steps
        HomeHost.rebuild(today);
        // a day in this week and this month, when today is not its first
        Calendar first = Calendar.getInstance();
        first.setTime(today);
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The later of getfirst's week day and the month's first day lies in both this week and
        // this month. If that day is today, nothing is added, so today is not counted twice and
        // otherSteps stays 0. Otherwise, 5 × 120 = 600 steps go into both totals.
        Date other = DateUtils.getfirst(today).after(first.getTime()) ? DateUtils.getfirst(today) : first.getTime();
        int otherSteps = other.equals(today) ? 0 : 600;
        if (otherSteps > 0) {
            HomeHost.minutes(other, 9, 0, 5, 120, 0);
            HomeHost.rebuild(other);
        }
        // A day 40 back always lies in another month and another week, so its 600 steps must stay
        // out of both totals.
        HomeHost.minutes(HomeHost.day(40), 9, 0, 5, 120, 0);  // another week and month
        HomeHost.rebuild(HomeHost.day(40));

        Activity main = HomeHost.home();
        ShoeStandIn.until(() -> page(main, "今天") != null, 10000);
        // Tapping today's page starts RecordActivity, and that intent is used to build the record
        // screen.
        page(main, "今天").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();

        ShoeStandIn.until(() -> page((ViewPager) records.findViewById(R.id.record_vp_day), "今天") != null, 10000);
        View day = page((ViewPager) records.findViewById(R.id.record_vp_day), "今天");
        assertEquals("4200", text(day, R.id.text_walk));
        assertEquals("20", text(day, R.id.text_time));
        ListView segments = day.findViewById(R.id.lv_walk_detail);
        // There are two segments, with the 18:00 run listed first.
        assertEquals(2, segments.getCount());   // the run, then the walk
        assertEquals("18:00", text(segments.getAdapter().getView(0, null, segments), R.id.tv_time));

        records.findViewById(R.id.bt_title_week).performClick();
        // The week runs from getfirst's day to six days later. Its title joins the two short forms
        // with ~, as M月d日 when CommonUtils.isZh and as M.d otherwise.
        Date monday = DateUtils.getfirst(today);
        Calendar sunday = Calendar.getInstance();
        sunday.setTime(monday);
        sunday.add(Calendar.DATE, 6);
        // titles in the phone's language (Robolectric's is English)
        String weekTitle = CommonUtils.isZh() ? HomeHost.title(monday) + "~" + HomeHost.title(sunday.getTime())
                : shortDay(monday) + "~" + shortDay(sunday.getTime());
        ShoeStandIn.until(() -> page((ViewPager) records.findViewById(R.id.record_vp_week), weekTitle) != null, 10000);
        View week = page((ViewPager) records.findViewById(R.id.record_vp_week), weekTitle);
        // The week sums today's 4200 and the other day's 600 or 0, while the run time is only
        // today's 20 minutes.
        assertEquals(String.valueOf(4200 + otherSteps), text(week, R.id.text_walk));
        assertEquals("20", text(week, R.id.text_time));

        records.findViewById(R.id.bt_title_month).performClick();
        Calendar now = Calendar.getInstance();
        // The month title is year then month with no zero padding, written with 年 and 月 in Chinese
        // and joined by a dash otherwise.
        String monthTitle = now.get(Calendar.YEAR) + (CommonUtils.isZh() ? "年" : "-") + (now.get(Calendar.MONTH) + 1)
                + (CommonUtils.isZh() ? "月" : "");
        ShoeStandIn.until(() -> page((ViewPager) records.findViewById(R.id.record_vp_month), monthTitle) != null, 10000);
        View month = page((ViewPager) records.findViewById(R.id.record_vp_month), monthTitle);
        assertEquals(String.valueOf(4200 + otherSteps), text(month, R.id.text_walk));

        // the run opens its detail: 3 in 4 steps on the fore foot, 1 on the mid foot, all normal
        segments.performItemClick(segments.getAdapter().getView(0, null, segments), 0, 0);
        intent = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordRunDetailActivityNew.class.getName(), intent.getComponent().getClassName());
        Activity run = Robolectric.buildActivity(RecordRunDetailActivityNew.class, intent).setup().get();
        // Each run minute stores 160 × 3 / 4 = 120 on the fore foot, 40 on the mid foot, 0 on the
        // heel and 160 normal. The detail therefore shows 75, 25, 0 and 100, and a cadence of 3200
        // / 20 = 160 over 00:20:00.
        ShoeStandIn.until(() -> "75".equals(text(run, R.id.tv_qianfoot)), 10000);
        assertEquals("25", text(run, R.id.tv_quanfoot));
        assertEquals("0", text(run, R.id.tv_houfoot));
        assertEquals("100", text(run, R.id.tv_changgui));
        assertEquals("3200", text(run, R.id.record_run_detail_new_steps_tv));
        assertEquals("160", text(run, R.id.tv_avg_bupin));
        assertEquals("00:20:00", text(run, R.id.record_run_detail_new_times_tv));

        // public_iv_right on the record screen opens the weekly report, whose web view loads the
        // configured host's week-list page for this user.
        records.findViewById(R.id.public_iv_right).performClick();
        intent = shadowOf(records).getNextStartedActivity();
        assertEquals(WeeklyReportActivity.class.getName(), intent.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(WeeklyReportActivity.class, intent).setup().get();
        WebView web = report.findViewById(R.id.webView);
        assertEquals(CustomConfig.INSTANCE.getHost() + "/app-pages/report/report-weeklist.htm?userId="
                + HomeHost.userId(), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Month and day without padding, joined by a dot, for the non-Chinese week title.
     */
    private static String shortDay(Date day) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        return (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
    }
}
