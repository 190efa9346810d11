package com.jalmerel.www.voice;

/**
 * 语音播报的声音类型
 */
public enum VoiceType {
    /**
     * 女声
     */
    woman,
    /**
     * 男声
     */
    man
}
