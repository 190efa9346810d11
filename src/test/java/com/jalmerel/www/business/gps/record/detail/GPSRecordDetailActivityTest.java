/*
 * Exercises the run detail screen in three cases: a listed run whose track is only on GpsHost, a
 * run saved on the phone but never uploaded, and sharing an uploaded run. listed() stores a record
 * as the record list leaves it: uploaded, with summary figures but no detail row. open() starts
 * the screen for a start time. Each test then drives the screen and checks its views along with
 * what it wrote to the database or handed to the share platform.
 */
package com.jalmerel.www.business.gps.record.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningDetailDataEntityManager;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.GpsHost;
import com.jalmerel.www.business.gps.run.model.GPSRunModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GPSRecordDetailActivityTest {

    /**
     * Two track points, the second further north with a distance of 1000.
     */
    private static final String TRACK = "[{\"latitude\":22.54,\"longitude\":113.93,\"distance\":0,\"speed\":0,"
            + "\"timestamp\":\"2024-05-01 07:00:00\"},{\"latitude\":22.5491,\"longitude\":113.93,\"distance\":1000,"
            + "\"speed\":10.9,\"timestamp\":\"2024-05-01 07:05:30\"}]";
    /**
     * Two per-kilometre paces in seconds: 330 s, shown as 05'30", and 300 s.
     */
    private static final String PACES = "[{\"num\":1,\"time\":330},{\"num\":2,\"time\":300}]";

    @Before
    public void setUp() throws Exception {
        GpsHost.start();
        Host.login();
    }

    @Test
    public void aRunMissingItsTrackFetchesItFromTheStandIn() throws Exception {
        // The uploaded run and its local record share one start time, the key that both the
        // screen's intent and the entity managers' find() use.
        listed("2024-05-01 07:00:00", GpsHost.upload("2024-05-01 07:00:00", 2.0f, 630, 1, TRACK, PACES));

        GPSRecordDetailActivity activity = open("2024-05-01 07:00:00");
        assertEquals("2.00", text(activity, R.id.tv_distance));
        // The summary figures come from the local record: 630 s is 00:10:30, and the stored
        // average pace of 315 s is 05'15".
        assertEquals("05'15\"", text(activity, R.id.tv_pace));
        assertEquals("00:10:30", text(activity, R.id.tv_time));
        // At first no detail row exists for this start time. It appears only after the screen has
        // fetched the track, so the test polls for it and then checks that both points were kept.
        Host.until(() -> GPSRunningDetailDataEntityManager.find("2024-05-01 07:00:00") != null, 10000);
        GPSRunningDetailDataEntity detail = GPSRunningDetailDataEntityManager.find("2024-05-01 07:00:00");
        assertEquals(2, com.alibaba.fastjson.JSON.parseArray(detail.getLocationArrJson()).size());
        // Gives the screen time to show the fetched paces before the pace list is read. Row 0 is
        // the first kilometre, 330 s.
        Host.idleFor(100);
        ListView paces = activity.findViewById(R.id.listView_pace);
        assertEquals(2, paces.getAdapter().getCount());
        assertEquals("05'30\"", ((TextView) paces.getAdapter().getView(0, null, paces)
                .findViewById(R.id.tv_pace_time)).getText().toString());
    }

    @Test
    public void aRunNotYetUploadedIsUploadedFromItsDetail() throws Exception {
        // a run whose upload failed: kept on the phone as GPSRunModel keeps it
        GPSRunModel run = new GPSRunModel(RuntimeEnvironment.getApplication(), null);
        run.setStartTime("2024-05-02 07:00:00");
        run.setDurationSeconds(600);
        run.setDistance(2000);
        run.calShowData();
        run.setLocationArrJson(TRACK);
        // The run is written with no upload done, which is the state the next asserts expect the
        // screen to show.
        run.persistentToDB();

        GPSRecordDetailActivity activity = open("2024-05-02 07:00:00");
        // Not yet uploaded: the upload row shows and the share icon is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_upload).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_share).getVisibility());
        activity.findViewById(R.id.ll_upload).performClick();
        // The share icon turning visible marks the end of the upload. The upload row then becomes
        // INVISIBLE, not GONE.
        Host.until(() -> activity.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_upload).getVisibility());
        GPSRunningRecordEntity record = GPSRunningRecordEntityManager.find("2024-05-02 07:00:00");
        // After the upload, the local record is flagged with isUpdate 1 and carries a host id
        // above 0.
        assertEquals(1, record.getIsUpdate().intValue());
        assertTrue(record.getGpsRecordId() > 0);
    }

    @Test
    public void aRunIsSharedWithALinkToItOnTheHost() throws Exception {
        // upload() returns the host's id for the run, which the shared link must carry.
        int id = GpsHost.upload("2024-05-03 07:00:00", 2.0f, 630, 1, TRACK, PACES);
        listed("2024-05-03 07:00:00", id);

        GPSRecordDetailActivity activity = open("2024-05-03 07:00:00");
        activity.findViewById(R.id.iv_share).performClick();
        // Picks one share target in the dialog the share icon opened, then waits for the success
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_shareSinaWeBo).performClick();
        Host.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("GPS跑步2.00km", Platform.lastShared.get("title"));
        // The text joins the time, the pace and the speed, 2.00 km / (630 / 3600 h) = 11.43, with
        // 120.00 calories from the listed record. It then adds the run's map page on the
        // configured host with its gpsRecordId.
        assertEquals("用时：00:10:30  配速：05'15\"/公里  时速：11.43公里/小时  消耗：120.00大卡"
                        + CustomConfig.INSTANCE.getHost() + "/app-pages/mapshare/mapshare.htm?gpsRecordId=" + id
                        + "&brand=grn",
                Platform.lastShared.get("text"));
        // The configured host is a loopback address, so the link leads to the host the tests
        // start.
        assertTrue(CustomConfig.INSTANCE.getHost().startsWith("http://127.0.0.1:"));
    }

    /** A run of the stand-in as the record list brings it to the phone: without its track. */
    private static void listed(String startTime, int gpsRecordId) {
        // Only the summary record is stored and no GPSRunningDetailDataEntity, so the detail
        // screen has no track for this run.
        GPSRunningRecordEntity record = new GPSRunningRecordEntity(startTime);
        record.setGpsRecordId(gpsRecordId);
        record.setMileage(2.0f);
        record.setExerciseTime(630);
        // The average pace 315 is 630 s / 2.0 km, and the speed 11.43 km/h matches it. These are
        // the figures the share text expects.
        record.setAvgPace(315);
        record.setAvgSpeed(11.43f);
        record.setCalorie(120f);
        // isUpdate 1 together with a host id is the uploaded state, in which the screen offers
        // sharing instead of upload.
        record.setIsUpdate(1);
        record.setType(1);
        record.setRunType(1);
        GPSRunningRecordEntityManager.insertOrReplace(record);
    }

    private static GPSRecordDetailActivity open(String startTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPSRecordDetailActivity.class);
        // The start time is the only extra set, and it is the key the run's records are stored
        // under.
        intent.putExtra(GPSRecordDetailActivity.TAG_START_TIME, startTime);
        return Robolectric.buildActivity(GPSRecordDetailActivity.class, intent).setup().get();
    }

    private static String text(GPSRecordDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
