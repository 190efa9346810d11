/*
 * Decodes packets from a BLE step-counting device. dealWithSourceData routes each payload by
 * command id to a parser, which checks a header, extracts fields and reports results through
 * BroadcastHelper or the static DataAnalyzeListener. Several parsers keep state between calls:
 * hour sync uses hoursList and mCurrentSyncNumber, detailed sync keeps startHour and
 * hourStepDetail open until the hour changes or an end packet arrives, gait packets are diffed
 * against defaultStepInfo, and calibration accumulates totals over many frames. Real-time motion
 * packets are split into six-byte samples for StepCountManager, which is built with the
 * main-thread handler that relays step models and game events as broadcasts.
 */
package com.jalmerel.icomwellble.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jalmerel.icomwellble.algorithm.RunGestureEntity;
import com.jalmerel.icomwellble.algorithm.StepCountManager;
import com.jalmerel.icomwellble.algorithm.StepModel;
import com.jalmerel.icomwellble.entity.GaitStepInfo;
import com.jalmerel.icomwellble.entity.GpssDataInfo;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.icomwellble.entity.HourStepInfo;
import com.jalmerel.icomwellble.entity.ImgHdr;
import com.jalmerel.icomwellble.entity.MinuteStepDetail;
import com.jalmerel.icomwellble.entity.MinuteStepInfo;
import com.jalmerel.icomwellble.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All command data handle in here.
 */
public class BLEDataAnalyzeHelper {

    private final static String TAG = BLEDataAnalyzeHelper.class.getSimpleName();

    /**
     * data callback
     */
    protected static DataAnalyzeListener mListener;
    /**
     * Null until initStepCountManager runs; the real-time, game and shot parsers call countStep on
     * it, so they depend on that call having been made first.
     */
    protected StepCountManager stepCountManager;
    /**
     * A single header object reused for every TI version packet; its fields are overwritten each
     * time, so each broadcast hands over the same instance.
     */
    private ImgHdr imgHdr = new ImgHdr();
    /**
     * 可以根据此值判断同步数据的位序，对应位存储的是获取数据命令里的小时
     */
    private List<Integer> hoursList;
    /**
     * One-based index of the next hour-sync packet. Each hour spans three packets, so packet n
     * belongs to hoursList index (n - 1) / 3; packets 4, 5 and 6 all map to index 1.
     */
    private int mCurrentSyncNumber = 0;
    /**
     * 平台信息
     */
    protected int platform = 0;
    /**
     * Set together with platform from the version packet. Both stay 0 until that packet is parsed,
     * so battery packets before it always use the generic voltage table.
     */
    protected int group = 0;
    /**
     * 分钟级别的数据辅助类，可用于一小时刷一次
     */
    protected List<MinuteStepInfo> minuteStepInfos;
    /**
     * Rebuilt at the first packet of each synced hour and filled in and broadcast at the third.
     */
    protected HourStepInfo hourStepInfo;
    /**
     * Latest absolute gait counters. A group 1 packet creates a new instance, and a following
     * group 2 packet writes the foot fields into that same instance.
     */
    protected GaitStepInfo gaitStepInfo;
    /**
     * Baseline for gait differences, created by setFirstGaitData. The gait parsers write into it
     * and read from it without creating it.
     */
    protected GaitStepInfo defaultStepInfo;
    /**
     * The detailed-sync hour currently being collected; it is flushed when the hour changes or
     * when the end packet arrives.
     */
    protected HourStepDetail hourStepDetail;
    /**
     * broadcast callback
     */
    protected BroadcastHelper mBroadcastHelper;
    /**
     * Bound to the main looper, so every broadcast it relays runs on the UI thread. This handler
     * is handed to StepCountManager in initStepCountManager; msg.what selects the broadcast and
     * unknown codes are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    Log.i(TAG, "receive stepmodel,send to receiver");
                    StepModel stepModel = (StepModel) msg.obj;
                    mBroadcastHelper.notifyReceiveStepModel(stepModel);
                    break;
                case 6:
                    Log.i(TAG, "real comm measuring...");
                    mBroadcastHelper.notifyReceiveRealMeasuring();
                    break;
                case 5:
                    RunGestureEntity profession = (RunGestureEntity) msg.obj;
                    // The left and right counts are doubled like the other step counts in this
                    // class; arg1 = 15 is broadcast as 30.
                    int leftCount = msg.arg1 * 2;
                    int rightCount = msg.arg2 * 2;
                    mBroadcastHelper.notifyReceiveProfessionRealMeasuring(profession, leftCount, rightCount);
                    break;
                case 53504:
                    mBroadcastHelper.notifyReceiveGAMEKickBall();
                    break;
                case 53256:
                    String rotate = (String) msg.obj;
                    mBroadcastHelper.notifyReceiveGameShot(rotate);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * -1 means no detail hour is open. Any other value is the hour byte of the DATA packets now
     * being grouped into hourStepDetail.
     */
    protected int startHour = -1;
    /**
     * Becomes true only in the group 2 branch of analyzeGAITMeasure, and setFirstGaitData clears
     * it again.
     */
    protected boolean initFinish = false;
    /**
     * 是否命令handle之后发送广播，主要用于转态决定
     */
    private boolean ifBroadcast = true;
    /**
     * 校准用
     */
    protected int totalX = 0;
    protected int totalY = 0;
    protected int totalZ = 0;
    /**
     * Counts accepted calibration frames, including the first frame, which is dropped. When it has
     * reached 43, the next accepted frame computes the averages instead of adding samples.
     */
    protected int totalFrame = 0;
    /**
     * Result of the last finished calibration run. The end-calibration parsers report it later
     * when the device confirms the end.
     */
    protected boolean calibrateSuccess = false;
    /**
     * 这里用于排除逦迤校准过程中发现有时校准数据快到平缓期时突然有一次较大的数据突变
     */
    protected List<Integer> xRotate = new ArrayList<>();
    /**
     * The three lists keep every sampled axis value from the current run so that checkDiff can
     * measure their spread. checkDiff sorts them in place, so arrival order is lost.
     */
    protected List<Integer> yRotate = new ArrayList<>();
    protected List<Integer> zRotate = new ArrayList<>();

    /**
     * mListener is static, so building another instance replaces the listener seen by every
     * instance.
     */
    public BLEDataAnalyzeHelper(DataAnalyzeListener listener
            , BroadcastHelper broadcastHelper) {
        mListener = listener;
        mBroadcastHelper = broadcastHelper;
    }

    /**
     * Any previous manager is cleared before it is replaced, so switching mode starts from a fresh
     * counter.
     */
    public void initStepCountManager(int mode) {
        if (stepCountManager != null) {
            stepCountManager.clear();
            stepCountManager = null;
        }
        stepCountManager = new StepCountManager(mode, mHandler);
        stepCountManager.init();
    }

    /**
     * 当handle相关管理类需要跟随设备而销毁时调用
     */
    public void destroy() {
        // After this, parsers that report results would dereference null. Because mListener is
        // static, clearing it affects every instance.
        mBroadcastHelper = null;
        mListener = null;
    }

    /**
     * layer2 data handle
     */
    public boolean dealWithSourceData(byte[] data, int commandId) {
        // Returns false for unknown ids and for packets that fail a parser's header check. Ids
        // 10019, 10020 and 10026 share one parser, and 10021 goes to the stop-gait parser.
        switch (commandId) {
            case 10003:
                return analyzeVersion(data);
            case 10002:
                return analyzeBattery(data);
            case 10004:
                return analyzeSetTime(data);
            case 10005:
                return analyzeRequestSyncData(data);
            case 10006:
                return analyzeSyncData(data);
            case 10007:
                return analyzeStartSyncData(data);
            case 10008:
                return analyzeRealMeasure(data);
            case 10009:
                return analyzeREOF(data);
            case 10010:
                return analyzeGAITMeasure(data);
            case 10021:
                return analyzeStopGattMeasure(data);
            case 10011:
                return analyzeGPSA(data);
            case 10012:
                return analyzeGPST(data);
            case 10013:
                return analyzeGPSS(data);
            case 10014:
                return analyzeGAME(data);
            case 10015:
                return analyzeGameShot(data);
            case 10016:
                return analyzeTIVersion(data);
            case 10017:
                return analyzeCalibration(data);
            case 10019:
            case 10020:
            case 10026:
                return analyzeRealMeasureForGame(data);
            case 10018:
                return analyzeEndCalibration(data);
            case 10022:
                return analyzeSignalCalibration(data);
            case 10023:
                return analyzeEndSignalCalibration(data);
            case 10024:
                return analyzeTotalStep(data);
            default:
                return false;
        }
    }

    /**
     * check & analyze version
     */
    protected boolean analyzeVersion(byte[] data) {
        // Layout: the ASCII tag REVISION in bytes 0-7, a big-endian version in bytes 8-9, platform
        // in byte 10, group in byte 11 and a big-endian build in bytes 12-13.
        if (data[0] != 'R'
                || data[1] != 'E'
                || data[2] != 'V'
                || data[3] != 'I'
                || data[4] != 'S'
                || data[5] != 'I'
                || data[6] != 'O'
                || data[7] != 'N') {
            Log.w(TAG, "analyze version head error");
            return false;
        }
        platform = data[10];
        group = data[11];
        // The low byte is masked so its sign does not leak into the sum, and the final mask keeps
        // 16 bits when the high byte is negative. For example, 0x01 0x2C gives 256 + 44 = 300, and
        // 0x81 0x00 gives 0x8100 rather than a negative number.
        int version = ((data[8] << 8) + (data[9] & 0xFF)) & 0XFFFF;
        int build = ((data[12] << 8) + (data[13] & 0xFF)) & 0xFFFF;
        mBroadcastHelper.notifyReceiveVersion(platform, group, version, build);
        Log.i(TAG, "analyze version [ platform " + platform + " group " + group + " version " + version + " build " + build + " ]");
        return true;
    }

    /**
     * check & analyze battery
     */
    protected boolean analyzeBattery(byte[] data) {
        // Byte 3 must be 5. The voltage-like value is read big-endian from bytes 6-7.
        if (data[3] != 5) {
            Log.w(TAG, "analyze battery head error");
            return false;
        }
        // Only the low byte is masked. A high byte of 0x01 with a low byte of 0x86 gives 390,
        // while a high byte of 0x80 or above makes the value negative, which maps to level 0.
        int value = ((data[6] << 8 | data[7] & 0xFF));
        int batteryLevel;
        // Platform 5 with group 2 uses a higher threshold table than every other device. All
        // comparisons are strict, so 390 is level 4 here, and 385 is level 4 here but level 5 in
        // the other table.
        if (platform == 5 && group == 2) {
            if (value > 390) {
                batteryLevel = 5;
            } else if (value > 380) {
                batteryLevel = 4;
            } else if (value > 360) {
                batteryLevel = 3;
            } else if (value > 340) {
                batteryLevel = 2;
            } else if (value > 320) {
                batteryLevel = 1;
            } else {
                batteryLevel = 0;
            }
        } else {
            if (value > 300) {
                batteryLevel = 5;
            } else if (value > 290) {
                batteryLevel = 4;
            } else if (value > 280) {
                batteryLevel = 3;
            } else if (value > 270) {
                batteryLevel = 2;
            } else if (value > 260) {
                batteryLevel = 1;
            } else {
                batteryLevel = 0;
            }
        }
        Log.i(TAG, "analyze battery level " + batteryLevel + ", voltage " + value);
        mBroadcastHelper.notifyReceiveBattery(batteryLevel);
        return true;
    }

    /**
     * check & analyze set time
     */
    protected boolean analyzeSetTime(byte[] data) {
        // Success requires 3 in byte 3 and 1 in byte 7. Anything else is reported as a header
        // error.
        if (data[3] != 3
                || (data[7] & 0xFF) != 1) {
            Log.w(TAG, "analyze set time head error");
            return false;
        }
        Log.i(TAG, "analyze set time success");
        mBroadcastHelper.notifyReceiveSetTimeSuccess();
        return true;
    }

    /**
     * check & analyze sync data count & hour list
     */
    protected boolean analyzeRequestSyncData(byte[] data) {
        // Byte 3 must be 1. Byte 11 is the number of sync packets that will follow, and bytes 5-7
        // are hour bitmaps.
        if (data[3] != 1) {
            Log.w(TAG, "analyze request sync data head error");
            return false;
        }

        byte dataCount = data[11];
        // With no data to follow, the sync is reported finished at once and hoursList is not
        // rebuilt.
        if (dataCount == 0) {
            mListener.syncDataSuccess();
            mBroadcastHelper.notifySyncDataSuccess();
            return true;
        } else {
            // Bytes 7, 6 and 5 cover hours 1-8, 9-16 and 17-24. They are read in that order so
            // hoursList comes out ascending, which the packet numbering in analyzeSyncData relies
            // on.
            hoursList = new ArrayList<>();
            byte thirdHourList = data[7];
            if (thirdHourList != 0x00) {
                List<Integer> hours = getHours(thirdHourList, 1);
                hoursList.addAll(hours);
            }
            byte secondHourList = data[6];
            if (secondHourList != 0x00) {
                List<Integer> hours = getHours(secondHourList, 2);
                hoursList.addAll(hours);
            }
            byte firstHourList = data[5];
            if (firstHourList != 0x00) {
                List<Integer> hours = getHours(firstHourList, 3);
                hoursList.addAll(hours);
            }
            // Three packets are expected per set hour bit; two set bits require a count of 6. The
            // count is a signed byte, so any value above 127 never matches.
            if (dataCount != hoursList.size() * 3) {
                Log.w(TAG, "data count incorrect");
                return false;
            }
            // Restarts packet numbering for analyzeSyncData. The listener gets the hour list to
            // request each hour's data.
            mCurrentSyncNumber = 1;
            mListener.requestSyncDataSuccess(hoursList, mCurrentSyncNumber);
            return true;
        }
    }

    /**
     * analyze current hour step data
     */
    private boolean analyzeSyncData(byte[] data) {
        // Depends on analyzeRequestSyncData having filled hoursList. mCurrentSyncNumber picks the
        // hour for this packet.
        Log.i(TAG, "receive step data, hour = " + hoursList.get((mCurrentSyncNumber - 1) / 3) + ", number = " + mCurrentSyncNumber);
        // Gives 1, 2 and 0 for the first, second and third packets of an hour; a value of 1 starts
        // a fresh minute list.
        int hourNumber = (mCurrentSyncNumber % 3);
        if (hourNumber == 1) {
            minuteStepInfos = new ArrayList<>();
            hourStepInfo = new HourStepInfo();
        }
        // The three packets of an hour get minute offsets 0, 20 and 40, so index 5 of the third
        // packet becomes minute 45.
        int startPos = (hourNumber == 0) ? 40 : ((hourNumber - 1) * 20);
        for (int i = 0; i < data.length; i++) {
            // Each byte packs a state flag in bit 7 and half the step count in bits 0-6. Bytes
            // with no steps are skipped, and 0x85 becomes state 1 with 10 steps.
            if ((data[i] & 0x7F) != 0) {
                int stepState = (((data[i]) >> 7) & 0x01);
                int stepCount = ((data[i]) & 0x7F) * 2;

                int time = i + startPos;
                MinuteStepInfo msi = new MinuteStepInfo(time, stepState, stepCount);
                minuteStepInfos.add(msi);
            }
        }

        mListener.receiveMinuteData();
        if (mCurrentSyncNumber % 3 == 0) {
            // The stored hour is the hoursList value minus one, so list value 9 is broadcast as
            // hour 8.
            hourStepInfo.hour = hoursList.get((mCurrentSyncNumber - 1) / 3) - 1;
            hourStepInfo.addMinutes(minuteStepInfos);

            mBroadcastHelper.notifyReceiveHourData(hourStepInfo);
            // Only the last packet of the whole sync reports success, for example packet 6 when
            // two hours were requested.
            if (mCurrentSyncNumber == hoursList.size() * 3) {
                mListener.syncDataSuccess();
                mBroadcastHelper.notifySyncDataSuccess();
            }
        }
        // The increment comes after processing, so the next packet maps to the next slot.
        mCurrentSyncNumber++;
        return true;
    }

    /**
     * Detailed sync: DATA packets are grouped into hours, and an OVER packet closes the sync. Any
     * other header is rejected without changing state.
     */
    protected boolean analyzeStartSyncData(byte[] data) {
        if (isSyncEnd(data)) {
            if (hourStepDetail != null) {
                mBroadcastHelper.notifyReceiveHourStepDetail(hourStepDetail);
            }
            // The 100 ms sleep blocks the calling thread between the last hour broadcast and the
            // success broadcast. If it is interrupted, hourStepDetail is not reset and success is
            // not broadcast, but startHour is still reset.
            try {
                Thread.sleep(100);
                hourStepDetail = null;
                mBroadcastHelper.notifyReceiveSyncDataDetailSuccess();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            startHour = -1;
        } else if (data[0] == 'D'
                && data[1] == 'A'
                && data[2] == 'T'
                && data[3] == 'A') {
            // Byte 4 is the hour and byte 5 the minute, both read as signed bytes. A change of
            // hour flushes the collected hour before a new one starts, so records of one hour must
            // arrive together.
            int currentHour = (int) (data[4]);
            if (startHour == -1 || startHour != currentHour) {
                if (startHour != -1) {
                    mBroadcastHelper.notifyReceiveHourStepDetail(hourStepDetail);
                }
                hourStepDetail = new HourStepDetail();
                startHour = currentHour;
                hourStepDetail.hour = currentHour;
            }
            MinuteStepDetail minuteStepDetail = new MinuteStepDetail();
            minuteStepDetail.minute = data[5];
            // Bytes 6-16 hold eleven per-minute counters, each unsigned and doubled; a byte of
            // 0xC8 becomes 400.
            minuteStepDetail.walk = (int) (data[6] & 0xff) * 2;
            minuteStepDetail.run = (int) (data[7] & 0xff) * 2;
            minuteStepDetail.foreFoot = (int) (data[8] & 0xff) * 2;
            minuteStepDetail.metatarsus = (int) (data[9] & 0xff) * 2;
            minuteStepDetail.heel = (int) (data[10] & 0xff) * 2;
            minuteStepDetail.neiba = (int) (data[11] & 0xff) * 2;
            minuteStepDetail.ba_normal = (int) (data[12] & 0xff) * 2;
            minuteStepDetail.waiba = (int) (data[13] & 0xff) * 2;
            minuteStepDetail.neifan = (int) (data[14] & 0xff) * 2;
            minuteStepDetail.fan_normal = (int) (data[15] & 0xff) * 2;
            minuteStepDetail.waifan = (int) (data[16] & 0xff) * 2;
            hourStepDetail.minuteStepDetails.add(minuteStepDetail);
            // The raw packet is kept as a hex string next to each decoded minute.
            hourStepDetail.sourceDeviceDataArr.add(Utils.bytes2HexString(data));
            Log.i(TAG, "receive sync data(sync) receive");
        } else {
            Log.w(TAG, "receive sync data(sync) head error");
            return false;
        }
        return true;
    }

    /**
     * 判断是否发送end数据包
     */
    private boolean isSyncEnd(byte[] data) {
        return data[0] == 'O'
                && data[1] == 'V'
                && data[2] == 'E'
                && data[3] == 'R';
    }

    /**
     * check & analyze realtime step count data
     */
    protected boolean analyzeRealMeasure(byte[] data) {
        // Requires the A5 5A header followed by three six-byte samples at offsets 2, 8 and 14, so
        // the packet must be at least 20 bytes long.
        if (data[0] != (byte) 0xA5 || data[1] != 0x5A) {
            Log.w(TAG, "real head error, drop it");
            return false;
        }
        // One buffer is refilled for each of the three samples, and each sample goes to countStep
        // in order.
        byte[] stepByte = new byte[6];
        for (int i = 0; i < 3; i++) {
            stepByte[0] = data[2 + 6 * i];
            stepByte[1] = data[3 + 6 * i];
            stepByte[2] = data[4 + 6 * i];
            stepByte[3] = data[5 + 6 * i];
            stepByte[4] = data[6 + 6 * i];
            stepByte[5] = data[7 + 6 * i];
            stepCountManager.countStep(stepByte);
        }
        return true;
    }

    /**
     * Same layout and handling as analyzeRealMeasure; it serves three game command ids.
     */
    protected boolean analyzeRealMeasureForGame(byte[] data) {
        if (data[0] != (byte) 0xA5 || data[1] != 0x5A) {
            Log.w(TAG, "real head error, drop it");
            return false;
        }
        byte[] stepByte = new byte[6];
        for (int i = 0; i < 3; i++) {
            stepByte[0] = data[2 + 6 * i];
            stepByte[1] = data[3 + 6 * i];
            stepByte[2] = data[4 + 6 * i];
            stepByte[3] = data[5 + 6 * i];
            stepByte[4] = data[6 + 6 * i];
            stepByte[5] = data[7 + 6 * i];
            stepCountManager.countStep(stepByte);
        }
        return true;
    }

    /**
     * check & analyze end realtime step count data
     */
    protected boolean analyzeREOF(byte[] data) {
        // Accepts only the tag REOF followed by OK in bytes 4-5. A failed check returns false
        // without logging.
        if (data[0] != 'R'
                || data[1] != 'E'
                || data[2] != 'O'
                || data[3] != 'F') {
            return false;
        }
        if (data[4] != 'O'
                || data[5] != 'K') {
            return false;
        }
        mBroadcastHelper.notifyReceiveREOFSuccess();
        return true;
    }

    /**
     * Must run before the first gait packet, because analyzeGAITMeasure writes into
     * defaultStepInfo without creating it. Clearing initFinish makes the next packets set a new
     * baseline.
     */
    public void setFirstGaitData() {
        defaultStepInfo = new GaitStepInfo();
        initFinish = false;
    }

    protected boolean analyzeGAITMeasure(byte[] data) {
        if (data[0] != 'G') {
            Log.i(TAG, "receive gait head error,drop it");
        }
        // Byte 2 selects the layout. Group 1 holds five 24-bit counters in bytes 3-17, group 2
        // holds three in bytes 3-11, and any other group is ignored but still returns true.
        int group = data[2];
        if (group == 1) {
            int walk = countStepFromByteArray(data[3], data[4], data[5]);
            int run = countStepFromByteArray(data[6], data[7], data[8]);
            int waiba = countStepFromByteArray(data[9], data[10], data[11]);
            int bo_normal = countStepFromByteArray(data[12], data[13], data[14]);
            int neiba = countStepFromByteArray(data[15], data[16], data[17]);
            gaitStepInfo = new GaitStepInfo();
            // Readings are cumulative counters. Until both groups have arrived once and the
            // baseline is nonzero, a packet only sets the baseline. After that, each packet
            // broadcasts its difference from the previous one and then becomes the new baseline.
            // neiba is diffed with group 2, so its baseline moves there.
            if (initFinish && (defaultStepInfo.walk != 0 || defaultStepInfo.run != 0 || defaultStepInfo.waiba != 0 || defaultStepInfo.ba_normal != 0 || defaultStepInfo.neiba != 0)) {
                gaitStepInfo.walk = walk * 2;
                gaitStepInfo.run = run * 2;
                gaitStepInfo.waiba = waiba * 2;
                gaitStepInfo.ba_normal = bo_normal * 2;
                gaitStepInfo.neiba = neiba * 2;
                // Sends the clamped difference from the baseline; a baseline walk of 100 and a new
                // walk of 130 broadcast 30.
                mBroadcastHelper.notifyReceiveGaitData(getOffsetStepInfo(gaitStepInfo, defaultStepInfo, 1));
                defaultStepInfo.walk = gaitStepInfo.walk;
                defaultStepInfo.run = gaitStepInfo.run;
                defaultStepInfo.waiba = gaitStepInfo.waiba;
                defaultStepInfo.ba_normal = gaitStepInfo.ba_normal;
            } else {
                defaultStepInfo.walk = walk * 2;
                defaultStepInfo.run = run * 2;
                defaultStepInfo.waiba = waiba * 2;
                defaultStepInfo.ba_normal = bo_normal * 2;
                defaultStepInfo.neiba = neiba * 2;
            }
        } else if (group == 2) {
            int foreFoot = countStepFromByteArray(data[3], data[4], data[5]);
            int metatarsus = countStepFromByteArray(data[6], data[7], data[8]);
            int heel = countStepFromByteArray(data[9], data[10], data[11]);
            // Writes into the gaitStepInfo created by the last group 1 packet, so a group 1 packet
            // must come first.
            if (initFinish && (defaultStepInfo.foreFoot != 0 || defaultStepInfo.metatarsus != 0 || defaultStepInfo.heel != 0)) {
                gaitStepInfo.foreFoot = foreFoot * 2;
                gaitStepInfo.metatarsus = metatarsus * 2;
                gaitStepInfo.heel = heel * 2;
                mBroadcastHelper.notifyReceiveGaitData(getOffsetStepInfo(gaitStepInfo, defaultStepInfo, 2));
                defaultStepInfo.foreFoot = gaitStepInfo.foreFoot;
                defaultStepInfo.metatarsus = gaitStepInfo.metatarsus;
                defaultStepInfo.heel = gaitStepInfo.heel;
                defaultStepInfo.neiba = gaitStepInfo.neiba;
            } else {
                defaultStepInfo.foreFoot = foreFoot * 2;
                defaultStepInfo.metatarsus = metatarsus * 2;
                defaultStepInfo.heel = heel * 2;
                initFinish = true;
            }
        }
        return true;
    }

    /**
     * Type 1 diffs walk, run, waiba and ba_normal. Type 2 diffs the foot fields plus neiba. Any
     * other type returns an all-default object.
     */
    protected GaitStepInfo getOffsetStepInfo(GaitStepInfo current, GaitStepInfo old, int type) {
        GaitStepInfo offset = new GaitStepInfo();
        try {
            if (type == 1) {
                offset.walk = current.walk - old.walk;
                // Negative differences are clamped to 0, so a counter that falls from 500 to 20
                // reports 0 instead of -480.
                offset.walk = offset.walk < 0 ? 0 : offset.walk;
                offset.run = current.run - old.run;
                offset.run = offset.run < 0 ? 0 : offset.run;
                offset.waiba = current.waiba - old.waiba;
                offset.waiba = offset.waiba < 0 ? 0 : offset.waiba;
                offset.ba_normal = current.ba_normal - old.ba_normal;
                offset.ba_normal = offset.ba_normal < 0 ? 0 : offset.ba_normal;
            } else if (type == 2) {
                offset.foreFoot = current.foreFoot - old.foreFoot;
                offset.foreFoot = offset.foreFoot < 0 ? 0 : offset.foreFoot;
                offset.metatarsus = current.metatarsus - old.metatarsus;
                offset.metatarsus = offset.metatarsus < 0 ? 0 : offset.metatarsus;
                offset.heel = current.heel - old.heel;
                offset.heel = offset.heel < 0 ? 0 : offset.heel;
                offset.neiba = current.neiba - old.neiba;
                offset.neiba = offset.neiba < 0 ? 0 : offset.neiba;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "offset gait = " + offset.toString());
        }
        return offset;
    }

    protected boolean analyzeGPSA(byte[] data) {
        // Accepts only the six-byte tag GPSAOK; anything else is logged and rejected.
        if (data[0] == 'G'
                && data[1] == 'P'
                && data[2] == 'S'
                && data[3] == 'A'
                && data[4] == 'O'
                && data[5] == 'K') {
            mBroadcastHelper.notifyReceiveGPSASuccess();
        } else {
            Log.i(TAG, "receive gpsa head error,drop it");
            return false;
        }
        return true;
    }

    protected boolean analyzeGPST(byte[] data) {
        if (data[0] == 'G'
                && data[1] == 'P'
                && data[2] == 'S'
                && data[3] == 'T'
                && data[4] == 'O'
                && data[5] == 'K') {
            // A little-endian 32-bit count in bytes 6-9, broadcast without doubling; 0x10 0x27
            // 0x00 0x00 gives 10000.
            int step = (((int) data[6] & 0xff) + (((int) data[7] & 0xff) << 8) + (((int) data[8] & 0xff) << 16) + (((int) data[9] & 0xff) << 24));
            mBroadcastHelper.notifyReceiveGPSTData(step);
        } else {
            Log.i(TAG, "receive gpsa head error,drop it");
            return false;
        }
        return true;
    }

    protected boolean analyzeGPSS(byte[] data) {
        if (data[0] == 'G'
                && data[1] == 'P'
                && data[2] == 'S'
                && data[3] == 'S') {
            GpssDataInfo gpssDataInfo = new GpssDataInfo();
            // The package total and index are little-endian 16-bit values. Bytes 8-15 follow as
            // eight single-byte counters, unsigned and not doubled.
            gpssDataInfo.setTotalPackages((data[4] & 0xFF) + ((data[5] & 0xFF) << 8));
            gpssDataInfo.setCurrentPackage((data[6] & 0xFF) + ((data[7] & 0xFF) << 8));
            GaitStepInfo stepInfo = new GaitStepInfo();
            stepInfo.walk = data[8] & 0xff;
            stepInfo.run = data[9] & 0xff;
            stepInfo.waiba = data[10] & 0xff;
            stepInfo.ba_normal = data[11] & 0xff;
            stepInfo.neiba = data[12] & 0xff;
            stepInfo.foreFoot = data[13] & 0xff;
            stepInfo.metatarsus = data[14] & 0xff;
            stepInfo.heel = data[15] & 0xff;
            gpssDataInfo.setGaitStepInfo(stepInfo);
            mBroadcastHelper.notifyReceiveGPSSData(gpssDataInfo);
        } else {
            Log.i(TAG, "receive gpss head error, drop it");
            return false;
        }
        return true;
    }

    protected boolean analyzeGAME(byte[] data) {
        // Unlike the real-time parsers, only one six-byte sample is taken, from bytes 2-7.
        if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
            byte[] stepCountArr = new byte[6];
            System.arraycopy(data, 2, stepCountArr, 0, 6);
            stepCountManager.countStep(stepCountArr);
        } else {
            Log.i(TAG, "receive game head error, drop it");
            return false;
        }
        return true;
    }

    protected boolean analyzeGameShot(byte[] data) {
        // Same as analyzeGAME: one six-byte sample from bytes 2-7.
        if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
            byte[] stepCountArr = new byte[6];
            System.arraycopy(data, 2, stepCountArr, 0, 6);
            stepCountManager.countStep(stepCountArr);
        } else {
            Log.i(TAG, "receive game head error, drop it");
            return false;
        }
        return true;
    }

    private boolean analyzeTIVersion(byte[] data) {
        // No header is checked, and the method always returns true. Bytes 1 and 0 are passed to
        // Utils.buildUint16 in that order for the version, and bytes 3 and 2 for the length.
        short ver = Utils.buildUint16(data[1], data[0]);
        // The lowest bit of the version selects the image type: set means B and clear means A.
        Character imageType = (ver & 0x0001) == 1 ? 'B' : 'A';
        short len = Utils.buildUint16(data[3], data[2]);
        imgHdr.ver = ver;
        imgHdr.imgType = imageType;
        imgHdr.len = len;
        Log.i(TAG, "receive TI version " + imgHdr.toString() + " ifBroadcast" + ifBroadcast);
        if (ifBroadcast) {
            mBroadcastHelper.notifyReceiveTIVersion(imgHdr);
        }
        return true;
    }

    /**
     * Averages three-axis samples over one run. Each accepted frame adds three samples per axis
     * from bytes 2-19, and any frame failing checkXY resets the run and reports calibrationFail.
     */
    protected boolean analyzeCalibration(byte[] data) {
        if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
            //先剔除校准过程中设备收到命令后给的无用数据
            if (checkUseless(data)) {
                Log.w(TAG, "calibration value useless, ignore it");
                return true;
            }

            if (checkXY(data)) {
                // Frame 1 is dropped, so frames 2 to 43 give 42 × 3 = 126 values per axis. The
                // 44th accepted frame triggers averaging, and its own samples are not used.
                if (totalFrame < 43) {
                    totalFrame++;
                    //第一帧不作为校准数据
                    if (totalFrame == 1) {
                        return true;
                    }
                    int x1 = Utils.bytesToByte(new byte[]{data[2], data[3]}, true);
                    int x2 = Utils.bytesToByte(new byte[]{data[8], data[9]}, true);
                    int x3 = Utils.bytesToByte(new byte[]{data[14], data[15]}, true);
                    xRotate.add(x1);
                    xRotate.add(x2);
                    xRotate.add(x3);
                    int y1 = Utils.bytesToByte(new byte[]{data[4], data[5]}, true);
                    int y2 = Utils.bytesToByte(new byte[]{data[10], data[11]}, true);
                    int y3 = Utils.bytesToByte(new byte[]{data[16], data[17]}, true);
                    yRotate.add(y1);
                    yRotate.add(y2);
                    yRotate.add(y3);
                    int z1 = Utils.bytesToByte(new byte[]{data[6], data[7]}, true);
                    int z2 = Utils.bytesToByte(new byte[]{data[12], data[13]}, true);
                    int z3 = Utils.bytesToByte(new byte[]{data[18], data[19]}, true);
                    zRotate.add(z1);
                    zRotate.add(z2);
                    zRotate.add(z3);
                    totalX += x1 + x2 + x3;
                    totalY += y1 + y2 + y3;
                    totalZ += z1 + z2 + z3;
                    Log.i(TAG, "receive calibration, x1 = " + x1 + ", y1 = " + y1 + ", z1 = " + z1 + ", frame = " + totalFrame);
                    Log.i(TAG, "receive calibration, x2 = " + x2 + ", y2 = " + y2 + ", z2 = " + z2 + ", frame = " + totalFrame);
                    Log.i(TAG, "receive calibration, x3 = " + x3 + ", y3 = " + y3 + ", z3 = " + z3 + ", frame = " + totalFrame);
                } else {
                    // The first frame was dropped, so the divisor is the number of values summed.
                    totalX = totalX / xRotate.size();
                    totalY = totalY / yRotate.size();
                    totalZ = totalZ / zRotate.size();
                    // With a spread test that passes, the integer averages are broadcast; a totalX
                    // of 1260 over 126 values gives 10. Both branches reset every accumulator so
                    // the next run starts at frame 0.
                    if (checkDiff()) {
                        Log.i(TAG, "calibration finish, to end");
                        mBroadcastHelper.notifyReceiveCalibrationValue(totalX, totalY, totalZ);
                        calibrateSuccess = true;
                        totalFrame = 0;
                        totalX = 0;
                        totalY = 0;
                        totalZ = 0;
                        xRotate.clear();
                        yRotate.clear();
                        zRotate.clear();
                    } else {
                        totalX = 0;
                        totalY = 0;
                        totalZ = 0;
                        xRotate.clear();
                        yRotate.clear();
                        zRotate.clear();
                        totalFrame = 0;
                        Log.w(TAG, "data check error, calibration fail");
                        calibrateSuccess = false;
                        mListener.calibrationFail();
                    }
                }
            } else {
                totalX = 0;
                totalY = 0;
                totalZ = 0;
                xRotate.clear();
                yRotate.clear();
                zRotate.clear();
                totalFrame = 0;
                Log.w(TAG, "data check error, calibration fail");
                calibrateSuccess = false;
                mListener.calibrationFail();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same procedure as analyzeCalibration, reported through the signal broadcast. It shares the
     * same accumulators and frame counter, so frames of both commands within one run are mixed
     * together.
     */
    protected boolean analyzeSignalCalibration(byte[] data) {
        if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
            //先剔除校准过程中设备收到命令后给的无用数据
            if (checkUseless(data)) {
                Log.w(TAG, "calibration value useless, ignore it");
                return true;
            }
            if (checkXY(data)) {
                if (totalFrame < 43) {
                    totalFrame++;
                    //第一帧不作为校准数据
                    if (totalFrame == 1) {
                        return true;
                    }
                    int x1 = Utils.bytesToByte(new byte[]{data[2], data[3]}, true);
                    int x2 = Utils.bytesToByte(new byte[]{data[8], data[9]}, true);
                    int x3 = Utils.bytesToByte(new byte[]{data[14], data[15]}, true);
                    xRotate.add(x1);
                    xRotate.add(x2);
                    xRotate.add(x3);
                    int y1 = Utils.bytesToByte(new byte[]{data[4], data[5]}, true);
                    int y2 = Utils.bytesToByte(new byte[]{data[10], data[11]}, true);
                    int y3 = Utils.bytesToByte(new byte[]{data[16], data[17]}, true);
                    yRotate.add(y1);
                    yRotate.add(y2);
                    yRotate.add(y3);
                    int z1 = Utils.bytesToByte(new byte[]{data[6], data[7]}, true);
                    int z2 = Utils.bytesToByte(new byte[]{data[12], data[13]}, true);
                    int z3 = Utils.bytesToByte(new byte[]{data[18], data[19]}, true);
                    zRotate.add(z1);
                    zRotate.add(z2);
                    zRotate.add(z3);
                    totalX += x1 + x2 + x3;
                    totalY += y1 + y2 + y3;
                    totalZ += z1 + z2 + z3;
                    Log.i(TAG, "receive calibration, x1 = " + x1 + ", y1 = " + y1 + ", z1 = " + z1 + ", frame = " + totalFrame);
                    Log.i(TAG, "receive calibration, x2 = " + x2 + ", y2 = " + y2 + ", z2 = " + z2 + ", frame = " + totalFrame);
                    Log.i(TAG, "receive calibration, x3 = " + x3 + ", y3 = " + y3 + ", z3 = " + z3 + ", frame = " + totalFrame);
                } else {
                    // Integer division truncates toward zero; a total of -250 over 126 values
                    // gives -1.
                    totalX = totalX / xRotate.size();
                    totalY = totalY / yRotate.size();
                    totalZ = totalZ / zRotate.size();
                    if (checkDiff()) {
                        Log.i(TAG, "calibration finish, to end");
                        mBroadcastHelper.notifyReceiveSignalCalibrationValue(totalX, totalY, totalZ);
                        calibrateSuccess = true;
                        totalFrame = 0;
                        totalX = 0;
                        totalY = 0;
                        totalZ = 0;
                        xRotate.clear();
                        yRotate.clear();
                        zRotate.clear();
                    } else {
                        totalX = 0;
                        totalY = 0;
                        totalZ = 0;
                        xRotate.clear();
                        yRotate.clear();
                        zRotate.clear();
                        totalFrame = 0;
                        Log.w(TAG, "data check error, calibration fail");
                        calibrateSuccess = false;
                        mListener.calibrationFail();
                    }
                }
            } else {
                totalX = 0;
                totalY = 0;
                totalZ = 0;
                xRotate.clear();
                yRotate.clear();
                zRotate.clear();
                totalFrame = 0;
                Log.w(TAG, "data check error, calibration fail");
                calibrateSuccess = false;
                mListener.calibrationFail();
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean analyzeEndCalibration(byte[] data) {
        // Sample packets still arriving after the end command are accepted and ignored. The tag
        // CAVAOK reports the result of the last calibration run.
        if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
            return true;
        } else if (data[0] == 'C'
                && data[1] == 'A'
                && data[2] == 'V'
                && data[3] == 'A'
                && data[4] == 'O'
                && data[5] == 'K') {
            Log.i(TAG, "receive calibration success");
            mBroadcastHelper.notifyReceiveCalibration(calibrateSuccess);
        } else {
            Log.w(TAG, "receive end calibration fail");
            return false;
        }
        return true;
    }

    protected boolean analyzeEndSignalCalibration(byte[] data) {
        // Same as analyzeEndCalibration, but waits for the tag CAVSOK and uses the signal
        // broadcast.
        if (data[0] == (byte) 0xA5 && data[1] == 0x5A) {
            return true;
        } else if (data[0] == 'C'
                && data[1] == 'A'
                && data[2] == 'V'
                && data[3] == 'S'
                && data[4] == 'O'
                && data[5] == 'K') {
            Log.i(TAG, "receive calibration success");
            mBroadcastHelper.notifyReceiveSignalCalibration(calibrateSuccess);
        } else {
            Log.w(TAG, "receive end calibration fail");
            return false;
        }
        return true;
    }

    protected boolean analyzeTotalStep(byte[] data) {
        if (data[0] == 'A'
                && data[1] == 'L'
                && data[2] == 'S'
                && data[3] == 'T') {
            // A big-endian 32-bit count in bytes 4-7, doubled before broadcasting; 0x00 0x00 0x01
            // 0xF4 gives 500, broadcast as 1000.
            int count = ((data[4] & 0xFF) << 24 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 8 | data[7] & 0xFF);
            Log.i(TAG, "receive total step success, step = " + count);
            mBroadcastHelper.notifyReceiveTotalStep(count * 2);
        } else {
            Log.w(TAG, "receive total step fail");
            return false;
        }
        return true;
    }

    /**
     * check & analyze stop gatt data
     */
    protected boolean analyzeStopGattMeasure(byte[] data) {
        // Uses the same layout as analyzeGAITMeasure but never moves the baseline. Group 1 only
        // records absolute counters, and group 2 broadcasts foot and neiba differences from
        // defaultStepInfo.
        if (data[0] != 'G') {
            Log.i(TAG, "receive gait head error,drop it");
        }
        int group = data[2];
        if (group == 1) {
            int walk = countStepFromByteArray(data[3], data[4], data[5]);
            int run = countStepFromByteArray(data[6], data[7], data[8]);
            int waiba = countStepFromByteArray(data[9], data[10], data[11]);
            int bo_normal = countStepFromByteArray(data[12], data[13], data[14]);
            int neiba = countStepFromByteArray(data[15], data[16], data[17]);
            gaitStepInfo = new GaitStepInfo();
            gaitStepInfo.walk = walk * 2;
            gaitStepInfo.run = run * 2;
            gaitStepInfo.waiba = waiba * 2;
            gaitStepInfo.ba_normal = bo_normal * 2;
            gaitStepInfo.neiba = neiba * 2;
        } else if (group == 2) {
            int foreFoot = countStepFromByteArray(data[3], data[4], data[5]);
            int metatarsus = countStepFromByteArray(data[6], data[7], data[8]);
            int heel = countStepFromByteArray(data[9], data[10], data[11]);
            gaitStepInfo.foreFoot = foreFoot * 2;
            gaitStepInfo.metatarsus = metatarsus * 2;
            gaitStepInfo.heel = heel * 2;
            mBroadcastHelper.notifyReceiveGaitData(getOffsetStepInfo(gaitStepInfo, defaultStepInfo, 2));
        }
        return true;
    }

    /**
     * Since && binds tighter than ||, this passes for platform 9 at version 300 or above and for
     * platforms 8, 14 and 6. Otherwise all six x and y magnitudes of the three samples must be at
     * most 100; z is not checked.
     */
    protected boolean checkXY(byte[] data) {
        int deviceVersion = mListener.getCurrentDeviceVersion();
        int devicePlatform = mListener.getCurrentDevicePlatform();
        return (devicePlatform == 9 && deviceVersion >= 300)
                || devicePlatform == 8
                || devicePlatform == 14
                || devicePlatform == 6
                || calculateValue(new byte[]{data[2], data[3]}, true) <= 100
                && calculateValue(new byte[]{data[4], data[5]}, true) <= 100
                && calculateValue(new byte[]{data[8], data[9]}, true) <= 100
                && calculateValue(new byte[]{data[10], data[11]}, true) <= 100
                && calculateValue(new byte[]{data[14], data[15]}, true) <= 100
                && calculateValue(new byte[]{data[16], data[17]}, true) <= 100;
    }

    /**
     * Only platforms 6 and 8 get the spread test: max minus min must stay within 35 for x and y
     * and within 50 for z. Every other platform passes.
     */
    protected boolean checkDiff() {
        int devicePlatform = mListener.getCurrentDevicePlatform();
        if (devicePlatform == 6 || devicePlatform == 8) {
            Collections.sort(xRotate);
            Collections.sort(yRotate);
            Collections.sort(zRotate);
            int xMin = xRotate.get(0);
            int xMax = xRotate.get(xRotate.size() - 1);
            int xDiff = xMax - xMin;
            int yMin = yRotate.get(0);
            int yMax = yRotate.get(yRotate.size() - 1);
            int yDiff = yMax - yMin;
            int zMin = zRotate.get(0);
            int zMax = zRotate.get(zRotate.size() - 1);
            int zDiff = zMax - zMin;
            Log.w(TAG, "x[ " + xMin + "," + xMax + " ], diff = " + xDiff + ", y[ " + yMin + "," + yMax + " ], diff = " + yDiff + ", z[ " + zMin + "," + zMax + " ], diff = " + zDiff);
            return xDiff <= 35 && yDiff <= 35 && zDiff <= 50;
        }
        return true;
    }

    /**
     * @param isAbs value 是否取绝对值
     * @param value value
     */
    protected short calculateValue(byte[] value, boolean isAbs) {
        // Little-endian signed 16-bit: {0x9C, 0xFF} is -100, and with isAbs it becomes 100.
        short temp = (short) (((value[1] & 0xFF) << 8) | (value[0] & 0xFF));
        if (isAbs) {
            return (short) Math.abs(temp);
        } else {
            return temp;
        }
    }

    /**
     * A frame counts as filler when any one of its three six-byte samples consists entirely of
     * 0xFC bytes.
     */
    protected boolean checkUseless(byte[] data) {
        return ifUseless(new byte[]{data[2], data[3], data[4], data[5], data[6], data[7]})
                || ifUseless(new byte[]{data[8], data[9], data[10], data[11], data[12], data[13]})
                || ifUseless(new byte[]{data[14], data[15], data[16], data[17], data[18], data[19]});
    }

    protected boolean ifUseless(byte[] data) {
        for (byte datum : data) {
            if (datum != (byte) 0xFC) {
                return false;
            }
        }
        return true;
    }

    /**
     * 通过获取数据的指令返回的byte针对数据进行判断
     *
     * @param hourByte byte
     * @param hourType hour类型，1-8hour，2-16hour,3-24hour
     */
    private List<Integer> getHours(byte hourByte, int hourType) {
        // Bit k of the byte, counting from the least significant bit, maps to hour k + 1 in its
        // block of eight. 0x05 with type 2 gives hours 9 and 11, in ascending order.
        int value = hourByte & 0xFF;
        List<Integer> hours = new ArrayList<>();
        int flagByte = 0x80;

        for (int i = 7; i >= 0; i--) {
            int operateBit = value & (flagByte >> i);
            if (operateBit != 0) {
                int hourValue = 8 - i;
                hourValue = hourValue + (hourType - 1) * 8;
                hours.add(hourValue);
            }
        }
        return hours;
    }

    /**
     * Unsigned big-endian 24-bit value, from 0 to 16777215; 0x00 0x01 0x2C gives 300.
     */
    protected int countStepFromByteArray(byte byte1, byte byte2, byte byte3) {
        return ((byte1 & 0xFF) << 16 | (byte2 & 0xFF) << 8 | (byte3 & 0xFF));
    }

}
