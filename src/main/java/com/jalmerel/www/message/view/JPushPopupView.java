/*
 * Shows a web page in a full-screen overlay window that is added directly through the window
 * manager, above other windows. The constructor inflates the layout, builds the window parameters,
 * registers the "AndroidMethod" JavaScript bridge, wires the back key, and then sets up the
 * WebView. show() adds the overlay, clears every stored cookie, sets an appSessionId cookie for
 * both configured base URLs, and loads the URL. A bridge click opens the gift page in
 * WebViewCommActivity, marks push code 10001 as read, and closes the overlay. Links clicked inside
 * the page load in the same WebView, and the bridge stays attached only while the target host
 * matches one of the two base hosts.
 */
package com.jalmerel.www.message.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.webview.Invoke;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.view.OnKeyLinearLayout;
import com.jalmerel.www.business.discovery.webview.WebViewCommActivity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.message.JPushManager;

public class JPushPopupView {

    private Context mContext;
    private WindowManager wmManager;
    private View popView;
    private OnKeyLinearLayout onKeyLinearLayout;
    private WebView mWebView;
    private Invoke webInvoke;
    private boolean isShow;
    private WindowManager.LayoutParams wmParams;
    /**
     * The two base URLs serve twice: they are the cookie URLs in loadUrl, and their hosts are the
     * only hosts isTrustedUrl accepts for the bridge.
     */
    private final String BaseCookieUrl1 = CustomConfig.INSTANCE.getHost();
    private final String BaseCookieUrl2 = BusinessConfig.getSessionUrl();

    public JPushPopupView(Context context) {
        mContext = context;
        wmManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        setPopupWindow(mContext);
        initWebView();
    }

    private void setPopupWindow(final Context mContext) {
        popView = View.inflate(mContext, R.layout.item_jpush_popup, null);
        mWebView = (WebView) popView.findViewById(R.id.wb_pop);
        onKeyLinearLayout = (OnKeyLinearLayout) popView.findViewById(R.id.li_key);

        wmParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT draws above other apps' windows, so Android requires the overlay
        // permission before addView in show() succeeds.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        wmParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE is left unset, so the window takes key focus and OnKeyLinearLayout
        // can receive the back key that dismisses it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        wmParams.gravity = Gravity.CENTER;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        webInvoke = new Invoke(mWebView, mContext);
        // The bridge is registered before the first load in show(), so the page opened by the push
        // sees AndroidMethod from its first script onward.
        mWebView.addJavascriptInterface(webInvoke, "AndroidMethod");
        webInvoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewCommActivity.class);
                intent.putExtra("title", mContext.getString(R.string.mine_menu_my_gift));
                intent.putExtra("url", BusinessConfig.getGifUrl());
                // NEW_TASK is set because mContext may not be an Activity, and starting an
                // activity from a non-activity context requires it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                JPushManager.setJPushMessageIsReadedByCode(mContext, 10001);
                dismiss();
            }
        });

        onKeyLinearLayout.setOnBackListener(new OnKeyLinearLayout.onBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String cacheDirPath = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link still opens here, but only the app's own hosts get the bridge.
            if (isTrustedUrl(url)) {
                // The bridge is added again here because an earlier link to another host may have
                // removed it. Returning to a matching host then restores it.
                view.addJavascriptInterface(webInvoke, "AndroidMethod");
            } else {
                view.removeJavascriptInterface("AndroidMethod");
            }
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        private boolean isTrustedUrl(String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
                return false;
            }
            // Only the host is compared, so port and path do not matter, and a subdomain of a
            // configured host does not match.
            return host.equalsIgnoreCase(Uri.parse(BaseCookieUrl1).getHost())
                    || host.equalsIgnoreCase(Uri.parse(BaseCookieUrl2).getHost());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private void loadUrl(String url) {
        // createInstance must run before CookieSyncManager.getInstance(), which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(mContext);
        // Every cookie for every site is removed, so the session cookie set below is the only one
        // present.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().sync();
        String appSessionId = SPUtils.getValue(BusinessApp.getAppContext(), "login_appSessionId", "");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(BaseCookieUrl1, "appSessionId" + "=" + appSessionId);
        cookieManager.setCookie(BaseCookieUrl2, "appSessionId" + "=" + appSessionId);
        CookieSyncManager.getInstance().sync();
        DebugLog.i("jumpUrl:" + url);

        // The page loads only after the final sync, so its first request can carry the new session
        // cookie.
        mWebView.loadUrl(url);
    }

    public void show(String url) {
        isShow = true;
        wmManager.addView(popView, wmParams);
        popView.setBackgroundDrawable(new BitmapDrawable());
        loadUrl(url);
    }

    public void dismiss() {
        if (popView == null || !isShow) {
            return;
        }
        // Nulling popView makes every later dismiss() return at the guard above.
        wmManager.removeView(popView);
        popView = null;
        isShow = false;
    }
}
