/*
 * Runs a measuring session from the shoe device that starts by itself once Bluetooth is on. It
 * shows elapsed time, average and maximum step frequency, forefoot, midfoot and rearfoot
 * percentages, and a five-digit step counter. It builds a ProfessionRunningDetectModel with itself
 * as the IProfessionRunningDetectModel callback; back and title-left presses only ask the model to
 * stop, and the screen closes when the stop callback arrives. New step totals are counted up by
 * one every 300 ms on a Timer instead of shown at once, with the shared counters guarded by the
 * activity's monitor. As a MainActivity.NeedUpgradeListener it also flags the model for a firmware
 * upgrade and sends the user to the upgrade screen.
 */
package com.jalmerel.www.business.shoe.professionRunningDetect;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.upgrade.FirmwareUpgradeActivity;
import com.jalmerel.www.widget.RollView;

import java.util.Timer;
import java.util.TimerTask;

public class ProfessionRunningDetectActivity extends BaseActivity implements IProfessionRunningDetectModel, MainActivity
        .NeedUpgradeListener {

    private ProfessionRunningDetectModel model;

    private RollView rollview_0;
    private RollView rollview_1;
    private RollView rollview_2;
    private RollView rollview_3;
    private RollView rollview_4;
    private TextView tv_steprecord_time;
    private TextView tv_max_frequency;
    private TextView tv_average_frequency;
    private TextView tv_forepart_foot;
    private TextView tv_all_foot;
    private TextView tv_rear_foot;

    /**
     * Latest step total reported by the model, and the target the count-up moves toward; 0 means
     * no total has been received yet.
     */
    private int sumStepCount = 0;
    /**
     * The value most recently counted up to and shown; it trails sumStepCount while counting.
     */
    private int lastSumStepCount = 0;
    /**
     * The current count-up timer, replaced whenever the total rises and read or cleared only under
     * the activity lock.
     */
    private Timer showTimer;//divide up to make the step number increasingly.


    @Override
    public int getLayoutId() {
        return R.layout.activity_profession_running_detect;
    }

    @Override
    public void init() {
        super.init();
        model = new ProfessionRunningDetectModel(this, this);
        // Initialised once here; onStart only rebinds the BLE service and starts measuring.
        model.init();
    }

    @Override
    public void initView() {
        super.initView();
        rollview_0 = (RollView) findViewById(R.id.rollview_0);
        rollview_1 = (RollView) findViewById(R.id.rollview_1);
        rollview_2 = (RollView) findViewById(R.id.rollview_2);
        rollview_3 = (RollView) findViewById(R.id.rollview_3);
        rollview_4 = (RollView) findViewById(R.id.rollview_4);
        tv_steprecord_time = (TextView) findViewById(R.id.tv_steprecord_time);
        tv_forepart_foot = (TextView) findViewById(R.id.tv_forepart_foot);
        tv_all_foot = (TextView) findViewById(R.id.tv_all_foot);
        tv_rear_foot = (TextView) findViewById(R.id.tv_rear_foot);
        tv_average_frequency = (TextView) findViewById(R.id.tv_average_frequency);
        tv_max_frequency = (TextView) findViewById(R.id.tv_max_frequency);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.profession_movement_detect_title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start with Bluetooth on begins measuring right away; with it off, the system enable
        // prompt opens with request code 1 instead.
        if (!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1);
        } else {
            model.onStart(BLEHelper.INSTANCE.getBleService());
            model.startReal();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the enable prompt from onStart: approval runs onStart again to begin
        // measuring, and refusal closes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                onStart();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPublicLeftClick() {
        // Only requests a stop; the screen closes later in onRealMeasuringStop, not here.
        model.stopReal();
    }

    @Override
    public void onBackPressed() {
        model.stopReal();
    }

    @Override
    public void onTimerChanged(final String time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_steprecord_time.setText(time);
            }
        });
    }

    @Override
    public void onRealMeasuringStart() {
    }

    @Override
    public void onRealMeasuringStop() {
        // Any stop, including one requested by back or title-left, closes the screen.
        finish();
    }

    @Override
    public void onRealMeasuringUpdate(int totalStep, int backNum, int midNum, int fontNum) {
        // The total drives the count-up rather than the roll views directly.
        startSplitStepsTimer(totalStep);
        // Percentages change only when at least one value is non-zero, so an all-zero update keeps
        // the previous text. fontNum goes to the forefoot label and backNum to the rear label.
        if (backNum > 0 || midNum > 0 || fontNum > 0) {
            String p1 = String.format("%d%%", fontNum);
            String p2 = String.format("%d%%", midNum);
            String p3 = String.format("%d%%", backNum);
            tv_forepart_foot.setText(p1);
            tv_all_foot.setText(p2);
            tv_rear_foot.setText(p3);
        }
    }

    @Override
    public void onRealMeasuringStepUpdate(final int avg, final int max) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_average_frequency.setText(String.format("%d", avg));
                tv_max_frequency.setText(String.format("%d", max));
            }
        });
    }

    @Override
    public void onRealMeasuringError() {
        dismissLoadDialog();
        showAlertDialog(R.string.calibration_device_disconnected, R.string.calibration_device_disconnected_retry_later,
                R.string.calibration_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        // Retry restarts measuring, while the other button closes the screen.
                        model.startReal();
                    }
                }, R.string.run_movement_detact_dialog_quit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        finish();
                    }
                }, false);

    }

    @Override
    public void needConnectDevice() {
        if (!ifLoadingDialogShowing()) {
            showLoadDialog(getString(R.string.add_device_dialog_connecting));
        }
    }

    @Override
    public void deviceConnect() {
        dismissLoadDialog();
    }

    @Override
    public void noBandDevice() {
        showAlertDialog(R.string.calibration_no_bind_device, R.string.calibration_need_bind_device_first,
                R.string.calibration_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                }, 0, null, false);
    }

    @Override
    protected void showUpdateDeviceVersionDialog() {//need upgrade
        // Flags the model for a firmware update through upgrade() and tells it an upgrade is
        // needed before the dialog appears; the dialog has only one button.
        upgrade();
        model.needUpgrade();
        showAlertDialog("提示", "请先升级固件", "升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
                // Opens the firmware upgrade screen with isNotBack set to true, then closes this
                // one.
                Intent intent = new Intent(mActivity, FirmwareUpgradeActivity.class);
                intent.putExtra("isNotBack", true);
                mActivity.startActivity(intent);
                finish();
            }
        }, null, null, false);
    }

    private synchronized void startSplitStepsTimer(int totalStep) {
        // The first total after start becomes the baseline directly, so nothing counts up from
        // zero; a first report of 50 sets lastSumStepCount to 50 and starts no timer.
        if (sumStepCount == 0) {
            lastSumStepCount = totalStep;
        }
        sumStepCount = totalStep;
        // Only a rise starts a timer. With 20 shown and a new total of 23, ticks at 0, 300 and 600
        // ms show 21, 22 and 23, and then the timer stops itself. An equal or lower total starts
        // no timer, and a running one stops after its next tick.
        if (sumStepCount > lastSumStepCount) {
            // Cancels the previous timer so only one counts at a time; counting carries on from
            // lastSumStepCount, not from the old target.
            stopSplitStepsTimer();
            final Timer timer = new Timer();
            showTimer = timer;
            showTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (ProfessionRunningDetectActivity.this) {
                        // A task from a replaced timer can still fire; comparing it with the
                        // current showTimer makes it cancel itself instead of counting a second
                        // time.
                        if (showTimer != timer) {
                            cancel();
                            return;
                        }
                        lastSumStepCount++;
                        // Copied before posting so the UI shows this tick's value even if later
                        // ticks change the counter first.
                        final int shown = lastSumStepCount;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateRollNumberUI(shown);
                            }
                        });
                        // Checked on the timer thread after each increment; stopping once the
                        // target is reached ends the count at the target.
                        if (sumStepCount <= lastSumStepCount) {
                            stopSplitStepsTimer();
                        }
                    }
                }
            }, 0, 300);
        }
    }

    /**
     * Java monitors are reentrant, so the timer task can call this while it already holds the
     * activity lock.
     */
    private synchronized void stopSplitStepsTimer() {
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
    }

    /**
     * update roll step
     */
    private void updateRollNumberUI(int totalStep) {

        // Splits the total into five decimal digits: 12345 gives 1,2,3,4,5 and 307 gives
        // 0,0,3,0,7. Totals of 100000 or more put the whole quotient in the first view, so 123456
        // shows 12 there.
        int[] num = new int[5];
        int i1 = totalStep / 10000;
        int i2 = totalStep % 10000 / 1000;
        int i3 = totalStep % 1000 / 100;
        int i4 = totalStep % 100 / 10;
        int i5 = totalStep % 10;

        num[0] = i1;
        num[1] = i2;
        num[2] = i3;
        num[3] = i4;
        num[4] = i5;

        rollview_0.showAnimation(num[0] + "");
        rollview_1.showAnimation(num[1] + "");
        rollview_2.showAnimation(num[2] + "");
        rollview_3.showAnimation(num[3] + "");
        rollview_4.showAnimation(num[4] + "");
    }


    @Override
    public boolean upgrade() {
        // Always returns true after flagging the model for a firmware update.
        model.setIsUpdateFirmware(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks from posting roll updates after the screen is gone, and
        // is done before the model is released.
        stopSplitStepsTimer();
        model.destroy();
    }
}
