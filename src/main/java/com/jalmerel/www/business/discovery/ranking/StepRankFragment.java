/*
 * One ranking page, whose period comes from the type argument: 1 for day, 2 for week, 3 for month.
 * It uses the host activity's StepRankModel. It owns rankList, which its RankingAdapter holds by
 * reference, so setData changes that list in place and then notifies the adapter. Pull-down
 * refresh and load-more ask the model for this period's data. Accepted likes go to
 * model.notifyOtherListEntity so the other pages stay in step. A row tap opens
 * PersonalHomeActivity for that user.
 */
package com.jalmerel.www.business.discovery.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmerel.db.base.bean.RankListOfDWMEntity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.ranking.model.StepRankModel;
import com.jalmerel.www.business.discovery.ranking.view.CustomRankListView;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class StepRankFragment extends Fragment implements
        RankingAdapter.OnClickLikeListener, CustomRankListView.OnRefreshListener {

    /**
     * Period types sent to the model and the activity callbacks; each is one more than the page's
     * pager index.
     */
    public static final int DAY_TYPE = 1;
    public static final int WEEK_TYPE = 2;
    public static final int MONTH_TYPE = 3;
    public static final String KEY_TYPE = "type";

    private CustomRankListView lv_rank;

    private StepRankModel model;
    private RankingAdapter mRankingAdapter;
    /**
     * The one list instance shared with the adapter; setData only clears and refills it, so the
     * adapter keeps seeing the current data.
     */
    private List<RankListOfDWMEntity> rankList = new ArrayList<>();
    private int mType = DAY_TYPE;
    private View rootView;

    public static StepRankFragment newInstance(int type) {
        StepRankFragment frg = new StepRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StepRankFragment.KEY_TYPE, type);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        //和Activity共用model
        model = ((StepRankActivity) mActivity).model;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.e("setUserVisibleHint:" + isVisibleToUser);
        // mType is read again from the arguments whenever the page becomes visible.
        if (this.getUserVisibleHint()) {
            mType = this.getArguments().getInt(KEY_TYPE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView across view recreations, so initView and initData
        // run only once. The view is detached from any old parent before it is returned, since a
        // view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_rank_listview, container, false);
            initView(rootView);
            initData();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        lv_rank = (CustomRankListView) rootView.findViewById(R.id.lv_rank);
        lv_rank.setOnRefreshListener(this);
    }

    private void initData() {
        // The type passed to newInstance picks which period this page refreshes and reports.
        mType = getArguments().getInt(KEY_TYPE);

        mRankingAdapter = new RankingAdapter(getActivity(), rankList, model.getCurrentUserId());
        lv_rank.setAdapter(mRankingAdapter);

        mRankingAdapter.setOnClickLikeListener(this);

    }

    /**
     * Always clears the shared list first; if MyTextUtils.isEmpty reports tempList as empty, the
     * page stays empty. When called before onCreateView the adapter is still null, and the list is
     * shown once initData creates the adapter.
     */
    public void setData(List<RankListOfDWMEntity> tempList) {
        rankList.clear();
        if (!MyTextUtils.isEmpty(tempList)) {
            rankList.addAll(tempList);
        }

        if (mRankingAdapter != null) {
            mRankingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLikeSuccess(int pos) {
        // 点赞成功 ，通知同步数据库和其他fragment
        model.notifyOtherListEntity(rankList.get(pos), mType);

    }

    /**
     * 隐藏刷新框
     */
    public void hideRefreshView() {
        // lv_rank is null until the view has been created, so calls that come earlier do nothing.
        if (lv_rank != null) {
            lv_rank.hideHeaderView();
            lv_rank.hideFooterView();
        }

    }


    /**
     * 下拉刷新，上拉加载
     */
    @Override
    public void onDownPullRefresh() {
        // Each period asks the model for its own list; the result comes back to the activity
        // through getNotifyFromNetSuccess or getNotifyFromNetFailed for this type.
        switch (mType) {
            case DAY_TYPE:
                model.requestStepRankByDay();
                break;
            case WEEK_TYPE:
                model.requestStepRankByWeek();
                break;
            case MONTH_TYPE:
                model.requestStepRankByMonth();
                break;
        }

    }

    @Override
    public void onLoadingMore() {
        model.LoadMoreData(mType);
    }


    @Override
    public void onItemRankClick(int pos) {
        RankListOfDWMEntity entity = rankList.get(pos);
        Bundle bundle = new Bundle();
        // The profile screen receives the user id as a string under the key "userId".
        bundle.putString("userId", String.valueOf(entity.getUserId()));
        Intent intent = new Intent(getActivity(), PersonalHomeActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
}
