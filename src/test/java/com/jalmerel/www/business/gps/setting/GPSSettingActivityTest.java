/*
 * Runs the GPS setting screens under Robolectric to show that choices made there are stored and
 * then shape the next run. The one test picks the male voice, turns voice prompts off, and picks
 * the satellite map and a 2 km distance goal through the picker screen that the settings screen
 * starts. It then opens a second settings screen to read the kept marks. Last, it starts a run,
 * feeds it two location fixes and some seconds, and reads the remaining distance, the map type and
 * the speech list.
 */
package com.jalmerel.www.business.gps.setting;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.GpsHost;
import com.jalmerel.www.business.gps.run.GPSRunActivity;
import com.jalmerel.www.widget.MySwitchButtonView;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import static com.jalmerel.www.business.gps.GpsHost.LAT_100M;
import static com.jalmerel.www.business.gps.GpsHost.fix;
import static com.jalmerel.www.business.gps.GpsHost.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSSettingActivityTest {

    /**
     * Each test starts from GpsHost.start followed by a logged-in user from Host.login.
     */
    @Before
    public void setUp() throws Exception {
        GpsHost.start();
        Host.login();
    }

    @Test
    public void theSettingsAreKeptAndUsedByTheNextRun() throws Exception {
        GPSSettingActivity settings = Robolectric.buildActivity(GPSSettingActivity.class).setup().get();
        // The switch click leaves voice prompts unchecked, as asserted below. The by-distance row
        // starts the distance picker rather than changing this screen.
        settings.findViewById(R.id.inc_voice_prompt_man).performClick();
        settings.findViewById(R.id.gps_setting_voice_switch).performClick();
        settings.findViewById(R.id.inc_satellite_map).performClick();
        settings.findViewById(R.id.inc_by_distance).performClick();
        // The picker is built from the intent the goal row started, so it gets whatever extras the
        // settings screen put in it.
        Intent next = shadowOf(settings).getNextStartedActivity();
        GPSSettingDistanceActivity picker = Robolectric.buildActivity(GPSSettingDistanceActivity.class, next).setup().get();
        NumberPicker numbers = picker.findViewById(R.id.numberPicker);
        numbers.setValue(2); // 2.0 km
        picker.findViewById(R.id.tv_button_bottom).performClick();
        // Confirming finishes the picker. The goal has to be stored by then, since every later
        // screen is built afresh.
        assertTrue(picker.isFinishing());

        // kept
        settings = Robolectric.buildActivity(GPSSettingActivity.class).setup().get();
        // A fresh settings screen has no state of its own, so these marks can only come from
        // stored settings. Choosing the male voice also leaves the female voice's mark hidden.
        assertEquals(View.VISIBLE, check(settings, R.id.inc_voice_prompt_man));
        assertEquals(View.GONE, check(settings, R.id.inc_voice_prompt_woman));
        assertEquals(View.VISIBLE, check(settings, R.id.inc_satellite_map));
        assertFalse(((MySwitchButtonView) settings.findViewById(R.id.gps_setting_voice_switch)).getChecked());

        // used: the goal counts down, the map is the satellite one, nothing is said
        GPSRunActivity run = GpsHost.startRun();
        fix(0, 10, 10);
        seconds(29);
        // The second fix is LAT_100M from the first, and the shown figure is 2.00 − 0.10 = 1.90 km
        // left of the 2.0 km goal.
        fix(LAT_100M, 10, 40);
        seconds(1);
        // With a distance goal, the hint above the figure is the remaining-distance label.
        assertEquals("剩余距离(公里)", text(run, R.id.tv_hint_target_text));
        assertEquals("1.90", text(run, R.id.tv_distance));
        assertEquals(AMap.MAP_TYPE_SATELLITE, ((MapView) run.findViewById(R.id.mapView_running)).getMap().getMapType());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The speech engine is reported ready by hand, so a prompt could be spoken. The empty list
        // then reflects the voice-off setting rather than an engine that never started.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
    }

    /**
     * Visibility of the iv_more mark inside a settings row; VISIBLE marks that row as the chosen
     * option.
     */
    private static int check(GPSSettingActivity activity, int row) {
        return activity.findViewById(row).findViewById(R.id.iv_more).getVisibility();
    }

    private static String text(GPSRunActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
