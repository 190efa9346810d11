/*
 * Turns one day's per-minute step records into 96 quarter-hour summaries, from midnight to
 * midnight. format first spreads the records over a 1440-slot minute-of-day list. It then slices
 * that list into 15-minute windows, counting running minutes, walking minutes and total steps in
 * each, and marks the window as running or walking. Every quarter gets a record even when it has
 * no data, and each record carries the given user id and the day formatted as yyyy-MM-dd.
 */
package com.jalmerel.icomwelldb.tools;

import android.util.Log;

import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.icomwelldb.entity.QuarterStepData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuarterStepDataUtil {
    /**
     * 将分钟数据整理为一天从零点到24点每隔15分钟一个数据
     * type 0:走，1：跑
     * 跑几次 >3次并且跑的次数不低于走的次数 type=1,否则为0
     */
    public List<QuarterStepData> format(List<MinutesStepDetail> minutesStepDetails, Date day, int userId) {
        List<QuarterStepData> result = new ArrayList<>();
        List<MinutesStepDetail> totalMinutes = new ArrayList<>();
        //1、初始化一天的所有分钟
        for (int i = 0; i < 1440; i++) {
            // Null marks a minute with no record; a slot stays null unless step 2 fills it.
            totalMinutes.add(null);
        }
        //2、将分钟数据set进一天的所有分钟
        if (minutesStepDetails != null && minutesStepDetails.size() > 0) {
            for (int i = 0; i < minutesStepDetails.size(); i++) {
                MinutesStepDetail minutesStepDetail = minutesStepDetails.get(i);
                Log.w("ERROR","shuju--> "+minutesStepDetail.toString());
                // The slot index is the minute of day, so 13:05 goes to 13*60+5 = 785. A later
                // record for the same minute replaces an earlier one, and an hour/minute pair past
                // 23:59 gives an index above 1439, which makes set throw
                // IndexOutOfBoundsException.
                totalMinutes.set(minutesStepDetail.getHour() * 60 + minutesStepDetail.getMinutes(), minutesStepDetail);
            }
        }
        //3、整理成一天的15min数据
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < 96; i++) {
            // Quarter i covers slots i*15 to i*15+14; for i = 5 that is 75..89, which is 01:15 to
            // 01:29.
            int startIndex = i * 15;
            int endIndex = startIndex + 15;
            List<MinutesStepDetail> quarterMinutes = totalMinutes.subList(startIndex, endIndex);
            int runTime = 0;
            int walkTime = 0;
            int totalStep = 0;//本15分钟内步数
            //数据整理为QuarterStepData
            QuarterStepData quarterStepData = new QuarterStepData();
            quarterStepData.setUserId(userId);
            quarterStepData.setDay(sdf.format(day));
            for (int j = 0; j < quarterMinutes.size(); j++) {
                MinutesStepDetail minutesStepDetail = quarterMinutes.get(j);
                quarterStepData.setNumber(i);
                if (minutesStepDetail == null) {
                    quarterStepData.setType(0);
                    quarterStepData.setTotalStep(0);
                } else {
                    // A tie between run and walk steps counts as a running minute; a minute with
                    // no steps counts for neither.
                    if (minutesStepDetail.getRun() > 0 && minutesStepDetail.getRun() >= minutesStepDetail.getWalk()) {
                        runTime++;
                    } else if (minutesStepDetail.getWalk() > 0) {
                        walkTime++;
                    }
                    totalStep += minutesStepDetail.getWalk() + minutesStepDetail.getRun();
                }
            }
            // Example: 4 running and 4 walking minutes give type 1, while 3 running and 0 walking
            // minutes give type 0, since more than three running minutes are needed.
            if (runTime > 3 && runTime >= walkTime) {
                quarterStepData.setType(1);
            } else {
                quarterStepData.setType(0);
            }
            quarterStepData.setRunTimes(runTime);
            quarterStepData.setWalkTimes(walkTime);
            // These totals replace whatever the null-minute branch set inside the loop.
            quarterStepData.setTotalStep(totalStep);
            result.add(quarterStepData);
        }
        return result;
    }
}
