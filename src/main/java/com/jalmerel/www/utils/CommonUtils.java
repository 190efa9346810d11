/*
 * Formatting and validation helpers: badge counts, a five-level intensity message read from string
 * resources, a language check on the default locale, and phone and email format checks. The phone
 * check is handed to MyTextUtils.
 */
package com.jalmerel.www.utils;

import android.content.Context;

import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：角标数字、运动强度描述、语言和格式判断。
 */
public class CommonUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 角标显示的数字，超过 99 显示 "99+"。
     */
    public static String getTotalNum(int num) {
        // 100 gives "99+", 99 gives "99"; negative numbers are passed through unchanged.
        return num > 99 ? "99+" : String.valueOf(num);
    }

    /**
     * 运动强度(消耗与建议消耗之比)的描述，分五档。
     */
    public static String getIntensityLevelMsg(double intensity, Context context) {
        int resId;
        // Boundaries: 0.8 and 1.2 both count as adapted, 1.5 as a little big, and 1.51 as too big.
        if (intensity < 0.5) {
            resId = R.string.home_intensity_too_small;
        } else if (intensity < 0.8) {
            resId = R.string.home_intensity_little_small;
        } else if (intensity <= 1.2) {
            resId = R.string.home_intensity_adapter;
        } else if (intensity <= 1.5) {
            resId = R.string.home_intensity_little_big;
        } else {
            resId = R.string.home_intensity_too_big;
        }
        return context.getString(resId);
    }

    /**
     * 系统语言是否为中文。
     */
    public static boolean isZh() {
        // Matches language codes such as "zh", whatever the region.
        return Locale.getDefault().getLanguage().startsWith("zh");
    }

    public static boolean isMobileNum(String phone) {
        return MyTextUtils.isMobileNO(phone);
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
