/*
 * Bridges page script in a WebView to the hosting screen. Methods marked @JavascriptInterface are
 * called from page script, and those that change views, history or the activity re-post their work
 * onto the WebView's UI thread. The share title, content, URL and image that the page supplies are
 * stored in fields, which the public share(int) later passes to ShareControl. ShareControl reports
 * the outcome through the OnSendStateListener callbacks, which are forwarded to an optional
 * Handler. The constructor chosen, which views it supplies, and whether a click listener is set
 * decide what each page call does.
 */
package com.jalmerel.www.base.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.share.ShareControl;
import com.jalmerel.www.tool.utils.ToastUtils;

public class Invoke implements ShareControl.OnSendStateListener {
    private WebView mWebView;
    /**
     * Null when the (WebView, Context) constructor is used, so appBack does nothing and appToHome
     * falls through to the listener.
     */
    private Activity mActivity;
    private ScrollView sv_view;
    private RelativeLayout rl_share;
    private RelativeLayout rl_top;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Set to true by appGoBack and to false by appGoBackCancel, both on the UI thread; this class
     * only writes it, for host code to read.
     */
    public boolean isFinish = false;
    /**
     * Receives message 1 on share complete, 2 on error and 3 on cancel; while null, share results
     * are not forwarded.
     */
    private Handler handler;
    /**
     * Holds the last URL passed to returnBtnRedirect, or null until the page calls it.
     */
    public String newUrl;
    private String shareImgUrl;
    private static final String TAG = Invoke.class.getSimpleName();
    /**
     * When set, gameBack calls it instead of finishing, openMyGifts calls it, and appToHome calls
     * it when there is no activity; the WebView is passed as the clicked view.
     */
    private View.OnClickListener listener;
    /**
     * Only the (WebView, Context) constructor sets this, and openMyGifts needs it to be non-null.
     */
    private Context mContext;


    /**
     * Leaves sv_view, rl_share and rl_top null, so the calls that show or hide them do nothing.
     */
    public Invoke(WebView mWebView, Activity mActivity) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
    }

    public Invoke(WebView mWebView, Activity mActivity, RelativeLayout rl_share, ScrollView sv_view) {
        this.mActivity = mActivity;
        this.rl_share = rl_share;
        this.sv_view = sv_view;
        this.mWebView = mWebView;
    }

    public Invoke(WebView mWebView, Activity mActivity, RelativeLayout rl_share, RelativeLayout rl_top) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
        this.rl_share = rl_share;
        this.rl_top = rl_top;
    }


    public Invoke(WebView mWebView, Activity mActivity, RelativeLayout rl_share, ScrollView sv_view, RelativeLayout rl_top) {
        this.mActivity = mActivity;
        this.rl_share = rl_share;
        this.sv_view = sv_view;
        this.mWebView = mWebView;
        this.rl_top = rl_top;
    }

    /**
     * Leaves mActivity null, so the share failure toast is built on a null activity.
     */
    public Invoke(WebView mWebView, Context mContext) {
        this.mContext = mContext;
        this.mWebView = mWebView;
    }

    @JavascriptInterface
    public void showInputBox() { // 显示可评论的输入框
        DebugLog.e("(showInputBox)显示可评论的输入框");
        // JavascriptInterface methods run on a WebView background thread, so view changes are
        // posted to the UI thread.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (sv_view != null) {
                    sv_view.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void gameBack() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {

                DebugLog.i("gameBack");
                // A set listener takes priority, and then the activity is left open for the
                // listener to handle.
                if (listener == null) {
                    mActivity.finish();
                } else {
                    listener.onClick(mWebView);


                }
            }
        });
    }

    @JavascriptInterface
    public void appBack() {

        // When either reference is null, the call is ignored and nothing is posted.
        if (mWebView != null && mActivity != null) {
            mWebView.post(new Runnable() {

                @Override
                public void run() {
                    DebugLog.i("appBack");
                    // Steps back through the WebView history first, and finishes the activity only
                    // when there is no earlier page.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mActivity.finish();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void openMyGifts() {

        // Requires mContext, so with any constructor except the Context one this call does
        // nothing, even if a listener is set.
        if (mWebView != null && mContext != null) {
            mWebView.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClick(mWebView);
                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void hideInputBox() { // 隐藏可评论的输入框
        DebugLog.e("(hideInputBox)隐藏可评论的输入框");
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (sv_view != null) {
                    sv_view.setVisibility(View.GONE);
                    // Hiding the box also dismisses the soft keyboard, using mActivity as the
                    // source of the focused window.
                    hideInputManager(mActivity);
                }
            }
        });

    }

    public void hideInputManager(Context ct) {
        try {
            // If ct is not an Activity or no view has focus, the exception is caught and logged,
            // so the call just does nothing.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e("hideInputManager Catch error,skip it!");
        }
    }

    @JavascriptInterface
    public void shareBtnShow(String shareTitle, String shareContent, String shareUrl, String shareImgUrl) { // 可分享按钮的显示，四个参数分别为标题、内容、链接、图片路径
        // Stored values feed a later share(int); only the button's visibility change is posted.
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        this.shareImgUrl = shareImgUrl;
        DebugLog.e("(shareBtnShow)shareTitle=" + shareTitle);
        DebugLog.e("(shareBtnShow)shareContent=" + shareContent);
        DebugLog.e("(shareBtnShow)shareUrl=" + shareUrl);
        DebugLog.e("(shareBtnShow)shareImgUrl=" + shareImgUrl);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (rl_share != null) {
                    rl_share.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void shareBtnHide() {
        // 可分享按钮的隐藏
        DebugLog.e("share = hide");
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (rl_share != null) {
                    rl_share.setVisibility(View.GONE);
                }
            }
        });

    }

    @JavascriptInterface
    public void initData(String shareTitle, String shareContent, String shareUrl) {
        // 获取分享资料信息
        DebugLog.e("(initData)shareTitle=" + shareTitle);
        DebugLog.e("(initData)shareContent=" + shareContent);
        DebugLog.e("(initData)shareUrl=" + shareUrl);
        // Unlike shareData, this keeps whatever shareImgUrl an earlier call stored.
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
    }

    @JavascriptInterface
    public void shareData(String shareTitle, String shareContent, String shareUrl, String shareImgUrl) {
        // 获取分享资料信息
        DebugLog.e("(shareData)shareTitle=" + shareTitle);
        DebugLog.e("(shareData)shareContent=" + shareContent);
        DebugLog.e("(shareData)shareUrl=" + shareUrl);
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
        this.shareImgUrl = shareImgUrl;
    }

    @JavascriptInterface
    public void shareWeixinFriend(String shareTitle, String shareContent, String shareUrl, String shareImgUrl) {
        // 分享信息到微信好友
        DebugLog.i("(shareWeixinFriend)shareTitle=" + shareTitle);
        DebugLog.i("(shareWeixinFriend)shareContent=" + shareContent);
        DebugLog.i("(shareWeixinFriend)shareUrl=" + shareUrl);
        DebugLog.i("(shareWeixinFriend)shareImgUrl=" + shareImgUrl);
        // share takes title, URL, content and image in that order, so content and URL swap places
        // relative to this method's own parameters.
        share(100, shareTitle, shareUrl, shareContent, shareImgUrl);
    }

    @JavascriptInterface
    public void shareWeixinGroup(String shareTitle, String shareContent, String shareUrl, String shareImgUrl) {
        // 分享到微信朋友圈
        DebugLog.i("(shareWeixinGroup)shareTitle=" + shareTitle);
        DebugLog.i("(shareWeixinGroup)shareContent=" + shareContent);
        DebugLog.i("(shareWeixinGroup)shareUrl=" + shareUrl);
        DebugLog.i("(shareWeixinGroup)shareImgUrl=" + shareImgUrl);
        // Same data path as shareWeixinFriend, with platform code 101 instead of 100.
        share(101, shareTitle, shareUrl, shareContent, shareImgUrl);
    }

    @JavascriptInterface
    public void shareQQ(String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {
        // 分享到qq
        DebugLog.i("(shareQQ)shareTitle=" + shareTitle);
        DebugLog.i("(shareQQ)shareContent=" + shareContent);
        DebugLog.i("(shareQQ)shareUrl=" + shareUrl);
        DebugLog.i("(shareQQ)shareImgUrl=" + shareImageUrl);
        share(102, shareTitle, shareUrl, shareContent, shareImageUrl);
    }

    @JavascriptInterface
    public void shareWeibo(String shareTitle, String shareContent, String shareUrl, String shareImageUrl) {
        // 分享到wb
        DebugLog.i("(shareWeibo)shareTitle=" + shareTitle);
        DebugLog.i("(shareWeibo)shareContent=" + shareContent);
        DebugLog.i("(shareWeibo)shareUrl=" + shareUrl);
        // The image URL is not logged here but is still passed on.
        share(103, shareTitle, shareUrl, shareContent, shareImageUrl);
    }

    @JavascriptInterface
    public void returnBtnRedirect(String url) { // 处理回到上一个页面的url
        DebugLog.e("returnBtnRedirect:url=" + url);
        // Assigned directly on the bridge thread, with no post to the UI thread.
        newUrl = url;
    }

    @JavascriptInterface
    public void appGoBack() {

        mWebView.post(new Runnable() {

            @Override
            public void run() {
                DebugLog.e("appGoBack");
                // Only toggles the flag; nothing here closes the screen.
                isFinish = true;
            }
        });
    }

    @JavascriptInterface
    public void appGoBackCancel() {
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                DebugLog.e("appGoBackCancel");
                isFinish = false;
            }
        });
    }

    @JavascriptInterface
    public void appToHome() {
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                // An activity, when present, wins; the listener runs only when mActivity is null.
                if (mActivity != null) {
                    mActivity.finish();
                } else if (listener != null) {
                    listener.onClick(mWebView);
                }

            }
        });
    }

    @JavascriptInterface
    public void hideTopBar() {
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (rl_top != null) {
                    rl_top.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTopBar() {
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (rl_top != null) {
                    rl_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void imgDownload(String imgDownload) {
        DebugLog.e("imgDownload=\"" + imgDownload + "\"");
        downloadPic(imgDownload);
    }

    private void downloadPic(String imageUrl) {
    }

    public void share(int shareType) {
        // Reuses the last stored values. For example, after shareData("T","C","U",null),
        // share(101) passes title T, URL U and content C.
        share(shareType, shareTitle, shareUrl, shareContent, shareImgUrl);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void share(int shareType, String title, String url, String contexts, String shareImgUrl) {
        // Title, URL and content must all be non-empty, while the image may be empty. For example,
        // title "" shows the toast and ShareControl is never called.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url) || TextUtils.isEmpty(contexts)) {// 判断必须数据  图片可以为空
            new ToastUtils(mActivity).showToast("分享失败！内容为空！");
            return;
        }

        DebugLog.e("(share)shareType=" + shareType);
        DebugLog.e("(share)shareTitle=" + title);
        DebugLog.e("(share)shareContent=" + contexts);
        DebugLog.e("(share)shareUrl=" + url);
        DebugLog.e("(share)shareImgUrl=" + shareImgUrl);
        // 100-微信好友 //101-朋友圈 //102-qq  //103-微博
        if (shareType == 101) {
            ShareControl.INSTANCE.share(mActivity, 101, title, url, contexts, this);
        } else if (shareType == 100) {
            ShareControl.INSTANCE.share(mActivity, 100, title, url, contexts, this);
        } else if (shareType == 102) {
            ShareControl.INSTANCE.share(mActivity, 102, title, url, contexts, this);
        } else if (shareType == 103) {
            ShareControl.INSTANCE.share(mActivity, 103, title, url, contexts, this);
        }

    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    @Override
    public void onError() {
        // Message code 2 signals a share error to the host handler.
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onComplete() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        // Runs the page's weiXinShareSuccess() for a completed share, for any platform code;
        // loading a javascript: URL runs the script in the current page.
        String url = "javascript:weiXinShareSuccess()";
        mWebView.loadUrl(url);
    }

    @Override
    public void onCancel() {
        if (handler != null) {
            // Message code 3 signals a cancelled share.
            handler.sendEmptyMessage(3);
        }
    }

}
