/*
 * Draws a month as a 7-column grid under a weekday header row, colours each day from the plan
 * entries of the attached factory, and handles taps. Days are placed from getFirstColumn, with
 * Monday as column 0. A tap maps back to a day with the same arithmetic, then updates mSelDay and
 * notifies DateClick. mSelYear and mSelMonth, set by setSelectYearMonth, drive the drawing, the
 * touch mapping and the factory lookup. Each setter that affects the picture redraws.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 专业计划的月历: 第一行是周一到周日,下面每行一周。计划内的每一天按完成状态着色:
 * 已完成实心圆, 未开始的跑步日空心圆, 已过去的灰色, 不在计划内的浅灰。点击某一天回调 DateClick。
 */
public class MonthDateView extends View {
    private static final int NUM_COLUMNS = 7;
    private static final int NUM_ROWS = 7;// 一行星期 + 最多6行日期
    private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

    private Paint mPaint;
    private DisplayMetrics mDisplayMetrics;
    private int mColor = Color.parseColor("#FF7A1A");
    private int mDayColor = Color.parseColor("#454B58");
    private int mPastColor = Color.parseColor("#999999");
    private int mNotInPlanColor = Color.parseColor("#CCCCCC");
    private int mDaySize = 16;// sp
    private int mCircleRadius = 4;// dp
    private int mSelYear;
    private int mSelMonth;// 从0开始
    private int mSelDay;
    private int mColumnSize;
    private int mRowSize;
    private boolean isNextWeek;
    /**
     * Days that get a dot under the number; the dot is drawn only when the shown month is the
     * current month.
     */
    private List<Integer> daysHasThingList = new ArrayList<>();
    private ProfessionalPlanBaseFactory factory;
    private DateClick dateClick;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisplayMetrics = getResources().getDisplayMetrics();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Calendar calendar = Calendar.getInstance();
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mColumnSize = getWidth() / NUM_COLUMNS;
        // The height is split into seven equal rows: row 0 holds the weekday names and rows 1 to 6
        // hold the dates.
        mRowSize = getHeight() / NUM_ROWS;
        mPaint.setTextSize(mDaySize * mDisplayMetrics.scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Half of descent plus ascent is negative, so subtracting it lowers the baseline and
        // centres the text vertically on y.
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        // The circle radius is 40% of the smaller cell side, so circles stay inside their cell.
        float circle = Math.min(mColumnSize, mRowSize) * 0.4f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mPastColor);
        for (int i = 0; i < NUM_COLUMNS; i++) {
            canvas.drawText(WEEK_NAMES[i], mColumnSize * (i + 0.5f), mRowSize / 2f - textOffset, mPaint);
        }

        List<ProfessionalPlanOfDayEntity> monthList = null;
        if (factory != null) {
            // The factory is asked with the month as 1 to 12, and the entry for day d is read at
            // position d-1 below.
            monthList = factory.getMonthList(mSelMonth + 1);
        }
        Calendar now = Calendar.getInstance();
        boolean isThisMonth = now.get(Calendar.YEAR) == mSelYear && now.get(Calendar.MONTH) == mSelMonth;
        int firstColumn = getFirstColumn();
        int days = getDaysOfMonth();
        for (int day = 1; day <= days; day++) {
            // index counts cells from the first date cell. With the 1st on a Wednesday (column 2),
            // the 10th is index 11: column 4, y at 2.5 rows, which is the second date row.
            int index = day - 1 + firstColumn;
            float x = mColumnSize * (index % NUM_COLUMNS + 0.5f);
            float y = mRowSize * (index / NUM_COLUMNS + 1.5f);

            int textColor = mNotInPlanColor;
            ProfessionalPlanOfDayEntity entity = null;
            // An entry whose year differs from mSelYear is ignored, so that day is drawn as not in
            // plan.
            if (monthList != null && monthList.size() >= day) {
                entity = monthList.get(day - 1);
                if (entity.getYear() != mSelYear) {
                    entity = null;
                }
            }
            if (entity != null && entity.getStatusOfMission() != ProfessionalPlanBaseFactory.STATUS_NOT_IN_PLAN) {
                boolean isRun = entity.getStatusOfType() == ProfessionalPlanBaseFactory.TYPE_RUN;
                int status = entity.getStatusOfMission();
                // Status decides the look. A done day gets a filled circle with white text, and a
                // past day gets grey text. An upcoming run day gets an outlined circle, and any
                // other planned day gets plain text.
                if (status == ProfessionalPlanBaseFactory.STATUS_DONE) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mColor);
                    canvas.drawCircle(x, y, circle, mPaint);
                    textColor = Color.WHITE;
                } else if (status == ProfessionalPlanBaseFactory.STATUS_PAST) {
                    textColor = mPastColor;
                } else if (isRun) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(2 * mDisplayMetrics.density);
                    mPaint.setColor(mColor);
                    canvas.drawCircle(x, y, circle, mPaint);
                    textColor = mColor;
                } else {
                    textColor = mDayColor;
                }
            }
            // 选中的一天垫一层浅色
            if (day == mSelDay) {
                mPaint.setStyle(Paint.Style.FILL);
                // The tint is the theme colour at alpha 60. It is drawn over any status circle and
                // under the number.
                mPaint.setColor(Color.argb(60, Color.red(mColor), Color.green(mColor), Color.blue(mColor)));
                canvas.drawCircle(x, y, circle, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(textColor);
            canvas.drawText(String.valueOf(day), x, y - textOffset, mPaint);

            // 有事的日子(今天)在日期下面画一个小圆点;计划下周才开始时用灰色
            if (isThisMonth && daysHasThingList.contains(day)) {
                // The dot is filled because the style was reset to FILL for the number just above.
                mPaint.setColor(isNextWeek ? mPastColor : mColor);
                canvas.drawCircle(x, y + circle + mCircleRadius * mDisplayMetrics.density,
                        mCircleRadius * mDisplayMetrics.density, mPaint);
            }
        }
    }

    /** 1号在第几列(周一为0) */
    private int getFirstColumn() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; adding 5 and taking mod 7 maps Monday to 0
        // and Sunday to 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private int getDaysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down is what delivers the matching ACTION_UP here.
                return true;
            case MotionEvent.ACTION_UP:
                // The cell sizes are 0 until the first draw, and taps before it are ignored.
                if (mColumnSize <= 0 || mRowSize <= 0) {
                    return true;
                }
                int column = (int) (event.getX() / mColumnSize);
                int row = (int) (event.getY() / mRowSize);
                // Taps on the weekday row, or to the right of the last column, select nothing.
                if (row < 1 || column >= NUM_COLUMNS) {
                    return true;
                }
                // This is the inverse of the draw mapping: with the 1st in column 2, row 1 column
                // 2 gives day 1. Cells before the 1st or after the last day give out-of-range
                // values and are dropped.
                int day = (row - 1) * NUM_COLUMNS + column - getFirstColumn() + 1;
                if (day >= 1 && day <= getDaysOfMonth()) {
                    mSelDay = day;
                    invalidate();
                    if (dateClick != null) {
                        dateClick.onClickOnDate();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 设置显示的年月和选中的日期
     *
     * @param month 月份,从0开始
     */
    public void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        invalidate();
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /** 主题颜色 */
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setmDaySize(int mDaySize) {
        this.mDaySize = mDaySize;
        invalidate();
    }

    public void setmCircleRadius(int mCircleRadius) {
        this.mCircleRadius = mCircleRadius;
        invalidate();
    }

    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
        invalidate();
    }

    public void setNextWeek(boolean nextWeek) {
        isNextWeek = nextWeek;
        invalidate();
    }

    /** 设置计划,按计划给每天着色 */
    public void getFactory(ProfessionalPlanBaseFactory factory) {
        this.factory = factory;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
