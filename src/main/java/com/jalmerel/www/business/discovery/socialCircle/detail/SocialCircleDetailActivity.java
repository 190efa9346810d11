/*
 * Hosts a two-page circle screen: a ViewPager holding a rank fragment and an activity fragment for
 * the group passed in the launching Intent, with two tab labels and a SwitchBarView cursor kept in
 * step with the current page. Tab clicks and page swipes both go through setChangedView, which
 * recolours the labels, moves the cursor and switches the page only when needed. The title-bar
 * right button opens SocialCircleDataActivity for the same group, and a matching result from it
 * closes this screen too.
 */
package com.jalmerel.www.business.discovery.socialCircle.detail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.ranking.GeneralFragmentPagerAdapter;
import com.jalmerel.www.business.discovery.socialCircle.data.SocialCircleDataActivity;
import com.jalmerel.www.business.discovery.socialCircle.view.SwitchBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详细界面
 */

public class SocialCircleDetailActivity extends BaseActivity {
    /**
     * Extra key for the GroupEntity this screen reads and forwards to SocialCircleDataActivity.
     */
    public static final String TAG_GROUP_ENTITY = "groupEntity";
    private static final String TAG_IS_JOIN = "isJoin";


    private ViewPager vp_group;
    /**
     * Order matters: index 0 is the rank fragment and 1 the activity fragment, matching chooseItem
     * and the tab click handling.
     */
    private List<Fragment> frgs = new ArrayList<Fragment>();
    private TextView tv_rank_day;
    private TextView tv_rank_activity;

    private SocialCircleRankFragment mSocialCircleRankFragment;
    private SocialCircleActiveFragment mSocialCircleActiveFragment;
    private SwitchBarView sb_cursor;
    private GroupEntity mGroupEntity;


    @Override
    public int getLayoutId() {

        return R.layout.activity_social_circle_detail;
    }

    @Override
    public void initView() {
        super.initView();

        tv_rank_day = (TextView) findViewById(R.id.tv_rank_day);
        tv_rank_activity = (TextView) findViewById(R.id.tv_rank_activity);

        sb_cursor = (SwitchBarView) findViewById(R.id.sb_cursor);
        vp_group = (ViewPager) findViewById(R.id.vp_group);

        // Swipes route through setChangedView so labels and cursor follow the page; the page is
        // already current there, so setCurrentItem is skipped.
        vp_group.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setChangedView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // The launching Intent must carry the groupEntity extra; getGroupEntity reads it on first
        // use here.
        tv_title.setText(getGroupEntity().getName());

        enableTitleRightImage(true, R.drawable.group_user_n);

        sb_cursor.setBarColor(getResources().getColor(R.color.theme_color_a));
        // Two positions, matching the two fragments added below.
        sb_cursor.setSwitchCount(2);
        sb_cursor.setDefPosition(0);


        sb_cursor.refreshView();

        // The null checks keep any existing fragment instances if initData runs again.
        if (mSocialCircleRankFragment == null)
            mSocialCircleRankFragment = SocialCircleRankFragment.newInstance(getGroupEntity().getGroupId());

        if (mSocialCircleActiveFragment == null)
            mSocialCircleActiveFragment = SocialCircleActiveFragment.newInstance(getGroupEntity().getGroupId());

        frgs.add(mSocialCircleRankFragment);
        frgs.add(mSocialCircleActiveFragment);

        FragmentManager fm = getSupportFragmentManager();
        // The adapter receives frgs, so the order of that list sets the page order.
        vp_group.setAdapter(new GeneralFragmentPagerAdapter(fm, frgs));
        setChangedView(0);
    }


    /**
     * 这里抽象出这个公用的方法，去设置cusor的移动效果并显示第几个fragment等不用的操作。
     *
     * @param index
     */
    private void setChangedView(int index) {
        chooseItem(index);
        // The check keeps a swipe-triggered call from setting the same item again.
        if (vp_group.getCurrentItem() != index) {
            vp_group.setCurrentItem(index);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        tv_rank_day.setOnClickListener(this);
        tv_rank_activity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_rank_day) {
            setChangedView(0);
        } else if (id == R.id.tv_rank_activity) {
            setChangedView(1);
        }
    }

    /**
     * 切换文字颜色
     *
     * @param itemNo
     */
    private void chooseItem(int itemNo) {
        // Any index other than 0 selects the second tab.
        if (itemNo == 0) {
            tv_rank_day.setTextColor(getResources().getColor(R.color.theme_color_a));
            tv_rank_activity.setTextColor(getResources().getColor(R.color.black));
            sb_cursor.startAnimation(0);
        } else {
            tv_rank_day.setTextColor(getResources().getColor(R.color.black));
            tv_rank_activity.setTextColor(getResources().getColor(R.color.theme_color_a));
            sb_cursor.startAnimation(1);
        }
    }


    public GroupEntity getGroupEntity() {
        if (mGroupEntity == null) {
            // Cached after the first read so later calls reuse the same object.
            mGroupEntity = (GroupEntity) getIntent().getExtras().getSerializable(TAG_GROUP_ENTITY);
        }
        return mGroupEntity;
    }

    @Override
    protected void onPublicRightClick() {
        super.onPublicRightClick();

        Intent intent = new Intent(this, SocialCircleDataActivity.class);
        // mGroupEntity is already filled here because initData called getGroupEntity.
        intent.putExtra(SocialCircleDetailActivity.TAG_GROUP_ENTITY, mGroupEntity);
        startActivityForResult(intent, SocialCircleDataActivity.REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SocialCircleDataActivity's own RESULT_CODE closes this screen; any other result
        // leaves it open.
        if (requestCode == SocialCircleDataActivity.REQUEST_CODE && resultCode == SocialCircleDataActivity.RESULT_CODE) {
            this.finish();
        }
    }
}
