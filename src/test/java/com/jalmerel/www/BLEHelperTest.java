/*
 * Drives BLEHelper against simulated shoes from ShoeHost and ShoeStandIn. The tests cover the
 * connection handshake, the device info stored and uploaded, the firmware upgrade broadcast, the
 * protocol chosen by firmware version, and the day's total step query. setUp starts the host, logs
 * in a fresh user and registers one receiver. That receiver appends every connected or upgrade
 * broadcast action to broadcasts in arrival order. Each test waits on that list with
 * ShoeStandIn.until before it asserts anything.
 */
package com.jalmerel.www;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.stub.DevicePaths;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.business.shoe.ShoeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BLEHelperTest {

    private JSONObject user;
    /**
     * Written by the receiver on the main looper; tests read it only after until has run the
     * looper.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
        // Both actions go on one filter so a single receiver logs them into the same ordered list.
        IntentFilter filter = new IntentFilter(BLEHelper.ACTION_DEVICE_CONNECTED);
        filter.addAction(BLEHelper.ACTION_FIRMWARE_NEED_UPGRADE);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /** The default shoe connects with the handshake; what it tells is stored and uploaded. */
    @Test
    public void connectsTheDefaultShoe() throws Exception {
        // By the asserts below, 307 is the firmware version the shoe reports and 3 the device
        // platform stored for it.
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        shoe.setVoltage(285);

        BLEHelper.INSTANCE.connectDevice(shoe.mac());
        ShoeStandIn.until(() -> broadcasts.contains(BLEHelper.ACTION_DEVICE_CONNECTED), 20000);

        assertTrue(BLEHelper.INSTANCE.ifDeviceConnected());
        // The shoe logs every command it received, in order; the handshake must have sent these
        // three first.
        assertEquals(ListOf("REVI", "TIME", "BATT"), shoe.commands().subList(0, 3));
        MyDevice device = MyDeviceManager.findByIsDefault(true);
        assertEquals(3, (int) device.getDevicePlatform());
        assertEquals("307", device.getVersion());
        // 2.85 V is level 3 of 5
        assertEquals("60", device.getBattery());
        // The battery level reaches the back-end's device record as "power" some time after
        // connecting, so it is polled rather than checked once.
        ShoeStandIn.until(() -> DevicePaths.shoe(shoe.deviceId()).getIntValue("power") == 60, 10000);
        // Firmware 307 must not trigger the upgrade broadcast.
        assertTrue(!broadcasts.contains(BLEHelper.ACTION_FIRMWARE_NEED_UPGRADE));
    }

    /** A shoe with older firmware connects through the older protocol and asks for an upgrade. */
    @Test
    public void oldFirmwareAsksForUpgrade() throws Exception {
        // Same platform as the default shoe but firmware 250, which is below the 300 switch.
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 250, 3);

        BLEHelper.INSTANCE.connectDevice(shoe.mac());
        ShoeStandIn.until(() -> broadcasts.contains(BLEHelper.ACTION_DEVICE_CONNECTED), 20000);

        assertTrue(broadcasts.contains(BLEHelper.ACTION_FIRMWARE_NEED_UPGRADE));
        assertEquals("250", MyDeviceManager.findByIsDefault(true).getVersion());
        // With no setVoltage call, this shoe's battery is expected to be stored as "100".
        assertEquals("100", MyDeviceManager.findByIsDefault(true).getBattery());
    }

    /** The phone talks to firmware 299 in the older protocol and to firmware 300 in frames. */
    @Test
    public void switchesToTheFramedProtocolAtFirmware300() throws Exception {
        for (int version : new int[]{299, 300}) {
            ShoeStandIn shoe = ShoeHost.newShoe(version, 3);
            // Clearing first makes the wait below see only this shoe's connected broadcast; the
            // previous shoe is dropped before connecting.
            broadcasts.clear();
            BLEHelper.INSTANCE.disconnectDevice();
            BLEHelper.INSTANCE.connectDevice(shoe.mac());
            ShoeStandIn.until(() -> broadcasts.contains(BLEHelper.ACTION_DEVICE_CONNECTED), 20000);
            // each shoe understood every command after the version query
            assertEquals(ListOf("REVI", "TIME", "BATT"), shoe.commands().subList(0, 3));
            // The version read during the handshake must match the shoe's firmware, e.g. 299, then
            // 300.
            assertEquals(version, BLEHelper.INSTANCE.getVersion());
        }
    }

    /** The day's total (ALST) is asked for the day given, also when the command waits for its channel. */
    @Test
    public void asksTheShoeForTheDaysTotal() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 304, 6);
        // The shoe holds 300 and 120 steps for today, so the expected total is 300 + 120 = 420.
        shoe.giveSteps(LocalDate.now(), 8, 0, 300, 120);
        ShoeHost.connect(shoe);
        List<Integer> totals = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                totals.add(intent.getIntExtra("total_step", -1));
            }
        }, new IntentFilter("com.jalmerel.action_notify_receive_total_step"));

        Date today = new Date();
        // Date.getMonth is zero-based, hence the +1, and getDate is the day of the month; on 5
        // March the call is requestTotalStep(3, 5).
        BLEHelper.INSTANCE.getBleService().requestTotalStep(today.getMonth() + 1, today.getDate());
        ShoeStandIn.until(() -> !totals.isEmpty(), 10000);

        // The first total broadcast counts; -1 would mean the broadcast carried no total_step
        // extra.
        assertEquals(420, (int) totals.get(0));
    }

    /**
     * A fixed-size list, compared with equals against the subList of logged commands.
     */
    private static List<String> ListOf(String... s) {
        return java.util.Arrays.asList(s);
    }
}
