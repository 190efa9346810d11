/*
 * Shows one week of the plan as seven day cells, each with a day of month and a mission name taken
 * from the factory's list for that week. The week's zero-based index and levelStatus come from the
 * fragment arguments set by the detail activity. Tapping a cell opens Run5_Info_Activity with that
 * day's position in the whole plan and the same levelStatus.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.content.Intent;
import android.view.View;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 7天里程表
 */
public class Run5_Fragment extends BaseFragment implements View.OnClickListener {

    private Custom_TextView_middle tv1;
    private Custom_TextView_middle tv2;
    private Custom_TextView_middle tv3;
    private Custom_TextView_middle tv4;
    private Custom_TextView_middle tv5;
    private Custom_TextView_middle tv6;
    private Custom_TextView_middle tv7;

    /**
     * Used only inside init to fill the cells and attach listeners, then emptied. The cells keep
     * their listeners and text.
     */
    private List<Custom_TextView_middle> list = new ArrayList<>();
    private String levelStatus;

    /** 跑步计划的工厂 */
    private ProfessionalPlanBaseFactory factory;

    /**
     * 当前是第几周,从0开始
     */
    private int weekIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run5_new;
    }

    @Override
    protected void init() {

        tv1 = (Custom_TextView_middle) findViewById(R.id.fragment_run5_item1);
        tv2 = (Custom_TextView_middle) findViewById(R.id.fragment_run5_item2);
        tv3 = (Custom_TextView_middle) findViewById(R.id.fragment_run5_item3);
        tv4 = (Custom_TextView_middle) findViewById(R.id.fragment_run5_item4);
        tv5 = (Custom_TextView_middle) findViewById(R.id.fragment_run5_item5);
        tv6 = (Custom_TextView_middle) findViewById(R.id.fragment_run5_item6);
        tv7 = (Custom_TextView_middle) findViewById(R.id.fragment_run5_item7);

        list.add(tv1);
        list.add(tv2);
        list.add(tv3);
        list.add(tv4);
        list.add(tv5);
        list.add(tv6);
        list.add(tv7);

        // Arguments must be set before init runs, or getArguments() returns null.
        weekIndex = getArguments().getInt("id");
        levelStatus = getArguments().getString("levelStatus");
        factory = IsJoinRunPlan.checkPlan(levelStatus, false);// 当前并没有应用计划,所以false
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOnClickListener(this);
        }

        // 每个文字显示日期和内容
        List<ProfessionalPlanOfDayEntity> weekList = factory.getWeekList(weekIndex + 1);
        // Fills cells in order up to the week list's size. Fewer than seven entries leave the
        // remaining cells blank; more than seven make list.get throw.
        for (int i = 0; i < weekList.size(); i++) {
            ProfessionalPlanOfDayEntity p = weekList.get(i);
            list.get(i).setTvDate(p.getDayOfMonth() + "");
            list.get(i).setTvContent(p.getName());
        }

        list.clear();
    }

    @Override
    protected void lazyLoad2() {

    }

    @Override
    public void onClick(View v) {// 跳转到详情界面
        // Each cell maps to a plan-wide day index of cell position + weekIndex * 7. For example,
        // the third cell on week index 2 sends 2 + 14 = 16.
        Intent intent = new Intent(getActivity(), Run5_Info_Activity.class);
        if (v.getId() == R.id.fragment_run5_item1) {

            intent.putExtra("id", 0 + weekIndex * 7);
        }
        if (v.getId() == R.id.fragment_run5_item2) {

            intent.putExtra("id", 1 + weekIndex * 7);
        }
        if (v.getId() == R.id.fragment_run5_item3) {

            intent.putExtra("id", 2 + weekIndex * 7);
        }
        if (v.getId() == R.id.fragment_run5_item4) {

            intent.putExtra("id", 3 + weekIndex * 7);
        }
        if (v.getId() == R.id.fragment_run5_item5) {

            intent.putExtra("id", 4 + weekIndex * 7);
        }
        if (v.getId() == R.id.fragment_run5_item6) {

            intent.putExtra("id", 5 + weekIndex * 7);
        }
        if (v.getId() == R.id.fragment_run5_item7) {

            intent.putExtra("id", 6 + weekIndex * 7);
        }
        // levelStatus goes with the intent so the detail screen can rebuild the same plan.
        intent.putExtra("levelStatus", levelStatus);
        startActivity(intent);
    }

}
