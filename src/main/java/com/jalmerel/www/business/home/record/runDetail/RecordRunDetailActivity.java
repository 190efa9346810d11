/*
 * Shows the details of one run, read from a TimesDataEntity passed in the intent under "data". The
 * details are step count, distance, average and peak per-minute step frequency, start and end
 * clock times, elapsed time, and a curve of steps per minute. The title's share icon opens a
 * dialog. Each choice renders the screenshot layout into a bitmap, shrinks it on large displays,
 * and hands it to ShareControl with a platform code. Results for the third and fourth choices come
 * back through the handler as toasts.
 */
package com.jalmerel.www.business.home.record.runDetail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.jalmerel.db.base.bean.TimesDataEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.dialog.MessageDialogShare;
import com.jalmerel.www.share.ShareControl;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.jalmerel.www.widget.CurveGraphView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class RecordRunDetailActivity extends BaseActivity {
    private CurveGraphView mChartView;
    private TextView mDistanceTv, mStepsTv, mMaxStepFrequencyTv, mAvgStepFrequencyTv, mMaxFreqTv, mMinFreqTv,
            mStartTimeTv, mUsedTimeTv, mEndTimeTv;
    private TimesDataEntity runData;
    /**
     * Per-minute step counts for the run. Starts empty and is replaced from runData in initData.
     */
    private ArrayList<Integer> minStepsList = new ArrayList<>();
    private LinearLayout mScreenLayout;
    /**
     * One minute in milliseconds. It is added to the run's span so the last minute counts: a start
     * of 10:00 and an end of 10:29 give 30 minutes rather than 29.
     */
    private long minute = 60000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_run_detail;
    }

    @Override
    public void init() {
        mScreenLayout = (LinearLayout) findViewById(R.id.record_run_detail_screen_shot_layout);
        mDistanceTv = (TextView) findViewById(R.id.record_run_detail_distance_tv);
        mStepsTv = (TextView) findViewById(R.id.record_run_detail_steps_tv);
        mMaxStepFrequencyTv = (TextView) findViewById(R.id.record_run_detail_max_step_frequency_tv);
        mAvgStepFrequencyTv = (TextView) findViewById(R.id.record_run_detail_avg_step_frequency_tv);
        mMaxFreqTv = (TextView) findViewById(R.id.record_run_detail_max_frequency_tv);
        mMinFreqTv = (TextView) findViewById(R.id.record_run_detail_min_frequency_tv);
        mStartTimeTv = (TextView) findViewById(R.id.record_run_detail_start_time_tv);
        mUsedTimeTv = (TextView) findViewById(R.id.record_run_detail_used_time_tv);
        mEndTimeTv = (TextView) findViewById(R.id.record_run_detail_end_time_tv);
        mChartView = (CurveGraphView) findViewById(R.id.record_run_detail_chart_view);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.public_title_running_detail);
        enableTitleRightImage(true, R.drawable.ak_webview_share);
    }

    @Override
    public void initData() {
        super.initData();
        // If the extra is absent, nothing is filled in and every text view keeps its layout
        // default.
        runData = (TimesDataEntity) getIntent().getSerializableExtra("data");
        if (null != runData) {
            minStepsList = runData.getMinsPureStep();
            mStepsTv.setText(String.valueOf(runData.stepCount));
            // Stays at least one minute whenever endTime is not before startTime, so the division
            // below never divides by zero in that case.
            long durationTime = runData.endTime.getTime() - runData.startTime.getTime() + minute;
            // Steps per minute, truncated to int. For example, 3000 steps over 1,800,000 ms is
            // 3000 / 30 = 100.
            int avgFreq = (int) (runData.stepCount / (durationTime / 1000.0f / 60.0f));
            mAvgStepFrequencyTv.setText(String.valueOf(avgFreq));
            // Uses the default locale, so the decimal separator follows the device language.
            mDistanceTv.setText(String.format(Locale.getDefault(), "%.2f", Double.valueOf(runData.distance)));
            // The same peak value fills both the peak-frequency label and the chart's top label.
            int maxFreq = getMax(minStepsList);
            mMaxStepFrequencyTv.setText(String.valueOf(maxFreq));
            mMaxFreqTv.setText(String.valueOf(maxFreq));
            // The bottom label is half the peak, not a value read from the data. For example, a
            // peak of 140 shows 70.
            mMinFreqTv.setText(String.valueOf(maxFreq / 2));
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            mStartTimeTv.setText(sf.format(runData.startTime));
            mEndTimeTv.setText(sf.format(runData.endTime));
            SimpleDateFormat sf1 = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            Calendar now = Calendar.getInstance();
            // Midnight today plus the duration, formatted as HH:mm:ss, prints the duration as a
            // clock time. For example, 30 minutes shows 00:30:00. A run of 24 hours or more wraps
            // around.
            Calendar c = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0);
            Date date = new Date(c.getTimeInMillis() + durationTime);
            mUsedTimeTv.setText(getString(R.string.record_run_detail_times) + sf1.format(date));
            mChartView.setData(transferToFloat(minStepsList));

        }
    }

    /**
     * Starts from 0, so an empty list, or one with no positive value, returns 0.
     */
    private int getMax(List<Integer> list) {
        int max = 0;
        for (int temp : list) {
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    /**
     * Boxes each per-minute count as a Float, in order, because the chart takes Float values.
     */
    private ArrayList<Float> transferToFloat(List<Integer> list) {
        ArrayList<Float> f = new ArrayList<>();
        for (int i : list) {
            f.add(Float.valueOf(i));
        }
        return f;
    }

    /**
     * Each dialog button shares with its own code and then dismisses the dialog: 1 for the
     * WeChat-space button, 2 for WeChat, 3 for QQ and 4 for Sina Weibo.
     */
    @Override
    protected void onPublicRightClick() {
        final MessageDialogShare mds = new MessageDialogShare(this);
        mds.setWechatSpaceOnClick(new View.OnClickListener() {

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

    /**
     * Captures the screenshot layout as it currently looks. The layout must already be measured,
     * because a zero width or height would make createBitmap fail.
     */
    private void share(int shareType) {
        String model = Build.MODEL;
        System.gc();
        ShareSDK.initSDK(mActivity);
        // RGB_565 uses two bytes per pixel instead of four, at the cost of any transparency.
        Bitmap bitmap = Bitmap.createBitmap(mScreenLayout.getWidth(), mScreenLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        mScreenLayout.draw(canvas);
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        try {
            // Compresses on displays at least 1920 high or 1080 wide, and on the two listed
            // models. If compression runs out of memory, a toast is shown and nothing is shared.
            if (height >= 1920 || width >= 1080 || model.equals("Nexus 5") || model.equals("SM-G920S")) {
                bitmap = ImageUtils.comp(bitmap);
            }
        } catch (OutOfMemoryError e) {
            ((BaseActivity) mActivity).mToast.showToast("亲，图片太大了( V.V )");
            return;
        }
        // Maps dialog codes to ShareControl codes: 1 to 101, 2 to 100, 3 to 102, 4 to 103. Any
        // other code shares nothing.
        if (shareType == 1) {
            ShareControl.INSTANCE.sharePicture(mActivity, 101, bitmap);
        } else if (shareType == 2) {
            ShareControl.INSTANCE.sharePicture(mActivity, 100, bitmap);
        } else if (shareType == 3) {
            // Only this share and the next one register a listener. Each callback posts a message
            // instead of touching views directly, so the toast runs on the handler's thread.
            ShareControl.INSTANCE.sharePicture(mActivity, 102, bitmap, new ShareControl.OnSendStateListener() {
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
            });
        } else if (shareType == 4) {
            ShareControl.INSTANCE.sharePicture(mActivity, 103, bitmap, new ShareControl.OnSendStateListener() {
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
            });
        }
    }

    /**
     * Created as the activity is constructed, so it is bound to that thread's looper. Message 1
     * means success, 2 failure and 3 cancellation; other codes are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 成功
                    mToast.showToast(R.string.share_success);
                    break;
                case 2:
                    // 失败
                    mToast.showToast(R.string.share_fail);
                    break;
                case 3:
                    // 取消
                    mToast.showToast(R.string.share_cancel);
                    break;

                default:
                    break;
            }

        }
    };
}
