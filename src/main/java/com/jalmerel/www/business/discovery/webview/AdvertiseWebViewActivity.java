/*
 * Loads the URL from the intent's URL extra and tints the top title when a COLOR extra is present.
 * Color.parseColor throws on a string it cannot parse.
 */
package com.jalmerel.www.business.discovery.webview;

import android.graphics.Color;

import com.jalmerel.www.base.webview.AKWebViewActivity;

/**
 * 广告webview
 * 
 */
public class AdvertiseWebViewActivity extends AKWebViewActivity {

	public static final String URL = "url";
	public static final String COLOR = "color";

	@Override
	public void initData() {
		super.initData();
		String url = getIntent().getStringExtra(URL);
		String color = getIntent().getStringExtra(COLOR);
		loadUrl(url);
		if (color != null) {
			setTopTitleColor(Color.parseColor(color));
		}
	}
}
