/*
 * Checks the user's own card and QR code. After one recorded day, the card shows the nickname,
 * user number, today's steps and the totals. The QR screen reached from the profile shows the
 * nickname and "ID:" with the number, and draws a code image.
 */
package com.jalmerel.www.business.mine.setting.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.business.mine.setting.profile.myCard.MyCardActivity;
import com.jalmerel.www.business.mine.setting.profile.myQrCode.MyQRCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myCardShowsMeAndMyTotalsAndMyQrCodeShowsMyCode() throws Exception {
        JSONObject me = MineHost.newUser();
        FriendPaths.recordDay(me.getString("id"), new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 4321, 3.1, 150);

        final MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        // Details and totals load later, so the wait covers both today's steps and a non-empty
        // nickname before any field is read.
        Host.until(() -> text(card, R.id.step_today).equals("4321") && text(card, R.id.nickname).length() > 0, 10000);
        assertEquals(me.getString("nickName"), text(card, R.id.nickname));
        assertEquals(me.getString("userNum"), text(card, R.id.userNum_num));
        // One day of 4321 steps makes the step total "0.43", the distance 3.1 shows as "3.10" and
        // calories as "150".
        assertEquals("0.43", text(card, R.id.step));
        assertEquals("3.10", text(card, R.id.total_distance));
        assertEquals("150", text(card, R.id.total_kcal));

        // my QR code, from the profile
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.rl_My_QRCode).performClick();
        // Robolectric only records the started intent; it is then used to build the QR screen.
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyQRCodeActivity.class.getName(), next.getComponent().getClassName());
        MyQRCodeActivity qr = Robolectric.buildActivity(MyQRCodeActivity.class, next).setup().get();
        assertEquals(me.getString("nickName"), text(qr, R.id.textView_nickName));
        assertEquals("ID:" + me.getString("userNum"), text(qr, R.id.textView_userNum));
        final ImageView code = (ImageView) qr.findViewById(R.id.imageView_QR_Code_Pic);
        // The code image is set later, so the test waits for the drawable instead of asserting at
        // once.
        Host.until(() -> code.getDrawable() != null, 10000);
    }
}
