package com.jalmerel.www.business.discovery.socialCircle;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.RankByDayEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.discovery.socialCircle.data.SocialCircleDataActivity;
import com.jalmerel.www.business.discovery.socialCircle.detail.SocialCircleDetailActivity;
import com.jalmerel.www.business.discovery.socialCircle.search.QRCodeSocialCircleActivity;
import com.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialCircleRulesTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        Backend.reset();
    }

    private static void waitToast(int id) throws Exception {
        String text = RuntimeEnvironment.getApplication().getString(id);
        Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static Predicate<Object> member(JSONObject user) {
        return o -> user.getString("id").equals(((RankByDayEntity) o).getUserId());
    }

    /** A picture of a QR code holding text, for the capture screen. */
    private static String qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    @Test
    public void aSecondJoinRequestIsAnswered303AndShownAsWaiting() throws Exception {
        Backend.login();
        GroupEntity circle = Backend.createCircle(Backend.session(), "申请跑团");
        Backend.login();
        Intent intent = new Intent().putExtra("groupEntity", circle).putExtra(SocialCircleDataActivity.IS_IN_GROUP, false);

        SocialCircleDataActivity first = Robolectric.buildActivity(SocialCircleDataActivity.class, intent).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.rl_members).getVisibility());
        first.findViewById(R.id.btn_action).performClick();
        waitToast(R.string.group_data_apply_success);
        assertTrue(first.isFinishing());

        SocialCircleDataActivity again = Robolectric.buildActivity(SocialCircleDataActivity.class, intent).setup().get();
        again.findViewById(R.id.btn_action).performClick();
        waitToast(R.string.group_please_waiting);
        assertFalse(again.isFinishing());
    }

    @Test
    public void aMemberIsLikedOnceADayInTheCircleRanking() throws Exception {
        JSONObject other = Backend.login();
        Backend.login();
        GroupEntity circle = Backend.createCircle(Backend.session(), "点赞跑团", other.getString("id"));
        SocialCircleDetailActivity stale = Robolectric.buildActivity(SocialCircleDetailActivity.class,
                new Intent().putExtra("groupEntity", circle)).setup().get();
        ListView list = stale.findViewById(R.id.vp_group).findViewById(R.id.lv_rank);
        Host.until(() -> Backend.position(list, member(other)) >= 0, 10000);

        // liked meanwhile: the screen's second like is refused and not counted
        assertEquals(200, Backend.post(Backend.session(), "/group/stepNumRankLike.htm", "groupId", circle.getGroupId(),
                "toUserId", other.getString("id"), "type", "true").getCode());
        final boolean[] answered = new boolean[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        View row = Backend.row(list, member(other));
        row.findViewById(R.id.rl_ly_good).performClick();
        Host.until(() -> answered[0], 10000);
        RankByDayEntity entity = (RankByDayEntity) list.getAdapter().getItem(Backend.position(list, member(other)));
        assertEquals("false", entity.getLikeStatus());
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_good_num)).getText().toString());
        JSONObject rank = (JSONObject) Backend.post(Backend.session(), "/group/queryStepNumRank.htm", "groupId",
                circle.getGroupId()).getData();
        int liked = 0;
        for (int i = 0; i < rank.getJSONArray("rankList").size(); i++) {
            liked += rank.getJSONArray("rankList").getJSONObject(i).getIntValue("likeNum");
        }
        assertEquals(1, liked);
    }

    @Test
    public void onlyACircleQrCodeIsTaken() throws Exception {
        Backend.login();
        // a friend's card, text that is no card, and a circle number that does not exist
        String[][] codes = {
                {"{\"type\":\"1001\",\"groupNum\":\"600001\"}", "group_scan_qr_error"},
                {"跑步鞋", "group_scan_qr_error"},
                {"{\"type\":\"1002\",\"groupNum\":\"999999\"}", "group_not_found_qun"}};
        for (String[] code : codes) {
            QRCodeSocialCircleActivity scan = Robolectric.buildActivity(QRCodeSocialCircleActivity.class,
                    new Intent().putExtra(CaptureActivity.EXTRA_PICTURE, qrPicture(code[0]))).setup().get();
            int message = RuntimeEnvironment.getApplication().getResources().getIdentifier(code[1], "string",
                    RuntimeEnvironment.getApplication().getPackageName());
            waitToast(message);
            ShadowToast.reset();
            assertNull(shadowOf(scan).getNextStartedActivity());
            assertFalse(scan.isFinishing());
        }
    }
}
