/*
 * Tests the GPS home screen with GpsHost's clean GPS state. The first test uploads two runs and
 * checks the overview counts and sums. It then reaches the running service's geocoder to answer a
 * city, sends one fix, and checks the city, weather and signal bars. The second test answers an
 * area for which these fields stay empty.
 */
package com.jalmerel.www.business.gps;

import android.view.View;
import android.widget.TextView;

import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // GpsHost.start clears stored runs, overview data and voice, turns the GPS provider on and
        // sets T0.
        GpsHost.start();
    }

    @Test
    public void showsTheFixItsSignalTheWeatherOfItsAreaAndTheOverview() throws Exception {
        Host.login();
        // Two type-1 runs of 3.0 and 5.0 km, lasting 1200 and 1800 s, uploaded as the app uploads
        // them.
        GpsHost.upload("2024-05-01 07:00:00", 3.0f, 1200, 1, "[]", "[]");
        GpsHost.upload("2024-05-03 07:00:00", 5.0f, 1800, 1, "[]", "[]");

        GPSMainActivity activity = Robolectric.buildActivity(GPSMainActivity.class).setup().get();
        Host.until(() -> "2".equals(text(activity, R.id.tv_movement_count)), 10000);
        // 3.00 + 5.00 gives the sum 8.00; the last distance is 5.00, the run with the later start
        // time.
        assertEquals("8.00", text(activity, R.id.tv_sum_distance));
        assertEquals("5.00", text(activity, R.id.tv_last_distance));

        GPSMainFragment fragment = (GPSMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // Reaches the service behind fragment.mService by reflection and makes its geocoder answer
        // this area.
        GpsHost.geocodes(fragment.mService, "广东省", "深圳市", "南山区");
        // One fix with 0 offset north, 15 m accuracy, taken at T0.
        GpsHost.fix(0, 15, 0);
        Host.until(() -> "深圳市".equals(text(activity, R.id.tv_city_name)), 10000);
        assertEquals("26.0", text(activity, R.id.tv_city_temperature_num));
        assertEquals("32优", text(activity, R.id.tv_pm25));
        // 15 m: four of the five signal bars lit
        assertEquals(R.drawable.gps_accuracy_a, bar(activity, R.id.iv_gps_d));
        assertEquals(R.drawable.gps_accuracy_b, bar(activity, R.id.iv_gps_e));
    }

    @Test
    public void anAreaWithoutWeatherShowsNoWeather() throws Exception {
        Host.login();
        GPSMainActivity activity = Robolectric.buildActivity(GPSMainActivity.class).setup().get();
        GPSMainFragment fragment = (GPSMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        GpsHost.geocodes(fragment.mService, "西藏自治区", "那曲市", "双湖县");
        GpsHost.fix(0, 15, 0);
        // Nothing is expected to appear, so the test waits a fixed 1000 ms instead of polling,
        // then checks that the fields are still empty.
        Host.idleFor(1000);
        assertEquals("", text(activity, R.id.tv_city_name));
        assertEquals("", text(activity, R.id.tv_city_temperature_num));
        assertEquals("", text(activity, R.id.tv_pm25));
    }

    private static String text(GPSMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int bar(GPSMainActivity activity, int id) {
        View view = activity.findViewById(id);
        // Signal bars are read from the view's background, not from an image drawable.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
