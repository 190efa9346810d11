package com.jalmerel.www.business.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.run.GPSRunActivity;
import com.jalmerel.www.net.GPSRunNetManager;
import com.jalmerel.www.voice.SportVoiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the GPS tests share: a clean GPS state, GPS fixes fed through the phone's LocationManager,
 * the run clock, the slide button, a run in the back-end stand-in.
 */
public class GpsHost {

    /** About 100 m of latitude. */
    public static final double LAT_100M = 0.0009;
    public static final double LAT = 22.54;
    public static final double LON = 113.93;

    /** The time of the fixes a test feeds: fix(.., second) is at T0 + second. */
    public static long T0;

    /** Starts the phone and stand-in; no runs, overview or voice left over from another test. */
    public static void start() throws Exception {
        Host.start();
        BaseDBTool.INSTANCE.getDaoSession().getGPSRunningRecordEntityDao().deleteAll();
        BaseDBTool.INSTANCE.getDaoSession().getGPSRunningDetailDataEntityDao().deleteAll();
        BaseDBTool.INSTANCE.getDaoSession().getHomeMainDataEntityDao().deleteAll();
        SportVoiceManager.INSTANCE.clear();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        T0 = System.currentTimeMillis();
    }

    public static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix at LAT + north, with this accuracy (m), taken at T0 + second. */
    public static void fix(double north, float accuracy, long second) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT + north);
        location.setLongitude(LON);
        location.setAccuracy(accuracy);
        location.setTime(T0 + second * 1000);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on n seconds (the run timer ticks each second). */
    public static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** The phone's geocoder, as RunningService (bound through messenger) asks it, answers this area. */
    public static void geocodes(Messenger runningService, String province, String city, String district) {
        Object binder = ReflectionHelpers.getField(runningService, "mTarget");
        Handler handler = ReflectionHelpers.getField(binder, "this$0");
        Object service = ReflectionHelpers.getField(handler, "this$0");
        Geocoder geocoder = ReflectionHelpers.getField(service, "geocoder");
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    /**
     * Opens the run screen, gives it a good fix and lets the count-down play; returns once the run
     * has started (the count-down circle gone).
     */
    public static GPSRunActivity startRun() throws Exception {
        final GPSRunActivity activity = Robolectric.buildActivity(GPSRunActivity.class).setup().get();
        Host.idleFor(200);
        fix(0, 10, 0);
        seconds(1);
        Host.until(() -> activity.findViewById(R.id.backgroundDrawCircleView).getVisibility() == View.GONE, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Drags the slide button from its left end to its right end (pause). */
    public static void slide(View button) {
        float y = button.getHeight() / 2f;
        touch(button, MotionEvent.ACTION_DOWN, y, y);
        touch(button, MotionEvent.ACTION_MOVE, button.getWidth() - y, y);
        touch(button, MotionEvent.ACTION_UP, button.getWidth() - y, y);
    }

    /** Taps the left (stop) or right (go on) button the slide button shows after a pause. */
    public static void tap(View button, boolean left) {
        float x = left ? button.getWidth() / 4f : button.getWidth() * 3 / 4f;
        touch(button, MotionEvent.ACTION_DOWN, x, button.getHeight() / 2f);
        touch(button, MotionEvent.ACTION_UP, x, button.getHeight() / 2f);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A run of the logged-in user in the back-end stand-in, uploaded as the app uploads one;
     * returns its gpsRecordId.
     */
    public static int upload(String startTime, float mileage, int exerciseTime, int type, String locationArrJson,
                             String paceArrJson) throws Exception {
        final Object[] answer = new Object[1];
        int avgPace = mileage == 0 ? 0 : (int) (exerciseTime / mileage);
        float avgSpeed = exerciseTime == 0 ? 0 : mileage / (exerciseTime / 3600f);
        GPSRunNetManager.uploadGPSRunningRecordData(
                SPUtils.getValue(RuntimeEnvironment.getApplication(), "login_userId", ""), startTime, exerciseTime, mileage,
                mileage * 60, avgPace, avgSpeed, locationArrJson, paceArrJson, 0, type, 0, 1, "", 0, 0, 0, 0, 0, 0,
                0, "[]", "[]", "[]", new CommOkhttpCallBack<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSuccess(ResultEntity<com.alibaba.fastjson.JSONObject> re, int reqCode) {
                        answer[0] = re;
                    }

                    @Override
                    public void onError() {
                        answer[0] = "error";
                    }
                });
        Host.until(() -> answer[0] != null, 10000);
        @SuppressWarnings("unchecked")
        ResultEntity<com.alibaba.fastjson.JSONObject> re = (ResultEntity<com.alibaba.fastjson.JSONObject>) answer[0];
        assertEquals(200, re.getCode());
        return re.getData().getIntValue("gpsRecordId");
    }
}
