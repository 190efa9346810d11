/*
 * Builds the byte packet for each device command by filling a BLECommand with head byte -91, a
 * status byte, a per-command type code and an optional data payload, then having it calculate
 * length and check digit before generateComm returns the bytes. It overrides the parent's
 * builders, which return raw header-plus-padding buffers, so callers holding a BLECommandHelper
 * get framed packets when the instance is this subclass. getSyncDataComm and
 * getRequestTIVersionComm are not overridden and still return the parent's raw buffers.
 */
package com.jalmerel.icomwellble.helper;

import com.jalmerel.icomwellble.entity.BLECommand;
import com.jalmerel.icomwellble.utils.Utils;

import java.util.Date;

public class BLECommandGenerator extends BLECommandHelper {
    @Override
    public byte[] getQueryBatteryComm() {
        // Commands without arguments never call setData, so only the type code, 1 here, tells them
        // apart from the other no-payload builders.
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 1);
        comm.calculateLength();
        // Every builder calls setData first when it has a payload, then calculateLength, then
        // calculateCheckDigit, then generateComm; keep that order when adding a command.
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getQueryVersionComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 2);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getSetTimeComm(Date date, int gender, int age, int height, int weight,
                                 int walkSize, int runSize, int userId) {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 3);
        // The payload is the 15-byte layout from getSetTimeBytes: time fields, age with gender
        // flag, height, weight, walk and run sizes, then the user id in four bytes.
        byte[] temp = getSetTimeBytes(date, gender, age, height, weight, walkSize, runSize, userId);
        comm.setData(temp);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getStartSyncDataComm(int day, int startHour, int startMinute, int endHour, int endMinute) {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 4);
        // The six-byte payload from getSyncBytes sends day minus one for both start and end, so
        // the window always starts and ends on the same day.
        byte[] temp = getSyncBytes(day, startHour, startMinute, endHour, endMinute);
        comm.setData(temp);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getREOFComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 5);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getRequestRealMeasureComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 6);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getGAITComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 7);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getGAOFComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 15);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getGAMEComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 8);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getNoppComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        // This is the only builder that uses status -96 instead of -95.
        comm.setStatus((byte) -96);
        comm.setType((byte) 9);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getCalibrationComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 10);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getEndCalibrationComm(int z) {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 11);
        // The whole array from Utils.intToBytes becomes the payload here, whereas the three-axis
        // overload with the same type 11 keeps only two bytes per axis.
        byte[] temp = Utils.intToBytes(z);
        comm.setData(temp);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getEndCalibrationComm(int x, int y, int z) {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 11);
        byte[] tempX = Utils.intToBytes(x);
        byte[] tempY = Utils.intToBytes(y);
        byte[] tempZ = Utils.intToBytes(z);
        // Takes bytes 0 and 1 of each axis's array, giving a six-byte payload ordered x, y, z; any
        // further bytes returned by intToBytes are dropped.
        byte[] temp = {tempX[0], tempX[1], tempY[0], tempY[1], tempZ[0], tempZ[1]};
        comm.setData(temp);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getRequestSyncComm(int month, int day) {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 12);
        // Month and day are cast straight to bytes with no offset, unlike the time and sync
        // payloads, which subtract one from the day.
        byte[] data = {(byte) month, (byte) day};
        comm.setData(data);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    private byte[] getSetTimeBytes(Date date, int gender, int age, int height, int weight, int walkSize, int runSize, int userId) {
        byte[] telCode;
        telCode = new byte[15];
        // Date.getYear counts from 1900, so subtracting 100 leaves years since 2000, and a year in
        // the 2000s is sent as its last two digits.
        int year = date.getYear() - 100;
        // Date.getMonth is zero-based, with January as 0, and the day of month is shifted down by
        // one so that it is zero-based too.
        int month = date.getMonth();
        int day = date.getDate() - 1;
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = (date.getSeconds());
        telCode[0] = (byte) (year);
        telCode[1] = (byte) (month);
        telCode[2] = (byte) (day);
        telCode[3] = (byte) (hour);
        telCode[4] = (byte) (minute);
        telCode[5] = (byte) (second);
        telCode[6] = (byte) (age);
        // Gender 1 sets the top bit of the age byte: adding (byte) 0x80, which is -128, turns age
        // 30 into byte -98, that is 158 unsigned or 30 plus 128. Other gender values leave the age
        // unchanged.
        if (gender == 1) {
            telCode[6] += (byte) 0x80;
        }
        telCode[7] = (byte) height;
        telCode[8] = (byte) weight;
        telCode[9] = (byte) walkSize;
        telCode[10] = (byte) runSize;

        // Left-pads the hex form of userId with zeros to eight digits; negative ids already
        // produce eight digits from Integer.toHexString, so only non-negative values below
        // 0x10000000 get padded.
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
        byte buf[] = new byte[4];// 边长为8的字符串可以转成4位的byte型数组
        // Parses each pair of hex digits into one byte, most significant first: userId 0x1234
        // becomes "00001234" and then bytes 00 00 12 34, and a pair such as ff parses to 255,
        // which the cast wraps to -1.
        for (int i = 0; i < s.length(); i += 2) {
            str = s.substring(i, i + 2);
            buf[i / 2] = (byte) Integer.parseInt(str, 16);
        }
        // The four id bytes fill indexes 11 to 14, the last slots of the 15-byte payload.
        System.arraycopy(buf, 0, telCode, 11, 4);
        return telCode;
    }

    private byte[] getSyncBytes(int day, int startHour, int startMinute, int endHour, int endMinute) {
        byte[] syncCode;
        // Day 1 goes out as 0 in both byte 0 and byte 3; hours and minutes pass through unchanged.
        syncCode = new byte[]{
                (byte) (day - 1),
                (byte) startHour,
                (byte) startMinute,
                (byte) (day - 1),
                (byte) endHour,
                (byte) endMinute
        };
        return syncCode;
    }

    @Override
    public byte[] getTotalStepComm(int month, int day) {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        // Uses the same raw two-byte month and day payload as getRequestSyncComm, but with type
        // code 16.
        comm.setType((byte) 16);
        byte[] data = {(byte) month, (byte) day};
        comm.setData(data);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getSignalCalibrationComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 13);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getEndSignalCalibrationComm(int z) {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 14);
        byte[] temp = Utils.intToBytes(z);
        comm.setData(temp);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getEndSignalCalibrationComm(int x, int y, int z) {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 14);
        byte[] tempX = Utils.intToBytes(x);
        byte[] tempY = Utils.intToBytes(y);
        byte[] tempZ = Utils.intToBytes(z);
        // Uses the same six-byte x, y, z layout as the calibration variant, sent with type 14.
        byte[] temp = {tempX[0], tempX[1], tempY[0], tempY[1], tempZ[0], tempZ[1]};
        comm.setData(temp);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }


    @Override
    public byte[] getGPSAComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        // The three GPS builders differ only in type code: 18 here, 20 for GPST and 19 for GPSS.
        comm.setType((byte) 18);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getGPSTComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 20);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }

    @Override
    public byte[] getGPSSComm() {
        BLECommand comm = new BLECommand();
        comm.setHead((byte) -91);
        comm.setStatus((byte) -95);
        comm.setType((byte) 19);
        comm.calculateLength();
        comm.calculateCheckDigit();
        return comm.generateComm();
    }
}
