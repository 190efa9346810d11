/*
 * Drives the GPS run screen through simulated time and position. seconds() advances the clock,
 * fix() feeds a position offset north of GpsHost.LAT, and slide() and tap() work the one scroll
 * button that pauses, resumes and stops. The tests cover waiting for a good fix and the
 * count-down, live time, distance, pace and speed, pausing, saving with upload, spoken prompts,
 * the 50 m minimum, the too-fast check and per-kilometre paces. Expected distances come from
 * between(), the platform's own distance calculation, so they hold however far LAT_100M actually
 * reaches.
 */
package com.jalmerel.www.business.gps.run;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningDetailDataEntityManager;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.GpsHost;
import com.jalmerel.www.business.gps.record.detail.GPSRecordDetailActivity;
import com.jalmerel.www.business.gps.run.model.PaceArrayEntity;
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

import java.util.List;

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
        // Lets the screen's start-up messages run before the first fix is fed.
        Host.idleFor(200);
        // a poor fix: still searching
        fix(0, 80, 0);
        seconds(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_shartshoes_disconnect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backgroundDrawCircleView).getVisibility());
        // a good one: located, then the count-down
        fix(0, 10, 3);
        assertEquals("GPS定位成功", text(activity, R.id.tv_shartshoes_gps_tips));
        // One more second after the good fix hides the searching panel. The count-down view then
        // appears, and once it ends the circle view goes, which is when the run starts counting.
        seconds(1);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_shartshoes_disconnect).getVisibility());
        Host.until(() -> activity.findViewById(R.id.picFromUpToDownSurfaceView).getVisibility() == View.VISIBLE, 10000);
        Host.until(() -> activity.findViewById(R.id.backgroundDrawCircleView).getVisibility() == View.GONE, 20000);

        // 5 x 100 m in 150 s
        fix(0, 10, 10);
        // Each step is 29 s, then a fix 100 m further north, then 1 s, so five steps take 150 s.
        // The fix's third argument also moves by 30 each step.
        for (int i = 1; i <= 5; i++) {
            seconds(29);
            fix(i * LAT_100M, 10, 10 + i * 30);
            seconds(1);
        }
        // Five equal 100 m legs, measured the way between() measures them rather than taken as
        // exactly 500 m.
        float metres = 5 * between(0, LAT_100M);
        assertEquals("00:02:30", text(activity, R.id.tv_time));
        assertEquals(String.format("%.2f", metres / 1000), text(activity, R.id.tv_distance));
        // Pace is whole seconds per kilometre: for about 500 m in 150 s, 150 / 0.5 = 300, shown as
        // 05'00".
        int pace = (int) (150 / (metres / 1000));
        assertEquals(String.format("%02d'%02d\"", pace / 60, pace % 60), text(activity, R.id.tv_pace));
        // Speed in km/h: 0.5 km over 150 / 3600 h is 12.00.
        assertEquals(String.format("%.2f", metres / 1000 / (150 / 3600f)), text(activity, R.id.tv_speed));

        // paused: neither the time nor the way to the next fix counts
        View button = activity.findViewById(R.id.scrollButton);
        // Sliding the button pauses the run. tap(button, false) later resumes it, and tap(button,
        // true) stops it.
        GpsHost.slide(button);
        // While paused, a fix 300 m further on followed by 40 s: neither may count.
        fix(8 * LAT_100M, 10, 200);
        seconds(40);
        assertEquals("00:02:30", text(activity, R.id.tv_time));
        GpsHost.tap(button, false);
        // After resuming, the first fix repeats the paused position. Only the way from there is
        // counted, so the jump from 500 m to 800 m never enters the distance.
        fix(8 * LAT_100M, 10, 250);
        seconds(30);
        fix(9 * LAT_100M, 10, 280);
        seconds(1);
        // 150 s before the pause plus 30 + 1 s after it gives 181 s, shown as 00:03:01.
        assertEquals("00:03:01", text(activity, R.id.tv_time));
        // The distance grows only by the leg from 800 m to 900 m.
        assertEquals(String.format("%.2f", (metres + between(8 * LAT_100M, 9 * LAT_100M)) / 1000),
                text(activity, R.id.tv_distance));

        // stop and save
        GpsHost.slide(button);
        // Pausing and then tapping stop opens the end-of-run confirm dialog.
        GpsHost.tap(button, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定结束本次跑步", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // Confirming shows the bottom button. Clicking it saves the run and opens its detail
        // screen, and the run screen then finishes.
        Host.until(() -> activity.findViewById(R.id.rl_button_bottom).getVisibility() == View.VISIBLE, 5000);
        activity.findViewById(R.id.rl_button_bottom).performClick();
        Host.until(activity::isFinishing, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPSRecordDetailActivity.class.getName(), next.getComponent().getClassName());
        GPSRunningRecordEntity record = GPSRunningRecordEntityManager.find(next.getStringExtra("startTime"));
        // The saved record was uploaded: isUpdate is 1 and the host id is above 0. Its exercise
        // time is the 181 counted seconds, not the 221 that passed.
        assertEquals(1, record.getIsUpdate().intValue());
        assertTrue(record.getGpsRecordId() > 0);
        assertEquals(181, record.getExerciseTime().intValue());
    }

    @Test
    public void theStartEachKilometreAndTheEndAreSaidInTheChosenVoice() throws Exception {
        // The voice setting is saved before the screen starts, so it is in place when speech is
        // set up.
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), GPSSettingModel.SP_GPS_SETTING_SOUND_TYPE,
                GPSSettingModel.GPS_SETTING_SOUND_TYPE_MAN);
        GPSRunActivity activity = GpsHost.startRun();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit is invoked by hand through the shadow's listener, and only after that is the
        // start phrase in the spoken list.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("[开始跑步]", shadowOf(tts).getSpokenTextList().toString());

        // 1.1 km, 100 m each 30 s
        fix(0, 10, 10);
        // Eleven 100 m steps of 30 s each: 1.1 km in 330 s.
        for (int i = 1; i <= 11; i++) {
            seconds(29);
            fix(i * LAT_100M, 10, 10 + i * 30);
            seconds(1);
        }
        Host.idleFor(100);
        View button = activity.findViewById(R.id.scrollButton);
        // Pausing and stopping add the pause and end phrases after the kilometre report.
        GpsHost.slide(button);
        GpsHost.tap(button, true);
        Host.idleFor(100);
        // the first km was done in the 11th fix's second: 330 s
        assertEquals("[开始跑步, 叮叮, 我们已经跑了, 1, 公里, 用时, 5, 分钟, 30, 秒, 加油吧, 运动已暂停, 运动结束]",
                shadowOf(tts).getSpokenTextList().toString());
        // The pitch is read by reflection from the engine's private mParams bundle; the man voice
        // must have set it to 80.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void aRunUnder50mIsDiscardedAndOneOf50mOrMoreCanBeSaved() throws Exception {
        // Dividing metres by 110757.0 gives a latitude offset. The assert checks with between()
        // that the two runs fall on either side of 50 m.
        double short49 = 49 / 110757.0;
        double long51 = 51 / 110757.0;
        assertTrue(between(0, short49) < 50 && between(0, long51) >= 50);

        GPSRunActivity activity = GpsHost.startRun();
        fix(0, 10, 10);
        seconds(20);
        fix(short49, 10, 30);
        seconds(1);
        // A run of under 50 m: stopping brings the dialog that warns the record cannot be saved.
        stop(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("运动距离过短，无法保存记录是否结束本次运动",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        Host.idleFor(100);
        // Confirming ends the screen and stores no record at all.
        assertTrue(activity.isFinishing());
        assertTrue(GPSRunningRecordEntityManager.findAll().isEmpty());

        // On a fresh screen, a run of over 50 m reaches the normal confirm dialog, so it can be
        // saved.
        activity = GpsHost.startRun();
        fix(0, 10, 100);
        seconds(20);
        fix(long51, 10, 120);
        seconds(1);
        stop(activity);
        assertEquals("确定结束本次跑步",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aRunTooFastForTooLongIsSavedAsAbnormal() throws Exception {
        final GPSRunActivity activity = GpsHost.startRun();
        // a 5 s burst at 43 km/h counts as nothing
        fix(0, 10, 10);
        // Five 1 s steps of 12 m: 12 m/s, about 43 km/h, held for 5 s.
        for (int i = 1; i <= 5; i++) {
            seconds(1);
            fix(i * 12 / 110757.0, 10, 10 + i);
        }
        // Then ten 10 s steps of 20 m, at 2 m/s, going on from the 60 m already reached.
        for (int i = 1; i <= 10; i++) {
            seconds(10);
            fix((60 + i * 20) / 110757.0, 10, 15 + i * 10);
        }
        seconds(1);
        stop(activity);
        // If an abnormal-data dialog had opened after the save button appeared, it would be the
        // latest dialog; the next assert finds the confirm dialog still latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Host.until(() -> activity.findViewById(R.id.rl_button_bottom).getVisibility() == View.VISIBLE, 5000);
        // no abnormal-data notice after the stop dialog
        assertEquals("确定结束本次跑步",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        // 10 s at 43 km/h: too fast
        final GPSRunActivity fast = GpsHost.startRun();
        fix(0, 10, 300);
        // Ten 1 s steps at 12 m/s: the same speed, held twice as long.
        for (int i = 1; i <= 10; i++) {
            seconds(1);
            fix(i * 12 / 110757.0, 10, 300 + i);
        }
        seconds(1);
        stop(fast);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Host.until(() -> fast.findViewById(R.id.rl_button_bottom).getVisibility() == View.VISIBLE, 5000);
        // This time an abnormal-data dialog opens after the stop, and its button dismisses it
        // before saving.
        assertEquals("数据异常", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_b)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_zhidaole).performClick();
        fast.findViewById(R.id.rl_button_bottom).performClick();
        Host.until(fast::isFinishing, 10000);
        String startTime = shadowOf(fast).getNextStartedActivity().getStringExtra("startTime");
        // The run is still saved, with type 0.
        assertEquals(0, GPSRunningRecordEntityManager.find(startTime).getType().intValue());
    }

    @Test
    public void eachKilometreGetsItsOwnPace() throws Exception {
        final GPSRunActivity activity = GpsHost.startRun();
        // 101 m each 30 s for the first km, each 36 s for the second
        fix(0, 10, 10);
        // Steps 1 to 10 take 30 s and steps 11 to 21 take 36 s on the seconds() clock. The fix's
        // third argument moves by 36 throughout, and the expected paces follow the seconds()
        // clock.
        for (int i = 1; i <= 21; i++) {
            int s = i <= 10 ? 30 : 36;
            seconds(s - 1);
            fix(i * 101 / 110757.0, 10, 10 + i * 36);
            seconds(1);
        }
        stop(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Host.until(() -> activity.findViewById(R.id.rl_button_bottom).getVisibility() == View.VISIBLE, 5000);
        ListView paces = activity.findViewById(R.id.listView_pace);
        // 1 km is passed at step 10 (1010 m, 300 s) and 2 km at step 20 (2020 m, 300 + 10 × 36 =
        // 660 s), giving paces of 300 s and 360 s. The 2121 m of step 21 forms no row.
        assertEquals(2, paces.getAdapter().getCount());
        assertEquals("05'00\"", paceText(paces, 0));
        assertEquals("06'00\"", paceText(paces, 1));
        activity.findViewById(R.id.rl_button_bottom).performClick();
        Host.until(activity::isFinishing, 10000);
        String startTime = shadowOf(activity).getNextStartedActivity().getStringExtra("startTime");
        // The saved detail row keeps the same paces as JSON, in seconds.
        List<PaceArrayEntity> saved = JSON.parseArray(GPSRunningDetailDataEntityManager.find(startTime).getPaceArrJson(),
                PaceArrayEntity.class);
        assertEquals(2, saved.size());
        assertEquals(300, saved.get(0).time);
        assertEquals(360, saved.get(1).time);
    }

    /** Pauses with the slide button, then taps its stop button. */
    static void stop(GPSRunActivity activity) {
        View button = activity.findViewById(R.id.scrollButton);
        GpsHost.slide(button);
        GpsHost.tap(button, true);
    }

    static String paceText(ListView paces, int row) {
        return ((TextView) paces.getAdapter().getView(row, null, paces).findViewById(R.id.tv_pace_time)).getText().toString();
    }

    static float between(double north1, double north2) {
        float[] result = new float[1];
        // Both points share GpsHost.LON, so result[0] is the north–south distance in metres
        // between the two offsets from GpsHost.LAT.
        Location.distanceBetween(GpsHost.LAT + north1, GpsHost.LON, GpsHost.LAT + north2, GpsHost.LON, result);
        return result[0];
    }

    static String text(GPSRunActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
