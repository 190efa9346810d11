/*
 * Private fields for a step count and a minute start time.
 */
package com.jalmerel.icomwelldb.entity;

import java.util.Date;

public class MinutesDate {
    private int mStepNum;//步数
    private Date mDate;//每分钟开始时间
}
