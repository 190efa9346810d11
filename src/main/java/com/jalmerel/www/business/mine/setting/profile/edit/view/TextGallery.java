/*
 * A Gallery whose items each hold a TextView with id tv_value. On every draw the framework asks
 * getChildStaticTransformation about each child, which paints the selected item's text green and
 * the rest light grey, and stores the selected text in focusView. Enabling static transformations
 * in each constructor is what makes those per-child calls happen.
 */
package com.jalmerel.www.business.mine.setting.profile.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.TextView;

import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;

public class TextGallery extends Gallery {


    /**
     * 中线居中
     */
    private int mCoveflowCenter;

    Context context;
    int sum = 0;

    /**
     * constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TextGallery(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
        setStaticTransformationsEnabled(true);
    }


    /**
     * constructor
     *
     * @param context
     * @param attrs
     */
    public TextGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setStaticTransformationsEnabled(true);
    }


    /**
     * Set while drawing to the selected item's text view; stays null until the first draw with a
     * selection.
     */
    public TextView focusView;

    /**
     * constructor
     *
     * @param context
     */
    public TextGallery(Context context) {
        super(context);
        this.context = context;
        setStaticTransformationsEnabled(true);
    }

    /**
     * 获得View的中心坐标
     *
     * @param view
     * @return
     */
    private static int getCenterOfView(View view) {
        // Horizontal centre in parent coordinates, e.g. left 100 and width 60 give 130.
        return view.getLeft() + view.getWidth() / 2;
    }

    /**
     * 获得界面中线的位置
     *
     * @return
     */
    private int getCenterOfCoverflow() {
        // Middle of the content area between the paddings: width 400, left padding 20 and right
        // padding 40 give (400-60)/2+20 = 190.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
        DebugLog.d("mCoveflowCenter:" + mCoveflowCenter);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // highlight the selected item's text, grey out the others
        TextView text = (TextView) child.findViewById(R.id.tv_value);
        TextView textView = (TextView) getSelectedView().findViewById(R.id.tv_value);
        // Reference comparison, so only the selected child's own tv_value matches.
        if (text == textView) {
            text.setTextColor(Color.GREEN);
            focusView = text;
        } else {
            text.setTextColor(Color.parseColor("#DADADA"));
        }
        // Returning true makes the framework apply t, which is left as is, so only the colours
        // change.
        return true;
    }

}
