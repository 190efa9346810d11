/*
 * Maps each char to a lowercase initial. It encodes the char in GB2312 and turns the two bytes
 * into a section and position number. It then finds which SECTION_START range holds that number.
 * Anything that gives one byte or falls outside every range is kept unchanged.
 */
package com.jalmerel.shoespedometer.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母。GB2312 一级汉字按拼音排序，由区位码所在的区间得到首字母；
 * 其他字符原样保留。
 */
public class PinYin2Abbreviation {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /** 各首字母在 GB2312 中的起始区位码，最后一个为一级汉字的结束位置 */
    private static final int[] SECTION_START = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4558, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    public static String cn2py(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            sb.append(firstLetter(c));
        }
        return sb.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A single-byte encoding, such as plain ASCII, is returned as it is.
        if (bytes.length < 2) {
            return c;
        }
        // Each byte minus 160 gives the section and the position. For example, bytes 0xB0 0xA1
        // give (176-160)*100 + (161-160) = 1601, the first table entry.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            // Ranges are half-open, and i+1 reaches the 27th entry. Two equal neighbouring starts
            // make an empty range, so that letter is never returned. Codes below 1601 or from 5590
            // up fall through unchanged.
            if (code >= SECTION_START[i] && code < SECTION_START[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
