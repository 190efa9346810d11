/*
 * Drives whole step syncs against a ShoeStandIn shoe under Robolectric, then checks what landed in
 * the phone's step database, its device records and the back-end records read through DevicePaths
 * and SyncPaths. Each test binds a shoe, sets its last sync some days back, loads the shoe with
 * minute steps and opens the home screen. A sync then starts either from a tap on the step ring or
 * from auto sync. The test waits until the shoe's sync time, today's total and the idle prompt all
 * show the end. It then reads stored minute, quarter and segment rows, sent device commands,
 * snapshots and wear times.
 */
package com.jalmerel.www.business.home;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.model.MyDeviceDailyDataManager;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.DevicePaths;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.stub.SyncPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.ShoeHost;
import com.jalmerel.www.net.DeviceNetManager;
import com.jalmerel.www.tool.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.jalmerel.www.business.home.HomeHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeSyncTest {

    /**
     * The logged-in user's JSON from Host.login; its id keys the step rows, commands and
     * snapshots.
     */
    private JSONObject user;

    /**
     * Auto sync starts off, so a sync begins only on a tap or when a test turns it back on.
     */
    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "db_version", 102);
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "auto_sync", false);
    }

    /** The shoe's last sync, daysAgo days back, as the back-end keeps it and the phone's device list has it. */
    private void lastSync(ShoeStandIn shoe, int daysAgo) throws InterruptedException {
        // Counts device-list replies, and the wait below ends on the first one. If the time update
        // fails, nothing counts and the wait runs to its limit.
        final int[] done = new int[1];
        // The back-end time is set first, and the device list is fetched only on success. The
        // phone's stored device record therefore carries the new time, which the assertion reads
        // back as exactly daysAgo.
        DeviceNetManager.updateDeivceUpdateTime(shoe.deviceId(),
                TimeUtils.format.format(new Date(System.currentTimeMillis() - daysAgo * TimeUtils.DAY)),
                new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        DeviceNetManager.queryDeviceList2(user.getString("id"), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                done[0]++;
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                });
        ShoeStandIn.until(() -> done[0] > 0, 10000);
        assertEquals(daysAgo, TimeUtils.daysBetween(new Date(),
                MyDeviceManager.findByDeviceId(shoe.deviceId()).getUpdateTime()));
    }

    /** Waits for the end of a sync: the shoe's sync time sent, today's, and the screen at rest. */
    private static void synced(Activity main, ShoeStandIn shoe, String todaysSteps) throws InterruptedException {
        // All three conditions must hold at once. The shoe's syncTime starts with today's ISO
        // date, the expected total shows, and the top text is back at the tap-to-sync prompt,
        // which separates a finished sync from one still running.
        ShoeStandIn.until(() -> DevicePaths.shoe(shoe.deviceId()).getString("syncTime").startsWith(LocalDate.now().toString())
                && todaysSteps.equals(text(main, R.id.textView_today_step))
                && main.getString(R.string.home_step_click_below_to_sync).equals(text(main, R.id.textView_top)), 20000);
    }

    private static Date date(LocalDate d) {
        // Midnight of the day in the phone's zone, the same form HomeHost.day gives, for the
        // database's date queries.
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Tapping the step ring syncs each day from the shoe's last sync to today (framed SYNC):
     * minute, quarter and segment rows stored, today's total shown, the raw commands, the sync
     * time and the day snapshots uploaded.
     */
    @Test
    public void tapSyncsTheDaysSinceTheLastSync() throws Exception {
        // The last sync is two days back, so three days are synced. Two days ago has 2 × 160 run,
        // yesterday 80 walked, and today 100 + 120 = 220.
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        lastSync(shoe, 2);
        LocalDate today = LocalDate.now();
        shoe.giveSteps(today.minusDays(2), 10, 0, 0, 160);
        shoe.giveSteps(today.minusDays(2), 10, 1, 0, 160);
        shoe.giveSteps(today.minusDays(1), 9, 30, 80, 0);
        shoe.giveSteps(today, 7, 15, 100, 0);
        shoe.giveSteps(today, 7, 16, 120, 0);

        Activity main = HomeHost.home();
        main.findViewById(R.id.stepCircleVie).performClick();
        synced(main, shoe, "220");

        String userId = user.getString("id");
        int uid = Integer.parseInt(userId);
        // Both of today's minutes are stored, and 07:15 and 07:16 fall in quarter 7 × 4 + 1 = 29,
        // which holds 220. Two days ago, the two run minutes form one 320-step segment.
        assertEquals(2, HomeHost.db().queryMinutesStepDetailByUserIdAndDay(uid, date(today)).size());
        assertEquals(80, HomeHost.db().queryMinutesStepDetailByUserIdAndDay(uid, date(today.minusDays(1))).get(0).getWalk());
        assertEquals(320, HomeHost.db().querySegmentDatasByDate(uid, date(today.minusDays(2))).get(0).getStep());
        assertEquals(220, HomeHost.db().queryQuarterStepDataByDate(uid, date(today)).get(29).getTotalStep());
        // Three device commands, matching the three synced days. The uploads may finish after the
        // screen settles, so they get their own wait.
        ShoeStandIn.until(() -> SyncPaths.deviceCmdsOf(userId).size() == 3
                && SyncPaths.snapshotOf(userId, today.toString()) != null
                && SyncPaths.snapshotOf(userId, today.minusDays(2).toString()) != null, 10000);
        for (JSONObject cmd : SyncPaths.deviceCmdsOf(userId)) {
            // a SYNC frame, the shoe's version and its minute records
            assertTrue(cmd.getString("cmd").toUpperCase().startsWith("A5"));
            assertEquals("3.3.307.1", cmd.getString("devVer"));
            assertTrue(JSONArray.parseArray(cmd.getString("respData")).size() > 0);
        }
        // Each snapshot carries its day's total: 220 today and 320 two days ago.
        assertEquals(220, SyncPaths.snapshotOf(userId, today.toString()).getIntValue("step_num"));
        assertEquals(320, SyncPaths.snapshotOf(userId, today.minusDays(2).toString()).getIntValue("step_num"));
    }

    /** Each synced day's wear time (minutes with steps, plus one per hour) saved and sent. */
    @Test
    public void savesAndSendsEachDaysWearTime() throws Exception {
        // Wear time is minutes with steps plus one per hour. Two days ago, 5 minutes in hour 20
        // give 6; yesterday, 3 minutes in hour 6 give 4; today, one minute at 00:05 gives 2.
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        lastSync(shoe, 2);
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 5; i++) {
            shoe.giveSteps(today.minusDays(2), 20, i, 40, 0);
        }
        for (int i = 0; i < 3; i++) {
            shoe.giveSteps(today.minusDays(1), 6, i, 40, 0);
        }
        shoe.giveSteps(today, 0, 5, 40, 0);

        Activity main = HomeHost.home();
        main.findViewById(R.id.stepCircleVie).performClick();
        String deviceId = String.valueOf(shoe.deviceId());
        ShoeStandIn.until(() -> SyncPaths.useTimeOf(deviceId, today.toString()) > 0
                && SyncPaths.useTimeOf(deviceId, today.minusDays(1).toString()) > 0
                && SyncPaths.useTimeOf(deviceId, today.minusDays(2).toString()) > 0, 20000);
        // The array is indexed by days ago, so expected[0] is today's 2. Each figure must match
        // both the sent value and the phone's daily device record.
        int[] expected = {2, 4, 6};
        for (int i = 0; i < 3; i++) {
            LocalDate day = today.minusDays(i);
            assertEquals(day.toString(), expected[i], SyncPaths.useTimeOf(deviceId, day.toString()));
            assertEquals(day.toString(), expected[i],
                    (int) MyDeviceDailyDataManager.find(date(day), shoe.deviceId()).getUseTime());
        }
    }

    /** A TI shoe (old protocol) gives each day by SEND and SENT packets: the days since its last sync are stored. */
    @Test
    public void syncsATiShoeBySendAndSent() throws Exception {
        // This shoe's last sync is one day back. Yesterday has 60 walked at 23:59, and today has
        // 50 run at 00:00 and 30 walked at 13:45, so today shows 80.
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 110, 2);
        lastSync(shoe, 1);
        LocalDate today = LocalDate.now();
        shoe.giveSteps(today.minusDays(1), 23, 59, 60, 0);
        shoe.giveSteps(today, 0, 0, 0, 50);
        shoe.giveSteps(today, 13, 45, 30, 0);

        Activity main = HomeHost.home();
        main.findViewById(R.id.stepCircleVie).performClick();
        // Unlike synced, this wait does not check the shoe's syncTime.
        ShoeStandIn.until(() -> "80".equals(text(main, R.id.textView_today_step))
                && main.getString(R.string.home_step_click_below_to_sync).equals(text(main, R.id.textView_top)), 20000);
        int uid = Integer.parseInt(user.getString("id"));
        List<MinutesStepDetail> yesterday = HomeHost.db().queryMinutesStepDetailByUserIdAndDay(uid, date(today.minusDays(1)));
        // The minutes either side of midnight land on their own days: 23:59 stays on yesterday and
        // 00:00 goes to today.
        assertEquals(1, yesterday.size());
        assertEquals(23, yesterday.get(0).getHour());
        assertEquals(59, yesterday.get(0).getMinutes());
        assertEquals(60, yesterday.get(0).getWalk());
        List<MinutesStepDetail> minutes = HomeHost.db().queryMinutesStepDetailByUserIdAndDay(uid, date(today));
        assertEquals(2, minutes.size());
        // The first of today's rows is the 00:00 run minute, so the query returns the earliest row
        // first.
        assertEquals(50, minutes.get(0).getRun());
    }

    /**
     * The day queue runs from the day of the last sync to today (a DU3612S shoe gives today's total
     * first); a sync right after asks for today alone. Opening the app syncs when auto sync is on.
     */
    @Test
    public void dayQueueRunsFromTheLastSyncToToday() throws Exception {
        // The last sync is three days back, and the steps four days back come from before it, so
        // they must not be fetched again.
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 6);
        lastSync(shoe, 3);
        LocalDate today = LocalDate.now();
        shoe.giveSteps(today.minusDays(4), 10, 0, 100, 0);   // synced before
        shoe.giveSteps(today.minusDays(3), 10, 0, 100, 0);
        shoe.giveSteps(today, 10, 0, 60, 0);
        // With auto sync on, opening the home screen starts the sync with no tap.
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "auto_sync", true);

        Activity main = HomeHost.home();
        synced(main, shoe, "60");
        List<String> commands = shoe.commands();
        // Four SYNC requests cover three days back through today, and ALST comes before any of
        // them.
        assertEquals(4, Collections.frequency(commands, "SYNC"));
        assertTrue(commands.indexOf("ALST") < commands.indexOf("SYNC"));
        int uid = Integer.parseInt(user.getString("id"));
        // Four days back stays empty while three days back has its one minute, and the device's
        // update time moves to today.
        assertEquals(0, HomeHost.db().queryMinutesStepDetailByUserIdAndDay(uid, date(today.minusDays(4))).size());
        assertEquals(1, HomeHost.db().queryMinutesStepDetailByUserIdAndDay(uid, date(today.minusDays(3))).size());
        assertEquals(0, TimeUtils.daysBetween(new Date(), MyDeviceManager.findByDeviceId(shoe.deviceId()).getUpdateTime()));

        // After 40 more steps today, a tap must ask for today alone. That means exactly one more
        // SYNC and a total of 60 + 40 = 100, and the count must still be five after a further 500
        // wait.
        shoe.giveSteps(today, 10, 1, 40, 0);
        main.findViewById(R.id.stepCircleVie).performClick();
        ShoeStandIn.until(() -> Collections.frequency(shoe.commands(), "SYNC") == 5, 10000);
        synced(main, shoe, "100");
        ShoeStandIn.pass(500);
        assertEquals(5, Collections.frequency(shoe.commands(), "SYNC"));
    }
}
