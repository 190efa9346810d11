/*
 * Fixed tuning constants for step detection: movement limits for entering stillness, walking and
 * running thresholds, landing ranges, window sizes and counts. Being static final primitives set
 * from constant expressions, they are inlined into the classes that read them, so those classes
 * must be recompiled after any value changes.
 */
package com.jalmerel.icomwellble.algorithm;

/**
 * RUN_FLAG_OUT sits 100 below RUN_FLAG_IN, so the two running thresholds leave a band from 1000 to
 * 1100, and WALK_FLAG at 250 is below both.
 */
public class StepConfig {

    /**
     * 进入静止状态X方向变化
     */
    public final static int ENTER_STOP_X = 50;

    /**
     * 进入静止状态Y方向变化
     */
    public final static int ENTER_STOP_Y = 50;
    /**
     * 进入静止状态Z方向变化
     */
    public final static int ENTER_STOP_Z = 50;
    /**
     * 进入静止状态持续时间（次数）
     */
    public final static int ENTER_STOP_NEED_TIME = 3;
    /**
     * 步频多久（未满次数）跑步
     */
    public final static int RUN_STEP_TIME = 30;

    /**
     * 步频同方向计数(未满次数)
     */
    public final static int XDIRECTION_COUNT_TIME = 4;
    /**
     * 精度位数
     */
    public final static int PRECISION = 12;
    /**
     * 定义最低行走的flag（小于此flag不算开始行走）
     */
    public final static double WALK_FLAG = 250.0;
    /**
     * 定义最低跑步的flag（小于此flag不算开始跑步）
     */
    public final static double RUN_FLAG_OUT = 1000.0;
    /**
     * 定义最低跑步的flag（大于此flag才算开始跑步）
     */
    public final static double RUN_FLAG_IN = 1100.0;
    /**
     * 落到地面时（头下脚上）数字带动范围
     */
    public final static int STEP_STATE_HEAD = 120;
    /**
     * 离开地面时（脚下头上）数字带动范围
     */
    public final static int STEP_STATE_BACK = 50;


    /**
     * 脚落地flag的范围
     */
    public final static int STEP_STATE_FLAG = 25;
    /**
     * 预跑时间(时间长短x)
     */
    public final static int PRERUN_TIME = 2;
    /**
     * 跑步后，最后几步还判断为跑步
     */
    public final static int RUN_LAST_STEPS = 4;

    /**
     * 数组窗口大小
     */
    public final static int MAX_HISTORY_SIZE = 50;
    /**
     * 步行一步的时间窗口
     */
    public final static int STEP_TIME = 15;

}
