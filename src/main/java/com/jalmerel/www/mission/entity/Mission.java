package com.jalmerel.www.mission.entity;

/**
 * 任务基类
 *
 */
public class Mission {

    // 日常任务
    public static final int MISSION_DAILY = 1;
    // 专业任务
    public static final int MISSION_PROFESSION = 2;
}
