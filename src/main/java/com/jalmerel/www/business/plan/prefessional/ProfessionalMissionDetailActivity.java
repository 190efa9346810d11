/*
 * Shows one professional training plan, chosen by the levelStatus extra: its summary figures and
 * description, a MyLinerLayout fed by the same plan factory, and a ViewPager with one
 * Run5_Fragment per week. initEvent builds the factory that initData then reads, so initEvent must
 * run first. Swiping to a page updates the week counter and that week's distance from
 * eachWeekTargetDis. The choose button forwards levelStatus to Run5_plan_timeActivity, where the
 * start date is picked.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.widget.MyLinerLayout;
import com.jalmerel.www.widget.ScrollViewExtend;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalMissionDetailActivity extends BaseActivity {

    private ScrollViewExtend mScrollView;
    private RelativeLayout mHeadView;

    private ViewPager mVp;

    private TextView mWeekFrontTv;// 当前周数
    private TextView mWeekBackTv;// 总周数
    private TextView mChooseBtn;// 选择

    private TextView mTitleTv;// 标题
    private TextView mLevelTv;// 积分等级
    private TextView mWeeksTv;// 持续周数
    private TextView mRunTimesTv;// 跑步次数
    private TextView mRunMilesTv;// 总里程
    private TextView mPointsTv;// 可获得金币

    private TextView mTotalMilesTv;// 各周跑量
    private ImageView mBackIv;//返回

    private TextView mDescriptTv;// 不同比赛类型文字描述
    private MyLinerLayout mLinerLayout;
    private List<Fragment> list;

    private WeekListPagerAdapter adapter;
    private String levelStatus;

    private ProfessionalPlanOfDayEntity entity;

    private ProfessionalPlanBaseFactory factory;// 计划内容工厂

    /**
     * Weekly target distances in page order, read by zero-based page position. It must hold at
     * least weekCount entries, or the page listener throws.
     */
    private List<Integer> eachWeekTargetDis;// 每周的总跑量

    @Override
    public int getLayoutId() {
        return R.layout.activity_professional_mission_detail;
    }

    @Override
    public void init() {
        super.init();
        BusinessApp.addActivity(this);
    }

    @Override
    public void initView() {
        super.initView();
        mScrollView = (ScrollViewExtend) findViewById(R.id.professional_mission_detail_scroll_view);
        mHeadView = (RelativeLayout) findViewById(R.id.professional_mission_detail_scroll_view_head);
        mVp = (ViewPager) findViewById(R.id.professional_mission_detail_view_pager);

        mWeekFrontTv = (TextView) findViewById(R.id.professional_mission_detail_week_front_tv);
        mWeekBackTv = (TextView) findViewById(R.id.professional_mission_detail_week_back_tv);
        mChooseBtn = (TextView) findViewById(R.id.professional_mission_detail_choose_tv);
        mChooseBtn.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.professional_mission_detail_title_tv);
        mLevelTv = (TextView) findViewById(R.id.professional_mission_detail_level_tv);
        mWeeksTv = (TextView) findViewById(R.id.professional_mission_detail_weeks_to_practise_tv);
        mRunTimesTv = (TextView) findViewById(R.id.professional_mission_detail_times_to_run_tv);
        mRunMilesTv = (TextView) findViewById(R.id.professional_mission_detail_miles_to_run_tv);
        mPointsTv = (TextView) findViewById(R.id.professional_mission_detail_points_to_gain);

        mTotalMilesTv = (TextView) findViewById(R.id.professional_mission_detail_total_miles_week_tv);
        mDescriptTv = (TextView) findViewById(R.id.professional_mission_detail_mission_content_tv);

        mLinerLayout = (MyLinerLayout) findViewById(R.id.professional_mission_detail_my_liner_layout);
        mBackIv = (ImageView) findViewById(R.id.professional_mission_detail_back_iv);
        mBackIv.setOnClickListener(this);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        levelStatus = getIntent().getStringExtra("levelStatus");
        // Built with the same arguments each Run5_Fragment uses, so the summary here and the week
        // pages describe the same plan.
        factory = IsJoinRunPlan.checkPlan(levelStatus, false);

        // 软件启动时，顶层view绘制完成时的位置
        ViewTreeObserver vto = mHeadView.getViewTreeObserver();
        // The listener fires after every layout pass and is never removed, so the scroll view
        // always gets the header's measured height instead of the 0 it has before layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.setS(mHeadView.getHeight());
            }
        });

        mLinerLayout.setFactory(factory);

        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so page 0 shows 1/ and page 3 shows 4/.
                mWeekFrontTv.setText((position + 1) + "/");
                mTotalMilesTv.setText("本周里程" + String.valueOf(eachWeekTargetDis.get(position)) + "KM");
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.professional_mission_detail_back_iv) {
            finish();
        } else if (id == R.id.professional_mission_detail_choose_tv) {
            // Passing levelStatus on lets the date screen rebuild the same plan.
            Intent intent = new Intent(this, Run5_plan_timeActivity.class);
            intent.putExtra("levelStatus", levelStatus);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {
        super.initData();
        entity = new ProfessionalPlanOfDayEntity();
        // Filled here, after the page listener was registered in initEvent. The listener only
        // fires once the adapter is set at the end of this method, so the list is ready by then.
        eachWeekTargetDis = factory.getEachWeekTargetDis();
        // 绘图
        int colorHuan = getResources().getColor(R.color.theme_color_a);
        // The fill color is the theme color at 45% of its alpha, so an alpha of 255 becomes (int)
        // 114.75 = 114. The outline color keeps the theme alpha unchanged.
        int colorSolid = Color.argb((int) (Color.alpha(colorHuan) * 0.45),
                Color.red(colorHuan), Color.green(colorHuan),
                Color.blue(colorHuan));
        int colorHollow = Color.argb(Color.alpha(colorHuan) * 1,
                Color.red(colorHuan), Color.green(colorHuan),
                Color.blue(colorHuan));
        mLinerLayout.setColor(colorHollow, colorSolid);

        mTitleTv.setText(factory.getName());
        mLevelTv.setText(factory.getLevel());
        mWeeksTv.setText(factory.getWeekCount() + "周");
        mRunTimesTv.setText(factory.getSumSportsCount() + "次跑步");
        // The cast truncates, so a total of 42.9 shows as 42.
        mRunMilesTv.setText(((int) factory.getSumDis()) + "公里");
        mPointsTv.setText(factory.getSumPoints() + "金币");

        mWeekFrontTv.setText("1/");
        mWeekBackTv.setText(factory.getWeekCount() + "周");
        // The first week is shown before any swipe, so the list must not be empty or get(0)
        // throws.
        mTotalMilesTv.setText("本周里程" + String.valueOf(eachWeekTargetDis.get(0)) + "KM");
        mDescriptTv.setText(factory.getPlanDescText());

        list = new ArrayList<Fragment>();
        int weekCount = factory.getWeekCount();
        // One page per week; a weekCount of 0 gives an adapter with no pages.
        for (int i = 0; i < weekCount; i++) {
            Run5_Fragment fragment = new Run5_Fragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", i);// 同时传入周数,便于读取json时定位到对应的日期
            // levelStatus goes with each page so the fragment can build its own factory for the
            // same plan.
            bundle.putString("levelStatus", levelStatus);
            fragment.setArguments(bundle);
            list.add(fragment);
        }

        // FragmentPagerAdapter asks getItem only for positions it has not created yet, and each
        // answer here is the fragment already at that index in the list.
        adapter = new WeekListPagerAdapter(getSupportFragmentManager(), list);
        mVp.setAdapter(adapter);
    }

    /**
     * Serves the prebuilt week fragments by index from the list handed in by initData.
     */
    class WeekListPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> list;

        public WeekListPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // A null list yields no fragment; otherwise position must be below list.size().
            return list == null ? null : list.get(position);
        }

        @Override
        public int getCount() {
            return list == null ? null : list.size();
        }
    }
}
