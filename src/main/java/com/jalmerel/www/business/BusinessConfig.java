/*
 * Holds static app settings: device binding thresholds, the newest firmware numbers, raw resource
 * ids of firmware files, an image folder on storage, and builders for web page URLs. Each URL
 * builder joins a base host with a fixed page path. One base comes from CustomConfig.getHost; the
 * other is chosen per call by the debug flag, between a test host and a normal host that a system
 * property can override. Static fields initialise in text order, so SDCARD_PATH is set before
 * IMAGE_PATH uses it.
 */
package com.jalmerel.www.business;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.www.utils.SdcardUtils;

import java.util.HashSet;
import java.util.Set;

public class BusinessConfig {
    public static final String HX_PWD = "HX_PASSWORD_PLACEHOLDER";
    public static final int MINIMUM_STEP_COUNT_FOR_REAL_MEASURING = 30;
    /*************    新绑定设备门槛     *************/
    public static final int DEFAULT_PLATFORM_TI = 2;
    public static final int DEFAULT_PLATFORM_SLY_2 = 9;
    public static final int DEFAULT_PLATFORM_SLY_2S = 6;

    public static final int LAST_FIRMWARE_VERSION_TI = 40;
    public static final int LAST_FIRMWARE_BUILD_2 = 1;
    /**
     * Keep each version and build pair in step with the raw file it names: SLY_2 version 307 build
     * 1 matches sly_2_v307_1, and SLY_2S version 304 build 2 matches sly_2s_v304_2.
     */
    public static final int LAST_FIRMWARE_VERSION_SLY_2 = 307;
    public static final int LAST_FIRMWARE_BUILD_2S = 2;
    public static final int LAST_FIRMWARE_VERSION_SLY_2S = 304;

    public static final int DEFAULT_GROUP = 3;
    /*************  END   新绑定设备门槛     *************/

    public static final int LOAD_MYFRIEND_REQUEST_CODE = 0xf002;

    /**
     * v40
     */
    public static final int TI_UPGRADE_FILE_ID_A = R.raw.v40a;
    /**
     * TI firmware comes as two raw files, A and B, while each SLY variant uses a single file.
     */
    public static final int TI_UPGRADE_FILE_ID_B = R.raw.v40b;
    public static final int SLY_2_UPGRADE_FILE_ID = R.raw.sly_2_v307_1;
    public static final int SLY_2S_UPGRADE_FILE_ID = R.raw.sly_2s_v304_2;
    /**
     * Not final, but IMAGE_PATH is joined from it once at class load, so a later reassignment does
     * not move IMAGE_PATH; the join adds no separator.
     */
    public static String SDCARD_PATH = SdcardUtils.getSdCardPath();
    public static final String IMAGE_PATH = SDCARD_PATH + "com.jalmerel.shoespedometer_slydu/img/";


    private static final String BASE_WX_URL_TEST = "https://test-wechat.example";
    // 系统属性 jalmerel.host 可把它指向别处(如本机的替身服务器)，同 CustomConfig 的服务器
    private static final String BASE_WX_URL_NORMAL = System.getProperty("jalmerel.host", "https://wechat.example");


    private static String GIF_URL_NORMAL = "/app-pages/du361-mine/gifts-my.htm";
    private static String MEDALS_URL_NORMAL = "/qiaodanweixin/page/medals.htm";
    private static String GROUP_RUN_URL_NORMAL = "/qiaodanweixin/page/group-list.htm";
    private static String MALL_URL_NORMAL = "/qiaodanweixin/page/mall-index.htm";
    private static String ACTIVITY_URL_NORMAL = "/app-pages/du361-activity/activity-list.htm";
    private static String NEWS_URL_NORMAL = "/app-pages/news-du361/news.htm";
    private static String GOLD_MALL_URL_NORMAL = "/app-pages/mall-du361/mall-index.htm";
    private static String WEEKLY_REPORT_URL = "/app-pages/report/report-weeklist.htm";
    private static String SELF_GOLD_MALL_URL = "/app-pages/mall-du361/integral-my.htm";
    private static String GOLD_HELP_URL = "/app-pages/mall-du361/integral-rule.html";

    /**
     * Relative and ending in "gpsRecordId=", so the caller prepends a base and appends the record
     * id; nothing in this class does either.
     */
    public static String GPS_NO_SHOES_URL = "/app-pages/mapshare/mapshare.htm?gpsRecordId=";          //无鞋地图分享 gps 地址
    public static String GPS_HAS_SHOES_URL = "/app-pages/du361-mapshare/map-share.htm?gpsRecordId=";         //有鞋带鞋地图分享 gps 地址

    public static final String PACKGEE_NAME = "com.jalmerel.shoespedometer_slydu";


    /**
     * Reads the host on every call rather than caching it, so a host change in CustomConfig shows
     * up in every URL built afterwards.
     */
    public static String BaseAppUrl() {
        return CustomConfig.INSTANCE.getHost();
    }


    /**
     * Re-evaluated per call, so a URL built before the debug flag changes keeps the old host.
     */
    private static String BaseWXUrl() {
        if (CustomConfig.INSTANCE.isDebugVersion()) {
            return BASE_WX_URL_TEST;
        } else {
            return BASE_WX_URL_NORMAL;
        }
    }

    /**
     * Returns the WeChat base itself, with no page path.
     */
    public static String getSessionUrl() {
        return BaseWXUrl();
    }

    public static int NEED_CORRECT_OFFSET_PERCENT() {
        return 5;
    }

    public static String getGifUrl() {
        return BaseAppUrl() + GIF_URL_NORMAL;
    }

    /**
     * Medals, group run and mall pages use the WeChat base; the other page builders here use the
     * app host.
     */
    public static String getMedalsUrl() {
        return BaseWXUrl() + MEDALS_URL_NORMAL;
    }

    public static String getRunUrl() {
        return BaseWXUrl() + GROUP_RUN_URL_NORMAL;
    }


    public static String getMallUrl() {
        return BaseWXUrl() + MALL_URL_NORMAL;
    }

    public static String getWeeklyReportURL() {
        return BaseAppUrl() + WEEKLY_REPORT_URL;
    }

    public static String getSelfWeeklyRepoerURL() {
        // Builds the app-host URL for the integral-my page held in SELF_GOLD_MALL_URL.
        return BaseAppUrl() + SELF_GOLD_MALL_URL;
    }

    public static String getGoldHelpURL() {
        return BaseAppUrl() + GOLD_HELP_URL;
    }

    public static String getActivitURL() {
        return BaseAppUrl() + ACTIVITY_URL_NORMAL;
    }


    public static String getNewsURL() {
        return BaseAppUrl() + NEWS_URL_NORMAL;
    }

    public static String getGoldMallURL() {
        return BaseAppUrl() + GOLD_MALL_URL_NORMAL;
    }

    /**
     * Holds exact model strings, so lookups are case- and space-sensitive; the set is public and
     * mutable, and it is filled by the static block below.
     */
    public static final Set<String> PHONE_SOFTWARE_SET = new HashSet<>();

    static {
        PHONE_SOFTWARE_SET.add("vivo X5Pro L");
        PHONE_SOFTWARE_SET.add("MI 5");
        PHONE_SOFTWARE_SET.add("MI 3W");
    }
}
