/*
 * Step-ranking screen with three ViewPager pages, one StepRankFragment each for the day, week and
 * month periods. A header above the pages shows the user's own rank and step count for the
 * selected period. The activity creates the StepRankModel and exposes it as the public field
 * model, which the fragments read when they attach. The model reports back through the
 * IStepRankModel callbacks. Full loads fill all pages, a finished like reloads the other pages,
 * and a network refresh updates one page. Tab taps and swipes both go through setChangedView,
 * which keeps the pager, the switch bar and the header in step.
 */
package com.jalmerel.www.business.discovery.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.ranking.model.IStepRankModel;
import com.jalmerel.www.business.discovery.ranking.model.StepRankModel;
import com.jalmerel.www.business.discovery.socialCircle.view.SwitchBarView;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  @des    步数排行榜
 * </pre>
 */
public class StepRankActivity extends BaseActivity implements IStepRankModel, View.OnClickListener {


    private ImageView iv_public_back;
    /**
     * Tab labels for day, week and month; their clicks map to page indices 0, 1 and 2.
     */
    private TextView tv_day, tv_week, tv_month;
    private SwitchBarView sb_switch_bar;
    private ViewPager viewPager;
    /**
     * Public so that each StepRankFragment can take this same instance in onAttach.
     */
    public StepRankModel model;
    private TextView tv_rank_number, tv_step_number, tv_step_type;
    private ImageView my_head_img;
    private LinearLayout ll_top_background;

    /**
     * One page per period; the page index is 0, 1 or 2, but the type passed to each fragment is
     * DAY_TYPE 1, WEEK_TYPE 2 or MONTH_TYPE 3.
     */
    private StepRankFragment mStepRankFragmentDay, mStepRankFragmentWeek, mStepRankFragmentMonth;

    /**
     * Page order here decides the pager index: day at 0, week at 1, month at 2.
     */
    private List<Fragment> frgs = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_step_rank;
    }

    @Override
    public void initView() {

        ll_top_background = (LinearLayout) findViewById(R.id.ll_top_background);
        iv_public_back = (ImageView) findViewById(R.id.iv_public_back);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_week = (TextView) findViewById(R.id.tv_week);
        tv_month = (TextView) findViewById(R.id.tv_month);
        sb_switch_bar = (SwitchBarView) findViewById(R.id.sb_switch_bar);
        my_head_img = (ImageView) findViewById(R.id.my_head_img);
        tv_rank_number = (TextView) findViewById(R.id.tv_rank_number);
        tv_step_number = (TextView) findViewById(R.id.tv_step_number);
        tv_step_type = (TextView) findViewById(R.id.tv_step_type);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A swipe lands here with the new index, so the header and switch bar follow the page just
        // as they do for a tab tap.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixel) {

            }

            @Override
            public void onPageSelected(int position) {
                //0：日，1：周， 2 月
                setChangedView(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initEvent() {
        tv_day.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        iv_public_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Created before the fragments are attached, because each fragment takes the model from
        // this field in onAttach.
        model = new StepRankModel(this, this);
        if (mStepRankFragmentDay == null) {
            mStepRankFragmentDay = StepRankFragment.newInstance(StepRankFragment.DAY_TYPE);
        }

        if (mStepRankFragmentWeek == null) {
            mStepRankFragmentWeek = StepRankFragment.newInstance(StepRankFragment.WEEK_TYPE);
        }

        if (mStepRankFragmentMonth == null) {
            mStepRankFragmentMonth = StepRankFragment.newInstance(StepRankFragment.MONTH_TYPE);
        }
        // The add order must match the index order that setChangedView and onClick use.
        frgs.add(mStepRankFragmentDay);
        frgs.add(mStepRankFragmentWeek);
        frgs.add(mStepRankFragmentMonth);
        FragmentManager fm = getSupportFragmentManager();
        viewPager.setAdapter(new GeneralFragmentPagerAdapter(fm, frgs));
        // Sets the day page's header and switch bar before model.init() starts loading data.
        setChangedView(0, false);
        // 设置头像
        setAvatorImage(my_head_img);

        // Starts loading; the results come back through the IStepRankModel methods below.
        model.init();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_public_back) {
            finish();
        } else if (viewId == R.id.tv_day) {
            //0：日，1：周， 2 月
            setChangedView(0, false);
        } else if (viewId == R.id.tv_week) {
            //0：日，1：周， 2 月
            setChangedView(1, false);
        } else if (viewId == R.id.tv_month) {
            //0：日，1：周， 2 月
            setChangedView(2, false);
        }
    }


    /**
     * @param index 更新界面
     */
    private void setChangedView(int index, boolean first) {
        // 初始化
        if (first) {
            tv_rank_number.setText(model.getRankOfMeDay().getRank() <= 0 ? "0" : ("" + model.getRankOfMeDay().getRank()));
            tv_step_type.setText(R.string.rank_steps_of_today);
            tv_step_number.setText(model.getRankOfMeDay().getStepNum() <= 0 ? "0" : ("" + model.getRankOfMeDay().getStepNum()));
            viewPager.setBackgroundColor(getResources().getColor(R.color.rank_top_day));
        } else {
            // Animates the switch bar's indicator to the tab at the chosen index.
            sb_switch_bar.startAnimation(index);

            // The top background uses one theme color for all periods; only the pager background
            // changes with the period.
            ll_top_background.setBackgroundColor(getResources().getColor(R.color.theme_color_a));

            // When a swipe triggered this call the pager is already on index, so it is only moved
            // for tab taps.
            if (viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index);
            }

            switch (index) {
                case 0:

                    tv_rank_number.setText(model.getRankOfMeDay().getRank() <= 0 ? "0" : ("" + model.getRankOfMeDay().getRank()));
                    tv_step_type.setText(R.string.rank_steps_of_today);
                    tv_step_number.setText(model.getRankOfMeDay().getStepNum() <= 0 ? "0" : ("" + model.getRankOfMeDay().getStepNum()));
                    viewPager.setBackgroundColor(getResources().getColor(R.color.rank_top_day));

                    break;
                case 1:
                    //week:
                    tv_rank_number.setText(model.getRankOfMeWeek().getRank() <= 0 ? "0" : ("" + model.getRankOfMeWeek().getRank()));
                    tv_step_type.setText(R.string.rank_steps_of_week);
                    tv_step_number.setText(model.getRankOfMeWeek().getStepNum() <= 0 ? "0" : ("" + model.getRankOfMeWeek().getStepNum()));
                    viewPager.setBackgroundColor(getResources().getColor(R.color.rank_top_week));

                    break;
                case 2:
                    //month:
                    tv_rank_number.setText(model.getRankOfMeMonth().getRank() <= 0 ? "0" : ("" + model.getRankOfMeMonth().getRank()));
                    tv_step_type.setText(R.string.rank_steps_of_month);
                    tv_step_number.setText(model.getRankOfMeMonth().getStepNum() <= 0 ? "0" : ("" + model.getRankOfMeMonth().getStepNum()));
                    viewPager.setBackgroundColor(getResources().getColor(R.color.rank_top_month));


                    break;
            }
        }
    }

    /**
     * 设置头像
     */
    private void setAvatorImage(ImageView iv_avator) {
        // Shows the user's stored avatar, using rounded corners of 50dp converted to pixels.
        UserInfoEntity entity = UserInfoEntityManager.find();
        ImageLoader.getInstance().displayImage(entity.getImageUrl(), iv_avator, new
                ImageUtils().getWholeOptions(
                R.drawable.common_default_avatar_a,
                R.drawable.common_default_avatar_a,
                DensityUtil.dip2px(this, 50)));
    }

    /**
     * Fills all three pages at once from the model's day, week and month lists.
     */
    @Override
    public void getDataFromDbSuccess() {
        mStepRankFragmentDay.setData(model.getRankDayList());
        mStepRankFragmentWeek.setData(model.getRankWeekList());
        mStepRankFragmentMonth.setData(model.getRankMonthList());
    }

    /**
     * mType is the type of the page where the like happened; that page already shows the change,
     * so only the other two get reloaded lists. For a like on the day page, setChangedView(0,
     * true) also refreshes the header's day rank and steps.
     */
    @Override
    public void getNotifyFromDbSuccess(int mType) {
        // 从数据库获取通知 点赞完成更新需要把三个页面统一
        /*
         * DAY_TYPE = 1;
         * WEEK_TYPE = 2;
         * MONTH_TYPE = 3;
         */
        switch (mType) {
            case StepRankFragment.DAY_TYPE:
                mStepRankFragmentWeek.setData(model.getRankWeekList());
                mStepRankFragmentMonth.setData(model.getRankMonthList());
                setChangedView(0, true);

                break;
            case StepRankFragment.WEEK_TYPE:
                mStepRankFragmentDay.setData(model.getRankDayList());
                mStepRankFragmentMonth.setData(model.getRankMonthList());
                break;
            case StepRankFragment.MONTH_TYPE:
                mStepRankFragmentWeek.setData(model.getRankWeekList());
                mStepRankFragmentDay.setData(model.getRankDayList());
                break;
        }

    }

    /**
     * Only the refreshed period's page gets new data and has its refresh indicators hidden. The
     * header is updated for a day refresh and only while the day page (index 0) is showing.
     */
    @Override
    public void getNotifyFromNetSuccess(int mType) {
        switch (mType) {
            case StepRankFragment.DAY_TYPE:
                mStepRankFragmentDay.setData(model.getRankDayList());
                mStepRankFragmentDay.hideRefreshView();

                // 刷新头部的排名和步数
                if (viewPager.getCurrentItem() == 0) {
                    setChangedView(0, false);
                }

                break;
            case StepRankFragment.WEEK_TYPE:
                mStepRankFragmentWeek.setData(model.getRankWeekList());
                mStepRankFragmentWeek.hideRefreshView();

                break;
            case StepRankFragment.MONTH_TYPE:
                mStepRankFragmentMonth.setData(model.getRankMonthList());
                mStepRankFragmentMonth.hideRefreshView();
                break;
        }
    }

    /**
     * On a failed request only the indicators are hidden; the page keeps its current list.
     */
    @Override
    public void getNotifyFromNetFailed(int mType) {
        switch (mType) {
            case StepRankFragment.DAY_TYPE:
                mStepRankFragmentDay.hideRefreshView();
                break;
            case StepRankFragment.WEEK_TYPE:
                mStepRankFragmentWeek.hideRefreshView();
                break;
            case StepRankFragment.MONTH_TYPE:
                mStepRankFragmentMonth.hideRefreshView();
                break;
        }
    }
}
