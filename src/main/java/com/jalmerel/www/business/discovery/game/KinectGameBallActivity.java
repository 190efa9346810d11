/*
 * Hosts one selected game in a WebView and drives it from events reported by a connected device.
 * initData reads the KinectEntity passed as "game", prepares the loading image and the WebView,
 * then starts GameBallModel with that entity. The model answers through the IGameBallModel
 * callbacks, which dismiss any progress dialog and post messages to mHandler; the handler calls
 * JavaScript functions in the page or closes the activity. With a device connected, leaving takes
 * two steps: model.Back() is sent while a dialog is shown, and the activity finishes after
 * receiverReofCommandBack or when back is pressed on that dialog.
 */
package com.jalmerel.www.business.discovery.game;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.base.webview.Invoke;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.game.bean.KinectEntity;
import com.jalmerel.www.business.discovery.game.model.GameBallModel;
import com.jalmerel.www.business.discovery.game.model.IGameBallModel;
import com.jalmerel.www.business.discovery.game.view.TimerDialog;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class KinectGameBallActivity extends BaseActivity implements IGameBallModel,MainActivity.NeedUpgradeListener {

    private static final String TAG = KinectGameBallActivity.class.getSimpleName();
    private GameBallModel model;
    private WebView wb_game_ball;
    private KinectEntity entity;
    private ImageView iv_loading;
    private ProgressDialog mProgressDialog;
    private Invoke webInvoke;

    /**
     * Message codes for mHandler. Kick and shot events drive the page, while disconnect and
     * not-found both show an error toast and end the activity.
     */
    private static final int CODE_BALL_KICK = 1;
    private static final int CODE_BALL_SHOT = 2;
    private static final int CODE_DISCONNECT = 3;
    private static final int CODE_NOT_FOUND = 4;

    /**
     * Dialog kinds for showProgressDialog. Only DIALOG_BACK gets its own branch; any other value
     * uses the default dialog.
     */
    private static final int DIALOG_CONNECT = 1000;
    private static final int DIALOG_BACK = 1001;

    @Override
    public int getLayoutId() {
        return R.layout.activity_kinect_game_ball;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown, so the display does not time out during
        // play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.onRecycle();
    }

    @Override
    protected void onPublicRightClick() {
        super.onPublicRightClick();
    }

    @Override
    public void initView() {
        super.initView();
        wb_game_ball = (WebView) findViewById(R.id.wb_game_ball);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.kinect_game_ball_title);

        // getExtras() is read without a null check, so this activity must be started with the
        // "game" extra, as KinectGameActivity does.
        entity = (KinectEntity) getIntent().getExtras().getSerializable("game");
        // Uses the entity read just above and the views found in initView, so it must follow both.
        loadImageRedCat();

        setWebViewSettings();
        // The model receives this activity as its listener. Its callbacks later post JavaScript
        // calls into the page that setWebViewSettings has started loading.
        model = new GameBallModel(this, this);
        model.init(entity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. With a device connected, the model is asked to go back and
        // a non-cancelable dialog stays up until receiverReofCommandBack finishes the activity;
        // without a device, the activity just closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BLEHelper.INSTANCE.ifDeviceConnected()) {
                showProgressDialog(DIALOG_BACK);
                model.Back();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadImageRedCat() {
        // Only the "redcap" game shows a loading image, and its WebView stays invisible until
        // onPageFinished swaps the two. Other games hide the image at once. gameCode must be
        // non-null or this comparison throws.
        if (entity.gameCode.equals("redcap")) {
            wb_game_ball.setVisibility(View.INVISIBLE);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(entity.loadingImageUrl, iv_loading, new ImageUtils().getWholeOptions(R.drawable.kinect_game_loading, R.drawable.kinect_game_loading, 50));
            iv_loading.setTag(entity.loadingImageUrl);
        } else {
            iv_loading.setVisibility(View.GONE);
        }
    }


    private void setWebViewSettings() {
        WebSettings settings = wb_game_ball.getSettings();
        String phoneModel = Build.MODEL;
        if (BusinessConfig.PHONE_SOFTWARE_SET.contains(phoneModel)) {
            wb_game_ball.setBackgroundColor(Color.parseColor("#919191"));
            // Listed models render the game with a software layer
            wb_game_ball.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // JavaScript is needed because mHandler calls the page's jump and kickBall functions, and
        // the page calls back through the AndroidMethod bridge.
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
        // App cache files go in the app's private "cache" directory.
        String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCacheDir);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        wb_game_ball.setWebChromeClient(new WebChromeClient() {
        });

        // The same Invoke object is registered here for the first page. MyWebViewClient
        // re-registers it whenever navigation stays on the game's origin.
        webInvoke = new Invoke(wb_game_ball, mActivity);
        wb_game_ball.addJavascriptInterface(webInvoke, "AndroidMethod");

        wb_game_ball.setWebViewClient(new MyWebViewClient());
        wb_game_ball.loadUrl(entity.gameUrl);

        // A click reported by the page leaves the game the same way the back key does.
        // model.Back() is sent even with no device connected, and in that case no dialog is shown.
        webInvoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BLEHelper.INSTANCE.ifDeviceConnected()) {
                    showProgressDialog(DIALOG_BACK);
                }
                model.Back();
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The AndroidMethod bridge is kept only for pages whose host and scheme match gameUrl.
            // Any other page has it removed before loading.
            if (isGameOrigin(url)) {
                view.addJavascriptInterface(webInvoke, "AndroidMethod");
            } else {
                view.removeJavascriptInterface("AndroidMethod");
            }
            // Loading the URL here and returning true keeps all navigation inside this WebView,
            // after the bridge decision above.
            view.loadUrl(url);
            return true;
        }

        /**
         * Compares host and scheme case-insensitively and ignores port and path. For example, a
         * target with the same host but a different scheme returns false, and a URL with no host
         * never matches.
         */
        private boolean isGameOrigin(String url) {
            if (url == null || entity == null || entity.gameUrl == null) {
                return false;
            }
            Uri game = Uri.parse(entity.gameUrl);
            Uri target = Uri.parse(url);
            String gameHost = game.getHost();
            String gameScheme = game.getScheme();
            return gameHost != null && gameScheme != null
                    && gameHost.equalsIgnoreCase(target.getHost())
                    && gameScheme.equalsIgnoreCase(target.getScheme());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, so after the first load the loading image is gone and
            // the WebView is visible for every game.
            iv_loading.setVisibility(View.GONE);
            wb_game_ball.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity is destroyed are dropped, so the WebView is
            // not touched.
            if (isDestroyed()) return false;

            // The "redcap" game answers a kick with jump(); every other game gets kickBall() with
            // no arguments.
            if (msg.what == CODE_BALL_KICK) {
                if (entity.gameCode.equals("redcap")) {
                    wb_game_ball.loadUrl("javascript:jump()");
                } else {
                    wb_game_ball.loadUrl("javascript:kickBall()");
                }

            } else if (msg.what == CODE_BALL_SHOT) {
                // The payload must hold at least three comma-separated values whose second and
                // third parts are numeric, or parsing throws. The first value passes through as
                // text, the second is negated and the third is reparsed. For example, "1,2.5,3"
                // becomes "1,-2.5,3.0", giving kickBall(1,-2.5,3.0).
                String xyz = (String) msg.obj;
                String[] arrays = xyz.split(",");
                float y = Float.parseFloat(arrays[1]);
                float z = Float.parseFloat(arrays[2]);
                String location = arrays[0] + "," + String.valueOf((0 - y)) + "," + String.valueOf(z);
                DebugLog.e("shot --> " + xyz);
                DebugLog.e("after --> " + location);
                wb_game_ball.loadUrl("javascript:kickBall("+ location +")");
            } else if (msg.what == CODE_DISCONNECT) {
                mToast.showToast(R.string.kinect_game_ball_error);
                finish();
            }
            else if (msg.what == CODE_NOT_FOUND){
                mToast.showToast(R.string.kinect_game_ball_error);
                finish();
            }
            // Returning false lets Handler.handleMessage run afterwards, and that base method does
            // nothing here.
            return false;
        }
    });

    private void showProgressDialog(int type) {
        if (type == DIALOG_BACK) {
            // The back dialog cannot be cancelled, yet pressing back on either dialog still
            // finishes the activity through these overrides.
            mProgressDialog = new TimerDialog(this, getString(R.string.kinect_game_ball_close_reof)) {
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    finish();
                }
            };
            mProgressDialog.setCancelable(false);
        } else {
            mProgressDialog = new TimerDialog(this) {
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                    finish();
                }
            };
        }
        // Touches outside never close either dialog.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void disProgressDialog() {
        // The reference is cleared only after a showing dialog is dismissed, so repeated calls
        // from several callbacks have no further effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void connectingDevice() {
        showProgressDialog(DIALOG_CONNECT);
    }

    @Override
    public void connectDeviceSuccess() {
        disProgressDialog();
        // The command is sent 500 ms after the connection succeeds, posted through mHandler so it
        // runs on the thread that created the activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                model.sendCommand();
            }
        }, 500);
    }

    @Override
    public void getKickBallCommand() {
        disProgressDialog();
        // Each device callback dismisses the dialog first, then routes WebView work through
        // mHandler, because WebView methods must be called on the thread that owns the view.
        mHandler.sendEmptyMessage(CODE_BALL_KICK);
    }

    @Override
    public void getShotBallCommand(String xyz) {
        disProgressDialog();
        Message msg = new Message();
        msg.what = CODE_BALL_SHOT;
        msg.obj = xyz;
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiverReofCommandBack() {
        disProgressDialog();
        // The model has confirmed the back command, so the activity closes 500 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void disConnectDevice() {
        disProgressDialog();
        mHandler.sendEmptyMessage(CODE_DISCONNECT);
    }

    @Override
    public void onNoDeviceFound() {
        disProgressDialog();
        mHandler.sendEmptyMessage(CODE_NOT_FOUND);
    }

    @Override
    public boolean upgrade() {
        // Sets the model's firmware-update flag and returns true unconditionally.
        model.setIsUpdateFirmware(true);
        return true;
    }

    @Override
    protected void showUpdateDeviceVersionDialog() {
        // The flag is set before the base class shows its update dialog.
        upgrade();
        super.showUpdateDeviceVersionDialog();
    }

    private void showConnectDialog(int titleId) {
        // Shows an alert with cancel and retry buttons. Retry asks the model to connect again,
        // then closes the alert.
        showAlertDialog(titleId, R.string.kinect_game_ball_connect_failed, R.string.add_device_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, R.string.add_device_dialog_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.connectDevice();
                dismissAlertDialog();
            }
        }, false);
    }
}
