/*
 * Runs the shoe calibration screen: it reads the mode and device address from the launching
 * intent, then lets CalibrationModel connect over BLE and run the calibration. The model reports
 * back through the ICalibrationModel callbacks, which switch the start button between idle and
 * calibrating looks and show loading and alert dialogs. In the bind-device mode a notice dialog is
 * shown once on first resume. After a success or a skipped failure, the screen opens
 * BindDeviceActivity with calibration_state 3 or 2 and disconnects the shoe. onStart hands the BLE
 * service to the model, and onDestroy releases it, disconnecting first in bind mode.
 */
package com.jalmerel.www.business.shoe.calibration;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.addShoe.bind.BindDeviceActivity;
import com.jalmerel.www.dialog.ImageTextDialog;
import com.jalmerel.www.log.DebugLog;

public class CalibrationActivity extends BaseActivity implements View.OnClickListener, ICalibrationModel {
    private CalibrationModel model;
    private BLEHelper helper;
    private RelativeLayout mTopLayout;
    private TextView mStartTv;
    private TextView mNoticeTv;

    /**
     * Set in init and never changed afterwards; it picks the title, whether the first-resume
     * notice dialog appears, the label of the negative button on failure, and whether finishing
     * continues to BindDeviceActivity.
     */
    private int mCalibrationType = TYPE_CALIBRATION_NORMAL;
    /**
     * Returned to the model through getCalibrationDeviceAddress; in normal mode the model replaces
     * it with the bound device's MAC when a default device with a MAC exists, so it matters mainly
     * in the bind flow.
     */
    private String mAddress = null;
    /**
     * mDeviceId and mDeviceVersion are only forwarded in the bundle for BindDeviceActivity, and
     * they stay 0 when the intent carries no such extras.
     */
    private int mDeviceId = 0;
    private int mDeviceVersion = 0;
    /**
     * While this dialog is showing, onDisconnected shows no connection-failed alert and
     * showUpdateDeviceVersionDialog turns off auto-start, so the user can read the notice first.
     */
    private ImageTextDialog mNoticeDialog;

    /**
     * Set to true in init and cleared on the first bind-mode onResume, so the notice dialog
     * appears once per activity instance rather than on every return to the foreground.
     */
    private boolean firstCreate = false;

    /**
     * 校准
     */
    public static final int TYPE_CALIBRATION_NORMAL = 0x2710;
    /**
     * 绑定流程的校准
     */
    public static final int TYPE_BIND_DEVICE = 0x2711;

    /**
     * Extra keys read in init; a missing type falls back to TYPE_CALIBRATION_NORMAL and a missing
     * address leaves mAddress null.
     */
    public static final String BUNDLE_CALIBRATION_TYPE = "bundle_calibration_type";
    public static final String BUNDLE_DEVICE_ADDRESS = "bundle_device_address";

    @Override
    public int getLayoutId() {
        return R.layout.activity_calibration;
    }

    @Override
    public void init() {
        super.init();
        // The application context is required because CalibrationModel.init casts its context to
        // BusinessApp; init also registers the model's broadcast receiver.
        model = new CalibrationModel(getApplicationContext(), this);
        model.init();
        helper = BLEHelper.INSTANCE;
        Intent intent = getIntent();
        firstCreate = true;
        // The model does not take type or address here; its onStart pulls them through
        // getCalibrationType and getCalibrationDeviceAddress, so these fields must be filled
        // before model.onStart runs.
        if (intent != null && intent.getExtras() != null) {
            mCalibrationType = intent.getExtras().getInt(BUNDLE_CALIBRATION_TYPE, TYPE_CALIBRATION_NORMAL);
            mAddress = intent.getExtras().getString(BUNDLE_DEVICE_ADDRESS);
            mDeviceId = intent.getExtras().getInt("device_id", 0);
            mDeviceVersion = intent.getExtras().getInt("device_platform_version", 0);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mStartTv = (TextView) findViewById(R.id.tv_start_calibration);
        mTopLayout = (RelativeLayout) findViewById(R.id.public_rl_title_main);
        mTopLayout.setBackgroundColor(Color.parseColor("#191c23"));
        mNoticeTv = (TextView) findViewById(R.id.tv_calibration_notice);
        enableTitleLeftWidget(true, 0);
        if (this.mCalibrationType == TYPE_CALIBRATION_NORMAL) {
            setTitleText(R.string.calibration_title);
        } else {
            setTitleText(R.string.device_connect_success);
        }
        // Status 1 is the idle look: a filled button and the general notice text.
        refreshCalibrationStatus(1);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mStartTv.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Besides storing the service, the model starts a connection here when a default device is
        // bound and not yet connected.
        this.model.onStart(helper.getBleService());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mCalibrationType == TYPE_BIND_DEVICE) {
            if (firstCreate) {
                // 第一次打开时，如果是绑定流程的校准，提示用户放在鞋垫上两秒
                if (mNoticeDialog == null || !mNoticeDialog.isShowing()) {
                    mNoticeDialog = new ImageTextDialog(CalibrationActivity.this);
                    // Only platform 6 gets the put-on-insole image, text and button; on any other
                    // platform the dialog is shown with whatever content ImageTextDialog has by
                    // default.
                    if (BLEHelper.INSTANCE.getPlatform() == 6) {
                        // 根据平台，启用不同的提示
                        mNoticeDialog.setImage(R.drawable.shoe_put_2s_dialog_image);
                        mNoticeDialog.setText(R.string.dialog_put_2s_desc);
                        mNoticeDialog.setButtonText(R.string.input_chip_ok);
                        mNoticeDialog.enableNoticeText(R.string.dialog_put_2s_title);
                    }

                    mNoticeDialog.show();
                }
                firstCreate = false;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.mCalibrationType == TYPE_BIND_DEVICE) {
            // Runs before destroy, while the receiver is still registered, and marks the
            // disconnect as intentional, so the model's disconnect handling does not reconnect.
            model.disconnectDevice();
        }
        this.model.destroy();
    }

    @Override
    public void receiveDeviceError() {
        super.receiveDeviceError();
        // Both dialogs are dismissed first so the device-error alert is the only one left on
        // screen.
        this.dismissLoadDialog();
        this.dismissAlertDialog();
        this.showAlertDialog(0, R.string.device_error,
                R.string.calibration_ok,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                },
                0,
                null,
                false);
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        if (R.id.tv_start_calibration == clickedId) {
            // If Bluetooth is off, the system enable request is launched with request code 1 and
            // calibration is not started from this tap.
            if (!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
                Intent mIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, 1);
            } else {
                model.startCalibration();
            }
        } else if (R.id.public_iv_title_goback == clickedId) {
            finish();
        }
    }

    @Override
    public void noBindDevice() {
        DebugLog.w("no bind device");
        // Without a bound device normal calibration cannot run, so confirming the alert also
        // closes the screen.
        this.showAlertDialog(R.string.calibration_no_bind_device, R.string.calibration_need_bind_device_first,
                R.string.calibration_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        finish();
                    }
                }, 0, null, false);

    }

    @Override
    public void onVersionNotSupport() {
        this.showAlertDialog(R.string.run_movement_detact_dialog_remind, R.string.device_version_not_support,
                R.string.calibration_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        finish();
                    }
                }, 0, null, false);
    }

    /**
     * Maps a status code onto the button background, label, text colour and notice text. Only 2
     * gives the calibrating look (empty background, orange text, calibrating notice); 1, 3 and 4
     * all give the same idle look. Callers here only pass 1 to 4.
     */
    private void refreshCalibrationStatus(int status) {
        int backgroundId = 0;
        String buttonText = "";
        int colorId = 0;
        int noticeTextId = 0;

        if (status == 1) {
            backgroundId = R.drawable.button_full_bg;
            buttonText = "开始校准";
            colorId = Color.WHITE;
            noticeTextId = R.string.calibration_notice;
        } else if (status == 2) {
            backgroundId = R.drawable.button_empty_bg;
            buttonText = "校准中...";
            colorId = Color.parseColor("#f99c00");
            noticeTextId = R.string.calibration_notice_calibrating;
        } else if (status == 3) {
            backgroundId = R.drawable.button_full_bg;
            buttonText = "开始校准";
            colorId = Color.WHITE;
            noticeTextId = R.string.calibration_notice;
        } else if (status == 4) {
            backgroundId = R.drawable.button_full_bg;
            buttonText = "开始校准";
            colorId = Color.WHITE;
            noticeTextId = R.string.calibration_notice;
        }
        mStartTv.setBackgroundResource(backgroundId);
        mStartTv.setText(buttonText);
        mStartTv.setTextColor(colorId);
        mNoticeTv.setText(noticeTextId);

    }

    @Override
    public void onDisconnected() {
        DebugLog.w("device disconnected");
        // Status 4 restores the idle look, so the button reads as startable again after the link
        // drops.
        this.refreshCalibrationStatus(4);
        this.dismissLoadDialog();
        DebugLog.w("calibrate fail");
        // No connection-failed alert while the bind notice dialog is up; the model has already
        // asked the helper to reconnect.
        if (mNoticeDialog == null || !mNoticeDialog.isShowing()) {
            showAlertDialog(0, R.string.add_device_dialog_connect_fail,
                    R.string.run_movement_detact_dialog_cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlertDialog();
                            finish();
                        }
                    },
                    R.string.run_movement_detact_dialog_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlertDialog();
                            // Retry puts up the waiting dialog first because startCalibration may
                            // only start a connection, and onConnectingDevice or onCalibrateStart
                            // then replaces this dialog.
                            showLoadDialog(getResources().getString(R.string.calibration_calibrating_wait));
                            model.startCalibration();
                        }
                    }, true);
        }
    }

    @Override
    public void onCalibrateSuccess() {
        DebugLog.w("calibrate success");
        this.dismissLoadDialog();
        this.refreshCalibrationStatus(3);
        this.showAlertDialog(0, R.string.calibration_calibrate_success,
                R.string.calibration_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        // In the bind flow, success moves on to binding with calibration_state 3
                        // and drops the connection; in normal mode the screen just closes.
                        if (mCalibrationType == TYPE_BIND_DEVICE) {
                            // 绑定流程中，校准成功后跳转到绑定页面
                            Intent intent = new Intent(mActivity, BindDeviceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("device_id", mDeviceId);
                            bundle.putInt("device_platform_version", mDeviceVersion);
                            bundle.putInt("calibration_state", 3);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            model.disconnectDevice();
                        }
                        finish();
                    }
                }, 0, null, false);
    }

    @Override
    public void onCalibrateFail() {
        this.refreshCalibrationStatus(3);
        this.dismissLoadDialog();
        DebugLog.w("calibrate fail");
        int cancelId = R.string.run_movement_detact_dialog_cancel;
        // In the bind flow the negative button becomes a skip that still continues binding, while
        // the positive button retries in both modes.
        if (mCalibrationType == TYPE_BIND_DEVICE) {
            cancelId = R.string.jump_over;
        }
        this.showAlertDialog(0, R.string.calibration_calibrate_fail,
                cancelId,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skipping after a failure continues to BindDeviceActivity with
                        // calibration_state 2 instead of 3, so the next screen can tell the
                        // calibration did not succeed.
                        if (mCalibrationType == TYPE_BIND_DEVICE) {
                            Intent intent = new Intent(mActivity, BindDeviceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("device_id", mDeviceId);
                            bundle.putInt("device_platform_version", mDeviceVersion);
                            bundle.putInt("calibration_state", 2);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            model.disconnectDevice();
                        }
                        dismissAlertDialog();
                        finish();
                    }
                },
                R.string.run_movement_detact_dialog_retry,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                        showLoadDialog(getResources().getString(R.string.calibration_calibrating_wait));
                        model.startCalibration();
                    }
                }, true);
    }

    @Override
    public void onConnectingDevice() {
        // Called when startCalibration has to connect first; the calibrating look stays until a
        // result, failure or disconnect callback resets it.
        this.refreshCalibrationStatus(2);
        this.showLoadDialog(this.getString(R.string.add_device_dialog_connecting));
    }

    @Override
    public void onCalibrateStart() {
        this.refreshCalibrationStatus(2);
        // The connecting dialog is replaced by the calibrating-wait dialog once the start command
        // has been sent.
        this.dismissLoadDialog();
        this.showLoadDialog(getResources().getString(R.string.calibration_calibrating_wait));
    }

    @Override
    public int getCalibrationType() {
        return mCalibrationType;
    }

    @Override
    public String getCalibrationDeviceAddress() {
        return mAddress;
    }

    @Override
    protected void showUpdateDeviceVersionDialog() {
        // In bind mode the version dialog is skipped and this only decides whether the model
        // starts calibrating on the next connected broadcast: yes unless the notice dialog is
        // still showing. In normal mode auto-start is turned off, the base version dialog is
        // shown, and the button returns to idle.
        if (mCalibrationType == TYPE_BIND_DEVICE) {
            // 绑定流程的校准不弹版本提示
            if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
                // 提示框仍在显示时不自动校准
                model.toCalibrate(false);
            } else {
                model.toCalibrate(true);
            }
        } else {
            model.toCalibrate(false);
            super.showUpdateDeviceVersionDialog();
            this.dismissLoadDialog();
            this.refreshCalibrationStatus(1);
        }
    }
}
