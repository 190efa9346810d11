/*
 * Shows a live movement-detection session from the shoe device: a five-digit step counter, counts
 * for slow walk, fast walk, running, stairs up and stairs down, quiet seconds, and an elapsed-time
 * label. The activity builds a NormalMovementDetectModel with itself as the
 * INormalMovementDetectModel callback, hands it the shared BLE service on each start, and redraws
 * widgets and dialogs as the model reports start, update, stop, error and connection events. One
 * start/stop button drives the model, and refreshButton moves it through three looks and
 * clickability states. Leaving during a session goes through a confirm dialog that stops the
 * model, and the screen closes only when the stop callback arrives.
 */
package com.jalmerel.www.business.shoe.normalMovementDetect;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.widget.RollView;

public class NormalMovementsDetectActivity extends BaseActivity implements INormalMovementDetectModel {

    /**
     * Created in init; onStart, onDestroy, the back paths and the start button all dereference it.
     */
    private NormalMovementDetectModel model;

    /**
     * Five roll views, each showing one digit of the total step count, most significant first, so
     * rollview_0 holds the ten-thousands digit.
     */
    private RollView rollview_0;
    private RollView rollview_1;
    private RollView rollview_2;
    private RollView rollview_3;
    private RollView rollview_4;
    private TextView tv_steprecord_time;
    private TextView tv_slow_walk;
    private TextView tv_fast_walk;
    private TextView tv_running;
    private TextView tv_up_stairs;
    private TextView tv_down_stairs;
    private TextView tv_quiet;
    private TextView tv_start;

    /**
     * Set only when the user confirms quitting mid-session; onRealMeasuringStop then closes the
     * screen instead of resetting the button.
     */
    private boolean toFinish = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_normal_movement_detect;
    }

    @Override
    public void init() {
        super.init();
        model = new NormalMovementDetectModel(getApplicationContext(), this);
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
        tv_slow_walk = (TextView) findViewById(R.id.tv_slow_walk);
        tv_fast_walk = (TextView) findViewById(R.id.tv_fast_walk);
        tv_running = (TextView) findViewById(R.id.tv_running);
        tv_up_stairs = (TextView) findViewById(R.id.tv_up_stairs);
        tv_down_stairs = (TextView) findViewById(R.id.tv_down_stairs);
        tv_quiet = (TextView) findViewById(R.id.tv_quiet);
        tv_start = (TextView) findViewById(R.id.tv_start_detect);
        tv_start.setText(R.string.normal_movement_detect_start);
        tv_start.setBackgroundResource(R.drawable.selector_show_results_2fb700);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        tv_start.setOnClickListener(this);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Runs on every onStart, not just the first, so returning to the screen re-initialises the
        // model and rebinds it to the current BLE service.
        model.init();
        model.onStart(BLEHelper.INSTANCE.getBleService());
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void initData() {
        super.initData();
        enableTitleLeftWidget(true, 0);
        enableTitleRightText(false, R.string.public_title_right_text_record);
        setTitleText(R.string.normal_movement_detect_title);

        // Before any data exists, the screen shows dashes and an enabled Start button.
        initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A session still running when the screen is torn down is stopped before the model is
        // released.
        if (model.ismeasuring()) {
            model.stopReal();
        }
        model.destroy();
    }

    @Override
    public void receiveDeviceError() {
        super.receiveDeviceError();
        dismissLoadDialog();
        // Both dialogs are dismissed first so the error alert does not stack on a loading spinner
        // or an earlier alert.
        dismissAlertDialog();
        showAlertDialog(0, R.string.device_error, R.string.calibration_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, 0, null, false);
    }

    @Override
    public void onRealMeasuringStart() {

        // Shows zeros with units and locks the button as a non-clickable Stop until enough steps
        // arrive.
        recoverWidget();
    }

    @Override
    public void onRealMeasuringStop() {

        if (toFinish) {
            dismissLoadDialog();
            finish();
        } else {
            // Returns the button to the clickable Start state so another session can begin.
            refreshButton(1);
        }
    }

    /**
     * totalStep holds five single digits, most significant first, and each digit goes to its own
     * roll view; the activity counts use the step unit and stop uses the seconds unit.
     */
    @Override
    public void onRealMeasuringUpdate(int[] totalStep, int walk, int fastWalk, int run, int upstairs, int downStairs, long stop) {

        rollview_0.showAnimation(totalStep[0] + "");
        rollview_1.showAnimation(totalStep[1] + "");
        rollview_2.showAnimation(totalStep[2] + "");
        rollview_3.showAnimation(totalStep[3] + "");
        rollview_4.showAnimation(totalStep[4] + "");
        String singleUint = getResources().getString(R.string.normal_movement_detect_step);
        String quietUint = getResources().getString(R.string.normal_movement_detect_second);
        tv_slow_walk.setText(getDataString(walk, singleUint));
        tv_fast_walk.setText(getDataString(fastWalk, singleUint));
        tv_running.setText(getDataString(run, singleUint));
        tv_up_stairs.setText(getDataString(upstairs, singleUint));
        tv_down_stairs.setText(getDataString(downStairs, singleUint));
        tv_quiet.setText(getDataString(stop, quietUint));
        // Rebuilds the decimal total from the digits, and once it exceeds 30 the Stop button
        // becomes clickable. For digits 0,0,0,3,1 the total is 31, so Stop unlocks; for 0,0,0,3,0
        // it stays locked.
        if (totalStep[0] * 10000 + totalStep[1] * 1000 + totalStep[2] * 100 + totalStep[3] * 10 + totalStep[4] > 30) {
            refreshButton(3);
        }
    }

    @Override
    public void noBandDevice() {
        showAlertDialog(R.string.calibration_no_bind_device, R.string.calibration_need_bind_device_first, R.string.calibration_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, 0, null, false);
    }

    /**
     * Joins the number and unit with no space between them, so 12 and the step unit give the text
     * 12 followed directly by that unit.
     */
    private String getDataString(long data, String uint) {
        return String.format("%d%s", data, uint);
    }

    @Override
    public void onRealMeasuringError() {
        showAlertDialog(R.string.calibration_device_disconnected, R.string.calibration_device_disconnected_retry_later,
                R.string.calibration_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismissAlertDialog();
                    }
                }, 0, null, false);
        // After a disconnect the button goes back to Start so the user can try again.
        refreshButton(1);
    }

    @Override
    public void onTimerChanged(final String time) {
        // Posted to the UI thread so the label is touched on the main thread, whatever thread the
        // model reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tv_steprecord_time.setText(time);
            }
        });
    }

    @Override
    public void needConnectDevice() {
        // Avoids opening a second loading dialog when connection requests repeat.
        if (!ifLoadingDialogShowing()) {
            showLoadDialog(getString(R.string.add_device_dialog_connecting));
        }
    }

    @Override
    public void deviceConnect() {
        dismissLoadDialog();
    }


    /**
     * 1 is an enabled Start, 2 a grey non-clickable Stop shown from session start until the total
     * passes 30, and 3 an enabled Stop; any other value leaves the button unchanged.
     */
    private void refreshButton(int type) {

        switch (type) {
            case 1://start
                tv_start.setBackgroundResource(R.drawable.selector_show_results_2fb700);
                tv_start.setText(R.string.normal_movement_detect_start);
                tv_start.setTextColor(getResources().getColor(R.color.white));
                tv_start.setClickable(true);
                break;
            case 2:
                tv_start.setBackgroundResource(R.drawable.radius_cccccc);
                tv_start.setText(R.string.normal_movement_detect_stop);
                tv_start.setTextColor(getResources().getColor(R.color.white));
                tv_start.setClickable(false);
                break;
            case 3:
                tv_start.setBackgroundResource(R.drawable.selector_show_results_2fb700);
                tv_start.setText(R.string.normal_movement_detect_stop);
                tv_start.setTextColor(getResources().getColor(R.color.white));
                tv_start.setClickable(true);
        }
    }

    private void recoverWidget() {

        rollview_0.showAnimation("0");
        rollview_1.showAnimation("0");
        rollview_2.showAnimation("0");
        rollview_3.showAnimation("0");
        rollview_4.showAnimation("0");
        String singleUint = getResources().getString(R.string.normal_movement_detect_step);
        String quietUint = getResources().getString(R.string.normal_movement_detect_second);
        tv_slow_walk.setText("0" +singleUint);
        tv_fast_walk.setText("0" +singleUint);
        tv_running.setText("0" +singleUint);
        tv_up_stairs.setText("0" +singleUint);
        tv_down_stairs.setText("0" +singleUint);
        tv_quiet.setText("0" +quietUint);
        refreshButton(2);
    }

    /**
     * This is the state before any session: digits at zero, counts as dashes and an enabled Start.
     * recoverWidget differs, showing zeros with units and a locked Stop.
     */
    private void initWidget() {

        rollview_0.showAnimation("0");
        rollview_1.showAnimation("0");
        rollview_2.showAnimation("0");
        rollview_3.showAnimation("0");
        rollview_4.showAnimation("0");

        String line = "--";

        tv_slow_walk.setText(line);
        tv_fast_walk.setText(line);
        tv_running.setText(line);
        tv_up_stairs.setText(line);
        tv_down_stairs.setText(line);
        tv_quiet.setText(line);

        refreshButton(1);
    }

    private void showIfQuitDialog() {

        showAlertDialog(R.string.normal_movement_detecting, R.string.normal_movement_detecting_if_quit, R.string.calibration_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the model and shows a cancelling spinner; the screen closes later in
                // onRealMeasuringStop once it sees toFinish, not here.
                model.stopReal();
                dismissAlertDialog();
                showLoadDialog(getString(R.string.run_movement_detact_canceling));
                toFinish = true;
            }
        }, R.string.add_device_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, false);
    }

    @Override
    public void onBackPressed() {
        // Back during a session asks for confirmation; otherwise the screen closes at once.
        if (model.ismeasuring()) {
            showIfQuitDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title back button follows the same rule as onBackPressed.
        if (id == R.id.public_iv_title_goback) {

            if (model.ismeasuring()) {
                showIfQuitDialog();
            } else {
                finish();
            }
        } else if (id == R.id.public_tv_menu) {
            Toast.makeText(this,"record",Toast.LENGTH_SHORT).show();
        } else if (id == R.id.tv_start_detect) {
            if (model.ismeasuring()) {
                model.stopReal();
            } else {
                // With Bluetooth off, the system enable prompt opens with request code 1, and this
                // branch does not start measuring.
                if (!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mIntent, 1);
                } else {
                    model.startReal();
                }
            }
        }
    }
}
