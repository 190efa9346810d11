/*
 * Splits one day's per-minute step records into continuous walking and running segments, each with
 * start and end time, duration, steps, distance and calories. segmentData copies the records with
 * their minutes rewritten as minute of day, which everything downstream relies on. dataSegment
 * then cuts the copies wherever minutes are not consecutive, cuts again at the constructor's sync
 * times when a set was given, and reSegmentData divides each piece into run and walk stretches.
 * Distances and calories use the weight, height and step length fixed in the constructor.
 */
package com.jalmerel.icomwelldb.tools;

import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.icomwelldb.entity.SegmentStepData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class SegmentDataUtil {
    private float mWeight;
    private float mHeight;
    private float mStepLength;
    /**
     * Stays null when no sync set is passed, and dataSegment then skips the sync-time cut.
     */
    private HashSet<Date> mSyncTimes;

    public SegmentDataUtil(float weight, float height, float stepLength) {
        this(weight, height, stepLength, null);
    }

    public SegmentDataUtil(float weight, float height, float stepLength, HashSet<Date> syncTimes) {
        mWeight = weight;
        mHeight = height;
        // A zero step length is replaced by 57% of the height, so a height of 170 gives 96.9.
        if (stepLength == 0) {
            mStepLength = (float) (height * 0.57);
        } else {
            mStepLength = stepLength;
        }
        if (syncTimes != null)
            mSyncTimes = syncTimes;
    }


    /**
     * 将分钟数据整理为SegmentData
     */
    public List<SegmentStepData> segmentData(List<MinutesStepDetail> minutesStepDetails) {
        List<MinutesStepDetail> sortedData = new ArrayList<>();
        if (minutesStepDetails != null && minutesStepDetails.size() > 0) {
            for (int i = 0; i < minutesStepDetails.size(); i++) {
                MinutesStepDetail minutesStepDetail = new MinutesStepDetail();
                MinutesStepDetail originMinutesStepDetail = minutesStepDetails.get(i);
                minutesStepDetail.setHour(originMinutesStepDetail.getHour());
                // The copy's minutes field holds minute of day, so 08:30 becomes 510; grouping,
                // splitting and time building all compare or add these values across hours.
                minutesStepDetail.setMinutes(originMinutesStepDetail.getHour() * 60 + originMinutesStepDetail.getMinutes());
                minutesStepDetail.setUserId(originMinutesStepDetail.getUserId());
                minutesStepDetail.setDate(originMinutesStepDetail.getDate());
                minutesStepDetail.setWalk(originMinutesStepDetail.getWalk());
                minutesStepDetail.setRun(originMinutesStepDetail.getRun());
                minutesStepDetail.setInner(originMinutesStepDetail.getInner());
                minutesStepDetail.setNormal(originMinutesStepDetail.getNormal());
                minutesStepDetail.setOuter(originMinutesStepDetail.getOuter());
                minutesStepDetail.setFrontFoot(originMinutesStepDetail.getFrontFoot());
                minutesStepDetail.setMiddleFoot(originMinutesStepDetail.getMiddleFoot());
                minutesStepDetail.setBackFoot(originMinutesStepDetail.getBackFoot());
                sortedData.add(minutesStepDetail);
            }
        }
        return dataSegment(sortedData);
    }

    /**
     * For each sync minute, splits the first piece that strictly contains it (first minute < sync
     * < last minute), and the sync minute starts the second part. A piece covering 100..110 with a
     * sync at 105 becomes 100..104 and 105..110, while a sync equal to a piece's first or last
     * minute cuts nothing. The parts are subList views of the old piece, and a later sync time can
     * split them again.
     */
    private List<List<MinutesStepDetail>> reClipDataBySyncTimes(List<List<MinutesStepDetail>> data) {
        Date[] dates = mSyncTimes.toArray(new Date[]{});
        int[] numbers = getNumbersByDate(dates);
        for (int i = 0; i < numbers.length; i++) {
            for (int j = 0; j < data.size(); j++) {
                List<MinutesStepDetail> segmentList = data.get(j);
                if (numbers[i] > segmentList.get(0).getMinutes() && numbers[i] < segmentList.get(segmentList.size() - 1).getMinutes()) {
                    // Pieces hold consecutive minutes, so a sync minute strictly inside one always
                    // matches a record in the loop below.
                    int index = 0;
                    for (MinutesStepDetail minutesStepDetail : segmentList) {
                        if (minutesStepDetail.getMinutes() == numbers[i]) {
                            index = segmentList.indexOf(minutesStepDetail);
                        }
                    }
                    List<MinutesStepDetail> subLists = segmentList.subList(0, index);
                    List<MinutesStepDetail> subListLast = segmentList.subList(index, segmentList.size());
                    // Removing piece j and inserting both parts at j and j+1 keeps the pieces in
                    // time order; the break limits each sync time to one split.
                    data.remove(j);
                    data.add(j, subLists);
                    data.add(j + 1, subListLast);
                    break;
                }
            }
        }
        return data;
    }

    private int[] getNumbersByDate(Date[] dates) {
        int numbers[] = new int[dates.length];
        for (int i = 0; i < dates.length; i++) {
            Date date = dates[i];
            // The Date accessors read hour and minute in the default time zone, giving a minute of
            // day that matches the rewritten minutes field.
            numbers[i] = date.getHours() * 60 + date.getMinutes();
        }
        return numbers;
    }

    private List<SegmentStepData> dataSegment(List<MinutesStepDetail> stepDetails) {
        List<List<MinutesStepDetail>> clipedMinutesDatas = clipDataByMinutes(stepDetails);
        if (mSyncTimes != null) {
            clipedMinutesDatas = reClipDataBySyncTimes(clipedMinutesDatas);
        }
        List<SegmentStepData> resultList = new ArrayList<>();
        for (int i = 0; i < clipedMinutesDatas.size(); i++) {
            resultList.addAll(reSegmentData(clipedMinutesDatas.get(i)));
        }
        return resultList;
    }

    /**
     * A piece under three minutes becomes one walk segment. Otherwise each pass over the remaining
     * minutes emits one of three things: a run segment starting at them, the whole rest as walk
     * when no run start is found, or the walk stretch up to the next run start. Each pass advances
     * start by at least one minute (a run segment is at least three long), so the loop ends, and
     * every list passed on is non-empty.
     */
    private List<SegmentStepData> reSegmentData(List<MinutesStepDetail> details) {
        List<SegmentStepData> list = new ArrayList<>();
        if (details.size() > 0) {
            if (details.size() < 3) {
                list.add(minutesStepDetailToSegmentStepData(details, 0));
            } else {
                int start = 0;
                while (start < details.size()) {
                    List<MinutesStepDetail> minutesToSegment = details.subList(start, details.size());
                    int index = getFirstRunSegmentStartIndex(minutesToSegment);
                    if (index == 0) {
                        int endIndex = getFirstRunSegmentEndIndex(minutesToSegment);
                        List<MinutesStepDetail> runMinutes = minutesToSegment.subList(0, endIndex);
                        list.add(minutesStepDetailToSegmentStepData(runMinutes, 1));
                        start += endIndex;
                    } else {
                        if (index == minutesToSegment.size()) {
                            list.add(minutesStepDetailToSegmentStepData(minutesToSegment, 0));
                            start += minutesToSegment.size();
                        } else {
                            // The walk segment ends before the minute at index, where the next
                            // pass finds the run start.
                            List<MinutesStepDetail> walkMinutes = minutesToSegment.subList(0, index);
                            list.add(minutesStepDetailToSegmentStepData(walkMinutes, 0));
                            start += index;
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * A run starts at the first minute i where minutes i and i+1 have run >= walk and minute i+2
     * has run strictly above walk, so a minute with no steps can still count in the first two
     * places. When no such triple exists, including for lists shorter than three, the list size is
     * returned.
     */
    private int getFirstRunSegmentStartIndex(List<MinutesStepDetail> list) {
        for (int i = 0; i < list.size() - 2; i++) {
            if (list.get(i).getRun() >= list.get(i).getWalk() && list.get(i + 1).getRun() >= list.get(i + 1).getWalk()
                    && list.get(i + 2).getRun() > list.get(i + 2).getWalk()) {
                return i;
            }
        }
        return list.size();
    }

    private int getFirstRunSegmentEndIndex(List<MinutesStepDetail> list) {
        // The first three minutes are the detected run start and always stay in the segment; the
        // rest is checked in blocks of six, rounded up. Size 10 gives 7/6 = 1 plus 1 for the
        // remainder, so the blocks are [3,9) and [9,10); size 3 gives no blocks, and the whole
        // list is returned.
        int blankNumber = (list.size() - 3) / 6;
        if ((list.size() - 3) % 6 != 0) {
            blankNumber += 1;
        }
        for (int blockIndex = 0; blockIndex < blankNumber; blockIndex++) {
            int startIndex = blockIndex * 6 + 3;
            int endIndex = startIndex + 6;
            if (endIndex > list.size()) {
                endIndex = list.size();
            }
            BlankMinutes blankMinutes = new BlankMinutes(list.subList(startIndex, endIndex));
            // The first block not counted as running ends the segment at its first walking minute,
            // which exists because fewer than all its minutes run. A block at 3 with run flags
            // 1,0,0,0,0,1 has only two running minutes, so 4 is returned and the segment covers
            // indexes 0..3. Walking minutes inside blocks with three or more running ones stay in
            // the run segment.
            if (!blankMinutes.ifAllRun) {
                return startIndex + blankMinutes.firstWalkIndex;
            }
        }
        return list.size();
    }

    /**
     * 将MinutesStepDetail转化为SegmentStepData
     *
     * @param type    0 =walk ;1 = run
     */
    private SegmentStepData minutesStepDetailToSegmentStepData(List<MinutesStepDetail> details, int type) {
        SegmentStepData segmentStepData = new SegmentStepData();
        int totalStep = 0;
        float totalCalories = 0, totalMiles = 0;
        segmentStepData.setStartTime(this.getFullFormatTime(details.get(0).getDate(), details.get(0).getMinutes()));
        segmentStepData.setEndTime(this.getFullFormatTime(details.get(details.size() - 1).getDate(), details.get(details.size() - 1).getMinutes()));
        segmentStepData.setDurationTime(getDurationMinutes(segmentStepData.getStartTime(), segmentStepData.getEndTime()));
        for (int j = 0; j < details.size(); j++) {
            // Distance and calories are worked out per minute and summed, so the zero floor on
            // calories applies to each minute separately.
            int countStep = details.get(j).getWalk() + details.get(j).getRun();
            totalStep += countStep;
            float miles = 0, calorie = 0;
            // A type other than 0 or 1 adds steps but no distance or calories.
            if (type == 0) {//walk
                miles = getWalkDistance(countStep);
                calorie = getCalorieWithWalk(miles);
            } else if (type == 1) {//run
                miles = getRunDistance(mStepLength, mHeight, countStep);
                calorie = getCalorieWithRun(mWeight, miles);
            }
            totalMiles += miles;
            totalCalories += calorie;
        }
        segmentStepData.setType(type);
        segmentStepData.setStep(totalStep);
        segmentStepData.setCalories(totalCalories);
        segmentStepData.setMiles(totalMiles);
        return segmentStepData;
    }

    /**
     * 按分钟间的连续程度分割数据
     */
    private List<List<MinutesStepDetail>> clipDataByMinutes(List<MinutesStepDetail> details) {
        List<List<MinutesStepDetail>> clipedDatas = new ArrayList<>();
        // indexMinutes holds the last minute added, with -1 meaning none yet. A record whose
        // minute is not exactly the previous one plus one closes the current group, so minutes
        // 10,11,12,20,21 give [10,11,12] and [20,21]. Input order is kept, and an empty list gives
        // no groups.
        int indexMinutes = -1;
        List<MinutesStepDetail> stepDetails = null;
        for (int i = 0; i < details.size(); i++) {
            MinutesStepDetail detail = details.get(i);
            if (indexMinutes == -1 || indexMinutes == detail.getMinutes() - 1) {
                if (stepDetails == null) {
                    stepDetails = new ArrayList<>();
                }
                stepDetails.add(detail);
                indexMinutes = detail.getMinutes();
            } else {
                indexMinutes = detail.getMinutes();
                if (stepDetails.size() > 0) {
                    clipedDatas.add(stepDetails);
                }
                stepDetails = new ArrayList<>();
                stepDetails.add(detail);
            }
            // The final group is added at the last record, because no later break will close it.
            if (i == details.size() - 1 && stepDetails.size() > 0) {
                clipedDatas.add(stepDetails);
            }
        }
        return clipedDatas;
    }

    /**
     * 将日期与分钟变成一个时间
     */
    private Date getFullFormatTime(String day, int minutes) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // parse with a ParsePosition returns null rather than throwing when the day string does
        // not parse, and getTime then throws NullPointerException.
        Date d = sdf.parse(day, new ParsePosition(0));
        // minutes is a minute of day, at most 1439, so minutes*60*1000 stays below 86,400,000 and
        // fits in an int.
        return new Date(d.getTime() + minutes * 60 * 1000);
    }

    /**
     * 获得走过多少分钟
     */
    private int getDurationMinutes(Date startTime, Date endTime) {
        // Integer division drops seconds, and the +1 counts both end minutes, so start minute 100
        // and end minute 102 give 3.
        return (int) ((endTime.getTime() - startTime.getTime()) / 1000 / 60) + 1;
    }

    /**
     * 根据用户的体重与距离计算走路卡路里的消耗
     */
    private float getCalorieWithWalk(float miles) {
        // Example: distance 20 and weight 60 give (18 - 11) * 60 = 420; any distance below about
        // 12.2 gives 0.
        float result = (float) (0.9 * miles - 11) * mWeight;
        if (result < 0)
            result = 0;
        return result;
    }

    /**
     * 根据步数与身高计算走过的距离
     */
    private float getWalkDistance(int step) {
        // Example: height 170 and 100 steps give 1.7 * 100 * 0.4 = 68.
        return mHeight / 100 * step * 0.4f;
    }

    /**
     * 根据步数，我的身高与计步器的步长计算走过的距离
     */
    private float getRunDistance(float stepLength, float height, int step) {
        // Step lengths under 10, including -1, fall back to 57% of the height, as the constructor
        // does for zero.
        if (stepLength == -1 || stepLength < 10) {
            stepLength = height * 0.57f;
        }
        // Example: step length 75 and 100 steps give 0.75 * 100 = 75.
        float i = (stepLength / 100) * step;
        return i;
    }

    /**
     * 根据用户的体重与距离计算跑步卡路里的消耗
     */
    private float getCalorieWithRun(float weight, float distance) {
        float result = 0;
        // Below 100 the result is a flat 149.5 * weight whatever the distance; from 100 on it
        // grows by 0.22 * weight per unit. The two branches meet at 100: weight 60 gives 8970
        // either way.
        if (distance < 100) {
            result = (float) (149.5 * weight);
        } else {
            result = (float) ((0.22 * distance + 127.5) * weight);
        }
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * Summarises one block of minutes for getFirstRunSegmentEndIndex. runIndex flags each minute 1
     * for running and 0 for walking, ifAllRun tells whether the block counts as running, and
     * firstWalkIndex points at the first walking minute. A null or empty list leaves ifAllRun
     * false and firstWalkIndex 0.
     */
    private class BlankMinutes {
        List<MinutesStepDetail> data;
        List<Integer> runIndex = new ArrayList<>();
        boolean ifAllRun = false;
        int firstWalkIndex = 0;

        BlankMinutes(List<MinutesStepDetail> list) {
            this.data = list;
            if (data != null && data.size() > 0) {
                init();
            }
        }

        private void init() {
            int runCount = 0;
            for (int i = 0; i < data.size(); i++) {
                // Ties, including minutes with no steps, count as running.
                if (data.get(i).getRun() >= data.get(i).getWalk()) {
                    runCount++;
                    runIndex.add(i, 1);
                } else {
                    runIndex.add(i, 0);
                }
            }
            // Three or more running minutes are enough; a shorter last block counts when all its
            // minutes are running.
            if (runCount >= 3 || runCount == data.size()) {
                ifAllRun = true;
            }
            // Position of the first 0 (a walking minute) in runIndex, or -1 when there is none.
            firstWalkIndex = runIndex.indexOf(0);
        }
    }
}
