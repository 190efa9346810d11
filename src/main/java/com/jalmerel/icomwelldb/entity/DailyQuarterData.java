/*
 * Private fields for a timestamp, a step count, two tallies and a status, with no accessors.
 */
package com.jalmerel.icomwelldb.entity;

import java.util.Date;

public class DailyQuarterData {
    private Date mTime;
    private int mStepNum;
    private int mRunTimes;
    private int mWalkTimes;
    private int mStatus;
}
