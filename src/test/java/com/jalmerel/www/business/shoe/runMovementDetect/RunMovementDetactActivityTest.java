package com.jalmerel.www.business.shoe.runMovementDetect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.MyDeviceDailyData;
import com.jalmerel.db.base.bean.RunningGestureDetectionEntity;
import com.jalmerel.db.base.model.MyDeviceDailyDataManager;
import com.jalmerel.db.base.model.RunningGestureDetectionEntityManager;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.ShoeHost;
import com.jalmerel.www.business.shoe.professionRunningDetect.ProfessionRunningDetectActivity;
import com.jalmerel.www.business.shoe.runMovementDetect.record.RunMovementRecordActivity;
import com.jalmerel.www.business.shoe.runMovementDetect.record.detail.RunMovementDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunMovementDetactActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
    }

    /** Gait detection from the shoe's gait counters; stop saves the record, listed and shown. */
    @Test
    public void detectsTheGaitAndKeepsTheRecord() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 9);
        int records = RunningGestureDetectionEntityManager.findAll().size();
        // worn 30 minutes earlier today
        wornEarlierToday(shoe, 30);
        Activity screen = Robolectric.buildActivity(RunMovementDetactActivity.class).setup().get();
        // the wearer walks to the start: the shoe's counters (since it was switched on) are not all zero
        shoe.walk(10);

        screen.findViewById(R.id.iv_start).performClick();
        // the first report of the counters is the baseline
        ShoeStandIn.until(() -> shoe.commands().contains("GAIT"), 20000);
        ShoeStandIn.pass(1500);
        shoe.run(40);
        ShoeStandIn.until(() -> "stop_enable".equals(screen.findViewById(R.id.iv_start).getTag()), 10000);
        screen.findViewById(R.id.iv_start).performClick();
        ShoeStandIn.until(() -> RunningGestureDetectionEntityManager.findAll().size() == records + 1, 10000);

        assertTrue(shoe.commands().contains("GAOF"));
        // the day's wear time keeps the earlier 30 and adds this workout's (a minute at least, plus one)
        assertWornAtLeast(shoe, 30 + 2);
        assertEquals("100%", text(screen, R.id.tv_qian));
        assertEquals("0%", text(screen, R.id.tv_hou));
        assertEquals("100%", text(screen, R.id.tv_zhengchang));

        ActivityController<RunMovementRecordActivity> list = Robolectric.buildActivity(RunMovementRecordActivity.class).setup();
        ListView rows = list.get().findViewById(R.id.listView);
        int last = rows.getAdapter().getCount() - 1;
        assertEquals("40", ((TextView) rows.getAdapter().getView(last, null, rows).findViewById(R.id.tv_each_distance)).getText().toString());
        shadowOf(rows).performItemClick(last);
        Intent detail = shadowOf(list.get()).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(RunMovementDetailActivity.class, detail).setup().get();
        assertEquals("100%", text(shown, R.id.tv_qian));
        assertEquals("0%", text(shown, R.id.tv_zhong));
    }

    /** A stored gait record without a used time is listed, its time as 00:00:00. */
    @Test
    public void listsARecordWithoutUsedTime() throws Exception {
        RunningGestureDetectionEntity record = new RunningGestureDetectionEntity("2099-01-01 08:00:00");
        record.setSumStepCount(30);
        record.setAvgBupin(150);
        RunningGestureDetectionEntityManager.insertOrReplace(record);

        ListView rows = Robolectric.buildActivity(RunMovementRecordActivity.class).setup().get().findViewById(R.id.listView);
        // newest first: the row is the list's first
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("2099-01-01 08:00:00", ((TextView) row.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("用时 00:00:00", ((TextView) row.findViewById(R.id.tv_ench_time)).getText().toString());
    }

    /** Professional running shows the foot strikes told from the REAL samples. */
    @Test
    public void professionalRunningShowsTheFootStrikes() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 8);
        // worn 30 minutes earlier today
        wornEarlierToday(shoe, 30);
        ActivityController<ProfessionRunningDetectActivity> screen =
                Robolectric.buildActivity(ProfessionRunningDetectActivity.class).setup();
        ShoeStandIn.until(() -> shoe.commands().contains("REAL"), 20000);

        // four strides of walking tell the shoe's way round; then a run landing 60% on the fore
        // foot, 30% on the whole foot and 10% on the heel
        shoe.walk(8);
        shoe.run(60);
        shoe.move(ShoeStandIn.Gait.RUN, ShoeStandIn.Strike.MID, 30);
        shoe.move(ShoeStandIn.Gait.RUN, ShoeStandIn.Strike.HEEL, 10);
        ShoeStandIn.until(shoe::still, 20000);
        ShoeStandIn.pass(500);

        assertEquals(60, percent(screen.get(), R.id.tv_forepart_foot));
        assertEquals(30, percent(screen.get(), R.id.tv_all_foot));
        assertEquals(10, percent(screen.get(), R.id.tv_rear_foot));
        screen.get().onBackPressed();
        ShoeStandIn.until(() -> screen.get().isFinishing(), 5000);
        assertTrue(!shoe.connected());
        // the day's wear time keeps the earlier 30 and adds this workout's (a minute at least, plus one)
        assertWornAtLeast(shoe, 30 + 2);
    }

    private static void wornEarlierToday(ShoeStandIn shoe, int minutes) {
        MyDeviceDailyData day = new MyDeviceDailyData(new Date(), shoe.deviceId());
        day.setUseTime(minutes);
        MyDeviceDailyDataManager.insertOrReplace(day);
    }

    private static void assertWornAtLeast(ShoeStandIn shoe, int minutes) {
        int used = MyDeviceDailyDataManager.find(new Date(), shoe.deviceId()).getUseTime();
        assertTrue("use time " + used, used >= minutes);
    }

    private static int percent(Activity activity, int id) {
        String p = text(activity, id);
        return Integer.parseInt(p.substring(0, p.length() - 1));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
