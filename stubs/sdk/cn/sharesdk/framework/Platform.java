/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.Platform), which can't be had here: a sign-in and
 * share platform. No platform app or server can be had, so the stand-in answers itself, on the main
 * thread: a sign-in (authorize, showUser) hands back the account the system properties
 * sharesdk.<platform>.openid / unionid (default: the openid) / nickname / icon give, <platform> being
 * the lower-case NAME (sharesdk.wechat.openid...); with no openid set the sign-in ends in onError, as
 * on a phone without the platform's app. Each share completes (onComplete); lastShared keeps what
 * it sent. A platform runs one action at a time: one asked for before the last one answered takes
 * its place.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    /** What a share sends. */
    public static class ShareParams {

        final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final AtomicInteger actions = new AtomicInteger();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: sign in through the web page rather than the platform's app; the stand-in signs in the same either way. */
    public void SSOSetting(boolean disable) {
    }

    /** Forgets the signed-in account. */
    public void removeAccount() {
        db.values.clear();
    }

    public PlatformDb getDb() {
        return db;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING, false);
    }

    /** Signs in if need be and hands back the account's details (account null: the signed-in one). */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR, true);
    }

    /** What the last share sent (title, text, url...), as the platform's server would receive it. */
    public static HashMap<String, Object> lastShared;

    public void share(ShareParams params) {
        lastShared = new HashMap<>(params.values);
        answer(() -> listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>()));
    }

    /** The failure of a sign-in with no account set. */
    protected Throwable noAccount() {
        return new Throwable("no " + name + " account set");
    }

    private void signIn(final int action, final boolean withDetails) {
        answer(() -> {
            String prefix = "sharesdk." + name.toLowerCase() + ".";
            String openId = System.getProperty(prefix + "openid");
            if (TextUtils.isEmpty(openId)) {
                listener.onError(this, action, noAccount());
                return;
            }
            db.values.put("openid", openId);
            db.values.put("unionid", System.getProperty(prefix + "unionid", openId));
            db.values.put("nickname", System.getProperty(prefix + "nickname", ""));
            db.values.put("icon", System.getProperty(prefix + "icon", ""));
            listener.onComplete(this, action, withDetails ? new HashMap<String, Object>(db.values) : null);
        });
    }

    private void answer(final Runnable answer) {
        final int number = actions.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (number == actions.get()) {
                answer.run();
            }
        });
    }
}
