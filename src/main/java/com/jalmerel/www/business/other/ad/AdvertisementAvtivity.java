/*
 * Shows a full-screen ad from a previously downloaded image and closes itself after a countdown.
 * init reads the stored duration, and initData shows the image and starts a one-second Timer. The
 * Timer's task posts the remaining count to the Handler for display and finishes the activity once
 * the count drops below zero. Tapping the countdown closes the screen early; tapping the image
 * opens the stored link in a web view, but only when both a link and a session id are stored, and
 * then closes.
 */
package com.jalmerel.www.business.other.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.webview.AdvertiseWebViewActivity;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能:广告页
 */
public class AdvertisementAvtivity extends BaseActivity {


    private Timer timer; // 定义Timer对象
    private ImageView iv_background;// 背景图片
    private TextView tv_time;// 跳过
    /**
     * Replaced in init, then read and decremented on the Timer thread.
     */
    private int timeCout = 3;

    /**
     * The timer task runs on a background thread. The countdown text is changed here instead, on
     * the thread that created this Handler, from the count the task sent (arg1), since the task
     * has lowered its own count by then. Nothing is shown once the count reaches 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 > 0) {
                tv_time.setText(msg.arg1 + "s 跳过");
            }
        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_advertisement_n;
    }

    @Override
    public void init() {
        super.init();
        // Falls back to 3 when no duration has been stored yet.
        int seconds = SPUtils.getValue(BusinessApp.getAppContext(), "AdvertisementShowSeconds", 3);
        timeCout = seconds;
    }

    @Override
    public void initView() {
        super.initView();
        iv_background = (ImageView) findViewById(R.id.iv_advertisement_img);
        tv_time = (TextView) findViewById(R.id.tv_countdown);
        // 隐藏导航栏
        iv_background.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        iv_background.setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        showAdvertisementImage();
        startTime();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (R.id.tv_countdown == id) {// 点击进入主界面
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            finish();
        } else if (R.id.iv_advertisement_img == id) {// 点击图片，根据后台返回的URL加载相应页面

            String jmpUrl = SPUtils.getValue(BusinessApp.getAppContext(), "AdvertisementImageLink", "");
            String appSessionId = SPUtils.getValue(BusinessApp.getAppContext(), "login_appSessionId", "");
            // Without both a link and a session id the tap is ignored and the countdown keeps
            // running.
            if (TextUtils.isEmpty(jmpUrl)) return;
            if (TextUtils.isEmpty(appSessionId)) return;
            Intent intent = new Intent(mActivity, AdvertiseWebViewActivity.class);
            intent.putExtra("color", "#ffffff");
            intent.putExtra("url", jmpUrl);
            startActivity(intent);

            // Cancelling here stops further ticks from running after this activity has finished.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            finish();
        }
    }

    @Override
    protected void showUpdateDeviceVersionDialog() {
        // 屏蔽 更新内部设备 弹出框
    }

    private void startTime() {
        // The local reference lets the task cancel its own Timer even after a click has set the
        // field to null.
        final Timer countdownTimer = new Timer();
        timer = countdownTimer;
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshTimeUI();
                // With 3 seconds, the ticks at 1s, 2s and 3s post 3, 2 and 1. At 4s the task posts
                // 0, which is not shown, the count becomes -1 and the activity finishes, so a
                // 3-second setting closes after about four seconds.
                timeCout--;
                if (timeCout < 0) {
                    countdownTimer.cancel();
                    timer = null;
                    finish();
                }
            }

        }, 1000, 1000); // 等待n毫秒后按照指定频率循环执行某个任务

    }

    private void refreshTimeUI() {
        // Sends the current count as arg1 before the task decrements it.
        handler.obtainMessage(0, timeCout, 0).sendToTarget();
    }

    /**
     * 显示广告图片
     */
    private void showAdvertisementImage() {
        String AdvertisementImagePath = SPUtils.getValue(BusinessApp.getAppContext(), "AdvertisementImagePath", "");
        if (!MyTextUtils.isEmpty(AdvertisementImagePath)) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;
            // decodeFile returns null for a missing or unreadable file, which leaves the view
            // blank; an empty stored path leaves the layout's own image in place.
            Bitmap bitmap = BitmapFactory.decodeFile(AdvertisementImagePath,
                    opt);
            iv_background.setImageBitmap(bitmap);
        }
    }

}
