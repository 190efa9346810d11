/*
 * Checks two rules of joining circles: a repeated join request from the circle data screen, and
 * which QR codes the scanner accepts. The join test builds SocialCircleDataActivity for a
 * non-member and clicks its action button on two separate screens. The QR test renders text into a
 * PNG with zxing and hands its path to the scanner screen as if it had been captured. Each such
 * code must give an error toast, start no screen and leave the scanner open.
 */
package com.jalmerel.www.business.discovery.socialCircle;

import android.content.Intent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.Host;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.Backend;
import com.jalmerel.www.business.discovery.socialCircle.data.SocialCircleDataActivity;
import com.jalmerel.www.business.discovery.socialCircle.search.QRCodeSocialCircleActivity;
import com.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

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

    /** A picture of a QR code holding text, for the capture screen. */
    private static String qrPicture(String text) throws Exception {
        // Encodes the text into a 200x200 matrix, matching the image size below so that each pixel
        // maps to one matrix cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set cells become black (0) and all others white (0xffffff), giving the two-tone
                // image the decoder reads.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // A temp file gives each call its own path.
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    @Test
    public void aSecondJoinRequestIsAnswered303AndShownAsWaiting() throws Exception {
        Backend.login();
        GroupEntity circle = Backend.createCircle(Backend.session(), "申请跑团");
        Backend.login();
        // With IS_IN_GROUP false, the screen treats the user as an outsider: the members panel is
        // hidden and the action button asks to join.
        Intent intent = new Intent().putExtra("groupEntity", circle).putExtra(SocialCircleDataActivity.IS_IN_GROUP, false);

        SocialCircleDataActivity first = Robolectric.buildActivity(SocialCircleDataActivity.class, intent).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.rl_members).getVisibility());
        first.findViewById(R.id.btn_action).performClick();
        Backend.waitToast(R.string.group_data_apply_success);
        // After a successful request, the screen closes itself.
        assertTrue(first.isFinishing());

        SocialCircleDataActivity again = Robolectric.buildActivity(SocialCircleDataActivity.class, intent).setup().get();
        // This is the same user's second request. The server refuses it, and the screen shows the
        // waiting toast instead of closing.
        again.findViewById(R.id.btn_action).performClick();
        Backend.waitToast(R.string.group_please_waiting);
        assertFalse(again.isFinishing());
    }

    @Test
    public void onlyACircleQrCodeIsTaken() throws Exception {
        Backend.login();
        // a friend's card, text that is no card, and a circle number that does not exist
        String[] codes = {"{\"type\":\"1001\",\"groupNum\":\"600001\"}", "跑步鞋",
                "{\"type\":\"1002\",\"groupNum\":\"999999\"}"};
        // messages[i] is the toast expected for codes[i]. The first two codes are not circle cards
        // and give the scan error. The third is a circle card whose number the server does not
        // know.
        int[] messages = {R.string.group_scan_qr_error, R.string.group_scan_qr_error, R.string.group_not_found_qun};
        for (int i = 0; i < codes.length; i++) {
            QRCodeSocialCircleActivity scan = Robolectric.buildActivity(QRCodeSocialCircleActivity.class,
                    new Intent().putExtra(CaptureActivity.EXTRA_PICTURE, qrPicture(codes[i]))).setup().get();
            Backend.waitToast(messages[i]);
            // Clears recorded toasts, so the next code's toast is awaited on its own and cannot be
            // matched by this one.
            ShadowToast.reset();
            // No screen may start, and the scanner stays open for another try.
            assertNull(shadowOf(scan).getNextStartedActivity());
            assertFalse(scan.isFinishing());
        }
    }
}
