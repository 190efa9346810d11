/*
 * Checks how the app's screens react to BLEHelper.ACTION_FIRMWARE_NEED_UPGRADE. MainActivity is
 * created first and InstructionActivity on top of it. A single local broadcast must then show
 * exactly one MessageDialogNew, attached to the top screen. That dialog's button closes it and
 * starts FirmwareUpgradeActivity with isNotBack set. setUp clears CustomConfig and the database
 * after Host.start, so no session or data from an earlier test carries over.
 */
package com.jalmerel.www.base;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.util.BaseDBTool;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.other.instruction.InstructionActivity;
import com.jalmerel.www.business.shoe.upgrade.FirmwareUpgradeActivity;
import com.jalmerel.www.tool.dialog.MessageDialogNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware broadcast opens the firmware dialog on whatever screen is on top. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        CustomConfig.INSTANCE.clear();
        BaseDBTool.INSTANCE.deleteAllData();
    }

    @Test
    public void firmwareBroadcastOpensTheFirmwareDialogOnTheTopScreen() throws Exception {
        Host.login();
        SPUtils.saveValue(RuntimeEnvironment.getApplication(), "db_version", 102);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets MainActivity's start-up work and back-end answers settle before the top screen
        // opens.
        Host.idleFor(500);
        InstructionActivity top = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        // Dialogs shown so far, so the check below counts only what the broadcast opens.
        int before = ShadowDialog.getShownDialogs().size();

        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(BLEHelper.ACTION_FIRMWARE_NEED_UPGRADE));
        // Local broadcasts are delivered on the main looper, so it must run before the dialog
        // exists.
        Host.idleFor(200);
        // one dialog, on the top screen only
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialogNew && dialog.isShowing());
        // The dialog's context wraps its activity; assertSame proves that activity is
        // InstructionActivity, not MainActivity underneath.
        assertSame(top, ((ContextWrapper) dialog.getContext()).getBaseContext());

        // The dialog's button with id tv_zhidaole must close it and start the upgrade screen.
        dialog.findViewById(R.id.tv_zhidaole).performClick();
        assertFalse(dialog.isShowing());
        Intent upgrade = shadowOf(top).getNextStartedActivity();
        assertEquals(FirmwareUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // The upgrade screen is started with isNotBack true; the false default makes a missing
        // extra fail the assert.
        assertTrue(upgrade.getBooleanExtra("isNotBack", false));
    }
}
