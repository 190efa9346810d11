/*
 * Hosts GPSMainFragment inside the main_layout container of its layout.
 */
package com.jalmerel.www.business.gps;

import android.os.Bundle;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;

public class GPSMainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            GPSMainFragment gpsMainFragment = new GPSMainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_layout, gpsMainFragment).commit();
        }
    }
}
