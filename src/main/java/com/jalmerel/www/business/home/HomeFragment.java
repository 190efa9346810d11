/*
 * Drives the home screen's step ring and its day-by-day pager, and reacts to the callbacks of the
 * Bluetooth sync model it creates. A ViewPager whose indices run up to Integer.MAX_VALUE - 1 for
 * today maps each index to a calendar day. Page binding and page selection read per-day segment
 * and quarter step lists from two maps keyed by yyyy-MM-dd; initDayData fills them from the local
 * database or, when the day is missing, asks the model to download it. Most model callbacks post
 * codes to a main-looper Handler, which redraws the ring and pages on the UI thread. Sync state is
 * shared with MainActivity's syncing flag and mirrored in isSyncing, and the spreading animation
 * and notice text follow it.
 */
package com.jalmerel.www.business.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.QuarterStepData;
import com.jalmerel.icomwelldb.entity.SegmentStepData;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.GPSMainActivity;
import com.jalmerel.www.business.home.entity.DayStepsSummary;
import com.jalmerel.www.business.home.record.RecordActivity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.jalmerel.www.utils.CommonUtils;
import com.jalmerel.www.utils.DateUtils;
import com.jalmerel.www.utils.MyLifecycleHandler;
import com.jalmerel.www.widget.DayStepHistogram;
import com.jalmerel.www.widget.HomeStepCircleSpreadView;
import com.jalmerel.www.widget.HomeStepCircleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseFragment implements IHomeFragmentModel,
        View.OnClickListener, MainActivity.NeedUpgradeListener {
    /**
     * Message codes handled by mHandler; each arrives as msg.what, and UPDATE_CURRENT_STEP also
     * carries the step count in arg1.
     */
    public static final int DOWNLOAD_DATA_SUCCESS = 8195;
    public static final int SYNC_DATA_FINISH = 8194;
    public static final int UPDATE_CURRENT_STEP = 8193;

    public static final int REFRESH_COLUMN_CHART = 8197;// 刷新柱形图
    private final static String TAG = HomeFragment.class.getSimpleName();
    private HomeStepCircleView mStepCircleView;
    private HomeStepCircleSpreadView mStepCircleSpreadView;
    private HomeFragmentModel model;
    private TextView mAchieveTv;
    private TextView mCurrentStepTv;
    private ImageView mNextDayIv, mBackDayIv;
    private ImageView iv_goto_gps_running;
    private TextView mSyncNoticeTv;
    public ViewPager mVp;
    private ViewPagerConfig mVpConfig;
    /**
     * Pager index of the day on screen. Indices count up toward today: Integer.MAX_VALUE - 1 is
     * today and each lower index is one day earlier, so Integer.MAX_VALUE - currentIndex gives 1
     * for today and 2 for yesterday, the form positionToData expects.
     */
    private int currentIndex = Integer.MAX_VALUE - 1;


    /**
     * Fixed when init runs; onTodaySyncFinish compares a synced day against it to decide whether a
     * full refresh is posted.
     */
    private Date now;

    /**
     * True only while a sync started by this fragment is running; gates the error toasts and the
     * tip text, alongside MainActivity's own syncing flag.
     */
    private boolean isSyncing = false;

    private int mTotalStepNum = 0;//总步数

    public static final int DOWNLOAD_DATA_FAIL = 8196;
    /**
     * Bound to the main looper, so every view update posted here runs on the UI thread, including
     * the counter ticks sent from the Timer thread and the callbacks from the model.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_CURRENT_STEP:
                    int steps = msg.arg1;
                    mCurrentStepTv.setText(String.valueOf(steps));
                    break;
                case SYNC_DATA_FINISH:
                    refreshView(currentIndex);
                    break;
                case DOWNLOAD_DATA_SUCCESS:
                    // Clearing the flag lets initDayData query or download again; while it is set,
                    // initDayData returns without doing anything.
                    isDownloading = false;
                    refreshView(currentIndex);
                    break;
                case DOWNLOAD_DATA_FAIL:
                    isDownloading = false;
                    refreshView(currentIndex);
                    break;
                case REFRESH_COLUMN_CHART:
                    Log.d(TAG, "刷新柱形图");
                    refreshColumnChart();
                    break;
            }
        }
    };
    /**
     * State of the step counter animation; animationTotalTime / animationEachTime gives the number
     * of stepped ticks, 1500 / 60 = 25.
     */
    private int refreshCountIndex = 0;
    private Timer timer;
    private int refreshCount = 0;
    private int animationTotalTime = 1500;
    private int animationEachTime = 60;
    private int eachRefreshSteps = 0;
    private int currentRefreshSteps = 0;
    /**
     * Set once the user declines the Bluetooth enable request, so onResume stops asking again for
     * the rest of this fragment instance.
     */
    private boolean refuseOpenBLE = false;

    /**
     * Skipping the super call means nothing is written to the bundle for this fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //什么都不干
    }

	/**
	 * Re-binds the pages, then recomputes the ring and counter for the day at the given pager
	 * index from the cached segment list. If that day is not cached yet, only the pages are
	 * updated. Example: 6000 steps against a plan of 10000 gives a ring fraction of 0.6, while
	 * 12000 steps is capped at 1.0.
	 */
	private void refreshView(int position) {
        mVpConfig.mPagerAdapter.notifyDataSetChanged();
        // Turns the pager index into the 1-based day offset that positionToData takes.
        Date current = positionToData(Integer.MAX_VALUE - position);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<SegmentStepData> currentData = segmentDatas.get(sdf.format(current));
        if (currentData != null && currentData.size() >= 0) {
            int totalStep = 0;
            for (int i = 0; i < currentData.size(); i++) {
                totalStep += currentData.get(i).getStep();
            }

            mTotalStepNum = totalStep;

            int planSteps = BodyStrengthUtil.getPlanStep();
            String targetString = getString(R.string.home_step_target)
                    + planSteps;
            mAchieveTv.setText(targetString);

            showStepNumAnimation();

            if (mTotalStepNum == 0) {
                mStepCircleView.startAnimations(0.0f);
            } else {
                // If planSteps were 0 with a non-zero total, float division yields Infinity, which
                // the >= 1 check turns into a full ring.
                float percent = (float) mTotalStepNum / (float) planSteps;
                if (percent >= 1) {
                    mStepCircleView.startAnimations(1.0f);
                } else {
                    mStepCircleView.startAnimations(percent);
                }
            }

            // The spreading sync animation is stopped whenever data for the day was found.
            mStepCircleSpreadView.stopAnimation();
        }
    }

    /**
     * Only re-binds the pages, so the histogram and page figures redraw while the ring and counter
     * keep their values.
     */
    private void refreshColumnChart() {//用于刷新柱形图表
        mVpConfig.mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the counter and ring from mTotalStepNum as it is, without reading the cache or
     * re-binding pages; unlike refreshView, it also clamps a negative fraction to an empty ring.
     */
    private void refreshTotalStep() {
        int planSteps = BodyStrengthUtil.getPlanStep();
        showStepNumAnimation();
        if (mTotalStepNum == 0) {
            mStepCircleView.startAnimations(0.0f);
        } else {
            float percent = (float) mTotalStepNum / (float) planSteps;
            if (percent >= 1) {
                mStepCircleView.startAnimations(1.0f);
            } else if (percent < 0) {
                mStepCircleView.startAnimations(0.0f);
            } else {
                mStepCircleView.startAnimations(percent);
            }
        }
    }

    @Override
    public void onTotalStepUpdate(int totalStep) {
        /**
         * 总步数一直在刷下
         */
        if (currentIndex == Integer.MAX_VALUE-1)
        {//正查看次界面
            // Keeps the larger value, so a lower update never makes today's count go backwards:
            // 5200 followed by 5100 leaves 5200.
            mTotalStepNum=(totalStep<=mTotalStepNum)?mTotalStepNum:totalStep;
            refreshTotalStep();
        }
    }

    /**
     * Counts the displayed number up from 0 to mTotalStepNum over about 1.5 s. Any running timer
     * is cancelled first, so two animations never write to the same text view. Example with 1000
     * steps: refreshCount is 25 and each step is 40, so ticks with index 0 through 25 show 0, 40,
     * … 1000 every 60 ms. The next tick shows the exact total and cancels the timer. Totals under
     * 25 give a step of 0 and show 0 until that final tick.
     */
    private void showStepNumAnimation() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTotalStepNum == 0) {
            Message message = new Message();
            message.arg1 = 0;
            message.what = UPDATE_CURRENT_STEP;
            mHandler.sendMessage(message);
        } else {
            refreshCountIndex = 0;
            refreshCount = animationTotalTime / animationEachTime;
            eachRefreshSteps = mTotalStepNum / refreshCount;


            // The values are copied into finals so this task keeps its own figures even after the
            // fields change for a newer animation.
            final Timer currentTimer = new Timer();
            final int count = refreshCount;
            final int each = eachRefreshSteps;
            final int total = mTotalStepNum;
            timer = currentTimer;
            currentTimer.schedule(new TimerTask() {
                private int index = 0;

                @Override
                public void run() {
                    // One tick past the stepped ones always sends the exact total, covering the
                    // remainder lost by integer division: with 1010 steps the last stepped value
                    // is 1000 and this tick shows 1010.
                    if (index > count) {
                        Message message = new Message();
                        message.arg1 = total;
                        message.what = UPDATE_CURRENT_STEP;
                        mHandler.sendMessage(message);
                        currentTimer.cancel();
                    } else {
                        int steps = each * index;
                        Message message = new Message();
                        message.arg1 = steps;
                        message.what = UPDATE_CURRENT_STEP;
                        mHandler.sendMessage(message);
                        index++;
                    }
                }
            }, 0, animationEachTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the Bluetooth enable request, started from onResume and from a tap on
        // the ring.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                refuseOpenBLE = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spreading animation mirrors MainActivity's syncing flag, since a sync may have
        // started or ended while the fragment was not shown.
        if (!((MainActivity) getActivity()).isSyncingData()) {
            mStepCircleSpreadView.stopAnimation();
            if (mSyncNoticeTv != null) {
                mSyncNoticeTv.setText(R.string.home_step_click_below_to_sync);
            }
        } else {
            mStepCircleSpreadView.startAnimations();
        }
        boolean needUpdateHome = SPUtils.getValue(BusinessApp.getAppContext(), "need_update_home", false);
        // The flag is only cleared here; the page refresh below happens whether or not it was set.
        if (needUpdateHome) {
            SPUtils.saveValue(BusinessApp.getAppContext(), "need_update_home", false);
        }
        // Posts a refresh for the current day and also runs one right away.
        mHandler.sendEmptyMessage(SYNC_DATA_FINISH);
        refreshView(currentIndex);

        boolean beyondThreshold = MyLifecycleHandler.ifBeyondThreshold();
        DebugLog.e("home refresh = " + beyondThreshold);
        // Asks to enable Bluetooth unless the user already declined. In that branch
        // firstTimeCreate stays true, so a later resume with Bluetooth on can still auto-sync.
        if (!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable() && !refuseOpenBLE) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1);
        } else {
            if (BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
                // 自动检测同步蓝牙设备数据
                boolean autoSync = (boolean) SPUtils.getValue(getActivity(), "auto_sync", false);
                // Auto-sync runs only when the auto_sync preference is on and either this is the
                // first resume since onCreate or MyLifecycleHandler reports the threshold as
                // passed, and only for a default device that has a MAC id.
                if (autoSync && (firstTimeCreate || beyondThreshold)) {//开启了自动同步  首次创建或者在后台回到APP  缓存数据同步
                    MyDevice device = MyDeviceManager.findByIsDefault(true);
                    if (device != null && device.getMacId() != null) {
                        if (((MainActivity) getActivity()).isSyncingData()) {
                            // Returning here also skips clearing firstTimeCreate, so a later
                            // resume can try the auto-sync again.
                            return;
                        }
                        isSyncing = true;
                        ((MainActivity) getActivity()).setSyncingData(true);
                        // The sync itself starts two seconds later on the main thread, and
                        // onDestroy removes this runnable if the fragment goes away first. The
                        // threshold is reset at once, so an immediate next resume does not qualify
                        // again.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                model.startSyncStepData(true);
                            }
                        }, 2000);
                        MyLifecycleHandler.resetThreshold();
                    }
                }
            }
            firstTimeCreate = false;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_n;
    }

    @Override
    protected void init() {
        // The model must exist before the views are wired, because initDayData may call
        // model.downloadData for today.
        model = new HomeFragmentModel(getActivity(), this);
        model.init();
        model.initData();

        now = new Date();

        mVp = (ViewPager) findViewById(R.id.fragment_home_n_vp);
        mAchieveTv = (TextView) findViewById(R.id.tv_achieve);
        mCurrentStepTv = (TextView) findViewById(R.id.textView_today_step);

        mNextDayIv = (ImageView) findViewById(R.id.iv_nextDay);
        mNextDayIv.setOnClickListener(this);

        mBackDayIv = (ImageView) findViewById(R.id.iv_lastDay);
        mBackDayIv.setOnClickListener(this);

        iv_goto_gps_running = (ImageView) findViewById(R.id.iv_goto_gps_running);
        iv_goto_gps_running.setOnClickListener(this);

        mSyncNoticeTv = (TextView) findViewById(R.id.textView_top);
        mStepCircleView = (HomeStepCircleView) findViewById(R.id.stepCircleVie);
        mStepCircleView.setOnClickListener(this);
        mStepCircleSpreadView = (HomeStepCircleSpreadView) findViewById(R.id.stepCircleSpreadVie);
        // Loads or requests today's data before the pager is built, so the first page can be
        // filled from the cache.
        initDayData(Integer.MAX_VALUE - currentIndex);
        initViewPage();
        ((MainActivity) getActivity()).setNeedUpgradeListener(this);
    }

    /**
     * Set in onCreate and cleared by onResume once the Bluetooth check has passed; lets auto-sync
     * run on the first resume of a new fragment.
     */
    private boolean firstTimeCreate = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstTimeCreate = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hands the Bluetooth service to the model each time the fragment starts.
        model.start(getBleService());
    }

    @Override
    protected void lazyLoad2() {
    }

    //记录需要刷新的日期
    private List<String> needRefreshTime = new ArrayList<>();

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onSyncDataFinish() {
        // For another day, the full refresh recomputes the ring from the cache; on today's page
        // only the pages are re-bound and the ring keeps its value.
        if (currentIndex != Integer.MAX_VALUE - 1) {
            mHandler.sendEmptyMessage(SYNC_DATA_FINISH);
        } else {
            mHandler.sendEmptyMessage(REFRESH_COLUMN_CHART);
        }
    }

    @Override
    public void onDownloadDataSuccess() {//下载数据成功
        mHandler.sendEmptyMessage(DOWNLOAD_DATA_SUCCESS);
    }

    @Override
    public void onDownoadDataFail() {
        mHandler.sendEmptyMessage(DOWNLOAD_DATA_FAIL);
    }

    @Override
    public void refresh() {
    }

    /**
     * The model reports there is no device to sync with: the animation and both syncing flags are
     * reset and a one-button dialog is shown.
     */
    @Override
    public void needBindDevice() {
        mStepCircleSpreadView.stopAnimation();

        isSyncing = false;
        showAlertDialog(R.string.calibration_no_bind_device,
                R.string.calibration_need_bind_device_first,
                R.string.calibration_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                }, 0, null, false);
        ((MainActivity) getActivity()).setSyncingData(false);
    }

    @Override
    public void onNoDeviceFound() {
        // The error toast appears only for a sync this fragment started and only while the
        // fragment is resumed; the state is reset in every case.
        if (isSyncing && isResumed()) {
            mStepCircleSpreadView.stopAnimation();

            new ToastUtils(mActivity).showToast(R.string.device_connect_error);
        }

        isSyncing = false;

        if (mSyncNoticeTv != null) {
            mSyncNoticeTv.setText(R.string.home_step_click_below_to_sync);
        }
        // getActivity() returns null once the fragment is detached, so the cast and call are
        // wrapped and any exception is only printed.
        try {
            ((MainActivity) getActivity()).setSyncingData(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectingTips() {
        // While syncing, the model's current tip replaces the notice text and the spreading
        // animation starts if it is not already running; otherwise the idle text and state are
        // restored.
        if (isSyncing) {
            mSyncNoticeTv.setText(model.getTip());

            if (mStepCircleSpreadView != null
                    && !mStepCircleSpreadView.isShowingAnimation()) {
                mStepCircleSpreadView.startAnimations();
            }
        } else {
            mStepCircleSpreadView.stopAnimation();

            if (mSyncNoticeTv != null) {
                mSyncNoticeTv.setText(R.string.home_step_click_below_to_sync);
            }
        }
    }

    @Override
    public void onDisconnected() {
        // Same handling as onNoDeviceFound, applied to a lost connection.
        if (isSyncing && isResumed()) {
            mStepCircleSpreadView.stopAnimation();
            new ToastUtils(mActivity).showToast(R.string.device_connect_error);
        }
        isSyncing = false;

        if (mSyncNoticeTv != null) {
            mSyncNoticeTv.setText(R.string.home_step_click_below_to_sync);
        }
        try {
            ((MainActivity) getActivity()).setSyncingData(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSyncStart(String message) {
        if (mStepCircleSpreadView != null
                && !mStepCircleSpreadView.isShowingAnimation()) {
            mStepCircleSpreadView.startAnimations();
        }

        // A null message falls back to the default syncing text.
        if (message == null) {
            mSyncNoticeTv.setText(R.string.home_step_sync_data);
        } else {
            mSyncNoticeTv.setText(message);
        }
    }

    @Override
    public void onSyncSuccess() {
        isSyncing = false;
        new ToastUtils(getActivity()).showToast(
                getString(R.string.home_step_sync_data_finish), 0);

        mStepCircleSpreadView.stopAnimation();

        mSyncNoticeTv.setText(R.string.home_step_click_below_to_sync);

        // Same split as onSyncDataFinish; MainActivity's flag is cleared last, after the UI is
        // reset.
        if (currentIndex != Integer.MAX_VALUE - 1) {
            mHandler.sendEmptyMessage(SYNC_DATA_FINISH);
        } else {
            mHandler.sendEmptyMessage(REFRESH_COLUMN_CHART);
        }
        ((MainActivity) getActivity()).setSyncingData(false);
    }

    /**
     * Reloads one day's cache after the model finishes syncing it. The date string is recorded
     * once, without duplicates, in needRefreshTime, and initDayData re-reads that day from the
     * database. A full refresh is posted only when the day matches the calendar day of now; other
     * days show the new data when their page is next bound.
     */
    @Override
    public void onTodaySyncFinish(Date time) {//重新加载该日期的缓存数据
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        DebugLog.e(sdf.format(time) + " 的数据同步完成,去刷新缓存");
        if (!needRefreshTime.contains(sdf.format(time))) {
            needRefreshTime.add(sdf.format(time));
        }
        initDayData(time);
        if (DateUtils.daysBetween(sdf.format(now), sdf.format(time), "yyyy-MM-dd") == 0) {
            mHandler.sendEmptyMessage(SYNC_DATA_FINISH);
        }
    }

    @Override
    public void bleServiceBusy() {
        // The model reports its service is already busy; only this fragment's flag is cleared, and
        // MainActivity's syncing flag is left as it is.
        isSyncing = false;
        new ToastUtils(getActivity()).showToast(
                getString(R.string.home_step_syncing), 0);
    }

    @Override
    public void connecting() {
        mSyncNoticeTv.setText(R.string.firmware_upgrade_connecting);

        if (mStepCircleSpreadView != null
                && !mStepCircleSpreadView.isShowingAnimation()) {
            mStepCircleSpreadView.startAnimations();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages and the delayed auto-sync runnable are dropped before the model
        // is torn down, so none of them runs against a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        model.destroy();
    }

    @Override
    public void onClick(View v) {
        // 上一天，下一天 切换
        int viewId = v.getId();
        if (R.id.iv_lastDay == viewId) {
            // Moving one item back shows the previous day; the pager binds that page through
            // fillView.
            int previousItem = mVp.getCurrentItem() - 1;
            mVp.setCurrentItem(previousItem);
        } else if (R.id.iv_nextDay == viewId) {
            int nextItem = mVp.getCurrentItem() + 1;
            // Today's index is the upper limit, so no future day can be reached.
            if (nextItem <= (Integer.MAX_VALUE - 1)) {
                mVp.setCurrentItem(nextItem);
            }

            // Each tap on the next-day arrow also runs backupDatabase, even when the pager was
            // already on today.
            backupDatabase();
        } else if (R.id.stepCircleVie == viewId) {
            // 启动蓝牙连接
            if (!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // 设置之后才能获取回调
                startActivityForResult(mIntent, 1);
            } else {
                // A manual sync (argument false, where auto-sync passes true) starts only if
                // MainActivity is not already syncing. Both flags are set first, so a second tap
                // is ignored.
                if (!((MainActivity) getActivity()).isSyncingData())//true if the APP is syncing data ,else false
                {
                    isSyncing = true;
                    ((MainActivity) getActivity()).setSyncingData(true);
                    model.startSyncStepData(false);
                }
            }
        } else if (R.id.iv_goto_gps_running == viewId) {
            // Opening GPS running is refused with a busy toast while MainActivity reports a sync
            // in progress.
            if (((MainActivity) getActivity()).isSyncingData()) {
                new ToastUtils(getActivity()).showToast(getString(R.string.my_device_ble_busy), 0);
            } else {
                startActivity(new Intent(mActivity, GPSMainActivity.class));
            }

        }
    }

    /**
     * Copies the app's jalmerel_sly database file into backupname.db inside the app's files
     * directory, and only when that directory is writable. If the database file is missing, its
     * parent folders are created and nothing is copied. Any exception is printed and swallowed.
     */
    private void backupDatabase() {
        try {
            File sd = getActivity().getFilesDir();
            Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "/data/data/" + getActivity().getPackageName()
                        + "/databases/jalmerel_sly";
                String backupDBPath = "backupname.db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (!currentDB.exists()) {
                    currentDB.getParentFile().mkdirs();
                }

                if (currentDB.exists()) {
                    @SuppressWarnings("resource")
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    @SuppressWarnings("resource")
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom copies src.size() bytes into the target starting at offset 0,
                    // and FileOutputStream has already truncated the target.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
            DebugLog.i("保存数据库文件  成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards initDayData; mHandler clears it when a download finishes or fails.
     */
    boolean isDownloading = false;
    /**
     * Per-day caches keyed by the yyyy-MM-dd string of the date, filled by initDayData and read by
     * refreshView and the pager callbacks. A day that was never loaded has no key, so lookups
     * return null.
     */
    private Map<String, List<SegmentStepData>> segmentDatas = new HashMap<>();
    private Map<String, List<QuarterStepData>> quarterDatas = new HashMap<>();

    /**
     * Takes the same 1-based day offset as positionToData, where 1 is today.
     */
    private void initDayData(int position) {
        Date currentDate = positionToData(position);
        initDayData(currentDate);
    }

    private void initDayData(Date day) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Without user info, or while a download is running, the cache is left as it is.
        if (UserInfoEntityManager.find() == null || isDownloading) return;//没有用户信息或正在下载

        // The user id is stored as a string and parsed to int for every query. If the day has a
        // snapshot, both lists are replaced with fresh rows; otherwise the model is asked to
        // download that day.
        boolean exists = JalmerelDBManager.getInstance(getActivity()).checkIfDaySnapExists(Integer.parseInt(UserInfoEntityManager.find().getId()), day);
        if (exists) {//存在
            segmentDatas.put(sdf.format(day), JalmerelDBManager.getInstance(getActivity()).querySegmentDatasByDate(
                    Integer.parseInt(UserInfoEntityManager.find().getId()), day));
            quarterDatas.put(sdf.format(day), JalmerelDBManager.getInstance(getActivity())
                    .queryQuarterStepDataByDate(Integer.parseInt(UserInfoEntityManager.find().getId()), day));
        } else {
            model.downloadData(day, 60);
        }
    }

    /**
     * Maps a 1-based day offset to a date: 1 gives today and 2 gives yesterday, keeping the
     * current time of day. Calendar is lenient by default, so an out-of-range day rolls over: on
     * March 1, offset 2 sets the day to 0, which becomes the last day of February.
     */
    private Date positionToData(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - position + 1);
        return calendar.getTime();
    }

    private void initViewPage() {
        // Page binding and page selection both read the caches. fillView also calls initDayData,
        // so binding a page is what loads or requests that day's data.
        mVpConfig = new ViewPagerConfig(getActivity(), R.layout.layout_home_vp) {

            @Override
            protected void dealCurPage(final int position) {
                currentIndex = position;
                Date now = positionToData(Integer.MAX_VALUE - position);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                List<SegmentStepData> data = segmentDatas.get(sdf.format(now));
                int totalStep = 0;
                int planSteps = BodyStrengthUtil.getPlanStep();
                if (data != null && data.size() >= 0) {
                    for (int j = 0; j < data.size(); j++) {
                        totalStep += data.get(j).getStep();
                    }
                    String targetString = getString(R.string.home_step_target) + planSteps;
                    mAchieveTv.setText(targetString);
                    mTotalStepNum = totalStep;

                    showStepNumAnimation();

                    if (totalStep == 0) {
                        mStepCircleView.startAnimations(0.0f);
                    } else {
                        float percent = (float) totalStep / (float) planSteps;
                        if (percent >= 1) {
                            mStepCircleView.startAnimations(1.0f);
                        } else {
                            mStepCircleView.startAnimations(percent);
                        }
                    }
                }
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void fillView(View view, final int position) {
                super.fillView(view, position);
                initDayData(Integer.MAX_VALUE - position);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date now = positionToData(Integer.MAX_VALUE - position);

                List<SegmentStepData> data = segmentDatas.get(sdf.format(now));
                List<QuarterStepData> datas = quarterDatas.get(sdf.format(now));
                DebugLog.e(sdf.format(now) + " 号的数据界面刷新啦");
                float calories = 0;
                int run_duration = 0;
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        SegmentStepData segmentStepData = data.get(i);
                        calories += segmentStepData.getCalories();
                        if (segmentStepData.getType() == 1) {
                            run_duration += segmentStepData.getDurationTime();
                        }

                    }
                }

                // US symbols make the formatter always write a dot, so parseDouble can read the
                // result back. Example: 250000 becomes 250 after the /1000; with a suggested value
                // of 500 that is 0.5, which is formatted as "0.5" and parsed back to 0.5.
                DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
                double intensityValue = Double.parseDouble(df.format(calories / 1000
                        / BodyStrengthUtil.getSuggestCalorie()));
                TextView day = (TextView) view.findViewById(R.id.tv_day);
                TextView run = (TextView) view.findViewById(R.id.text_run);
                TextView cal = (TextView) view.findViewById(R.id.text_cal);
                TextView intensity = (TextView) view.findViewById(R.id.text_intensity);
                ImageView iv_intensity = (ImageView) view.findViewById(R.id.iv_intensity);
                DayStepHistogram dayStepHistogram = (DayStepHistogram) view.findViewById(R.id.daystep_histogram);
                LinearLayout fl_page_item = (LinearLayout) view.findViewById(R.id.fl_page_item);
                fl_page_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, RecordActivity.class);
                        intent.putExtra("position",position);
                        mActivity.startActivity(intent);
                    }
                });
                // Uses the same /1000 scaling as the intensity value, rounded to the nearest whole
                // number: 1499 gives 1 and 1500 gives 2.
                int kcal = Math.round(calories / 1000);

                // Date.getYear counts from 1900 and getMonth from 0. Both sides use the same
                // offsets, so the equality test holds, and the label below adds 1 to the month.
                int year_dayDeviceData = now.getYear();
                int month_dayDeviceData = now.getMonth();
                int day_dayDeviceData = now.getDate();

                Date data_now = new Date();
                int year_now = data_now.getYear();
                int month_now = data_now.getMonth();
                int day_now = data_now.getDate();
                if ((year_dayDeviceData == year_now) && (month_dayDeviceData == month_now)
                        && (day_dayDeviceData == day_now)) {
                    day.setText("今天");
                } else {
                    day.setText((now.getMonth() + 1) + "月" + now.getDate() + "日");
                }
                run.setText(String.valueOf(run_duration));
                cal.setText(String.valueOf(kcal));
                intensity.setText(String.valueOf(intensityValue));
                // The icon is chosen by comparing the returned message with the five resource
                // strings, so it only changes when the message matches one of them; otherwise the
                // view keeps its previous background.
                String msg = CommonUtils.getIntensityLevelMsg(intensityValue, getActivity());
                if (msg.equals(getString(R.string.home_intensity_too_small)) ||
                        msg.equals(getString(R.string.home_intensity_little_small))) {
                    iv_intensity.setBackgroundResource(R.drawable.home_intensity_small);
                } else if (msg.equals(getString(R.string.home_intensity_adapter))) {
                    iv_intensity.setBackgroundResource(R.drawable.home_intensity_middle);
                } else if (msg.equals(getString(R.string.home_intensity_little_big)) ||
                        msg.equals(getString(R.string.home_intensity_too_big))) {
                    iv_intensity.setBackgroundResource(R.drawable.home_intensity_big);
                }

                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        QuarterStepData quarterStepData = datas.get(i);
                        // Each quarter's number indexes the histogram's summaries array, and only
                        // quarters with steps are written. Type 0 is stored as true (walking) and
                        // any other type as false.
                        if (quarterStepData != null && quarterStepData.getTotalStep() > 0) {
                            //注意类型 0:为健走，1:为跑步
                            DayStepsSummary summary = dayStepHistogram.summaries[quarterStepData.getNumber()] = new DayStepsSummary(
                                    quarterStepData.getType() == 0, quarterStepData.getTotalStep());
                        }
                    }
                }


            }

        };
        mVp.setAdapter(mVpConfig.mPagerAdapter);
        mVp.setOnPageChangeListener(mVpConfig.mOnPageChangeListener);
        // Opens on today's page.
        mVp.setCurrentItem(Integer.MAX_VALUE - 1);

    }

    /**
     * On a firmware upgrade, the model's sync is stopped and every syncing flag and indicator is
     * reset. The spreading animation is stopped only while the fragment is resumed, and the method
     * always returns true.
     */
    @Override
    public boolean upgrade() {//固件升级
        model.stopSync();
        ((MainActivity) getActivity()).setSyncingData(false);
        if (isResumed()) {
            mStepCircleSpreadView.stopAnimation();
        }
        isSyncing = false;

        if (mSyncNoticeTv != null) {
            mSyncNoticeTv.setText(R.string.home_step_click_below_to_sync);
        }
        return true;
    }
}
