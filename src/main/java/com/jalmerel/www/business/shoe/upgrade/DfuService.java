/*
 * Nordic DFU background service whose notification opens NotificationActivity when the user taps
 * it.
 */
package com.jalmerel.www.business.shoe.upgrade;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
