/*
 * Checks the start-up advertisement in two phases: a MainActivity start while logged in downloads
 * the ad chosen by AppPaths.setAd(1) and saves its image path, link and seconds in SPUtils, and
 * the next MainActivity start opens AdvertisementAvtivity from those saved values. The same ad
 * intent is then reused to build three separate screens, checking the countdown finish, the skip
 * button and the tap through to the web page.
 */
package com.jalmerel.www.business.other.ad;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.AppPaths;
import com.jalmerel.stub.BackendStub;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.webview.AdvertiseWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The advertisement loaded on resume and shown at the next start. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementAvtivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Clearing CustomConfig and every database table leaves no session or ad from an earlier
        // test; setAd(1) picks the ad the back end serves.
        CustomConfig.INSTANCE.clear();
        BaseDBTool.INSTANCE.deleteAllData();
        AppPaths.setAd(1);
    }

    @Test
    public void loadedOnResumeThenShownAtTheNextStartForItsSeconds() throws Exception {
        Host.login();
        // Both preferences are saved before MainActivity is built, so the first start is not
        // treated as a first open.
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "db_version", 102);
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "app_is_first_open", false);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The saved image path is the sign that the download finished; this first start itself
        // opens no ad screen.
        Host.until(() -> !SPUtils.getValue(first, "AdvertisementImagePath", "").isEmpty(), 10000);
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(new File(SPUtils.getValue(first, "AdvertisementImagePath", "")).length() > 0);
        String page = BackendStub.host() + "/guanggao/page/ad_1.htm";
        assertEquals(page, SPUtils.getValue(first, "AdvertisementImageLink", ""));
        // The default 3 differs from the expected 1, so this passes only if the ad's seconds were
        // saved.
        assertEquals(1, (int) SPUtils.getValue(first, "AdvertisementShowSeconds", 3));

        // the next start opens the advertisement over the main screen
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ad = shadowOf(next).getNextStartedActivity();
        assertEquals(AdvertisementAvtivity.class.getName(), ad.getComponent().getClassName());

        AdvertisementAvtivity shown = Robolectric.buildActivity(AdvertisementAvtivity.class, ad).setup().get();
        ImageView picture = shown.findViewById(R.id.iv_advertisement_img);
        // The picture shown is the downloaded file decoded, 360 pixels wide.
        assertEquals(360, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        TextView countdown = shown.findViewById(R.id.tv_countdown);
        // With one second to show, the countdown reads "1s 跳过" while the screen is still open, and
        // the screen finishes on its own once the time runs out.
        Host.until(() -> countdown.getText().toString().equals("1s 跳过"), 3000);
        assertFalse(shown.isFinishing());
        Host.until(shown::isFinishing, 3000);

        // skip closes it at once
        AdvertisementAvtivity skipped = Robolectric.buildActivity(AdvertisementAvtivity.class, ad).setup().get();
        // Clicking the countdown text skips: the screen finishes at once and starts nothing.
        skipped.findViewById(R.id.tv_countdown).performClick();
        assertTrue(skipped.isFinishing());
        assertNull(shadowOf(skipped).getNextStartedActivity());

        // a tap on the picture opens its page
        AdvertisementAvtivity tapped = Robolectric.buildActivity(AdvertisementAvtivity.class, ad).setup().get();
        tapped.findViewById(R.id.iv_advertisement_img).performClick();
        Intent web = shadowOf(tapped).getNextStartedActivity();
        assertEquals(AdvertiseWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The tap passes the saved link under AdvertiseWebViewActivity.URL and finishes the ad
        // screen.
        assertEquals(page, web.getStringExtra(AdvertiseWebViewActivity.URL));
        assertTrue(tapped.isFinishing());
    }
}
