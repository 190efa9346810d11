/*
 * Shows a list of missions: the daily missions cached in MissionControl, plus one
 * professional-plan entry built from the rows in the local professional-plan table, drawn in a
 * ListView through MissionAdapter. In onResume the fragment rebuilds the professional entry, shows
 * a loading dialog and starts network requests, all of which report back by posting numbered
 * messages to mHandler. The handler closes the dialog, rebuilds the list and refreshes the points
 * text. findView, called from init, creates the adapter and views that every later refresh uses,
 * so it must run before any handler message arrives.
 */
package com.jalmerel.www.business.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.PlanIntegralNewHomeDataEntity;
import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.plan.dailyMissionDetail.DailyMissionDetailActivity;
import com.jalmerel.www.business.plan.gold.MyGoldActivity;
import com.jalmerel.www.business.plan.goldHelp.MyGoldHelpActivity;
import com.jalmerel.www.business.plan.prefessional.ChooseProfessionalMissionActivity;
import com.jalmerel.www.business.plan.prefessional.Run5_Info_Activity;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmMidFactory;
import com.jalmerel.www.mission.MissionControl;
import com.jalmerel.www.mission.entity.DailyMissionEntity;
import com.jalmerel.www.mission.entity.Mission;
import com.jalmerel.www.mission.entity.ProfessionMissionEntity;
import com.jalmerel.www.mission.net.MissionNetManager;
import com.jalmerel.www.mission.net.ProfessionalMissionNetManager;
import com.jalmerel.www.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里是打卡成长的首界面，list item显示每日任务和专业计划签到
 */
public class PlanFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mPointsLayout;
    private TextView mPointsTv;
    private ImageView mHelpImg;
    private ListView mMissionLv;
    private MissionAdapter mAdapter;
    /**
     * The one list object handed to the adapter: it is cleared and refilled in place on each
     * rebuild, never replaced.
     */
    private List<Mission> mDailyMissionEntities = new ArrayList<>();
    /**
     * Last result of the table query; onResume reads it to decide whether to ask the server for a
     * plan.
     */
    private List<ProfessionalPlanOfDayEntity> mProfessionMissions;
    private PlanIntegralNewHomeDataEntity mProfessionalEntity;

    /**
     * Receives message codes from the network managers and the adapter. 1001, 1005 and 1006 close
     * the dialog and rebuild the list (1005 also refreshes points); 1002 and 1003 only close the
     * dialog; 1013 and 1014 rebuild without touching the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    showLoadDialog(getString(R.string.firmware_upgrade_success_wait));
                    break;
                case 1001:
                    dismissLoadDialog();
                    refreshDailyMissionList();
                    refreshListView();
                    break;
                case 1002:
                case 1003:
                    dismissLoadDialog();
                    break;
                case 1004:
                    refreshPoints();
                    break;
                case 1005:
                    dismissLoadDialog();
                    refreshDailyMissionList();
                    refreshListView();
                    refreshPoints();
                    break;
                case 1006:
                    dismissLoadDialog();
                    refreshDailyMissionList();
                    refreshListView();
                    break;
                case 1008:
                    getActivity().startActivity(new Intent(mActivity, ChooseProfessionalMissionActivity.class));
                    break;
                case 1009:
                    // msg.obj must be a String here, or this cast throws ClassCastException.
                    String timeContent = (String) msg.obj;
                    showAlertDialog(getString(R.string.run_movement_detact_dialog_remind), timeContent, R.string.calibration_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlertDialog();
                        }
                    }, 0, null, false);
                    break;
                case 1013:
                case 1014:
                    refreshDailyMissionList();
                    refreshListView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 通过缓存刷新列表
     */
    private void refreshDailyMissionList() {
        // Daily missions go in first so getProfessionMission can place its entry around them. With
        // 3 daily missions, an active plan lands at position 0 (4 items in all); with no plan the
        // placeholder lands at position 3.
        mDailyMissionEntities.clear();
        mDailyMissionEntities.addAll(MissionControl.INSTANCE.getDailyMissions());
        getProfessionMission();
    }

    /**
     * 从本地数据库查询专业计划，并加入列表
     */
    private void getProfessionMission() {
        // A null result and an empty table are handled the same way, as "no plan".
        mProfessionMissions = ProfessionalPlanOfDayEntityManager.findAll();
        // 表里面每天生成一行数据，代表当天需要做什么
        ProfessionMissionEntity entity = new ProfessionMissionEntity();
        // Type true marks an entry that holds a built plan summary; the false placeholder holds
        // none and is handled by the click listener.
        if (mProfessionMissions != null && mProfessionMissions.size() > 0) {// 执行中，获取到需要执行的任务
            entity.setType(true);
            entity.setEntity(getProfessionEntity(mProfessionMissions));
            mDailyMissionEntities.add(0, entity);
        } else {
            entity.setType(false);
            // Inserting at size() appends, so the no-plan placeholder always sits after every
            // daily mission.
            mDailyMissionEntities.add(mDailyMissionEntities.size(), entity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan_n;
    }

    @Override
    protected void init() {

        findView();
    }

    @Override
    protected void lazyLoad2() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the list before getProfessionMission re-adds the professional entry, so repeated
        // resumes don't stack duplicate entries.
        mDailyMissionEntities.clear();
        getProfessionMission();//通过缓存刷新列表
        // This dialog is closed by the handler when one of the requests below reports back.
        showLoadDialog(getString(R.string.mission_loading));
        // Daily missions and points are requested through two separate manager instances, each
        // posting to the same handler.
        MissionNetManager.newInstance(mHandler).getDailyMissionList();
        MissionNetManager.newInstance(mHandler).getUserPoints();
        // mProfessionMissions was just set by getProfessionMission above, so the server is asked
        // for a plan only when the local table is empty.
        if (mProfessionMissions == null || mProfessionMissions.size() <= 0) {
            ProfessionalMissionNetManager.getProTrain(mActivity, mHandler);//向服务器请求专业计划
        }
    }

    /**
     * Builds the list summary from the first row's levelStatus alone. Only the twelve exact codes
     * below pick an icon, a name and a factory, and the caller passes a non-empty list. The
     * factory, given the whole list, supplies whether the plan is over, today's workout name and
     * the done/total counts.
     */
    private PlanIntegralNewHomeDataEntity getProfessionEntity(List<ProfessionalPlanOfDayEntity> list) {
        PlanIntegralNewHomeDataEntity mProfessionalEntity = new PlanIntegralNewHomeDataEntity();
        mProfessionalEntity.setType("1000");
        ProfessionalPlanBaseFactory factory = null;
        ProfessionalPlanOfDayEntity professionolPlanFirst = list.get(0);
        mProfessionalEntity.setLevelStatus(professionolPlanFirst.getLevelStatus());
        if (professionolPlanFirst.getLevelStatus().equals("5A")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_five_km);
            mProfessionalEntity.setName("5公里马拉松");
            factory = new FiveKmLowFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("5B")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_five_km);
            mProfessionalEntity.setName("5公里马拉松");
            factory = new FiveKmMidFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("5C")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_five_km);
            mProfessionalEntity.setName("5公里马拉松");
            factory = new FiveKmHighFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("10A")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_ten_km);
            mProfessionalEntity.setName("10公里马拉松");
            factory = new TenKmLowFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("10B")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_ten_km);
            mProfessionalEntity.setName("10公里马拉松");
            factory = new TenKmMidFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("10C")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_ten_km);
            mProfessionalEntity.setName("10公里马拉松");
            factory = new TenKmHighFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("halfA")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_half_marathon);
            mProfessionalEntity.setName("半程马拉松");
            factory = new HalfMarathonLowFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("halfB")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_half_marathon);
            mProfessionalEntity.setName("半程马拉松");
            factory = new HalfMarathonMidFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("halfC")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_half_marathon);
            mProfessionalEntity.setName("半程马拉松");
            factory = new HalfMarathonHighFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("fullA")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_full_marathon);
            mProfessionalEntity.setName("全程马拉松");
            factory = new FullMarathonLowFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("fullB")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_full_marathon);
            mProfessionalEntity.setName("全程马拉松");
            factory = new FullMarathonMidFactory(list);
        } else if (professionolPlanFirst.getLevelStatus().equals("fullC")) {
            mProfessionalEntity.setImageId(R.drawable.professional_plan_icon_full_marathon);
            mProfessionalEntity.setName("全程马拉松");
            factory = new FullMarathonHighFactory(list);
        }
        // When the plan is over, the summary reads "计划已结束" with flag 1; otherwise it reads "今日："
        // plus today's plan name with flag 2.
        if (factory.isPlanOver()) {
            mProfessionalEntity.setTodayPlanSummary("计划已结束");
            mProfessionalEntity.setIsPlanOver(1);
        } else {
            mProfessionalEntity.setTodayPlanSummary("今日：" + factory.getTodayPlanName());
            mProfessionalEntity.setIsPlanOver(2);
        }
        // These two counts come from the same factory, so they describe the same plan rows. For
        // example, 3 done out of 24.
        mProfessionalEntity.setHasDonePlanCount(factory.getFinishedCount());
        mProfessionalEntity.setSumPlanCount(factory.getSumSportsCount());
        return mProfessionalEntity;
    }

    private void refreshListView() {
        // Each refresh resets the adapter's data, re-attaches the adapter and notifies it, so the
        // ListView redraws from the current list contents.
        mAdapter.setData(mDailyMissionEntities);
        mMissionLv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    private void findView() {
        mPointsLayout = (LinearLayout) findViewById(R.id.plan_points_layout);
        mPointsLayout.setOnClickListener(this);
        mPointsTv = (TextView) findViewById(R.id.plan_points_tv);
        mHelpImg = (ImageView) findViewById(R.id.plan_points_help_img);
        mHelpImg.setOnClickListener(this);
        // The adapter gets the fragment's handler, so its rows can post the same message codes
        // that the network calls use.
        mAdapter = new MissionAdapter(getActivity(), mHandler);
        mMissionLv = (ListView) findViewById(R.id.fragment_plan_mission_lv);
        mMissionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Routes by the item's runtime class: a professional entry and a daily mission
                // each open a different screen.
                Mission mission = mAdapter.getItem(position);
                if (mission instanceof ProfessionMissionEntity) {
                    ProfessionMissionEntity professionMissionEntity = (ProfessionMissionEntity) mission;
                    // A built plan opens the plan detail screen. The placeholder instead asks
                    // ProfessionalMissionNetManager to check whether a plan can be created, and
                    // the result is reported to the handler.
                    if (professionMissionEntity.getType()) {
                        intent.putExtra("levelStatus", professionMissionEntity.getEntity().getLevelStatus());
                        intent.putExtra("tag", "1");
                        try {
                            // Queries the table again at click time rather than reusing
                            // mProfessionMissions, so the chosen date reflects the rows as they
                            // are now.
                            List<ProfessionalPlanOfDayEntity> list = ProfessionalPlanOfDayEntityManager.findAll();
                            if (list != null && list.size() > 0) {
                                // 取日期最早的一天
                                ProfessionalPlanOfDayEntity currentPlan = null;
                                // Linear scan for the row with the smallest parsed date. It
                                // replaces the current row only when that row is strictly later,
                                // so among equal dates the first row found is kept. For example,
                                // parsed times 300, 200, 200 end with the second row.
                                for (ProfessionalPlanOfDayEntity professionalPlanOfDayEntity : list) {
                                    if (currentPlan == null) {
                                        currentPlan = professionalPlanOfDayEntity;
                                    } else {
                                        if (DateUtils.parseDateToTime(currentPlan.getDate()) > DateUtils.parseDateToTime(professionalPlanOfDayEntity.getDate())) {
                                            currentPlan = professionalPlanOfDayEntity;
                                        }
                                    }
                                }
                                // dateString and today are added only when rows exist; otherwise
                                // the screen opens with just levelStatus and tag.
                                intent.putExtra("dateString", currentPlan.getDate());
                                intent.putExtra("today", true);
                            }
                        } catch (Exception e) {
                            // Any failure in the query or in date parsing is only logged; the
                            // activity below still starts, with whatever extras were added before
                            // the failure.
                            Lg.e("", e);
                        }
                        // This is outside the try block, so the detail screen opens even when the
                        // date lookup failed.
                        intent.setClass(mActivity, Run5_Info_Activity.class);
                        mActivity.startActivity(intent);
                    } else {
                        ProfessionalMissionNetManager.checkCreateMissionStart(mHandler);
                    }
                } else if (mission instanceof DailyMissionEntity) {
                    DailyMissionEntity entity = (DailyMissionEntity) mission;
                    intent.setClass(mActivity, DailyMissionDetailActivity.class);
                    // The whole daily mission object travels as the "dailyMission" extra, so the
                    // detail screen gets a copy rather than a lookup key.
                    intent.putExtra("dailyMission", entity);
                    mActivity.startActivity(intent);
                }
            }
        });

    }

    /**
     * 刷新分数显示
     */
    private void refreshPoints() {
        // Shows the points value cached in MissionControl; it changes only when a handler message
        // calls this method.
        mPointsTv.setText(String.valueOf(MissionControl.INSTANCE.getPoints()));
    }

    /**
     * 查看任务完成的绿豆数量
     */
    @Override
    public void onClick(View v) {
        // One listener serves both the points layout and the help icon, told apart by view id.
        int id = v.getId();
        if (id == R.id.plan_points_layout) {
            startActivity(new Intent(getActivity(), MyGoldActivity.class));
        } else if (id == R.id.plan_points_help_img) {
            startActivity(new Intent(getActivity(), MyGoldHelpActivity.class));
        }
    }

    /**
     * 不保存任何状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
