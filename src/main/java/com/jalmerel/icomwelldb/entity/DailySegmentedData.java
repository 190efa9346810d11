package com.jalmerel.icomwelldb.entity;

import java.util.Date;
import java.util.List;

/**
 * 中间综合数据
 */
public class DailySegmentedData {
    /**
     * Summary of one activity segment between mStartTime and mEndTime, with its per-minute steps.
     */
    private float mPlanDistance;//目标距离
    private float mCarolies;//动态卡路里
    private Date mStartTime;//开始时间
    private Date mEndTime;//结束时间
    private float mDistance;//距离
    private int type;//类型
    private int mStepNum;//步数
    private List<MinutesDate> mMinutesDatas;//每分钟的数据
    private int mRunTimes;//跑步时间
}
