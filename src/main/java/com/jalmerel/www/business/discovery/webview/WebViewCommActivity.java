/*
 * Loads the page whose address arrives in the intent's "url" extra, after the base class has done
 * its own setup.
 */
package com.jalmerel.www.business.discovery.webview;

import com.jalmerel.www.base.webview.AKWebViewActivity;

/**
 * 普通webviewactivity
 * 
 */
public class WebViewCommActivity extends AKWebViewActivity {

	@Override
	public void initData() {
		super.initData();
		String url = getIntent().getStringExtra("url");
		loadUrl(url);
	}

}
