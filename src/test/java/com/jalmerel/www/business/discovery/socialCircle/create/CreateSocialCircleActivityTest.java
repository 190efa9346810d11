/*
 * Creates a circle through the create screen the way a user fills it in, then checks what the
 * server stored. filledForm takes a camera photo by returning a bitmap result, types the name and
 * description, and picks a place. It picks the place by feeding the address screen a map search
 * result and handing that screen's result back. The test then invites a friend through the invite
 * screen and submits. It reads the circle back with the friend's session and compares the saved
 * image with the uploaded one. A second creation by the same user must be refused.
 */
package com.jalmerel.www.business.discovery.socialCircle.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.db.base.model.FriendsRankEntityManager;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.discovery.socialCircle.address.SocialCircleAddressActivity;
import com.jalmerel.www.business.discovery.socialCircle.friend.SocialCircleInviteFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateSocialCircleActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Backend.reset();
        // the phone's storage, where the screen keeps the picture it uploads
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A photo from the camera, the name, the description and a place picked, as the user does. */
    private static CreateSocialCircleActivity filledForm(String name) {
        CreateSocialCircleActivity activity = Robolectric.buildActivity(CreateSocialCircleActivity.class).setup().get();
        // Tapping the head image opens the photo choice, and btn_paizhao then starts the camera
        // intent.
        activity.findViewById(R.id.iv_group_head).performClick();
        activity.findViewById(R.id.btn_paizhao).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's answer is a bitmap under the "data" extra, the way ACTION_IMAGE_CAPTURE
        // returns a thumbnail when no output location is given. It is filled with one solid
        // colour.
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 160, 80));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        ((EditText) activity.findViewById(R.id.et_group_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_group_jieshao)).setText("每周六早上一起跑");

        // Robolectric records the started intent but does not launch the place screen, so the test
        // builds that screen itself from the intent.
        activity.findViewById(R.id.rl_judian).performClick();
        Intent place = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialCircleAddressActivity.class.getName(), place.getComponent().getClassName());
        // the place screen lists what the map search answers; the user picks one
        SocialCircleAddressActivity address = Robolectric.buildActivity(SocialCircleAddressActivity.class, place)
                .setup().get();
        // LatLonPoint takes latitude first and longitude second, so 113.95 is the longitude later
        // expected as addrLon.
        PoiItem park = new PoiItem("B0FFF", new LatLonPoint(22.52, 113.95), "深圳湾公园", "滨海大道");
        park.setCityName("深圳市");
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(park);
        // Calls the search callback directly with a one-item result and the success code, in place
        // of a real map search.
        address.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("公园", "", "深圳"), null, null, null,
                20, 1, pois), AMapException.CODE_AMAP_SUCCESS);
        ListView found = address.findViewById(R.id.lv_address);
        // Row 0 is the park, the only item in the list.
        found.performItemClick(null, 0, 0);
        assertEquals(SocialCircleAddressActivity.RESULT_CODE, shadowOf(address).getResultCode());
        // Delivers the address screen's result code and intent to the create screen as its
        // activity result, which fills in the address text checked next.
        shadowOf(activity).receiveResult(place, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("深圳湾公园", ((TextView) activity.findViewById(R.id.tv_group_judian_address)).getText().toString());
        return activity;
    }

    @Test
    public void createACircleWithPictureAndInvitedFriendThenA306ForASecond() throws Exception {
        JSONObject friend = Backend.login();
        String friendSession = Backend.session();
        JSONObject me = Backend.login();
        // Makes the two users friends, so my friend list holds friend.
        Backend.makeFriends(Backend.session(), me, friendSession, friend);

        CreateSocialCircleActivity activity = filledForm("湾区跑团");
        // the friends the screen fetched are offered on the invite screen
        Host.until(() -> !FriendsRankEntityManager.findAll().isEmpty(), 10000);
        activity.findViewById(R.id.rl_add_friends).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        SocialCircleInviteFriendsActivity friends = Robolectric.buildActivity(SocialCircleInviteFriendsActivity.class,
                invite).setup().get();
        ListView list = friends.findViewById(R.id.lv_contacts_group);
        // Picks the friend's row by id; GroupUserEntity's user id is already a string. Clicking
        // iv_delContacts on that row selects the friend for invitation.
        Backend.row(list, o -> friend.getString("id").equals(((GroupUserEntity) o).getUserId()))
                .findViewById(R.id.iv_delContacts).performClick();
        friends.findViewById(R.id.public_tv_menu).performClick();
        assertEquals(SocialCircleInviteFriendsActivity.RESULT_CODE, shadowOf(friends).getResultCode());
        shadowOf(activity).receiveResult(invite, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        // tv_add_remainder shows how many friends are invited: one here.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_add_remainder)).getText().toString());

        // public_tv_menu submits the form.
        activity.findViewById(R.id.public_tv_menu).performClick();
        Backend.waitToast(R.string.group_make_success);
        assertTrue(activity.isFinishing());

        // the stand-in holds the circle, with the friend in it and the picture the screen saved
        List<GroupEntity> mine = JSON.parseArray(String.valueOf(
                Backend.post(friendSession, "/group/queryMyGroupList.htm").getData()), GroupEntity.class);
        assertEquals(1, mine.size());
        assertEquals("湾区跑团", mine.get(0).getName());
        assertEquals("深圳湾公园", mine.get(0).getAddress());
        assertEquals("深圳市", mine.get(0).getCity());
        assertEquals(113.95f, mine.get(0).getAddrLon(), 0.001f);
        // Two members: me as the creator, plus the invited friend.
        assertEquals(2, mine.get(0).getMemberNum().intValue());
        // The icon file the screen saved is compared byte for byte with what the image URL serves,
        // so the upload must have sent the file unchanged.
        byte[] saved = Files.readAllBytes(Paths.get("/sdcard/groupIcon/group_icon.jpg"));
        assertTrue(saved.length > 0);
        try (InputStream served = new URL(mine.get(0).getImageUrl()).openStream()) {
            assertArrayEquals(saved, served.readAllBytes());
        }

        // one circle per user: a second is refused with 306
        CreateSocialCircleActivity second = filledForm("第二个跑团");
        second.findViewById(R.id.public_tv_menu).performClick();
        Backend.waitToast(R.string.group_make_one);
        // The refused screen also closes itself.
        assertTrue(second.isFinishing());
    }
}
