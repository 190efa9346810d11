/*
 * Screen that runs a firmware upgrade of the bound device over Bluetooth. It builds an
 * UpgradeModel with itself as the IUpgradeModel listener and gives the model the BLE service in
 * onStart, or after the user turns Bluetooth on. The model then calls back here, and each callback
 * switches the visible widgets between unconnected, connecting, connected, upgrading, failed and
 * finished. model.getUpgradeState() decides what the main button does: 1 starts an upgrade, 2
 * ignores clicks and stops back from closing, 3 closes the screen. While isNotBack is set, the
 * back key and the title back widget only show a toast.
 */
package com.jalmerel.www.business.shoe.upgrade;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.upgrade.view.OadUpdateView;
import com.jalmerel.www.log.DebugLog;

public class FirmwareUpgradeActivity extends BaseActivity implements View.OnClickListener, IUpgradeModel {
    /**
     * Built in init and released in onDestroy; initData reads its chip name, so the model must
     * exist before initData runs.
     */
    private UpgradeModel model;
    /**
     * activity top的文字提示
     */
    private TextView tv_topState;
    /**
     * 升级进度
     */
    private TextView tv_upgradeProgress;
    /**
     * 升级圆圈progress
     */
    private OadUpdateView v_oadUpgrade;
    /**
     * Progress area, made visible when an upgrade starts.
     */
    private LinearLayout li_progress;
    /**
     * 设备当前的版本
     */
    private TextView tv_deviceVersion;
    /**
     * 最新的版本
     */
    private TextView tv_newVersion;
    /**
     * 升级过程中的提示
     */
    private TextView tv_notice;
    /**
     * 开始升级的时候不能点击back键回退，否则不能正确初始化状态，提示用户当前状态
     */
    private boolean isNotBack = false;
    /**
     * 开始升级按钮
     */
    private Button bt_upgrade;
    /**
     * Shown after a disconnect or when no device is found; a click asks for Bluetooth if needed,
     * otherwise it starts a new connection.
     */
    private Button bt_connect;
    /**
     * Shown while connecting tips arrive and hidden again by version replies, disconnects and
     * no-device results.
     */
    private LinearLayout li_connect;
    /**
     * Intent extra read in initData; when true the screen opens with back blocked.
     */
    public final static String BACK_TAG = "isNotBack";

    @Override
    public int getLayoutId() {
        return R.layout.activity_firmware_upgrade_n;
    }

    @Override
    public void init() {
        super.init();

        model = new UpgradeModel(this, this);
        model.init();
    }

    @Override
    public void initView() {
        super.initView();
        tv_topState = (TextView) findViewById(R.id.tv_state);
        tv_upgradeProgress = (TextView) findViewById(R.id.tv_progress);
        li_progress = (LinearLayout) findViewById(R.id.li_progress);
        tv_deviceVersion = (TextView) findViewById(R.id.tv_targeImage);
        tv_newVersion = (TextView) findViewById(R.id.tv_fileImage);
        tv_notice = (TextView) findViewById(R.id.tv_hint);
        bt_upgrade = (Button) findViewById(R.id.bt_oad_update);
        bt_connect = (Button) findViewById(R.id.bt_connect);
        li_connect = (LinearLayout) findViewById(R.id.li_connect);
        v_oadUpgrade = (OadUpdateView) findViewById(R.id.ouv_update);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        bt_upgrade.setOnClickListener(this);
        bt_connect.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        isNotBack = getIntent().getBooleanExtra(BACK_TAG, false);
        // For the chips TICC2541 and TICC2640 the extra is ignored, and back stays allowed until
        // onReceiveTIVersion reports that an update is needed.
        if("TICC2541".equals(model.getDeviceChip()) || "TICC2640".equals(model.getDeviceChip())){
            isNotBack = false;
        }
        if (isNotBack) {
            // Turns off the title's left widget while back is blocked; the version callbacks turn
            // it on again when the state is 3.
            enableTitleLeftWidget(false,0);
        }
        tv_title.setText(R.string.firmware_upgrade_title);
        enableTitleRightText(false,0);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_oad_update) {
            if (model.getUpgradeState() == 1) {
                //点击升级的时候检测蓝牙状态,如果蓝牙关闭则请求打开
                if(!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()){
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 1 is the one onActivityResult handles, for this and the other
                    // two requests.
                    startActivityForResult(mIntent, 1);
                }else {
                    //显示加载框
                    showLoadDialog("准备中");
                    // Set before startUpgrade so back is blocked from the first step.
                    // onDisconnected, onTIUpgradeFail, a Nordic error and a version reply clear it
                    // again.
                    isNotBack = true;
                    model.startUpgrade();
                }
            } else if (model.getUpgradeState() == 2) {

            } else if (model.getUpgradeState() == 3) {
                // State 3 is reached after an upgrade, when the button shows the finished text, so
                // a click closes the screen.
                finish();
            }
        } else if (id == R.id.public_iv_title_goback) {
            //升级过程中
            if (isNotBack) {
                mToast.showToast(R.string.firmware_upgrade_need_update);
            } else {
                // Even with back allowed, the title back widget will not close the screen while
                // the state is 2.
                if (model.getUpgradeState() != 2) {
                    finish();
                }
            }
        } else if (id == R.id.bt_connect) {
            if(!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()){
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, 1);
            }else {
                bt_connect.setVisibility(View.GONE);
                model.startConnectDevice();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it does not close the screen; back while
        // allowed, and every other key, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//升级过程中
            if (isNotBack) {
                mToast.showToast(R.string.firmware_upgrade_need_update);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }



    @Override
    public void receiveDeviceError() {
        super.receiveDeviceError();
        dismissLoadDialog();
        dismissAlertDialog();
        // Both dialogs are dismissed first, so only this error alert remains; its OK button just
        // closes the alert.
        showAlertDialog(0, R.string.device_error, R.string.calibration_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                }, 0, null, false);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen while the state is 2, whatever isNotBack holds.
        if (model.getUpgradeState() != 2) {
            finish();
        }
    }

    /**
     * 开始升级时的状态
     */
    private void upgradeStarted() {
        tv_topState.setText(R.string.firmware_upgrade_updating);
        tv_upgradeProgress.setVisibility(View.VISIBLE);
        li_progress.setVisibility(View.VISIBLE);
        v_oadUpgrade.setImageBitmap(null);
        v_oadUpgrade.startUpdate();
        bt_upgrade.setVisibility(View.GONE);
        bt_connect.setVisibility(View.GONE);
    }

    /**
     * 升级失败后的状态
     */
    private void upgradeError() {
        dismissLoadDialog();
        bt_upgrade.setVisibility(View.VISIBLE);
        tv_topState.setText(R.string.update_failed);
        tv_notice.setVisibility(View.GONE);
        bt_connect.setVisibility(View.GONE);
    }

    /**
     * 升级成功后的状态
     */
    private void upgradeSuccess() {
        tv_topState.setText(R.string.update_successful);
        // 360 is the length used for the finished ring; progress callbacks pass smaller lengths
        // through setUpgradeProgress.
        v_oadUpgrade.setLenth(360);
        v_oadUpgrade.postInvalidate();
        bt_upgrade.setText(R.string.achievement);
        tv_notice.setVisibility(View.GONE);
        bt_connect.setVisibility(View.GONE);
    }

    /**
     * Shared by the Nordic and TI progress callbacks; lenth goes to the ring and percent to the
     * text, so 42 shows "42%". Each call hides the upgrade and connect buttons again.
     */
    private void setUpgradeProgress(float lenth, int percent) {
        tv_topState.setText(R.string.firmware_upgrade_updating);
        bt_upgrade.setVisibility(View.GONE);
        tv_notice.setVisibility(View.VISIBLE);
        v_oadUpgrade.setLenth(lenth);
        v_oadUpgrade.postInvalidate();
        tv_upgradeProgress.setText(percent + "%");
        bt_connect.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // RESULT_OK passes the BLE service to the model; any other result, such as the user
            // declining, closes the screen.
            if (resultCode == Activity.RESULT_OK) {
                //蓝牙开启成功
                bt_connect.setVisibility(View.GONE);
                model.onStart(BLEHelper.INSTANCE.getBleService());
            }else {
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so coming back to the screen with Bluetooth off asks to enable
        // it again.
        if(!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()){
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1);
        }else {
            bt_connect.setVisibility(View.GONE);
            model.onStart(BLEHelper.INSTANCE.getBleService());
            DebugLog.w("on start");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.destroy();
    }

    @Override
    public void onReceiveVersion(String version ,boolean needUpdate) {
        tv_topState.setText(R.string.firmware_upgrade_connected);
        tv_deviceVersion.setText(version);
        li_connect.setVisibility(View.GONE);
        // An update shows the upgrade button. With no update and state 3, back is unblocked and
        // the title widget comes back; in other states the buttons stay as they were.
        if (needUpdate) {
            bt_upgrade.setVisibility(View.VISIBLE);
            bt_connect.setVisibility(View.GONE);
        }else if(model.getUpgradeState() == 3){
            isNotBack = false;
            bt_upgrade.setVisibility(View.VISIBLE);
            bt_connect.setVisibility(View.GONE);
            enableTitleLeftWidget(true,0);
        }
        // Ends the loading dialog shown when the upgrade was clicked.
        dismissLoadDialog();
        DebugLog.w("receive version");
    }

    @Override
    public void onNordicUpdateProgressChange(float lenth, int percent) {
        setUpgradeProgress(lenth,percent);
    }

    @Override
    public void onNordicUpdateError() {
        // Clears the block so the user can leave; upgradeError shows the upgrade button again for
        // a retry.
        isNotBack = false;
        upgradeError();
    }

    @Override
    public void onNordicUpdateProgressStarted() {
        dismissLoadDialog();
        upgradeStarted();
    }

    @Override
    public void onNordicUpdateCompleted() {
        upgradeSuccess();
        // The model's after-upgrade step runs once the success state is shown.
        model.doAfterUpgrade();
    }

    @Override
    public void onReceiveTIVersion(String version, boolean needUpdate) {
        tv_topState.setText(R.string.firmware_upgrade_connected);
        tv_deviceVersion.setText(version);
        bt_connect.setVisibility(View.GONE);
        li_connect.setVisibility(View.GONE);
        DebugLog.w("receive version onReceiveTIVersion");
        // On the TI path a needed update blocks back at once, before the user starts, and this
        // reply leaves the loading dialog open; the first TI progress call closes it.
        if (needUpdate) {
            bt_upgrade.setVisibility(View.VISIBLE);
            bt_connect.setVisibility(View.GONE);
            isNotBack = true;
        } else {
            isNotBack = false;
            if (model.getUpgradeState() == 3) {
                bt_upgrade.setVisibility(View.VISIBLE);
                bt_connect.setVisibility(View.GONE);
                enableTitleLeftWidget(true,0);
            }
        }
    }

    @Override
    public void onNoDeviceFound() {
        // Unlike onDisconnected, this leaves isNotBack and any loading dialog as they are.
        mToast.showToast(R.string.device_connect_error);
        bt_connect.setVisibility(View.VISIBLE);
        bt_upgrade.setVisibility(View.GONE);
        tv_topState.setText(R.string.firmware_upgrade_unconnected);
        li_connect.setVisibility(View.GONE);
        tv_notice.setVisibility(View.GONE);
    }

    @Override
    public void onDisconnected() {
        // A dropped connection unblocks back and closes the loading dialog, so the user is never
        // stuck behind it.
        isNotBack = false;
        dismissLoadDialog();
        mToast.showToast(R.string.device_connect_error);
        bt_connect.setVisibility(View.VISIBLE);
        bt_upgrade.setVisibility(View.GONE);
        tv_topState.setText(R.string.firmware_upgrade_unconnected);
        li_connect.setVisibility(View.GONE);
        tv_notice.setVisibility(View.GONE);
    }

    @Override
    public void onConnectingTips() {
        // Status text comes from the model; the connecting area is only switched on if it is
        // hidden.
        tv_topState.setText(model.getTip());
        if(li_connect.getVisibility() == View.GONE){
            li_connect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetLastVersion(String version) {
        tv_newVersion.setText(version);
    }

    @Override
    public void onTIUpgradeStart() {
        // The TI start does not dismiss the loading dialog; onTIUpgradeProgressChange does.
        upgradeStarted();
    }

    @Override
    public void onTIUpgradeProgressChange(float progress, int p) {
        dismissLoadDialog();
        setUpgradeProgress(progress,p);
    }

    @Override
    public void onTIUpgradeSuccess() {
        upgradeSuccess();
    }

    @Override
    public void onTIUpgradeFail() {
        isNotBack = false;
        upgradeError();
    }

    @Override
    public void noBindDevice() {
        // The alert's OK only closes the alert; the screen stays open.
        showAlertDialog(
                R.string.calibration_no_bind_device,
                R.string.calibration_need_bind_device_first,
                R.string.calibration_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlertDialog();
                    }
                }, 0, null, false);
    }
}
