/*
 * Stand-in for the zxing QR capture screen (com.zxing.android.CaptureActivity), which can't be had
 * here. The camera is a device, so the stand-in looks at a picture instead: the file whose path the
 * starting Intent's extra "capture.picture" gives, or else the system property capture.picture. Once
 * the screen is showing (onResume) it decodes the picture with the served zxing core on a background
 * thread and hands the code to handleDecode on the main thread, as the real screen does with a
 * camera frame; the app's scan screens extend this one and act on the text there. A picture with no
 * readable code shows the failure box (rl_errorDialog, whose tv_back closes the screen); with no
 * picture the screen waits, as a camera that sees no code.
 */
package com.zxing.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalmerel.www.business.R;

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
                Bitmap decoded = null;
                // read as a plain stream: decodeFile's file-descriptor path fails under
                // Robolectric's native graphics on Java 17 (java.io is not opened to it)
                try (java.io.InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(path))) {
                    decoded = BitmapFactory.decodeStream(in);
                } catch (java.io.IOException e) {
                    // no picture
                }
                final Bitmap bitmap = decoded;
                Result read = null;
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    try {
                        read = new MultiFormatReader().decode(new BinaryBitmap(
                                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                    } catch (NotFoundException e) {
                        // no code in the picture
                    }
                }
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
