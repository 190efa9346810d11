/*
 * Stand-in for the zxing QR capture screen (com.zxing.android.CaptureActivity), which can't be had
 * here. The camera is a device, so the stand-in looks at a picture instead: the file whose path the
 * starting Intent's extra "capture.picture" gives, or else the system property capture.picture. Once
 * the screen is showing (onResume) it decodes the picture with the served zxing core on a background
 * thread and hands the code to handleDecode on the main thread, as the real screen does with a
 * camera frame (the file is read with the JDK's ImageIO, as the stand-in runs on the JVM under
 * Robolectric); the app's scan screens extend this one and act on the text there. A picture with no
 * readable code shows the failure box (rl_errorDialog, whose tv_back closes the screen); with no
 * picture the screen waits, as a camera that sees no code.
 */
package com.zxing.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalmerel.www.business.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {

    /** The picture in front of the "camera": an Intent extra, or a system property, of this name. */
    public static final String EXTRA_PICTURE = "capture.picture";

    private String picture;
    private boolean scanned;
    private View errorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
        initView();
    }

    public int getLayoutId() {
        return R.layout.activity_capture_n;
    }

    /** Finds the picture the "camera" sees. */
    public void init() {
        picture = getIntent().getStringExtra(EXTRA_PICTURE);
        if (picture == null) {
            picture = System.getProperty(EXTRA_PICTURE);
        }
    }

    public void initView() {
        errorDialog = findViewById(R.id.rl_errorDialog);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!scanned && picture != null) {
            scanned = true;
            scan(picture);
        }
    }

    /** A code was read from the picture; a scan screen acts on its text. */
    public void handleDecode(Result result, Bitmap barcode) {
    }

    private void scan(final String path) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The picture is read with the JDK's ImageIO: the stand-in runs on the JVM under
                // Robolectric, whose BitmapFactory gives no pixels in its legacy graphics mode.
                Bitmap picture = null;
                Result read = null;
                try {
                    BufferedImage image = ImageIO.read(new File(path));
                    if (image != null) {
                        int width = image.getWidth();
                        int height = image.getHeight();
                        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
                        picture = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                        read = new MultiFormatReader().decode(new BinaryBitmap(
                                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                    }
                } catch (IOException | NotFoundException e) {
                    // no picture, or no code in it
                }
                final Bitmap bitmap = picture;
                final Result result = read;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (result != null) {
                            handleDecode(result, bitmap);
                        } else {
                            errorDialog.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, "capture-stand-in");
        thread.setDaemon(true);
        thread.start();
    }
}
