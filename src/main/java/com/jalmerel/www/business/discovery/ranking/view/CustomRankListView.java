/*
 * A ListView that adds one header and one footer of hidden tip text and acts as its own scroll
 * listener. Touch handling tracks a downward drag from the top, shows pull and release hints, and
 * calls onDownPullRefresh when released past the threshold. Scroll-state changes call
 * onLoadingMore once the list stops with the footer in view. isRefreshing and isLoadingMore block
 * repeat calls until hideHeaderView or hideFooterView clears them.
 */
package com.jalmerel.www.business.discovery.ranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.www.business.R;

/**
 * 排行榜列表：下拉刷新，滑到底部加载更多。头部和底部各占一个位置，
 * 刷新或加载完成后由调用者调用hideHeaderView或hideFooterView收起。
 */
public class CustomRankListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉超过这个距离(px)松手才刷新 */
    private static final int PULL_DISTANCE = 60;

    /** 唯一的列表头部，子类可在其中加入自己的内容 */
    protected LinearLayout header;
    private TextView tv_header;
    private TextView tv_footer;
    private OnRefreshListener mOnRefreshListener;
    /**
     * -1 means no drag is being tracked; otherwise it holds the Y where tracking began at the top
     * of the list.
     */
    private float downY = -1;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    public CustomRankListView(Context context) {
        this(context, null);
    }

    public CustomRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 头部和底部包在高度自适应的布局里，隐藏文字时不占位置
        tv_header = createTipView(context);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.addView(tv_header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Header and footer are added as not selectable, so they do not act as list items.
        addHeaderView(header, null, false);

        tv_footer = createTipView(context);
        tv_footer.setText(R.string.rank_list_loading_more);
        LinearLayout footer = new LinearLayout(context);
        footer.addView(tv_footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // The list is its own scroll listener, so setting another OnScrollListener would replace
        // it and stop load-more.
        setOnScrollListener(this);
    }

    protected TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 20);
        tv.setTextColor(getResources().getColor(R.color.x454b58));
        // Tips start GONE and take no space until shown.
        tv.setVisibility(View.GONE);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only if the first row, the header, is on screen when the finger
                // goes down.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began mid-list starts tracking once the list reaches the top,
                // measuring from that point.
                if (downY < 0 && getFirstVisiblePosition() == 0) {
                    downY = ev.getY();
                }
                // Only downward movement updates the hint. For example, 80 px down is past 60 and
                // shows the release text, while 40 px shows the pull text.
                if (downY >= 0 && !isRefreshing && ev.getY() - downY > 0) {
                    tv_header.setVisibility(View.VISIBLE);
                    tv_header.setText(ev.getY() - downY > PULL_DISTANCE
                            ? R.string.rank_list_release_refresh : R.string.rank_list_pull_refresh);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0 && !isRefreshing) {
                    // A release past the distance starts a refresh. isRefreshing stays true and
                    // blocks new pulls until hideHeaderView.
                    if (ev.getY() - downY > PULL_DISTANCE) {
                        // 松手时超过距离才刷新
                        isRefreshing = true;
                        tv_header.setText(R.string.rank_list_refreshing);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onDownPullRefresh();
                        }
                    } else {
                        tv_header.setVisibility(View.GONE);
                    }
                }
                // Reset on every lift or cancel, so the next gesture starts fresh.
                downY = -1;
                break;
        }
        // Events always go on to ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止滑动且最后一项(底部)可见时加载更多
        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore
                && getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            isLoadingMore = true;
            tv_footer.setVisibility(View.VISIBLE);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 隐藏下拉刷新头部
     */
    public void hideHeaderView() {
        // Clearing the flag lets the next pull refresh again.
        isRefreshing = false;
        tv_header.setVisibility(View.GONE);
    }

    /**
     * 隐藏加载更多底部
     */
    public void hideFooterView() {
        // Clearing the flag lets the next stop at the bottom load again.
        isLoadingMore = false;
        tv_footer.setVisibility(View.GONE);
    }

    public interface OnRefreshListener {
        /** 下拉刷新 */
        void onDownPullRefresh();

        /** 上拉加载更多 */
        void onLoadingMore();
    }
}
