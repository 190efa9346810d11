/*
 * Sends links or pictures to the Wechat, WechatMoments, QQ and SinaWeibo platforms of ShareSDK
 * from a single enum instance. Each public entry point stores the given Context and a new toast
 * helper in shared fields, then picks a platform by ShareConfig code. The private senders then
 * build platform params, attach a listener and call share. A caller's listener is wrapped in
 * SendStateUIListener so results are posted to the main thread; without one,
 * defaultPlatformActionListener reports by toast. Picture shares to QQ and SinaWeibo first write
 * the bitmap to a file on a background thread and then share that file's path.
 */
package com.jalmerel.www.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.mission.MissionControl;
import com.jalmerel.www.tool.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * QQ, WEBCHAT, WECHAT, SINAWEIBO
 */
public enum ShareControl {
    /**
     * The single instance's mContext and mToast are overwritten by each public share call, so two
     * overlapping shares use whichever Context was set last.
     */
    INSTANCE;
    private Context mContext;
    private ToastUtils mToast;
    public static final int SHARE_SUCCESS = 1;//分享成功
    public static final int SHARE_FAILED = 2;//分享失败
    public static final int SHARE_CANCEL = 3;//取消分享

    /**
     * 回调接口
     */
    public interface OnSendStateListener {
        void onComplete();

        void onError();

        void onCancel();
    }

    /**
     * Used when no OnSendStateListener is given. It reports the result only as a toast, shown on
     * the main thread, and a completed share still counts through MissionControl.notifyShare.
     */
    PlatformActionListener defaultPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null)
                        mToast.showToast(R.string.share_fail);
                }
            });
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null)
                        mToast.showToast(R.string.share_success);
                }
            });
            // The share is counted directly on the SDK's callback thread, before the posted toast
            // appears.
            MissionControl.INSTANCE.notifyShare();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null)
                        mToast.showToast(R.string.share_cancel);
                }
            });
        }
    };

    /**
     * Dispatches a link share by shareType, and an unknown code does nothing. SinaWeibo requires a
     * listener and throws RuntimeException without one, while the other three targets fall back to
     * the toast-only default listener.
     */
    public void share(Context context, int shareType, String title, String siteUrl, String text, OnSendStateListener listener) {
        // Both fields are replaced before dispatch because the private senders and
        // defaultPlatformActionListener read them rather than taking them as arguments.
        mContext = context;
        mToast = new ToastUtils(mContext);
        switch (shareType) {
            case ShareConfig.SHARE_TYPE_WX_FRIEND:
                shareToWXFriend(title, siteUrl, text, listener);
                break;
            case ShareConfig.SHARE_TYPE_WX_GROUP:
                shareToWXGroup(title, siteUrl, text, listener);
                break;
            case ShareConfig.SHARE_TYPE_QQ:
                shareToQQ(title, siteUrl, text, listener);
                break;
            case ShareConfig.SHARE_TYPE_SINAWEIBO:
                if (listener != null) {
                    shareToSinaWeibo(title, siteUrl, text, listener);
                } else {
                    throw new RuntimeException("sdk回调在异步线程中 必须重新回调给UI线程处理");
                }
                break;
        }
    }

    /**
     * This picture share takes no listener, so it accepts only the two Wechat targets; QQ,
     * SinaWeibo and any unknown code reach the default branch and throw RuntimeException.
     */
    public void sharePicture(Context context, int shareType, Bitmap bitmap) {
        mContext = context;
        mToast = new ToastUtils(mContext);
        switch (shareType) {
            case ShareConfig.SHARE_TYPE_WX_FRIEND:
                sharePictureToWX(Wechat.NAME, bitmap);
                break;
            case ShareConfig.SHARE_TYPE_WX_GROUP:
                sharePictureToWX(WechatMoments.NAME, bitmap);
                break;
            default:
                throw new RuntimeException("sdk回调在异步线程中 必须重新回调给UI线程处理");
        }
    }

    /**
     * The Wechat targets still ignore the listener and report through the default toasts. QQ and
     * SinaWeibo need a non-null listener, because their results only reach it through
     * SendStateUIListener. An unknown code does nothing here.
     */
    public void sharePicture(Context context, int shareType, Bitmap bitmap, OnSendStateListener listener) {
        mContext = context;
        mToast = new ToastUtils(mContext);
        switch (shareType) {
            case ShareConfig.SHARE_TYPE_WX_FRIEND:
                sharePictureToWX(Wechat.NAME, bitmap);
                break;
            case ShareConfig.SHARE_TYPE_WX_GROUP:
                sharePictureToWX(WechatMoments.NAME, bitmap);
                break;
            case ShareConfig.SHARE_TYPE_QQ:
                if (listener != null) {
                    sharePictureToQQ(QQ.NAME, bitmap, listener);
                } else {
                    throw new RuntimeException("sdk回调在异步线程中 必须重新回调给UI线程处理");
                }
                break;
            case ShareConfig.SHARE_TYPE_SINAWEIBO:
                if (listener != null) {
                    sharePictureToSinaWeBo(SinaWeibo.NAME, bitmap, listener);
                } else {
                    throw new RuntimeException("sdk回调在异步线程中 必须重新回调给UI线程处理");
                }
                break;
        }
    }

    /**
     * 分享给微信好友
     */
    private void shareToWXFriend(String title, String siteUrl, String text, OnSendStateListener listener) {
        shareToWX(Wechat.NAME,title, siteUrl, text, listener);
    }

    /**
     * 分享给微信朋友圈
     */
    private void shareToWXGroup(String title, String siteUrl, String text, OnSendStateListener listener) {
        shareToWX(WechatMoments.NAME,title, siteUrl, text, listener);
    }

    /**
     * 分享给qq
     */
    private void shareToQQ(String title, String siteUrl, String text, OnSendStateListener listener) {
        shareToQQ(QQ.NAME, title, siteUrl, text, listener);
    }

    /**
     * 分享给新浪微博
     */
    private void shareToSinaWeibo(String title, String siteUrl, String text, OnSendStateListener listener) {
        shareToSinaWeibo(SinaWeibo.NAME, title, siteUrl, text, listener);
    }

    /**
     * In the QQ link share, siteUrl becomes the link behind the title, and the app icon, saved as
     * a file, becomes the image.
     */
    private void shareToQQ(String platFormName, String title, String siteUrl, String text, OnSendStateListener listener) {
        // Requests a collection before the share payload is built; the VM treats this only as a
        // hint.
        System.gc();
        // initSDK runs with the current Context on every share, before any platform is looked up.
        ShareSDK.initSDK(mContext);
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitleUrl(siteUrl); // 标题的超链接
        sp.setTitle(title);
        sp.setText(text);
        // saveIconFile must run before setImagePath so the file can exist. It writes only when the
        // file is absent and swallows errors, so the path may point to no file.
        saveIconFile(mContext);
        sp.setImagePath(BusinessConfig.IMAGE_PATH + IMAGE_ICON);
        sp.setShareType(Platform.SHARE_WEBPAGE);

        Platform platform = ShareSDK.getPlatform(platFormName);
        // A caller's listener is wrapped so its callbacks arrive on the main thread; otherwise
        // toasts report the outcome.
        if (listener != null) {
            platform.setPlatformActionListener(new SendStateUIListener(listener));
        } else {
            platform.setPlatformActionListener(defaultPlatformActionListener);
        }
        platform.share(sp);
    }

    /**
     * The url field stays unset, and the link is appended to the text with no separator: text
     * "Read " and siteUrl "x" give "Read x".
     */
    private void shareToSinaWeibo(String platFormName, String title, String siteUrl, String text, OnSendStateListener listener) {
        System.gc();
        ShareSDK.initSDK(mContext);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setUrl("");
        sp.setTitle(title);
        sp.setText(text + siteUrl);
        saveIconFile(mContext);
        sp.setImagePath(BusinessConfig.IMAGE_PATH + IMAGE_ICON);
        sp.setShareType(Platform.SHARE_TEXT);

        Platform platform = ShareSDK.getPlatform(platFormName);
        if (listener != null) {
            platform.setPlatformActionListener(new SendStateUIListener(listener));
        } else {
            platform.setPlatformActionListener(defaultPlatformActionListener);
        }
        platform.share(sp);
    }

    /**
     * Link share to either Wechat target. When the package check fails it shows a toast and
     * returns without touching the SDK, so no listener callback fires at all.
     */
    private void shareToWX(String platformName, String title, String siteUrl, String text, OnSendStateListener listener) {
        // The check uses the application Context from BusinessApp, not mContext.
        if (!isWeixinAvilible(BusinessApp.getAppContext())) {
            if (mToast != null)
                mToast.showToast(R.string.share_uninstall_wei_xin);
        } else {
            System.gc();
            ShareSDK.initSDK(mContext);
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setUrl(siteUrl);
            sp.setTitle(title);
            sp.setText(text);
            // The app icon is converted to a bitmap in memory and sent as image data rather than
            // as a file path; if the package lookup throws, the share continues without an image.
            try {
                PackageManager pm = mContext.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
                Drawable icon = appInfo.loadIcon(pm);
                sp.setImageData(drawableToBitmap(icon));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            sp.setShareType(Platform.SHARE_WEBPAGE);

            Platform platform = ShareSDK.getPlatform(platformName);
            if (listener != null) {
                platform.setPlatformActionListener(new SendStateUIListener(listener));
            } else {
                platform.setPlatformActionListener(defaultPlatformActionListener);
            }
            platform.share(sp);
        }
    }

    /**
     * Image share to either Wechat target. Results always go to defaultPlatformActionListener, so
     * the outcome shows as toasts and a completed share is counted through MissionControl.
     */
    private void sharePictureToWX(String platformName, Bitmap bitmap) {
        if (!isWeixinAvilible(BusinessApp.getAppContext())) {
            if (mToast != null)
                mToast.showToast(R.string.share_uninstall_wei_xin);
        } else {
            System.gc();
            ShareSDK.initSDK(mContext);
            // Generic Platform.ShareParams carries the bitmap in memory, so unlike QQ and
            // SinaWeibo no file is written first.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setImageData(bitmap);

            sp.setShareType(Platform.SHARE_IMAGE);
            Platform platform = ShareSDK.getPlatform(platformName);
            platform.setPlatformActionListener(defaultPlatformActionListener);
            platform.share(sp);
        }
    }

    private void sharePictureToQQ(String platformName, Bitmap bitmap, OnSendStateListener listener) {
        // Both callbacks run on the worker thread started by saveBitmap. The platform share is
        // therefore issued from that thread, while listener.onError is posted to the main thread.
        saveBitmap(platformName, bitmap, new OnSaveBitmapSuccessListener() {
            @Override
            public void onSaveSuccess() {
                System.gc();
                ShareSDK.initSDK(mContext);
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(mContext.getString(R.string.friend_default_name));
                // IMAGE_NAME is the file saveBitmap has just finished writing, which is why this
                // code runs only inside onSaveSuccess.
                sp.setImagePath(BusinessConfig.IMAGE_PATH + IMAGE_NAME);
                sp.setShareType(Platform.SHARE_IMAGE);
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                platform.setPlatformActionListener(new SendStateUIListener(listener));
                platform.share(sp);
            }

            @Override
            public void onSaveFailed() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // listener is captured by the anonymous class and assumed non-null;
                        // sharePicture checks for that before calling this method.
                        listener.onError();
                    }
                });
            }
        });
    }

    /**
     * Same flow as sharePictureToQQ but with SinaWeibo params: the file is saved and share is
     * called on saveBitmap's worker thread, and results reach the listener on the main thread.
     */
    private void sharePictureToSinaWeBo(String platformName, Bitmap bitmap, OnSendStateListener listener) {
        saveBitmap(platformName, bitmap, new OnSaveBitmapSuccessListener() {
            @Override
            public void onSaveSuccess() {
                System.gc();
                ShareSDK.initSDK(mContext);
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setTitle(mContext.getString(R.string.friend_default_name));
                sp.setImagePath(BusinessConfig.IMAGE_PATH + IMAGE_NAME);
                sp.setShareType(Platform.SHARE_IMAGE);
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.setPlatformActionListener(new SendStateUIListener(listener));
                platform.share(sp);
            }

            @Override
            public void onSaveFailed() {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }
        });
    }

    /**
     * Fixed file names under BusinessConfig.IMAGE_PATH. IMAGE_NAME is deleted and rewritten by
     * each QQ or SinaWeibo picture share, while IMAGE_ICON is written once and then reused.
     */
    private static final String IMAGE_NAME = "temp_share.jpg";
    private static final String IMAGE_ICON = "temp_share_icon.jpg";

    /**
     * Reports the outcome of saveBitmap; both methods are called on its worker thread, not on the
     * caller's thread.
     */
    public interface OnSaveBitmapSuccessListener {
        void onSaveSuccess();

        void onSaveFailed();
    }

    /**
     * Renders a drawable into a new bitmap at its intrinsic size, so a 96x96 icon gives a 96x96
     * bitmap. Non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones get RGB_565 at two
     * bytes per pixel. A drawable without an intrinsic size reports -1, which createBitmap rejects
     * with an exception.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the full bitmap before drawing; the drawable draws into whatever
        // bounds it holds, and those may be empty.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the app icon to IMAGE_ICON only when that file is missing. Any exception, from the
     * package lookup to the write, is caught and dropped, so callers cannot tell whether the file
     * exists.
     */
    private void saveIconFile(Context mContext) {
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), 0);
            Drawable icon = appInfo.loadIcon(pm);
            Bitmap bt = drawableToBitmap(icon);
            File dir = new File(BusinessConfig.IMAGE_PATH);
            if (!dir.exists())
                dir.mkdirs();
            File f = new File(BusinessConfig.IMAGE_PATH, IMAGE_ICON);
            // An existing file is kept as it is, so a changed icon is not picked up until that
            // file is removed.
            if (!f.exists()) {
                FileOutputStream out = null;
                out = new FileOutputStream(f);
                try {
                    // The data is encoded as PNG into the .jpg-named file; PNG is lossless, so the
                    // quality argument 90 has no effect.
                    bt.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } finally {
                    // close runs in finally, so the stream is released even when compress or flush
                    // throws.
                    out.close();
                }
                if (bt != null) {
                    // The bitmap is created in this method and no caller holds it, so it can be
                    // recycled once the file is written.
                    bt.recycle();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Writes the bitmap to IMAGE_NAME on a new thread, replacing any previous file. It then calls
     * onSaveSuccess, or onSaveFailed on any exception, from that same thread.
     */
    private void saveBitmap(String type, final Bitmap bm, final OnSaveBitmapSuccessListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                File dir = new File(BusinessConfig.IMAGE_PATH);
                if (!dir.exists())
                    dir.mkdirs();
                File f = new File(BusinessConfig.IMAGE_PATH, IMAGE_NAME);
                if (f.exists()) {
                    f.delete();
                }
                try {

                    FileOutputStream out = null;
                    out = new FileOutputStream(f);
                    try {
                        bm.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    if (bm != null) {
                        // The caller's bitmap is recycled after a successful write, so it must not
                        // be drawn or reused after sharePicture; if writing throws, it is left
                        // untouched.
                        bm.recycle();
                    }
                    // This runs only after close, so the share reads a complete file.
                    listener.onSaveSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onSaveFailed();
                }
            }
        }).start();
    }

    private void runOnMainThread(Runnable r) {
        // A new Handler on the main looper queues the Runnable, so it runs later even when posted
        // from the main thread itself.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * 把平台回调转给 OnSendStateListener
     */
    private class SendStateUIListener implements PlatformActionListener {
        private OnSendStateListener listener;

        SendStateUIListener(OnSendStateListener listener) {
            this.listener = listener;
        }

        /**
         * Counts the share through MissionControl before forwarding, as the default listener does.
         * The listener is posted to the UI thread, whatever thread the platform calls back on.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            MissionControl.INSTANCE.notifyShare();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete();
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Error and cancel are only forwarded: the platform, code and Throwable are dropped,
            // and no share is counted.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
    }

    /**
     * Scans every installed package on each call and returns true on an exact name match. A null
     * package list counts as not installed. The Wechat senders call it before touching the SDK.
     */
    public static boolean isWeixinAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
