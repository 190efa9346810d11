/*
 * Shows the detail page for one recorded run: the segment arrives as a serialized SegmentStepData
 * extra under the key "data", and its summary figures are worked out in init. Per-minute step
 * records are then read from the database on a background thread. reCalculateDatas folds any
 * foot-strike or toe-in/toe-out category under IGNORE_DATA_PERCENT into another category. A
 * message to the main-looper handler then fills the step-frequency curve, the two sets of seven
 * stacked bars and the overall percentages. The share button draws the header and the scroll
 * content into bitmaps, merges them with a footer image and passes the result to ShareControl for
 * the chosen target.
 */
package com.jalmerel.www.business.home.record.runDetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.icomwelldb.entity.SegmentStepData;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.dialog.MessageDialogShare;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.share.ShareControl;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.jalmerel.www.widget.CurveGraphView;
import com.jalmerel.www.widget.RunningStanceHistogramView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordRunDetailActivityNew extends BaseActivity {

    /**
     * 不用重新排序
     */
    private static final int RESORT_TYPE_NO_CHANGE = 0;
    /**
     * 全背,背到前
     */
    private static final int RESORT_TYPE_BACK_TO_FRONT = 1;
    /**
     * Each X_TO_Y constant names the category whose counts are moved (X) and the category that
     * receives them (Y); the three-part ones move two categories into the third. When the same
     * type is applied to toe-in/toe-out data, front stands for inner, middle for normal and back
     * for outer.
     */
    private static final int RESORT_TYPE_BACK_TO_MIDDLE = 2;
    private static final int RESORT_TYPE_MIDDLE_TO_FRONT = 3;
    private static final int RESORT_TYPE_MIDDLE_TO_BACK = 4;
    private static final int RESORT_TYPE_FRONT_TO_MIDDEL = 5;
    private static final int RESORT_TYPE_FRONT_TO_BACK = 6;
    private static final int RESORT_TYPE_MIDDLE_BACK_TO_FRONT = 7;
    private static final int RESORT_TYPE_FRONT_MIDDLE_TO_BACK = 8;
    private static final int RESORT_TYPE_FRONT_BACK_TO_MIDDLE = 9;

    private RelativeLayout mTopBgRl;
    private LinearLayout mScreenLayout;
    /**
     * Holds one entry per loaded minute record, equal to run plus walk steps. It is the data for
     * the frequency curve and the source of the maximum and the x-axis labels.
     */
    private ArrayList<Integer> minStepsList = new ArrayList<>();
    private int mMaxStepFrequency;//最大步频
    private int mAverageFrequency;//平均步频
    private double mTotalMiles = 0;
    private int mTotalSteps = 0;
    private String mTotalTimes;//使用时间
    private int mTotalCalories;//消耗卡路里
    private TextView mMaxStepFrequencyTv;
    private TextView mAverageFrequencyTv;
    private TextView mMilesTv;
    private TextView mStepsTv;
    private TextView mTimesTv;
    private TextView mCaloriesTv;
    private CurveGraphView mStepFrequencyCharView;//步频
    private TextView mMaxStepFrequencyY;
    private TextView mAverageStepFrequencyY;
    private TextView mMaxTimeXTv;
    private TextView mAverageTimeXTv;
    private TextView mFrontFootFrequencyPercentTv;
    private TextView mMiddleFootFrequencyPercentTv;
    private TextView mBackFootFrequencyPercentTv;
    private TextView mInnerFrequencyPercentTv;
    private TextView mNormalFrequencyPercentTv;
    private TextView mOuterFrequencyPercentTv;
    private ImageView mBackIv;
    private ImageView mShareIv;
    private SegmentStepData mSegmentStepData;
    /**
     * Percentage threshold used by computeResortType: a category whose rounded share of the whole
     * run is below 5 is treated as noise and merged into another category.
     */
    private int IGNORE_DATA_PERCENT = 5;
    private List<RunningStanceHistogramView> mFrontOrBackFootViewList = new
            ArrayList<RunningStanceHistogramView>();
    private List<TextView> mFrontOrBackFootXList = new ArrayList<TextView>();
    private List<RunningStanceHistogramView> mInnerOrOuterViewList = new
            ArrayList<RunningStanceHistogramView>();
    private List<TextView> mInnerOrOuterXList = new ArrayList<TextView>();
    /**
     * The "what" code that the loader thread posts to mHandler once minutesDatas is filled and
     * normalized.
     */
    private static final int LOAD_STEP_DETAIL_DATE_SUCCESS = 10086;
    /**
     * Number of minute records summed into each of the seven bars; it stays 5 unless more than 35
     * records were loaded, which is exactly what seven bars of 5 can hold.
     */
    private int minutesBlank = 5;

    /**
     * Bound to the main looper, so the view updates below run on the UI thread even though the
     * message is sent from the loader thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD_STEP_DETAIL_DATE_SUCCESS:
                    if (minutesDatas != null && minutesDatas.size() > 0) {
                        int size = minutesDatas.size();
                        // Up to 35 records fit in seven bars of 5; beyond that a wider bar width
                        // is computed, e.g. 36 records give 10.
                        if (size > 35) {
                            minutesBlank = calculateMinutesBlank(size);
                        }
                        for (int i = 0; i < minutesDatas.size(); i++) {
                            if (minStepsList == null) {
                                minStepsList = new ArrayList<Integer>();
                            }
                            // The curve point for a minute is the sum of its run and walk counts,
                            // so it counts every step taken in that minute.
                            minStepsList.add(minutesDatas.get(i).getRun() + minutesDatas
                                    .get(i).getWalk());
                        }
                        // The maximum must be known before initData, which writes it to the
                        // summary text and the curve's y-axis label.
                        mMaxStepFrequency = getMaxValue(minStepsList);
                        // The order matters: initTotalFrequency must run before the two refresh
                        // methods read the totals, and each init...StepData method must fill its
                        // Percent list before the matching refresh method indexes into it.
                        initData();
                        initTotalFrequency();
                        initFrontOrBackStepData();
                        refreshFrontOrBackStepView();
                        initInnerOrOuterStepData();
                        refreshInnerOrOuterStepView();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Bitmap shotCutBitmap;
    private ScrollView scrollView;
    /**
     * Created on the thread that builds the activity, and used only to turn the share callbacks'
     * 1/2/3 codes into success, fail and cancel toasts.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    mToast.showToast(R.string.share_success);
                    break;
                case 2:
                    mToast.showToast(R.string.share_fail);
                    break;
                case 3:
                    mToast.showToast(R.string.share_cancel);
                    break;
            }
        }

    };
    /**
     * Whole-run category totals, summed by initTotalFrequency after normalization. The refresh
     * methods turn them into the overall percentage labels.
     */
    private int mTotalFrontFootSteps = 0;
    private int mTotalMiddleFootSteps = 0;
    private int mTotalBackFootSteps = 0;
    private int mTotalInnerSteps = 0;
    private int mTotalNormalSteps = 0;
    private int mTotalOuterSteps = 0;
    /**
     * Each list is rebuilt with exactly seven Percent entries, one per bar view, in the same index
     * order as the view lists.
     */
    private List<Percent> frontOrBackPercentList = null;
    private List<Percent> innerOrOuterPercentList = null;
    /**
     * Written only by the loader thread and read by the handler after the message is posted. Its
     * indices count stored records, not clock minutes, because minutes without a record are
     * skipped while loading.
     */
    private List<MinutesStepDetail> minutesDatas = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_run_detail_new;
    }

    @Override
    public void init() {
        // The extra must be present; its fields are read straight away, and loadStepDetailData
        // uses its start and end times as well.
        mSegmentStepData = (SegmentStepData) getIntent().getSerializableExtra("data");
        mTotalSteps = mSegmentStepData.getStep();
        // The stored miles value is divided by 1000 before being shown with two decimals, e.g.
        // 3456 gives "3.46".
        mTotalMiles = mSegmentStepData.getMiles() / 1000f;
        long minutes = mSegmentStepData.getDurationTime();
        // Integer average steps per minute, e.g. 3100 steps over 30 minutes gives 103. The guard
        // keeps a zero or negative duration from being used as a divisor.
        mAverageFrequency = minutes > 0 ? (int) (mTotalSteps / minutes) : 0;
        mTotalTimes = getTotalTimes(minutes);
        // The cast binds to getCalories() before the division, so the value is truncated and then
        // integer-divided, e.g. 2500 gives 2.
        mTotalCalories = (int) mSegmentStepData.getCalories() / 1000;
        // Starts the background load; the views are filled only when its success message arrives.
        loadStepDetailData();
    }

    @Override
    public void initView() {
        findViewById(R.id.record_run_detail_new_frequency_layout).setBackgroundColor(Color
                .WHITE);
        findViewById(R.id.record_run_detail_new_front_or_back_foot_layout).setBackgroundColor(
                Color.WHITE);
        findViewById(R.id.record_run_detail_new_inner_or_outer_layout).setBackgroundColor(Color
                .WHITE);
        mTopBgRl = (RelativeLayout) findViewById(R.id.rl_top);
        mScreenLayout = (LinearLayout) findViewById(R.id.record_run_detail_screen_shot_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mMaxStepFrequencyTv = (TextView) findViewById(R.id.tv_max_bupin);
        mAverageFrequencyTv = (TextView) findViewById(R.id.tv_avg_bupin);
        mMilesTv = (TextView) findViewById(R.id.record_run_detail_new_miles_tv);
        mStepsTv = (TextView) findViewById(R.id.record_run_detail_new_steps_tv);
        mTimesTv = (TextView) findViewById(R.id.record_run_detail_new_times_tv);
        mCaloriesTv = (TextView) findViewById(R.id.record_run_detail_new_calories_tv);
        mStepFrequencyCharView = (CurveGraphView) findViewById(R.id
                .bupin_curve_graph_view);
        mMaxStepFrequencyY = (TextView) findViewById(R.id
                .tv_max_bupin_show);
        mAverageStepFrequencyY = (TextView) findViewById(R.id
                .tv_mid_bupin_show);
        mMaxTimeXTv = (TextView) findViewById(R.id
                .tv_max_bupin_time_show);
        mAverageTimeXTv = (TextView) findViewById(R.id
                .tv_mid_bupin_time_show);
        mBackIv = (ImageView) findViewById(R.id.record_run_detail_new_back_iv);
        mBackIv.setOnClickListener(this);
        mShareIv = (ImageView) findViewById(R.id.record_run_detail_new_share_iv);
        mShareIv.setOnClickListener(this);
        // The seven views and the seven time labels go into their lists in layout order A1..A7 and
        // tv_timeA_1..7, which is the index the refresh methods pair with the Percent lists.
        RunningStanceHistogramView mFrontOrBackFootView_1 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewA1);
        mFrontOrBackFootViewList.add(mFrontOrBackFootView_1);
        RunningStanceHistogramView mFrontOrBackFootView_2 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewA2);
        mFrontOrBackFootViewList.add(mFrontOrBackFootView_2);
        RunningStanceHistogramView mFrontOrBackFootView_3 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewA3);
        mFrontOrBackFootViewList.add(mFrontOrBackFootView_3);
        RunningStanceHistogramView mFrontOrBackFootView_4 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewA4);
        mFrontOrBackFootViewList.add(mFrontOrBackFootView_4);
        RunningStanceHistogramView mFrontOrBackFootView_5 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewA5);
        mFrontOrBackFootViewList.add(mFrontOrBackFootView_5);
        RunningStanceHistogramView mFrontOrBackFootView_6 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewA6);
        mFrontOrBackFootViewList.add(mFrontOrBackFootView_6);
        RunningStanceHistogramView mFrontOrBackFootView_7 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewA7);
        mFrontOrBackFootViewList.add(mFrontOrBackFootView_7);
        TextView mFrontOrBackFootX_1 = (TextView) findViewById(R.id.tv_timeA_1);
        mFrontOrBackFootXList.add(mFrontOrBackFootX_1);
        TextView mFrontOrBackFootX_2 = (TextView) findViewById(R.id.tv_timeA_2);
        mFrontOrBackFootXList.add(mFrontOrBackFootX_2);
        TextView mFrontOrBackFootX_3 = (TextView) findViewById(R.id.tv_timeA_3);
        mFrontOrBackFootXList.add(mFrontOrBackFootX_3);
        TextView mFrontOrBackFootX_4 = (TextView) findViewById(R.id.tv_timeA_4);
        mFrontOrBackFootXList.add(mFrontOrBackFootX_4);
        TextView mFrontOrBackFootX_5 = (TextView) findViewById(R.id.tv_timeA_5);
        mFrontOrBackFootXList.add(mFrontOrBackFootX_5);
        TextView mFrontOrBackFootX_6 = (TextView) findViewById(R.id.tv_timeA_6);
        mFrontOrBackFootXList.add(mFrontOrBackFootX_6);
        TextView mFrontOrBackFootX_7 = (TextView) findViewById(R.id.tv_timeA_7);
        mFrontOrBackFootXList.add(mFrontOrBackFootX_7);
        mFrontFootFrequencyPercentTv = (TextView) findViewById(R.id
                .tv_qianfoot);
        mMiddleFootFrequencyPercentTv = (TextView) findViewById(R.id
                .tv_quanfoot);
        mBackFootFrequencyPercentTv = (TextView) findViewById(R.id
                .tv_houfoot);
        RunningStanceHistogramView mInnerOrOuterView_1 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewB1);
        mInnerOrOuterViewList.add(mInnerOrOuterView_1);
        RunningStanceHistogramView mInnerOrOuterView_2 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewB2);
        mInnerOrOuterViewList.add(mInnerOrOuterView_2);
        RunningStanceHistogramView mInnerOrOuterView_3 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewB3);
        mInnerOrOuterViewList.add(mInnerOrOuterView_3);
        RunningStanceHistogramView mInnerOrOuterView_4 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewB4);
        mInnerOrOuterViewList.add(mInnerOrOuterView_4);
        RunningStanceHistogramView mInnerOrOuterView_5 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewB5);
        mInnerOrOuterViewList.add(mInnerOrOuterView_5);
        RunningStanceHistogramView mInnerOrOuterView_6 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewB6);
        mInnerOrOuterViewList.add(mInnerOrOuterView_6);
        RunningStanceHistogramView mInnerOrOuterView_7 = (RunningStanceHistogramView)
                findViewById(R.id.histogramViewB7);
        mInnerOrOuterViewList.add(mInnerOrOuterView_7);
        TextView mInnerOrOuterFootX_1 = (TextView) findViewById(R.id.tv_timeB_1);
        mInnerOrOuterXList.add(mInnerOrOuterFootX_1);
        TextView mInnerOrOuterFootX_2 = (TextView) findViewById(R.id.tv_timeB_2);
        mInnerOrOuterXList.add(mInnerOrOuterFootX_2);
        TextView mInnerOrOuterFootX_3 = (TextView) findViewById(R.id.tv_timeB_3);
        mInnerOrOuterXList.add(mInnerOrOuterFootX_3);
        TextView mInnerOrOuterFootX_4 = (TextView) findViewById(R.id.tv_timeB_4);
        mInnerOrOuterXList.add(mInnerOrOuterFootX_4);
        TextView mInnerOrOuterFootX_5 = (TextView) findViewById(R.id.tv_timeB_5);
        mInnerOrOuterXList.add(mInnerOrOuterFootX_5);
        TextView mInnerOrOuterFootX_6 = (TextView) findViewById(R.id.tv_timeB_6);
        mInnerOrOuterXList.add(mInnerOrOuterFootX_6);
        TextView mInnerOrOuterFootX_7 = (TextView) findViewById(R.id.tv_timeB_7);
        mInnerOrOuterXList.add(mInnerOrOuterFootX_7);
        mInnerFrequencyPercentTv = (TextView) findViewById(R.id
                .tv_neiba);
        mNormalFrequencyPercentTv = (TextView) findViewById(R.id
                .tv_changgui);
        mOuterFrequencyPercentTv = (TextView) findViewById(R.id
                .tv_waiba);
    }

    @Override
    public void initData() {
        // A sample size of 2 decodes the header image at half width and half height, a quarter of
        // the pixels, to reduce the memory it uses.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                .record_run_detail_head_bg, options);
        Drawable d = new BitmapDrawable(mActivity.getResources(), bitmap);
        mTopBgRl.setBackground(d);
        mMaxStepFrequencyTv.setText(String.valueOf(mMaxStepFrequency));
        mAverageFrequencyTv.setText(String.valueOf(mAverageFrequency));
        mMilesTv.setText(String.format("%.2f", mTotalMiles));
        mStepsTv.setText(String.valueOf(mTotalSteps));
        mTimesTv.setText(String.valueOf(mTotalTimes));
        mCaloriesTv.setText(String.valueOf(mTotalCalories));
        // The curve gets one float per minute record, in load order.
        mStepFrequencyCharView.setData(transferIntegerArrayToFloatArray
                (minStepsList));
        mMaxStepFrequencyY.setText(String.valueOf(mMaxStepFrequency));
        // The middle y label is the integer half of the maximum, e.g. 151 gives 75; the x labels
        // below likewise show the record count and its half.
        mAverageStepFrequencyY.setText(String.valueOf(mMaxStepFrequency /2));
        mMaxTimeXTv.setText(String.valueOf(minStepsList.size()));
        mAverageTimeXTv.setText(String.valueOf(minStepsList.size()/2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the last shared screenshot, if a share ever created one.
        recycleBitmap(shotCutBitmap);
    }

    private ArrayList<Float> transferIntegerArrayToFloatArray(List<Integer> list) {
        ArrayList<Float> result = new ArrayList<Float>();

        for (int i = 0; i < list.size(); i++) {
            result.add(Float.valueOf((list.get(i))));
        }

        return result;
    }

    private String getTotalTimes(long minutes) {
        // Splits whole minutes into hours and minutes and always shows seconds as 00, e.g. 125
        // minutes gives "02:05:00".
        int h = (int) minutes / 60;
        int m = (int) minutes % 60;
        return String.format("%02d", h) + ":" + String.format("%02d", m) + ":00";
    }


    private int getMaxValue(List<Integer> list) {
        // Starts at -1, so an empty list returns -1 and any count of 0 or more replaces it.
        int value = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) > value) {
                value = list.get(i);
            }
        }

        return value;
    }

    /**
     * 计算一分钟步数的分段时间
     *
     * @param size
     * @return
     */
    private int calculateMinutesBlank(int size) {
        // Divides the records over seven bars, rounding up, and then rounds the width up to a
        // multiple of 5. For 36 records: 36/7 = 5 with remainder 1 gives 6, and 6 % 5 = 1 gives 6
        // + 4 = 10. For 70 records: 10 with no remainder, already a multiple of 5, so 10.
        int blackInt = size / 7;
        int blank = size % 7 == 0 ? blackInt : (blackInt + 1);
        blackInt = blank % 5;
        blank = blackInt == 0 ? blank : blank + (5 - blackInt);

        return blank;
    }

    /**
     * 总共步数
     */
    private void initTotalFrequency() {
        // Adds onto the running total fields, so they must start at 0 as they do on first load. It
        // reads minutesDatas after reCalculateDatas, so merged categories add 0.
        for (int i = 0; i < minutesDatas.size(); i++) {
            mTotalFrontFootSteps += minutesDatas.get(i).getFrontFoot();
            mTotalMiddleFootSteps += minutesDatas.get(i).getMiddleFoot();
            mTotalBackFootSteps += minutesDatas.get(i).getBackFoot();
            mTotalInnerSteps += minutesDatas.get(i).getInner();
            mTotalNormalSteps += minutesDatas.get(i).getNormal();
            mTotalOuterSteps += minutesDatas.get(i).getOuter();
        }
    }

    /**
     * 获取与前后脚相关的步数信息
     */
    private void initFrontOrBackStepData() {
        frontOrBackPercentList = new ArrayList<Percent>();
        // Bar i covers records i*minutesBlank through i*minutesBlank+minutesBlank-1. With 12
        // records and width 5: bar 0 is 0-4, bar 1 is 5-9, bar 2 is 10-11, and bars 3-6 get an
        // all-zero Percent.
        for (int i = 0; i < 7; i++) {
            int startIndex = i * minutesBlank;
            int lastIndex = startIndex + minutesBlank - 1;
            if (startIndex >= minutesDatas.size()) {
                Percent percent = new Percent();
                frontOrBackPercentList.add(percent);
                continue;
            } else {
                // The last bar that has data may be partial, so its end index is clipped to the
                // last record.
                if (lastIndex > minutesDatas.size() - 1) {
                    lastIndex = minutesDatas.size() - 1;
                }
            }
            int frontNum = 0;
            int middleNum = 0;
            int backNum = 0;
            for (int j = startIndex; j <= lastIndex; j++) {
                frontNum += minutesDatas.get(j).getFrontFoot();
                middleNum += minutesDatas.get(j).getMiddleFoot();
                backNum += minutesDatas.get(j).getBackFoot();
            }

            // Each bar's percentages are taken against its own three-category total, not the whole
            // run.
            int total = frontNum + middleNum + backNum;
            Percent p = new Percent();
            p.status_1 = getPercent(frontNum, total);
            p.status_2 = getPercent(middleNum, total);
            p.status_3 = getPercent(backNum, total);
            // Rounding three shares can give 99 or 101; this moves the difference onto the largest
            // share so the stacked bar adds up to 100.
            p = fillOrClipData(p);
            frontOrBackPercentList.add(p);
        }
    }

    /**
     * 刷新前后脚相关的视图
     */
    private void refreshFrontOrBackStepView() {
        // Each view gets its fractions as 0-1 values in front, middle, back order. The list must
        // hold at least as many entries as there are views, which the seven-entry build
        // guarantees.
        for (int i = 0; i < mFrontOrBackFootViewList.size(); i++) {
            Percent percent = frontOrBackPercentList.get(i);
            mFrontOrBackFootViewList.get(i).setData(percent.status_1 / 100f, percent.status_2 /
                    100f, percent.status_3 / 100f);
        }
        for (int i = 0; i < mFrontOrBackFootXList.size(); i++) {
            // Labels mark the end of each bar in record counts, e.g. width 5 gives 5, 10, ... 35,
            // whether or not that many records exist.
            int xValue = minutesBlank * (i + 1);
            mFrontOrBackFootXList.get(i).setText(String.valueOf(xValue));
        }
        // The overall labels use the whole-run totals, so they can differ slightly from the bars:
        // these are rounded separately and not passed through fillOrClipData.
        int total = mTotalFrontFootSteps + mTotalMiddleFootSteps + mTotalBackFootSteps;
        mFrontFootFrequencyPercentTv.setText(String.valueOf(getPercent
                (mTotalFrontFootSteps, total)));
        mMiddleFootFrequencyPercentTv.setText(String.valueOf(getPercent
                (mTotalMiddleFootSteps, total)));
        mBackFootFrequencyPercentTv.setText(String.valueOf(getPercent
                (mTotalBackFootSteps, total)));
    }

    /**
     * 刷新里外脚相关的视图
     */
    private void refreshInnerOrOuterStepView() {
        // Same pairing as the front/back bars, but here status_1 is outer and status_3 is inner,
        // so the bar draws outer, normal, inner.
        for (int i = 0; i < mInnerOrOuterViewList.size(); i++) {
            Percent percent = innerOrOuterPercentList.get(i);
            mInnerOrOuterViewList.get(i).setData(percent.status_1 / 100f, percent.status_2 /
                    100f, percent.status_3 / 100f);
        }
        for (int i = 0; i < mInnerOrOuterXList.size(); i++) {
            int xValue = minutesBlank * (i + 1);
            mInnerOrOuterXList.get(i).setText(String.valueOf(xValue));
        }
        int total = mTotalInnerSteps + mTotalNormalSteps + mTotalOuterSteps;
        mInnerFrequencyPercentTv.setText(String.valueOf(getPercent
                (mTotalInnerSteps, total)));
        mNormalFrequencyPercentTv.setText(String.valueOf(getPercent
                (mTotalNormalSteps, total)));
        mOuterFrequencyPercentTv.setText(String.valueOf(getPercent
                (mTotalOuterSteps, total)));
    }

    /**
     * 初始化里外脚步频信息
     */
    private void initInnerOrOuterStepData() {
        innerOrOuterPercentList = new ArrayList<Percent>();
        for (int i = 0; i < 7; i++) {
            int startIndex = i * minutesBlank;
            int lastIndex = startIndex + minutesBlank - 1;
            if (startIndex >= minutesDatas.size()) {
                Percent percent = new Percent();
                innerOrOuterPercentList.add(percent);
                continue;
            } else {
                // Same clipping as the front/back bars, written as >= size rather than > size - 1.
                if (lastIndex >= minutesDatas.size()) {
                    lastIndex = minutesDatas.size() - 1;
                }
            }
            int inner = 0;
            int normal = 0;
            int outer = 0;
            for (int j = startIndex; j < lastIndex + 1; j++) {
                inner += minutesDatas.get(j).getInner();
                normal += minutesDatas.get(j).getNormal();
                outer += minutesDatas.get(j).getOuter();
            }

            int total = inner + normal + outer;
            Percent p = new Percent();
            // Outer goes in the first slot and inner in the third, the reverse of the inner,
            // normal, outer order used elsewhere in this class.
            p.status_1 = getPercent(outer, total);
            p.status_2 = getPercent(normal, total);
            p.status_3 = getPercent(inner, total);
            p = fillOrClipData(p);
            innerOrOuterPercentList.add(p);
        }
    }

    /**
     * 填充或者减少data,总和达到100
     *
     * @param
     * @return
     */
    private Percent fillOrClipData(Percent p) {
        // If the sum is already 100 the same object is returned. Otherwise a new Percent is built,
        // so callers must use the return value.
        int status_1 = 0;
        int status_2 = 0;
        int status_3 = 0;
        int total = p.status_1 + p.status_2 + p.status_3;
        if (total != 100) {
            // A positive difference is removed from the largest share and a negative one is added
            // to it. For example, 33, 33, 33 gives a difference of -1, and status_1 becomes 34.
            int index = total - 100;
            // Ties go to the earlier slot because these two tests use >=. With all three at 0 (a
            // bar with no counts), status_1 becomes 100, giving 100, 0, 0.
            if (p.status_1 >= p.status_2 && p.status_1 >= p.status_3) {
                status_1 = p.status_1 - index;
                status_2 = p.status_2;
                status_3 = p.status_3;
            } else if (p.status_2 >= p.status_1 && p.status_2 >= p.status_3) {
                status_1 = p.status_1;
                status_2 = p.status_2 - index;
                status_3 = p.status_3;
            } else if (p.status_3 > p.status_1 && p.status_3 > p.status_2) {
                status_1 = p.status_1;
                status_2 = p.status_2;
                status_3 = p.status_3 - index;
            }
            // At least one branch always matches, because if neither the first nor the second slot
            // is a maximum, the third is strictly larger than both, so no slot is left at 0 by
            // mistake.
            p = new Percent(status_1, status_2, status_3);
        }

        return p;
    }

    /**
     * Three integer percentages for one bar. Their meaning (front/middle/back or
     * outer/normal/inner) depends on which init method built them, and after fillOrClipData they
     * add up to 100.
     */
    class Percent {
        int status_1 = 0;
        int status_2 = 0;
        int status_3 = 0;

        public Percent() {

        }

        public Percent(int status_1, int status_2, int status_3) {
            this.status_1 = status_1;
            this.status_2 = status_2;
            this.status_3 = status_3;
        }
    }

    private int getPercent(int numerator, int denominator) {
        // Rounds to the nearest whole percent, e.g. 2 of 3 gives 67. When both values are 0 the
        // float division gives NaN, and Math.round(NaN) returns 0, so an empty category set reads
        // as 0 everywhere.
        return Math.round(((float) numerator / (float) denominator) * 100);
    }

    private void loadStepDetailData() {
        // The times are final so the worker thread can read them. minutesDatas is replaced here on
        // the UI thread before the thread starts.
        final Date startTime = mSegmentStepData.getStartTime();
        final Date endTime = mSegmentStepData.getEndTime();
        minutesDatas = new ArrayList<MinutesStepDetail>();
        UserInfoEntity userInfoEntity = UserInfoEntityManager.find();
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // integer.
        final int userId = Integer.parseInt(userInfoEntity.getId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Whole minutes between start and end, truncated, e.g. 30 min 30 s gives 30. If it
                // is 0 or less, nothing is queried and no message is sent, so the detail views
                // stay unfilled.
                long minutes = (endTime.getTime() - startTime.getTime()) / 1000 / 60;
                if (minutes > 0) {
                    // The loop runs from 0 through minutes inclusive, so 30 minutes makes 31
                    // queries, one at each whole-minute offset from the start time.
                    for (int i = 0; i < minutes + 1; i++) {
                        Date date = new Date(startTime.getTime() + (i * 1000 * 60));
                        MinutesStepDetail minutesStepDetail = JalmerelDBManager
                                .getInstance(RecordRunDetailActivityNew.this)
                                .queryMinutesStepDetailByUserIdAndTime
                                        (userId, date);
                        // Minutes with no stored record are simply left out, which shifts later
                        // records toward lower indices in minutesDatas.
                        if (minutesStepDetail != null) {
                            minutesDatas.add(minutesStepDetail);
                        }
                    }
                    // The normalization runs on this thread before the message is posted, so the
                    // handler only sees the merged counts.
                    reCalculateDatas();
                    mHandler.sendEmptyMessage(LOAD_STEP_DETAIL_DATE_SUCCESS);
                }
            }
        }).start();
    }

    /**
     * 比如背到前:本组所有数据都加到前面,然后后面清0
     */
    private void reCalculateDatas() {
        // Works from whole-run shares: for each of the two category sets it picks one resort type
        // and applies it to every minute record, so a category's fate is decided once for the
        // whole run.
        if (minutesDatas != null && minutesDatas.size() > 0) {
            int totalFront = 0;
            int totalMiddle = 0;
            int totalBack = 0;
            int totalInner = 0;
            int totalNormal = 0;
            int totalOuter = 0;

            for (int i = 0; i < minutesDatas.size(); i++) {
                MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                totalFront += minutesStepDetail.getFrontFoot();
                totalMiddle += minutesStepDetail.getMiddleFoot();
                totalBack += minutesStepDetail.getBackFoot();
                totalInner += minutesStepDetail.getInner();
                totalNormal += minutesStepDetail.getNormal();
                totalOuter += minutesStepDetail.getOuter();
            }

            int totalFrontOrBackFoot = totalFront + totalMiddle + totalBack;
            int totalInnerOrOuter = totalInner + totalNormal + totalOuter;
            // Shares are rounded percentages, e.g. 3 back steps out of 200 give 2, which is below
            // the threshold of 5.
            int frontPercent = getPercent(totalFront, totalFrontOrBackFoot);
            int middlePercent = getPercent(totalMiddle, totalFrontOrBackFoot);
            int backPercent = getPercent(totalBack, totalFrontOrBackFoot);
            int innerPercent = getPercent(totalInner, totalInnerOrOuter);
            int normalPercent = getPercent(totalNormal, totalInnerOrOuter);
            int outerPercent = getPercent(totalOuter, totalInnerOrOuter);
            // The inner, normal, outer shares are passed in the front, middle, back positions,
            // which matches how reCalculateData maps type 2 data.
            int frontOrBackType = computeResortType(frontPercent, middlePercent, backPercent);
            int innerOrOuterType = computeResortType(innerPercent, normalPercent, outerPercent);
            // Data type 1 edits the front/middle/back fields and 2 edits the inner/normal/outer
            // fields, on the same MinutesStepDetail objects.
            reCalculateData(frontOrBackType, 1);
            reCalculateData(innerOrOuterType, 2);
        }
    }

    /**
     * 重新排序数据,dataType 1 前中后脚掌; 2 内外八
     *
     * @param resortType
     * @param dataType
     */
    private void reCalculateData(int resortType, int dataType) {
        // Moves counts between categories within each record, so each minute's total for the set
        // stays the same. For example, BACK_TO_FRONT turns front 10, middle 5, back 1 into 11, 5,
        // 0. Any other value of dataType than 1 is treated as the toe-in/toe-out set.
        switch (resortType) {
            case RESORT_TYPE_BACK_TO_FRONT:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setFrontFoot(minutesStepDetail.getBackFoot() +
                                minutesStepDetail.getFrontFoot());
                        minutesDatas.get(i).setBackFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setInner(minutesStepDetail.getOuter() +
                                minutesStepDetail.getInner());
                        minutesDatas.get(i).setOuter(0);
                    }
                }
                break;
            case RESORT_TYPE_BACK_TO_MIDDLE:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setMiddleFoot(minutesStepDetail.getBackFoot() +
                                minutesStepDetail.getMiddleFoot());
                        minutesDatas.get(i).setBackFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setNormal(minutesStepDetail.getOuter() +
                                minutesStepDetail.getNormal());
                        minutesDatas.get(i).setOuter(0);
                    }
                }
                break;
            case RESORT_TYPE_MIDDLE_TO_FRONT:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setFrontFoot(minutesStepDetail.getMiddleFoot() +
                                minutesStepDetail.getFrontFoot());
                        minutesDatas.get(i).setMiddleFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setInner(minutesStepDetail.getNormal() +
                                minutesStepDetail.getInner());
                        minutesDatas.get(i).setNormal(0);
                    }
                }
                break;
            case RESORT_TYPE_MIDDLE_TO_BACK:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setBackFoot(minutesStepDetail.getMiddleFoot() +
                                minutesStepDetail.getBackFoot());
                        minutesDatas.get(i).setMiddleFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setOuter(minutesStepDetail.getNormal() +
                                minutesStepDetail.getOuter());
                        minutesDatas.get(i).setNormal(0);
                    }
                }
                break;
            case RESORT_TYPE_FRONT_TO_MIDDEL:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setMiddleFoot(minutesStepDetail.getFrontFoot() +
                                minutesStepDetail.getMiddleFoot());
                        minutesDatas.get(i).setFrontFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setNormal(minutesStepDetail.getInner() +
                                minutesStepDetail.getNormal());
                        minutesDatas.get(i).setInner(0);
                    }
                }
                break;
            case RESORT_TYPE_FRONT_TO_BACK:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setBackFoot(minutesStepDetail.getFrontFoot() +
                                minutesStepDetail.getBackFoot());
                        minutesDatas.get(i).setFrontFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setOuter(minutesStepDetail.getInner() +
                                minutesStepDetail.getOuter());
                        minutesDatas.get(i).setInner(0);
                    }
                }
                break;
            case RESORT_TYPE_MIDDLE_BACK_TO_FRONT:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setFrontFoot(minutesStepDetail.getFrontFoot() +
                                minutesStepDetail.getMiddleFoot() + minutesStepDetail
                                .getBackFoot());
                        minutesDatas.get(i).setMiddleFoot(0);
                        minutesDatas.get(i).setBackFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setInner(minutesStepDetail.getInner() +
                                minutesStepDetail.getNormal() + minutesStepDetail
                                .getOuter());
                        minutesDatas.get(i).setNormal(0);
                        minutesDatas.get(i).setOuter(0);
                    }
                }
                break;
            case RESORT_TYPE_FRONT_MIDDLE_TO_BACK:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setBackFoot(minutesStepDetail.getFrontFoot() +
                                minutesStepDetail.getMiddleFoot() + minutesStepDetail
                                .getBackFoot());
                        minutesDatas.get(i).setMiddleFoot(0);
                        minutesDatas.get(i).setFrontFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setOuter(minutesStepDetail.getInner() +
                                minutesStepDetail.getNormal() + minutesStepDetail
                                .getOuter());
                        minutesDatas.get(i).setNormal(0);
                        minutesDatas.get(i).setInner(0);
                    }
                }
                break;
            case RESORT_TYPE_FRONT_BACK_TO_MIDDLE:
                if (dataType == 1) {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setMiddleFoot(minutesStepDetail.getFrontFoot() +
                                minutesStepDetail.getMiddleFoot() + minutesStepDetail
                                .getBackFoot());
                        minutesDatas.get(i).setBackFoot(0);
                        minutesDatas.get(i).setFrontFoot(0);
                    }
                } else {
                    for (int i = 0; i < minutesDatas.size(); i++) {
                        MinutesStepDetail minutesStepDetail = minutesDatas.get(i);
                        minutesDatas.get(i).setNormal(minutesStepDetail.getInner() +
                                minutesStepDetail.getNormal() + minutesStepDetail
                                .getOuter());
                        minutesDatas.get(i).setOuter(0);
                        minutesDatas.get(i).setInner(0);
                    }
                }
                break;
            // All three categories reached the threshold, so the records are left as loaded.
            case RESORT_TYPE_NO_CHANGE:
                break;
            default:
                break;
        }
    }

    /**
     * 计算比例,得到重新排序的方式
     *
     * @param front
     * @param middle
     * @param back
     * @return
     */
    private int computeResortType(int front, int middle, int back) {
        // Checks back, then front, then middle against the threshold, and sends each small
        // category to the larger remaining one (ties go to middle, or to front when middle is
        // small). Example: 60, 38, 2 means back is small and both others are not, and since 38 <
        // 60 the result is BACK_TO_FRONT. With 2, 96, 2 both ends are small, giving
        // FRONT_BACK_TO_MIDDLE.
        int type;
        if (back < IGNORE_DATA_PERCENT) {
            if (front < IGNORE_DATA_PERCENT) {
                type = RESORT_TYPE_FRONT_BACK_TO_MIDDLE;
            } else {
                if (middle < IGNORE_DATA_PERCENT) {
                    type = RESORT_TYPE_MIDDLE_BACK_TO_FRONT;
                } else {
                    if (middle >= front) {
                        type = RESORT_TYPE_BACK_TO_MIDDLE;
                    } else {
                        type = RESORT_TYPE_BACK_TO_FRONT;
                    }
                }
            }
        } else {
            if (front < IGNORE_DATA_PERCENT) {
                if (middle < IGNORE_DATA_PERCENT) {
                    type = RESORT_TYPE_FRONT_MIDDLE_TO_BACK;
                } else {
                    if (middle >= back) {
                        type = RESORT_TYPE_FRONT_TO_MIDDEL;
                    } else {
                        type = RESORT_TYPE_FRONT_TO_BACK;
                    }
                }
            } else {
                if (middle < IGNORE_DATA_PERCENT) {
                    if (front >= back) {
                        type = RESORT_TYPE_MIDDLE_TO_FRONT;
                    } else {
                        type = RESORT_TYPE_MIDDLE_TO_BACK;
                    }
                } else {
                    // Reached only when all three shares are at least 5.
                    type = RESORT_TYPE_NO_CHANGE;
                }
            }
        }

        return type;
    }

    @Override
    public void onClick(View v) {
        // Compares ids with if/else instead of switch, and only the back and share icons are
        // handled.
        int i = v.getId();
        if (i == R.id.record_run_detail_new_back_iv) {
            finish();

        } else if (i == R.id.record_run_detail_new_share_iv) {
            // Each of the four dialog buttons starts share with its own type (1 to 4) and then
            // closes the dialog.
            final MessageDialogShare mds = new MessageDialogShare(RecordRunDetailActivityNew.this);
            mds.setWechatSpaceOnClick(new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(1);
                    mds.dismiss();
                }
            });
            mds.setshareWecahtOnClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(2);
                    mds.dismiss();
                }
            });
            mds.setShareQQOnClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(3);
                    mds.dismiss();
                }
            });
            mds.setShareSinaWeboOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(4);
                    mds.dismiss();
                }
            });
            mds.show();
        }
    }

    /**
     * Builds the screenshot synchronously on the calling (UI) thread, using the views' current
     * laid-out sizes. It then hands the image to ShareControl with the code chosen by shareType.
     */
    private void share(int shareType) {
        String model = Build.MODEL;
        System.gc();
        ShareSDK.initSDK(mActivity);
        // The header is drawn separately at its own size, using RGB_565 with no alpha channel and
        // 2 bytes per pixel.
        Bitmap topbitmap = Bitmap.createBitmap(mTopBgRl.getWidth(),
                mTopBgRl.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas topCanvas = new Canvas(topbitmap);
        mTopBgRl.draw(topCanvas);

        //获取全部界面的高度,再重新画一个bitmap
        int sheight = 0;
        // The scroll bitmap's height is the sum of the ScrollView's children's heights, not the
        // visible viewport height, so the whole scrollable content gets a canvas.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            sheight += scrollView.getChildAt(i).getHeight();
        }
        // Bitmap.createBitmap throws IllegalArgumentException if the width or the summed height is
        // 0, as before layout.
        Bitmap scrollBitmap = Bitmap.createBitmap(scrollView.getWidth(), sheight, Bitmap.Config
                .RGB_565);

        Canvas sCanvas = new Canvas(scrollBitmap);
        scrollView.draw(sCanvas);
        Bitmap bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                .record_run_share_bottom);
        // The header, scroll content and footer image are stacked vertically by ImageUtils, and
        // the result is kept in the field so onDestroy can recycle it.
        shotCutBitmap = ImageUtils.mergeBitmapVertical(topbitmap, scrollBitmap, bottomBitmap);
        int height = shotCutBitmap.getHeight();
        int width = shotCutBitmap.getWidth();

        // view宽高像素乘积除以(1024 * 1024) = M单位
        float size = (float) height * width / 1048576f;
        DebugLog.i("分享的图片大小是:" + size + "M");
        try {
            // The size is in megapixels, e.g. 1080 x 4000 = 4,320,000 / 1,048,576 ≈ 4.12, which is
            // compressed only on the two listed models. An image above 5 is compressed on any
            // device.
            if (model.equals("Nexus 5") || model.equals("SM-G920S") ||
                    size > 5) {
                shotCutBitmap = ImageUtils.comp(shotCutBitmap);
            }
        } catch (OutOfMemoryError e) {
            ((BaseActivity) mActivity).mToast.showToast("亲，图片太大了( V.V )");
            // Running out of memory while compressing shows a toast and abandons the share,
            // leaving the merged bitmap in the field.
            return;
        }

        // Only types 3 and 4 register a listener; types 1 and 2 give no success, fail or cancel
        // toast from this class.
        if (shareType == 1) {

            ShareControl.INSTANCE.sharePicture(mActivity, 101,
                    shotCutBitmap);

        } else if (shareType == 2) {
            ShareControl.INSTANCE.sharePicture(mActivity, 100,
                    shotCutBitmap);

        } else if (shareType == 3) {
            // The callbacks post 2, 1 or 3 to handler, which shows the fail, success or cancel
            // toast on the thread that created handler.
            ShareControl.INSTANCE.sharePicture(mActivity, 102, shotCutBitmap,
                    new ShareControl.OnSendStateListener() {

                        @Override
                        public void onError() {
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onComplete() {
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onCancel() {
                            handler.sendEmptyMessage(3);
                        }
                    }
            );

        } else if (shareType == 4) {
            ShareControl.INSTANCE.sharePicture(mActivity, 103, shotCutBitmap,
                    new ShareControl.OnSendStateListener() {

                        @Override
                        public void onError() {
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onComplete() {
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onCancel() {
                            handler.sendEmptyMessage(3);
                        }
                    }
            );
        }

    }

    /**
     * Null is allowed, so it can be called before any share has created a bitmap.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
