/*
 * Follows a professional 5 km plan end to end: the plan is created on the time screen, today's
 * stored row is rewritten to the plan's first run, and that run is opened, run in GPSTrainActivity
 * with simulated GPS fixes, stopped with the slide button and the confirm dialog, and checked back
 * on the info screen and in the server's points total. The local rows are then deleted and the
 * plan is fetched again with ProfessionalMissionNetManager.getProTrain, as another phone would, to
 * check that today's run comes back marked. The fields startTime and fixTime let fix give each
 * simulated fix a time 30 s after the one before.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.train.GPSTrainActivity;
import com.jalmerel.www.business.plan.PlanServer;
import com.jalmerel.www.mission.net.ProfessionalMissionNetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static com.jalmerel.www.business.plan.prefessional.ProfessionalPlanTest.next;
import static com.jalmerel.www.business.plan.prefessional.ProfessionalPlanTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowPlanTest {

    private LocationManager lm;
    /**
     * startTime marks the run's start and fixTime is the time of the latest fix; both are set just
     * before the first call to fix.
     */
    private long startTime;
    private long fixTime;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.login();
        ProfessionalPlanOfDayEntityManager.deleteAll();
        // The map's network use is turned off and the GPS provider is enabled, so the simulated
        // locations reach the run screen.
        com.amap.api.maps2d.MapsInitializer.setNetworkEnable(false);
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A fix metres north of the start, 30 s after the previous one. */
    private void fix(double metres) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is taken as 111195 m; for example, 500 m gives latitude 22.54 +
        // 0.0044966. Longitude stays fixed, so every step goes due north.
        l.setLatitude(22.54 + metres / 111195.0);
        l.setLongitude(113.93);
        l.setAccuracy(8);
        fixTime += 30000;
        l.setTime(fixTime);
        // the phone's clock does not run between fixes here: each fix says it came 30 s later
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + (fixTime - startTime) * 1000000L);
        shadowOf(lm).simulateLocation(l);
    }

    /** The intent as the started screen gets it on a phone: its extras copied through a parcel. */
    private static Intent parcelled(Intent intent) {
        // Writing the intent to a Parcel and reading it back gives the screen copies of the
        // extras, not the objects the test put in.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static void touch(View view, int action, float x) {
        // The event is placed at the view's vertical centre and at the given x, then recycled
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void runTodayClaimPointsAndSyncOnAnotherPhone() throws Exception {
        // a 5 km plan from this Monday, made on the plan time screen
        Activity time = Robolectric.buildActivity(Run5_plan_timeActivity.class,
                new Intent().putExtra("levelStatus", "5A")).setup().get();
        // The bottom button creates the plan rows; next checks that Run5_Info_Activity was
        // started.
        time.findViewById(R.id.activity_plan_time_tvBottom).performClick();
        next(time, Run5_Info_Activity.class);
        // today's run is the plan's first one (2 km, four 500 m parts), whatever weekday it is
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<ProfessionalPlanOfDayEntity> rows = ProfessionalPlanOfDayEntityManager.findAll();
        // The first stored row is taken as the plan's first run; its name, type, targets and
        // points are copied onto every row dated today, so the run below is the same on any
        // weekday.
        ProfessionalPlanOfDayEntity first = rows.get(0);
        for (ProfessionalPlanOfDayEntity row : rows) {
            if (row.getDate().equals(today)) {
                row.setName(first.getName());
                row.setStatusOfType(first.getStatusOfType());
                row.setTargetDataList(first.getTargetDataList());
                row.setTargetContentList(first.getTargetContentList());
                row.setPoints(first.getPoints());
                ProfessionalPlanOfDayEntityManager.insertOrReplace(row);
            }
        }

        // the plan's entry on the first tab opens today
        Intent intent = new Intent().putExtra("levelStatus", "5A").putExtra("tag", "1")
                .putExtra("dateString", first.getDate()).putExtra("today", true);
        Run5_Info_Activity info = Robolectric.buildActivity(Run5_Info_Activity.class, intent).setup().get();
        assertEquals(today, text(info, R.id.run5_info_date_tv));
        assertEquals("走跑结合2公里", text(info, R.id.run5_info_name_tv));
        assertEquals("今日训练", text(info, R.id.run5_info_status_tv));
        assertEquals("1. 快走500米\n2. 慢跑500米\n3. 快走500米\n4. 慢跑500米", text(info, R.id.run5_info_content_tv));
        info.findViewById(R.id.run5_info_train_btn).performClick();

        Intent train = next(info, GPSTrainActivity.class);
        // The run screen is built from a parcelled copy of the intent the info screen started.
        GPSTrainActivity run = Robolectric.buildActivity(GPSTrainActivity.class, parcelled(train)).setup().get();
        Host.idleFor(500);
        // Fixes at 0 to 600 m in steps of 100 make seven fixes; 600 m is past the first 500 m
        // part, so progress reads 2/4.
        startTime = fixTime = System.currentTimeMillis();
        for (int m = 0; m <= 600; m += 100) {
            fix(m);
        }
        Host.until(() -> text(run, R.id.tv_progress).equals("进度  2/4"), 10000);
        assertEquals("正在进行：慢跑500米", text(run, R.id.tv_distance_tips));
        assertEquals("下一步：快走500米", text(run, R.id.tv_next_setp_tips));
        // Fifteen more fixes reach 2100 m, past the run's 2000 m total, which shows the
        // target-finished view.
        for (int m = 700; m <= 2100; m += 100) {
            fix(m);
        }
        Host.until(() -> run.findViewById(R.id.tv_target_finished).getVisibility() == View.VISIBLE, 10000);

        // stop: slide the button to pause, then its left (end) button
        View button = run.findViewById(R.id.scrollButton);
        // Down at x = 1, a move to full width and up slide the button to pause; a tap at a quarter
        // of the width then hits its left end button, which asks for confirmation.
        touch(button, MotionEvent.ACTION_DOWN, 1);
        touch(button, MotionEvent.ACTION_MOVE, button.getWidth());
        touch(button, MotionEvent.ACTION_UP, button.getWidth());
        touch(button, MotionEvent.ACTION_DOWN, button.getWidth() / 4f);
        touch(button, MotionEvent.ACTION_UP, button.getWidth() / 4f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        Host.until(run::isFinishing, 10000);

        // Robolectric does not deliver results between activities, so the run screen's result is
        // handed to the info screen by hand.
        shadowOf(info).receiveResult(train, shadowOf(run).getResultCode(), shadowOf(run).getResultIntent());
        assertEquals("已完成", text(info, R.id.run5_info_status_tv));
        assertEquals(View.GONE, info.findViewById(R.id.run5_info_train_btn).getVisibility());
        assertEquals("训练完成,获得7金币", ShadowToast.getTextOfLatestToast());
        // The server's total for this user, read with the app's session, holds the same 7 points.
        assertEquals(7, PlanServer.call("/app-pages/mall-du361/myPoints.json", null)
                .getJSONObject("data").getIntValue("myPoints"));

        // another phone of the same user: no rows yet, the plan comes from the server
        ProfessionalPlanOfDayEntityManager.deleteAll();
        // reply[0] stays 0 until the handler receives a message, which is how the wait below knows
        // the fetch answered.
        final int[] reply = new int[1];
        ProfessionalMissionNetManager.getProTrain(RuntimeEnvironment.getApplication(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.what;
            }
        });
        Host.until(() -> reply[0] != 0, 10000);
        // The fetch must answer with message code 1013.
        assertEquals(1013, reply[0]);
        rows = ProfessionalPlanOfDayEntityManager.findAll();
        // All 42 rows of the plan are rebuilt from the server's answer.
        assertEquals(42, rows.size());
        for (ProfessionalPlanOfDayEntity row : rows) {
            if (row.getDate().equals(today)) {
                // Today's run comes back with mission status 1 from the server, and the last row
                // with status 3.
                assertEquals(1, (int) row.getStatusOfMission());
            }
        }
        assertEquals(3, (int) rows.get(41).getStatusOfMission());
    }
}
