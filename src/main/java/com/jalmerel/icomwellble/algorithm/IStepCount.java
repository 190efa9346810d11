/*
 * Declares the contract of a step counter that is fed raw byte samples through stepClac and
 * reports walk, run and total step counts, distance, direction and running-gesture state.
 */
package com.jalmerel.icomwellble.algorithm;

public interface IStepCount {
    int stepBegin();

    int stepClac(byte[] anSimpleData);


    int getStepNumWalk();

    int getStepNumRun();

    int getStepNum();

    double getDisance();

    boolean isRun();

    short getLastModeFlag();

    int getDirection();

    void setDirection(int direction);

    String getXYZ();

    StepModel getStepModel();

    boolean isFixed();

    RunGestureEntity getRunGestureEntity();
}
