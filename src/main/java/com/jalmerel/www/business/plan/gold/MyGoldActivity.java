/*
 * Web page screen that loads the URL returned by BusinessConfig.getSelfWeeklyRepoerURL once the
 * base data setup has run.
 */
package com.jalmerel.www.business.plan.gold;

import com.jalmerel.www.base.webview.AKWebViewActivity;
import com.jalmerel.www.business.BusinessConfig;

public class MyGoldActivity extends AKWebViewActivity {
    @Override
    public void initData() {
        super.initData();

        String goldUrl = BusinessConfig.getSelfWeeklyRepoerURL();
        loadUrl(goldUrl);
    }
}
