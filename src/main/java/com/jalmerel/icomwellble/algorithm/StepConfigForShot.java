/*
 * Fixed tuning constants whose shared names carry the same values as StepConfigForFootBall, plus a
 * second history window of 100, twice MAX_HISTORY_SIZE. As compile-time constants, they are
 * inlined into callers.
 */
package com.jalmerel.icomwellble.algorithm;

public class StepConfigForShot {

    /**
     * 数组窗口大小
     */
    public final static int MAX_HISTORY_SIZE = 50;

    /**
     * 数组窗口大小
     */
    public final static int MAX_HISTORY_SIZE_ANTA = 100;
    /**
     * 步行一步的时间窗口
     */
    public final static int STEP_TIME = 10;
    /**
     * 落到地面时（头下脚上）数字带动范围
     */
    public final static int STEP_STATE_HEAD = 400;
    /**
     * 踢球step_state_flag
     */
    public final static int HEAD_CM_Z = 300;
    /**
     * 踢球step_time_cm_z
     */
    public final static int STEP_TIME_CM_Z = 20;

    /**
     * 步频跑鞋方向
     */
    public final static int STEP_DIRECTION = 600;

}
