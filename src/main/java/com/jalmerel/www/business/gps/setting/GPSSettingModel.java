/*
 * Preference keys and code values shared by the GPS settings screens. Sound, map and rule codes
 * all start at 100, so a stored int only has meaning together with its key. The rule's target
 * amount is kept separately as a String under SP_GPS_SETTING_VALUE.
 */
package com.jalmerel.www.business.gps.setting;

public class GPSSettingModel {
    // 语音播报设置
    public static final String SP_GPS_SETTING_SOUND = "SP_GPS_SETTING_SOUND";
    public static final String SP_GPS_SETTING_SOUND_TYPE = "SP_GPS_SETTING_SOUND_TYPE";
    public static final int GPS_SETTING_SOUND_TYPE_WOMAN = 100;//女声
    public static final int GPS_SETTING_SOUND_TYPE_MAN = 101;//男声

    // 地图显示设置
    public static final String SP_GPS_SETTING_MAP_TYPE = "SP_GPS_SETTING_MAP_TYPE";
    public static final int GPS_SETTING_MAP_TYPE_PLANE = 100;//平面地图
    public static final int GPS_SETTING_MAP_TYPE_SATELLITE = 101;//卫星地图

    // 跑步规则设置
    public static final String SP_GPS_SETTING_VALUE = "SP_GPS_SETTING_VALUE";
    public static final String SP_GPS_SETTING_TYPE = "SP_GPS_SETTING_TYPE";
    public static final int GPS_SETTING_TYPE_NONE = 100;//无
    public static final int GPS_SETTING_TYPE_DISTANCE = 101;//距离
    public static final int GPS_SETTING_TYPE_TIME = 102;//时间
    public static final int GPS_SETTING_TYPE_CAL = 103;//卡路里


}
