/*
 * Robolectric tests of the shoe list and shoe detail screens for a logged-in user. The first test
 * binds two shoes, opens the second from the list, makes it the default and unbinds the first,
 * checking both the local MyDeviceManager table and the server's records read through DevicePaths.
 * The second test unbinds a shoe on the server first, then checks that the app's own unbind shows
 * the failure toast and keeps the shoe. Both tests wait with ShoeStandIn.until because the screens
 * load and act asynchronously, and confirm taps OK on whichever dialog is showing.
 */
package com.jalmerel.www.business.shoe.myShoe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.stub.DevicePaths;
import com.jalmerel.stub.ShoeStandIn;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.shoe.ShoeHost;
import com.jalmerel.www.business.shoe.myShoe.detail.MyShoeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShoesActivityTest {

    /**
     * The logged-in user's JSON, passed to ShoeHost.boundShoe so that each shoe is bound to this
     * account.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        ShoeHost.start();
        user = Host.login();
    }

    /** The list from the server; another shoe made the default; a shoe unbound. */
    @Test
    public void makesAnotherShoeTheDefaultAndUnbindsOne() throws Exception {
        ShoeStandIn first = ShoeHost.boundShoe(user, 307, 3);
        ShoeStandIn second = ShoeHost.boundShoe(user, 307, 3);
        // Emptying the local device table means the list screen can only fill its rows from the
        // server, not from devices cached by earlier runs.
        MyDeviceManager.deleteAll();

        Activity list = Robolectric.buildActivity(MyShoesActivity.class).setup().get();
        ListView shoes = list.findViewById(R.id.lv_device);
        // The adapter is null until the list has loaded, so the condition checks for null before
        // counting; it waits up to 10 s for both bound shoes.
        ShoeStandIn.until(() -> shoes.getAdapter() != null && shoes.getAdapter().getCount() == 2, 10000);
        // The test takes the adapter's row order to match MyDeviceManager.findAll: if the table's
        // first entry is the second shoe, row 0 is tapped, else row 1.
        int row = MyDeviceManager.findAll().get(0).getDeviceId() == second.deviceId() ? 0 : 1;
        shoes.getAdapter().getView(row, null, shoes).findViewById(R.id.ll_all).performClick();
        // The click only records the detail Intent and Robolectric does not launch it, so the next
        // step builds the detail activity from that Intent.
        Intent detail = shadowOf(list).getNextStartedActivity();

        Activity secondDetail = Robolectric.buildActivity(MyShoeDetailActivity.class, detail).setup().get();
        View setDefault = secondDetail.findViewById(R.id.tv_set_def);
        assertEquals(View.VISIBLE, setDefault.getVisibility());
        setDefault.performClick();
        confirm();
        // The screen finishes only after the action completes, so by then the local table and the
        // server should both show the new default.
        ShoeStandIn.until(secondDetail::isFinishing, 10000);
        assertEquals(second.deviceId(), (int) MyDeviceManager.findByIsDefault(true).getDeviceId());
        assertEquals(1, DevicePaths.shoe(second.deviceId()).getIntValue("defaultFlag"));
        assertEquals(0, DevicePaths.shoe(first.deviceId()).getIntValue("defaultFlag"));

        Activity firstDetail = Robolectric.buildActivity(MyShoeDetailActivity.class,
                new Intent().putExtra(MyShoeDetailActivity.TAG_DEVICE_ID, first.deviceId())).setup().get();
        firstDetail.findViewById(R.id.tv_delete).performClick();
        confirm();
        ShoeStandIn.until(firstDetail::isFinishing, 10000);
        assertNull(MyDeviceManager.findByDeviceId(first.deviceId()));
        assertNull(DevicePaths.shoe(first.deviceId()).getString("userId"));

        Activity again = Robolectric.buildActivity(MyShoesActivity.class).setup().get();
        ListView left = again.findViewById(R.id.lv_device);
        // No count condition is waited on here; the fixed pause gives the fresh list time to load
        // before its count is asserted.
        ShoeStandIn.pass(500);
        assertEquals(1, left.getAdapter().getCount());
        assertTrue(MyDeviceManager.findAll().get(0).getIsDefault());
        // Unbinding also drops the first shoe's Bluetooth link.
        assertFalse(first.connected());
    }

    /** An unbind the server refuses (the shoe unbound meanwhile on another phone) keeps the shoe here. */
    @Test
    public void anUnbindTheServerRefusesKeepsTheShoe() throws Exception {
        MyDeviceManager.deleteAll();
        ShoeStandIn shoe = ShoeHost.boundShoe(user, 307, 3);
        // unbound meanwhile from another phone of the user: this phone's unbind gets 300 设备未绑定
        assertEquals(200, Backend.post(Backend.session(), "/device/removeDevice2.htm",
                "deviceId", String.valueOf(shoe.deviceId())).getCode());

        Activity detail = Robolectric.buildActivity(MyShoeDetailActivity.class,
                new Intent().putExtra(MyShoeDetailActivity.TAG_DEVICE_ID, shoe.deviceId())).setup().get();
        detail.findViewById(R.id.tv_delete).performClick();
        confirm();
        // Waits for any toast at all, then checks that its text is the unbind-failure string.
        ShoeStandIn.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(detail.getString(R.string.my_device_detail_toast_unbind_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(MyDeviceManager.findByDeviceId(shoe.deviceId()));
        // On failure the detail screen stays open, unlike the successful unbind in the other test,
        // which finishes it.
        assertFalse(detail.isFinishing());
    }

    /**
     * Waits up to 5 s for a dialog that is actually showing, then taps its R.id.tv_ok view. Each
     * set-default or unbind action in these tests asks for this confirmation before it acts.
     */
    private static void confirm() throws InterruptedException {
        ShoeStandIn.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }
}
