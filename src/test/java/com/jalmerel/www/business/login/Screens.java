package com.jalmerel.www.business.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.www.business.R;

import com.jalmerel.www.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests do on a screen: find a shown fragment's view, type into a field, tap. */
public class Screens {

    /** The view of the activity's fragment of this class (the register and reset steps), or null. */
    public static View fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the login screen, shows the phone form, types phone and password and taps 登录. */
    public static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_other).performClick();
        View form = activity.findViewById(R.id.ll_loginParent);
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_pwd, password);
        tap(form, R.id.btn_login);
        return activity;
    }

    /**
     * Draws the activity's window once, as the phone does for each frame: Robolectric lays windows
     * out but does not draw them (its ViewRootImpl has no valid Surface), and what views work out
     * while drawn (ImageGallery's focusView) stays unset.
     */
    public static void draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Runs the main looper until a toast with this text shows. */
    public static void toast(String text) throws InterruptedException {
        Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /**
     * Logs in on the login screen with the WeChat account that the ShareSDK stand-in is given (unionid
     * the openid); returns the login screen once the log-in went through.
     */
    public static LoginActivity weixinLogin(String openId, String nickname, String icon) throws InterruptedException {
        System.setProperty("sharesdk.wechat.openid", openId);
        System.setProperty("sharesdk.wechat.nickname", nickname);
        System.setProperty("sharesdk.wechat.icon", icon);
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            activity.findViewById(R.id.login_weChat).performClick();
            Host.until(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null, 10000);
            return activity;
        } finally {
            System.clearProperty("sharesdk.wechat.openid");
            System.clearProperty("sharesdk.wechat.nickname");
            System.clearProperty("sharesdk.wechat.icon");
        }
    }
}
