/*
 * Adds pull-to-refresh and load-at-bottom to a ListView, using a padded header row and a padded
 * footer row. A drag at the top of the list becomes the header's paddingTop, which goes from
 * negative towards positive. headerState moves between pull-down, release and refreshing as that
 * padding crosses zero. Stopping idle on the last row opens the footer and calls onLoadingMore.
 * Both callbacks leave their row open until the owner calls hideHeaderView or hideFooterView.
 */
package com.jalmerel.www.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 头部平时用负的paddingTop(-headerViewHeight)藏起来；下拉时露出，拉出整个头部后松手即刷新。
 * 刷新或加载完成后由使用者调用hideHeaderView/hideFooterView收起。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_PULL_DOWN = 0; // 下拉刷新
    private static final int STATE_RELEASE = 1; // 松开刷新
    private static final int STATE_REFRESHING = 2; // 正在刷新

    public LinearLayout headerView;
    public int headerViewHeight;
    private TextView headerText;
    private LinearLayout footerView;
    private int footerViewHeight;

    private int headerState = STATE_PULL_DOWN;
    private boolean isLoadingMore;
    /**
     * -1 means no gesture is under way; it is reset on ACTION_UP.
     */
    private float downY = -1;
    private OnRefreshListener mOnRefreshListener;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView();
        initFooterView();
        setOnScrollListener(this);
    }

    private void initHeaderView() {
        headerText = createTipText("下拉刷新");
        headerView = wrap(headerText);
        // measure(0, 0) measures with an unspecified size, which gives the row's natural height
        // before any layout.
        headerView.measure(0, 0);
        headerViewHeight = headerView.getMeasuredHeight();
        // A top padding of minus the full height pushes all of the row's content above it, hiding
        // it.
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        addHeaderView(headerView);
    }

    private void initFooterView() {
        footerView = wrap(createTipText("正在加载..."));
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        addFooterView(footerView);
    }

    private TextView createTipText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        int padding = (int) (getResources().getDisplayMetrics().density * 15);
        tv.setPadding(0, padding, 0, padding);
        return tv;
    }

    /**
     * 提示文字外面包一层，整层的负paddingTop等于高度时正好藏起来
     */
    private LinearLayout wrap(TextView tv) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives without a recorded down takes its own position as the start.
                if (downY < 0) {
                    downY = ev.getY();
                }
                // While refreshing, the header stays open and drags scroll the list normally.
                if (headerState == STATE_REFRESHING) {
                    break;
                }
                // The drag distance is halved: with a 60px header, a 100px drag gives -10 (still
                // pull-down) and a 140px drag gives 10 (release).
                int paddingTop = (int) (-headerViewHeight + (ev.getY() - downY) / 2);
                // 只有列表在最顶部并且向下拉时才露出头部
                if (paddingTop > -headerViewHeight && getFirstVisiblePosition() == 0) {
                    headerView.setPadding(0, paddingTop, 0, 0);
                    setHeaderState(paddingTop > 0 ? STATE_RELEASE : STATE_PULL_DOWN);
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                downY = -1;
                // Release opens the header fully and fires the refresh callback. A short pull
                // snaps the header closed, and a refreshing header is left as it is.
                if (headerState == STATE_RELEASE) {
                    headerView.setPadding(0, 0, 0, 0);
                    setHeaderState(STATE_REFRESHING);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onDownPullRefresh();
                    }
                } else if (headerState == STATE_PULL_DOWN) {
                    headerView.setPadding(0, -headerViewHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderState(int state) {
        headerState = state;
        if (state == STATE_PULL_DOWN) {
            headerText.setText("下拉刷新");
        } else if (state == STATE_RELEASE) {
            headerText.setText("松开刷新");
        } else {
            headerText.setText("正在刷新...");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在最后一行时加载更多
        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer rows, so this fires when the footer itself
            // is the last visible row; isLoadingMore blocks repeats until hideFooterView.
            isLoadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            // Selecting past the end scrolls the list so the newly opened footer is in view.
            setSelection(getCount());
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 刷新完成，收起头部
     */
    public void hideHeaderView() {
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        setHeaderState(STATE_PULL_DOWN);
    }

    /**
     * 加载完成，收起底部
     */
    public void hideFooterView() {
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        // Clearing the flag lets the next idle stop at the bottom load again.
        isLoadingMore = false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public interface OnRefreshListener {
        /**
         * 下拉刷新
         */
        void onDownPullRefresh();

        /**
         * 加载更多
         */
        void onLoadingMore();
    }
}
