/*
 * Callbacks a running-detection model uses to report time, steps, foot-zone figures, errors and
 * device connection state to its screen.
 */
package com.jalmerel.www.business.shoe.professionRunningDetect;

public interface IProfessionRunningDetectModel {

    void onTimerChanged(String time);

    void onRealMeasuringStart();

    void onRealMeasuringStop();

    void onRealMeasuringUpdate(int totalStep, int backNum, int midNum, int fontNum);
    
    void onRealMeasuringStepUpdate(int avg, int max);

    void onRealMeasuringError();
    
    void needConnectDevice();

    void deviceConnect();
    
    void noBandDevice();

}
