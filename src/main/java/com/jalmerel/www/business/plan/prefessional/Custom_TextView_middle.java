/*
 * A RelativeLayout that inflates the run5_plan_listview_item1 layout into itself and fills its
 * date, week and content text views from the custom_textView_item XML attributes. setTvDate and
 * setTvContent replace the date and content text after construction.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.www.business.R;

public class Custom_TextView_middle extends RelativeLayout {

    private TextView tvDate;
    private TextView tvWeek;
    private TextView tvContent;

    public Custom_TextView_middle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come before the findViewById calls below, since those views exist only in
        // the inflated layout.
        inflate(context, R.layout.run5_plan_listview_item1, this);
        // 获取自定义属性的值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_textView_item);
        String tvDay = a.getString(R.styleable.custom_textView_item_item_tvDay);
        String tvWeek = a.getString(R.styleable.custom_textView_item_item_tvWeek);
        String tvContent = a.getString(R.styleable.custom_textView_item_item_tvContent);
        // A TypedArray must be recycled after use. The three strings were read out first, so they
        // stay valid after this call.
        a.recycle();

        tvDate = (TextView) findViewById(R.id.run5_plan_listView_item_tvDate);
        // The local strings share names with the fields, so "this." picks the TextView fields here
        // and below.
        this.tvWeek = (TextView) findViewById(R.id.run5_plan_listView_item_tvWeek);
        this.tvContent = (TextView) findViewById(R.id.run5_plan_listView_item_tvContent);

        tvDate.setText(tvDay);
        this.tvContent.setText(tvContent);
        this.tvWeek.setText(tvWeek);
    }

    public void setTvDate(String title) {
        tvDate.setText(title);
    }

    public void setTvContent(String title) {
        tvContent.setText(title);
    }
}
