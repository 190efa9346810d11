/*
 * Shows a circle's activity page in a WebView, with the address built from the configured host,
 * the group id argument and the stored login user id. init builds the URL and configures the
 * WebView when both ids are non-empty; lazyLoad2 later calls load, which clears cookies, sets the
 * stored session id as a cookie on two base addresses and loads the URL. MyWebViewClient filters
 * link clicks: http or https links whose host matches the configured host or either cookie base
 * stay in the WebView, and anything else is handed to an external app.
 */
package com.jalmerel.www.business.discovery.socialCircle.detail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.base.webview.AKWebViewActivity;
import com.jalmerel.www.base.webview.Invoke;
import com.jalmerel.www.business.R;

/**
 * 圈子活动fragment
 */

public class SocialCircleActiveFragment extends BaseFragment {
    private static final String APP_CACHE_DIRNAME = "/webcache";
    private ProgressBar pb_load;
    private WebView mWebView;

    private String groupId;
    private String userId;

    private String url;//加载的URL

    private Invoke webInvoke;

    /**
     * Stores groupId in the arguments Bundle, where init reads it back.
     */
    public static SocialCircleActiveFragment newInstance(String groupId) {
        SocialCircleActiveFragment fragment = new SocialCircleActiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_group_activity;
    }

    @Override
    protected void init() {
        // getArguments is expected to be present, since newInstance always sets it.
        groupId = getArguments().getString("groupId");
        userId = SPUtils.getValue(BusinessApp.getAppContext(), "login_userId", "");

        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        mWebView = (WebView) findViewById(R.id.ww_activity);

        // With either id empty the URL stays null and the WebView settings are not applied.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {

            // Example: with host HOST, group 7 and user 9 the result is
            // HOST/app-pages/group/activety.html?groupId=7&userId=9; neither id is URL-encoded.
            StringBuilder urlStr = new StringBuilder();
            urlStr.append(CustomConfig.INSTANCE.getHost());
            urlStr.append("/app-pages/group/activety.html").append("?groupId=").append(groupId)
                    .append("&userId=").append(userId);

            url = urlStr.toString();
            setWebViewSettings();
        }
    }

    private void load() {
        // cooike设置
        CookieSyncManager.createInstance(getActivity());
        // Existing cookies are cleared first so cookies left from an earlier session don't reach
        // the page.
        CookieManager.getInstance().removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        // An empty stored id still produces a cookie, with an empty value.
        String appSessionId = SPUtils.getValue(BusinessApp.getAppContext(), "login_appSessionId", "");

        CookieManager cookieManager = CookieManager.getInstance();

        // Both cookie bases get the same session cookie, and the sync below pushes them out before
        // loadUrl runs.
        cookieManager.setCookie(AKWebViewActivity.BaseCookieUrl1, "appSessionId=" + appSessionId);// 设置需要保存cookie的域名接口，所有接口都需要登录验证
        // appSessionId
        cookieManager.setCookie(AKWebViewActivity.BaseCookieUrl2, "appSessionId=" + appSessionId);// 设置需要保存cookie的域名接口，所有接口都需要登录验证
        // appSessionId
        CookieSyncManager.getInstance().sync();

        mWebView.loadUrl(url);

        // The progress bar is hidden as soon as loadUrl is issued, not when the page finishes.
        pb_load.setVisibility(View.GONE);
    }

    /**
     * Called from init, before load, so JavaScript, DOM storage, the cache and the bridge are in
     * place for the first page.
     */
    private void setWebViewSettings() {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //设置缓存
        String appCacheDir;
        // The app-private "cache" directory is used as the WebView app cache path.
        appCacheDir = getActivity().getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCacheDir);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webInvoke = new Invoke(mWebView, mActivity);
        // Page scripts reach the Invoke object's exposed methods under the JavaScript name
        // AndroidMethod.
        mWebView.addJavascriptInterface(webInvoke, "AndroidMethod");
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Loading is deferred to this hook rather than init, so the page is fetched only when
     * BaseFragment calls lazyLoad2.
     */
    @Override
    protected void lazyLoad2() {

        load();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Other links go to whichever app handles ACTION_VIEW; the click is consumed either
            // way, and a missing handler is ignored.
            if (!isAppPage(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no application can open this link
                }
                return true;
            }
            // The bridge's isFinish and newUrl are cleared before each in-app load so they
            // describe the new page.
            webInvoke.isFinish = false;
            webInvoke.newUrl = null;
            view.loadUrl(url);
            return true;
        }

        /**
         * Example: an https link whose host equals the configured host's host part returns true; a
         * mailto link or a link without a host returns false.
         */
        private boolean isAppPage(String url) {
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (host == null || scheme == null
                    || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return false;
            }
            // String.valueOf turns a null configured host into "null", whose parsed host is null,
            // so that check simply returns false.
            return sameHost(host, String.valueOf(CustomConfig.INSTANCE.getHost()))
                    || sameHost(host, AKWebViewActivity.BaseCookieUrl1)
                    || sameHost(host, AKWebViewActivity.BaseCookieUrl2);
        }

        /**
         * Compares host parts case-insensitively; a base string without a scheme parses with a
         * null host and never matches.
         */
        private boolean sameHost(String host, String base) {
            if (base == null) {
                return false;
            }
            String baseHost = Uri.parse(base).getHost();
            return baseHost != null && baseHost.equalsIgnoreCase(host);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
