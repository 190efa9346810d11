/*
 * Robolectric tests of the normal-movement measuring screen, driven by a ShoeStandIn bound to the
 * logged-in user. measuring opens the screen, waits for the Bluetooth link, taps start and waits
 * for REAL. The first test feeds strides of five gaits, checks each counter and then stops the
 * measurement. The second powers the shoe off mid-measurement and checks that the screen resets
 * and that a later tap starts anew.
 */
package com.jalmerel.www.business.shoe.normalMovementDetect;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.stub.ShoeStandIn.Gait;
import com.jalmerel.stub.ShoeStandIn.Strike;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.ShoeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NormalMovementsDetectActivityTest {

    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
    }

    /** The shoe's motion samples counted as walk, stairs, brisk walk and run; stop sends REOF. */
    @Test
    public void countsEachKindOfMovement() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        Activity screen = measuring(shoe);
        TextView button = screen.findViewById(R.id.tv_start_detect);
        // one stride of the shoe is one step on this screen
        shoe.walk(20);
        shoe.move(Gait.UPSTAIRS, Strike.HEEL, 20);
        shoe.move(Gait.DOWNSTAIRS, Strike.HEEL, 20);
        shoe.move(Gait.BRISK_WALK, Strike.HEEL, 20);
        shoe.run(20);
        // Running is fed last, so its counter reaching 10 is taken as the sign that every earlier
        // sample has been counted.
        ShoeStandIn.until(() -> steps(screen, R.id.tv_running) == 10, 20000);

        // a change of gait shows once its first stride is told apart
        assertTrue(steps(screen, R.id.tv_slow_walk) >= 10);
        assertTrue(steps(screen, R.id.tv_up_stairs) >= 8);
        assertTrue(steps(screen, R.id.tv_down_stairs) >= 8);
        assertTrue(steps(screen, R.id.tv_fast_walk) >= 8);
        // A gait's counter may be off by a stride or two at a change of gait (hence the >= 8), but
        // the five counters must still total 50.
        assertEquals(50, steps(screen, R.id.tv_slow_walk) + steps(screen, R.id.tv_up_stairs)
                + steps(screen, R.id.tv_down_stairs) + steps(screen, R.id.tv_fast_walk) + 10);

        button.performClick();
        // The button goes back to the start text once the measurement has stopped.
        ShoeStandIn.until(() -> screen.getString(R.string.normal_movement_detect_start).equals(button.getText().toString()), 5000);
        assertTrue(shoe.commands().contains("REOF"));
    }

    /** The shoe lost while measuring ends the measurement; once it is back, 开始检测 starts anew. */
    @Test
    public void aDropEndsTheMeasurementAndTheNextTapStartsAnew() throws Exception {
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        Activity screen = measuring(shoe);
        TextView button = screen.findViewById(R.id.tv_start_detect);

        shoe.powerOff();
        ShoeStandIn.until(() -> screen.getString(R.string.normal_movement_detect_start).equals(button.getText().toString()), 10000);
        // A new shoe object with the old serial and MAC lets the app reconnect to what it sees as
        // the same shoe; only this new object's command log is checked after this.
        ShoeStandIn again = ShoeStandIn.install(shoe.sn(), shoe.mac(), 307, 3);
        // Allows up to 60 s for the reconnect, three times the first connect's wait.
        ShoeStandIn.until(BLEHelper.INSTANCE::ifDeviceConnected, 60000);
        button.performClick();
        ShoeStandIn.until(() -> again.commands().contains("REAL"), 5000);
        // No REOF in the new shoe's log shows that the tap started a measurement, rather than
        // stopping the one the drop had already ended.
        assertTrue(!again.commands().contains("REOF"));
    }

    /** The screen, once the shoe is connected and 开始检测 has started a measurement (REAL sent). */
    private static Activity measuring(ShoeStandIn shoe) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(NormalMovementsDetectActivity.class).setup().get();
        ShoeStandIn.until(BLEHelper.INSTANCE::ifDeviceConnected, 20000);
        screen.findViewById(R.id.tv_start_detect).performClick();
        ShoeStandIn.until(() -> shoe.commands().contains("REAL"), 5000);
        return screen;
    }

    /**
     * Returns the number before the trailing 步, or -1 when the text lacks it, so an unset counter
     * can never equal an expected count.
     */
    private static int steps(Activity screen, int id) {
        String text = ((TextView) screen.findViewById(id)).getText().toString();
        return text.endsWith("步") ? Integer.parseInt(text.substring(0, text.length() - 1)) : -1;
    }
}
