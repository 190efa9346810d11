/*
 * A Robolectric test of the main screen's Shoe tab, which sets up the back-end state before
 * opening the screen. It binds a new shoe to the user, uploads a wear time and a last-sync time
 * through DeviceNetManager, then opens MainActivity on tab 3. It then checks the name, last sync,
 * battery, wear time and picture shown. setUp resets the shoe state with ShoeHost.start, logs in,
 * and stores db_version 102 before any MainActivity is built.
 */
package com.jalmerel.www.business.shoe;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.net.DeviceNetManager;
import com.jalmerel.www.tool.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShoeFragmentTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "db_version", 102);
    }

    /** The Shoe tab shows the default shoe's name, picture, last sync, battery and wear time. */
    @Test
    public void showsTheDefaultShoe() throws Exception {
        // Firmware version 307 and platform 3, the same values the add and calibration tests use
        // for a default shoe.
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        // This voltage is what makes the tab show the low-battery text awaited below.
        shoe.setVoltage(255);
        // Both uploads report to the same callback, and waiting for a count of 2 ensures both have
        // been answered before the tab loads.
        final int[] answers = new int[1];
        CommOkhttpCallBack<Object> counted = new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                answers[0]++;
            }

            @Override
            public void onError() {
            }
        };
        // what an earlier sync uploaded: 150 minutes worn today, synced 2 h 5 min ago
        DeviceNetManager.updateDeviceUseTime(new Date(), shoe.deviceId(), 150, counted);
        DeviceNetManager.updateDeivceUpdateTime(shoe.deviceId(),
                TimeUtils.format.format(new Date(System.currentTimeMillis() - (125 * 60 + 20) * 1000L)), counted);
        ShoeStandIn.until(() -> answers[0] == 2, 10000);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The low-battery text appears only after the tab has connected and read the battery, so
        // it serves as the ready signal, with a 20 s limit.
        ShoeStandIn.until(() -> main.findViewById(R.id.tv_power_text) != null
                && main.getString(R.string.shoe_low_level).equals(text(main, R.id.tv_power_text)), 20000);

        assertEquals("智能跑鞋 一代", text(main, R.id.tv_devName));
        assertEquals(main.getString(R.string.shoe_last_sync_format, "2小时5分钟"),
                text(main, R.id.tv_synTime));
        // 150 minutes are shown as whole hours, so the remaining 30 minutes are dropped.
        assertEquals("2小时", text(main, R.id.tv_shoes_time));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_power).getVisibility());
        ImageView picture = main.findViewById(R.id.iv_shoes);
        // The picture arrives later than the texts, so it gets its own wait.
        ShoeStandIn.until(() -> picture.getDrawable() != null, 10000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
