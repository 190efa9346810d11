/*
 * Publishes device and measurement events as in-process broadcasts through LocalBroadcastManager,
 * with each notify method building an Intent from a fixed action string plus named extras for that
 * event. A single shared instance is set up by init, which stores the Context and the manager in
 * static fields. Every notify first checks that the Context is set and throws
 * IllegalStateException if it is not. The LOCK monitor serializes init, destroy and each send, so
 * destroy cannot null the manager between the check and the broadcast. After destroy, notify calls
 * fail until init runs again.
 */
package com.jalmerel.icomwellble.helper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalmerel.icomwellble.algorithm.RunGestureEntity;
import com.jalmerel.icomwellble.algorithm.StepModel;
import com.jalmerel.icomwellble.entity.GaitStepInfo;
import com.jalmerel.icomwellble.entity.GpssDataInfo;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.icomwellble.entity.HourStepInfo;
import com.jalmerel.icomwellble.entity.ImgHdr;

/**
 * Broadcast helper.
 */
public class BroadcastHelper {

    /**
     * Volatile so that the unlocked first check in init sees a fully built instance under
     * double-checked locking.
     */
    private static volatile BroadcastHelper helper;

    /**
     * Obtained from mContext in init and used only inside send while LOCK is held.
     */
    private static LocalBroadcastManager manager;

    /**
     * Static state shared by every instance; destroy clears it, and checkHelperInit tests only
     * this field.
     */
    private static Context mContext;

    /**
     * A boxed Integer object used only as the monitor for init, destroy and send.
     */
    private static final Object LOCK = 1000;

    private BroadcastHelper() {

    }

    /**
     * Returns the shared instance, creating it on the first call; later calls ignore their context
     * and keep the first one until destroy. The second null check inside the lock stops two racing
     * callers from both creating an instance.
     */
    public static BroadcastHelper init(Context context) {
        if (null == helper) {
            synchronized (LOCK) {
                if (null == helper) {
                    helper = new BroadcastHelper();
                    mContext = context;
                    manager = LocalBroadcastManager.getInstance(mContext);
                }
            }
        }
        return helper;
    }

    /**
     * Attaches the scanned BluetoothDevice, which is Parcelable, under device_info.
     */
    public void notifyFoundDevice(BluetoothDevice deviceInfo) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_found_device");
        intent.putExtra("device_info", deviceInfo);
        send(intent);
    }

    public void notifyDeviceConnected() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_device_connected");
        send(intent);
    }

    public void notifyDeviceDisconnected() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_device_disconnected");
        send(intent);
    }

    /**
     * Passes the four version numbers unchanged as separate int extras.
     */
    public void notifyReceiveVersion(int platform, int group, int version, int buildVersion) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_version");
        intent.putExtra("platform", platform);
        intent.putExtra("group", group);
        intent.putExtra("version", version);
        intent.putExtra("build_version",buildVersion);
        send(intent);
    }

    public void notifyReceiveBattery(int level) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_battery");
        intent.putExtra("battery", level);
        send(intent);
    }

    public void notifyReceiveSetTimeSuccess() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_set_time");
        send(intent);
    }

    public void notifyReceiveHourData(HourStepInfo info) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_hour_data");
        intent.putExtra("hour_data",info);
        send(intent);
    }

    public void notifySyncDataSuccess() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_sync_data_success");
        send(intent);
    }

    public void notifyReceiveHourStepDetail(HourStepDetail info) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_hour_step_detail");
        intent.putExtra("hour_step_detail",info);
        send(intent);
    }

    public void notifyReceiveSyncDataDetailSuccess() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_sync_data_detail_success");
        send(intent);
    }

    public void notifyReceiveStepModel(StepModel model) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_step_model");
        intent.putExtra("step_model", model);
        send(intent);
    }

    public void notifyReceiveRealMeasuring() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_real_measuring");
        send(intent);
    }

    /**
     * Carries both step counts as ints next to the gesture entity in a single broadcast.
     */
    public void notifyReceiveProfessionRealMeasuring(RunGestureEntity entity, int walkStep, int runStep) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_profession_real_measuring");
        intent.putExtra("walk_step",walkStep);
        intent.putExtra("run_step",runStep);
        intent.putExtra("run_gesture_model", entity);
        send(intent);
    }

    public void notifyReceiveREOFSuccess() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_reof_success");
        send(intent);
    }

    /**
     * Both gait methods use the same gait_data key, so receivers tell the in-progress case from
     * the finished one only by the action.
     */
    public void notifyReceiveGaitData(GaitStepInfo info) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_gait_data");
        intent.putExtra("gait_data",info);
        send(intent);
    }

    public void notifyReceiveGaitOverData(GaitStepInfo info) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_gait_over_data");
        intent.putExtra("gait_data",info);
        send(intent);
    }

    public void notifyReceiveGPSASuccess() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_gpsa_success");
        send(intent);
    }

    public void notifyReceiveGPSTData(int gpst) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_gpst_data");
        intent.putExtra("gpst_data", gpst);
        send(intent);
    }

    public void notifyReceiveGPSSData(GpssDataInfo info) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_gpss_data");
        intent.putExtra("gpss_data", info);
        send(intent);
    }

    public void notifyReceiveGAMEKickBall() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_game_kick_ball");
        send(intent);
    }

    public void notifyReceiveGameShot(String data) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_game_shot");
        intent.putExtra("game_shot", data);
        send(intent);
    }

    /**
     * Reads the fields of hdr before sending, so a null hdr throws NullPointerException. Only the
     * version, image type and length are sent, not the header object.
     */
    public void notifyReceiveTIVersion(ImgHdr hdr) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_ti_version");
        intent.putExtra("ti_version_code", hdr.ver);
        intent.putExtra("ti_version_img_type",hdr.imgType);
        intent.putExtra("ti_version_img_length",hdr.len);
        send(intent);
    }

    public void notifyReceiveFirmwareUpgrade(int state, int progress) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_firmware_upgrade_ti");
        intent.putExtra("firmware_upgrade_state", state);
        intent.putExtra("firmware_upgrade_progress", progress);
        send(intent);
    }

    /**
     * Packs x, y and z into an int array in that order, so (3, -1, 7) arrives as [3, -1, 7] under
     * calibrate_result. notifyReceiveCalibration reuses that key for a boolean under a different
     * action, so readers must pick the getter by action.
     */
    public void notifyReceiveCalibrationValue(int x, int y, int z) {
        checkHelperInit();
        Intent intent = new Intent();
        int[] calibrationValues = new int[]{x, y, z};
        intent.setAction("com.jalmerel.action_notify_receive_calibration_value");
        intent.putExtra("calibrate_result", calibrationValues);
        send(intent);
    }

    /**
     * Uses the same packing as the axis values, with squ, std and fc at indexes 0, 1 and 2.
     * notifyReceiveSignalCalibration also uses signal_calibrate_result, but for a boolean.
     */
    public void notifyReceiveSignalCalibrationValue(int squ, int std, int fc) {
        checkHelperInit();
        Intent intent = new Intent();
        int[] calibrationValues = new int[]{squ, std, fc};
        intent.setAction("com.jalmerel.action_notify_receive_signal_calibration_value");
        intent.putExtra("signal_calibrate_result", calibrationValues);
        send(intent);
    }

    public void notifyReceiveCalibration(boolean result) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_calibration");
        intent.putExtra("calibrate_result", result);
        send(intent);
    }

    public void notifyReceiveSignalCalibration(boolean result) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_signal_calibration");
        intent.putExtra("signal_calibrate_result",result);
        send(intent);
    }

    public void notifyReceiveTotalStep(int step) {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_receive_total_step");
        intent.putExtra("total_step",step);
        send(intent);
    }

    public void notifyDeviceError() {
        checkHelperInit();
        Intent intent = new Intent();
        intent.setAction("com.jalmerel.action_notify_device_error");
        send(intent);
    }
    
    /**
     * Clears all static state under LOCK. Any instance, including ones obtained earlier, then
     * throws from notify until init is called again and creates a fresh instance.
     */
    public void destroy() {
        synchronized (LOCK) {
            helper = null;
            mContext = null;
            manager = null;
        }
    }

    /**
     * Rechecks inside the lock because destroy may have run after the caller's unlocked check;
     * without this, manager could be null here. sendBroadcast reaches only receivers registered
     * with this LocalBroadcastManager in the same process.
     */
    private void send(Intent intent) {
        synchronized (LOCK) {
            checkHelperInit();
            manager.sendBroadcast(intent);
        }
    }

    /**
     * Tests mContext rather than helper or manager; init sets all three together and destroy
     * clears them together.
     */
    private void checkHelperInit() {
        if (null == mContext) {
            throw new IllegalStateException("this helper must init first");
        }
    }
}
