/*
 * Covers the ways a user finds a circle and asks to join it: by name search, and by scanning the
 * circle's QR card. It tests a closed circle, where the join waits for the admin, an open circle,
 * which joins at once, and a join the server refuses. Each test logs in an admin who creates the
 * circle, then a second user who drives the screens. The admin's session is kept so the test can
 * read pending requests or members from the server afterwards. Scans hand the card image,
 * downloaded from the circle's QR URL, to the scanner as if it had been captured.
 */
package com.jalmerel.www.business.discovery.socialCircle.search;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.model.GroupEntityManager;
import com.jalmerel.stub.DiscoveryPaths;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSocialCircleActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Backend.reset();
    }

    /**
     * Matches any item. position(list, ANY) >= 0 therefore means the list has a row, and these
     * tests expect only one circle to be listed.
     */
    private static final Predicate<Object> ANY = o -> true;

    private static String joinState(ListView list) {
        // Reads the join control's text on the listed row; it switches from the join text to the
        // waiting text after a request.
        return ((TextView) Backend.row(list, ANY).findViewById(R.id.tv_joinState)).getText().toString();
    }

    /** The admin's pending join requests, by user id. */
    private static JSONArray auditList(String adminSession, GroupEntity circle) throws Exception {
        // Must run with the admin's session; the answer's data is a JSONArray of pending requests.
        return (JSONArray) Backend.post(adminSession, "/group/queryAuditList.htm", "groupId", circle.getGroupId())
                .getData();
    }

    private static String userIdOf(JSONArray audit, int i) {
        return audit.getJSONObject(i).getString("userId");
    }

    /** The circle's QR card as the stand-in serves it, to put in front of the "camera". */
    private static File qrCard(GroupEntity circle) throws Exception {
        File card = File.createTempFile("circle", ".png");
        // Downloads the card image served at getQrCodeUrl2. REPLACE_EXISTING is needed because
        // createTempFile has already created the empty file.
        try (InputStream in = new URL(circle.getQrCodeUrl2()).openStream()) {
            Files.copy(in, card.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return card;
    }

    @Test
    public void findACircleByNameAndAskToJoin() throws Exception {
        Backend.login();
        String admin = Backend.session();
        GroupEntity circle = Backend.createCircle(admin, "周末长跑团");
        JSONObject me = Backend.login();

        SearchSocialCircleActivity activity = Robolectric.buildActivity(SearchSocialCircleActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("长跑");
        // The search term is part of the circle's name, so the search must list it.
        activity.findViewById(R.id.iv_search).performClick();
        ListView list = activity.findViewById(R.id.lv_group);
        Host.until(() -> Backend.position(list, ANY) >= 0, 10000);
        assertEquals("周末长跑团", ((TextView) Backend.row(list, ANY).findViewById(R.id.tv_groupName)).getText().toString());
        assertEquals("加入", joinState(list));

        Backend.row(list, ANY).findViewById(R.id.tv_joinState).performClick();
        // The screen reports the answer through its inc_toast view, so the wait is on that view
        // becoming visible.
        Host.until(() -> activity.findViewById(R.id.inc_toast).getVisibility() == View.VISIBLE, 10000);
        assertEquals("等待审核", joinState(list));
        JSONArray audit = auditList(admin, circle);
        // Exactly one pending request, and it is mine.
        assertEquals(1, audit.size());
        assertEquals(me.getString("id"), userIdOf(audit, 0));
    }

    /** A join the server refuses (the circle disbanded meanwhile) is told, and not stored. */
    @Test
    public void aRefusedJoinIsToldAndNotStored() throws Exception {
        Backend.login();
        String admin = Backend.session();
        GroupEntity circle = Backend.createCircle(admin, "周末长跑团");
        Backend.login();

        SearchSocialCircleActivity activity = Robolectric.buildActivity(SearchSocialCircleActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("长跑");
        activity.findViewById(R.id.iv_search).performClick();
        ListView list = activity.findViewById(R.id.lv_group);
        Host.until(() -> Backend.position(list, ANY) >= 0, 10000);
        // the admin disbands the circle while it is on the screen
        Backend.post(admin, "/group/disbandGroup.htm", "groupId", circle.getGroupId());

        // Clears earlier toasts, so the latest toast read below comes from this join.
        ShadowToast.reset();
        Backend.row(list, ANY).findViewById(R.id.tv_joinState).performClick();
        // The click shows a loading dialog; the test waits until it is dismissed after the
        // refusal.
        Dialog loading = ShadowDialog.getLatestDialog();
        Host.until(() -> !loading.isShowing(), 10000);
        assertEquals("加入", joinState(list));
        // A null lookup by number shows the refused circle was not saved locally.
        assertNull(GroupEntityManager.find(circle.getGroupNum()));
        assertEquals("网络请求失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanACirclesQrCardAndAskToJoin() throws Exception {
        Backend.login();
        String admin = Backend.session();
        GroupEntity circle = Backend.createCircle(admin, "扫码跑团");
        JSONObject me = Backend.login();
        // the circles screen keeps the hot list, this circle in it: a stranger's scan still asks the server
        ListView hot = Backend.circles(1);
        Host.until(() -> Backend.position(hot, ANY) >= 0, 10000);
        File card = qrCard(circle);

        QRCodeSocialCircleActivity scan = Robolectric.buildActivity(QRCodeSocialCircleActivity.class,
                new Intent().putExtra(CaptureActivity.EXTRA_PICTURE, card.getPath())).setup().get();
        // The scanner closes itself after starting the result screen for the scanned circle.
        Host.until(scan::isFinishing, 10000);
        Intent found = shadowOf(scan).getNextStartedActivity();
        assertEquals(QRCodeSearchSocialCircleActivity.class.getName(), found.getComponent().getClassName());

        QRCodeSearchSocialCircleActivity activity = Robolectric.buildActivity(QRCodeSearchSocialCircleActivity.class,
                found).setup().get();
        ListView list = activity.findViewById(R.id.lv_group);
        // The result screen gets its circle from the intent, so no wait is needed before reading
        // the row.
        assertEquals("扫码跑团", ((TextView) Backend.row(list, ANY).findViewById(R.id.tv_groupName)).getText().toString());
        Backend.row(list, ANY).findViewById(R.id.tv_joinState).performClick();
        Host.until(() -> activity.findViewById(R.id.inc_toast).getVisibility() == View.VISIBLE, 10000);
        assertEquals("等待审核", joinState(list));
        assertEquals(me.getString("id"), userIdOf(auditList(admin, circle), 0));

        // scanned again while waiting: the pending message
        ShadowToast.reset();
        QRCodeSocialCircleActivity again = Robolectric.buildActivity(QRCodeSocialCircleActivity.class,
                new Intent().putExtra(CaptureActivity.EXTRA_PICTURE, card.getPath())).setup().get();
        Host.until(again::isFinishing, 10000);
        // On the second scan, the server already holds my pending request, so the scanner closes
        // with the waiting message.
        assertEquals(again.getString(R.string.common_qr_waiting), ShadowToast.getTextOfLatestToast());
    }

    /** An open circle's card joins at once: the scanner says so and closes. */
    @Test
    public void scanAnOpenCirclesQrCardAndJoin() throws Exception {
        Backend.login();
        String admin = Backend.session();
        GroupEntity circle = Backend.createCircle(admin, "公开跑团");
        // makeOpen changes the server's circle so that joins need no approval.
        DiscoveryPaths.makeOpen(circle.getGroupId());
        JSONObject me = Backend.login();

        ShadowToast.reset();
        QRCodeSocialCircleActivity scan = Robolectric.buildActivity(QRCodeSocialCircleActivity.class,
                new Intent().putExtra(CaptureActivity.EXTRA_PICTURE, qrCard(circle).getPath())).setup().get();
        Host.until(scan::isFinishing, 10000);
        // the loading dialog is closed, the joined circle stored, and the stand-in has me as a member
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(scan.getString(R.string.group_scan_qr_already), ShadowToast.getTextOfLatestToast());
        // The joined circle is stored locally with status 1.
        assertEquals(1, GroupEntityManager.find(circle.getGroupNum()).getStatus().intValue());
        JSONArray members = (JSONArray) Backend.post(admin, "/group/queryMemberList.htm", "groupId",
                circle.getGroupId()).getData();
        assertEquals(me.getString("id"), userIdOf(members, 1));
    }
}
