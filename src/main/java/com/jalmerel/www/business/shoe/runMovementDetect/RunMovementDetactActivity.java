/*
 * Drives one gait-detection run: a Bluetooth check on the start button, then a reset, then a
 * request to the model to start GAIT. The model's callbacks then show or hide dialogs, start a
 * one-second elapsed-time timer once the device is connected, and push step totals that a second
 * timer counts up on a five-digit rolling counter. The tag on iv_start holds the run state: start,
 * then stop_disable, then stop_enable once more than 30 steps are seen. Stopping cancels the
 * clock, shows the average, and waits for onStopGAITSuccess before showing the percentages and
 * saving. Both timers tick on background threads and post view changes through runOnUiThread. The
 * step-display fields are guarded by the activity's monitor.
 */
package com.jalmerel.www.business.shoe.runMovementDetect;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.runMovementDetect.record.RunMovementRecordActivity;
import com.jalmerel.www.business.shoe.runMovementDetect.view.RollNunmberView;
import com.jalmerel.www.business.shoe.runMovementDetect.view.RunningGestureDetectionScaleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RunMovementDetactActivity extends BaseActivity implements OnClickListener, IRunMovementModel {

    /**
     * The tag values kept on iv_start. While the tag is stop_disable, taps do nothing until
     * gaitChanged sees more than 30 steps.
     */
    private static final String TAG_START = "start", TAG_STOP_ENABLE = "stop_enable", TAG_STOP_DISABLE = "stop_disable";

    private RunMovementModel model;

    /**
     * durationTimer ticks once per second for the elapsed time. showTimer advances the displayed
     * step count by one every 300 ms.
     */
    private Timer durationTimer, showTimer;
    /**
     * The wall-clock mark of the last duration tick; each tick adds the time since this mark to
     * time_fact and then moves the mark.
     */
    private long start = 0;
    private long time_fact = 0;// 累计时间(已跑过时间)
    /**
     * Set by the exit dialog so that onStopGAITSuccess closes the screen once the stopped run has
     * been shown and saved.
     */
    private boolean toFinish = false;// 是否关闭Activity

    // ============================ View ============================
    private TextView tv_used_time, tv_avg_bupin, tv_back, tv_mid, tv_font, tv_inner, tv_normal, tv_outer;
    private ImageView iv_start;
    private RollNunmberView roll_number_wan, roll_number_qian, roll_number_bai, roll_number_shi, roll_number_ge;
    private RunningGestureDetectionScaleView scaleView;
    private ImageView mbackgroundIv;
    // ============================ object ============================
    private int sumStepCount = 0;
    private int lastSumStepCount = 0;
    // ======================== alertDialog timeout ===================
    private ArrayList<String> msgArr;
    /**
     * Cycles 0, 1, 2 over the three timeout messages in msgArr.
     */
    private int msgIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_run_movement_detect;
    }

    @Override
    public void init() {
        super.init();
        // The model gets the application context and this activity as its listener. It must exist
        // before onStart calls serviceUp and onDestroy calls destroy.
        model = new RunMovementModel(getApplicationContext(), this);
        model.init();
    }

    @Override
    public void initView() {
        super.initView();
        // ============== init ==============
        tv_used_time = (TextView) findViewById(R.id.tv_used_time);
        tv_avg_bupin = (TextView) findViewById(R.id.tv_avg_bupin);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        tv_back = (TextView) findViewById(R.id.tv_hou);
        tv_mid = (TextView) findViewById(R.id.tv_zhong);
        tv_font = (TextView) findViewById(R.id.tv_qian);
        tv_inner = (TextView) findViewById(R.id.tv_neiba);
        tv_normal = (TextView) findViewById(R.id.tv_zhengchang);
        tv_outer = (TextView) findViewById(R.id.tv_waiba);
        // ============== RollNunmber init ==============
        roll_number_wan = (RollNunmberView) findViewById(R.id.roll_number_wan);
        roll_number_qian = (RollNunmberView) findViewById(R.id.roll_number_qian);
        roll_number_bai = (RollNunmberView) findViewById(R.id.roll_number_bai);
        roll_number_shi = (RollNunmberView) findViewById(R.id.roll_number_shi);
        roll_number_ge = (RollNunmberView) findViewById(R.id.roll_number_ge);
        // ============== scaleView init ==============
        scaleView = (RunningGestureDetectionScaleView) findViewById(R.id.runningGestureDetectionScaleView);
        mbackgroundIv = (ImageView) findViewById(R.id.iv_running_gesture_detection_disk);

        Options options = new Options();
        // A sample size of 2 decodes the disk image at half its width and height, so it holds a
        // quarter of the pixels.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.run_movement_detection_disk_a, options);
        mbackgroundIv.setImageBitmap(bitmap);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        iv_start.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // ============== init ==============
        fillDrawableResourceList();
        // Shows 00000 and a zero scale. This runs after fillDrawableResourceList has given each
        // digit view its ten images.
        updateRollNumberUI(0);
        // onClick and onPublicLeftClick both read this tag to decide what the button and the back
        // action do.
        iv_start.setTag(TAG_START);
        // ============== set menu ==============
        setTitleText(R.string.run_movement_detact_title);
        enableTitleRightText(true, R.string.run_movement_detact_right_menu);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.iv_start == id) {
            String tag = (String) v.getTag();
            switch (tag) {
            case TAG_START: // 开始跑步
                // If Bluetooth is off, the system enable prompt is shown and the run is not
                // started; the user has to tap start again.
                if (!(BLEHelper.INSTANCE.getBleService().ifBluetoothEnable())) {// 手机蓝牙未打开时请求打开
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mIntent, 1);
                    return;
                }
                startRun();
                break;
            case TAG_STOP_ENABLE: // 结束跑步
                stopRun();
                break;
            case TAG_STOP_DISABLE:
                break;
            }
        }
    }

    @Override
    protected void onPublicLeftClick() {
        // Any tag other than start means a run is in progress, so leaving needs confirmation;
        // confirming stops the run first.
        String tag = (String) iv_start.getTag();
        if (!tag.equalsIgnoreCase(TAG_START)) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onPublicRightClick() {
        startActivity(new Intent(mActivity, RunMovementRecordActivity.class));
    }

    /* ******************************** 生命周期 ***************************************** */

    @Override
    protected void onStart() {
        super.onStart();
        // The BLE service is handed to the model on every start. Home-page reconnects are refused
        // only while this screen is started, and onStop allows them again.
        model.serviceUp(BLEHelper.INSTANCE.getBleService());
        BLEHelper.INSTANCE.setRefuseHomePageReconnect(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BLEHelper.INSTANCE.setRefuseHomePageReconnect(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.destroy();
        // Both timers are cancelled so that no background tick posts updates to this destroyed
        // screen.
        stopSplitStepsTimer();
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /* ******************************** 重连 ***************************************** */

    @Override
    public void receiveDeviceError() {
        super.receiveDeviceError();
        dismissLoadDialog();
        dismissAlertDialog();
        showAlertDialog(0, R.string.device_error, R.string.calibration_ok, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, 0, null, false);
    }

    @Override
    public void needConnected(RunMovementModel model) {
        // needConnected can arrive repeatedly, so a second loading dialog is not stacked on the
        // first.
        if (!ifLoadingDialogShowing()) {
            showLoadDialog(getString(R.string.run_movement_detact_dialog_connecting));
        }
    }

    @Override
    public void deviceIsNotBind(RunMovementModel model) {
        // stopRun cancels the clock and sends stopGAIT before the not-bound notice is shown.
        stopRun();
        showDeviceNotBindDialog();
    }

    /* ******************************** 设备连接/断开 ***************************************** */

    @Override
    public void connectTimeOut(RunMovementModel model) {
        showConnectTimeout();
    }

    @Override
    public void deviceConnected(RunMovementModel model) {
        // 开始计时
        durationTimer = getDurationTimer();
        // Only the mark is reset here, not time_fact. After a reconnect within the same run,
        // elapsed time therefore continues from where it stopped; only reset() zeroes it.
        start = System.currentTimeMillis();
        durationTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                time_fact += System.currentTimeMillis() - start;
                start = System.currentTimeMillis();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The model receives elapsed time in whole seconds.
                        RunMovementDetactActivity.this.model.setSeconds(time_fact / 1000);
                        // Example: 3,725,000 ms is 3725 s, which shows as 01:02:05.
                        tv_used_time.setText(String.format("%02d:%02d:%02d", time_fact / 1000 / 3600, time_fact / 1000 % 3600 / 60, time_fact / 1000 % 60));
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void startGaitSuccess(RunMovementModel model) {
        dismissLoadDialog();
    }

    /** 设备断开 */
    @Override
    public void deviceDisconnected(RunMovementModel model) {
        dismissLoadDialog();
        showDisConnectDialog();
    }

    /* ******************************** GAIT ***************************************** */

    @Override
    public void gaitChanged(RunMovementModel model) {
        int totalStep = model.getTotalStep();
        // The new total goes to the step timer, which animates the counter up to it one step at a
        // time.
        startSplitStepsTimer(totalStep);

        // Example: a total of 31 turns the button into an active stop button; 30 or fewer leaves
        // it disabled.
        if (totalStep > 30) {
            iv_start.setImageResource(R.drawable.run_movement_gesture_detection_stop_enable);
            iv_start.setTag(TAG_STOP_ENABLE);
        }
    }

    private void updateRollNumberUI(int totalStep) {
        // Splits the total into digits. For 12345 the views get 1, 2, 3, 4, 5. The ten-thousands
        // view gets totalStep / 10000 without a modulo, so 123456 passes 12.
        roll_number_wan.showAnimation(totalStep / 10000);
        roll_number_qian.showAnimation((totalStep % 10000) / 1000);
        roll_number_bai.showAnimation((totalStep % 1000) / 100);
        roll_number_shi.showAnimation((totalStep % 100) / 10);
        roll_number_ge.showAnimation((totalStep % 10));
        scaleView.setScale(totalStep);
    }

    // 开始跑步
    private void startRun() {
        // The old run's clock, counters, labels and model state are cleared before the model is
        // asked to start GAIT.
        reset(); // 开始跑步时重置
        model.startGAIT();

        iv_start.setImageResource(R.drawable.run_movement_gesture_detection_stop_disable);
        iv_start.setTag(TAG_STOP_DISABLE);
        // Hidden while the run is active; stopRun and reset make it visible again.
        tv_menu.setVisibility(View.INVISIBLE);
    }

    private void stopRun() {
        // The clock is cancelled first so the elapsed time stops at the moment of stopping.
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        tv_avg_bupin.setTextColor(mActivity.getResources().getColor(R.color.white));
        tv_avg_bupin.setText(String.valueOf(model.getAvgBuPin()));

        iv_start.setImageResource(R.drawable.run_movement_detection_start);
        // The literal "start" equals TAG_START, so the next tap starts a new run.
        iv_start.setTag("start");

        // This loading dialog stays up until onStopGAITSuccess dismisses it.
        showLoadDialog(getString(R.string.common_qr_waiting));
        model.stopGAIT();

        tv_menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopGAITSuccess() {
        // Results are written to the views before the model saves the run, and the screen closes
        // only after both, if the exit dialog requested it.
        dismissLoadDialog();
        showResult();
        model.saveToPersistent();
        if (toFinish) {
            finish();
        }
    }

    /**
     * Synchronized with the timer task and stopSplitStepsTimer, because it runs on the UI thread
     * while ticks run on a Timer thread.
     */
    private synchronized void startSplitStepsTimer(int totalStep) {
        sumStepCount = totalStep;
        // A total that is not above the displayed value is ignored and the display stays where it
        // is.
        if (sumStepCount > lastSumStepCount) {
            // 每次都停止timer， 然后增加步数显示
            stopSplitStepsTimer();
            // Example: with 10 shown and 14 reported, a fresh timer fires at 0, 300, 600 and 900
            // ms, showing 11 to 14, and then stops itself.
            final Timer timer = new Timer();
            showTimer = timer;
            showTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    synchronized (RunMovementDetactActivity.this) {
                        // A tick from a timer that has since been cancelled or replaced drops out
                        // here instead of adding an extra step.
                        if (showTimer != timer) {
                            return;
                        }
                        lastSumStepCount += 1;
                        // The value is captured under the lock, so the UI runnable shows this
                        // tick's count even if later ticks change the field first.
                        final int shown = lastSumStepCount;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updateRollNumberUI(shown);
                            }

                        });
                        // The timer stops as soon as the display reaches the latest reported
                        // total.
                        if (sumStepCount == lastSumStepCount) {
                            stopSplitStepsTimer();
                        }
                    }
                }
            }, 0, 300);
        }
    }

    /**
     * Synchronized because it is called from the UI thread and from the step timer's own task.
     */
    private synchronized void stopSplitStepsTimer() {
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
    }

    private void showResult() {
        // 跑步
        int front = model.getFontPercent();
        int mid = model.getMidPercent();
        int back = model.getBackPercent();
        // Front, middle and back shares are written only when the model reports that running
        // happened; otherwise they stay at "-" from reset.
        if (model.getHasRun()) {
            // When all three shares are zero, the screen shows 0% / 100% / 0%, putting everything
            // in the middle share.
            if ((front + mid + back) == 0) {
                front = 0;
                mid = 100;
                back = 0;
            }
            tv_font.setText(String.format("%d%%", front));
            tv_mid.setText(String.format("%d%%", mid));
            tv_back.setText(String.format("%d%%", back));
        }

        int inner = model.getInnerPercent();
        int normal = model.getNormalPercent();
        int outer = model.getOuterPercent();
        // The inner, normal and outer shares are always written, with the same all-zero fallback
        // that shows everything as normal.
        if ((inner + normal + outer) == 0) {
            inner = 0;
            normal = 100;
            outer = 0;
        }
        tv_inner.setText(String.format("%d%%", inner));
        tv_normal.setText(String.format("%d%%", normal));
        tv_outer.setText(String.format("%d%%", outer));

    }

    /* ******************************** other ***************************************** */

    /**
     * 返回计时Timer
     */
    private Timer getDurationTimer() {
        // Any existing clock is cancelled first, so only the returned timer keeps ticking.
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        durationTimer = new Timer();
        return durationTimer;
    }

    /**
     * 配置滚动数据源
     */
    private void fillDrawableResourceList() {
        // Index i holds the image for digit i. The same list is shared by all five digit views.
        List<Integer> drawableResourceList = new ArrayList<Integer>();
        drawableResourceList.add(R.drawable.run_movement_detection_number_0);
        drawableResourceList.add(R.drawable.run_movement_detection_number_1);
        drawableResourceList.add(R.drawable.run_movement_detection_number_2);
        drawableResourceList.add(R.drawable.run_movement_detection_number_3);
        drawableResourceList.add(R.drawable.run_movement_detection_number_4);
        drawableResourceList.add(R.drawable.run_movement_detection_number_5);
        drawableResourceList.add(R.drawable.run_movement_detection_number_6);
        drawableResourceList.add(R.drawable.run_movement_detection_number_7);
        drawableResourceList.add(R.drawable.run_movement_detection_number_8);
        drawableResourceList.add(R.drawable.run_movement_detection_number_9);
        roll_number_wan.setDrawableResourceList(drawableResourceList);
        roll_number_qian.setDrawableResourceList(drawableResourceList);
        roll_number_bai.setDrawableResourceList(drawableResourceList);
        roll_number_shi.setDrawableResourceList(drawableResourceList);
        roll_number_ge.setDrawableResourceList(drawableResourceList);
    }

    /* ******************************** showDialog ***************************************** */

    private void showExitDialog() {
        showAlertDialog(R.string.run_movement_detact_dialog_remind, R.string.run_movement_detact_dialog_quit_msg, R.string.run_movement_detact_dialog_cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, R.string.run_movement_detact_dialog_quit, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // toFinish is set before stopRun, so the screen closes in onStopGAITSuccess after
                // the stop is confirmed and the run is saved.
                toFinish = true;
                stopRun();
                dismissAlertDialog();
            }
        }, false);
    }

    private void showConnectTimeout() {
        // While any alert is showing, the timeout notice is skipped and the message rotation does
        // not advance.
        if (!ifAlertDialogShowing()) {
            showAlertDialog(getString(R.string.run_movement_detact_dialog_timeout_title), getTimeoutMsg(), getString(R.string.run_movement_detact_dialog_cancel), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                    finish();
                }
            }, getString(R.string.run_movement_detact_dialog_retry), new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                    // Retry calls startGAIT without reset, so the elapsed time and step counts of
                    // the current run are kept.
                    model.startGAIT();
                }
            }, false);
        }
    }

    private void showDisConnectDialog() {
        if (!ifAlertDialogShowing()) {
            showAlertDialog(R.string.run_movement_detact_dialog_remind, R.string.run_movement_detact_dialog_disconnected, R.string.run_movement_detact_dialog_restart, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                    // Restart goes through startRun, which resets every counter and starts a new
                    // run.
                    startRun();
                }
            }, R.string.run_movement_detact_dialog_finish, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissAlertDialog();
                    finish();
                }
            }, false);
        }
    }

    private void showDeviceNotBindDialog() {
        // Unlike the timeout and disconnect dialogs, this one is shown even if another alert is
        // already open.
        showAlertDialog(R.string.run_movement_detact_dialog_remind, R.string.run_movement_detact_dialog_device_isnot_bind, R.string.calibration_ok, new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, 0, null, false);
    }

    private String getTimeoutMsg() {
        String msg = getMsgArr().get(msgIndex);
        // The rotation goes A, B, C and then back to A. The modulus 3 matches the three entries
        // built in getMsgArr.
        msgIndex = (msgIndex + 1) % 3;
        return msg;
    }

    private ArrayList<String> getMsgArr() {
        // The list is built once, on first use, from the string resources.
        if (msgArr == null) {
            msgArr = new ArrayList<>();
            msgArr.add(getString(R.string.run_movement_detact_dialog_timeout_msg_A));
            msgArr.add(getString(R.string.run_movement_detact_dialog_timeout_msg_B));
            msgArr.add(getString(R.string.run_movement_detact_dialog_timeout_msg_C));
        }
        return msgArr;
    }

    private void reset() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        start = 0;
        time_fact = 0;
        tv_used_time.setText(R.string.run_movement_detact_default_duration);
        tv_avg_bupin.setText(R.string.run_movement_detact_default_bupin);
        // Restores the idle text color that stopRun replaced with white.
        tv_avg_bupin.setTextColor(Color.parseColor("#59637a"));
        updateRollNumberUI(0);
        tv_font.setText("-");
        tv_mid.setText("-");
        tv_back.setText("-");
        tv_inner.setText("-");
        tv_normal.setText("-");
        tv_outer.setText("-");
        tv_menu.setVisibility(View.VISIBLE);
        // The model's own run data is cleared along with the views.
        model.reset();
        // The step timer is stopped before lastSumStepCount is zeroed, so the next gaitChanged
        // counts up from 0.
        stopSplitStepsTimer();
        lastSumStepCount = 0;
    }

}
