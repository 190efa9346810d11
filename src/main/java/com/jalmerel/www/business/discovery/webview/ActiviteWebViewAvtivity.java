/*
 * Web page activity that loads the URL passed in the URL intent extra and, when a COLOR extra is
 * given, tints the top title with that color.
 */
package com.jalmerel.www.business.discovery.webview;

import android.graphics.Color;

import com.jalmerel.www.base.webview.AKWebViewActivity;

/**
 * 活动webviewactivity
 *
 */
public class ActiviteWebViewAvtivity extends AKWebViewActivity {

    public static final String URL = "url";
    public static final String COLOR = "color";

    @Override
    public void initData() {
        super.initData();
        String url = getIntent().getStringExtra(URL);
        String color = getIntent().getStringExtra(COLOR);
        loadUrl(url);
        if(color != null){
            setTopTitleColor(Color.parseColor(color));
        }
    }
}
