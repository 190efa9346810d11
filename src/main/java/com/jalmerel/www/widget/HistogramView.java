/*
 * Draws a bar chart of per-day values with date labels under it. flag picks power or action mode
 * for a week or a month. In action mode with positive times, each day's slot is split into a value
 * bar and a run-time bar. The setters replace the arrays and redraw, and onDraw scales every bar
 * against the largest value of its own kind.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalmerel.www.business.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 记录页周、月的柱状图：消耗(power)时画每天的热量，运动(action)时画每天的步数和跑步时长
 */
public class HistogramView extends View {

    public static final int week_power_TAG = 1;
    public static final int week_action_TAG = 2;
    public static final int month_power_TAG = 3;
    public static final int month_action_TAG = 4;

    /** 当前显示的数据类型 */
    private int flag = week_power_TAG;
    /** x轴的日期文字 */
    private List<String> data = new ArrayList<String>();
    /** 每天的柱高数据 */
    private double[] values = new double[0];
    /** 每天的跑步时长(分钟)，运动模式时画在步数旁边 */
    private int[] times;
    /** 月视图：本月1号，用来算日期文字的位置 */
    private Calendar firstDay;

    private int color_1;
    private int color_2;
    private Paint barPaint;
    private Paint textPaint;

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color_1 = getResources().getColor(R.color.theme_color_a);
        color_2 = getResources().getColor(R.color.theme_color_c);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.x999999));
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_small_s));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void SetFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    /** 设置x轴日期文字 */
    public void SetData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        invalidate();
    }

    /** 设置每天的数值 */
    public void SetValues(double[] values) {
        this.values = values == null ? new double[0] : values;
        invalidate();
    }

    public void setTimes(int[] times) {
        this.times = times;
        invalidate();
    }

    /** 颜色资源id：柱子的主色 */
    public void setColor_1(int colorId) {
        color_1 = getResources().getColor(colorId);
    }

    /** 颜色资源id：跑步时长的颜色 */
    public void setColor_2(int colorId) {
        color_2 = getResources().getColor(colorId);
    }

    /** 月视图的第一天 */
    public void setfirstdaybymonth(Calendar first) {
        // A copy is kept, so later changes to the caller's Calendar do not move the labels.
        firstDay = (Calendar) first.clone();
    }

    /** 在消耗和运动之间切换 */
    public void toggle() {
        if (flag == week_power_TAG) {
            flag = week_action_TAG;
        } else if (flag == week_action_TAG) {
            flag = week_power_TAG;
        } else if (flag == month_power_TAG) {
            flag = month_action_TAG;
        } else {
            flag = month_power_TAG;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = values.length;
        // With no values nothing is drawn, not even the labels.
        if (n == 0) {
            return;
        }
        // A strip 1.5 text sizes tall is kept at the bottom for the labels, and the bars stand on
        // its top edge.
        float textHeight = textPaint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - textHeight;
        // Each day gets an equal slot and its bar covers the middle 60%; for example, width 700
        // and 7 days give slot 100, a bar from 20 to 80, split at 50.
        float slot = (float) getWidth() / n;
        boolean action = flag == week_action_TAG || flag == month_action_TAG;

        double maxValue = 0;
        for (double v : values) {
            maxValue = Math.max(maxValue, v);
        }
        // maxTime stays 0 outside action mode or without times, which makes the value bar take the
        // whole bar width.
        int maxTime = 0;
        if (action && times != null) {
            for (int t : times) {
                maxTime = Math.max(maxTime, t);
            }
        }
        for (int i = 0; i < n; i++) {
            float left = slot * i + slot * 0.2f;
            float right = slot * (i + 1) - slot * 0.2f;
            float middle = (left + right) / 2;
            if (maxValue > 0 && values[i] > 0) {
                barPaint.setColor(color_1);
                // The largest value reaches 90% of chartHeight, and half of it reaches 45%.
                float top = (float) (chartHeight - chartHeight * 0.9f * values[i] / maxValue);
                canvas.drawRect(left, top, maxTime > 0 ? middle : right, chartHeight, barPaint);
            }
            // i < times.length keeps a shorter times array from being read past its end.
            if (maxTime > 0 && i < times.length && times[i] > 0) {
                barPaint.setColor(color_2);
                float top = chartHeight - chartHeight * 0.9f * times[i] / maxTime;
                canvas.drawRect(middle, top, right, chartHeight, barPaint);
            }
        }
        // 日期文字：周视图每天一个，月视图在1号和之后的每个周一
        for (int i = 0; i < data.size(); i++) {
            int index = i;
            // A label count that differs from the value count selects month placement. For a month
            // starting on a Wednesday (DAY_OF_WEEK 4), label 1 lands on index 5 (the 6th), and
            // each later label lands 7 slots on.
            if (firstDay != null && data.size() != n && i > 0) {
                index = 9 - firstDay.get(Calendar.DAY_OF_WEEK) + (i - 1) * 7;
            }
            // Labels whose slot falls past the last value are skipped.
            if (index < n) {
                canvas.drawText(data.get(i), slot * index + slot / 2, getHeight() - textPaint.getTextSize() * 0.3f,
                        textPaint);
            }
        }
    }
}
