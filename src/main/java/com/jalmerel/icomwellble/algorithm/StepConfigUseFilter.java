/*
 * Keeps step-detection tuning values. Unlike StepConfig, four thresholds are non-final static
 * fields that start at an underscore-suffixed default and can be reassigned at run time, so every
 * reader in the process shares their current value.
 */
package com.jalmerel.icomwellble.algorithm;

public class StepConfigUseFilter {

    /**
     * 步行状态
     */
    public final static double WALK_FLAG = 250.0;
    /**
     * 跑步状态
     */
    public final static double RUN_FLAG_OUT_ = 1000.0;
    /**
     * Mutable copy seeded from RUN_FLAG_OUT_. Because it is not final, reads are not inlined and
     * see any later assignment.
     */
    public static double RUN_FLAG_OUT = RUN_FLAG_OUT_;
    public final static double RUN_FLAG_IN_ = 1100.0;
    public static double RUN_FLAG_IN = RUN_FLAG_IN_;
    //步行状态
    public final static int STEP_STATE_HEAD_ = 120;
    //跑步状态
    public final static int STEP_STATE_HEAD_RUNNING_MACHINE = 50;
    /**
     * Starts at 120, while the running-machine alternative of the same kind is 50.
     */
    public static int STEP_STATE_HEAD = STEP_STATE_HEAD_;
    //走完状态
    public final static int STEP_STATE_BACK_ = 50;
    public final static int STEP_STATE_BACK_RUNNING_MACHINE = -10;
    /**
     * Starts at 50, while the running-machine alternative above is negative, -10.
     */
    public static int STEP_STATE_BACK = STEP_STATE_BACK_;
    /**
     * 跑步状态
     */
    public final static double RUN_FLAG_OUT_RUNNING_MACHINE = 900.0;
    /**
     * Both the default pair, 1000 and 1100, and the running-machine pair, 900 and 1000, keep the
     * in-threshold 100 above the out-threshold.
     */
    public final static double RUN_FLAG_IN_RUNNING_MACHINE = 1000.0;
    /**
     * 数组窗口大小
     */
    public final static int MAX_HISTORY_SIZE = 50;
    /**
     * 步行一步的时间窗口
     */
    public final static int STEP_TIME = 15;
    /**
     * 步频同方向计数(未满次数)
     */
    public final static int XDIRECTION_COUNT_TIME = 3;
    /**
     * 行走前多长时间算开始走(时间长短x)
     */
    public final static int PRERUN_TIME = 2;
    /**
     * 识别步数的时间（少于这个时间不算步数）
     */
    public final static int IDENTIFY_TIME = 5;

    public final static int GAP_Z = 200;
    /**
     * 和高点的波谷
     */
    public final static int MAX_HOU_LAND = 140;

    public final static int AVG_Z = 220;
    public final static int LINE_Y = 250;
    public final static int LINE_X = 200;
    public final static int LINE_Y_TIMES = 9;

    public final static int Z_X_GAP = 35000;
    /**
     * Both peak gaps are negative, and the after-fixed value of -100 is smaller in size than this
     * -250.
     */
    public final static int PEAK_GAP = -250;
    public final static int PEAK_GAP_AFTER_FIXED = -100;
    public final static int PEAK_ADDON = 50;
    public final static int PEAK_NUM_LELF = 3;
    public final static int PEAK_NUM_RIGHT = 6;
    public final static int TYPE_LEG_HEAD_VALUE = 200;
    public final static int TYPE_LEG_FULL_VALUE = 100;
    public final static int TYPE_LEG_HEAD_VALUE2 = 2000;
    public final static int TYPE_LEG_FULL_VALUE2 = 1600;
    public final static int SMALL_PEAK_NUM = 1;
    public final static int MAX_SMALL_PEAK_VALUE = 500;
    public final static int MIN_STEP_NUM = 5;
    public final static int XYZ_FIX = 10;

    /**
     * 步频停下的次数
     */
    public final static int STOP_NUM = 15;

}
