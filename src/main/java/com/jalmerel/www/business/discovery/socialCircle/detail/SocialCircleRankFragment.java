/*
 * Shows one group's daily step ranking inside SocialCircleDetailActivity, which supplies the
 * GroupEntity in onAttach. onCreateView builds the view once and then creates a
 * SocialCircleDetailModel with this fragment as its listener, so the model runs only after the
 * views and listeners exist. The model reports back through the ISocialCircleDetailModel
 * callbacks: the first success creates a SocialCircleRankListAdapter over the model's ranking
 * list, and later successes only notify it. Pull-to-refresh and backEvent ask the model for the
 * ranking again, and load-more asks for the next page after a short delay.
 */
package com.jalmerel.www.business.discovery.socialCircle.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.RankByDayEntity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.detail.model.ISocialCircleDetailModel;
import com.jalmerel.www.business.discovery.socialCircle.detail.model.SocialCircleDetailModel;
import com.jalmerel.www.business.discovery.socialCircle.view.RankListView;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;

public class SocialCircleRankFragment extends Fragment implements ISocialCircleDetailModel {

    /**
     * Set in onAttach by casting the host, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private SocialCircleDetailActivity mSocialCircleDetailActivity;
    private GroupEntity mGroupEntity;
    private View rootView;
    /**
     * Created once in initData and kept for the fragment's life; refresh, load-more and backEvent
     * all go through this instance.
     */
    private SocialCircleDetailModel model;
    private RankListView lv_rank_view;
    private LinearLayout li_tip_rank;
    private SocialCircleRankListAdapter mSocialCircleRankListAdapter;

    /**
     * newInstance constructor for creating fragment with arguments
     */
    public static SocialCircleRankFragment newInstance(String groupId) {
        // The id is carried in the arguments bundle under the key "groupId"; the ranking itself is
        // loaded for the GroupEntity taken from the host activity.
        SocialCircleRankFragment fragment = new SocialCircleRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSocialCircleDetailActivity = (SocialCircleDetailActivity) activity;
        mGroupEntity = mSocialCircleDetailActivity.getGroupEntity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so recreating the view after a back-stack return reuses the
        // same widgets, listeners and model instead of loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_ranklist_n, container, false);
            initView(rootView);
            // initView must run first because both initEvent and the model callbacks triggered
            // from initData use lv_rank_view and li_tip_rank.
            initEvent();
            initData();
        }
        // A view can have only one parent, so the cached view must be detached from its old
        // container before it is returned, or adding it again throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        li_tip_rank = (LinearLayout) rootView.findViewById(R.id.li_tip_rank);
        lv_rank_view = (RankListView) rootView.findViewById(R.id.lv_rank);
    }

    private void initEvent() {
        lv_rank_view.setonRefreshListener(mOnRefreshListener);
        lv_rank_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position - 1: lv_rank_view has 1 header view
                RankByDayEntity rankByDayEntity = (RankByDayEntity) mSocialCircleRankListAdapter.getItem(position - 1);

                Bundle bundle = new Bundle();
                // Opens the tapped user's personal page, passing that row's user id under
                // "userId".
                bundle.putString("userId", rankByDayEntity.getUserId());
                Intent intent = new Intent(getActivity(), PersonalHomeActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    private void initData() {
        model = new SocialCircleDetailModel(mSocialCircleDetailActivity, this);
        model.init(mGroupEntity);
    }

    private void refreshRankListView() {
        lv_rank_view.setVisibility(View.VISIBLE);
        li_tip_rank.setVisibility(View.GONE);
        // The adapter keeps the list object returned by the model, so later notifyDataSetChanged
        // calls show new rows only when the model changes that same list.
        if (mSocialCircleRankListAdapter == null) {
            mSocialCircleRankListAdapter = new SocialCircleRankListAdapter(mSocialCircleDetailActivity,
                    model.getRankByDayEntityUIList());
            lv_rank_view.setAdapter(mSocialCircleRankListAdapter);
            mSocialCircleRankListAdapter.setGroupId(mGroupEntity.getGroupId());
            lv_rank_view.setRank(model.getRank());
        } else {
            mSocialCircleRankListAdapter.notifyDataSetChanged();
            lv_rank_view.setRank(model.getRank());
        }
    }

    /**
     * 代理接口实现代码 --- start
     */

    @Override
    public void getGroupEntitiesSuccess(SocialCircleDetailModel.State state) {
        // FIRST_INIT ends a pull-to-refresh, and HAS_MORE and NO_MORE end a load-more by hiding
        // the footer; NO_MORE also shows a short toast.
        switch (state) {
            case FIRST_INIT:
                if (lv_rank_view != null) {
                    lv_rank_view.onRefreshComplete();
                }
                refreshRankListView();
                break;
            case HAS_MORE:
                refreshRankListView();
                lv_rank_view.hideFooterView();
                break;
            case NO_MORE:
                refreshRankListView();
                Toast.makeText(mSocialCircleDetailActivity, R.string.group_list_no_more, Toast.LENGTH_SHORT).show();
                lv_rank_view.hideFooterView();
                break;
            default:
                break;
        }
    }

    @Override
    public void getGroupEntitiesNULL() {
        // 列表为空时隐藏列表并显示提示
        if (mSocialCircleRankListAdapter != null) {
            // Notifying first makes an existing adapter drop stale rows before the list is hidden
            // and the empty tip is shown.
            mSocialCircleRankListAdapter.notifyDataSetChanged();
        }
        lv_rank_view.setVisibility(View.GONE);
        li_tip_rank.setVisibility(View.VISIBLE);
    }

    @Override
    public void getGroupEntitiesFromNetFailed() {
    }

    @Override
    public void refreshGroupEntitiesSuccess() {
        // Same binding as refreshRankListView but without changing visibility, so if the empty tip
        // is showing it stays shown.
        if (mSocialCircleRankListAdapter == null) {
            mSocialCircleRankListAdapter = new SocialCircleRankListAdapter(mSocialCircleDetailActivity,
                    model.getRankByDayEntityUIList());
            lv_rank_view.setAdapter(mSocialCircleRankListAdapter);
            mSocialCircleRankListAdapter.setGroupId(mGroupEntity.getGroupId());
            lv_rank_view.setRank(model.getRank());
        } else {
            mSocialCircleRankListAdapter.notifyDataSetChanged();
            lv_rank_view.setRank(model.getRank());
        }
    }

    public void backEvent() {
        // Requests the day ranking again through the same model call as pull-to-refresh.
        model.requestGroupEntityDayStepRank();
    }

    private RankListView.OnRefreshListener mOnRefreshListener = new RankListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            /**
             * 服务器请求界面刷新数据
             */
            model.requestGroupEntityDayStepRank();
        }

        @Override
        public void onLoadingMore() {

            // new Handler() uses the looper of the thread running onLoadingMore, and the next page
            // is requested 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    model.addMorePage();
                }
            }, 500);

        }
    };


    /**
     * 代理接口实现代码 --- end
     */

}
