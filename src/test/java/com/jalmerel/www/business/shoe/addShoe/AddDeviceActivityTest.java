/*
 * Robolectric tests of adding a shoe. The first encodes a new shoe's SN as a QR picture and hands
 * it to AddDeviceActivity through CaptureActivity.EXTRA_PICTURE. It follows each started intent
 * through the scan, bind and shoe-list screens and checks that the back-end marks the shoe as
 * default and the list shows it. It then opens the Shoe tab to see the shoe connect. The second
 * feeds handleDecode malformed codes, each answered by an immediate error toast, and then an
 * unknown but well-formed SN, answered by the back-end's toast and a finished screen.
 */
package com.jalmerel.www.business.shoe.addShoe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.stub.DevicePaths;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.ShoeHost;
import com.jalmerel.www.business.shoe.addShoe.bind.BindDeviceActivity;
import com.jalmerel.www.business.shoe.addShoe.bind.view.MyGalleryView;
import com.jalmerel.www.business.shoe.addShoe.scan.ScanDeviceActivity;
import com.jalmerel.www.business.shoe.myShoe.MyShoesActivity;
import com.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
    }

    /** QR code -> check -> the shoe connects -> a model is picked and bound -> it is listed. */
    @Test
    public void addsAShoeFromItsQrCode() throws Exception {
        // Unlike ShoeHost.boundShoe, this shoe is not bound beforehand; the flow under test binds
        // it.
        ShoeStandIn shoe = ShoeHost.newShoe(307, 3);

        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, scanOf(shoe.sn())).setup().get();
        Intent next = waitForNext(add);
        assertEquals(ScanDeviceActivity.class.getName(), next.getComponent().getClassName());

        Activity scan = Robolectric.buildActivity(ScanDeviceActivity.class, next).setup().get();
        next = waitForNext(scan);

        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());

        Activity bind = Robolectric.buildActivity(BindDeviceActivity.class, next).setup().get();
        MyGalleryView gallery = bind.findViewById(R.id.my_gallery);
        // The bind click needs a chosen shoe model, so it waits until the gallery has loaded one.
        ShoeStandIn.until(() -> gallery.getCurrentShoes() != null, 10000);
        bind.findViewById(R.id.tv_start_binding).performClick();
        next = waitForNext(bind);
        assertEquals(MyShoesActivity.class.getName(), next.getComponent().getClassName());
        // The back-end record of the shoe must now carry defaultFlag 1.
        assertEquals(1, DevicePaths.shoe(shoe.deviceId()).getIntValue("defaultFlag"));

        Activity list = Robolectric.buildActivity(MyShoesActivity.class, next).setup().get();
        ListView shoes = list.findViewById(R.id.lv_device);
        // The list fills asynchronously; exactly one row is expected, because setUp's
        // ShoeHost.start leaves no shoe stored locally.
        ShoeStandIn.until(() -> shoes.getAdapter() != null && shoes.getAdapter().getCount() == 1, 10000);
        View row = shoes.getAdapter().getView(0, null, shoes);
        // The listed name must match the model that was selected in the gallery when binding.
        assertEquals(gallery.getCurrentShoes().shoesName, ((TextView) row.findViewById(R.id.tv_shoes_name)).getText().toString());

        // the Shoe tab connects the new shoe and reads its battery anew (low now, full when it was checked)
        shoe.setVoltage(255);
        // The same db_version value that ShoeFragmentTest stores before building MainActivity.
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "db_version", 102);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        ShoeStandIn.until(() -> main.findViewById(R.id.tv_power_text) != null && main.getString(R.string.shoe_low_level)
                .equals(((TextView) main.findViewById(R.id.tv_power_text)).getText().toString()), 20000);
    }

    /** Only codes of the form ICWnn-nnnnnn are shoes' SNs; others are refused at once. */
    @Test
    public void acceptsOnlyShoeSerialNumbers() throws Exception {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Each code breaks the pattern once: 1 or 3 digits before the hyphen, 5 or 7 after, lower
        // case, an underscore, a leading space or a trailing newline.
        for (String code : new String[]{"ICW1-123456", "ICW123-123456", "ICW12-12345", "ICW12-1234567",
                "icw12-123456", "ICW12_123456", " ICW12-123456", "ICW12-123456\n"}) {
            // Resetting before each code ensures the toast read below belongs to that code.
            ShadowToast.reset();
            add.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
            // The code is passed as the assertion message, so a failure names the code that was
            // not refused.
            assertEquals(code, add.getString(R.string.add_device_toast_qr_code_err), ShadowToast.getTextOfLatestToast());
        }
        // a well-formed SN goes to the back-end, which knows no such shoe
        ShadowToast.reset();
        add.handleDecode(new Result("ICW12-123456", null, null, BarcodeFormat.QR_CODE), null);
        // The back-end's answer is asynchronous, so this waits for any toast.
        ShoeStandIn.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // An unknown shoe finishes the screen without opening another one.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /** The capture screen looking at a picture of a QR code with this text. */
    private static Intent scanOf(String text) throws Exception {
        // A 240 × 240 module matrix of the text.
        BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // Set modules become black pixels and unset ones white, giving a plain image the
                // capture screen can decode.
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("code", ".png");
        // The temporary picture is removed when the JVM exits.
        png.deleteOnExit();
        ImageIO.write(image, "png", png);
        return new Intent().putExtra(CaptureActivity.EXTRA_PICTURE, png.getAbsolutePath());
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        // Returns the first started intent of any class within 20 s; callers assert which screen
        // it is.
        ShoeStandIn.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000);
        return next[0];
    }
}
