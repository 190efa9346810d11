/*
 * Web-view screen that, after the base setup, loads the URL from
 * BusinessConfig.getSelfWeeklyRepoerURL().
 */
package com.jalmerel.www.business.mine.myGold;

import com.jalmerel.www.base.webview.AKWebViewActivity;
import com.jalmerel.www.business.BusinessConfig;

public class MyGoldActivity extends AKWebViewActivity {

	@Override
	public void initData() {
		super.initData();
		String url = BusinessConfig.getSelfWeeklyRepoerURL();
		loadUrl(url);
	}
}
