/*
 * Hosts a PersonalHomeFragment in rl_container_personal and hands it the launching intent's extras
 * as its arguments. The fragment is added only when savedInstanceState is null, because on
 * recreation the fragment manager restores the existing fragment and a second add would stack a
 * duplicate.
 */
package com.jalmerel.www.business.mine.friend.personal;

import android.content.Intent;
import android.os.Bundle;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;

public class PersonalHomeActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PersonalHomeFragment fragment = new PersonalHomeFragment();
            Intent intent = getIntent();
            // The whole extras bundle is passed, not just userId, so other extras such as
            // isSendBack reach the fragment too.
            if (intent.hasExtra("userId")) {
                Bundle bundle = intent.getExtras();
                fragment.setArguments(bundle);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.rl_container_personal, fragment).commit();
        }
    }
}
