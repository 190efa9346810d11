/*
 * Runs the GPS running screen by binding a player service for voice prompts and a running service
 * for location tracking, then talking to both through Messenger messages. When the running service
 * connects, the screen registers its own Messenger and asks it to start location. Replies update
 * the map and pace fragments, the stats text, a five-bar accuracy indicator and the stop, save and
 * delete flow. A one-second connect timer animates a waiting image until a location with usable
 * accuracy arrives. One second later a circle animation, a three-two-one-go countdown and a second
 * circle animation play, and then location is requested again and the start prompt plays.
 */
package com.jalmerel.www.business.gps.run;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.base.ActivityManager;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.record.detail.GPSRecordDetailActivity;
import com.jalmerel.www.business.gps.run.model.PaceArrayEntity;
import com.jalmerel.www.dialog.GpsShoeConnectTimeoutDialog;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.service.GPSRunningService;
import com.jalmerel.www.service.PlayerService;
import com.jalmerel.www.service.RunningService;
import com.jalmerel.www.tool.dialog.MessageDialogNew;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.jalmerel.www.widget.BackgroundDrawCircleView;
import com.jalmerel.www.widget.PicFromUpToDownSurfaceView;
import com.jalmerel.www.widget.ScrollButtonView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GPSRunActivity extends BaseActivity {
    /*--------------常量---------------*/
    private static final int CONNECT_TIME_OUT = 60; //连接超时时间
    /**
     * showStopRunningDailog compares the last reported total distance with this value. Below 50
     * the stop dialog can only discard the run; at 50 or more it asks for a plain confirmation.
     */
    private static final float minDis = 50f; //最小运动距离
    /**
     * A 118 location reply counts as usable when its radius is nonzero and strictly below this
     * value. For example, 49.9 passes and 50 does not.
     */
    private static final float MAX_ACCURY = 50f;//可使用gps的精度值

    /*--------------变量---------------*/
    private Bitmap bitmap;
    /**
     * Incremented on the timer thread and read on the UI thread by animate to choose a frame;
     * startConnectTimer and stopConnectTimer both reset it to 0.
     */
    private long connectSeconds; //连接时长
    private Timer connectTimer; //连接计时器
    /**
     * Once true, refreshConnectingView stops finishing the connection step. Only startConnectTimer
     * sets it back to false, either from the retry button or from onStart.
     */
    private boolean isConnectTimeout; //连接是否超时
    /**
     * Set to true only in the 118 branch when the radius is usable; nothing in this class sets it
     * back to false.
     */
    private boolean isGPSAccuryOK;//GPS精度是否符合运动要求
    /**
     * Acts as a latch, so the success image, timer stop and delayed start animation in
     * refreshConnectingView run only once.
     */
    private boolean isAllConnected; //是否所有设备都连接好了
    /**
     * Set in onDestroy; the pending save retry checks it so it stops calling saveGPSData2 after
     * the screen is gone.
     */
    private boolean destroyed; //界面是否已销毁
    /**
     * Last total distance received in a 102 message, in the same units the service reports. The
     * stop dialog reads it to choose its wording and actions.
     */
    float distance;

    /*--------------控件---------------*/
    private RelativeLayout rl_shartshoes_disconnect; //左上角显示正在连接GPS控件
    private LinearLayout ll_back_c; //退出

    private ImageView iv_connect_img;
    private TextView tv_gps_tips;
    private ImageView iv_gps_a;
    private ImageView iv_gps_b;
    private ImageView iv_gps_c;
    private ImageView iv_gps_d;
    private ImageView iv_gps_e;

    /**
     * Full-screen overlay whose two animations come before and after the countdown; its finish
     * callbacks drive the start sequence.
     */
    private BackgroundDrawCircleView backgroundDrawCircleView; //背景圆圈

    private ScrollButtonView scrollButton;

    private LinearLayout ll_gps_sign;
    private TextView tv_distance;
    private TextView tv_hint_target_text;
    private TextView tv_km_text;
    private TextView tv_speed;
    private TextView tv_speed_text;
    private TextView tv_time;
    private TextView tv_pace;
    private LinearLayout ll_switch_main_new;
    private RelativeLayout rl_location;

    private ImageView iv_gps_location;
    private View view_gps_location;
    private RelativeLayout rl_shoes;
    private ImageView iv_smart_shoes;
    private View view_smart_shoes;
    private RelativeLayout rl_peisu;
    private ImageView iv_peisu;
    private View view_peisu;

    private TextView tv_notsave;
    private LinearLayout ll_back;
    private RelativeLayout rl_button_bottom;


    /**
     * Countdown surface that shows the three, two, one and go images in turn and reports back when
     * it is done.
     */
    private PicFromUpToDownSurfaceView picFromUpToDownSurfaceView;

    /*--------------选择卡---------------*/
    private GPSMapFragment mapOfRunning; //地图
    private GPSShoeFragment smartShoesOfRunning; //智能球鞋
    private GPSPaceFragment paceOfRunning; //配速
    /**
     * Backs the pager adapter: index 0 holds the map fragment and index 1 the pace fragment.
     */
    private List<Fragment> fragmentArray = new ArrayList<>();
    /**
     * Static, so onDestroy clears it only while it still refers to this instance's pager, leaving
     * a newer instance's pager untouched.
     */
    public static ViewPager viewPager;

    private GPSRunningService.SimpleBinder sBinder; //绑定服务中的对象
    private ServiceConnection sc;
    boolean mIsBound;//音乐service绑定标志
    /**
     * Set and cleared by mConnection; every voice-prompt method does nothing while it is null.
     */
    Messenger mService = null; //音乐Manager
    /**
     * Set and cleared by mRunningConnection. Each request method drops its message while this is
     * null, except saveGPSData2, which retries.
     */
    Messenger mRunningService = null; //运动Manager
    /*--------------需要在绑定服务前初始化---------------*/
    final Messenger mRunningMessenger = new Messenger(new
            IncomingRunningHandler()); //运动Service与当前Activity的信使


    /**
     * 运动回调类
     */
    class IncomingRunningHandler extends Handler {
        /**
         * The handler is created during field initialisation on the main thread, so the running
         * service's replies arrive on the UI thread and can change views directly.
         */
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            DebugLog.i("IncomingRunningHandler  what = " + msg.what + " bundle = " + bundle.toString());
            switch (msg.what) {
                // 获取当前位置
                case 102:
                    // Rebuilds an AMapLocation from the bundle fields and hands it, together with
                    // the service's total distance, to the map fragment.
                    if (bundle != null) {
                        double lat = bundle.getDouble("lat");
                        double lon = bundle.getDouble("lon");
                        float radius = bundle.getFloat("radius");
                        int locType = bundle.getInt("locType");

                        // The location is built with an empty provider string, and only the four
                        // values from the bundle are set on it.
                        AMapLocation bdLocation = new AMapLocation("");
                        bdLocation.setLatitude(lat);
                        bdLocation.setLongitude(lon);
                        bdLocation.setAccuracy(radius);
                        bdLocation.setLocationType(locType);

                        // 更新运动距离
                        distance = bundle.getFloat("distance");
                        onReceiveLocation(bdLocation, distance);
                    }
                    break;
                //更新UI
                case 103:
                    if (bundle != null) {
                        // The service sends preformatted strings, so this branch only copies them
                        // into the stat views without doing any calculation.
                        tv_pace.setText(bundle.getString("paceStr"));
                        tv_time.setText(bundle.getString("timeStr"));
                        tv_distance.setText(bundle.getString("distanceStr"));
                        tv_hint_target_text.setText(bundle.getString("distanceDescStr"));
                        // The unit label is only ever hidden here, so a later bundle that carries
                        // a unit will not show it again.
                        if (TextUtils.isEmpty(bundle.getString("distanceUnitStr"))) {
                            tv_km_text.setVisibility(View.GONE);
                        }

                        tv_speed.setText(bundle.getString("speedStr"));
                        tv_speed_text.setText(bundle.getString("speedDescStr"));

                        // If the bundle has no accuracy key, getFloat returns 0, which falls in
                        // the lowest band and lights all five bars.
                        showGPSStatus(bundle.getFloat("accuracy"));
                    }
                    break;
                //刷新配速
                case 106:
                    if (bundle != null) {
                        String paceArrStr = bundle.getString("paceArrStr");
                        // fastjson turns the JSON array string into pace entries, and the pace
                        // fragment is told to refresh with them.
                        List<PaceArrayEntity> paceArrayEntities = JSON.parseArray(paceArrStr, PaceArrayEntity.class);
                        paceOfRunning.setPace(paceArrayEntities, true);
                    }
                    break;
                //语音播报
                case 107:
                    // Only non-empty text is forwarded; playSound also checks the saved sound
                    // setting before it sends anything.
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("soundStr"))) {
                        playSound(bundle.getString("soundStr"));
                    }
                    break;
                //运动已停止，显示停止运动后的界面
                case 108:
                    // The stop layout is shown first; the data-exception dialog, if needed, is
                    // then shown on top of it.
                    updateStopRunUI();
                    if (bundle != null) {
                        int isException = bundle.getInt("isException");
                        // getInt returns 0 for a missing key, so a bundle without isException also
                        // shows the exception dialog.
                        if (isException == 0) { //数据异常
                            showExceptionDataDailog();
                        }
                    }
                    break;
                // 运动数据保存失败
                case 111:
                    // The loading dialog from saveGPSData2 is closed here and in the 110 branch.
                    // An errCode of 100 shows only a toast; any other code, or a missing bundle,
                    // shows the retry dialog.
                    dismissLoadDialog();
                    if (bundle != null) {
                        int errCode = bundle.getInt("errCode");
                        if (errCode == 100) {
                            ToastUtils.show(mActivity.getApplicationContext(), "数据异常", R.drawable
                                    .gps_running_upload_fail);
                        } else if (errCode == 101) {
                            showFailureUploadDailog();
                        } else {
                            showFailureUploadDailog();
                        }
                    } else {
                        showFailureUploadDailog();
                    }
                    break;
                //运动数据保存成功
                case 110:
                    // On success, a bundle with startTime opens the record detail screen; without
                    // a bundle the screen simply finishes.
                    dismissLoadDialog();
                    ToastUtils.show(mActivity, "上传成功", R.drawable.gps_running_upload_succ);
                    if (bundle != null) {
                        String startTime = bundle.getString("startTime");
                        jumpToGPSDetail(startTime);
                    } else {
                        finish();
                    }
                    break;
                // 118 carries the current location while the screen waits for GPS. The map always
                // shows it, but only a usable radius ends the waiting step.
                case 118:
                    if (bundle != null) {
                        double lat = bundle.getDouble("lat");
                        double lon = bundle.getDouble("lon");
                        float radius = bundle.getFloat("radius");
                        int locType = bundle.getInt("locType");


                        AMapLocation bdLocation = new AMapLocation("");
                        bdLocation.setLatitude(lat);
                        bdLocation.setLongitude(lon);
                        bdLocation.setAccuracy(radius);
                        bdLocation.setLocationType(locType);

                        onReceiveCurrentLocation(bdLocation);
                        // For example, a radius of 30 sets the flag and finishes connecting, a
                        // radius of 80 keeps the screen waiting, and a radius of 0 is treated as
                        // no reading.
                        if (radius < GPSRunActivity.MAX_ACCURY && radius != 0) {//精度可用
                            isGPSAccuryOK = true;

                            refreshConnectingView();
                        }
                        // A zero radius is skipped so that a missing reading does not light every
                        // bar.
                        if (radius != 0) {
                            showGPSStatus(radius);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_run_n;
    }

    @Override
    public void init() {
        super.init();
        //绑定服务
        Intent bindIntent = new Intent(GPSRunActivity.this, PlayerService.class);
        bindService(bindIntent, mConnection, BIND_AUTO_CREATE);
        bindService(new Intent(GPSRunActivity.this, RunningService.class), mRunningConnection,
                BIND_AUTO_CREATE);

        // If init has already started the timer, onStart finds connectTimer set and leaves that
        // countdown running.
        startConnectTimer();//开始连接计时
    }

    @Override
    public void initView() {
        super.initView();

        backgroundDrawCircleView = (BackgroundDrawCircleView) findViewById(R
                .id.backgroundDrawCircleView);
        rl_shartshoes_disconnect = (RelativeLayout) findViewById(R.id.rl_shartshoes_disconnect);
        ll_back_c = (LinearLayout) findViewById(R.id.ll_back_c);

        // The bitmap matches the full display size so the circle overlay covers the whole window.
        WindowManager wm = getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        backgroundDrawCircleView.setBackGroundBitmap(bitmap);
        backgroundDrawCircleView.setVisibility(View.VISIBLE);
        // An empty click listener makes the overlay consume taps, so views underneath do not react
        // while it is showing.
        backgroundDrawCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The start sequence is split: the first animation ends by starting the countdown, and the
        // second ends by removing the overlay, requesting location and playing the start prompt.
        backgroundDrawCircleView.setOnAnimeFinishedListener(new BackgroundDrawCircleView
                .OnAnimeFinishedListener() {
            @Override
            public void onAcime1Finished() {
                // View changes are posted with runOnUiThread so they run on the UI thread
                // whichever thread fires the callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picFromUpToDownSurfaceView.setVisibility(View.VISIBLE);
                        picFromUpToDownSurfaceView.startAnime();
                    }
                });

            }

            @Override
            public void onAcime2Finished() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        backgroundDrawCircleView.setVisibility(View.GONE);
                        startLocation();
                    }
                });

                // Runs outside the posted runnable; it only sends a Messenger message and touches
                // no views.
                playSoundStart();//语音提示开始了

            }
        });
        picFromUpToDownSurfaceView = (PicFromUpToDownSurfaceView) findViewById(R.id
                .picFromUpToDownSurfaceView);
        // Putting the surface above the window with a translucent format lets the countdown images
        // draw over the layout with clear pixels around them.
        picFromUpToDownSurfaceView.setZOrderOnTop(true);// 设置画布  背景透明
        picFromUpToDownSurfaceView.getHolder()
                .setFormat(PixelFormat.TRANSLUCENT);
        // The countdown images are listed in display order: three, two, one, then go.
        List<Integer> resourcesIDList = new ArrayList<Integer>();
        resourcesIDList.add(R.drawable.gps_run_number_three);
        resourcesIDList.add(R.drawable.gps_run_number_two);
        resourcesIDList.add(R.drawable.gps_run_number_one);
        resourcesIDList.add(R.drawable.gps_run_number_go);
        picFromUpToDownSurfaceView.setResourcesIDList(resourcesIDList);



        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_notsave = (TextView) findViewById(R.id.tv_notsave);
        ll_gps_sign = (LinearLayout) findViewById(R.id.ll_gps_sign);
        iv_connect_img = (ImageView) findViewById(R.id.iv_shartshoes_connect_img);
        tv_gps_tips = (TextView) findViewById(R.id.tv_shartshoes_gps_tips);
        iv_gps_a = (ImageView) findViewById(R.id.iv_gps_a);
        iv_gps_b = (ImageView) findViewById(R.id.iv_gps_b);
        iv_gps_c = (ImageView) findViewById(R.id.iv_gps_c);
        iv_gps_d = (ImageView) findViewById(R.id.iv_gps_d);
        iv_gps_e = (ImageView) findViewById(R.id.iv_gps_e);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_hint_target_text = (TextView) findViewById(R.id.tv_hint_target_text);
        tv_km_text = (TextView) findViewById(R.id.tv_km_text);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_speed_text = (TextView) findViewById(R.id.tv_speed_text);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        ll_switch_main_new = (LinearLayout) findViewById(R.id.ll_switch_main_new);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        iv_gps_location = (ImageView) findViewById(R.id.iv_gps_location);
        view_gps_location = findViewById(R.id.view_gps_location);
        rl_shoes = (RelativeLayout) findViewById(R.id.rl_shoes);
        // The shoes tab starts hidden, and no code in this class shows it again.
        rl_shoes.setVisibility(View.GONE);
        iv_smart_shoes = (ImageView) findViewById(R.id.iv_smart_shoes);
        view_smart_shoes = findViewById(R.id.view_smart_shoes);
        rl_peisu = (RelativeLayout) findViewById(R.id.rl_peisu);
        iv_peisu = (ImageView) findViewById(R.id.iv_peisu);
        view_peisu = findViewById(R.id.view_peisu);
        //添加切换卡
        mapOfRunning = new GPSMapFragment();
        fragmentArray.add(mapOfRunning);
        // Created and set up, but never added to fragmentArray, so the pager does not show it.
        smartShoesOfRunning = new GPSShoeFragment();
        smartShoesOfRunning.isGpsRunning(true);
        paceOfRunning = new GPSPaceFragment();
        fragmentArray.add(paceOfRunning);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Page count and content come straight from fragmentArray, so adding or removing entries
        // changes the tabs.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentArray.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentArray.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // A swipe updates the tab icons through changeData. Because changeData calls
            // setCurrentItem only when the index differs, it does not move the pager again here.
            @Override
            public void onPageSelected(int position) {
                changeData(position);
            }
        });


        scrollButton = (ScrollButtonView) findViewById(R.id.scrollButton);
        scrollButton.setVisibility(View.VISIBLE);
        // Each of the three button images is given two dimension resources; what the view does
        // with those sizes is up to ScrollButtonView.
        scrollButton.setAllButtonBitmap(R.drawable.gps_running_button_scroll,
                getResources().getDimension(R.dimen.text_small_s),
                getResources().getDimension(R.dimen.text_large_s));
        scrollButton.setLeftButtonBitmap(R.drawable.gps_running_button_stop,
                getResources().getDimension(R.dimen.dimen_17_dip),
                getResources().getDimension(R.dimen.dimen_17_dip));
        scrollButton.setRightButtonBitmap(R.drawable.gps_running_button_continue,
                getResources().getDimension(R.dimen.text_small_s),
                getResources().getDimension(R.dimen.text_size));

        scrollButton.setOnTouchEventScrollButtonListener(new ScrollButtonView
                .OnTouchEventScrollButtonListener() {

            @Override
            public void onRightButtonClick() {
                playSoundResume();
                resumeLocation();
            }

            @Override
            public void onLeftButtonClick() {
                playSoundStop();
                showStopRunningDailog();
            }

            @Override
            public void onAllButtonScrollSucc() {
                playSoundPause();
                pauseLocation();
            }
        });

        rl_button_bottom = (RelativeLayout) findViewById(R.id.rl_button_bottom);
    }


    @Override
    public void initEvent() {
        super.initEvent();
        rl_shartshoes_disconnect.setOnClickListener(this);
        ll_back_c.setOnClickListener(this);
        // When the countdown ends, the surface is hidden and the second circle animation starts;
        // that animation's finish callback then requests location.
        picFromUpToDownSurfaceView.setOnAnimeFinishedListener(new PicFromUpToDownSurfaceView
                .OnAnimeFinishedListener() {
            @Override
            public void onAcimeFinished() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picFromUpToDownSurfaceView.setVisibility(View.GONE);
                        backgroundDrawCircleView.startAnime2();
                    }
                });
            }

            @Override
            public void onSurfaceViewCreated() {
            }
        });

        ll_back.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_shoes.setOnClickListener(this);
        rl_peisu.setOnClickListener(this);
        rl_button_bottom.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The connecting panel is visible from the start and is hidden only by the delayed
        // runnable in refreshConnectingView.
        super.initData();
        rl_shartshoes_disconnect.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer is restarted only while the screen still waits for a fix, has not timed out,
        // and has no timer already running.
        if (!isAllConnected && !isConnectTimeout && connectTimer == null) {
            startConnectTimer();
        }
        // Lets a usable fix that arrived while the screen was stopped finish the connection step
        // now that the screen is visible again.
        refreshConnectingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart restarts this countdown while the screen is still waiting for a fix.
        stopConnectTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so a pending save retry, which checks this flag on the UI thread, stops
        // rescheduling itself.
        destroyed = true;
        if (viewPager != null && viewPager == findViewById(R.id.viewPager)) {
            viewPager = null;
        }
        if (sBinder != null) {
            unbindService(sc);
        }

        // 停止获取所有位置信息
        try {
            // Sends message 98 with this screen's Messenger as replyTo, the same message the
            // disconnect callback sends. A RemoteException is ignored because the screen is
            // closing anyway.
            if (mRunningService != null) {
                Message msg = Message.obtain(null, 98);
                msg.replyTo = mRunningMessenger;
                mRunningService.send(msg);
            }
        } catch (RemoteException e) {
        }

        // Both services are unbound without any check, because init binds them every time.
        unbindService(mConnection);
        unbindService(mRunningConnection);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // ll_back_c closes the screen during the connect step without sending anything to the
        // running service.
        if (v.getId() == R.id.ll_back_c) {
            finish();
        } else if (R.id.rl_location == id) {
            changeData(0);
        } else if (R.id.rl_shoes == id) {
            changeData(1);
        } else if (R.id.rl_peisu == id) {
            changeData(2);
        } else if (R.id.rl_button_bottom == id) {
            saveGPSData2();
        } else if (R.id.ll_back == id) {
            delGPS();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        mToast.showToast(getString(R.string.gps_running_back_press_tip));
    }

    /**
     * 0.0接收定位数据
     *
     * @param bdLocation
     */
    private void onReceiveCurrentLocation(AMapLocation bdLocation) {
        // Forwards the waiting-phase location to the map fragment, without any distance.
        mapOfRunning.onReceiveCurrentLocation(bdLocation);
    }

    /**
     * 0.1接收定位数据
     *
     * @param bdLocation
     */
    private void onReceiveLocation(AMapLocation bdLocation, float totalDistance) {
        // Forwards a tracked point and the service's running total distance to the map fragment.
        mapOfRunning.onReceiveLocation(bdLocation, totalDistance);
    }

    /**
     * 1.开始定位
     */
    private void startLocation() {
        // Called twice: once as soon as the running service connects and again when the second
        // circle animation ends. Both times it sends what 100 with gpsType 100.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 100);
                Bundle bundle = new Bundle();
                bundle.putInt("gpsType", 100);
                msg.setData(bundle);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 2.暂停定位
     */
    private void pauseLocation() {
        // Sends message 104; if the service is not bound, the pause request is silently lost.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 104);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 3.恢复定位
     */
    private void resumeLocation() {
        // Sends message 105; if the service is not bound, the resume request is silently lost.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 105);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 4.停止定位
     */
    private void stopLocation() {
        // Sends message 101 only. The stop layout appears later, when the service replies with
        // message 108.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 101);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 5.跳转历史详情
     */
    private void jumpToGPSDetail(String startTime) {
        // startTime is the only key passed to the detail screen. Finishing afterwards means back
        // from the details does not return to this screen.
        Intent intent = new Intent(mActivity, GPSRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 6.保存GPS运动数据
     */
    private void saveGPSData2() {
        // The loading dialog is dismissed only by message 110 or 111. While the service is
        // unbound, this retries on the UI thread every 500 ms until it binds or the activity is
        // destroyed, showing the dialog again each time.
        showLoadDialog("正在上传，请稍等...");
        // The dialog is shown before this check, so each retry shows it again while it waits for
        // the service.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 109);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // 服务未连接时稍后重试
            final Timer timer = new Timer();
            // A one-shot timer: cancelling it inside run ends its background thread, and the retry
            // itself is moved to the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                saveGPSData2();
                            }
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * 切换到停止运动后的界面
     */
    private void updateStopRunUI() {
        // Hides the signal bars and the scroll button, and shows the discard and save controls
        // used after a run stops.
        ll_gps_sign.setVisibility(View.GONE);
        ll_back.setVisibility(View.VISIBLE);
        tv_notsave.setVisibility(View.VISIBLE);

        scrollButton.setVisibility(View.GONE);
        rl_button_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * 语音播报类
     */
    private void playSound(String str) {
        // If the sound setting has never been saved, it counts as on, so prompts play by default.
        boolean soundIsOpen = SPUtils.getValue(mActivity, "SP_GPS_SETTING_SOUND", true);
        if (mService != null && soundIsOpen) {
            try {
                Message msg = Message.obtain(null, 100);
                Bundle bundle = new Bundle();
                bundle.putString("soundStr", str);
                msg.setData(bundle);
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 语音通知开始
     */
    private void playSoundStart() {
        // Sends message 101 to the player service with no bundle, under the same sound-setting and
        // binding checks as playSound.
        boolean soundIsOpen = SPUtils.getValue(mActivity, "SP_GPS_SETTING_SOUND", true);
        if (mService != null && soundIsOpen) {
            try {
                Message msg = Message.obtain(null, 101);
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 语音通知暂停
     */
    private void playSoundPause() {
        // Sends message 102 with no bundle; it is skipped when sound is off or the player service
        // is not bound.
        boolean soundIsOpen = SPUtils.getValue(mActivity, "SP_GPS_SETTING_SOUND", true);
        if (mService != null && soundIsOpen) {
            try {
                Message msg = Message.obtain(null, 102);
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 语音通知停止
     */
    private void playSoundStop() {
        // Sends message 104 with no bundle; it is skipped when sound is off or the player service
        // is not bound.
        boolean soundIsOpen = SPUtils.getValue(mActivity, "SP_GPS_SETTING_SOUND", true);
        if (mService != null && soundIsOpen) {
            try {
                Message msg = Message.obtain(null, 104);
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 语音通知继续
     */
    private void playSoundResume() {
        // Sends message 103 with no bundle; it is skipped when sound is off or the player service
        // is not bound.
        boolean soundIsOpen = SPUtils.getValue(mActivity, "SP_GPS_SETTING_SOUND", true);
        if (mService != null && soundIsOpen) {
            try {
                Message msg = Message.obtain(null, 103);
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据精度显示gps的信号强度
     *
     * @param accuracy 精度
     */
    private void showGPSStatus(float accuracy) {
        // Bars are lit from the first image to the last: 10 or less lights five, 20 or less four,
        // 50 or less three, 100 or less two, 500 or less one, and more lights none. For example,
        // 35 lights three bars and leaves the last two off.
        if (accuracy <= 10) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_a);
        } else if (accuracy <= 20) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <= 50) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <= 100) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <= 500) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        }
    }

    /**
     * 切换卡界面数据更新
     *
     * @param index 索引
     */
    private void changeData(int index) {
        // Skipping setCurrentItem when the pager is already on the index stops a tab tap and the
        // page listener from fighting each other.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        // Index 0 highlights the location icon and its underline. Index 1 highlights the pace icon
        // and underline while the shoes icon stays off; any other index only moves the pager.
        if (index == 0) {
            iv_gps_location.setImageResource(R.drawable.gps_running_location_a);
            iv_smart_shoes.setImageResource(R.drawable.gps_running_shoes_b);
            iv_peisu.setImageResource(R.drawable.gps_running_time_b);
            view_gps_location.setVisibility(View.VISIBLE);
            view_smart_shoes.setVisibility(View.INVISIBLE);
            view_peisu.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            iv_gps_location.setImageResource(R.drawable.gps_running_location_b);
            iv_smart_shoes.setImageResource(R.drawable.gps_running_shoes_b);
            iv_peisu.setImageResource(R.drawable.gps_running_time_a);
            view_gps_location.setVisibility(View.INVISIBLE);
            view_smart_shoes.setVisibility(View.INVISIBLE);
            view_peisu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示停止运动提示框
     */
    private void showStopRunningDailog() {
        // For example, a total of 30 gives the short-run dialog, where confirming deletes the
        // data, closes the screen and stops tracking. A total of 120 asks only for confirmation
        // and keeps the data for saving.
        if (distance < GPSRunActivity.minDis) {
            MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("提示");
            mdn.setContentText("运动距离过短，无法保存记录是否结束本次运动");
            mdn.setIsTwoButton(true);
            mdn.setCancelable(false);
            mdn.setDoubleButtonText("确定", "继续跑");
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from the delete request is logged so it cannot block closing
                    // the screen and stopping tracking.
                    try {
                        delGPS();
                    } catch (Exception e) {
                        Lg.e("", e);
                    }
                    mActivity.finish();
                    stopLocation();
                    mdn.dismiss();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue running plays the resume prompt, sends resume, and resets the
                    // scroll button so the run can be paused again.
                    playSoundResume();
                    resumeLocation();
                    scrollButton.resetButton();
                    resumeLocation();
                    mdn.dismiss();
                }
            });
            mdn.show();
        } else {
            MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("提示");
            mdn.setContentText("确定结束本次跑步");
            mdn.setIsTwoButton(true);
            mdn.setCancelable(false);
            mdn.setDoubleButtonText("确定", "继续跑");
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming only sends stop; the stop layout and any exception dialog wait
                    // for the service's 108 reply.
                    stopLocation();
                    mdn.dismiss();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSoundResume();
                    resumeLocation();
                    scrollButton.resetButton();
                    resumeLocation();
                    mdn.dismiss();
                }
            });
            mdn.show();
        }
    }

    /**
     * 显示保存失败提示框
     */
    private void showFailureUploadDailog() {
        // The dialog is shown only while the app's current activity is this class, so a failure
        // that arrives after leaving this screen shows nothing.
        if (ActivityManager.getInstance().currentActivity().getClass().equals(GPSRunActivity.class)) {
            MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("上传失败，当前网络不佳");
            mdn.setContentText("记录已保存至手机，稍后会在WIFI状态下自动上传");
            mdn.setIsTwoButton(true);
            mdn.setCancelable(false);
            mdn.setDoubleButtonText("稍后上传", "重试");
            // Upload later closes the screen. Retry runs the whole save again, which shows the
            // loading dialog again and waits for a new 110 or 111 reply.
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    mdn.dismiss();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveGPSData2();
                    mdn.dismiss();
                }
            });

            mdn.show();
        }
    }

    /**
     * 显示数据异常提示框
     */
    private void showExceptionDataDailog() {
        // The same current-activity check as the upload-failure dialog; the single button only
        // closes the dialog and leaves the stop layout as it is.
        if (ActivityManager.getInstance().currentActivity().getClass().equals(GPSRunActivity.class)) {
            MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("数据异常", R.drawable.inc_gps_record_exception);
            mdn.setContentText("本次运动记录速度过快或GPS偏移\n系统检测为异常数据\n将不计入个人运动数据\n您仍可在历史纪录中查看");
            mdn.setIsOneButton(true);
            mdn.setSingleButtonText("知道了");
            mdn.setOnSingleButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mdn.dismiss();
                }
            });

            mdn.show();
        }
    }

    /**
     * 删除运动信息
     */
    private void delGPS() {
        // Sends message 112 and ignores any reply. Both discard paths finish the screen right
        // after calling this.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 112);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新连接界面
     */
    private void refreshConnectingView() {
        // All work is posted to the UI thread because callers include the handler and onStart. The
        // screen finishes connecting only when the timer has not timed out, the accuracy is
        // usable, and this has not already run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isConnectTimeout) {
                    if (isGPSAccuryOK) {
                        if (!isAllConnected) {
                            isAllConnected = true;
                            stopConnectTimer();
                            iv_connect_img.setImageResource(R.drawable.gps_shoe_connect_success);
                            tv_gps_tips.setText(getString(R.string.gps_running_gps_located_tips));

                            // The handler is created inside the UI-thread runnable, so the delayed
                            // code already runs on the main thread. The one-second delay leaves
                            // the success image on screen before the overlay animation starts.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DebugLog.i("run on 1s delay");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            rl_shartshoes_disconnect.setVisibility(View.GONE);
                                            backgroundDrawCircleView.startAnime1();
                                        }
                                    });
                                }
                            }, 1000);  // 延时(毫秒 1s = 1000ms)
                        }
                    }
                }
            }
        });
    }

    /**
     * 开始连接计时
     */
    private void startConnectTimer() {
        // Any running timer is cancelled first, so a retry or a restart from onStart never leaves
        // two timers counting.
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        connectSeconds = 0;
        isConnectTimeout = false;
        connectTimer = new Timer();
        // Delay 0 and a period of 1000 ms make the first tick happen at once and each later tick
        // one second apart.
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The count is updated on the timer thread, while animate reads it on the UI
                // thread to pick a frame.
                connectSeconds++;
                animate();
                if (connectSeconds > CONNECT_TIME_OUT) {
                    DebugLog.i("连接超时.....");
                    isConnectTimeout = true;
                    // Stopping the timer from inside its own task cancels future ticks and resets
                    // the count. The flag set just before stops refreshConnectingView from
                    // finishing the connection step.
                    stopConnectTimer();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final GpsShoeConnectTimeoutDialog dialog = new GpsShoeConnectTimeoutDialog(mActivity);
                            dialog.setTitle(getString(R.string.dialog_gps_connect_timeout_title));
                            dialog.setDesc(getString(R.string.dialog_gps_connect_timeout_desc));
                            dialog.hidenStatus(true);
                            dialog.setmQuitListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Quit closes the screen. Retry resets the timeout flag and
                                    // restarts the countdown, so a later usable fix, or the next
                                    // call to refreshConnectingView, can still finish connecting.
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.setmRetryListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    startConnectTimer();
                                }
                            });
                            dialog.show();
                        }
                    });

                }
            }
        }, 0, 1000);
    }

    /**
     * 停止连接计时
     */
    private void stopConnectTimer() {
        // Safe to call repeatedly: a null timer is skipped and the count is simply set to 0 again.
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        connectSeconds = 0;
    }


    /**
     * 连接中图片交替显示的动画
     */
    private void animate() {
        // Returns early if the views are not yet bound, because the timer can tick before initView
        // has run.
        if (iv_connect_img == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The frame alternates every second: even counts show the first image and odd
                // counts the second. The count is read when the runnable runs, so a reset in
                // between can show the first image.
                if (connectSeconds % 2 == 0) {
                    iv_connect_img.setImageResource(R.drawable.gps_connect_animate1);
                } else {
                    iv_connect_img.setImageResource(R.drawable.gps_connect_animate2);
                }
            }
        });
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the player service's binder; the voice-prompt methods check this field before
            // sending.
            mService = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
    private ServiceConnection mRunningConnection = new ServiceConnection() {
        // Registers this screen first with message 99, carrying replyTo and gpsType 100, so the
        // service has a Messenger to reply to. It then requests location straight away, before the
        // start animation has played.
        public void onServiceConnected(ComponentName name, IBinder service) {
            mRunningService = new Messenger(service);
            DebugLog.i("mRunningConnection connected");
            try {
                Message msg = Message.obtain(null, 99);
                msg.replyTo = mRunningMessenger;
                Bundle bundle = new Bundle();
                bundle.putInt("gpsType", 100);
                msg.setData(bundle);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }

            // 开始定位
            startLocation();
        }

        // Sends message 98 through the old Messenger, ignoring any RemoteException, then clears
        // the field. Later requests are then dropped, and a pending save keeps retrying until the
        // service binds again.
        public void onServiceDisconnected(ComponentName name) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            try {
                Message msg = Message.obtain(null, 98);
                msg.replyTo = mRunningMessenger;
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has crashed.
            }
            mRunningService = null;
        }
    };
}
