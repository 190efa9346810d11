/*
 * Registered as a broadcast receiver, but its onReceive body is empty, so it ignores every intent.
 */
package com.jalmerel.www.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
