/*
 * Callbacks through which NormalMovementDetectModel reports device binding and connection state,
 * the elapsed-time display and live step counts during real-time measuring.
 */
package com.jalmerel.www.business.shoe.normalMovementDetect;

public interface INormalMovementDetectModel {
    void onRealMeasuringError();

    void onTimerChanged(String time);

    void onRealMeasuringUpdate(int[] nums, int walkNum, int fastWalkNum, int runNum, int upNum, int downNum, long allStopTime);

    void onRealMeasuringStop();

    void noBandDevice();

    void deviceConnect();

    void needConnectDevice();

    void onRealMeasuringStart();
}
