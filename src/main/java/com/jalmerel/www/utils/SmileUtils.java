/*
 * Turns "[ee_N]" codes in text into 20 dp image spans loaded from drawables named
 * common_smile_ee_N. The static block fills a code-to-name map for N from 1 to SMILE_COUNT;
 * addSmiles scans a Spannable once per code, and getSmiledText wraps plain text before scanning
 * it. The public constants repeat the same codes under the drawable names.
 */
package com.jalmerel.www.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：表情在文本里以 "[ee_N]" 的编码保存，显示时换成同名的表情图片 common_smile_ee_N。
 * 字段名与图片名一致，表情面板按图片名反射取出对应的编码。
 */
public class SmileUtils {

    /**
     * Each value must equal the map key for the same N, because the field name matches the
     * drawable name.
     */
    public static final String common_smile_ee_1 = "[ee_1]";
    public static final String common_smile_ee_2 = "[ee_2]";
    public static final String common_smile_ee_3 = "[ee_3]";
    public static final String common_smile_ee_4 = "[ee_4]";
    public static final String common_smile_ee_5 = "[ee_5]";
    public static final String common_smile_ee_6 = "[ee_6]";
    public static final String common_smile_ee_7 = "[ee_7]";
    public static final String common_smile_ee_8 = "[ee_8]";
    public static final String common_smile_ee_9 = "[ee_9]";
    public static final String common_smile_ee_10 = "[ee_10]";
    public static final String common_smile_ee_11 = "[ee_11]";
    public static final String common_smile_ee_12 = "[ee_12]";
    public static final String common_smile_ee_13 = "[ee_13]";
    public static final String common_smile_ee_14 = "[ee_14]";
    public static final String common_smile_ee_15 = "[ee_15]";
    public static final String common_smile_ee_16 = "[ee_16]";
    public static final String common_smile_ee_17 = "[ee_17]";
    public static final String common_smile_ee_18 = "[ee_18]";
    public static final String common_smile_ee_19 = "[ee_19]";
    public static final String common_smile_ee_20 = "[ee_20]";
    public static final String common_smile_ee_21 = "[ee_21]";
    public static final String common_smile_ee_22 = "[ee_22]";
    public static final String common_smile_ee_23 = "[ee_23]";
    public static final String common_smile_ee_24 = "[ee_24]";
    public static final String common_smile_ee_25 = "[ee_25]";
    public static final String common_smile_ee_26 = "[ee_26]";
    public static final String common_smile_ee_27 = "[ee_27]";
    public static final String common_smile_ee_28 = "[ee_28]";
    public static final String common_smile_ee_29 = "[ee_29]";
    public static final String common_smile_ee_30 = "[ee_30]";
    public static final String common_smile_ee_31 = "[ee_31]";
    public static final String common_smile_ee_32 = "[ee_32]";
    public static final String common_smile_ee_33 = "[ee_33]";
    public static final String common_smile_ee_34 = "[ee_34]";
    public static final String common_smile_ee_35 = "[ee_35]";

    /**
     * Must match the number of constants and drawables; the static block generates codes only up
     * to this value.
     */
    private static final int SMILE_COUNT = 35;
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /** 编码 -> 表情图片名 */
    private static final Map<String, String> emoticons = new LinkedHashMap<String, String>();

    static {
        // LinkedHashMap keeps the codes in order 1 to 35, so they are always scanned in that
        // order.
        for (int i = 1; i <= SMILE_COUNT; i++) {
            emoticons.put("[ee_" + i + "]", "common_smile_ee_" + i);
        }
    }

    /**
     * 把文本中的表情编码换成表情图片
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<String, String> entry : emoticons.entrySet()) {
            // Pattern.quote is needed because brackets are regex syntax; the closing bracket keeps
            // "[ee_1]" from matching inside "[ee_10]".
            Matcher matcher = Pattern.compile(Pattern.quote(entry.getKey())).matcher(spannable);
            while (matcher.find()) {
                // 已经换过的位置不再重复替换
                boolean set = true;
                // Image spans lying entirely inside the match are removed and replaced, so calling
                // this again on the same text gives one span per code; a span that reaches past
                // the match blocks the replacement.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    // getIdentifier returns 0 when no drawable has that name, and then the code
                    // stays as plain text.
                    int resId = context.getResources().getIdentifier(entry.getValue(), "drawable",
                            context.getPackageName());
                    if (resId != 0) {
                        Drawable drawable = context.getResources().getDrawable(resId);
                        // 20 dp in pixels, for example 40 px at density 2.
                        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                        drawable.setBounds(0, 0, size, size);
                        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image
                        // span.
                        spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hasChanges = true;
                    }
                }
            }
        }
        // True if at least one image span was set.
        return hasChanges;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // The returned Spannable is separate from text; whether any codes were replaced is not
        // reported.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * 是否是一个表情编码
     */
    public static boolean containsKey(String key) {
        // Only an exact code such as "[ee_3]" matches; text that merely contains a code does not.
        return emoticons.containsKey(key);
    }
}
