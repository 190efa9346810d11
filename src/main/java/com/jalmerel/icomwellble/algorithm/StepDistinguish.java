/*
 * Classifies motion from accelerometer samples by cutting the filtered x-axis signal into
 * valley-to-valley waves and tallying a mode index for each wave. addHistory buffers raw samples,
 * and analysis replays them through kalmanFilter. kalmanFilter smooths each axis and the vector
 * magnitude and hands them to waveCut. waveCut tracks rising and falling runs of x and, on each
 * qualifying peak, passes the finished wave to distinguish. All state is static and shared by
 * every caller; init and initForNext clear only the history and result, so the filters, dataList
 * and the waveCut trackers carry over.
 */
package com.jalmerel.icomwellble.algorithm;

import android.util.Log;

import java.util.ArrayList;

public class StepDistinguish {
    private static final String TAG = StepDistinguish.class.getSimpleName();

    /**
     * Tally per mode index returned by distinguish (0 to 6); each classified wave adds 2 to its
     * slot.
     */
    public static int[] result = new int[7];

    static Kalman kalmanX = new Kalman();
    static Kalman kalmanY = new Kalman();
    static Kalman kalmanZ = new Kalman();
    /**
     * One filter per axis plus one for the vector magnitude, each keeping its own state between
     * calls.
     */
    static Kalman kalmanA = new Kalman();

    /**
     * Filtered samples {x, y, z, a} collected since segmentation started; the part before the
     * latest x valley becomes the next wave, and the tail after it is kept.
     */
    static ArrayList<Double[]> dataList = new ArrayList<Double[]>();

    /**
     * Raw samples as stored by addHistory, replayed in order by analysis.
     */
    private static ArrayList<Short[]> historyDatasArrayList = new ArrayList<Short[]>();

    private static int state = 0; //0 未知,1上升，2 下降
    /**
     * Previous filtered x; it starts at Double.MIN_VALUE, the smallest positive double, and the
     * first sample compares against it only to set the initial direction.
     */
    private static double oldX = Double.MIN_VALUE;
    /**
     * Number of qualifying peaks seen so far; a wave is classified only once this is above zero,
     * so the first qualifying peak just trims the buffer.
     */
    private static int okLowPeakCount = 0;
    /**
     * x at the most recent valley, the base that the next peak's height is measured from.
     */
    private static double lowPeakValue = 0;
    private static Boolean isHaveLowPeeak = false;
    /**
     * Samples appended since the most recent valley, so dataList.size() - dataCount is the part of
     * the buffer that ends at that valley.
     */
    private static int dataCount = 0;
    private static Boolean isStart = false;

    /**
     * Clears history and tallies but not the filters or segmentation trackers, so the next
     * analysis continues from where earlier samples left them.
     */
    public static void init() {
        historyDatasArrayList.clear();
        for (int i = 0; i < result.length; i++) {
            result[i] = 0;
        }
    }

    /**
     * Clears only the tallies and keeps the history for another analysis call.
     */
    public static void initForNext() {

        for (int i = 0; i < result.length; i++) {
            result[i] = 0;
        }
    }

    public static void addHistory(short x, short y, short z) {
        Short[] dataShorts = new Short[3];
        dataShorts[0] = x;
        dataShorts[1] = y;
        dataShorts[2] = z;
        historyDatasArrayList.add(dataShorts);
    }

    /**
     * Feeds the whole history through kalmanFilter in insertion order; calling it again without
     * clearing replays the same samples and adds to result a second time.
     */
    public static void analysis() {

        for (int i = 0; i < historyDatasArrayList.size(); i++) {
            Short[] dataShorts = historyDatasArrayList.get(i);
            StepDistinguish.kalmanFilter(dataShorts[0], dataShorts[1], dataShorts[2]);
        }
    }


    public static void kalmanFilter(float x, float y, float z) {
        // The magnitude is computed in float arithmetic from the raw, unfiltered axes, then
        // filtered on its own.
        double a = Math.sqrt(x * x + y * y + z * z);
        double filterX = kalmanX.filter(x);
        double filterY = kalmanY.filter(y);
        double filterZ = kalmanZ.filter(z);
        double filterA = kalmanA.filter(a);

        waveCut(filterX, filterY, filterZ, filterA);
    }


    private static void waveCut(double x, double y, double z, double a) {
        // Only sets the direction; the first sample is never appended to dataList because the
        // append sits in the else branch.
        if (state == 0) {
            if (oldX < x) {
                state = 1;
            } else {
                state = 2;
            }
        } else {
            double baseValue;
            if (state == 1) {
                // A drop after a rise means oldX was an x peak.
                if (oldX > x) {
                    state = 2;
                    // Minimum peak height above the last valley, scaled from the filtered
                    // magnitude: a = 400 gives (400 - 210) * 0.65 = 123.5, and a = 600 gives (600
                    // - 200) * 0.3 = 120.
                    if (a < 500) {
                        baseValue = (a - 210) * 0.65;
                    } else {
                        baseValue = (a - 200) * 0.3;
                    }

                    if (isStart && isHaveLowPeeak) {
                        // The peak qualifies only if it rises more than baseValue above the last
                        // valley and at least 3 samples have been added since that valley.
                        if ((oldX - lowPeakValue) > baseValue && dataCount > 2) {
                            if (okLowPeakCount > 0) {
                                // The wave is everything buffered before the latest valley, copied
                                // so that later removals from dataList do not affect it.
                                ArrayList<Double[]> wave = new ArrayList<Double[]>();
                                for (int i = 0; i < dataList.size() - dataCount; i++) {
                                    wave.add(dataList.get(i).clone());
                                }

                                int mode = StepDistinguish.distinguish(wave);
                                // A -1 result is dropped; any other mode gains 2.
                                if (mode != -1) {
                                    result[mode] = result[mode] + 2;
                                }
                                // Drops the classified part, so dataList again starts just after
                                // the latest valley.
                                int length = dataList.size() - dataCount;
                                for (int i = 0; i < length; i++) {
                                    dataList.remove(0);
                                }

                                okLowPeakCount = 1;
                            } else {
                                if (!isStart) {
                                    dataList.clear();
                                } else {
                                    // First qualifying peak: nothing is classified, and the buffer
                                    // is trimmed to the latest valley so the next wave starts
                                    // there.
                                    okLowPeakCount++;
                                    int length = dataList.size() - dataCount;
                                    for (int i = 0; i < length; i++) {
                                        dataList.remove(0);
                                    }
                                }
                            }
                        }
                    }

                    // Cleared after every peak, qualifying or not, so only the first peak after a
                    // valley is measured against it.
                    isHaveLowPeeak = false;
                }
            } else {
                if (state == 2) {//上升
                    // A rise after a fall means oldX was an x valley; segmentation starts at the
                    // first one, and the sample counter restarts here.
                    if (oldX < x) {
                        state = 1;
                        isStart = true;
                        dataCount = 0;
                        lowPeakValue = oldX;
                        isHaveLowPeeak = true;
                    }
                }
            }

            // The sample is appended after the transition checks, so a valley sample belongs to
            // the segment before it and dataCount counts from the sample after the valley.
            if (isStart) {
                dataList.add(new Double[]{x, y, z, a});
                dataCount++;
            }
        }

        oldX = x;
    }


    /**
     * return  0-平路 1-上楼；2-下楼； 3-跑步；-1 其他；
     */
    private static int distinguish(ArrayList<Double[]> wave) {
        // Waves shorter than 10 samples are not classified. Past that, the average magnitude aAvg
        // picks the branch: above 750 yields 4, 6 or 5; above 450 yields 3, 4, 6 or 5; above 300
        // yields 2, 1 or 0. Anything at or below 300, or a branch where no test matches, yields
        // -1.
        if (wave.size() < 10) {
            return -1;
        }

        Log.d(TAG, "" + wave.size());
        double[] xList = new double[wave.size()];
        double[] zList = new double[wave.size()];
        double[] aList = new double[wave.size()];
        for (int j = 0; j < wave.size(); j++) {
            Double[] info = wave.get(j);
            // Entries without exactly four values leave zeros in the three arrays.
            if (info.length == 4) {
                xList[j] = info[0];
                zList[j] = info[2];
                aList[j] = info[3];
            }
        }

        double aAvg = getArrayAvg(aList);
        double aAvgLast10 = getArrayAvg(aList);

        double[] xPeaks = getPeaksValue(xList, true);
        double[] xLow = getPeaksValue(xList, false);
        double xLowMax = getArrayMaxValue(xLow);
        double xLowMin = getArrayMinValue(xLow);
        double xMax = getArrayMaxValue(xList);
        double xMin = getArrayMinValue(xList);
        double zAvg = getArrayAvg(zList);
        double[] aLast10Peaks = getPeaksValue(aList, true);
        double[] aLast10Lows = getPeaksValue(aList, false);
        double aLast10LowMin = getArrayMinValue(aLast10Lows);
        double aLast10PeaksMax = getArrayMaxValue(aList);
        double aLast10PeaksMin = getArrayMinValue(aList);
        int upLinePeakCount = getUpOrDownPeakAndEndLinePointCount(aList, true);
        int downLinePeakCount = getUpOrDownPeakAndEndLinePointCount(aList, false);
        int downLinePointCount = getUpOrDownStartToEndLinePointCount(aList, false);
        double startEndAAvg;


        // The base is the smaller of the first and last magnitude, and aLastSmallBaseValueCount
        // counts samples below it.
        if (aList[0] > aList[aList.length - 1]) {
            startEndAAvg = aList[aList.length - 1];
        } else {
            startEndAAvg = aList[0];
        }

        int aLastSmallBaseValueCount = 0;
        for (int i = 0; i < aList.length; i++) {
            if (aList[i] < startEndAAvg) {
                aLastSmallBaseValueCount++;
            }
        }

        // k counts consecutive x steps that fall by more than 0 and less than 10; for example, x =
        // 50, 45, 30 counts the drop of 5 and skips the drop of 15.
        int k = 0;
        for (int i = 0; i < xList.length - 1; i++) {
            if ((xList[i] - xList[i + 1]) > 0 && (xList[i] - xList[i + 1]) < 10) {
                k++;
            }
        }

        // Above 750 the result is mode 4 if any of these hold: two or more x peaks, one x peak
        // with k above 1, more than two magnitudes below the lower endpoint, or more than one
        // magnitude below the start-to-end line. Otherwise the counts against the line from the
        // magnitude maximum to the end pick 6 or 5.
        if (aAvg > 750) {
            if (xPeaks.length > 1
                    || (xPeaks.length == 1 && (k > 1))
                    || aLastSmallBaseValueCount > 2
                    || downLinePointCount > 1
                    ) {
                return 4;
            } else {
                if (upLinePeakCount < 4 && downLinePeakCount > 3) {
                    return 6;
                } else if (upLinePeakCount > 3) {
                    return 5;
                }
            }
        } else if (aAvg > 450) {
            // Mode 3 when the magnitude has a valley lower than the final z value.
            if (aLast10Lows.length > 0 && aLast10LowMin < zList[zList.length - 1]) {
                return 3;
            } else if (xPeaks.length > 1) {
                // Mode 3 when even the highest x valley sits below the midpoint of the x range.
                if (xLowMax < (xMax + xMin) / 2) {
                    return 3;
                } else if (aLastSmallBaseValueCount > 2) {
                    // Compares how far the magnitude maximum rises above the mean of the endpoints
                    // with 1.5 times how far its minimum falls below that mean: endpoints 400 and
                    // 420 (mean 410), max 600 and min 300 give 190 > 165, so mode 3.
                    if ((aLast10PeaksMax - (aList[0] + aList[aList.length - 1]) / 2) > 1.5 * (((aList[0] + aList[aList.length - 1]) / 2) - aLast10PeaksMin)) {
                        return 3;
                    } else {
                        return 4;
                    }
                } else if (wave.size() < 20) {
                    if (upLinePeakCount < 4 && downLinePeakCount > 3) {
                        return 6;
                    } else if (upLinePeakCount > 3) {
                        return 5;
                    }

                }
            } else if (xPeaks.length > 0) {
                // Reached with exactly one x peak; only waves under 20 samples are tested, and
                // longer ones fall through to -1.
                if (wave.size() < 20) {
                    if (upLinePeakCount < 4 && downLinePeakCount > 3) {
                        return 6;
                    } else if (upLinePeakCount > 3) {
                        return 5;
                    }
                }
            }

            //判断下楼
        } else if (aAvg > 300) {
            // Between 300 and 450 a wave is always classified: 2 if isDown holds, else 1 if isUp
            // holds, else 0.
            Boolean isDown = isDown(xList, zList, aList);

            if (isDown) {
                return 2;
            } else {
                //判断上楼
                if (isUp(xList, aList)) {
                    return 1;
                }
                return 0;
            }

        }

        return -1;
    }

    /**
     * Counts samples after the first magnitude maximum that lie above (isUpPeak) or below the
     * straight line from that maximum to the last sample. For [1, 5, 3, 4, 1] the line takes 3.67,
     * 2.33 and 1 at indices 2 to 4, so the up count is 1 (the 4) and the down count is 1 (the 3).
     * If the maximum is the last sample, the loop does not run and 0 is returned.
     */
    private static int getUpOrDownPeakAndEndLinePointCount(double[] aList, Boolean isUpPeak) {
        int result = 0;
        // Starting at Double.MIN_VALUE keeps the maximum at index 0 unless some sample exceeds the
        // smallest positive double; the strict comparison keeps the first of equal maxima.
        double maxValue = Double.MIN_VALUE;
        int maxValuePostion = 0;
        for (int i = 0; i < aList.length; i++) {
            if (maxValue < aList[i]) {
                maxValue = aList[i];
                maxValuePostion = i;
            }
        }
        double startPeekValue = maxValue;
        double endPeekValue = aList[aList.length - 1];
        double upOrDownK = (endPeekValue - startPeekValue) / (aList.length - maxValuePostion - 1);
        double value = startPeekValue;
        for (int i = maxValuePostion + 1; i < aList.length; i++) {
            value = value + upOrDownK;
            if (isUpPeak) {
                if (aList[i] > value) {
                    result++;
                }
            } else {
                if (aList[i] < value) {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Same count against the line from the first sample to the last; the last sample lies on the
     * line up to rounding.
     */
    private static int getUpOrDownStartToEndLinePointCount(double[] aList, Boolean isUpPeak) {
        int result = 0;
        double startPeekValue = aList[0];
        double endPeekValue = aList[aList.length - 1];
        double upOrDownK = (endPeekValue - startPeekValue) / (aList.length - 1);
        double value = startPeekValue;
        for (int i = 1; i < aList.length; i++) {
            value = value + upOrDownK;
            if (isUpPeak) {
                if (aList[i] > value) {
                    result++;
                }
            } else {
                if (aList[i] < value) {
                    result++;
                }
            }
        }

        return result;
    }


    /**
     * Two tests for upward movement. The first needs more than two x peaks and returns true when
     * more than one peak rises less than baseValue above the most recent valley before it.
     * baseValue is the magnitude-scaled threshold waveCut uses, and peaks before the first valley
     * are skipped. Otherwise, with exactly two peaks and one valley, it returns true when the
     * second peak is more than 15 above the valley and more than 12 samples fall within that value
     * range.
     */
    private static Boolean isUp(double[] xList, double[] aList) {

        double l = 0;
        Boolean lg = false;
        double[] xPeaks = getPeaksValue(xList, true);
        double[] xLow = getPeaksValue(xList, false);
        int count = 0;
        if (xPeaks.length > 2) {
            for (int i = 1; i < xList.length - 1; i++) {
                if (xList[i - 1] < xList[i] && xList[i] > xList[i + 1]) {
                    double h = xList[i];
                    double baseValue;
                    if (aList[i] < 500) {
                        baseValue = (aList[i] - 210) * 0.65;
                    } else {
                        baseValue = (aList[i] - 200) * 0.3;
                    }

                    if (lg && (h - l) < baseValue) {
                        count++;
                    }
                }

                if (xList[i - 1] > xList[i] && xList[i] < xList[i + 1]) {
                    l = xList[i];
                    lg = true;
                }
            }


            if (count > 1) {
                return true;
            }
        }

        count = 0;
        if (xPeaks.length == 2 && xLow.length == 1) {
            for (int i = 0; i < xList.length; i++) {
                if (xList[i] >= xLow[0] && xList[i] <= xPeaks[1]) {
                    count++;
                }
            }

            if (xPeaks[1] - xLow[0] > 15 && count > 12) {
                return true;
            }
        }


        return false;
    }


    /**
     * Reports downward movement when all of these hold: the z maximum and z minimum both lie
     * strictly inside the wave, the maximum comes after the minimum, the magnitude just before the
     * z minimum is not above the magnitude at it, and the z minimum is within two samples of the x
     * maximum. Each extreme resolves ties to its first index.
     */
    private static Boolean isDown(double[] xList, double[] zList, double[] aList) {
        if (zList.length < 1) {
            return false;
        }

        int zMaxLocation = 0;
        int zMinLocation = 0;
        double zMax = -Double.MAX_VALUE;
        double zMin = Double.MAX_VALUE;
        int xMaxLocation = 0;
        double xMax = -Double.MAX_VALUE;
        for (int i = 0; i < zList.length; i++) {
            if (zList[i] > zMax) {
                zMax = zList[i];
                zMaxLocation = i;
            }

            if (xList[i] > xMax) {
                xMax = xList[i];
                xMaxLocation = i;
            }

            if (zList[i] < zMin) {
                zMin = zList[i];
                zMinLocation = i;
            }
        }

        Boolean isQianhou = false;
        if (zMinLocation > 0) {
            if (aList[zMinLocation - 1] <= aList[zMinLocation]) {
                isQianhou = true;
            }
        }

        //判断下楼
        if (zMaxLocation != 0 && zMaxLocation != zList.length - 1) {
            if (zMinLocation != 0 && zMinLocation != zList.length - 1) {
                if (zMaxLocation > zMinLocation && isQianhou && Math.abs(zMinLocation - xMaxLocation) < 3) {
                    return true;
                } else {
                    return false;
                }
            }
        }


        return false;

    }


    /**
     * An empty array yields -Double.MAX_VALUE.
     */
    private static double getArrayMaxValue(double[] a) {
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < a.length; i++) {
            if (max < a[i]) {
                max = a[i];
            }
        }
        return max;
    }

    /**
     * An empty array yields Double.MAX_VALUE.
     */
    private static double getArrayMinValue(double[] a) {
        double min = Double.MAX_VALUE;
        for (int i = 0; i < a.length; i++) {
            if (min > a[i]) {
                min = a[i];
            }
        }
        return min;
    }


    private static double getArraySum(double[] a) {
        double result = 0;
        for (int i = 0; i < a.length; i++) {
            result += a[i];
        }

        return result;
    }


    /**
     * An empty array yields 0 rather than dividing by zero.
     */
    private static double getArrayAvg(double[] a) {
        if (a.length == 0) {
            return 0;
        }

        return getArraySum(a) / a.length;
    }

    /**
     * 传入数组和是否是正峰值
     *
     * @param a     数组
     * @param isMax 是否是正峰值，true为正峰值
     * @return 达到返回到峰值的数组
     */
    private static double[] getPeaksValue(double[] a, Boolean isMax) {
        // Only strict interior extrema count, returned in index order; endpoints and flat tops
        // such as [1, 3, 3, 1] yield nothing.
        ArrayList<Double> peaksList = new ArrayList<Double>();

        for (int i = 1; i < a.length - 1; i++) {
            if (isMax) {
                if (a[i - 1] < a[i] && a[i + 1] < a[i]) {
                    peaksList.add(a[i]);
                }
            } else {
                if (a[i - 1] > a[i] && a[i + 1] > a[i]) {
                    peaksList.add(a[i]);

                }
            }
        }

        double[] result = new double[peaksList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = peaksList.get(i);
        }

        return result;
    }

    /**
     * Selection sort done in place on the given array, which is also returned: ascending when
     * isMin is true, descending otherwise.
     */
    private static double[] sortArray(double[] a, Boolean isMin) {
        double[] result = a;
        int len = result.length;
        int min, i, j;
        double temp;
        for (i = 0; i < len; i++) {
            min = i;
            for (j = len - 1; j > i; j--) {
                if (isMin) {
                    if (result[j] < result[min]) {
                        min = j;
                    }
                } else {
                    if (result[j] > result[min]) {
                        min = j;
                    }
                }
            }
            temp = result[i];
            result[i] = result[min];
            result[min] = temp;
        }

        return result;
    }

}
