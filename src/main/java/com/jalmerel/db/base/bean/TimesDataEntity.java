/*
 * Serializable holder for one walking or running segment, exposing its data as public fields plus
 * two helpers over runMins and the per-minute list mins.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一次行程（走路或跑步）的数据，由CountTimeDataTool按分钟数据分段得到
 */
public class TimesDataEntity implements Serializable {
    // 类型 0:走 1:跑
    public int type;
    // 开始时间
    public Date startTime;
    // 结束时间
    public Date endTime;
    // 步数
    public int stepCount;
    // 卡路里
    public double cal;
    // 距离（千米）
    public double distance;
    // 目标距离（千米）
    public String planDistance;
    // 跑步的分钟数
    public int runMins;
    // 每分钟的步数，-1 表示该分钟没有数据
    public List<Integer> mins = new ArrayList<Integer>();

    /**
     * 跑步分钟数不少于3分钟才算一次跑步
     */
    public boolean isRun() {
        // A segment with runMins 2 is not a run; with 3 it is.
        return runMins >= 3;
    }

    /**
     * 每分钟的步数，没有数据的分钟记为0
     */
    public ArrayList<Integer> getMinsPureStep() {
        ArrayList<Integer> steps = new ArrayList<Integer>();
        for (Integer step : mins) {
            // Null and negative entries both become 0, so [12, -1, null, 30] yields [12, 0, 0,
            // 30]; the mins list itself is left unchanged.
            steps.add(step == null || step < 0 ? 0 : step);
        }
        return steps;
    }
}
