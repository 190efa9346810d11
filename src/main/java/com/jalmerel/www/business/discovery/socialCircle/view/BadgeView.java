/*
 * A red oval TextView that shows a number on one corner of another view. When the target has a
 * parent, the constructor puts a FrameLayout in the target's place, using the target's layout
 * params. The target is centred in that container and the badge is laid over it. The position
 * constants map to FrameLayout gravities, and show and hide toggle visibility, with hide using
 * GONE so the badge takes no space.
 */
package com.jalmerel.www.business.discovery.socialCircle.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标控件的一角显示数字。
 * 构造时把目标控件换成一个FrameLayout，目标控件和角标都放在里面。
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setGravity(Gravity.CENTER);
        // 4dp converted to pixels. For example, at density 2 this gives 8px side padding and a
        // minimum width of 32px.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setMinWidth(padding * 4);
        // Sets FrameLayout params before applyTo runs, so addView(this) in applyTo uses these
        // top-right params.
        setBadgePosition(POSITION_TOP_RIGHT);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            // A target with no parent gets no container, and the badge stays detached from any
            // layout.
            return;
        }
        // 原位置放一个容器，目标控件和角标叠在容器里
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The badge is added after the target, so it is drawn on top of it.
        container.addView(this);
    }

    /**
     * 角标位置：1左上，2右上，3左下，4右下，5居中
     */
    public void setBadgePosition(int position) {
        int gravity;
        switch (position) {
            case POSITION_TOP_LEFT:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            // Any value outside 1 to 5 falls through to top-right.
            default:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // Called again after attaching, this replaces the params, and the container lays the badge
        // out at the new gravity.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
