/*
 * Draws a vertical letter index as 27 equal rows, A to Z and then "#". dispatchTouchEvent maps the
 * touch height to a row, stores it in choose, reports the letter to the listener and shows it in
 * the optional text view from setTextView; onDraw then highlights that row. Lifting or cancelling
 * the touch resets choose to -1, hides the text view and redraws. The listener fires only when the
 * row changes, not on every move.
 */
package com.jalmerel.www.business.mine.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母快速导航：竖排 A-Z 和 "#"，按住或滑动时把所指的字母告诉监听者，
 * 并在 setTextView 给的提示框里显示该字母，松手后提示框隐藏。
 */
public class Sidebar extends View {

    /** 与列表首字母分组一致："#" 放在最后 */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no row is pressed; otherwise the value is an index into LETTERS.
     */
    private int choose = -1;// 当前按住的字母
    private Paint paint = new Paint();
    private TextView mTextDialog;// 中间显示所选字母的提示框

    public Sidebar(Context context) {
        super(context);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets an equal slice of the height; a view 540 px tall gives 20 px per row.
        float singleHeight = (float) height / LETTERS.length;
        paint.setAntiAlias(true);
        // The text size is 80% of the smaller of row height and view width, so the letters fit
        // both ways. A 20 px row in a 30 px wide bar gives 16 px.
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // 按住的字母高亮
            paint.setColor(i == choose ? Color.parseColor("#FF7A1A") : Color.parseColor("#999999"));
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline is the row middle plus half the text size, which centres the letter in
            // its row. For row 2 with 20 px rows and 16 px text: 40 + 10 + 8 = 58.
            float yPos = singleHeight * i + singleHeight / 2f + paint.getTextSize() / 2f;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // 触点所在的字母序号
        final int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
        } else if (choose != c && c >= 0 && c < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Consuming every event, including the first down, keeps the later move and up events
        // coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
