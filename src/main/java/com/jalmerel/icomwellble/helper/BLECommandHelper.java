/*
 * Produces fixed-layout command buffers for the device. Each method writes a four-byte header of
 * fixed byte values, puts its arguments right after it and zero-pads to 20 bytes. Some methods
 * return only the four header bytes, and getRequestTIVersionComm returns just the caller's single
 * byte. The class keeps no instance state, so its methods can be called in any order, and a
 * subclass can replace them to emit a different packet format, as BLECommandGenerator does.
 */
package com.jalmerel.icomwellble.helper;

import com.jalmerel.icomwellble.utils.Utils;

import java.util.Date;

public class BLECommandHelper {


    /**
     * Across the constants below, the codes are distinct and cover each value from 10001 to 10026
     * exactly once.
     */
    public static final int QUERY_BATTERY = 10002;
    public static final int SYNC_DATA = 10006;

    public static final int START_CALIBRATION = 10017;
    public static final int STOP_CALIBRATION = 10018;
    public static final int START_SIGNAL_CALIBRATION = 10022;
    public static final int STOP_SIGNAL_CALIBRATION = 10023;

    public static final int DEFAULT = 10001;
    public static final int QUERY_VERSION = 10003;
    public static final int QUERY_TI_VERSION = 10016;


    public static final int SET_TIME = 10004;

    public static final int REQUEST_REAL_MEASURE = 10008;
    public static final int REQUEST_SYNC_DATA = 10005;
    public static final int START_SYNC_DATA = 10007;


    public static final int SEND_REOF = 10009;
    public static final int SEND_TOTAL_STEP = 10024;


    public static final int REQUEST_GAIT_MEASURE = 10010;
    public static final int SEND_GPSA = 10011;
    public static final int SEND_GPST = 10012;
    public static final int SEND_GPSS = 10013;

    public static final int SEND_GAME_KICK_BALL = 10014;

    public static final int SEND_GAME_SHOT = 10015;
    public static final int SEND_GAOF = 10021;
    public static final int SEND_GAME_SHOT_BY_REAL_MEASURE = 10020;
    public static final int SEND_GAME_KICK_BALL_BY_REAL_MEASURE = 10019;
    public static final int SEND_GAME_SHOT_ANTA = 10025;
    public static final int SEND_GAME_SHOT_BY_REAL_MEASURE_ANTA = 10026;


    public BLECommandHelper() {
    }


    public byte[] getQueryBatteryComm() {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 66;
        buf[1] = 65;
        buf[2] = 84;
        buf[3] = 84;
        // New Java arrays are already zero-filled, so these padding loops only make the zero tail
        // explicit; removing them would not change the output.
        for (int i = 4; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    public byte[] getQueryVersionComm() {
        // Unlike the 20-byte builders, the version query is just the four header bytes with no
        // padding.
        byte[] buf = new byte[]{82, 69, 86, 73};
        return buf;
    }

    public byte[] getSetTimeComm(Date date, int gender, int age, int height, int weight, int walkSize, int runSize, int userId) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 84;
        buf[1] = 73;
        buf[2] = 77;
        buf[3] = 69;

        // Sends the full year, because getYear counts from 1900, split high byte first: year >> 8
        // goes to buf[4], and the cast keeps only the low eight bits for buf[5].
        int year = date.getYear() + 1900;
        // Month stays zero-based as Date returns it, and the day of month is reduced by one,
        // matching the generator's payload; only the year encoding differs.
        int month = date.getMonth();
        int day = date.getDate() - 1;
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = (date.getSeconds());

        buf[4] = (byte) (year >> 8);
        buf[5] = (byte) year;
        buf[6] = (byte) (month);
        buf[7] = (byte) (day);
        buf[8] = (byte) (hour);
        buf[9] = (byte) (minute);
        buf[10] = (byte) (second);
        buf[11] = (byte) (age);
        // Gender 1 adds (byte) 0x80 to the age byte, which sets its top bit for ages below 128;
        // this is the same flag the generator's payload uses.
        if (gender == 1) {
            buf[11] += (byte) 0x80;
        }
        buf[12] = (byte) height;
        buf[13] = (byte) weight;

        buf[14] = (byte) walkSize;
        buf[15] = (byte) runSize;

        // Uses the same eight-digit zero-padded hex split as the generator: userId 255 becomes
        // "000000ff" and lands in buf[16] to buf[19] as 0, 0, 0, -1.
        String s = Integer.toHexString(userId);
        boolean b = false;
        while (!b) {
            if (s.length() < 8) {
                s = "0" + s;
            } else {
                b = true;
            }
        }
        String str;
        byte buffer[] = new byte[4];// 边长为8的字符串可以转成4位的byte型数组
        for (int i = 0; i < s.length(); i += 2) {
            str = s.substring(i, i + 2);
            buffer[i / 2] = (byte) Integer.parseInt(str, 16);
        }
        // Copies the four id bytes into indexes 16 to 19, which fills the 20-byte buffer exactly.
        int i = 16;
        while (i < 20) {
            buf[i] = buffer[i - 16];
            i++;
        }
        return buf;
    }

    public byte[] getRequestSyncComm(int month, int day) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 83;
        buf[1] = 69;
        buf[2] = 78;
        buf[3] = 68;
        // Month and day go in raw, with no zero-based shift.
        buf[4] = (byte) month;
        buf[5] = (byte) day;
        for (int i = 6; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    public byte[] getSyncDataComm(int number) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 83;
        buf[1] = 69;
        buf[2] = 78;
        buf[3] = 84;
        // The cast keeps only the low eight bits of number, so 256 would be sent as 0.
        buf[4] = (byte) number;
        for (int i = 5; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    public byte[] getStartSyncDataComm(int day, int startHour, int startMinute, int endHour, int endMinute) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 83;
        buf[1] = 89;
        buf[2] = 78;
        buf[3] = 67;

        // Both day bytes hold day minus one, so day 1 is sent as 0 at indexes 4 and 7 and the
        // window starts and ends on the same day.
        buf[4] = (byte) (day - 1);
        buf[5] = (byte) startHour;
        buf[6] = (byte) startMinute;

        buf[7] = (byte) (day - 1);
        buf[8] = (byte) endHour;
        buf[9] = (byte) endMinute;
        for (int i = 10; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    public byte[] getRequestRealMeasureComm() {
        byte[] buf = new byte[4];
        // 协议头部
        buf[0] = 82;
        buf[1] = 69;
        buf[2] = 65;
        buf[3] = 76;
        return buf;
    }

    public byte[] getNoppComm() {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 78;
        buf[1] = 79;
        buf[2] = 80;
        buf[3] = 80;
        for (int i = 4; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    //返回开关
    public byte[] getREOFComm() {
        byte[] buf = new byte[4];
        // 协议头部
        buf[0] = 82;
        buf[1] = 69;
        buf[2] = 79;
        buf[3] = 70;
        return buf;
    }

    //GAME开关
    public byte[] getGAOFComm() {
        byte[] buf = new byte[4];
        // 协议头部
        buf[0] = 71;
        buf[1] = 65;
        buf[2] = 79;
        buf[3] = 70;
        return buf;
    }

    public byte[] getGAITComm() {
        byte[] buf = new byte[4];
        // 协议头部
        buf[0] = 71;
        buf[1] = 65;
        buf[2] = 73;
        buf[3] = 84;
        return buf;
    }

    public byte[] getGPSAComm() {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 71;
        buf[1] = 80;
        buf[2] = 83;
        buf[3] = 65;
        for (int i = 4; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    public byte[] getGPSTComm() {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 71;
        buf[1] = 80;
        buf[2] = 83;
        buf[3] = 84;
        for (int i = 4; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    public byte[] getGPSSComm() {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 71;
        buf[1] = 80;
        buf[2] = 83;
        buf[3] = 83;
        for (int i = 4; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    public byte[] getGAMEComm() {
        byte[] buf = new byte[4];
        // 协议头部
        buf[0] = 71;
        buf[1] = 65;
        buf[2] = 77;
        buf[3] = 69;
        return buf;
    }

    /**
     * Returns a one-byte array holding exactly the caller's byte, with no header.
     */
    public byte[] getRequestTIVersionComm(byte b) {
        byte[] buf = new byte[]{b};
        return buf;
    }

    // 校准命令
    public byte[] getCalibrationComm() {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 67;
        buf[1] = 65;
        buf[2] = 76;
        buf[3] = 73;
        for (int i = 4; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    // 信号校准命令
    public byte[] getSignalCalibrationComm() {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 67;
        buf[1] = 65;
        buf[2] = 76;
        buf[3] = 83;
        for (int i = 4; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    // 校准结束命令(z轴参考值)
    public byte[] getEndCalibrationComm(int z) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 67;
        buf[1] = 65;
        buf[2] = 86;
        buf[3] = 65;
        // Only the first two bytes from Utils.intToBytes are placed at indexes 4 and 5; any
        // further bytes it returns are dropped.
        byte[] dealtValue = Utils.intToBytes(z);
        buf[4] = dealtValue[0];
        buf[5] = dealtValue[1];
        for (int i = 6; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    // 信号校准结束命令(z轴参考值)
    public byte[] getEndSignalCalibrationComm(int z) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 67;
        buf[1] = 65;
        buf[2] = 86;
        buf[3] = 83;
        // Uses the same two-byte reference value as getEndCalibrationComm(int); only the last
        // header byte differs.
        byte[] dealtValue = Utils.intToBytes(z);
        buf[4] = dealtValue[0];
        buf[5] = dealtValue[1];
        for (int i = 6; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    // 校准结束命令（x,y,z轴参考值）
    public byte[] getEndCalibrationComm(int x, int y, int z) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 67;
        buf[1] = 65;
        buf[2] = 86;
        buf[3] = 65;

        // Each axis takes two bytes, x at indexes 4 and 5, y at 6 and 7, z at 8 and 9, with one
        // array variable reused for each conversion.
        byte[] dealtValue;
        dealtValue = Utils.intToBytes(x);
        buf[4] = dealtValue[0];
        buf[5] = dealtValue[1];
        dealtValue = Utils.intToBytes(y);
        buf[6] = dealtValue[0];
        buf[7] = dealtValue[1];
        dealtValue = Utils.intToBytes(z);
        buf[8] = dealtValue[0];
        buf[9] = dealtValue[1];
        for (int i = 10; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    // 信号校准结束命令（x,y,z轴参考值）
    public byte[] getEndSignalCalibrationComm(int x, int y, int z) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 67;
        buf[1] = 65;
        buf[2] = 86;
        buf[3] = 83;

        // Uses the same x, y, z layout as the calibration variant; the two differ only in the last
        // header byte.
        byte[] dealtValue;
        dealtValue = Utils.intToBytes(x);
        buf[4] = dealtValue[0];
        buf[5] = dealtValue[1];
        dealtValue = Utils.intToBytes(y);
        buf[6] = dealtValue[0];
        buf[7] = dealtValue[1];
        dealtValue = Utils.intToBytes(z);
        buf[8] = dealtValue[0];
        buf[9] = dealtValue[1];
        for (int i = 10; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

    public byte[] getTotalStepComm(int month, int day) {
        byte[] buf = new byte[20];
        // 协议头部
        buf[0] = 65;
        buf[1] = 76;
        buf[2] = 83;
        buf[3] = 84;
        // Takes the same raw month and day as getRequestSyncComm, behind a different header.
        buf[4] = (byte) month;
        buf[5] = (byte) day;
        for (int i = 6; i < buf.length; i++) {
            buf[i] = 0;
        }
        return buf;
    }

}
