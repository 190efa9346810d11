/*
 * Tests editing the profile. In the first test a fresh user changes picture, name, signature,
 * email, area and weight and saves; the stored user record and a reopened profile must then show
 * the same values. The second test binds a phone with an SMS code and checks that a phone, once
 * set, cannot be changed. Galleries only choose their centred item while drawing, so the helpers
 * draw the window by hand and wait for a focus view with a tag. Screens started for a result are
 * built from the recorded intent, and results are passed back by hand.
 */
package com.jalmerel.www.business.mine.setting.profile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.stub.Store;
import com.jalmerel.stub.UserPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.business.mine.setting.profile.edit.ProfileInfoEditActivity;
import com.jalmerel.www.business.mine.setting.profile.edit.view.TextGallery;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of this id in a window shown over the screen (a popup). */
    private static View popupView(int id) {
        // Looks through every root view the window manager holds, so it finds views in popup
        // windows that are not part of the activity's own view tree.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no window shows the view");
    }

    /** Draws the screen once, as the phone does each frame (the galleries pick their centred item then). */
    private static boolean drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so each side is at least 1 when the
        // window has not been laid out.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888)));
        // Always true, so it can sit first in a wait condition and force a draw on each check.
        return true;
    }

    private static ProfileActivity open() throws Exception {
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final ImageGallery avatars = (ImageGallery) profile.findViewById(R.id.ig_avator);
        // The wait needs a focus view with a tag, because that tag is the picture value the save
        // sends as imageUrl.
        Host.until(() -> drawn(profile) && avatars.focusView != null && avatars.focusView.getTag() != null, 10000);
        return profile;
    }

    @Test
    public void pictureNameSignatureBodyDataAreaAndEmailAreSavedAndShownAgain() throws Exception {
        JSONObject me = MineHost.newUser();
        final ProfileActivity profile = open();
        assertEquals(me.getString("nickName"), text(profile, R.id.et_nickName));
        assertEquals("65kg", text(profile, R.id.tv_weight));

        // another picture, name, signature and email
        final ImageGallery avatars = (ImageGallery) profile.findViewById(R.id.ig_avator);
        final String first = avatars.focusView.getTag().toString();
        // Moving three items on, then drawing until the tag differs from the first, picks a new
        // picture; its tag is the value expected in the saved record.
        avatars.setSelection(avatars.getSelectedItemPosition() + 3);
        Host.until(() -> drawn(profile) && !first.equals(avatars.focusView.getTag()), 5000);
        String picture = avatars.focusView.getTag().toString();
        ((EditText) profile.findViewById(R.id.et_nickName)).setText("飞毛腿");
        ((EditText) profile.findViewById(R.id.et_signature)).setText("每天一万步");
        ((TextView) profile.findViewById(R.id.et_email)).setText("runner@example.com");

        // the area from its wheels
        profile.findViewById(R.id.rl_my_district).performClick();
        // The OK button of the area popup accepts the wheels' current values, after which the
        // district text holds three space-separated parts.
        popupView(R.id.tv_area_ok).performClick();
        String area = text(profile, R.id.tv_district);
        assertEquals(3, area.split(" ").length);

        // body data on its own screen; what was changed above stays
        profile.findViewById(R.id.rl_userinfoParent).performClick();
        ShadowActivity.IntentForResult body = shadowOf(profile).getNextStartedActivityForResult();
        final ProfileInfoEditActivity edit = Robolectric.buildActivity(ProfileInfoEditActivity.class, body.intent)
                .setup().get();
        final TextGallery weight = (TextGallery) edit.findViewById(R.id.tg_weight);
        // Position 50 of the weight gallery shows "70", since its values start at 20; the wait
        // checks the focus text rather than trusting the index.
        weight.setSelection(70 - 20);
        Host.until(() -> drawn(edit) && weight.focusView != null
                && "70".equals(weight.focusView.getText().toString()), 5000);
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's result intent is handed to the profile by hand; the checks after it
        // show that the new weight arrived, height reads 175cm, and the unsaved email and area
        // stayed.
        shadowOf(profile).receiveResult(body.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("70kg", text(profile, R.id.tv_weight));
        assertEquals("175cm", text(profile, R.id.tv_height));
        assertEquals("runner@example.com", text(profile, R.id.et_email));
        assertEquals(area, text(profile, R.id.tv_district));

        profile.findViewById(R.id.btn_save).performClick();
        Host.until(profile::isFinishing, 10000);
        JSONObject saved = Store.INSTANCE.user(me.getString("id"));
        assertEquals("飞毛腿", saved.getString("nickName"));
        assertEquals("每天一万步", saved.getString("talk"));
        assertEquals("70", saved.getString("weight"));
        assertEquals("runner@example.com", saved.getString("email"));
        // The area is stored as three fields, province, city and district, which are joined with
        // spaces to compare with the text shown.
        assertEquals(area, saved.getString("province") + " " + saved.getString("city") + " " + saved.getString("district"));
        assertEquals(picture, saved.getString("imageUrl"));

        // shown again
        ProfileActivity again = open();
        assertEquals("飞毛腿", text(again, R.id.et_nickName));
        assertEquals("每天一万步", text(again, R.id.et_signature));
        assertEquals("70kg", text(again, R.id.tv_weight));
        assertEquals(area, text(again, R.id.tv_district));
        assertEquals("runner@example.com", text(again, R.id.et_email));
        // Reopening must centre the gallery on the saved picture.
        assertEquals(picture, ((ImageGallery) again.findViewById(R.id.ig_avator)).focusView.getTag());
    }

    @Test
    public void aPhoneIsBoundWithItsSmsCodeAndSaved() throws Exception {
        // A WeChat account starts with no phone, which the empty text below checks.
        JSONObject me = MineHost.newWechatUser("微信跑友");
        final ProfileActivity profile = open();
        assertEquals("", text(profile, R.id.tv_phone));
        profile.findViewById(R.id.rl_my_phone).performClick();
        ShadowActivity.IntentForResult binding = shadowOf(profile).getNextStartedActivityForResult();
        final PhoneSettingActivity phone = Robolectric.buildActivity(PhoneSettingActivity.class, binding.intent)
                .setup().get();

        // The number is built from the user's id so each fresh user gets its own.
        String number = "137" + me.getString("id") + "000";
        ((EditText) phone.findViewById(R.id.et_phone)).setText(number);
        phone.findViewById(R.id.btn_ver_code).performClick();
        Host.until(() -> phone.getString(R.string.verification_send_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) phone.findViewById(R.id.et_code)).setText(UserPaths.codeOf(number));
        phone.findViewById(R.id.btn_ok).performClick();
        Host.until(phone::isFinishing, 10000);
        // The binding screen's own result code and intent are passed to the profile, which then
        // shows the number.
        shadowOf(profile).receiveResult(binding.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertEquals(number, text(profile, R.id.tv_phone));

        profile.findViewById(R.id.btn_save).performClick();
        Host.until(profile::isFinishing, 10000);
        assertEquals(number, Store.INSTANCE.user(me.getString("id")).getString("phone"));
        // a phone once set is not changed here
        ProfileActivity again = open();
        assertEquals(number, text(again, R.id.tv_phone));
        again.findViewById(R.id.rl_my_phone).performClick();
        // Tapping the phone row again only shows the toast saying a set phone cannot be edited.
        assertEquals(again.getString(R.string.profile_btn_save_phone_no_edit), ShadowToast.getTextOfLatestToast());
    }
}
