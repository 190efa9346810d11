/*
 * Tests the framed BLE protocol in both directions. The analyzer must accept a battery answer only
 * when its length byte, status byte and trailing check digit all match, and must then broadcast
 * the level. The command generator must frame each command with head 0xA5, a length byte and a
 * check digit. The frame helper appends a correct check digit, so one valid frame can be broken
 * one field at a time.
 */
package com.jalmerel.icomwellble.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framed protocol of firmware 300 and later: length and check digit, both ways. */
@RunWith(RobolectricTestRunner.class)
public class BLEDataAnalyzerTest {

    @Test
    public void dropsFramesWithAWrongLengthCheckDigitOrStatus() {
        // Collects the battery extra of each matching local broadcast, one entry per accepted
        // battery answer.
        List<Integer> levels = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                levels.add(intent.getIntExtra("battery", -1));
            }
        }, new IntentFilter("com.jalmerel.action_notify_receive_battery"));
        // The analyzer reports through a BroadcastHelper on the test application, which the
        // receiver above listens to.
        BLEDataAnalyzer analyzer = new BLEDataAnalyzer(null, BroadcastHelper.init(RuntimeEnvironment.getApplication()));

        // the shoe's battery answer: head 5A, length (data + 2), status 01, type 01, 2.85 V, check digit
        assertTrue(analyzer.dealWithSourceData(frame(0x5A, 4, 0x01, 0x01, 0x01, 0x1D), 10002));
        // The same frame with its check digit raised by one is rejected.
        assertFalse(analyzer.dealWithSourceData(wrongCheckDigit(frame(0x5A, 4, 0x01, 0x01, 0x01, 0x1D)), 10002));
        // A length byte of 5 does not fit these bytes.
        assertFalse(analyzer.dealWithSourceData(frame(0x5A, 5, 0x01, 0x01, 0x01, 0x1D), 10002));
        // Status 00 is rejected even with a correct check digit.
        assertFalse(analyzer.dealWithSourceData(frame(0x5A, 4, 0x00, 0x01, 0x01, 0x1D), 10002));
        // A four-byte frame with no check digit is rejected.
        assertFalse(analyzer.dealWithSourceData(new byte[]{0x5A, 2, 0x01, 0x01}, 10002));
        // Local broadcasts are delivered on the main looper, so it is run until idle before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first frame produced a broadcast, carrying level 3.
        assertEquals(1, levels.size());
        assertEquals(3, (int) levels.get(0));
    }

    @Test
    public void framesItsCommandsWithLengthAndCheckDigit() {
        BLECommandGenerator generator = new BLECommandGenerator();
        for (byte[] command : new byte[][]{generator.getQueryBatteryComm(), generator.getREOFComm(),
                generator.getSetTimeComm(new Date(), 1, 30, 175, 65, 70, 99, 10001),
                generator.getEndCalibrationComm(-4, 3, -5), generator.getStartSyncDataComm(17, 0, 0, 23, 59)}) {
            byte sum = 0;
            // Summing into a byte wraps on overflow, leaving the low eight bits that the check
            // digit holds.
            for (int i = 0; i < command.length - 1; i++) {
                sum += command[i];
            }
            assertEquals((byte) 0xA5, command[0]);
            // The length byte equals the total length minus three (head, length and check digit);
            // e.g. an 11-byte command carries 8.
            assertEquals(command.length - 3, command[1]);
            assertEquals(sum, command[command.length - 1]);
        }
        // The end-calibration command is expected to be 11 bytes long.
        assertEquals(6 + 5, generator.getEndCalibrationComm(-4, 3, -5).length);
    }

    /** A frame with its check digit (the low byte of the sum of the bytes before it). */
    private static byte[] frame(int... b) {
        byte[] f = new byte[b.length + 1];
        byte sum = 0;
        for (int i = 0; i < b.length; i++) {
            // Ints are cast so values above 127, such as 0xA5, fit in a byte.
            f[i] = (byte) b[i];
            sum += f[i];
        }
        // E.g. the battery frame sums 0x5A + 0x04 + 0x01 + 0x01 + 0x01 + 0x1D = 126, so 0x7E is
        // appended.
        f[b.length] = sum;
        return f;
    }

    private static byte[] wrongCheckDigit(byte[] f) {
        // Raising the last byte by one makes it differ from the sum.
        f[f.length - 1]++;
        return f;
    }
}
