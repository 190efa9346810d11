/*
 * Closes itself as soon as it is created, so opening it shows nothing.
 */
package com.jalmerel.www.business.shoe.upgrade;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
