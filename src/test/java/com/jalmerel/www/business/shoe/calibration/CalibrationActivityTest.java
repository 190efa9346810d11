/*
 * Robolectric tests of shoe calibration. The first binds a default shoe, lets CalibrationActivity
 * connect it, runs a calibration and checks the offsets the shoe received and the CALI command.
 * The second connects a platform-6 shoe itself and opens the screen in bind mode with its address
 * and device id. It then expects both stages' commands, the same offsets, and, after the success
 * dialog is dismissed, a BindDeviceActivity intent carrying the success state with the link
 * dropped. shown() is polled to read the latest dialog's content text.
 */
package com.jalmerel.www.business.shoe.calibration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.ShoeHost;
import com.jalmerel.www.business.shoe.addShoe.bind.BindDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
    }

    /** The resting shoe's samples are averaged and the offsets written back with CAVA. */
    @Test
    public void calibratesTheDefaultShoe() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        Activity screen = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        // Nothing in this test connects the shoe directly, so the wait covers the screen's own
        // connection.
        ShoeStandIn.until(BLEHelper.INSTANCE::ifDeviceConnected, 20000);

        screen.findViewById(R.id.tv_start_calibration).performClick();
        // The button text changes as soon as it is clicked, before any shoe answer.
        assertEquals("校准中...", ((TextView) screen.findViewById(R.id.tv_start_calibration)).getText().toString());
        ShoeStandIn.until(() -> shown(R.string.calibration_calibrate_success), 20000);

        // the shoe rests at x 4, y -3, z -250 (1 g is 250): offsets -x, -y, -255 - z
        assertArrayEquals(new int[]{-4, 3, -5}, shoe.offsets());
        assertTrue(shoe.commands().contains("CALI"));
    }

    /** A platform 6 shoe being bound is calibrated on both stages, then bound. */
    @Test
    public void bindFlowCalibratesAPlatform6ShoeInTwoStages() throws Exception {
        // Firmware version 304 and platform 6 select the two-stage path checked below.
        ShoeStandIn shoe = ShoeHost.newShoe(304, 6);
        BLEHelper.INSTANCE.connectDevice(shoe.mac());
        ShoeStandIn.until(BLEHelper.INSTANCE::ifDeviceConnected, 20000);
        Intent intent = new Intent()
                .putExtra(CalibrationActivity.BUNDLE_CALIBRATION_TYPE, CalibrationActivity.TYPE_BIND_DEVICE)
                .putExtra(CalibrationActivity.BUNDLE_DEVICE_ADDRESS, shoe.mac())
                .putExtra("device_id", shoe.deviceId());
        Activity screen = Robolectric.buildActivity(CalibrationActivity.class, intent).setup().get();
        // Dismisses the dialog the bind-mode screen shows on opening, before the start click.
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.tv_start_calibration).performClick();
        ShoeStandIn.until(() -> shown(R.string.calibration_calibrate_success), 20000);
        // containsAll checks that all four commands were sent, but not their order.
        assertTrue(shoe.commands().containsAll(java.util.Arrays.asList("CALI", "CAVA", "CALS", "CAVS")));
        assertArrayEquals(new int[]{-4, 3, -5}, shoe.offsets());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_zhidaole).performClick();
        // Read without waiting, because the click on tv_zhidaole starts the bind screen at once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assertion.
        assertEquals(BindDeviceActivity.CALIBRATION_STATE_SUCCESS, next.getIntExtra(BindDeviceActivity.TAG_CALIBRATION_STATE, 0));
        // the link is dropped for the binding, and the helper knows it (the Shoe tab then connects the shoe anew)
        assertFalse(BLEHelper.INSTANCE.ifDeviceConnected());
    }

    private static boolean shown(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is null before any has been shown, isShowing rules out the one dismissed
        // earlier, and dialogs without tv_content are skipped.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_content) != null
                && dialog.getContext().getString(message).equals(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }
}
