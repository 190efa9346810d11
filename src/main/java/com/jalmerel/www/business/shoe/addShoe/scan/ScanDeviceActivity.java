/*
 * Screen that walks a new device from discovery to binding by reacting to a ScanDeviceModel in
 * turn: a found device leads to checkDevice, a passed check to connectDevice, and a connection to
 * the bind or calibration screen. Scanning starts in onStart once Bluetooth is on, or after the
 * user accepts the enable request. A non-empty macId extra, set after a QR-code scan, hands the
 * model its target and skips the confirmation dialog on connect. Failures show a dialog whose
 * retry button scans again and whose cancel button closes the screen.
 */
package com.jalmerel.www.business.shoe.addShoe.scan;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.addShoe.AddDeviceActivity;
import com.jalmerel.www.business.shoe.addShoe.bind.BindDeviceActivity;
import com.jalmerel.www.business.shoe.addShoe.scan.model.IScanDeviceModel;
import com.jalmerel.www.business.shoe.addShoe.scan.model.ScanDeviceModel;
import com.jalmerel.www.business.shoe.calibration.CalibrationActivity;
import com.jalmerel.www.dialog.DeviceFoundedDialog;
import com.jalmerel.www.log.DebugLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;

/**
 * 扫描设备
 */

public class ScanDeviceActivity extends BaseActivity implements View.OnClickListener, IScanDeviceModel {

    /**
     * TAG_MAC_ID and TAG_DEVICE_ID hold the same strings that init and isFromQr read from the
     * extras as literals.
     */
    public static final String TAG_SN = "sn";
    public static final String TAG_MAC_ID = "macId";
    public static final String TAG_CHIP = "chip";
    public static final String TAG_DEVICE_ID = "deviceId";
    private BLEHelper helper;

    private RelativeLayout rl_back;
    private ImageView iv_middle;
    private View iv_search_bg;
    private ImageView iv_run_people;
    private TextView tv_deviceStatus, tv_tip;

    private ScanDeviceModel model;

    /**
     * Either 1 or 2; connectDeviceSuccess sets it from the platform, and it goes into the dialog
     * image and the next screen's bundle.
     */
    private int mDeviceVersion = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_device_n_1;
    }

    @Override
    public void init() {
        super.init();

        helper = BLEHelper.INSTANCE;
        Intent intent = getIntent();
        model = new ScanDeviceModel(mActivity.getApplicationContext(), this);
        model.init();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A non-empty macId marks a QR-code launch (isFromQr checks the same key) and
                // becomes the model's target device.
                String scanMacId = intent.getExtras().getString("macId");
                if(!TextUtils.isEmpty(scanMacId)){
                    //这里是扫描二维码后传过来的macId
                    model.setMacId(scanMacId);
                }

                // getInt returns 0 for a missing key, so the > 0 test skips absent ids.
                int deviceId = intent.getExtras().getInt("deviceId");
                if (deviceId > 0) {
                    model.setDeviceId(deviceId);
                }
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        model.onStop();
    }
    @Override
    public void initView() {
        super.initView();

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_middle = (ImageView) findViewById(R.id.iv_middle);
        iv_search_bg = findViewById(R.id.iv_search_bg);
        iv_run_people = (ImageView) findViewById(R.id.iv_run_people);
        tv_deviceStatus = (TextView) findViewById(R.id.tv_device_status);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        // The search icon and the background wave each get their own looping animator, started as
        // soon as the views exist.
        Animator animator1 = AnimatorInflater.loadAnimator(this, R.animator.scan_device_search_anim);
        animator1.setTarget(iv_middle);
        animator1.start();
        Animator bgAnimator = AnimatorInflater.loadAnimator(this, R.animator.scan_device_wave_anim);
        bgAnimator.setTarget(iv_search_bg);
        bgAnimator.start();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        rl_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // The default status text is shown only when no target MAC was preset.
        if (TextUtils.isEmpty(model.getMacId())) {
            tv_deviceStatus.setText(getString(R.string.scan_device_status_1));
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
        // The model gets the service on every start, before any scan is begun.
        model.serviceUp(helper.getBleService());

        // Request code 1 ties this enable request to onActivityResult, which starts the scan only
        // if the user agrees.
        if(!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
            Intent mIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(mIntent, 1);
        }
        else {
            model.scanDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user declines, no scan starts and the screen stays idle until retried.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            model.scanDevice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.destroy();
    }

    @Override
    public void receiveDeviceError() {
        super.receiveDeviceError();
        // Loading and alert dialogs are cleared first, so only the single-button error alert
        // remains; its button just dismisses it.
        dismissLoadDialog();
        dismissAlertDialog();
        showAlertDialog(0, R.string.device_error, R.string.calibration_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, 0, null, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The scan button leads to AddDeviceActivity and closes this screen; back just closes it.
        if (R.id.tv_button_scan == id) {
            startActivity(new Intent(mActivity, AddDeviceActivity.class));
            finish();
        } else if (R.id.rl_back == id) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The drawable is set again on every focus change, gained or lost, so each call starts a
        // fresh frame animation.
        iv_run_people.setImageResource(R.drawable.scan_device_anim_n);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_run_people.getDrawable();
        animationDrawable.start();
    }
    //-----------------------------------IScanDeviceModel 回调---------------------------------------


    @Override
    public void scanDeviceSuccess(ScanDeviceModel model) {
        //扫描到目标设备之后才能开始校验
        model.checkDevice();
    }

    @Override
    public void scanDeviceFail(ScanDeviceModel model) {
        // View updates are posted with runOnUiThread, so this callback can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_deviceStatus.setText(R.string.scan_device_status_6);
                showConnectDeviceFailDialog();
            }
        });
    }

    @Override
    public void checkDeviceSuccess(ScanDeviceModel model) {
        // Connection is attempted only after the server check passes.
        model.connectDevice();
    }
    @Override
    public void checkDeviceFail(ScanDeviceModel model) {
        // Code 100 gives a toast and keeps the screen open; 101 closes the screen only when a
        // message exists; any other code does nothing beyond the disconnect.
        int errorCode = model.getErrorCode();
        model.disconnectDevice();
        if (100 == errorCode) {    // 系统错误
            mToast.showToast(getString(R.string.add_device_toast_sys_err));
        } else if (101 == errorCode) {   // 其它错误
            if (!TextUtils.isEmpty(model.getErrorMsg())) {
                mToast.showToast(model.getErrorMsg());
                finish();
            }
        }
    }

    @Override
    public void connectDeviceSuccess(ScanDeviceModel model) {

        // Example: platform 9 gives version 2, platform 2 gives version 1.
        if (model.getPlatform() == 6
                || model.getPlatform() == 9) {
            mDeviceVersion = 2;
        } else {
            mDeviceVersion = 1;
        }

        // A QR launch skips the confirmation dialog and binds at once.
        if (isFromQr()) {
            DebugLog.i("connectDeviceSuccess jumpToBindActivity");
            dismissAlertDialog();
            jumpToBindActivity();
        } else {
            // isTi is true only when the service exists and reports platform 2; it reads the
            // service's platform, not the model's.
            boolean isTi = false;
            if (BLEHelper.INSTANCE.getBleService() != null) {
                if(BLEHelper.INSTANCE.getBleService().getPlatform() == 2){
                    isTi = true;
                }else {
                    isTi = false;
                }
            }
            showConnectSuccessDialog(isTi);
        }
    }

    @Override
    public void connectDeviceFail(ScanDeviceModel model) {
        // Same text and retry dialog as a scan failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_deviceStatus.setText(R.string.scan_device_status_6);
                showConnectDeviceFailDialog();
            }
        });
    }

    @Override
    public void tipChanged(final String tip) {
        // Posted to the UI thread so the model may report tips from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_tip.setText(tip);
            }
        });
    }

    @Override
    public void deviceStatusChanged(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_deviceStatus.setText(status);
            }
        });
    }

    private void showConnectDeviceFailDialog() {
        // Cancel closes the screen; retry goes through reConnectDevice, which asks for Bluetooth
        // again if it was turned off.
        showAlertDialog(R.string.add_device_dialog_connect_fail_1, R.string.add_device_dialog_connect_fail_msg_1, R.string.add_device_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
                finish();
            }
        }, R.string.add_device_dialog_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
                reConnectDevice();
            }
        }, false, 3);
    }
    /**
     * 连接成功提示dialog
     *
     * @param isTi 是否是 TI 板子
     */
    private void showConnectSuccessDialog(boolean isTi) {
        // The dialog cannot be cancelled, so the user must choose: the first button binds, the
        // second disconnects and closes.
        final DeviceFoundedDialog dialog = new DeviceFoundedDialog(mActivity);
        dialog.setCancelable(false);
        if (isTi) {
            dialog.setImageTi();
        }
        dialog.setOnDoubleOneButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                DebugLog.i("connectDeviceSuccess jumpToBindActivity");
                jumpToBindActivity();
            }
        });
        dialog.setOnDoubleTwoButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                model.disconnectDevice();
                finish();
            }
        });
        dialog.setDeviceImg(mDeviceVersion);
        dialog.show();
    }

    @Override
    protected void showUpdateDeviceVersionDialog() {

    }

    private void jumpToBindActivity() {
        // Both destinations get the device id and platform version under these keys.
        Bundle bundle = new Bundle();
        bundle.putInt("device_id", model.getDeviceId());
        bundle.putInt("device_platform_version", mDeviceVersion);

        // 平台 6 直接进校准
        if(model.getPlatform() == 6){
            Intent intent = new Intent(mActivity, CalibrationActivity.class);
            bundle.putInt("bundle_calibration_type", 10001);
            bundle.putString("bundle_device_address", model.getMacId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, BindDeviceActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            model.disconnectDevice();
        }
        // Finishing in both branches keeps this screen off the back stack.
        finish();
    }

    /**
     * 判断是否是从二维码进来的
     */
    private boolean isFromQr(){
        boolean isFromQr = false;
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Same key and emptiness test as init, so both agree on what counts as a QR
                // launch.
                String scanMacId = intent.getExtras().getString("macId");
                if(!TextUtils.isEmpty(scanMacId)){
                    isFromQr = true;
                }
            }
        }
        return isFromQr;
    }

    private void reConnectDevice() {
        // Same check as onStart: ask for Bluetooth, or scan at once if it is already on.
        if(!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
            Intent mIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(mIntent, 1);
        }
        else {
            model.scanDevice();
        }
    }
}
