/*
 * Adds a "my rank" text row to the header inherited from CustomRankListView and shows a default
 * text until a rank is set. setonRefreshListener adapts the parent's pull-down and load-more
 * callbacks to the two-method listener declared here, and onRefreshComplete collapses the header
 * through the parent's hideHeaderView.
 */
package com.jalmerel.www.business.discovery.socialCircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.ranking.view.CustomRankListView;

/**
 * 圈子日排行列表：在排行榜列表的头部显示我的排名，下拉刷新、上拉加载更多
 */
public class RankListView extends CustomRankListView {

    private TextView tv_my_rank;

    public RankListView(Context context) {
        this(context, null);
    }

    public RankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv_my_rank = createTipView(context);
        tv_my_rank.setVisibility(View.VISIBLE);
        header.addView(tv_my_rank, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Starts with the not-ranked text until a caller passes a positive rank.
        setRank(0);
    }

    public void setonRefreshListener(final OnRefreshListener listener) {
        // Each parent callback forwards to the given listener without a null check, so a null
        // listener fails on the first refresh or load.
        setOnRefreshListener(new CustomRankListView.OnRefreshListener() {
            @Override
            public void onDownPullRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadingMore() {
                listener.onLoadingMore();
            }
        });
    }

    /**
     * 刷新完成，收起头部
     */
    public void onRefreshComplete() {
        hideHeaderView();
    }

    /**
     * 我的排名，0表示不在榜上
     */
    public void setRank(int rank) {
        // For example, rank 3 is formatted into the my-rank string, while 0 or any negative number
        // shows the not-ranked text.
        if (rank > 0) {
            tv_my_rank.setText(getContext().getString(R.string.group_rank_my_rank, rank));
        } else {
            tv_my_rank.setText(R.string.group_rank_no_rank);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadingMore();
    }
}
