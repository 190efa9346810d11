/*
 * Opens the phone-check screen for a fresh user and checks its fixed details: name, number,
 * Android release and a "--" firmware placeholder. It then waits for the check with the server to
 * set a level picture. The expected picture depends on whether /proc/cpuinfo on the machine
 * running the test has a Hardware line.
 */
package com.jalmerel.www.business.mine.phoneCheck;

import android.os.Build;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static String text(PhoneCheckActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The picture the screen shows for the level, or 0 while it has none. */
    private static int level(PhoneCheckActivity activity) {
        // getCreatedFromResId gives the resource the background was loaded from, so it can be
        // compared with R.drawable ids; no background reads as 0, meaning the check has not
        // finished.
        android.graphics.drawable.Drawable background = activity.findViewById(R.id.imageView_phoneComp_processor).getBackground();
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }

    @Test
    public void thePhoneIsCheckedWithTheServerAndItsLevelShown() throws Exception {
        JSONObject me = MineHost.newUser();
        final PhoneCheckActivity check = Robolectric.buildActivity(PhoneCheckActivity.class).setup().get();
        assertEquals(me.getString("nickName"), text(check, R.id.textView_phoneComp_userName));
        assertEquals(me.getString("userNum"), text(check, R.id.textView_phoneComp_userId));
        assertEquals(Build.VERSION.RELEASE, text(check, R.id.textView_android_version));
        assertEquals("--", text(check, R.id.textView_firmware_version));
        // the CPU is the "Hardware" line of /proc/cpuinfo (a PC's has none: "CPU unknown"); Android 15 is compatible
        boolean cpuNamed = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo"))).matches("(?s)(.*\\n)?Hardware\\s*:.*");
        Host.until(() -> level(check) != 0, 10000);
        assertEquals(cpuNamed ? R.drawable.phone_check_has_compability : R.drawable.phone_check_unknow_cpuinfo, level(check));
    }
}
