/*
 * Shows a web page in a WebView inside a title bar with back, close and share controls and an
 * input box whose text is passed into the page as a JavaScript call. loadUrl replaces all cookies
 * with an appSessionId cookie for two hosts and then loads the page. initView must therefore run
 * first, because it creates the WebView and the Invoke bridge. The bridge is exposed to page
 * scripts as "AndroidMethod" only while the client is navigating to app URLs. Back navigation,
 * from either the title-bar button or the hardware key, first checks the bridge's isFinish and
 * newUrl and only then uses the WebView history. Share results come back as messages on handler
 * and are shown as toasts.
 */
package com.jalmerel.www.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.dialog.MessageDialogShare;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.ImageUtils;

import org.json.JSONObject;

public class AKWebViewActivity extends BaseActivity {

    private RelativeLayout rl_share;
    private WebView mWebView;
    private RelativeLayout rl_top;
    private ImageView iv_public_back;
    private TextView tv_title;
    private ScrollView sv_view;
    /**
     * JavaScript bridge object; its isFinish and newUrl fields control what back navigation does.
     */
    private Invoke webInvoke;

    private TextView tv_send;
    private EditText et_input;

    private TextView tv_close;
    private LinearLayout li_container;
    private String url;
    /**
     * Last screenshot of the page container, recycled before each new capture.
     */
    private Bitmap mShotCutBitmap;
    /**
     * Used only to delay the title update after a page finishes loading; share results go through
     * handler instead.
     */
    private Handler hander = new Handler();

    /**
     * Both cookie hosts are read once, when the class is loaded.
     */
    public static final String BaseCookieUrl1 = CustomConfig.INSTANCE.getHost();
    public static final String BaseCookieUrl2 = BusinessConfig.getSessionUrl();

    public void loadUrl(String url) {
        this.url = url;
        // All existing cookies are cleared before the session cookie is set, so no cookie from an
        // earlier login reaches the page.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        // Reads the stored login session id, which defaults to an empty string when none has been
        // saved.
        String appSessionId = SPUtils.getValue(BusinessApp.getAppContext(), "login_appSessionId", "");

        // The log only records whether the session id is present, never its value.
        DebugLog.w("ak web appSessionId::" + (TextUtils.isEmpty(appSessionId) ? "empty" : "set"));
        CookieManager coookieManager = CookieManager.getInstance();
        coookieManager.setCookie(BaseCookieUrl1, "appSessionId=" + appSessionId);
        coookieManager.setCookie(BaseCookieUrl2, "appSessionId=" + appSessionId);

        // Syncs again so the new cookies are in place before the page request starts.
        CookieSyncManager.getInstance().sync();
        mWebView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ak_webview_n;
    }

    @Override
    public void initView() {
        super.initView();
        li_container = (LinearLayout) findViewById(R.id.li_container);

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_public_back = (ImageView) findViewById(R.id.iv_public_back);
        iv_public_back.setOnClickListener(this);

        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_close = (TextView) findViewById(R.id.tv_close);


        sv_view = (ScrollView) findViewById(R.id.sv_view);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setClickable(true);
        tv_send.setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.et_input);

        rl_share.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        // The share button starts hidden; enableShareView shows it.
        rl_share.setVisibility(View.GONE);
        initWebView();
    }

    @Override
    public void initData() {
        super.initData();
        // Placeholder title while loading; onPageFinished replaces it with the page's own title.
        tv_title.setText(getString(R.string.ak_webview_title_load));
    }

    /**
     * Only the bar background takes the given color; the title text is always set to black, with
     * the matching back icon.
     */
    public void setTopTitleColor(int color) {
        rl_top.setBackgroundColor(color);
        tv_title.setTextColor(Color.BLACK);
        iv_public_back.setImageResource(R.drawable.ak_webview_a_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShotCutBitmap != null) {
            mShotCutBitmap.isRecycled();
            mShotCutBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_public_back) {
            // Checked in this order: the bridge asks to exit, then a pending newUrl is loaded once
            // and cleared, then WebView history is used, and finally the activity closes.
            if (webInvoke.isFinish) {
                onBackPressed();
            } else if (!TextUtils.isEmpty(webInvoke.newUrl)) {
                mWebView.loadUrl(webInvoke.newUrl);
                webInvoke.newUrl = null;
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    setCloseVisible();
                } else {
                    onBackPressed();
                }
            }
        } else if (v.getId() == R.id.rl_share) {
            showShareDialog();
        } else if (v.getId() == R.id.tv_close) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_send) {
            String text = et_input.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // 输入内容按JS字符串转义后传给页面
                String url = "javascript:appInteraction.receiveInputBoxMsg(" + JSONObject.quote(text) + ")";
                mWebView.loadUrl(url);
                // After sending, the keyboard is hidden and the box is cleared; empty input sends
                // nothing.
                webInvoke.hideInputManager(this);
                et_input.setText("");
            }
        }
    }

    public void enableShareView(boolean visible) {
        if (visible) {
            rl_share.setVisibility(View.VISIBLE);
        } else {
            rl_share.setVisibility(View.GONE);
        }

    }

    /**
     * Each option passes its share code to share and closes the dialog.
     */
    private void showShareDialog() {
        final MessageDialogShare mds = new MessageDialogShare(this);
        mds.setWechatSpaceOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(101);
                mds.dismiss();
            }
        });

        mds.setshareWecahtOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(100);
                mds.dismiss();
            }
        });

        mds.setShareQQOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(102);
                mds.dismiss();
            }
        });

        mds.setShareSinaWeboOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share(103);
                mds.dismiss();
            }
        });
        mds.show();
    }

    public void share(int shareType) {
        // Codes map as 100 WeChat friend, 101 WeChat group, 102 QQ and 103 Weibo; any other code
        // does nothing. Title, content and link all come from the bridge.
        if (shareType == 101) {
            webInvoke.shareWeixinGroup(webInvoke.getShareTitle(), webInvoke.getShareContent(), webInvoke.getShareUrl(), "");
        } else if (shareType == 100) {
            webInvoke.shareWeixinFriend(webInvoke.getShareTitle(), webInvoke.getShareContent(), webInvoke.getShareUrl(), "");
        } else if (shareType == 102) {
            webInvoke.shareQQ(webInvoke.getShareTitle(), webInvoke.getShareContent(), webInvoke.getShareUrl(), "");
        } else if (shareType == 103) {
            webInvoke.shareWeibo(webInvoke.getShareTitle(), webInvoke.getShareContent(), webInvoke.getShareUrl(), "");
        }
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (mShotCutBitmap != null) {
            mShotCutBitmap.recycle();
            mShotCutBitmap = null;
        }

        String model = Build.MODEL;
        // The container must already be laid out with a non-zero size, or createBitmap throws.
        // RGB_565 uses two bytes per pixel, so a 1080x1920 capture takes about 4 MB.
        mShotCutBitmap = Bitmap.createBitmap(li_container.getWidth(), li_container.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mShotCutBitmap);
        li_container.draw(canvas);

        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        try {
            // The capture is compressed on displays at least 1920 high or 1080 wide, and on two
            // named device models.
            if (height >= 1920 || width >= 1080 || model.equals("Nexus 5") || model.equals("SM-G920S")) {
                mShotCutBitmap = ImageUtils.comp(mShotCutBitmap);
            }
            bitmap = mShotCutBitmap;
        } catch (final OutOfMemoryError e) {
            ((BaseActivity) mActivity).mToast.showToast("亲，图片太大了( V.V )");
        }
        return bitmap;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes from the bridge: 1 is a share success, 2 a failure and 3 a cancel;
            // other codes are ignored.
            switch (msg.what) {
                case 1:
                    mToast.showToast(R.string.share_success);
                    break;
                case 2:
                    mToast.showToast(R.string.share_fail);
                    break;
                case 3:
                    mToast.showToast(R.string.share_cancel);
                    break;
            }
        }
    };

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setOnClickListener(this);
        WebSettings webSettings = mWebView.getSettings();
        // 启用支持Javascript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        // Stores the app cache in the app's private "cache" directory.
        final String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        webSettings.setAppCacheEnabled(true);// 应用可以有缓存

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 另外的一些业务功能的实现
        webInvoke = new Invoke(mWebView, mActivity, rl_share, sv_view, rl_top);
        // Lets the bridge report share results back to this activity's handler.
        webInvoke.setHandler(handler);
        // 此处的AndroidMethod要与JS中的一致，才能找到接口方法
        mWebView.addJavascriptInterface(webInvoke, "AndroidMethod");

        // 加载页面 重写Client方法 也可以监听加载地址
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only the key-down of the back key, in the same order as the back button.
                // It returns true whenever the event is consumed; after onBackPressed with no
                // history it still returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webInvoke.isFinish) {
                        onBackPressed();
                        return true;
                    } else if (!TextUtils.isEmpty(webInvoke.newUrl)) {
                        mWebView.loadUrl(webInvoke.newUrl);
                        webInvoke.newUrl = null;
                        return true;
                    } else {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            setCloseVisible();
                            return true;
                        } else {
                            onBackPressed();
                        }
                    }
                }
                return false;
            }
        });
    }

    private void setCloseVisible() {
        WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
        // The close button appears once the back/forward list holds more than one entry, giving a
        // way out without stepping back through every page.
        if (mWebBackForwardList.getSize() > 1) {
            tv_close.setVisibility(View.VISIBLE);
        } else {
            tv_close.setVisibility(View.GONE);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // App URLs get the bridge attached again, the bridge's exit state is reset, and the
            // URL is loaded by this WebView itself.
            if (url.contains(BusinessConfig.BaseAppUrl()) || url.contains(BusinessConfig.getSessionUrl())) {
                view.addJavascriptInterface(webInvoke, "AndroidMethod");
                webInvoke.isFinish = false;
                webInvoke.newUrl = null;
                tv_title.setText(getString(R.string.ak_webview_title_load));
                view.loadUrl(url);
                return true;
            }
            // Other sites open here too, but without the bridge.
            view.removeJavascriptInterface("AndroidMethod");
            return false;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // The page title is read 500 ms after the page finishes, on the main thread through
            // hander.
            hander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_title.setText(view.getTitle());
                }
            }, 500);
        }
    }
}
