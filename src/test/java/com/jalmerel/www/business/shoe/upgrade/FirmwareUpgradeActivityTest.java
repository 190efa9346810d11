/*
 * Robolectric tests of the firmware upgrade screen for two kinds of shoe: a version-30 shoe
 * upgraded over TI OAD, and a version-250 shoe upgraded over Nordic DFU. Each test waits for the
 * upgrade button and the Bluetooth link, checks the shown current version and taps upgrade. It
 * then collects every progress text through shown and waits until the version line ends with the
 * new version. The shoe's resulting firmware is compared with a raw resource (OAD), or with the
 * application.bin entry of a zipped raw resource (DFU), using raw and zipped. For DFU the test
 * starts DfuService itself from the Intent the app requested, since Robolectric only records
 * started services.
 */
package com.jalmerel.www.business.shoe.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
    }

    /** A TI shoe on image A of version 30 gets image B of version 40 over TI OAD. */
    @Test
    public void upgradesATiShoeOverOad() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 30, 2);
        Activity screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class).setup().get();
        View upgrade = screen.findViewById(R.id.bt_oad_update);
        ShoeStandIn.until(() -> upgrade.getVisibility() == View.VISIBLE && BLEHelper.INSTANCE.ifDeviceConnected(), 30000);
        assertEquals(screen.getString(R.string.current_version) + "v2.3.3.0", text(screen, R.id.tv_targeImage));

        // The watcher is attached before the click so that the earliest progress texts are caught
        // too.
        List<String> progress = shown(screen.findViewById(R.id.tv_progress));
        upgrade.performClick();
        // once done, the app connects again and reads the new version
        ShoeStandIn.until(() -> text(screen, R.id.tv_targeImage).endsWith("v2.3.4.0"), 30000);

        // More than three progress texts shows that progress was reported during the transfer, not
        // just at the end.
        assertTrue(progress.size() > 3);
        assertEquals("100%", progress.get(progress.size() - 1));
        assertEquals(screen.getString(R.string.achievement), text(screen, R.id.bt_oad_update));
        // Comparing the whole image proves that the full file reached the shoe byte for byte.
        assertArrayEquals(raw(R.raw.v40b), shoe.firmware());
        assertEquals(40, shoe.version());
    }

    /** A Nordic shoe with firmware 250 gets 307 over Nordic DFU (the served library's DfuService). */
    @Test
    public void upgradesANordicShoeOverDfu() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 250, 3);
        Activity screen = Robolectric.buildActivity(FirmwareUpgradeActivity.class).setup().get();
        View upgrade = screen.findViewById(R.id.bt_oad_update);
        ShoeStandIn.until(() -> upgrade.getVisibility() == View.VISIBLE && BLEHelper.INSTANCE.ifDeviceConnected(), 30000);
        assertEquals(screen.getString(R.string.current_version) + "v3.3.25.0", text(screen, R.id.tv_targeImage));

        upgrade.performClick();
        // the system starts the DFU service the app asked for
        Intent dfu;
        // getNextStartedService hands out recorded service starts one at a time, so the loop skips
        // any other services the app started until it reaches the DfuService Intent.
        do {
            dfu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DfuService.class.getName().equals(dfu.getComponent().getClassName()));
        // the system opens the app's android.resource URI of the firmware (Robolectric's resolver
        // doesn't read raw resources packed in the resource APK)
        Uri firmware = dfu.getParcelableExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_URI");
        // The URI's last segment is parsed as the raw resource id; the supplier reopens that
        // resource so each read of the URI gets a fresh stream.
        int id = Integer.parseInt(firmware.getLastPathSegment());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(firmware,
                () -> RuntimeEnvironment.getApplication().getResources().openRawResource(id));
        // Creating and starting the service by hand runs the DFU transfer that the app only asked
        // the system to start.
        Robolectric.buildService(DfuService.class, dfu).create().startCommand(0, 1);

        // Attached after startCommand, this watcher sees only texts set from here on; the
        // assertions need 50% and 100% among them.
        List<String> progress = shown(screen.findViewById(R.id.tv_progress));
        ShoeStandIn.until(() -> text(screen, R.id.tv_targeImage).endsWith("v3.3.30.7"), 60000);

        assertTrue(progress.contains("50%"));
        assertEquals("100%", progress.get(progress.size() - 1));
        assertEquals(screen.getString(R.string.achievement), text(screen, R.id.bt_oad_update));
        assertArrayEquals(zipped(R.raw.sly_2_v307_1, "application.bin"), shoe.firmware());
        assertEquals(307, shoe.version());
    }

    /** Every text the view shows from now on. */
    private static List<String> shown(TextView view) {
        List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs on every text change, so the list keeps the texts in
                // order, duplicates included. The caller holds the same list, which keeps growing
                // as the view changes.
                texts.add(s.toString());
            }
        });
        return texts;
    }

    /**
     * Scans the zip's entries in order for the first one whose name equals name and returns its
     * bytes, or null when none matches.
     */
    private static byte[] zipped(int id, String name) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(raw(id)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals(name)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // ZipInputStream.read stops at the end of the current entry, so only that
                    // entry's bytes are copied.
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return out.toByteArray();
                }
            }
        }
        return null;
    }

    /**
     * Reads a raw resource fully into memory, 4 KB at a time; try-with-resources closes the
     * stream.
     */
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
