/*
 * Runs a GPS run with BLE smart shoes: a one-second timer animates a connecting overlay until the
 * shoe connects and GPS is usable, then a circle animation, a 3-2-1-GO countdown and a second
 * circle animation lead to a location start request. PlayerService and RunningService are reached
 * through Messengers; only RunningService replies, through IncomingRunningHandler, whose data
 * fills the text views and the map, shoe and pace pages of the ViewPager. GPSShoeRunModel drives
 * the device and reports back through the IGPSShoeRunModel callbacks. A slide button pauses,
 * resumes or opens the stop dialog, which stops gait through the model and then location.
 */
package com.jalmerel.www.business.gps.runAshoe;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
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
import com.jalmerel.icomwellble.entity.GaitStepInfo;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.record.shoeDetail.GPSShoeRecordDetailActivity;
import com.jalmerel.www.business.gps.run.GPSMapFragment;
import com.jalmerel.www.business.gps.run.GPSPaceFragment;
import com.jalmerel.www.business.gps.run.GPSShoeFragment;
import com.jalmerel.www.business.gps.run.model.PaceArrayEntity;
import com.jalmerel.www.business.shoe.upgrade.FirmwareUpgradeActivity;
import com.jalmerel.www.dialog.GpsShoeConnectTimeoutDialog;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.service.GpsAndSmartshoesRunningService;
import com.jalmerel.www.service.PlayerService;
import com.jalmerel.www.service.RunningService;
import com.jalmerel.www.tool.dialog.MessageDialogNew;
import com.jalmerel.www.widget.BackgroundDrawCircleView;
import com.jalmerel.www.widget.PicFromUpToDownSurfaceView;
import com.jalmerel.www.widget.ScrollButtonView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GPSRunAndShoeActivity extends BaseActivity implements IGPSShoeRunModel {
    /**
     * Counted in ticks of the one-second connect timer; the timeout fires on the tick where
     * connectSeconds first exceeds it, the 61st tick, about 60 s after the first run at time zero.
     */
    private static final int CONNECT_TIME_OUT = 60;
    /**
     * Exclusive upper bound for the "radius" value of a code-118 message to mark GPS as usable; a
     * radius of zero is rejected separately.
     */
    private static final float MAX_ACCURY = 50;
    private static final float minDis = 50;
    private ImageView iv_gps_a, iv_gps_b, iv_gps_c, iv_gps_d, iv_gps_e, iv_ble_connection_info,
            iv_smart_shoes, iv_peisu, iv_gps_location;
    private TextView tv_distance, tv_used_time, tv_peisu, tv_distanceUnit, tv_hint_target_text;
    private View view_gps_location, view_peisu, view_smart_shoes;
    private BackgroundDrawCircleView backgroundDrawCircleView;
    private RelativeLayout rl_shartshoes_disconnect, rl_location, rl_shoes, rl_peisu;
    private PicFromUpToDownSurfaceView picFromUpToDownSurfaceView;
    private LinearLayout ll_back_c;
    private GPSMapFragment mapOfRunning;
    private GPSShoeFragment smartShoesOfRunning;
    private GPSPaceFragment paceOfRunning;
    /**
     * Static and public, so other classes can reach the pager; onDestroy clears it only when it
     * still points at this activity's own pager.
     */
    public static ViewPager viewPager;
    private boolean isSurfaceViewCreated = false;
    /**
     * The order fixes the tab indices used by changeData and onClick: 0 is the map page, 1 the
     * shoe data page, 2 the pace page.
     */
    private List<Fragment> fragmentArray = new ArrayList<>();
    /**
     * Last distance taken from a code-102 location message; the stop dialog and the code-108
     * handling both treat a value under 50 as a short run.
     */
    private float distance = 0;
    private Bitmap bitmap;
    private ScrollButtonView scrollButton;//滑动按钮
    private ImageView iv_connect_img;
    private TextView tv_connect_tips, tv_gps_tips;
    /**
     * isConnected is set by onConnected and isGPSAccuryOK by init and code-118 messages.
     * refreshConnectingView ends the connecting stage only when both are true, no timeout has
     * happened and isAllConnected is still false, and it then sets isAllConnected so this happens
     * once.
     */
    private boolean isConnected;
    private boolean isGPSAccuryOK;
    private boolean isAllConnected;
    /**
     * Tick count of the current connect timer. It is reset to 0 whenever the timer starts or
     * stops, and its parity picks the connecting image in animate.
     */
    private long connectSeconds;
    private Timer connectTimer;
    /**
     * Set when the timer passes CONNECT_TIME_OUT. While it is true, onStart will not restart the
     * timer and refreshConnectingView will not end the connecting stage, until the retry button
     * calls startConnectTimer, which clears it.
     */
    private boolean isConnectTimeout;
    private GPSShoeRunModel model;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_shoe_run;
    }

    /**
     * Binding is asynchronous, so mService and mRunningService stay null until their connections
     * report in. Every sender in this class checks for null and drops its message before then. The
     * model is created and told to connect before the timer starts, so the countdown covers the
     * whole connection attempt.
     */
    @Override
    public void init() {
        super.init();
        bindService(new Intent(this, PlayerService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, RunningService.class), mRunningConnection, Context.BIND_AUTO_CREATE);

        model = new GPSShoeRunModel(mActivity, this);
        model.init();
        model.connectDevice();

        // The countdown is started here and by the retry button. onStop cancels it and
        // onStart restarts it while the screen is still connecting.
        startConnectTimer();
        // Nothing in this class sets the flag back to false, so from here the connecting stage in
        // practice waits only for onConnected; code-118 messages merely set it true again.
        isGPSAccuryOK = true;
    }

    @Override
    public void initView() {
        super.initView();
        rl_shartshoes_disconnect = (RelativeLayout) findViewById(R.id.rl_shartshoes_disconnect);
        ll_back_c = (LinearLayout) findViewById(R.id.ll_back_c);
        //获取窗口管理器
        WindowManager wm = getWindowManager();
        //获得手机屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        //获得手机屏幕高度
        int height = wm.getDefaultDisplay().getHeight();

        backgroundDrawCircleView = (BackgroundDrawCircleView) findViewById(R.id.backgroundDrawCircleView);
        // A screen-sized RGB_565 bitmap, two bytes per pixel, is handed to the circle view as its
        // drawing surface; a 1080 x 1920 screen gives about 4 MB.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        backgroundDrawCircleView.setBackGroundBitmap(bitmap);
        backgroundDrawCircleView.setVisibility(View.VISIBLE);
        // An empty click listener makes the overlay clickable, so it takes taps instead of letting
        // them reach the views beneath while it is shown.
        backgroundDrawCircleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // The start sequence is chained through these callbacks. When circle animation 1 ends, the
        // countdown surface is shown and run. The countdown's end hides it and starts circle
        // animation 2, whose end hides the circle and starts location. Each view change goes
        // through runOnUiThread, which runs it at once on the UI thread and queues it from any
        // other thread.
        backgroundDrawCircleView.setOnAnimeFinishedListener(new BackgroundDrawCircleView.OnAnimeFinishedListener() {
            @Override
            public void onAcime1Finished() {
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
                // The start sound is sent outside the posted runnable, so it can go out before
                // startLocation has run.
                playSoundStart();
            }
        });

        picFromUpToDownSurfaceView = (PicFromUpToDownSurfaceView) findViewById(R.id.picFromUpToDownSurfaceView);
        // Placing the surface above the window and giving it a translucent format lets the
        // countdown images draw over the circle overlay while the rest of the surface stays
        // transparent.
        picFromUpToDownSurfaceView.setZOrderOnTop(true);
        picFromUpToDownSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Frames in display order: three, two, one, then GO.
        List<Integer> resourcesIDList = new ArrayList<>();
        resourcesIDList.add(R.drawable.gps_run_number_three);//3
        resourcesIDList.add(R.drawable.gps_run_number_two);//2
        resourcesIDList.add(R.drawable.gps_run_number_one);//1
        resourcesIDList.add(R.drawable.gps_run_number_go);//GO
        picFromUpToDownSurfaceView.setResourcesIDList(resourcesIDList);
        picFromUpToDownSurfaceView.setOnAnimeFinishedListener(new PicFromUpToDownSurfaceView.OnAnimeFinishedListener() {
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
                isSurfaceViewCreated = true;
            }
        });
        iv_gps_a = (ImageView) findViewById(R.id.iv_gps_a);
        iv_gps_b = (ImageView) findViewById(R.id.iv_gps_b);
        iv_gps_c = (ImageView) findViewById(R.id.iv_gps_c);
        iv_gps_d = (ImageView) findViewById(R.id.iv_gps_d);
        iv_gps_e = (ImageView) findViewById(R.id.iv_gps_e);
        iv_ble_connection_info = (ImageView) findViewById(R.id.iv_ble_connection_info);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_hint_target_text = (TextView) findViewById(R.id.tv_hint_target_text);
        tv_distanceUnit = (TextView) findViewById(R.id.tv_km_text);
        tv_used_time = (TextView) findViewById(R.id.tv_used_time);
        tv_peisu = (TextView) findViewById(R.id.tv_peisu);

        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        iv_gps_location = (ImageView) findViewById(R.id.iv_gps_location);

        iv_connect_img = (ImageView) findViewById(R.id.iv_shartshoes_connect_img);
        tv_connect_tips = (TextView) findViewById(R.id.tv_shartshoes_connect_tips);
        tv_gps_tips = (TextView) findViewById(R.id.tv_shartshoes_gps_tips);
        view_gps_location = (View) findViewById(R.id.view_gps_location);
        rl_shoes = (RelativeLayout) findViewById(R.id.rl_shoes);
        iv_smart_shoes = (ImageView) findViewById(R.id.iv_smart_shoes);
        view_smart_shoes = (View) findViewById(R.id.view_smart_shoes);

        rl_peisu = (RelativeLayout) findViewById(R.id.rl_peisu);
        iv_peisu = (ImageView) findViewById(R.id.iv_peisu);
        view_peisu = (View) findViewById(R.id.view_peisu);

        mapOfRunning = new GPSMapFragment();
        fragmentArray.add(mapOfRunning);

        smartShoesOfRunning = new GPSShoeFragment();
        smartShoesOfRunning.isGpsRunning(false);
        fragmentArray.add(smartShoesOfRunning);

        paceOfRunning = new GPSPaceFragment();
        fragmentArray.add(paceOfRunning);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // getItem hands back the prebuilt fragments from fragmentArray instead of creating new
        // ones. FragmentPagerAdapter calls it only when the fragment manager holds no fragment for
        // that position yet.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Swiping to a page goes through changeData, so the tab icons follow the pager.
            @Override
            public void onPageSelected(int position) {
                changeData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        scrollButton = (ScrollButtonView) findViewById(R.id.scrollButton);
        scrollButton.setVisibility(View.VISIBLE);

        scrollButton.setAllButtonBitmap(R.drawable.gps_running_button_scroll, getResources().getDimension(
                R.dimen.text_small_s),
                getResources().getDimension(R.dimen.text_large_s));
        scrollButton.setLeftButtonBitmap(R.drawable.gps_running_button_stop, getResources().getDimension(
                R.dimen.dimen_17_dip),
                getResources().getDimension(R.dimen.dimen_17_dip));
        scrollButton.setRightButtonBitmap(R.drawable.gps_running_button_continue, getResources().getDimension(
                R.dimen.text_small_s),
                getResources().getDimension(R.dimen.text_size));

        // Sliding across the button pauses, the right button resumes and the left button opens the
        // stop dialog. Each action plays its sound first and then acts on the running service.
        scrollButton.setOnTouchEventScrollButtonListener(new ScrollButtonView.OnTouchEventScrollButtonListener() {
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
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // All five views route to this activity's onClick. The disconnect overlay has no branch
        // there, so a tap on it reaches only super.onClick.
        rl_shartshoes_disconnect.setOnClickListener(this);
        ll_back_c.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_shoes.setOnClickListener(this);
        rl_peisu.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The connecting overlay starts visible. Only refreshConnectingView hides it, once both
        // connections are ready.
        rl_shartshoes_disconnect.setVisibility(View.VISIBLE);
        changeData(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stopping the timer here means the timeout counts only time on screen. onStart restarts it
     * from zero if the connecting stage is still open.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopConnectTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static pager is cleared only if it is still this activity's own pager, so a newer
        // instance that has already replaced it keeps its reference.
        if (viewPager == findViewById(R.id.viewPager)) {
            viewPager = null;
        }

        if (sBinder != null) {
            unbindService(sc);
        }
        model.destroy();

        // Before unbinding, code 98 is sent with the reply messenger, the same message
        // onServiceDisconnected sends, while the Messenger still works.
        try {
            if (mRunningService != null) {
                Message msg = Message.obtain(null, 98);
                msg.replyTo = mRunningMessenger;
                mRunningService.send(msg);
            }
        } catch (RemoteException e) {
        }
        unbindService(mConnection);
        unbindService(mRunningConnection);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_back_c) {
            this.finish();
        } else if (v.getId() == R.id.rl_location) {
            changeData(0);
        } else if (v.getId() == R.id.rl_shoes) {
            changeData(1);
        } else if (v.getId() == R.id.rl_peisu) {
            changeData(2);
        }
    }

    /**
     * Does not call super, so the system back key never closes the screen. Leaving goes through
     * the back arrow, the stop flow or the dialogs.
     */
    @Override
    public void onBackPressed() {
        mToast.showToast(getString(R.string.gps_running_back_press_tip));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the Bluetooth enable request from onStart. -1 is Activity.RESULT_OK,
        // so gait starts once Bluetooth is on, and any refusal or cancel closes the screen.
        switch (requestCode) {
            case 1:
                if (resultCode == -1) {
                    //通知启动
                    model.startGAIT();
                } else {
                    this.finish();
                }
                break;
        }
    }

    /**
     * Runs on every return to the foreground. The timer is restarted only if none is running, the
     * connecting stage is still open and no timeout has happened, so a timed-out screen keeps
     * waiting for the user to retry or quit.
     */
    @Override
    protected void onStart() {
        super.onStart();

        model.onStart();
        if (connectTimer == null && !isAllConnected && !isConnectTimeout) {
            startConnectTimer();
        }
        // With Bluetooth off, the system enable dialog is shown and gait waits for
        // onActivityResult; otherwise gait starts right away, on every onStart.
        if (!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
            Intent mIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);

            startActivityForResult(mIntent, 1);
        } else {
            model.startGAIT();
        }
    }

    /**
     * Keeps the pager and the tab icons in step. setCurrentItem fires onPageSelected, which calls
     * back here; by then the current item already equals index, so the nested call only redraws
     * the icons and the recursion stops. An index outside 0 to 2 changes no icon.
     */
    private void changeData(int index) {

        if(viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        if (index == 0) { // gps选中
            iv_gps_location.setImageResource(R.drawable.gps_running_location_a);
            iv_smart_shoes.setImageResource(R.drawable.gps_running_shoes_b);
            iv_peisu.setImageResource(R.drawable.gps_running_time_b);
            view_gps_location.setVisibility(View.VISIBLE);
            view_smart_shoes.setVisibility(View.INVISIBLE);
            view_peisu.setVisibility(View.INVISIBLE);
        } else if (index == 1) {//鞋垫选中
            iv_gps_location.setImageResource(R.drawable.gps_running_location_b);
            iv_smart_shoes.setImageResource(R.drawable.gps_running_shoes_a);
            iv_peisu.setImageResource(R.drawable.gps_running_time_b);
            view_gps_location.setVisibility(View.INVISIBLE);
            view_smart_shoes.setVisibility(View.VISIBLE);
            view_peisu.setVisibility(View.INVISIBLE);
        } else if (index == 2) {//配速
            iv_gps_location.setImageResource(R.drawable.gps_running_location_b);
            iv_smart_shoes.setImageResource(R.drawable.gps_running_shoes_b);
            iv_peisu.setImageResource(R.drawable.gps_running_time_a);
            view_gps_location.setVisibility(View.INVISIBLE);
            view_smart_shoes.setVisibility(View.INVISIBLE);
            view_peisu.setVisibility(View.VISIBLE);
        }
    }

    private void refreshUI() {
    }

    /*** 播放语音 **/
    private void playSound(String str) {
        // Relays a text prompt to PlayerService as code 100, with the text under "soundStr". Like
        // the other sound senders, it does nothing when the sound preference (default on) is off
        // or the service is not yet bound, and send failures are only logged.
        boolean soundIsOpen = SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_SOUND", true);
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

    private void playSoundStart() {
        // The start, pause, stop and resume prompts carry no data and differ only in code: 101,
        // 102, 104 and 103 respectively.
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

    private void playSoundPause() {
        // PlayerService and RunningService are separate targets, so the same code number, such as
        // 102 or 104, can appear for both with no link between them.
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

    private void playSoundStop() {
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

    private void playSoundResume() {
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
     * Set in mConnection once PlayerService binds and cleared if it disconnects; while it is null,
     * sound requests are dropped.
     */
    Messenger mService = null;

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Only this connection fills mService; nothing registers a reply path to PlayerService, so
        // sound traffic goes one way.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service. We are communicating with the
            // service using a Messenger, so here we get a client-side
            // representation of that from the raw IBinder object.
            mService = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };

    private GpsAndSmartshoesRunningService.SimpleBinder sBinder;
    private ServiceConnection sc;
    boolean mIsBound;


    /**
     * Requests go out through this Messenger. Replies come back through mRunningMessenger, which
     * rides as replyTo on codes 99 and 98.
     */
    Messenger mRunningService = null;

    /**
     * Built during field initialisation on the thread constructing the activity, so its handler
     * uses that thread's looper, the main one, and handleMessage can touch views directly.
     */
    final Messenger mRunningMessenger = new Messenger(new IncomingRunningHandler());

    /**
     * Dispatches RunningService replies by code. Bundle.getFloat and getInt return 0 for a missing
     * key, which matters for the accuracy checks below.
     */
    class IncomingRunningHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Code 103 carries the running stats as ready-made strings. An empty unit string
                // hides the unit label, and nothing here shows it again.
                case 103:
                    if (bundle != null) {
                        String paceStr = bundle.getString("paceStr");
                        String timeStr = bundle.getString("timeStr");
                        String distanceStr = bundle.getString("distanceStr");
                        String distanceUnitStr = bundle.getString("distanceUnitStr");
                        String distanceDescStr = bundle.getString("distanceDescStr");
                        float accuracy = bundle.getFloat("accuracy");
                        tv_peisu.setText(paceStr);
                        tv_used_time.setText(timeStr);
                        tv_distance.setText(distanceStr);
                        tv_hint_target_text.setText(distanceDescStr);
                        if (TextUtils.isEmpty(distanceUnitStr)) {
                            tv_distanceUnit.setVisibility(View.GONE);
                        }
                        // The same accuracy drives the five GPS bars; for example, 35 falls in the
                        // 20 to 50 band and lights three.
                        showGPSStatus(accuracy);
                    }
                    break;
                // Code 108 closes the screen when the last known distance is under 50; otherwise
                // it opens the record detail for the bundle's startTime. With a null bundle and a
                // distance of 50 or more, the screen stays open.
                case 108:
                    if (distance < 50) {
                        finish();
                    } else {
                        if (bundle != null) {
                            String startTime = bundle.getString("startTime");
                            jumpToGPSDetail(startTime);
                        }
                    }
                    break;
                // Code 107 forwards a non-empty prompt text to PlayerService through playSound.
                case 107:
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("soundStr"))) {
                        playSound(bundle.getString("soundStr"));
                    }

                    break;
                // Code 102 rebuilds an AMapLocation from the raw fields and stores the distance in
                // the field read by the stop dialog before handing both to the map page.
                case 102:
                    if (bundle != null) {
                        double lat = bundle.getDouble("lat");
                        double lon = bundle.getDouble("lon");
                        float accuracy = bundle.getFloat("radius");
                        int type = bundle.getInt("locType");
                        AMapLocation bdLocation = new AMapLocation("");
                        bdLocation.setLatitude(lat);
                        bdLocation.setLongitude(lon);
                        bdLocation.setAccuracy(accuracy);
                        bdLocation.setLocationType(type);
                        distance = bundle.getFloat("distance");

                        onReceiveLocation(bdLocation, distance);
                    }
                    break;
                // Code 120 stops location from the service side, clearing isRunning just as a
                // local stop does.
                case 120:
                    stopLocation();
                    break;
                // Code 118 is the current position. It feeds the map and, when the radius is above
                // zero and below MAX_ACCURY, marks GPS as usable. A radius of 0, which is also
                // what a missing key yields, is not taken as a fix; 49.9 passes and 50 does not.
                case 118:
                    if (bundle != null) {
                        double lat = bundle.getDouble("lat");
                        double lon = bundle.getDouble("lon");
                        float accuracy = bundle.getFloat("radius");
                        int type = bundle.getInt("locType");
                        AMapLocation bdLocation = new AMapLocation("");
                        bdLocation.setLatitude(lat);
                        bdLocation.setLongitude(lon);
                        bdLocation.setAccuracy(accuracy);
                        bdLocation.setLocationType(type);
                        onReceiveCurrentLocation(bdLocation);

                        if (accuracy < MAX_ACCURY && accuracy != 0) {
                            isGPSAccuryOK = true;
                            refreshConnectingView();
                        }
                    }
                    break;
                // Code 106 carries the pace list as a JSON array string, parsed into
                // PaceArrayEntity items for the pace page.
                case 106:
                    if (bundle != null) {
                        String paceStr = bundle.getString("paceArrStr");
                        List<PaceArrayEntity> paceArrayEntities = JSON.parseArray(paceStr, PaceArrayEntity.class);
                        paceOfRunning.setPace(paceArrayEntities, true);
                    }
                    break;
                // Code 116 passes the total, average and maximum step values from the bundle to
                // the shoe page.
                case 116:
                    if (bundle != null) {
                        int totalStep = bundle.getInt("totalStep");
                        int speed = bundle.getInt("avgStep");
                        int maxStep = bundle.getInt("maxStep");
                        smartShoesOfRunning.setData(totalStep, speed, maxStep);
                    }
                    break;
                // Any other code falls through to the default Handler behaviour.
                default:
                    super.handleMessage(msg);
            }
        }
    }

    // Create a Messenger for the service to communicate with **********************************
    private ServiceConnection mRunningConnection = new ServiceConnection() {

        // Once RunningService binds, code 99 goes out with mRunningMessenger as replyTo and
        // gpsType 101, and then startLocation sends its own request; the end of the start
        // animation calls startLocation again later.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mRunningService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, 99);
                msg.replyTo = mRunningMessenger;
                Bundle bundle = new Bundle();
                bundle.putInt("gpsType", 101);
                msg.setData(bundle);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do
                // anything with it
            }
            startLocation();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            try {
                Message msg = Message.obtain(null, 98);
                msg.replyTo = mRunningMessenger;
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has
                // crashed.
            }
            mRunningService = null;
        }
    };


    /**
     * Chooses between two dialogs by the last distance, with under 50 giving the short-run
     * variant. In both, the first button stops gait, and the second resets the slide button and
     * resumes location; both are set not cancelable.
     */
    private void showStopRunningDailog() {
        if (distance < 50) {
            final MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("提示");
            mdn.setContentText("运动距离过短，无法保存记录是否结束本次运动");
            mdn.setIsTwoButton(true);
            mdn.setCancelable(false);
            mdn.setDoubleButtonText("确定", "继续跑");
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The short-run path sends code 112 to the running service before stopping
                    // gait. Failures are only logged, and the dialog closes either way.
                    try {
                        if (mRunningService != null) {
                            try {
                                Message msg = Message
                                        .obtain(null, 112);
                                mRunningService.send(msg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Lg.e("", e);
                    }
                    mdn.dismiss();
                    stopGAIT();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 继续跑步
                    playSoundResume();
                    scrollButton.resetButton();
                    resumeLocation();
                    mdn.dismiss();
                }
            });

            mdn.show();
        } else {
            final MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("提示");
            mdn.setContentText("确定结束本次跑步");
            mdn.setIsTwoButton(true);
            mdn.setCancelable(false);
            mdn.setDoubleButtonText("确定", "继续跑");
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mdn.dismiss();
                    stopGAIT();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 继续跑步
                    scrollButton.resetButton();
                    resumeLocation();
                    mdn.dismiss();
                }
            });

            mdn.show();
        }
    }

    /**
     * Shows a loading dialog and sends code 109. The dialog is dismissed here only when the
     * service is missing; otherwise it stays up after this method returns.
     */
    private void saveGPSData2() {
        showLoadDialog("正在上传，请稍等...");
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 109);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has
                // crashed.
                e.printStackTrace();
            }
        } else {
            DebugLog.i("saveGPSData2 mRunningService is null");
            dismissLoadDialog();
        }
    }


    /**
     * Maps accuracy to five bars, lit from the left: up to 10 lights five, up to 20 four, up to 50
     * three, up to 100 two, up to 500 one, and above 500 none. Each bound is inclusive, so 20
     * still lights four and 20.1 lights three; 0 from a missing key lights all five.
     */
    private void showGPSStatus(float accurary) {
        if (accurary <= 10) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_a);
        } else if (accurary <= 20) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accurary <= 50) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);

        } else if (accurary <= 100) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);

        } else if (accurary <= 500) {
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
     * 当数据连接上时，刷新正在连接view
     */
    private void refreshConnectingView() {
        // Posting to the UI thread lets the model callbacks and the handler call this alike. Until
        // every condition holds, it only updates the tip texts for the parts that are ready. The
        // first time all of them hold, it sets isAllConnected so later calls return at once, stops
        // the timer and shows the success image.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnectTimeout ||!isConnected || !isGPSAccuryOK || isAllConnected) {
                    if (isConnected) {
                        tv_connect_tips.setText(getString(R.string.gps_shoe_running_connected_tips));
                    }
                    if (isGPSAccuryOK) {
                        tv_gps_tips.setText(getString(R.string.gps_shoe_running_gps_located_tips));
                    }
                    return;
                }
                isAllConnected = true;
                stopConnectTimer();
                iv_connect_img.setImageResource(R.drawable.gps_shoe_connect_success);
                tv_connect_tips.setText(getString(R.string.gps_shoe_running_connected_tips));
                tv_gps_tips.setText(getString(R.string.gps_shoe_running_gps_located_tips));
                //延迟1000ms刷新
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
                }, 1000);
            }
        });
    }

    /**
     * Shows the wait dialog, then the model stops gait. Its stopGaitSuccess callback closes the
     * dialog and stops location, so both steps depend on that callback arriving.
     */
    private void stopGAIT() {
        showLoadDialog(getResources().getString(R.string.firmware_upgrade_success_wait));
        model.stopGAIT();
    }

    @Override
    public void stopGaitSuccess() {
        dismissLoadDialog();
        stopLocation();
    }

    /**
     * Opens the record detail with the run's startTime and closes this screen.
     */
    private void jumpToGPSDetail(String startTime) {
        Intent intent = new Intent(mActivity, GPSShoeRecordDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConnected() {
        // The flag is set only while the connecting stage is open. The icon updates on every
        // connection, including reconnects during the run, and onDisconnected swaps it back.
        if (!isAllConnected) {
            isConnected = true;
            refreshConnectingView();
        }
        iv_ble_connection_info.setImageResource(R.drawable.gps_shoe_running_ble_connected);
    }

    @Override
    public void onDisconnected() {
        iv_ble_connection_info.setImageResource(R.drawable.gps_shoe_running_ble_disconnect);
    }

    @Override
    public void onGaitChanged(GPSShoeRunModel info) {

    }

    /**
     * Forwards each gait update to the running service as code 115, or drops it when the service
     * is not bound. The bundle keys differ from the field names (foreFoot as "font", metatarsus as
     * "mid", heel as "back", neiba as "inner", ba_normal as "normal", waiba as "outer"), and the
     * receiver must read these exact keys.
     */
    @Override
    public void onGaitStepInfoChanged(GaitStepInfo info) {
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null,
                        115);
                Bundle bundle = new Bundle();
                bundle.putInt("walk", info.walk);
                bundle.putInt("run", info.run);
                bundle.putInt("font", info.foreFoot);
                bundle.putInt("mid", info.metatarsus);
                bundle.putInt("back", info.heel);
                bundle.putInt("inner", info.neiba);
                bundle.putInt("normal", info.ba_normal);
                bundle.putInt("outer", info.waiba);
                msg.setData(bundle);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void uploadGPSRecordSuccess(GPSShoeRunModel model) {

    }

    @Override
    public void uploadGPSRecordFail(GPSShoeRunModel model) {

    }

    @Override
    public void needPlaySound(GPSShoeRunModel model) {

    }

    @Override
    public void needUpdatePace(GPSShoeRunModel model) {

    }

    /**
     * Both location paths go straight to the map page; the handler calls them on the UI thread.
     */
    private void onReceiveCurrentLocation(AMapLocation location) {
        mapOfRunning.onReceiveCurrentLocation(location);
    }

    private void onReceiveLocation(AMapLocation bdLocation, float distanse) {
        mapOfRunning.onReceiveLocation(bdLocation, distanse);
    }

    /**
     * Sends code 121 with no data, following the same null check and logging as the other location
     * requests.
     */
    private void startDurationTimer() {
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 121);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True between startLocation and stopLocation; pause and resume leave it unchanged.
     */
    boolean isRunning;

    /**
     * Sends code 100 with gpsType 101, the same type sent on bind. It is called both when the
     * service connects and when the start animation ends, and it sets isRunning even when the
     * service is not bound and nothing is sent.
     */
    private void startLocation() {
        isRunning = true;
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 100);
                Bundle bundle = new Bundle();
                bundle.putInt("gpsType", 101);
                msg.setData(bundle);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has
                // crashed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Pause and resume are codes 104 and 105 with no data, and neither touches isRunning.
     */
    private void pauseLocation() {
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 104);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has
                // crashed.
                e.printStackTrace();
            }
        }
    }

    /***
     * 恢复
     */
    private void resumeLocation() {
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 105);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has
                // crashed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears isRunning first, then sends code 101. Reached from stopGaitSuccess and from a
     * code-120 message.
     */
    private void stopLocation() {
        isRunning = false;
        if (mRunningService != null) {

            try {
                Message msg = Message.obtain(null, 101);
                mRunningService.send(msg);

            } catch (RemoteException e) {
                // There is nothing special we need to do if the service has
                // crashed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the model as updating firmware before showing the alert. Its button opens
     * FirmwareUpgradeActivity with isNotBack set and closes this screen.
     */
    @Override
    protected void showUpdateDeviceVersionDialog() {
        upgrade();
        showAlertDialog("提示", "请先升级固件", "升级", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        Intent intent = new Intent(mActivity, FirmwareUpgradeActivity.class);
                        intent.putExtra("isNotBack", true);
                        mActivity.startActivity(intent);
                        finish();
                    }
                }, null, null, false);
    }

    /**
     * 升级
     *
     */
    private void upgrade() {
        model.setIsUpdateFirmware(true);
    }

    /**
     * Called from the timer thread. The image swap is posted to the UI thread and alternates on
     * the parity of connectSeconds, odd after the first tick, giving a two-frame blink at one
     * frame per second.
     */
    private void animate() {
        if (iv_connect_img != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (connectSeconds % 2 == 0) {
                        iv_connect_img.setImageResource(R.drawable.gps_shoe_connect_animate1);
                    } else {
                        iv_connect_img.setImageResource(R.drawable.gps_shoe_connect_animate2);
                    }
                }
            });
        }
    }

    /**
     * Cancels any running timer first, so a retry never leaves two timers ticking, then resets the
     * count and the timeout flag. The first run is immediate, so connectSeconds is 1 at time 0 and
     * reaches 61, the first value above CONNECT_TIME_OUT, at about 60 s.
     */
    private void startConnectTimer() {
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        connectSeconds = 0;
        isConnectTimeout = false;
        connectTimer = new Timer();
        connectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                connectSeconds++;

                animate();


                if (connectSeconds > CONNECT_TIME_OUT) {
                    DebugLog.i("连接超时.....");
                    // The flag is set before the timer is cancelled from inside its own task;
                    // Timer.cancel lets the current run finish and blocks further runs. The
                    // dialog, built on the UI thread, shows which of GPS and device are ready;
                    // retry restarts the timer and the connection, and quit closes the screen.
                    isConnectTimeout = true;
                    stopConnectTimer();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final GpsShoeConnectTimeoutDialog dialog = new GpsShoeConnectTimeoutDialog(mActivity);
                            dialog.setGPSStatus(isGPSAccuryOK);
                            dialog.setDeviceStatus(isConnected);
                            dialog.setmQuitListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.setmRetryListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // The timer restarts before connectDevice, so the new attempt
                                    // is counted from zero.
                                    startConnectTimer(); model.connectDevice();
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
     * Also resets the count, so a later start always begins from zero; with no timer it does
     * nothing else.
     */
    private void stopConnectTimer() {
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        connectSeconds = 0;
    }
}
