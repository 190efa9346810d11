package com.jalmerel.www.business.gps.record.shoeDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningDetailDataEntityManager;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.GpsHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSShoeRecordDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        GpsHost.start();
        Host.login();
    }

    /** Foot strike shares: one under 5% goes to the larger of the others; a rounded total of 99 gives the largest a point. */
    @Test
    public void footStrikeSharesFoldSmallOnesAndAddUpTo100() throws Exception {
        assertEquals("0 63 37", strike("2026-03-01 08:00:00", 3, 60, 37));
        // 36.4 27.3 36.4: fore and heel tie, the fore foot gets the point
        assertEquals("37 27 36", strike("2026-03-02 08:00:00", 4, 3, 4));
    }

    /** A shoe run not uploaded yet opens without its detail row; once uploaded, a cadence array shorter than the speed one averages what it has. */
    @Test
    public void unsavedDetailAndShortCadenceOpen() throws Exception {
        String startTime = "2026-03-03 08:00:00";
        record(startTime, 0, 0);
        assertEquals(startTime, text(open(startTime), R.id.tv_title_time));

        record(startTime, 1, 1);
        detail(startTime, 0, 0, 0, "[10,10,10]", "[160]");
        assertEquals("160", text(open(startTime), R.id.tv_avg_bupin));
    }

    /** Fore, mid and heel as the shoe detail shows them, for a stored shoe run with these counts. */
    private static String strike(String startTime, int front, int mid, int back) throws Exception {
        record(startTime, 1, 1);
        detail(startTime, front, mid, back, "[]", "[]");
        Activity activity = open(startTime);
        return text(activity, R.id.tv_qian) + " " + text(activity, R.id.tv_zhong) + " " + text(activity, R.id.tv_hou);
    }

    private static void record(String startTime, int gpsRecordId, int isUpdate) {
        GPSRunningRecordEntity record = new GPSRunningRecordEntity();
        record.setStartTime(startTime);
        record.setGpsRecordId(gpsRecordId);
        record.setExerciseTime(600);
        record.setMileage(2f);
        record.setCalorie(120f);
        record.setAvgPace(300);
        record.setAvgSpeed(12f);
        record.setMapType(0);
        record.setType(1);
        record.setRunType(2);
        record.setIsUpdate(isUpdate);
        GPSRunningRecordEntityManager.insertOrReplace(record);
    }

    private static void detail(String startTime, int front, int mid, int back, String speed, String bupin) {
        GPSRunningDetailDataEntity detail = new GPSRunningDetailDataEntity();
        detail.setStartTime(startTime);
        detail.setGpsRecordId(1);
        detail.setLocationArrJson("[]");
        detail.setPaceArrJson("[]");
        detail.setBupinArr(bupin);
        detail.setSpeedArr(speed);
        detail.setFiveArr("[]");
        detail.setIsUpdate(1);
        detail.setFront(front);
        detail.setMid(mid);
        detail.setBack(back);
        detail.setStep(front + mid + back);
        GPSRunningDetailDataEntityManager.insertOrReplace(detail);
    }

    /** The shoe detail of the stored run, on its steps page. */
    private static Activity open(String startTime) {
        Intent intent = new Intent().putExtra(GPSShoeRecordDetailActivity.TAG_START_TIME, startTime);
        Activity activity = Robolectric.buildActivity(GPSShoeRecordDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.rl_shoes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
