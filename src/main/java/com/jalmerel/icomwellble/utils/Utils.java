/*
 * Stateless static helpers that convert between byte arrays, hex text and integers in either byte
 * order, plus 16-bit high/low byte splitting and joining.
 */
package com.jalmerel.icomwellble.utils;

/**
 * 字节转换工具：设备数据为小端序，TI OAD 头部用高低字节拼成 16 位值。
 */
public class Utils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转为大写十六进制字符串，无分隔符，例如 {0xA5, 0x02} 得到 "A502"；null 得到 ""。
     */
    public static String bytes2HexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            // The >> sign-extends negative bytes and & 0x0F trims the result: 0xA5 is byte -91,
            // -91 >> 4 = -6 = 0xFFFFFFFA, and & 0x0F gives 0xA, so "A".
            sb.append(HEX[(value >> 4) & 0x0F]).append(HEX[value & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 把 bytes 拼成一个有符号整数（按 bytes 的长度做符号扩展）。
     *
     * @param littleEndian true 时 bytes[0] 为低字节，例如 {0x9C, 0xFF} 得到 -100
     */
    public static int bytesToByte(byte[] bytes, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = littleEndian ? bytes[bytes.length - 1 - i] : bytes[i];
            // 最高字节保留符号，其余字节按无符号拼接
            value = (i == 0) ? b : (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * int 转为 4 字节小端序数组，低字节在前，所以取前两个字节即为低 16 位。
     */
    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xFF);
        b[1] = (byte) ((value >> 8) & 0xFF);
        b[2] = (byte) ((value >> 16) & 0xFF);
        b[3] = (byte) ((value >> 24) & 0xFF);
        return b;
    }

    /**
     * 高低字节拼成 16 位值
     */
    public static short buildUint16(byte hi, byte lo) {
        // Masking lo keeps its sign bits out of the high byte: hi 0x12 and lo 0x80 give 0x1280,
        // not 0xFF80.
        return (short) ((hi << 8) | (lo & 0xFF));
    }

    public static byte loUint16(short v) {
        return (byte) (v & 0xFF);
    }

    public static byte hiUint16(short v) {
        // The >> keeps sign bits, but the cast to byte keeps only bits 8 to 15.
        return (byte) ((v >> 8) & 0xFF);
    }
}
