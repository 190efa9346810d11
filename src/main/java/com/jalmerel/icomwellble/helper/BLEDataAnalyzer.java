/*
 * Validates raw frames from a Bluetooth LE device and decodes each reply type into values for the
 * app. dealWithSourceData checks length, status, checksum and length field before handing a frame
 * to the parent class. Most analyze methods then rewrap the bytes in a BLECommand, check the
 * expected type code and usually the status, and forward decoded values through mBroadcastHelper,
 * stepCountManager or mListener. Several handlers keep state between frames: platform and group
 * from the version reply steer battery levels, gaitStepInfo, defaultStepInfo and initFinish hold
 * gait baselines, hourStepDetail and startHour group sync records by hour, and both calibration
 * handlers share one set of accumulators. Step counters this class decodes itself are doubled
 * before being reported.
 */
package com.jalmerel.icomwellble.helper;

import android.util.Log;

import com.jalmerel.icomwellble.entity.BLECommand;
import com.jalmerel.icomwellble.entity.GaitStepInfo;
import com.jalmerel.icomwellble.entity.GpssDataInfo;
import com.jalmerel.icomwellble.entity.HourStepDetail;
import com.jalmerel.icomwellble.entity.MinuteStepDetail;
import com.jalmerel.icomwellble.utils.Utils;

import java.util.Collections;

// 根据蓝牙硬件给定的命令格式进行拆包、解析
public class BLEDataAnalyzer extends BLEDataAnalyzeHelper {

    // 日志TAG
    private static final String TAG = BLEDataAnalyzer.class.getSimpleName();

    private int lastHour = -1;

    public BLEDataAnalyzer(DataAnalyzeListener mListener, BroadcastHelper broadcastHelper) {
        super(mListener, broadcastHelper);
    }

    /**
     * Checks every raw frame before the parent sees it. It rejects a null frame or one shorter
     * than five bytes, a status other than 0x01 or 0x02, a checksum mismatch, or a wrong length
     * field. Only then does it call the parent's dealWithSourceData. Any exception while wrapping
     * or reading the frame is printed and treated as a rejection, so a false return covers both
     * malformed and unparsable input.
     */
    @Override
    public boolean dealWithSourceData(byte[] sourceDeviceData, int channel) {
        if (sourceDeviceData == null || sourceDeviceData.length < 5) {
            Log.w(TAG, "data length error, drop it");
            return false;
        }
        // Everything from construction through the length check sits inside the try, so a parse
        // failure in BLECommand becomes a plain false instead of escaping.
        try {
            BLECommand command = new BLECommand(sourceDeviceData);
            // 验证硬件状态
            if (command.getStatus() != 0x02 && command.getStatus() != 0x01) {
                Log.e(TAG, "command status error, status " + Utils.bytes2HexString(new byte[]{command.getStatus()}));
                return false;
            }
            byte checkDigit;
            byte dataLength;
            // 验证数据长度
            byte[] cData = command.getData();
            // The expected checksum is the byte-truncated sum of every data byte plus the head,
            // length, status and type bytes. The length field counts the data bytes plus two; for
            // example, twelve data bytes require a length of 14. With no data, the expected length
            // is 2 and only the four header bytes are summed.
            checkDigit = 0;
            dataLength = 2;
            if (cData != null && cData.length > 0) {
                dataLength = (byte) (dataLength + cData.length);
                for (byte value : cData) {
                    // Compound assignment on a byte narrows implicitly, so the running sum wraps
                    // modulo 256. For example, data bytes 0xF0 and 0x20 leave 0x10.
                    checkDigit += value;
                }
            }
            // The header bytes are added in int arithmetic, so the explicit cast is needed to wrap
            // the total back into one byte before comparing it with the frame's check digit.
            checkDigit = (byte) (checkDigit + command.getHead() + command.getLength() + command.getStatus() + command.getType());
            if (command.getCheckDigit() != checkDigit) {
                Log.e(TAG, "check digit error, should be " + Utils.bytes2HexString(new byte[]{checkDigit}));
                return false;
            }
            // The length is compared after the checksum, so a frame wrong in both is logged only
            // as a checksum error.
            if (command.getLength() != dataLength) {
                Log.e(TAG, "data length error, should be " + Utils.bytes2HexString(new byte[]{dataLength}));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return super.dealWithSourceData(sourceDeviceData, channel);
    }

    /**
     * Decodes a version reply with type 0x02 and status 0x01; it needs at least six data bytes.
     * Data bytes 2 and 3 become the platform and group fields, which analyzeBattery reads later.
     * Bytes 0–1 and 4–5 give two 16-bit big-endian numbers for the broadcast. Any other status
     * returns false and leaves platform and group unchanged.
     */
    @Override
    protected boolean analyzeVersion(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x02) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x02}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                byte[] data = command.getData();
                platform = data[2];
                group = data[3];
                // The mask keeps each result in 0..65535 even when the high byte is negative after
                // sign extension. Bytes 0x01, 0x02 give 258, and 0xFF, 0x00 give 65280.
                int s1 = ((data[0] << 8) + (data[1] & 0xff)) & 0xffff;
                int s2 = ((data[4] << 8) + (data[5] & 0xff)) & 0xffff;
                // 通知版本号
                mBroadcastHelper.notifyReceiveVersion(platform, group, s1, s2);
                Log.i(TAG, "analyze version [ platform " + platform + " group " + group + " version " + s1 + " build " + s2 + " ]");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Maps a two-byte reading to a level from 0 to 5 without checking type or status. Platform 5
     * with group 2, as stored by analyzeVersion, uses one threshold table. Every other combination
     * uses the lower table, including the case where no version reply has arrived yet.
     */
    @Override
    protected boolean analyzeBattery(byte[] sourceDeviceData) {
        BLECommand bleCommand = getBLECommand(sourceDeviceData);
        byte[] data = bleCommand.getData();
        // Java precedence makes this (data[0] << 8) | (data[1] & 0xff). Bytes 0x01, 0x7D give 381,
        // which is level 4 in the first table and level 5 in the second. Unlike analyzeVersion,
        // the high byte is not masked, so a negative data[0] yields a negative reading and level
        // 0.
        int i = data[0] << 8 | data[1] & 0xff;
        int battery;
        // Every threshold is exclusive: a reading of exactly 390 falls through to level 4, and
        // exactly 320 gives level 0.
        if (platform == 5 && group == 2) {
            // 如果设备电压大于390，认为电量充足
            if (i > 390) {
                battery = 5;
            } else if (i > 380) {
                battery = 4;
            } else if (i > 360) {
                battery = 3;
            } else if (i > 340) {
                battery = 2;
            } else if (i > 320) {
                battery = 1;
            } else {
                battery = 0;
            }
        } else {
            if (i > 300) {// 如果设备电压大于300，认为电量充足
                battery = 5;
            } else if (i > 290) {// 如果设备电压大于290，小于等于300
                battery = 4;
            } else if (i > 280) {// 如果设备电压大于280，小于等于290
                battery = 3;
            } else if (i > 270) {// 如果设备电压大于270，小于等于280
                battery = 2;
            } else if (i > 260) {// 如果设备电压大于260，小于等于270
                battery = 1;
            } else {
                battery = 0;
            }
        }
        Log.i(TAG, "analyze battery level " + battery + ", voltage " + i);
        mBroadcastHelper.notifyReceiveBattery(battery);
        return true;
    }

    /**
     * Handles an acknowledgement only. Type 0x03 with status 0x01 triggers the success notice; any
     * other status returns false without notifying.
     */
    @Override
    protected boolean analyzeSetTime(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x03) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x03}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                Log.i(TAG, "analyze set time success");
                mBroadcastHelper.notifyReceiveSetTimeSuccess();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Decodes the device's total step count from type 0x10 with status 0x01 and broadcasts it
     * doubled. Any other status returns false.
     */
    @Override
    protected boolean analyzeTotalStep(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x10) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x10}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                byte[] data = command.getData();
                // This is an unsigned big-endian 32-bit read. Bytes 00 00 01 F4 give 500, and the
                // broadcast below reports 1000. A leading byte of 0x80 or more gives a negative
                // int, and the doubling below wraps in int arithmetic for counts of 2^30 or more.
                int totalStep = (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff);
                Log.i(TAG, "receive total step success, step = " + totalStep);
                mBroadcastHelper.notifyReceiveTotalStep(totalStep * 2);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Handles an acknowledgement only: type 0x05 with status 0x01 notifies success, any other
     * status returns false.
     */
    @Override
    protected boolean analyzeREOF(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x05) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x05}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                mBroadcastHelper.notifyReceiveREOFSuccess();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The data carries two six-byte groups at offsets 0 and 6, so at least twelve bytes are
     * needed. Each group goes to stepCountManager.countStep in order. A status other than 0x01
     * returns false before anything is counted.
     */
    @Override
    protected boolean analyzeRealMeasure(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x06) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x06}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                byte[] data = command.getData();
                // One buffer is refilled for the second group after countStep returns for the
                // first, so countStep receives the same array object both times.
                byte[] s = new byte[6];
                for (int i = 0; i < 2; i++) {
                    s[0] = data[0 + i * 6];
                    s[1] = data[1 + i * 6];
                    s[2] = data[2 + i * 6];
                    s[3] = data[3 + i * 6];
                    s[4] = data[4 + i * 6];
                    s[5] = data[5 + i * 6];
                    stepCountManager.countStep(s);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles the final gait totals, sent in two packets keyed by data[0], and does not check
     * status. Packet 1 starts a new gaitStepInfo with four counters. Packet 2 writes the other
     * four into that same object and broadcasts it against defaultStepInfo through
     * getOffsetStepInfo with mode 2. Packet 2 relies on gaitStepInfo already existing from a
     * packet 1. Other index values are ignored and still return true.
     */
    @Override
    protected boolean analyzeStopGattMeasure(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x0F) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x0F}));
            return false;
        } else {
            byte[] data = command.getData();
            int index = data[0];
            switch (index) {
                case 1://第一段数据
                {
                    // Each counter spans three bytes decoded by countStepFromByteArray and is
                    // doubled when stored. Packets need at least thirteen data bytes.
                    int walk = countStepFromByteArray(data[1], data[2], data[3]);
                    int run = countStepFromByteArray(data[4], data[5], data[6]);
                    int waiwa = countStepFromByteArray(data[7], data[8], data[9]);
                    int bo = countStepFromByteArray(data[10], data[11], data[12]);
                    gaitStepInfo = new GaitStepInfo();
                    gaitStepInfo.walk = walk * 2;
                    gaitStepInfo.run = run * 2;
                    gaitStepInfo.waiba = waiwa * 2;
                    gaitStepInfo.ba_normal = bo * 2;
                }
                break;
                case 2://第二段数据
                {
                    int qian = countStepFromByteArray(data[1], data[2], data[3]);
                    int zhongjiao = countStepFromByteArray(data[4], data[5], data[6]);
                    int houhhong = countStepFromByteArray(data[7], data[8], data[9]);
                    int neiba = countStepFromByteArray(data[10], data[11], data[12]);
                    gaitStepInfo.foreFoot = qian * 2;
                    gaitStepInfo.metatarsus = zhongjiao * 2;
                    gaitStepInfo.heel = houhhong * 2;
                    gaitStepInfo.neiba = neiba * 2;
                    mBroadcastHelper.notifyReceiveGaitOverData(getOffsetStepInfo(gaitStepInfo, defaultStepInfo, 2));
                }
                break;
            }
        }
        return true;
    }

    /**
     * Builds hour-by-hour history from per-minute records. Status 0x02 marks the end of the sync;
     * a status of 0x01, the only other value dealWithSourceData passes, carries one minute record.
     * Records join one HourStepDetail while data[0] stays the same. A change of hour broadcasts
     * the finished hour and starts a new one.
     */
    @Override
    protected boolean analyzeStartSyncData(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x04) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x04}));
            return false;
        } else {
            // 如果是结束值，则回调同步数据，并且清空变量
            if (isSyncEnd(command)) {
                // This check covers an end marker that arrives with no records since the last
                // reset, as when a sync returns no data.
                if (hourStepDetail != null) {
                    mBroadcastHelper.notifyReceiveHourStepDetail(hourStepDetail);
                }
                // The pause keeps the final hour's broadcast ahead of the success notice. If the
                // sleep is interrupted, hourStepDetail is not cleared and no success notice is
                // sent, but startHour below is still reset.
                try {// 同步与数据通知需要保持同步
                    Thread.sleep(100);
                    hourStepDetail = null;
                    mBroadcastHelper.notifyReceiveSyncDataDetailSuccess();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 重置起始小时
                startHour = -1;
            } else {
                byte[] data = command.getData();
                int receHour = data[0];
                // 如果第一次同步数据或者同步的当前数据是新的时间点，则重新new出同步数据对象
                if (startHour == -1 || startHour != receHour) {
                    if (startHour != -1) {
                        mBroadcastHelper.notifyReceiveHourStepDetail(hourStepDetail);
                    }
                    hourStepDetail = new HourStepDetail();
                    startHour = receHour;
                    hourStepDetail.hour = receHour;
                }
                // Minute and hour are read as signed bytes. The eleven counters are read as
                // unsigned bytes and doubled, so each ranges from 0 to 510. A record needs
                // thirteen data bytes.
                MinuteStepDetail minuteStepDetail = new MinuteStepDetail();
                minuteStepDetail.minute = data[1];
                minuteStepDetail.walk = (data[2] & 0xff) * 2;
                minuteStepDetail.run = (data[3] & 0xff) * 2;
                minuteStepDetail.foreFoot = (data[4] & 0xff) * 2;
                minuteStepDetail.metatarsus = (data[5] & 0xff) * 2;
                minuteStepDetail.heel = (data[6] & 0xff) * 2;
                minuteStepDetail.neiba = (data[7] & 0xff) * 2;
                minuteStepDetail.ba_normal = (data[8] & 0xff) * 2;
                minuteStepDetail.waiba = (data[9] & 0xff) * 2;
                minuteStepDetail.neifan = (data[10] & 0xff) * 2;
                minuteStepDetail.fan_normal = (data[11] & 0xff) * 2;
                minuteStepDetail.waifan = (data[12] & 0xff) * 2;
                hourStepDetail.minuteStepDetails.add(minuteStepDetail);
                // 每一条同步数据都记录原始数据
                hourStepDetail.sourceDeviceDataArr.add(Utils.bytes2HexString(data));
                Log.i(TAG, "receive sync data(sync) receive");
            }
            return true;
        }
    }

    /**
     * Handles live gait counters sent in two packets, with defaultStepInfo holding the previous
     * totals. Until initFinish is set, packets only seed the baseline; the first packet 2 sets it.
     * After that, each packet broadcasts getOffsetStepInfo of the new totals against the baseline
     * and then copies the new totals into the baseline, so each broadcast compares consecutive
     * readings. There is no status check.
     */
    @Override
    protected boolean analyzeGAITMeasure(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x07) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x07}));
            return false;
        } else {
            byte[] data = command.getData();
            int index = data[0];
            switch (index) {
                case 1://第一段数据
                {
                    int walk = countStepFromByteArray(data[1], data[2], data[3]);
                    int run = countStepFromByteArray(data[4], data[5], data[6]);
                    int waiwa = countStepFromByteArray(data[7], data[8], data[9]);
                    int bo = countStepFromByteArray(data[10], data[11], data[12]);
                    // Packet 1 always replaces gaitStepInfo, so packet 2's fields land on the
                    // object made by the latest packet 1.
                    gaitStepInfo = new GaitStepInfo();
                    if (initFinish && (defaultStepInfo.walk != 0 ||
                            defaultStepInfo.run != 0 ||
                            defaultStepInfo.waiba != 0 ||
                            defaultStepInfo.ba_normal != 0)) {
                        gaitStepInfo.walk = walk * 2;
                        gaitStepInfo.run = run * 2;
                        gaitStepInfo.waiba = waiwa * 2;
                        gaitStepInfo.ba_normal = bo * 2;
                        // The broadcast must come before the baseline copy below. Swapping them
                        // would hand getOffsetStepInfo two sets of equal totals.
                        mBroadcastHelper.notifyReceiveGaitData(getOffsetStepInfo(gaitStepInfo, defaultStepInfo, 1));
                        defaultStepInfo.walk = gaitStepInfo.walk;
                        defaultStepInfo.run = gaitStepInfo.run;
                        defaultStepInfo.waiba = gaitStepInfo.waiba;
                        defaultStepInfo.ba_normal = gaitStepInfo.ba_normal;
                    } else {
                        defaultStepInfo.walk = walk * 2;
                        defaultStepInfo.run = run * 2;
                        defaultStepInfo.waiba = waiwa * 2;
                        defaultStepInfo.ba_normal = bo * 2;
                    }
                }
                break;
                case 2://第二段数据
                {
                    int qian = countStepFromByteArray(data[1], data[2], data[3]);
                    int zhongjiao = countStepFromByteArray(data[4], data[5], data[6]);
                    int houhhong = countStepFromByteArray(data[7], data[8], data[9]);
                    int neiba = countStepFromByteArray(data[10], data[11], data[12]);
                    if (initFinish && (defaultStepInfo.foreFoot != 0 ||
                            defaultStepInfo.metatarsus != 0 ||
                            defaultStepInfo.heel != 0 ||
                            defaultStepInfo.neiba != 0)) {
                        gaitStepInfo.foreFoot = qian * 2;
                        gaitStepInfo.metatarsus = zhongjiao * 2;
                        gaitStepInfo.heel = houhhong * 2;
                        gaitStepInfo.neiba = neiba * 2;
                        mBroadcastHelper.notifyReceiveGaitData(getOffsetStepInfo(gaitStepInfo, defaultStepInfo, 2));
                        defaultStepInfo.foreFoot = gaitStepInfo.foreFoot;
                        defaultStepInfo.metatarsus = gaitStepInfo.metatarsus;
                        defaultStepInfo.heel = gaitStepInfo.heel;
                        defaultStepInfo.neiba = gaitStepInfo.neiba;
                    } else {
                        defaultStepInfo.foreFoot = qian * 2;
                        defaultStepInfo.metatarsus = zhongjiao * 2;
                        defaultStepInfo.heel = houhhong * 2;
                        defaultStepInfo.neiba = neiba * 2;
                        // Only this branch sets initFinish, so broadcasting starts only after a
                        // packet 2 has seeded the second-group baseline.
                        initFinish = true;
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Accepts type 0x08 with status 0x01 and passes the first six data bytes to
     * stepCountManager.countStep. Any other status returns false.
     */
    @Override
    protected boolean analyzeGAME(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x08) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x08}));
            return false;
        } else {
            byte[] data = command.getData();
            if (command.getStatus() == 0x01) {
                byte[] s = new byte[6];
                System.arraycopy(data, 0, s, 0, 6);
                stepCountManager.countStep(s);
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * Uses the same type code and handling as analyzeGAME. The data array is fetched before the
     * type check, though it is only used after it passes.
     */
    @Override
    protected boolean analyzeGameShot(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        byte[] data = command.getData();
        if (command.getType() != 0x08) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x08}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                byte[] s = new byte[6];
                System.arraycopy(data, 0, s, 0, 6);
                stepCountManager.countStep(s);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Collects calibration frames of type 0x0A with status 0x01. It shares totalFrame, totalX/Y/Z,
     * the xRotate, yRotate and zRotate lists, and calibrateSuccess with analyzeSignalCalibration,
     * so interleaved frames from both would mix into one average. Frames flagged by checkUseless
     * are skipped without counting. A frame that fails checkXY resets everything and reports
     * calibrationFail. The first counted frame is discarded, frames 2 to 75 each add two samples
     * per axis, and the next valid frame triggers averaging and checkDiff.
     */
    @Override
    protected boolean analyzeCalibration(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x0A) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x0A}));
            return false;
        } else {
            byte[] data = command.getData();
            if (command.getStatus() == 0x01) {
                // 检测校准值是否有效
                if (checkUseless(data)) {
                    Log.w(TAG, "calibration value useless, ignore it");
                } else {
                    // 检测x轴y轴旋转角度是否在100以内，不在则校准失败
                    if (checkXY(data)) {
                        // After 75 counted frames, each list holds 148 samples (74 frames × 2).
                        // The 76th valid frame enters the else branch, and its own values are not
                        // added.
                        if (totalFrame < 75) {
                            totalFrame++;
                            if (totalFrame == 1) {
                                return true;
                            }
                            // Group one occupies data bytes 0 to 5 as x, y and z pairs, and group
                            // two bytes 6 to 11. Each pair is converted by Utils.bytesToByte with
                            // the flag true.
                            int s1x1 = Utils.bytesToByte(new byte[]{data[0], data[1]}, true);
                            int s2x1 = Utils.bytesToByte(new byte[]{data[6], data[7]}, true);
                            xRotate.add(s1x1);
                            xRotate.add(s2x1);
                            int s1y1 = Utils.bytesToByte(new byte[]{data[2], data[3]}, true);
                            int s2y1 = Utils.bytesToByte(new byte[]{data[8], data[9]}, true);
                            yRotate.add(s1y1);
                            yRotate.add(s2y1);
                            int s1z1 = Utils.bytesToByte(new byte[]{data[4], data[5]}, true);
                            int s2z1 = Utils.bytesToByte(new byte[]{data[10], data[11]}, true);
                            zRotate.add(s1z1);
                            zRotate.add(s2z1);
                            // 累加x轴，y轴，z轴偏移值
                            totalX += s1x1 + s2x1;
                            totalY += s1y1 + s2y1;
                            totalZ += s1z1 + s2z1;
                            Log.i(TAG, "receive calibration, x1 = " + s1x1 + ", y1 = " + s1y1 + ", z1 = " + s1z1 + ", frame = " + totalFrame);
                            Log.i(TAG, "receive calibration, x2 = " + s2x1 + ", y2 = " + s2y1 + ", z2 = " + s2z1 + ", frame = " + totalFrame);
                        } else {
                            // 取均值
                            totalX = totalX / xRotate.size();
                            totalY = totalY / yRotate.size();
                            totalZ = totalZ / zRotate.size();
                            if (checkDiff()) {
                                Log.i(TAG, "calibration finish, to end。x = " + totalX + ", y = " + totalY + ", z = " + totalZ);
                                // 通知校准值
                                mBroadcastHelper.notifyReceiveCalibrationValue(totalX, totalY, totalZ);
                                // calibrateSuccess stays set until a later failure and is what
                                // analyzeEndCalibration reports.
                                calibrateSuccess = true;
                                // 重置
                                totalFrame = 0;
                                totalX = 0;
                                totalY = 0;
                                totalZ = 0;
                                xRotate.clear();
                                yRotate.clear();
                                zRotate.clear();
                            } else {
                                // Failure clears every accumulator before telling the listener, so
                                // the next frame starts a fresh calibration at frame zero.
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
                        // A frame outside checkXY's limits aborts the whole run, even mid-way,
                        // discarding samples already gathered.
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
                return false;
            }
            return true;
        }
    }

    /**
     * Reports the stored calibrateSuccess on type 0x0B with status 0x01 without reading the data.
     * The answer reflects whichever calibration last finished or failed, including one run through
     * the signal calibration path, since the flag is shared.
     */
    @Override
    protected boolean analyzeEndCalibration(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x0B) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x0B}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                mBroadcastHelper.notifyReceiveCalibration(calibrateSuccess);
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * 检测同步是否已经结束
     *
     * @param data
     * @return true, 同步结束; false, 同步未结束
     */
    private boolean isSyncEnd(BLECommand data) {
        return data.getStatus() == 0x02;
    }


    /**
     * Wraps the raw bytes in a new BLECommand. If the constructor throws, the stack trace is
     * printed and null is returned.
     */
    private BLECommand getBLECommand(byte[] s) {
        BLECommand command = null;
        try {
            command = new BLECommand(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Runs the same frame counting, averaging and checks as analyzeCalibration on type 0x0D, with
     * the same shared accumulators and calibrateSuccess flag. The averaged result goes to
     * notifyReceiveSignalCalibrationValue instead.
     */
    @Override
    protected boolean analyzeSignalCalibration(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        byte[] data = command.getData();
        if (command.getType() != 0x0D) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()})
                    + ", require = " + Utils.bytes2HexString(new byte[]{0x0D}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                // 检测校准值是否有效
                if (checkUseless(data)) {
                    Log.w(TAG, "calibration value useless, ignore it");
                } else {
                    // 检测x轴y轴旋转角度是否在100以内，不在则校准失败
                    if (checkXY(data)) {
                        // The same count applies as above: the first counted frame is dropped, 148
                        // samples per axis are stored, and the 76th valid frame averages them.
                        if (totalFrame < 75) {
                            totalFrame++;
                            if (totalFrame == 1) {
                                return true;
                            }
                            int s1x1 = Utils.bytesToByte(new byte[]{data[0], data[1]}, true);
                            int s2x1 = Utils.bytesToByte(new byte[]{data[6], data[7]}, true);
                            xRotate.add(s1x1);
                            xRotate.add(s2x1);
                            int s1y1 = Utils.bytesToByte(new byte[]{data[2], data[3]}, true);
                            int s2y1 = Utils.bytesToByte(new byte[]{data[8], data[9]}, true);
                            yRotate.add(s1y1);
                            yRotate.add(s2y1);
                            int s1z1 = Utils.bytesToByte(new byte[]{data[4], data[5]}, true);
                            int s2z1 = Utils.bytesToByte(new byte[]{data[10], data[11]}, true);
                            zRotate.add(s1z1);
                            zRotate.add(s2z1);
                            // 累加x轴，y轴，z轴偏移值
                            totalX += s1x1 + s2x1;
                            totalY += s1y1 + s2y1;
                            totalZ += s1z1 + s2z1;
                            Log.i(TAG, "receive calibration, x1 = " + s1x1 + ", y1 = " + s1y1 + ", z1 = " + s1z1 + ", frame = " + totalFrame);
                            Log.i(TAG, "receive calibration, x2 = " + s2x1 + ", y2 = " + s2y1 + ", z2 = " + s2z1 + ", frame = " + totalFrame);
                        } else {
                            // 取均值
                            totalX = totalX / xRotate.size();
                            totalY = totalY / yRotate.size();
                            totalZ = totalZ / zRotate.size();
                            if (checkDiff()) {
                                Log.i(TAG, "signal calibration finish, to end。x = " + totalX + ", y = " + totalY + ", z = " + totalZ);
                                // 通知校准值
                                mBroadcastHelper.notifyReceiveSignalCalibrationValue(totalX, totalY, totalZ);
                                calibrateSuccess = true;
                                // 重置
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
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes the same type 0x06 layout as analyzeRealMeasure: two six-byte groups at offsets 0
     * and 6, each passed to countStep.
     */
    @Override
    protected boolean analyzeRealMeasureForGame(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x06) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x06}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                byte[] data = command.getData();
                byte[] s = new byte[6];
                for (int i = 0; i < 2; i++) {
                    s[0] = data[0 + i * 6];
                    s[1] = data[1 + i * 6];
                    s[2] = data[2 + i * 6];
                    s[3] = data[3 + i * 6];
                    s[4] = data[4 + i * 6];
                    s[5] = data[5 + i * 6];
                    stepCountManager.countStep(s);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports calibrateSuccess through notifyReceiveSignalCalibration on type 0x0E with status
     * 0x01. Because the flag is shared, an ordinary calibration finishing later changes what this
     * reports.
     */
    @Override
    protected boolean analyzeEndSignalCalibration(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x0E) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x0E}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                mBroadcastHelper.notifyReceiveSignalCalibration(calibrateSuccess);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Handles an acknowledgement only: type 0x12 with status 0x01 notifies success, any other
     * status returns false.
     */
    @Override
    protected boolean analyzeGPSA(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x12) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) +
                    ", require = " + Utils.bytes2HexString(new byte[]{0x12}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                mBroadcastHelper.notifyReceiveGPSASuccess();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Decodes a 32-bit count from type 0x14 with status 0x01 and broadcasts it doubled. Any other
     * status falls through to false.
     */
    @Override
    protected boolean analyzeGPST(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x14) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()})
                    + ", require = " + Utils.bytes2HexString(new byte[]{0x14}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {
                byte[] s = command.getData();
                // Unlike analyzeTotalStep, this read is little-endian. Bytes F4 01 00 00 give 500,
                // which is reported as 1000.
                int s1 = (s[0] & 0xff)
                        | ((s[1] & 0xff) << 8)
                        | ((s[2] & 0xff) << 16)
                        | ((s[3] & 0xff) << 24);
                Log.e(TAG, "GPST result = " + s1);
                mBroadcastHelper.notifyReceiveGPSTData(s1 * 2);
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes one package of a multi-package transfer. It reads the total and current package
     * numbers, then eight unsigned single-byte counters, wraps them in a GpssDataInfo and
     * broadcasts them frame by frame. No state is kept across packages, so any assembly happens in
     * the receiver.
     */
    @Override
    protected boolean analyzeGPSS(byte[] sourceDeviceData) {
        BLECommand command = getBLECommand(sourceDeviceData);
        if (command.getType() != 0x13) {
            Log.e(TAG, "analyze type error current = " + Utils.bytes2HexString(new byte[]{command.getType()}) + ", require = " + Utils.bytes2HexString(new byte[]{0x13}));
            return false;
        } else {
            if (command.getStatus() == 0x01) {

                byte[] data = command.getData();

                GpssDataInfo gpssDataInfo = new GpssDataInfo();
                // Package numbers are two unsigned bytes, little-endian. Bytes 0x05, 0x00
                // give 5, and 0x80, 0x00 gives 128.
                int n1 = (data[0] & 0xff) + ((data[1] & 0xff) << 8);
                gpssDataInfo.setTotalPackages(n1);
                int n2 = (data[2] & 0xff) + ((data[3] & 0xff) << 8);
                gpssDataInfo.setCurrentPackage(n2);
                // This local shadows the gaitStepInfo field, so GPSS packages leave the gait state
                // of the other handlers untouched. The counter order here (walk, run, waiba,
                // ba_normal, neiba, foreFoot, metatarsus, heel) differs from the sync minute
                // layout.
                GaitStepInfo gaitStepInfo = new GaitStepInfo();
                // These are unsigned byte reads: 0x00..0xFF give 0..510 after doubling.
                gaitStepInfo.walk = (data[4] & 0xff) * 2;
                gaitStepInfo.run = (data[5] & 0xff) * 2;
                gaitStepInfo.waiba = (data[6] & 0xff) * 2;
                gaitStepInfo.ba_normal = (data[7] & 0xff) * 2;
                gaitStepInfo.neiba = (data[8] & 0xff) * 2;
                gaitStepInfo.foreFoot = (data[9] & 0xff) * 2;
                gaitStepInfo.metatarsus = (data[10] & 0xff) * 2;
                gaitStepInfo.heel = (data[11] & 0xff) * 2;
                gpssDataInfo.setGaitStepInfo(gaitStepInfo);

                mBroadcastHelper.notifyReceiveGPSSData(gpssDataInfo);

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Splits the first twelve data bytes into two six-byte groups and passes each to ifUseless. If
     * either group is flagged, the calibration handlers skip the whole frame.
     */
    @Override
    protected boolean checkUseless(byte[] data) {
        return ifUseless(new byte[]{data[0], data[1], data[2], data[3], data[4], data[5]})
                || ifUseless(new byte[]{data[6], data[7], data[8], data[9], data[10], data[11]});
    }

    /**
     * The platform here comes from the listener and is a local that shadows the platform field set
     * by analyzeVersion. Platforms 6, 8, 9 and 11 skip the check. Otherwise the x and y pairs of
     * both groups (bytes 0 to 3 and 6 to 9) go through calculateValue, and any result above 100
     * fails the frame. The z pairs are not examined, and a value of exactly 100 passes.
     */
    @Override
    protected boolean checkXY(byte[] data) {
        mListener.getCurrentDeviceVersion();
        int platform = mListener.getCurrentDevicePlatform();
        // 部分平台不对xy值进行检测
        if (platform == 8
                || platform == 6
                || platform == 11
                || platform == 9) {
            return true;
        }
        // 计算两组x轴、y轴旋转量是否都在100以内
        int sport1x = calculateValue(new byte[]{data[0], data[1]}, true);
        int sport1y = calculateValue(new byte[]{data[2], data[3]}, true);

        int sport2x = calculateValue(new byte[]{data[6], data[7]}, true);
        int sport2y = calculateValue(new byte[]{data[8], data[9]}, true);
        if (sport1x > 100 || sport1y > 100 || sport2x > 100 || sport2y > 100) {
            return false;
        }
        return true;
    }

    /**
     * Only platforms 6, 8, 9, 11 and 14 are checked; every other platform passes. The sorting
     * reorders the three sample lists in place, which has no effect because both callers clear
     * them right after. The spread allowed is at most 35 for x and y and at most 50 for z. For
     * example, x samples from -10 to 20 spread 30 and pass, while z samples from 0 to 60 spread 60
     * and fail the calibration.
     */
    @Override
    protected boolean checkDiff() {
        int platform = mListener.getCurrentDevicePlatform();
        // 仅对部分平台检测三轴数据的波动范围
        if (platform == 11
                || platform == 8
                || platform == 14
                || platform == 9
                || platform == 6
                ) {
            // 排序后取最小值和最大值
            Collections.sort(xRotate);
            Collections.sort(yRotate);
            Collections.sort(zRotate);
            int minX = xRotate.get(0);
            int maxX = xRotate.get(xRotate.size() - 1);
            int diff1 = maxX - minX;

            int minY = yRotate.get(0);
            int maxY = yRotate.get(yRotate.size() - 1);
            int diff2 = maxY - minY;

            int minZ = zRotate.get(0);
            int maxZ = zRotate.get(zRotate.size() - 1);
            int diff3 = maxZ - minZ;

            Log.w(TAG, "x[ " + minX + "," + maxX + " ], diff = " + (maxX - minX)
                    + ", y[ " + minY + "," + maxY + " ], diff = " + (maxY - minY)
                    + ", z[ " + minZ + "," + maxZ + " ], diff = " + (maxZ - minZ));
            // 波动范围过大则校准失败
            return diff1 <= 35 && diff2 <= 35 && diff3 <= 50;
        }
        return true;
    }

}
