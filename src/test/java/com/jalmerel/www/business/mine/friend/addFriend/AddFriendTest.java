/*
 * Covers two ways into a user's personal page: typing a user number into the add-friend search,
 * and scanning a QR picture. In both, a successful lookup finishes the screen and starts
 * PersonalHomeActivity with the found id in the "userId" extra. The scan test downloads the
 * picture my code screen shows, then logs in as another user. It feeds the picture to the scan
 * screen as a file path under CaptureActivity.EXTRA_PICTURE. A code of type 1002 must bring a
 * toast and leave the screen open.
 */
package com.jalmerel.www.business.mine.friend.addFriend;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.stub.FriendPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.MineHost;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void aSearchByNumberOpensTheUsersPageAndMyOwnNumberIsRefused() throws Exception {
        // Bob is only created, never logged in. newUser then clears local data and logs me in.
        JSONObject other = MineHost.user("Bob");
        JSONObject me = MineHost.newUser();
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        assertEquals(me.getString("userNum"),
                ((TextView) activity.findViewById(R.id.tv_friend_add_my_user_id)).getText().toString());
        EditText input = (EditText) activity.findViewById(R.id.et_friend_add_input);

        input.setText(other.getString("userNum"));
        activity.findViewById(R.id.iv_friend_add_search).performClick();
        // The screen finishes once the lookup succeeds, and only then is the started intent read.
        Host.until(activity::isFinishing, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.getString("id"), next.getStringExtra("userId"));

        // A new screen is needed because the first one has finished.
        activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_friend_add_input)).setText(me.getString("userNum"));
        activity.findViewById(R.id.iv_friend_add_search).performClick();
        // No wait comes before this check, so the refusal of my own number comes straight from the
        // click, and the screen finishes with it.
        assertEquals(activity.getString(R.string.friend_add_can_not_self), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static AddFriendScanQrActivity scan(File picture) {
        // The picture is handed over as a file path, so no camera is involved.
        Intent intent = new Intent().putExtra(CaptureActivity.EXTRA_PICTURE, picture.getPath());
        return Robolectric.buildActivity(AddFriendScanQrActivity.class, intent).setup().get();
    }

    private static File picture(byte[] png) throws Exception {
        // The file is removed when the JVM exits.
        File file = File.createTempFile("code", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), png);
        return file;
    }

    @Test
    public void myCodeScannedByAnotherUserOpensMyPageAndACodeOfAnotherTypeIsRefused() throws Exception {
        // This user's code is the one being shown, so they must be logged in while the code screen
        // loads.
        JSONObject friend = MineHost.newUser();
        // my own code, as my screen shows it
        FriendQrCodeActivity mine = Robolectric.buildActivity(FriendQrCodeActivity.class).setup().get();
        assertEquals("我的ID:" + friend.getString("userNum"),
                ((TextView) mine.findViewById(R.id.tv_groupId)).getText().toString());
        final ImageView qr = (ImageView) mine.findViewById(R.id.iv_qrCode);
        // the picture from the server, not the placeholder shown while it loads
        Host.until(() -> qr.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable, 10000);
        // the picture it shows: the one at my qrCodeUrl2
        File code;
        // Fetches the same image bytes from the qrCodeUrl2 stored in the local user record.
        try (InputStream in = new URL(UserInfoEntityManager.find().getQrCodeUrl2()).openStream()) {
            code = picture(in.readAllBytes());
        }

        // another user's camera sees it
        MineHost.newUser();
        final AddFriendScanQrActivity scan = scan(code);
        Host.until(scan::isFinishing, 10000);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(PersonalHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(friend.getString("id"), next.getStringExtra("userId"));

        // a code of another kind (a circle's) is refused, the screen stays
        ShadowToast.reset();
        // The code text carries a valid userNum but type 1002, so only the type can cause the
        // refusal.
        final AddFriendScanQrActivity other = scan(picture(FriendPaths.qrCode(
                "{\"type\":\"1002\",\"userNum\":\"" + friend.getString("userNum") + "\"}")));
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(other.getString(R.string.friend_add_qr_not_business), ShadowToast.getTextOfLatestToast());
        // Refusal must neither finish the screen nor start another activity.
        assertTrue(!other.isFinishing() && shadowOf(other).getNextStartedActivity() == null);
    }
}
