/*
 * Shows one day of a professional running plan: its week and day numbers, date, name, numbered
 * targets, points and status. When the plan is applied it also shows the month calendar in
 * DateFragment. The BaseActivity callbacks read the extras, bind the views and listeners, and
 * initData calls loadPlan to pick the day and then showDay to fill the screen. The train button
 * opens GPSTrainActivity for the day. On return, loadPlan and showDay run again with the same
 * index, so the status shows what the training stored. The title-bar right action asks to quit and
 * deletes the plan on the server and locally.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.train.GPSTrainActivity;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.mission.net.ProfessionalMissionNetManager;
import com.jalmerel.www.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 专业计划某一天的详情: 上面是这一天所在月份的月历(DateFragment),下面是这一天的训练内容。
 * 今天的跑步可以去训练: 打开 GPSTrainActivity 按分段目标跑步,回来后按数据库刷新这一天的状态。
 * <p>
 * extras: levelStatus 计划等级; id 计划内的第几天(从0开始, day + 7 x week),没有时显示今天;
 * tag 为"1"表示计划已应用(显示月历和训练按钮),否则只是预览; train 训练按钮的文字;
 * isNextWeek 计划从下周一开始; isSavePlan 计划刚保存; dateString 计划第一天的日期
 */
public class Run5_Info_Activity extends BaseActivity {

    /**
     * Lets onActivityResult tell a return from the training screen apart from other results.
     */
    private static final int REQUEST_TRAIN = 100;

    private TextView mWeekTv;
    private TextView mDateTv;
    private TextView mNameTv;
    private TextView mContentTv;
    private TextView mPointsTv;
    private TextView mStatusTv;
    private Button mTrainBtn;

    private String levelStatus;
    private boolean isNextWeek;
    /** 计划已应用 */
    private boolean isApplied;
    /** 计划内的第几天,从0开始 */
    private int dayIndex;
    private ProfessionalPlanBaseFactory factory;
    private ProfessionalPlanOfDayEntity dayEntity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_run5_info;
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        levelStatus = intent.getStringExtra("levelStatus");
        isNextWeek = intent.getBooleanExtra("isNextWeek", false);
        // Only the exact string "1" marks the plan as applied. A missing tag or any other value
        // shows a preview, without the calendar, train button or quit action.
        isApplied = "1".equals(intent.getStringExtra("tag"));
        // 计划刚保存,关闭选择计划的各个页面
        if (intent.getBooleanExtra("isSavePlan", false)) {
            BusinessApp.exit();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mWeekTv = (TextView) findViewById(R.id.run5_info_week_tv);
        mDateTv = (TextView) findViewById(R.id.run5_info_date_tv);
        mNameTv = (TextView) findViewById(R.id.run5_info_name_tv);
        mContentTv = (TextView) findViewById(R.id.run5_info_content_tv);
        mPointsTv = (TextView) findViewById(R.id.run5_info_points_tv);
        mStatusTv = (TextView) findViewById(R.id.run5_info_status_tv);
        mTrainBtn = (Button) findViewById(R.id.run5_info_train_btn);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mTrainBtn.setOnClickListener(this);
        if (isApplied) {
            enableTitleRightText(true, R.string.run5_info_quit_plan);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // A missing "train" extra leaves the button text from the layout.
        String train = getIntent().getStringExtra("train");
        if (train != null) {
            mTrainBtn.setText(train);
        }
        // A missing "id" extra gives -1, which loadPlan treats as today.
        loadPlan(getIntent().getIntExtra("id", -1));
        showDay();
    }

    /**
     * 读出计划,定位到第 id 天;id 小于0时定位到今天(计划没开始时是第一天,结束后是最后一天)
     */
    private void loadPlan(int id) {
        // loadPlan treats the factory's entity list as the plan days in order, with index 0 as the
        // first day.
        factory = IsJoinRunPlan.checkPlan(levelStatus, isNextWeek);
        List<ProfessionalPlanOfDayEntity> list = factory.getEntityList();
        if (id < 0) {
            String start = getIntent().getStringExtra("dateString");
            // Without a dateString extra, the first entry's date is used as the plan start.
            if (start == null) {
                start = list.get(0).getDate();
            }
            // The DateUtils.daysBetween result from the start to today becomes the index. A value
            // outside the list is clamped below.
            id = DateUtils.daysBetween(start, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "yyyy-MM-dd");
        }
        // Clamping keeps the index inside the list; with a 42-day list, -3 becomes 0 and 50
        // becomes 41.
        dayIndex = Math.max(0, Math.min(id, list.size() - 1));
        dayEntity = list.get(dayIndex);
    }

    private void showDay() {
        tv_title.setText(factory.getName() + "-" + factory.getLevel());
        // Week and day are 1-based values taken from the 0-based index; index 9 gives week 9 / 7 +
        // 1 = 2 and day 9 % 7 + 1 = 3.
        mWeekTv.setText(getString(R.string.run5_info_week, dayIndex / 7 + 1, factory.getWeekCount(), dayIndex % 7 + 1));
        mDateTv.setText(dayEntity.getDate());
        mNameTv.setText(dayEntity.getName());
        mContentTv.setText(getContentText());
        mPointsTv.setText(getString(R.string.run5_info_points, dayEntity.getPoints()));

        // Today is found by comparing the stored date string with today in yyyy-MM-dd, so entity
        // dates must use exactly that format.
        boolean isToday = dayEntity.getDate().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        int status = dayEntity.getStatusOfMission();
        // Done and past are checked first, whatever the date. Only a day with neither status is
        // shown as today or not started.
        if (status == ProfessionalPlanBaseFactory.STATUS_DONE) {
            mStatusTv.setText(R.string.run5_info_status_done);
        } else if (status == ProfessionalPlanBaseFactory.STATUS_PAST) {
            mStatusTv.setText(R.string.run5_info_status_past);
        } else if (isToday) {
            mStatusTv.setText(R.string.run5_info_status_today);
        } else {
            mStatusTv.setText(R.string.run5_info_status_not_start);
        }
        // 只有已应用计划里今天还没完成的跑步可以去训练
        boolean canTrain = isApplied && isToday
                && dayEntity.getStatusOfType() == ProfessionalPlanBaseFactory.TYPE_RUN
                && status != ProfessionalPlanBaseFactory.STATUS_DONE;
        mTrainBtn.setVisibility(canTrain ? View.VISIBLE : View.GONE);

        // In a preview the container is hidden and no calendar fragment is added.
        findViewById(R.id.run5_info_date_container).setVisibility(isApplied ? View.VISIBLE : View.GONE);
        if (isApplied) {
            DateFragment fragment = new DateFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("year", dayEntity.getYear());
            // The month goes to the fragment one less than the stored value; stored month 3 is
            // passed as 2.
            bundle.putInt("month", dayEntity.getMonth() - 1);
            bundle.putInt("day", dayEntity.getDayOfMonth());
            bundle.putString("levelStatus", levelStatus);
            bundle.putBoolean("isNextWeek", isNextWeek);
            bundle.putSerializable("factory", factory);
            fragment.setArguments(bundle);
            // replace swaps out any calendar added by an earlier showDay, such as before training.
            // commitAllowingStateLoss lets this run from onActivityResult even after the state has
            // been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.run5_info_date_container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 每段目标一行: 1. 热身慢跑1公里
     */
    private String getContentText() {
        StringBuilder builder = new StringBuilder();
        try {
            // The target list is parsed as a JSON array of objects, each with a "content" string.
            // Two entries give "1. x" and "2. y" on separate lines.
            JSONArray contents = new JSONArray(dayEntity.getTargetContentList());
            for (int i = 0; i < contents.length(); i++) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(i + 1).append(". ").append(contents.getJSONObject(i).getString("content"));
            }
        } catch (JSONException e) {
            Lg.e("", e);
        }
        // An empty array, or an error before the first line, shows the rest-day text instead.
        if (builder.length() == 0) {
            builder.append(getString(R.string.run5_info_rest));
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.run5_info_train_btn) {
            Intent intent = new Intent(this, GPSTrainActivity.class);
            // This day's entity and the plan factory go to the training screen as extras under
            // these keys.
            intent.putExtra("ProfessionalPlanOfDayEntity", dayEntity);
            intent.putExtra("factory", factory);
            startActivityForResult(intent, REQUEST_TRAIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRAIN) {
            // 训练时这一天的状态已写入数据库,重新读出
            loadPlan(dayIndex);
            showDay();
            // The page is refreshed on any return from training, but the points toast needs
            // RESULT_OK and a true isGPSTrainResult flag.
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("isGPSTrainResult", false)) {
                mToast.showToast(getString(R.string.run5_info_train_success, dayEntity.getPoints()));
            }
        }
    }

    /**
     * 放弃计划: 删除云端和本地的计划
     */
    @Override
    protected void onPublicRightClick() {
        // The confirm button starts the deletion; the cancel button only closes the dialog.
        showAlertDialog(0, R.string.run5_info_quit_plan_confirm, R.string.run5_info_quit_plan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
                // The server deletion runs first. Local rows are deleted and the page closed only
                // when the reply code is 200; any other code does nothing.
                ProfessionalMissionNetManager.deleteProTrain2(new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        if (re.getCode() == 200) {
                            ProfessionalPlanOfDayEntityManager.deleteAll();
                            finish();
                        }
                    }

                    @Override
                    public void onError() {
                        // Only a failed request shows this toast; a completed reply with a code
                        // other than 200 shows nothing.
                        mToast.showToast(R.string.run5_info_quit_plan_fail);
                    }
                });
            }
        }, R.string.run5_info_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlertDialog();
            }
        }, true);
    }
}
