/*
 * Callback contract through which a data analyzer asks for the current device's platform and
 * version, and reports sync completion, minute data, calibration results and errors.
 */
package com.jalmerel.icomwellble.helper;

import java.util.List;

/**
 * Data analyze callback listener.
 */
public interface DataAnalyzeListener {


    int getCurrentDevicePlatform();

    int getCurrentDeviceVersion();
    /**
     * 同步完所有数据
     */
    void syncDataSuccess();

    /**
     * 请求同步成功
     */
    void requestSyncDataSuccess(List<Integer> indexes, int type);

    void receiveMinuteData();

    /**
     * 标定完成
     */
    void calibrationFinish(int step);

    /**
     * 标定失败
     */
    void calibrationFail();

    /**
     * 出错
     */
    void onError();
}
