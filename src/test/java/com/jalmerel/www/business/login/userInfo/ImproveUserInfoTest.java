/*
 * Follows a new WeChat user through both profile screens. The first, ImproveUserInfoActivity,
 * takes the avatar and nickname. The second, ImproveBaseInfoActivity, takes gender, birth year,
 * height and weight, then the optional area, e-mail, and a phone with its code. Each screen is
 * built from the intent the one before it started. The result is checked in the server's Store and
 * the local user, then through UserNetManager.loadUserInfo, whose fields must match the values
 * chosen on the screens.
 */
package com.jalmerel.www.business.login.userInfo;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.stub.Store;
import com.jalmerel.stub.UserPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.LoginActivity;
import com.jalmerel.www.business.login.userInfo.fragment.BirthdayFragment;
import com.jalmerel.www.business.login.userInfo.fragment.GenderFragment;
import com.jalmerel.www.business.login.userInfo.fragment.OptInformationFragment;
import com.jalmerel.www.business.login.userInfo.fragment.StatureFragment;
import com.jalmerel.www.business.login.userInfo.fragment.WeightFragment;
import com.jalmerel.www.business.login.userInfo.widget.view.WheelView;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGallery;
import com.jalmerel.www.net.UserNetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import static com.jalmerel.www.business.login.Screens.draw;
import static com.jalmerel.www.business.login.Screens.fragment;
import static com.jalmerel.www.business.login.Screens.tap;
import static com.jalmerel.www.business.login.Screens.text;
import static com.jalmerel.www.business.login.Screens.toast;
import static com.jalmerel.www.business.login.Screens.type;
import static com.jalmerel.www.business.login.Screens.weixinLogin;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Completing the profile after a WeChat log-in, from the form the log-in opens to loadUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class ImproveUserInfoTest {

    private static final Random RANDOM = new Random();

    @Before
    public void setUp() throws Exception {
        Host.start();
        UserInfoEntityManager.deleteAll();
    }

    @Test
    public void profileFormsReachTheServerAndLoadUserInfoReturnsThem() throws Exception {
        // An empty icon URL; the avatar comes from the gallery below.
        LoginActivity login = weixinLogin("wxo" + System.nanoTime(), "微信名", "");
        // The WeChat log-in opened the profile form, and this is its intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        String userId = UserInfoEntityManager.find().getId();

        // 1: an avatar of the stand-in's list, and a nickname
        ImproveUserInfoActivity first = Robolectric.buildActivity(ImproveUserInfoActivity.class, next).setup().get();
        // The decor view, so type and text search the whole window.
        View form = first.getWindow().getDecorView();
        // The nickname field starts out filled with the WeChat name.
        assertEquals("微信名", text(form, R.id.nickname));
        ImageGallery gallery = first.findViewById(R.id.ig_avator);
        // The gallery has an adapter only once the avatar list has loaded.
        Host.until(() -> gallery.getAdapter() != null, 10000);
        // Picks a position past the adapter's middle; for example, a count of 100 gives 54. The
        // avatar picked here comes back as user_head_5.
        gallery.setSelection(gallery.getAdapter().getCount() / 2 + 4);
        Host.idleFor(100);
        // Drawing works out the gallery's focusView, which otherwise stays unset under
        // Robolectric.
        draw(first);
        type(form, R.id.nickname, "新跑者");
        tap(form, R.id.next);
        Host.until(() -> shadowOf(first).peekNextStartedActivity() != null, 10000);
        next = shadowOf(first).getNextStartedActivity();
        assertEquals(ImproveBaseInfoActivity.class.getName(), next.getComponent().getClassName());

        // 2: gender, birth year, height, weight, then area, email and the phone with its code
        ImproveBaseInfoActivity base = Robolectric.buildActivity(ImproveBaseInfoActivity.class, next).setup().get();
        // The woman button; loadUserInfo later returns sex 1 for it.
        tap(fragment(base, GenderFragment.class), R.id.woman);
        // Each page sets its number picker and then moves to the next page.
        page(base, BirthdayFragment.class, 1991);
        page(base, StatureFragment.class, 172);
        page(base, WeightFragment.class, 60);
        Host.idleFor(100);
        View opt = fragment(base, OptInformationFragment.class);
        // the user's touch puts the cursor in the e-mail field (Robolectric's Activity keeps its own focus)
        View email = opt.findViewById(R.id.et_user_email);
        email.requestFocus();
        shadowOf(base).setCurrentFocus(email);
        type(opt, R.id.et_user_email, "run@example.com");
        // Tapping the area field opens a popup, fetched through the application's shadow.
        tap(opt, R.id.et_user_area);
        PopupWindow areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) areas.getContentView().findViewById(R.id.wv_province)).setCurrentItem(2);
        // With province index 2 and the other wheels left as they are, OK writes the three names
        // checked next.
        tap(areas.getContentView(), R.id.tv_area_ok);
        assertEquals("上海市 上海市 黄浦区", text(opt, R.id.et_user_area));
        String phone = "133" + (10000000 + RANDOM.nextInt(90000000));
        type(opt, R.id.et_user_phone, phone);
        // Requests a code for this phone, which is read back after the sent toast.
        tap(opt, R.id.tv_get_verification);
        toast("验证码已发送");
        type(opt, R.id.et_user_verification, UserPaths.codeOf(phone));
        tap(opt, R.id.tv_user_save);
        // The base-info screen closes after saving.
        Host.until(base::isFinishing, 10000);

        JSONObject user = Store.INSTANCE.user(userId);
        assertEquals("新跑者", user.getString("nickName"));
        // The gallery position picked on the first screen.
        assertEquals("user_head_5", user.getString("imageName"));
        // The verified phone is also saved on the local user.
        assertEquals(phone, UserInfoEntityManager.find().getPhone());

        // what the stand-in stored, loadUserInfo returns
        final JSONObject[] loaded = new JSONObject[1];
        // onError does nothing, so a failed load shows up as the wait below timing out.
        UserNetManager.loadUserInfo(userId, new CommOkhttpCallBack<Object>() {
            @Override
            public void onSuccess(ResultEntity<Object> re, int reqCode) {
                // The data is cast to a fastjson JSONObject.
                loaded[0] = (JSONObject) re.getData();
            }

            @Override
            public void onError() {
            }
        });
        Host.until(() -> loaded[0] != null, 10000);
        // Pairs of field name and expected value; sex 1 comes from the woman button.
        String[][] expected = {{"sex", "1"}, {"birthYear", "1991"}, {"height", "172"}, {"weight", "60"},
                {"province", "上海市"}, {"city", "上海市"}, {"district", "黄浦区"}, {"email", "run@example.com"},
                {"phone", phone}, {"nickName", "新跑者"}, {"imageName", "user_head_5"}};
        for (String[] field : expected) {
            // The field name is the failure message, so a mismatch names the field.
            assertEquals(field[0], field[1], loaded[0].getString(field[0]));
        }
    }

    /** Picks the value on the page's number picker and taps 下一步. */
    private static void page(ImproveBaseInfoActivity base, Class<? extends android.support.v4.app.Fragment> cls,
                             int value) {
        // fragment finds the page's view by its fragment class; the value goes to the picker, and
        // next moves on.
        View page = fragment(base, cls);
        ((NumberPicker) page.findViewById(R.id.numberPicker)).setValue(value);
        tap(page, R.id.next);
    }
}
