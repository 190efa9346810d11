/*
 * Holds one hour of per-minute step data twice: as the int array mins for computing and as the
 * comma-separated minData string for storage. Neither form updates the other by itself, so call
 * formatString after editing mins and formatArray after setting minData.
 */
package com.jalmerel.db.base.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * 设备一小时的原始计步数据
 */
public class BaseRawData implements Serializable {
    // 小时的开始时间
    private Date date;
    // 60分钟的数据，逗号分隔
    private String minData;
    // 每分钟数据：步数 + 1000（跑步）或 + 0（走路），-1 表示该分钟没有数据
    public int[] mins = new int[60];

    {
        // Runs for every constructor, so each new object starts with all 60 minutes empty.
        Arrays.fill(mins, -1);
    }

    public BaseRawData() {
        super();
    }

    public BaseRawData(Date date, String minData) {
        super();
        this.date = date;
        this.minData = minData;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMinData() {
        return minData;
    }

    public void setMinData(String minData) {
        this.minData = minData;
    }

    /**
     * 将mins写入minData
     */
    public void formatString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mins.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(mins[i]);
        }
        minData = sb.toString();
    }

    /**
     * 由minData还原mins
     */
    public void formatArray() {
        // Reset first so minutes beyond a shorter string stay -1: "5,1012" sets mins[0] = 5 and
        // mins[1] = 1012 only, and values past the 60th are ignored.
        Arrays.fill(mins, -1);
        if (minData != null && minData.length() > 0) {
            String[] values = minData.split(",");
            for (int i = 0; i < values.length && i < mins.length; i++) {
                mins[i] = Integer.parseInt(values[i].trim());
            }
        }
    }
}
