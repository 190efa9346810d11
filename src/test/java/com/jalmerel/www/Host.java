package com.jalmerel.www;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.jalmerel.stub.BackendStub;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does for the app under Robolectric (which binds the app's real services, as the
 * pom's robolectric.bindRealServices asks): the back-end stand-in is up (start()), and the main
 * looper runs while a test waits (until(), idleFor()).
 */
public class Host {

    /**
     * Starts the back-end stand-in, turns the phone's Bluetooth on and delivers what the start-up
     * asked for (the service binds).
     */
    public static void start() throws Exception {
        BackendStub.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds; fails after timeoutMs. */
    public static void until(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for ms, letting answers of the stand-ins arrive. */
    public static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
