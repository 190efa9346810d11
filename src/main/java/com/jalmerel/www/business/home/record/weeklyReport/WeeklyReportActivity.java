/*
 * Opens the weekly report in the inherited web view, with the current user's id appended to the
 * configured address as a query parameter.
 */
package com.jalmerel.www.business.home.record.weeklyReport;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.www.base.webview.AKWebViewActivity;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.log.DebugLog;

public class WeeklyReportActivity extends AKWebViewActivity {
    @Override
    public void initData() {
        super.initData();
        // 1.取到URL
        String url = BusinessConfig.getWeeklyReportURL();
        // 2.拼装用户ID
        url = addParam(url);
        DebugLog.i("enter weekly report url = " + url);
        // 3.加载到this.webView
        loadUrl(url);
    }

    /**
     * Assumes the configured URL has no query string of its own, since "?" is always added.
     */
    private String addParam(String url) {
        return url + "?userId=" + CustomConfig.INSTANCE.getUserId();
    }
}
