/*
 * Web page screen that loads the URL returned by BusinessConfig.getGoldHelpURL once the base data
 * setup has run.
 */
package com.jalmerel.www.business.plan.goldHelp;

import com.jalmerel.www.base.webview.AKWebViewActivity;
import com.jalmerel.www.business.BusinessConfig;

public class MyGoldHelpActivity extends AKWebViewActivity{
    @Override
    public void initData() {
        super.initData();

        String goldHelpUrl = BusinessConfig.getGoldHelpURL();
        loadUrl(goldHelpUrl);
    }
}
