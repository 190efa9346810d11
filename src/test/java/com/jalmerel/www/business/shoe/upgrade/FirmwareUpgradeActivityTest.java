package com.jalmerel.www.business.shoe.upgrade;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.ShoeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
    }

    /** Job 8: a TI shoe on image A of version 30 gets image B of version 40 over TI OAD. */
    @Test
    public void upgradesATiShoeOverOad() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 30, 2);
        Activity screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class).setup().get();
        View upgrade = screen.findViewById(R.id.bt_oad_update);
        ShoeStandIn.until(() -> upgrade.getVisibility() == View.VISIBLE && BLEHelper.INSTANCE.ifDeviceConnected(), 30000);
        assertEquals(screen.getString(R.string.current_version) + "v2.3.3.0", text(screen, R.id.tv_targeImage));

        List<String> progress = new ArrayList<>();
        TextView percent = screen.findViewById(R.id.tv_progress);
        upgrade.performClick();
        ShoeStandIn.until(() -> {
            if (!progress.contains(percent.getText().toString())) {
                progress.add(percent.getText().toString());
            }
            // once done, the app connects again and reads the new version
            return text(screen, R.id.tv_targeImage).endsWith("v2.3.4.0");
        }, 30000);

        assertTrue(progress.size() > 3);
        assertEquals("100%", percent.getText().toString());
        assertEquals(screen.getString(R.string.achievement), text(screen, R.id.bt_oad_update));
        assertArrayEquals(raw(R.raw.v40b), shoe.firmware());
        assertEquals(40, shoe.version());
    }

    private static byte[] raw(int id) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
