/*
 * Runs one GPS training session of a professional plan. It binds a player service and a running
 * service through Messengers. Location fixes come back through its own handler, and the distance
 * is fed into a GPSTrainModel that tracks plan progress. A one-second Timer counts elapsed
 * seconds, pushes them to the model and redraws the stats, signal bars and progress bar on the UI
 * thread. A scroll button pauses location and timing and can resume or stop them. Stopping opens
 * one of three dialogs chosen by the distance covered, and only the completed case uploads the
 * track and asks the server for points, whose callbacks close the screen.
 */
package com.jalmerel.www.business.gps.train;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.run.GPSMapFragment;
import com.jalmerel.www.business.gps.run.GPSPaceFragment;
import com.jalmerel.www.business.gps.run.GPSShoeFragment;
import com.jalmerel.www.business.gps.run.model.LocationDataEntity;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.service.GPSRunningService;
import com.jalmerel.www.service.PlayerService;
import com.jalmerel.www.service.RunningService;
import com.jalmerel.www.tool.dialog.MessageDialogNew;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.tool.utils.TimeUtils;
import com.jalmerel.www.business.plan.prefessional.PlanProgressBarView;
import com.jalmerel.www.widget.ScrollButtonView;
import com.jalmerel.www.business.discovery.socialCircle.view.SwitchBarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IGPSTrainModel so the model can call back into createNewPace, createNewSound,
 * getGoldSuccess and getGoldFail.
 */
public class GPSTrainActivity extends BaseActivity implements
        IGPSTrainModel {

    /**
     * Five signal bars, a to e, filled by showGPSStatus from the latest fix's accuracy radius.
     */
    private ImageView iv_gps_a;
    private ImageView iv_gps_b;
    private ImageView iv_gps_c;
    private ImageView iv_gps_d;
    private ImageView iv_gps_e;
    private LinearLayout ll_distance;
    private TextView tv_target_finished;
    private TextView tv_surplus_distance;
    private TextView tv_distance_tips;
    private TextView tv_sum_distance;
    private TextView tv_sum_used_time;
    private TextView tv_progress;
    private TextView tv_next_setp_tips;
    private PlanProgressBarView planProgressBarView_gps;
    private SwitchBarView switchbar;

    private LinearLayout ll_map;
    private ImageView iv_map;
    private LinearLayout ll_pace;
    private ImageView iv_pace;
    private LinearLayout ll_shoes;
    private ImageView iv_shoes;
    /**
     * Static, so onDestroy sets it to null to drop the reference to this screen's pager.
     */
    public static ViewPager viewPager;
    private GPSTrainModel model;
    private ProfessionalPlanBaseFactory factory;

    private ScrollButtonView scrollButton;

    private GPSMapFragment mapOfRunning;
    private GPSPaceFragment paceOfRunning;
    private GPSShoeFragment shoesFragment;
    /**
     * Insertion order fixes the pager positions: 0 is the map fragment, 1 the shoe fragment and 2
     * the pace fragment.
     */
    private List<Fragment> fragmentArray = new ArrayList<>();

    private Timer durationTimer;    //用于显示时间的定时器
    private int durationSeconds = 0;    //运动过程已过的时间，单位为秒
    /**
     * Latest distance reported by the running service. It is compared directly with minDis and,
     * after dividing by 1000, with the plan's total in showStopRunningDailog.
     */
    private float distance = 0;
    private GPSMapFragment.MapDataEntity mapData;
    private List<LocationDataEntity> locationDataList = new ArrayList<>();
    private int isException = 1;

    /**
     * Threshold that distance must reach before the stop dialog offers anything but discarding the
     * run.
     */
    private static float minDis = 50;

    // GPS精确数值
    private float accuracy = 0;
    private GPSRunningService.SimpleBinder sBinder;

    private ServiceConnection sc;

    boolean mIsBound;

    /**
     * Messenger to the player service. It stays null until binding completes, so any sound
     * requested earlier is silently dropped.
     */
    Messenger mService = null;
    Messenger mRunningService = null;
    /**
     * Receives replies from the running service. It is created during construction on the main
     * thread, so IncomingRunningHandler runs its callbacks on the main looper.
     */
    final Messenger mRunningMessenger = new Messenger(new IncomingRunningHandler());

    /**
     * Connection to the player service. It only wraps or clears the Messenger that the playSound
     * methods use.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
    /**
     * Connection to the running service. Location tracking starts from here, not from init.
     */
    private ServiceConnection mRunningConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The reply Messenger is registered with message code 99 before startLocation runs, so
            // the service already has a target for the fixes it sends back.
            mRunningService = new Messenger(service);

            try {
                Message msg = Message.obtain(null, 99);
                msg.replyTo = mRunningMessenger;
                mRunningService.send(msg);
                startLocation();
            } catch (RemoteException e) {
                // 服务已崩溃，稍后会收到断开回调
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Sends code 98 with the same replyTo before the reference is cleared. A
            // RemoteException is swallowed.
            try {
                Message msg = Message.obtain(null, 98);
                msg.replyTo = mRunningMessenger;
                mRunningService.send(msg);
            } catch (RemoteException e) {
                // 服务已崩溃时无需处理
            }
            mRunningService = null;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps_train_n;
    }

    @Override
    public void init() {
        super.init();
        // Both extras are read as Serializable objects and handed to the model, which drives plan
        // steps, remaining distance and tips from them.
        ProfessionalPlanOfDayEntity dayEntity = (ProfessionalPlanOfDayEntity) getIntent().getSerializableExtra("ProfessionalPlanOfDayEntity");
        factory = (ProfessionalPlanBaseFactory) getIntent().getSerializableExtra("factory");
        // The model is created before the services are bound, because connection callbacks and
        // incoming fixes call into it.
        model = new GPSTrainModel(mActivity, this);
        model.init(dayEntity, factory);

        // 绑定服务
        bindService(new Intent(this, PlayerService.class), mConnection, Context.BIND_AUTO_CREATE);

        // 绑定GPS跑步服务
        bindService(new Intent(this, RunningService.class), mRunningConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void initView() {
        super.initView();
        iv_gps_a = (ImageView) findViewById(R.id.iv_gps_a);
        iv_gps_b = (ImageView) findViewById(R.id.iv_gps_b);
        iv_gps_c = (ImageView) findViewById(R.id.iv_gps_c);
        iv_gps_d = (ImageView) findViewById(R.id.iv_gps_d);
        iv_gps_e = (ImageView) findViewById(R.id.iv_gps_e);
        ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
        tv_target_finished = (TextView) findViewById(R.id.tv_target_finished);
        tv_surplus_distance = (TextView) findViewById(R.id.tv_distance);
        tv_distance_tips = (TextView) findViewById(R.id.tv_distance_tips);
        tv_sum_distance = (TextView) findViewById(R.id.tv_sum_distance);
        tv_sum_used_time = (TextView) findViewById(R.id.tv_sum_used_time);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        tv_next_setp_tips = (TextView) findViewById(R.id.tv_next_setp_tips);
        planProgressBarView_gps = (PlanProgressBarView) findViewById(R.id.planProgressBarView_gps);
        // The progress bar starts at zero; refreshUI later sets it from the model's current-step
        // percentage on every tick.
        planProgressBarView_gps.setProgressColor(getResources().getColor(R.color.f99c00));
        planProgressBarView_gps.setPercent(0f);
        planProgressBarView_gps.refresh();

        // The switch bar is set to three slots to match the three pages; changeData animates it to
        // the selected index.
        switchbar = (SwitchBarView) findViewById(R.id.switchbar);
        switchbar.setBarColor(getResources().getColor(R.color.black));
        //设置切换个数
        switchbar.setSwitchCount(3);

        //设置默认位置（第一个）
        switchbar.setDefPosition(0);

        //刷新界面
        switchbar.refreshView();

        ll_map = (LinearLayout) findViewById(R.id.ll_map);
        iv_map = (ImageView) findViewById(R.id.iv_map);
        ll_pace = (LinearLayout) findViewById(R.id.ll_pace);
        iv_pace = (ImageView) findViewById(R.id.iv_pace);
        ll_shoes = (LinearLayout) findViewById(R.id.ll_shoes);
        iv_shoes = (ImageView) findViewById(R.id.iv_shoes);

        scrollButton = (ScrollButtonView) findViewById(R.id.scrollButton);
        // A whole-button slide pauses the run. After that, the left button stops and the right
        // button resumes.
        scrollButton.setVisibility(View.VISIBLE);
        scrollButton.setAllButtonBitmap(R.drawable.gps_running_button_scroll, getResources().getDimension(R.dimen.text_small_s), getResources().getDimension(R.dimen.text_large_s));
        scrollButton.setLeftButtonBitmap(R.drawable.gps_running_button_stop, getResources().getDimension(R.dimen.dimen_17_dip), getResources().getDimension(R.dimen.dimen_17_dip));
        scrollButton.setRightButtonBitmap(R.drawable.gps_running_button_continue, getResources().getDimension(R.dimen.text_small_s), getResources().getDimension(R.dimen.text_size));
        scrollButton.setOnTouchEventScrollButtonListener(new ScrollButtonView.OnTouchEventScrollButtonListener() {

            @Override
            public void onRightButtonClick() {
                // Resume order is sound, then location, then the timer. startDurationTimer
                // replaces any running timer, so a repeated resume does not double the count.
                playSoundResume();
                resumeLocation();
                startDurationTimer();
            }

            @Override
            public void onLeftButtonClick() {
                // The spoken phrase depends on whether the model reports the plan complete. It
                // plays before the matching stop dialog opens.
                if (model.isPlanIsComplete()) {
                    playSound("运动结束-放松一下吧");
                } else {
                    playSound("训练未完成-确定要结束吗");
                }
                showStopRunningDailog();
            }

            @Override
            public void onAllButtonScrollSucc() {
                // Pausing stops both location updates and the timer, so elapsed seconds freeze
                // while paused.
                playSoundPause();
                pauseLocation();
                stopDurationTimer();
            }
        });

        mapOfRunning = new GPSMapFragment();
        fragmentArray.add(mapOfRunning);
        shoesFragment = new GPSShoeFragment();
        // Tells the shoe fragment it is shown inside a GPS run.
        shoesFragment.isGpsRunning(true);
        fragmentArray.add(shoesFragment);
        paceOfRunning = new GPSPaceFragment();
        fragmentArray.add(paceOfRunning);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter serves the prebuilt fragments by position. getCount follows fragmentArray's
        // size.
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
        // Swiping pages calls changeData so the switch bar and tab icons follow the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                changeData(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Puts the switch bar, icons and pager on the map page at start-up.
        changeData(0);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The three tab areas route through onClick to changeData.
        ll_map.setOnClickListener(this);
        ll_pace.setOnClickListener(this);
        ll_shoes.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The start time is stored as soon as the screen loads. Timing begins here, even before
        // the running service may have connected.
        model.setStartTime(TimeUtils.format.format(new Date()));
        startDurationTimer(); //开始计时
    }

    @Override
    public void onClick(View v) {
        // Maps each tab to a pager index: map is 0, pace is 1 and shoes is 2. Position 1 holds the
        // shoe fragment.
        super.onClick(v);
        if (v.getId() == R.id.ll_map) {
            changeData(0);
        } else if (v.getId() == R.id.ll_pace) {
            changeData(1);
        } else if (v.getId() == R.id.ll_shoes) {
            changeData(2);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sBinder != null) {
            unbindService(sc);
        }
        unbindService(mConnection);
        unbindService(mRunningConnection);
        stopDurationTimer();
        viewPager = null;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never leaves the screen; leaving goes through the stop
        // dialog or the points callbacks.
        mToast.showToast(getString(R.string.gps_running_back_press_tip));
    }

    /**
     * When called from onPageSelected the pager is already at index, so setCurrentItem is skipped.
     * The selected tab gets its b drawable and the others get a.
     */
    private void changeData(int index) {
        switchbar.startAnimation(index);
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        if (index == 0) {
            iv_map.setBackgroundResource(R.drawable.gps_running_location_b);
            iv_pace.setBackgroundResource(R.drawable.gps_running_shoes_a);
            iv_shoes.setBackgroundResource(R.drawable.gps_running_time_a);
        } else if (index == 1) {
            iv_map.setBackgroundResource(R.drawable.gps_running_location_a);
            iv_pace.setBackgroundResource(R.drawable.gps_running_shoes_b);
            iv_shoes.setBackgroundResource(R.drawable.gps_running_time_a);
        } else if (index == 2) {
            iv_map.setBackgroundResource(R.drawable.gps_running_location_a);
            iv_pace.setBackgroundResource(R.drawable.gps_running_shoes_a);
            iv_shoes.setBackgroundResource(R.drawable.gps_running_time_b);
        }
    }

    /**
     * 开始计时
     */
    private void startDurationTimer() {
        // Zero delay means the first increment happens immediately. For example, starting from 0,
        // the display shows 00:00:01 at once, then one more second every 1000 ms.
        durationTimer = getDurationTimer();
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the view update is posted to the UI
                // thread instead of being done here.
                durationSeconds++;
                model.setDurationSeconds(durationSeconds);
                runOnUiThread(new Runnable() {
                    public void run() {
                        refreshUI();
                    }
                });
            }
        }, 0, 1000);
    }

    // 更新UI
    private void refreshUI() {
        // Uses the accuracy from the most recent fix, so the bars change only once per second even
        // if fixes arrive faster.
        showGPSStatus(accuracy);
        float surplusDis = model.getRemaimDistance();
        // A negative remaining distance means the target is passed. It is clamped to 0, the
        // finished label is shown and the distance block is hidden.
        if (surplusDis < 0) {
            surplusDis = 0;
            tv_surplus_distance.setText(surplusDis + "");
            tv_target_finished.setVisibility(View.VISIBLE);
            ll_distance.setVisibility(View.INVISIBLE);
        } else {
            tv_surplus_distance.setText("" + String.format("%.2f", surplusDis));
        }
        // The final text always has two decimals, so a clamped value shows as 0.00.
        tv_surplus_distance.setText(String.format("%.2f", surplusDis));
        tv_distance_tips.setText(String.format("正在进行：%s", model.getCurrentPlanTip()));
        // The model's total is divided by 1000 for display; for example, 1500 shows as 1.50.
        tv_sum_distance.setText(String.format("%.2f", model.getTotalDistance() / 1000));
        // Seconds become hh:mm:ss; for example, 3725 gives 1 hour, 125 % 3600 / 60 = 2 minutes and
        // 5 seconds, shown as 01:02:05.
        tv_sum_used_time.setText(String.format("%02d:%02d:%02d", model.getDurationSeconds() / 3600 ,
                model.getDurationSeconds() % 3600 / 60, model.getDurationSeconds() % 60));
        // The plan index is zero-based, so it is shown plus one against the step count.
        tv_progress.setText("进度  " + (model.getPlanIndex() + 1) + "/" + model.getPlanCount());
        // When there is no next step, the tip text is cleared rather than left showing an earlier
        // step.
        if (!MyTextUtils.isEmpty(model.getNextPlanTip())){
            tv_next_setp_tips.setText("下一步：" + model.getNextPlanTip());
        } else {
            tv_next_setp_tips.setText("");
        }
        planProgressBarView_gps.setPercent(model.getCurrentPlanPercent());
        planProgressBarView_gps.refresh();
    }

    // 显示GPS信号强度
    private void showGPSStatus(float accuracy) {
        // A smaller accuracy radius lights more bars. At 10 or less all five are lit, each further
        // 5 units turns one more bar off starting from e, and above 30 none are lit. For example,
        // 18 lights a, b and c.
        if (accuracy <= 10) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_a);
        } else if (accuracy <= 15) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <= 20) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <= 25) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <= 30) {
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


    private void showStopRunningDailog() {
        // Three branches are chosen by distance: below minDis the run is only discarded; below the
        // plan total (distance divided by 1000, compared with sumDis) it ends without saving;
        // otherwise it counts as completed.
        float sumDis = model.getTotalDestDistance();
        if (distance < minDis) {//距离大于50米才能上传服务器
            final MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("提示");
            mdn.setContentText("运动距离过短，无法保存记录是否结束本次运动");
            mdn.setIsTwoButton(true);
            mdn.setCancelable(false);
            mdn.setDoubleButtonText("确定", "继续跑");
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cache deletion is wrapped so a failure is logged and the exit still goes
                    // ahead.
                    try {
                        // 删除缓存数据
                        model.delCacheData();
                    } catch (Exception e) {
                        Lg.e("", e);
                    }
                    // Stopping sound, timer and location before finish keeps later ticks or fixes
                    // from reaching this screen.
                    playSoundStop();
                    stopDurationTimer();
                    stopLocation();
                    // 准备退出
                    mdn.dismiss();
                    finish();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Continuing after a stop request puts the scroll button back to its unslid
                    // state and restarts location and timing.
                    playSoundResume();
                    resumeLocation();
                    scrollButton.resetButton();
                    startDurationTimer();
                    mdn.dismiss();
                }
            });
            mdn.show();
        } else if (distance / 1000 < sumDis) {//距离小于总距离
            final MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("提示");
            mdn.setContentText("本次训练计划未完成，无法保存进度是否结束本次运动");
            mdn.setIsTwoButton(true);
            mdn.setCancelable(false);
            mdn.setDoubleButtonText("确定", "继续跑");
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    playSoundStop();
                    stopLocation();
                    stopDurationTimer();
                    // 准备退出
                    finish();
                    mdn.dismiss();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playSoundResume();
                    resumeLocation();
                    scrollButton.resetButton();
                    startDurationTimer();
                    mdn.dismiss();
                }
            });
            mdn.show();
        } else {//距离大于50米才能上传服务器,距离大于计划距离保存结果并完成本次训练
            final MessageDialogNew mdn = new MessageDialogNew(mActivity);
            // The title shows the points the model will award for completing the plan.
            mdn.setTitleText("奖励" + model.getGold() + "积分");
            mdn.setContentText("本次训练计划已完成，确定结束本次运动并领取积分");
            mdn.setIsTwoButton(true);
            mdn.setCancelable(false);
            mdn.setDoubleButtonText("确定", "继续跑");
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Does not finish here; getGoldSuccess or getGoldFail closes the screen once
                    // the server request returns.
                    model.getGoldFromServer();
                    playSoundStop();
                    stopLocation();
                    stopDurationTimer();
                    // The track is uploaded after location and the timer are stopped, so no new
                    // fixes are added during the upload.
                    model.uploadGPS();
                    mdn.dismiss();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playSoundResume();
                    resumeLocation();
                    scrollButton.resetButton();
                    startDurationTimer();
                    mdn.dismiss();
                }
            });
            mdn.show();
        }
    }

    /**
     * 播放指定文字
     */
    private void playSound(String str) {
        // Sound is skipped if the sound setting is off (it defaults to on) or the player is not
        // yet bound. The text goes with code 100 under key soundStr.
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

    /**
     * 播放暂停
     */
    private void playSoundPause() {
        // Sends code 102 with no payload, under the same setting and binding checks as playSound.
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
     * 播放结束
     */
    private void playSoundStop() {
        // Sends code 104 with no payload, under the same checks.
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
     * 播放继续
     */
    private void playSoundResume() {

        // Sends code 103 with no payload, under the same checks.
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
     * 获取可用的后台计时器
     */
    private Timer getDurationTimer() {
        // A cancelled Timer cannot take new tasks, so a fresh one is made each time after
        // cancelling any existing one.
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        durationTimer = new Timer();
        return durationTimer;
    }

    /**
     * 结束计时
     */
    private void stopDurationTimer() {
        // Safe to call repeatedly; it does nothing once the timer is already null.
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * Passes the current-position fix to the map fragment; no distance is involved.
     */
    private void onReceiveCurrentLocation(AMapLocation location) {
        mapOfRunning.onReceiveCurrentLocation(location);
    }

    /**
     * Passes a tracked fix and the reported distance to the map fragment for drawing.
     */
    private void onReceiveLocation(AMapLocation bdLocation, float distance) {
        mapOfRunning.onReceiveLocation(bdLocation, distance);
    }

    @Override
    public void createNewPace(GPSTrainModel model) {
        // Called by the model when it has new pace data; its pace array goes to the pace fragment
        // with true.
        paceOfRunning.setPace(model.getPeisuArr(), true);
    }

    @Override
    public void createNewSound(GPSTrainModel model) {
        // Called by the model; an empty sound string is ignored.
        if (!MyTextUtils.isEmpty(model.getSoundStr())) {
            playSound(model.getSoundStr());
        }
    }

    private void startLocation() {
        // Sends code 100 with gpsType 100. The start phrase plays whenever the service is bound,
        // even if the send threw.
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
            playSound("训练开始");
        }
    }

    private void pauseLocation() {
        // Sends code 104 to the running service; it has no effect before the service is bound.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 104);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void resumeLocation() {
        // Sends code 105 to the running service; it has no effect before the service is bound.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 105);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopLocation() {
        // Sends code 101 to the running service; it has no effect before the service is bound.
        if (mRunningService != null) {
            try {
                Message msg = Message.obtain(null, 101);
                mRunningService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    class IncomingRunningHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each fix arrives as primitive values in a Bundle, and an AMapLocation is rebuilt
            // from them for the fragments.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Code 102 is a tracked fix. It updates accuracy, the distance field, the map and
                // the model's distance.
                case 102:
                    // 收到gps数据
                    if (bundle != null) {
                        double lat = bundle.getDouble("lat");
                        double lon = bundle.getDouble("lon");
                        float radius = bundle.getFloat("radius");
                        int locType = bundle.getInt("locType");
                        // The location is built with an empty provider string; only latitude,
                        // longitude, accuracy and type are set on it.
                        AMapLocation bdLocation = new AMapLocation("");
                        bdLocation.setLatitude(lat);
                        bdLocation.setLongitude(lon);
                        bdLocation.setAccuracy(radius);
                        bdLocation.setLocationType(locType);
                        accuracy = radius;
                        // Replaces the field rather than adding to it. The stop dialog and the
                        // model both read this value.
                        distance = bundle.getFloat("distance");
                        onReceiveLocation(bdLocation, distance);
                        model.setDistance(distance);
                    }
                    break;

                // Code 118 is a current-position fix. It updates accuracy and the map marker but
                // leaves distance alone.
                case 118:
                    // 收到当前定位数据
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
                        accuracy = radius;
                        onReceiveCurrentLocation(bdLocation);
                    }
                    break;
                // Code 108 is taken without any action; all other codes fall to the default
                // Handler handling.
                case 108:
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Returns RESULT_OK with isGPSTrainResult true so the calling screen can tell that the
     * training was completed.
     */
    @Override
    public void getGoldSuccess() {
        // 成功之后退出
        Intent intent = new Intent();
        intent.putExtra("isGPSTrainResult", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void getGoldFail() {
        // On failure a toast is shown and the screen closes without setting a result.
        mToast.showToast("领取失败！");
        finish();
    }
}
