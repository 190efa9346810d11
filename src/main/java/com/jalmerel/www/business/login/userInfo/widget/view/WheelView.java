/*
 * A vertical LinearLayout that always holds visibleItems rows, all of equal height, with the
 * current item in the middle row. rebuildItems removes every child and builds the rows again
 * around currentItem, passing the old children back to the adapter for reuse. dispatchDraw draws
 * two lines around the middle row. onTouchEvent turns each drag of one row's height into a
 * one-step change and a tap into selecting the tapped row. Both go through setCurrentItem, which
 * clamps the index, rebuilds the rows and notifies the listeners.
 */
package com.jalmerel.www.business.login.userInfo.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.widget.view.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：竖直显示 visibleItems 个项目，当前项目在正中，两条横线标出。
 * 上下拖动一个项目的高度就换到上一项或下一项；点击上下的项目则直接选中它。
 * 当前项目改变时通知 OnWheelChangedListener。
 */
public class WheelView extends LinearLayout {

    /** 默认显示的项目个数 */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /**
     * No setter exists, so there are always 5 rows, with 2 above and 2 below the current item.
     */
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int currentItem = 0;
    private WheelViewAdapter viewAdapter;
    /**
     * Listeners are called in the order they were added.
     */
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    // 触摸拖动
    private float lastTouchY;
    /**
     * Drag distance not yet turned into whole-row steps; isDragged records whether any step
     * happened during the current gesture.
     */
    private float draggedY;
    private boolean isDragged;

    private Paint linePaint;

    /** 适配器数据改变时重建项目 */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.theme_color_a));
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Resets to the first item without notifying listeners, so callers must refresh anything
        // that depends on the selection themselves.
        currentItem = 0;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中 index 项；超出范围的 index 被限制在首项与末项之间
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With no adapter or no items, the call does nothing and currentItem stays unchanged.
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped: with 10 items, 12 becomes 9 and -1 becomes 0.
        // Selecting the current index causes no rebuild and no notification.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    /**
     * 按当前项目重新排列子项：第一行是 currentItem - visibleItems/2，没有项目的行放空项目
     */
    private void rebuildItems() {
        // Old children are collected before removeAllViews so they can be handed back to the
        // adapter as convertView.
        List<View> recycled = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // After a shorter list arrives, the selection moves to the last item, or to 0 when the
        // list is empty.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        // For example, currentItem 0 gives first = -2, so the two top rows are empty items and
        // rows 3 to 5 show items 0, 1 and 2.
        int first = currentItem - visibleItems / 2;
        for (int i = first; i < first + visibleItems; i++) {
            View convertView = recycled.isEmpty() ? null : recycled.remove(0);
            View item;
            if (i >= 0 && i < count) {
                item = viewAdapter.getItem(i, convertView, this);
            } else {
                item = viewAdapter.getEmptyItem(convertView, this);
            }
            // Zero height with weight 1 gives each row an equal share of the wheel's height.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 中间一行的上下两条线
        float itemHeight = (float) getHeight() / visibleItems;
        float top = itemHeight * (visibleItems / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the rows, so only this view handles gestures.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        float itemHeight = (float) getHeight() / visibleItems;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchY = event.getY();
                draggedY = 0;
                isDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with rows 100 high, a downward drag of 250 steps up twice and keeps
                // 50 for the next move. At either end setCurrentItem clamps, so further drags are
                // consumed without any change.
                draggedY += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // 向下拖一格显示上一项，向上拖一格显示下一项
                while (itemHeight > 0 && draggedY >= itemHeight) {
                    draggedY -= itemHeight;
                    isDragged = true;
                    setCurrentItem(currentItem - 1);
                }
                while (itemHeight > 0 && draggedY <= -itemHeight) {
                    draggedY += itemHeight;
                    isDragged = true;
                    setCurrentItem(currentItem + 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragged && itemHeight > 0) {
                    // 点击：选中点到的那一行
                    int row = (int) (event.getY() / itemHeight);
                    int index = currentItem - visibleItems / 2 + row;
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        setCurrentItem(index);
                    }
                }
                break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
