package com.jalmerel.www.business.gps.run;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.GpsHost;
import com.jalmerel.www.business.gps.record.detail.GPSRecordDetailActivity;
import com.jalmerel.www.business.gps.setting.GPSSettingModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import static com.jalmerel.www.business.gps.GpsHost.LAT_100M;
import static com.jalmerel.www.business.gps.GpsHost.fix;
import static com.jalmerel.www.business.gps.GpsHost.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSRunActivityTest {

    @Before
    public void setUp() throws Exception {
        GpsHost.start();
        Host.login();
    }

    @Test
    public void aRunWaitsForAGoodFixCountsDownShowsItsDataPausesAndIsSaved() throws Exception {
        final GPSRunActivity activity = Robolectric.buildActivity(GPSRunActivity.class).setup().get();
        Host.idleFor(200);
        // a poor fix: still searching
        fix(0, 80, 0);
        seconds(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_shartshoes_disconnect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backgroundDrawCircleView).getVisibility());
        // a good one: located, then the count-down
        fix(0, 10, 3);
        assertEquals("GPS定位成功", text(activity, R.id.tv_shartshoes_gps_tips));
        seconds(1);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_shartshoes_disconnect).getVisibility());
        Host.until(() -> activity.findViewById(R.id.picFromUpToDownSurfaceView).getVisibility() == View.VISIBLE, 10000);
        Host.until(() -> activity.findViewById(R.id.backgroundDrawCircleView).getVisibility() == View.GONE, 20000);

        // 5 x 100 m in 150 s
        fix(0, 10, 10);
        for (int i = 1; i <= 5; i++) {
            seconds(29);
            fix(i * LAT_100M, 10, 10 + i * 30);
            seconds(1);
        }
        float metres = 5 * between(0, LAT_100M);
        assertEquals("00:02:30", text(activity, R.id.tv_time));
        assertEquals(String.format("%.2f", metres / 1000), text(activity, R.id.tv_distance));
        int pace = (int) (150 / (metres / 1000));
        assertEquals(String.format("%02d'%02d\"", pace / 60, pace % 60), text(activity, R.id.tv_pace));
        assertEquals(String.format("%.2f", metres / 1000 / (150 / 3600f)), text(activity, R.id.tv_speed));

        // paused: neither the time nor the way to the next fix counts
        View button = activity.findViewById(R.id.scrollButton);
        GpsHost.slide(button);
        fix(8 * LAT_100M, 10, 200);
        seconds(40);
        assertEquals("00:02:30", text(activity, R.id.tv_time));
        GpsHost.tap(button, false);
        fix(8 * LAT_100M, 10, 250);
        seconds(30);
        fix(9 * LAT_100M, 10, 280);
        seconds(1);
        assertEquals("00:03:01", text(activity, R.id.tv_time));
        assertEquals(String.format("%.2f", (metres + between(8 * LAT_100M, 9 * LAT_100M)) / 1000),
                text(activity, R.id.tv_distance));

        // stop and save
        GpsHost.slide(button);
        GpsHost.tap(button, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定结束本次跑步", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        Host.until(() -> activity.findViewById(R.id.rl_button_bottom).getVisibility() == View.VISIBLE, 5000);
        activity.findViewById(R.id.rl_button_bottom).performClick();
        Host.until(activity::isFinishing, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPSRecordDetailActivity.class.getName(), next.getComponent().getClassName());
        GPSRunningRecordEntity record = GPSRunningRecordEntityManager.find(next.getStringExtra("startTime"));
        assertEquals(1, record.getIsUpdate().intValue());
        assertTrue(record.getGpsRecordId() > 0);
        assertEquals(181, record.getExerciseTime().intValue());
    }

    @Test
    public void theStartEachKilometreAndTheEndAreSaidInTheChosenVoice() throws Exception {
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), GPSSettingModel.SP_GPS_SETTING_SOUND_TYPE,
                GPSSettingModel.GPS_SETTING_SOUND_TYPE_MAN);
        GPSRunActivity activity = GpsHost.startRun();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("[开始跑步]", shadowOf(tts).getSpokenTextList().toString());

        // 1.1 km, 100 m each 30 s
        fix(0, 10, 10);
        for (int i = 1; i <= 11; i++) {
            seconds(29);
            fix(i * LAT_100M, 10, 10 + i * 30);
            seconds(1);
        }
        Host.idleFor(100);
        View button = activity.findViewById(R.id.scrollButton);
        GpsHost.slide(button);
        GpsHost.tap(button, true);
        Host.idleFor(100);
        // the first km was done in the 11th fix's second: 330 s
        assertEquals("[开始跑步, 叮叮, 我们已经跑了, 1, 公里, 用时, 5, 分钟, 30, 秒, 加油吧, 运动已暂停, 运动结束]",
                shadowOf(tts).getSpokenTextList().toString());
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    static float between(double north1, double north2) {
        float[] result = new float[1];
        Location.distanceBetween(GpsHost.LAT + north1, GpsHost.LON, GpsHost.LAT + north2, GpsHost.LON, result);
        return result[0];
    }

    static String text(GPSRunActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
