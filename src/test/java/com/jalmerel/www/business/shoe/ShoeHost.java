package com.jalmerel.www.business.shoe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.stub.DevicePaths;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.net.DeviceNetManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.jalmerel.www.Host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertNull;

/**
 * Shoes for tests (this part's and the others'): a fresh shoe stand-in, bound to the user as their
 * default shoe through the back-end and the app's own device list, and connected through BLEHelper.
 */
public class ShoeHost {

    private static final Random RANDOM = new Random();

    /**
     * Host.start() as a fresh phone process would start, though the app's singletons outlive each
     * test's application: the last test's BLEService is quiet (no link, no command timer left to
     * fire a disconnect into this test), BLEHelper forgets the last test's shoe before this test's
     * BLEService binds (it would connect to it), the process-wide LocalBroadcastManager keeps no
     * receiver of earlier tests' screens and one registration of BLEHelper's (each application's
     * start-up adds one), and no shoe is connected or stored locally. Endless animations (the
     * scan screen's) no longer push Robolectric's clock on by themselves.
     */
    public static void start() throws Exception {
        if (System.getProperty("shoe.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // screens animate endlessly (scanning, progress): frames come as the clock moves, they
        // don't move it
        ShadowChoreographer.setPaused(true);
        BLEService last = BLEHelper.INSTANCE.getBleService();
        if (last != null) {
            last.recycleConnection();
            call(last, "cancelSendCommandTimer");
        }
        BLEHelper.INSTANCE.connectDevice(null);
        Host.start();
        ShadowChoreographer.setPaused(true);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        for (Object receiver : new ArrayList<>(((Map<?, ?>) field(manager, "mReceivers")).keySet())) {
            manager.unregisterReceiver((BroadcastReceiver) receiver);
        }
        ((List<?>) field(manager, "mPendingBroadcasts")).clear();
        manager.registerReceiver((BroadcastReceiver) field(BLEHelper.INSTANCE, "receiver"),
                (IntentFilter) call(BLEHelper.INSTANCE, "getIntentFilter"));
        BLEHelper.INSTANCE.getBleService().disconnect();
        MyDeviceManager.deleteAll();
        ShoeStandIn.pass(50);
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Object call(Object o, String name) throws ReflectiveOperationException {
        Method m = o.getClass().getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(o);
    }

    /** A new shoe (an SN and address of its own), switched on. */
    public static ShoeStandIn newShoe(int firmwareVersion, int platform) {
        String sn = String.format("ICW%02d-%06d", RANDOM.nextInt(100), RANDOM.nextInt(1000000));
        StringBuilder mac = new StringBuilder("C0");
        for (int i = 0; i < 5; i++) {
            mac.append(String.format(":%02X", RANDOM.nextInt(256)));
        }
        return ShoeStandIn.install(sn, mac.toString(), firmwareVersion, platform);
    }

    /** A new shoe bound to the user (model shoesId) and stored by the app's device list query. */
    public static ShoeStandIn boundShoe(JSONObject user, int firmwareVersion, int platform) throws InterruptedException {
        ShoeStandIn shoe = newShoe(firmwareVersion, platform);
        assertNull(DevicePaths.bind(user.getString("id"), shoe.deviceId(), 1));
        final boolean[] done = new boolean[1];
        DeviceNetManager.queryDeviceList2(user.getString("id"), new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                done[0] = true;
            }
        });
        ShoeStandIn.until(() -> done[0] && MyDeviceManager.findByDeviceId(shoe.deviceId()) != null, 10000);
        return shoe;
    }

    /** Connects the default shoe through BLEHelper and waits for the app's connected broadcast. */
    public static void connect(ShoeStandIn shoe) throws InterruptedException {
        final boolean[] connected = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connected[0] = true;
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(receiver, new IntentFilter(BLEHelper.ACTION_DEVICE_CONNECTED));
        try {
            BLEHelper.INSTANCE.connectDevice(shoe.mac());
            ShoeStandIn.until(() -> connected[0], 20000);
        } finally {
            manager.unregisterReceiver(receiver);
        }
    }
}
