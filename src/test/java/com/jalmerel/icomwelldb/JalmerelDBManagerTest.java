/*
 * Tests how the step database turns per-minute walk and run counts into a day's 96 quarter-hour
 * rows and its activity segments. Each test stores minute rows under its own user id, calls
 * notifyDayStepDataChanged to rebuild one day, and reads the quarters and segments back. The first
 * test uses the logged-in test user and a main-looper Handler to check the change message and the
 * upload mark. The others check quarter boundaries and the running-minute rules, segment splits at
 * gaps, sync times and walk/run changes, and how repeated minute readings and rebuilds behave.
 */
package com.jalmerel.icomwelldb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.icomwelldb.entity.QuarterStepData;
import com.jalmerel.icomwelldb.entity.SegmentStepData;
import com.jalmerel.www.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JalmerelDBManagerTest {

    /**
     * Ids are drawn from 1,000,000 to 1,000,999,999, which stays within int range.
     */
    private static final Random RANDOM = new Random();
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Segment start and end times are compared to the minute.
     */
    private final SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
    private JalmerelDBManager db;
    /** A user of its own for each test: the step database lives on from test to test. */
    private int userId;

    @Before
    public void setUp() {
        db = JalmerelDBManager.getInstance(RuntimeEnvironment.getApplication());
        userId = 1000000 + RANDOM.nextInt(1000000000);
    }

    /**
     * userId is read when each row is built, so rows made after the first test reassigns it carry
     * the logged-in id.
     */
    private MinutesStepDetail row(String day, int hour, int minute, int walk, int run) {
        MinutesStepDetail m = new MinutesStepDetail();
        m.setUserId(userId);
        m.setDate(day);
        m.setHour(hour);
        m.setMinutes(minute);
        m.setWalk(walk);
        m.setRun(run);
        return m;
    }

    /** Each segment as "HH:mm-HH:mm type steps minutes", in time order. */
    private List<String> segments(Date day) {
        List<String> list = new ArrayList<>();
        for (SegmentStepData s : db.querySegmentDatasByDate(userId, day)) {
            list.add(hm.format(s.getStartTime()) + "-" + hm.format(s.getEndTime()) + " " + s.getType()
                    + " " + s.getStep() + " " + s.getDurationTime());
        }
        // Sorting puts the HH:mm strings in time order within a day, independent of the query's
        // order.
        Collections.sort(list);
        return list;
    }

    @Test
    public void aDaysMinuteRowsRebuildTheQuarterAndSegmentRows() throws Exception {
        Host.start();
        UserInfoEntityManager.deleteAll();
        Host.login();
        UserInfoEntity user = UserInfoEntityManager.find();
        // Both are set so that row() stamps the minute rows with the logged-in user's id.
        int uid = userId = Integer.parseInt(user.getId());
        Date day = sdf.parse("2017-03-05");
        // A synced hour stored minute by minute as the home screen does: 08:00-08:04 walking,
        // 08:05-08:09 running.
        for (int i = 0; i < 10; i++) {
            // Five walking minutes of 60 steps and five running minutes of 150 make 300 + 750 =
            // 1050 steps.
            db.insertMinutesStepDetail(i < 5 ? row("2017-03-05", 8, i, 60, 0) : row("2017-03-05", 8, i, 0, 150));
        }
        final Message[] changed = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied, since the looper recycles the original message once handleMessage
                // returns.
                changed[0] = Message.obtain(msg);
            }
        };

        db.notifyDayStepDataChanged(uid, 0, Float.parseFloat(user.getWeight()),
                Float.parseFloat(user.getHeight()), day, handler, true);
        // The main looper is run until idle so the posted message has been handled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        List<QuarterStepData> quarters = db.queryQuarterStepDataByDate(uid, day);
        // One row per quarter-hour of the day, 24 * 4 = 96, including quarters with no steps.
        assertEquals(96, quarters.size());
        int total = 0;
        for (QuarterStepData q : quarters) {
            total += q.getTotalStep();
        }
        assertEquals(1050, total);
        // 08:00 is quarter 8 * 4 = 32, and each row sits at the list index equal to its number.
        QuarterStepData q = quarters.get(32);
        assertEquals(32, q.getNumber());
        assertEquals(1, q.getType());
        assertEquals(5, q.getRunTimes());
        assertEquals(5, q.getWalkTimes());

        // Walk 08:00-08:04 of type 0 with 5 * 60 = 300 steps, then run 08:05-08:09 of type 1 with
        // 5 * 150 = 750, each 5 minutes.
        assertEquals("[08:00-08:04 0 300 5, 08:05-08:09 1 750 5]", segments(day).toString());
        float calories = 0, miles = 0;
        for (SegmentStepData s : db.querySegmentDatasByDate(uid, day)) {
            calories += s.getCalories();
            miles += s.getMiles();
        }
        assertTrue(calories > 0 && miles > 0);
        // The handler should get message 153, carrying the rebuilt day under "time".
        assertEquals(153, changed[0].what);
        assertEquals(day, changed[0].getData().getSerializable("time"));
        // The sync marks the day for upload.
        assertTrue(db.queryAllNeedUploadDate(uid).contains(day));
    }

    @Test
    public void quartersSplitAtFifteenMinutesAndNeedFourRunningMinutes() throws Exception {
        Date day = sdf.parse("2017-03-06");
        List<MinutesStepDetail> rows = new ArrayList<>();
        rows.add(row("2017-03-06", 0, 14, 10, 0));   // last minute of quarter 0
        rows.add(row("2017-03-06", 0, 15, 20, 0));   // first minute of quarter 1
        for (int i = 0; i < 8; i++) {                // quarter 2: 4 running, 4 walking -> run
            rows.add(row("2017-03-06", 0, 30 + i, i < 4 ? 0 : 5, i < 4 ? 5 : 0));
        }
        for (int i = 0; i < 3; i++) {                // quarter 3: only 3 running -> walk
            rows.add(row("2017-03-06", 0, 45 + i, 0, 5));
        }
        for (int i = 0; i < 9; i++) {                // quarter 4: 4 running, 5 walking -> walk
            rows.add(row("2017-03-06", 1, i, i < 4 ? 0 : 5, i < 4 ? 5 : 0));
        }
        rows.add(row("2017-03-06", 23, 59, 0, 30));  // last minute of the day: quarter 95
        db.insertMinutesStepDetail(rows);

        // A user with weight 60 and height 170; no handler is passed.
        db.notifyDayStepDataChanged(userId, 0, 60, 170, day, null, false);

        List<QuarterStepData> q = db.queryQuarterStepDataByDate(userId, day);
        assertEquals(96, q.size());
        // A minute falls in quarter hour * 4 + minute / 15: 00:14 gives 0, 00:15 gives 1, 00:30
        // gives 2, 00:45 gives 3, 01:00 gives 4 and 23:59 gives 95.
        assertEquals(10, q.get(0).getTotalStep());
        assertEquals(20, q.get(1).getTotalStep());
        assertEquals(1, q.get(2).getType());
        assertEquals(0, q.get(3).getType());
        assertEquals(3, q.get(3).getRunTimes());
        // Quarter 4 also has four running minutes but more walking ones, and is expected to be
        // walk, unlike quarter 2 where the two tie.
        assertEquals(0, q.get(4).getType());
        assertEquals(30, q.get(95).getTotalStep());
        assertEquals(95, q.get(95).getNumber());
    }

    @Test
    public void segmentsSplitAtGapsAndSyncTimesAndRunsStartAtThreeRunningMinutes() throws Exception {
        Date day = sdf.parse("2017-03-07");
        List<MinutesStepDetail> rows = new ArrayList<>();
        // 09:00-09:05: walk, walk, three running minutes, walk.
        int[] run = {0, 0, 30, 30, 30, 0};
        for (int i = 0; i < run.length; i++) {
            rows.add(row("2017-03-07", 9, i, run[i] == 0 ? 20 : 0, run[i]));
        }
        // After a gap: 09:10-09:11 walking.
        rows.add(row("2017-03-07", 9, 10, 20, 0));
        rows.add(row("2017-03-07", 9, 11, 20, 0));
        // 10:00-10:11 running, with a sync at 10:06.
        for (int i = 0; i < 12; i++) {
            rows.add(row("2017-03-07", 10, i, 0, 30));
        }
        // 11:00-11:06: five running minutes, then two walking.
        for (int i = 0; i < 7; i++) {
            rows.add(row("2017-03-07", 11, i, i < 5 ? 0 : 20, i < 5 ? 30 : 0));
        }
        db.insertMinutesStepDetail(rows);
        // The sync at 10:06:20 falls inside the 10:00-10:11 run and is expected to split it.
        db.insertSyncTimes(userId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-03-07 10:06:20"));

        db.notifyDayStepDataChanged(userId, 0, 60, 170, day, null, false);

        // 09:00-09:01 walk 2 * 20; the three running minutes 09:02-09:04 make a run of 90; 09:05
        // walk; the gap 09:06-09:09 splits; 09:10-09:11 walk 40; the run is split at the sync
        // minute into two halves of 6 * 30 = 180; 11:00-11:04 run 150, then 11:05-11:06 walk 40.
        assertEquals("[09:00-09:01 0 40 2, 09:02-09:04 1 90 3, 09:05-09:05 0 20 1, "
                        + "09:10-09:11 0 40 2, 10:00-10:05 1 180 6, 10:06-10:11 1 180 6, "
                        + "11:00-11:04 1 150 5, 11:05-11:06 0 40 2]",
                segments(day).toString());
    }

    @Test
    public void aMinuteKeepsItsLargerReadingAndARebuildReplacesOnlyItsDay() throws Exception {
        Date day = sdf.parse("2017-03-08");
        Date next = sdf.parse("2017-03-09");
        db.insertMinutesStepDetail(row("2017-03-08", 7, 0, 50, 0));
        db.insertMinutesStepDetail(row("2017-03-08", 7, 0, 30, 0));   // smaller re-sync: kept 50
        // day plus 7 * 3600000 ms is 07:00 of that day.
        assertEquals(50, db.queryMinutesStepDetailByUserIdAndTime(userId, new Date(day.getTime() + 7 * 3600000L)).getWalk());
        db.insertMinutesStepDetail(row("2017-03-08", 7, 0, 20, 40));  // larger: replaced
        assertEquals(40, db.queryMinutesStepDetailByUserIdAndTime(userId, new Date(day.getTime() + 7 * 3600000L)).getRun());
        db.insertMinutesStepDetail(row("2017-03-08", 7, 1, 0, 0));    // nothing counted: not stored
        // Adding 60000 ms more looks up 07:01.
        assertNull(db.queryMinutesStepDetailByUserIdAndTime(userId, new Date(day.getTime() + 7 * 3600000L + 60000L)));
        db.insertMinutesStepDetail(row("2017-03-09", 0, 0, 10, 0));
        // The next day is rebuilt first, so later rebuilds of the 8th can be checked not to touch
        // it.
        db.notifyDayStepDataChanged(userId, 0, 60, 170, next, null, false);

        db.notifyDayStepDataChanged(userId, 0, 60, 170, day, null, false);
        db.insertMinutesStepDetail(row("2017-03-08", 7, 1, 15, 0));
        // The second rebuild must replace the first one's rows, not add to them.
        db.notifyDayStepDataChanged(userId, 0, 60, 170, day, null, false);

        List<QuarterStepData> q = db.queryQuarterStepDataByDate(userId, day);
        assertEquals(96, q.size());
        // Quarter 28 (07:00 = 7 * 4) holds 20 + 40 at 07:00 plus 15 at 07:01, i.e. 75.
        assertEquals(75, q.get(28).getTotalStep());
        // A single walk segment, even though 07:00 has 40 running steps; one running minute is
        // short of the three a run needs.
        assertEquals("[07:00-07:01 0 75 2]", segments(day).toString());
        assertEquals("[00:00-00:00 0 10 1]", segments(next).toString());
        // The next day still has all 96 of its quarters after the 8th was rebuilt twice.
        assertEquals(96, db.queryQuarterStepDataByDate(userId, next).size());
    }
}
