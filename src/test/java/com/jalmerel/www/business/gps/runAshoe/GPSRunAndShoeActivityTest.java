package com.jalmerel.www.business.gps.runAshoe;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningDetailDataEntityManager;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.stub.ShoeStandIn.Gait;
import com.jalmerel.stub.ShoeStandIn.Strike;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.GpsHost;
import com.jalmerel.www.business.gps.choose.ChooseRunningModelActivity;
import com.jalmerel.www.business.gps.record.shoeDetail.GPSShoeRecordDetailActivity;
import com.jalmerel.www.business.shoe.ShoeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static com.jalmerel.www.business.gps.GpsHost.LAT_100M;
import static com.jalmerel.www.business.gps.GpsHost.fix;
import static com.jalmerel.www.business.gps.GpsHost.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSRunAndShoeActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        // the run screen's views are laid out and the run timer ticks each second only while frames
        // come (ShoeHost pauses them: their traversal barrier holds every message back)
        ShadowChoreographer.setPaused(false);
        GpsHost.start();
        user = Host.login();
    }

    /** Chosen with the shoe, the run counts the shoe's steps; stop ends the gait and opens the shoe detail. */
    @Test
    public void aRunWithTheShoeCountsCadenceAndFootStrikeAndOpensTheShoeDetail() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        shoe.run(20); // worn before: the gait counters the run starts from are not zero

        Activity choose = Robolectric.buildActivity(ChooseRunningModelActivity.class).setup().get();
        choose.findViewById(R.id.fl_use_shoes).performClick();
        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals(GPSRunAndShoeActivity.class.getName(), intent.getComponent().getClassName());
        final GPSRunAndShoeActivity activity = startRun(intent);
        assertTrue(shoe.commands().contains("GAIT"));

        // 3 min, 100 m and 80 steps each 30 s: 48 on the fore foot, 24 mid, 8 on the heel
        fix(0, 10, 10);
        for (int i = 1; i <= 6; i++) {
            shoe.move(Gait.RUN, Strike.FORE, 48);
            shoe.move(Gait.RUN, Strike.MID, 24);
            shoe.move(Gait.RUN, Strike.HEEL, 8);
            seconds(29);
            fix(i * LAT_100M, 10, 10 + i * 30);
            seconds(1);
        }
        assertEquals("00:03:00", text(activity, R.id.tv_used_time));
        assertEquals("480", text(activity, R.id.tv_sum_steps));
        assertEquals("160", text(activity, R.id.tv_avg_bupin));
        assertEquals("160", text(activity, R.id.tv_max_bupin));

        Intent next = stop(activity);
        assertTrue(shoe.commands().contains("REOF"));
        assertEquals(GPSShoeRecordDetailActivity.class.getName(), next.getComponent().getClassName());
        final String startTime = next.getStringExtra("startTime");
        Host.until(() -> GPSRunningRecordEntityManager.find(startTime).getIsUpdate() == 1, 10000);
        GPSRunningRecordEntity record = GPSRunningRecordEntityManager.find(startTime);
        assertEquals(2, record.getRunType().intValue());
        assertEquals(180, record.getExerciseTime().intValue());
        GPSRunningDetailDataEntity detail = GPSRunningDetailDataEntityManager.find(startTime);
        assertEquals(shoe.deviceId(), detail.getDeviceId().intValue());
        assertEquals("[160,160,160]", detail.getBupinArr());
        // the gait of the unfinished 5-minute span is kept
        JSONArray five = JSON.parseArray(detail.getFiveArr());
        assertEquals(1, five.size());
        assertEquals(288, five.getJSONObject(0).getIntValue("font"));
        assertEquals(144, five.getJSONObject(0).getIntValue("all"));
        assertEquals(48, five.getJSONObject(0).getIntValue("back"));

        Activity shown = Robolectric.buildActivity(GPSShoeRecordDetailActivity.class, next).setup().get();
        shown.findViewById(R.id.rl_shoes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60", text(shown, R.id.tv_qian));
        assertEquals("30", text(shown, R.id.tv_zhong));
        assertEquals("10", text(shown, R.id.tv_hou));
        assertEquals("480", text(shown, R.id.tv_sum_steps));
        assertEquals("160", text(shown, R.id.tv_avg_bupin));
    }

    /**
     * The shoe drops out mid-run: the run goes on with the GPS while the app keeps trying; once the
     * shoe is back it is connected and measured again, and the steps it counts add to the run's.
     */
    @Test
    public void aShoeLostDuringTheRunIsMeasuredAgainWhenItIsBack() throws Exception {
        final ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        shoe.run(20);
        final GPSRunAndShoeActivity activity = startRun(new Intent());
        fix(0, 10, 10);
        shoe.run(40);
        seconds(29);
        fix(LAT_100M, 10, 40);
        seconds(1);
        assertEquals("40", text(activity, R.id.tv_sum_steps));

        shoe.powerOff();
        // and out of reach: each attempt to connect it fails after the radio's 30 s (status 133)
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(shoe.mac())).setGattConnectionInterceptor(
                gatt -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!shadowOf(gatt).isClosed()) {
                        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                    }
                }, 30000));
        seconds(29);
        fix(2 * LAT_100M, 10, 70);
        seconds(1);
        assertEquals(R.drawable.gps_shoe_running_ble_disconnect, image(activity, R.id.iv_ble_connection_info));
        assertEquals("00:01:00", text(activity, R.id.tv_used_time));
        assertEquals("0.20", text(activity, R.id.tv_distance));

        // switched on again (its counters start anew)
        final ShoeStandIn again = ShoeStandIn.install(shoe.sn(), shoe.mac(), 307, 3);
        again.run(2);
        for (int i = 0; i < 60 && !again.commands().contains("GAIT"); i++) {
            seconds(1);
        }
        assertTrue(again.commands().contains("GAIT"));
        assertEquals(R.drawable.gps_shoe_running_ble_connected, image(activity, R.id.iv_ble_connection_info));
        seconds(2);
        again.run(40);
        seconds(2);
        assertEquals("80", text(activity, R.id.tv_sum_steps));

        Intent next = stop(activity);
        assertTrue(again.commands().contains("REOF"));
        assertEquals(80, GPSRunningDetailDataEntityManager.find(next.getStringExtra("startTime")).getStep().intValue());
    }

    /** Opens the run screen and lets it connect the shoe and count down; returns once the run has started. */
    private static GPSRunAndShoeActivity startRun(Intent intent) throws Exception {
        final GPSRunAndShoeActivity activity = Robolectric.buildActivity(GPSRunAndShoeActivity.class, intent).setup().get();
        ShoeStandIn.until(() -> activity.findViewById(R.id.backgroundDrawCircleView).getVisibility() == View.GONE, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Pauses, stops and confirms; returns the screen it opens. */
    private static Intent stop(GPSRunAndShoeActivity activity) throws Exception {
        View button = activity.findViewById(R.id.scrollButton);
        GpsHost.slide(button);
        GpsHost.tap(button, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShoeStandIn.until(activity::isFinishing, 20000);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
