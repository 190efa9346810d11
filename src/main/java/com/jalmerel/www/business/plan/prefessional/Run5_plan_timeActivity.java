/*
 * Lets the user start the plan named by levelStatus either this Monday or next Monday. Both
 * Mondays are computed once at startup. The enter button then builds the plan for the chosen week,
 * stores its day entities in the local database, records the choice under isNextWeek in
 * SharedPreferences, and uploads the plan JSON with that Monday at midnight as the start. Only a
 * successful upload closes the screen and opens Run5_Info_Activity. onCreate calls initView before
 * initDate because initDate writes into the views it finds.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.db.base.model.ProfessionalPlanOfDayEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.mission.net.ProfessionalMissionNetManager;
import com.jalmerel.www.utils.ProJsonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Run5_plan_timeActivity extends Activity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvChoice1;
    private TextView tvChoice2;
    private TextView tvEnter;
    /**
     * Formats the two Mondays as year-month-day joined by dashes, the form that gets 00:00:00
     * appended for the upload.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private Calendar calendar;
    private Calendar calendar2;
    /**
     * Toggled by the two choice clicks but not read by the enter button, which checks
     * tvChoice1.isSelected() instead.
     */
    private boolean flag;
    private String dateString1;
    private String dateString2;
    private LinearLayout contentView;
    private ImageView ivMark;
    private TextView tvRank;
    private TextView tvTime;
    private String levelStatus;
    private ProfessionalPlanBaseFactory factory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_time);
        BusinessApp.addActivity(this);
        initView();
        initEvent();
        initDate();
    }

    private void initView() {
        tvChoice1 = (TextView) findViewById(R.id.activity_plan_time_tvChoice1);
        tvChoice2 = (TextView) findViewById(R.id.activity_plan_time_tvChoice2);
        tvRank = (TextView) findViewById(R.id.activity_plan_time_tvRank);
        tvTime = (TextView) findViewById(R.id.activity_plan_time_tvTime);
        tvEnter = (TextView) findViewById(R.id.activity_plan_time_tvBottom);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        ivMark = (ImageView) findViewById(R.id.activity_plan_time_ivMark);
    }

    private void initEvent() {
        tvChoice1.setOnClickListener(this);
        tvChoice2.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvEnter.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        levelStatus = getIntent().getStringExtra("levelStatus");
        // This first factory only feeds the labels below; the enter button rebuilds it for the
        // chosen week.
        factory = IsJoinRunPlan.choicePlan(levelStatus, false);

        getCurrCalendar(1);
        getCurrCalendar(2);
        // This week is preselected, so pressing enter without a choice uses dateString1. Only the
        // selected state is set here; text colors change on the first click.
        tvChoice1.setSelected(true);
        tvRank.setText(factory.getName() + "-" + factory.getLevel());
        tvTime.setText("持续时间     " + factory.getWeekCount() + "周");
        // levelStatus must be non-null here. Its prefix picks the badge, and a value matching none
        // of the four leaves the badge background unset here.
        if (levelStatus.startsWith("5")) {
            ivMark.setBackgroundResource(R.drawable.professional_plan_icon_five_km);
        } else if (levelStatus.startsWith("10")) {
            ivMark.setBackgroundResource(R.drawable.professional_plan_icon_ten_km);
        } else if (levelStatus.startsWith("half")) {
            ivMark.setBackgroundResource(R.drawable.professional_plan_icon_half_marathon);
        } else if (levelStatus.startsWith("full")) {
            ivMark.setBackgroundResource(R.drawable.professional_plan_icon_full_marathon);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_plan_time_tvChoice1) {
            // flag is set and then tested at once, so this branch always runs and leaves flag
            // false.
            flag = true;
            if (flag) {
                tvChoice1.setSelected(true);
                tvChoice2.setSelected(false);
                tvChoice1.setTextColor(this.getResources().getColor(R.color.theme_color_a));
                tvChoice2.setTextColor(Color.parseColor("#262626"));
                flag = false;
            }
        }
        if (v.getId() == R.id.activity_plan_time_tvChoice2) {
            // Any true flag is cleared first, so the next branch always runs and leaves flag true.
            if (flag) {
                flag = false;
            }
            if (!flag) {
                tvChoice1.setSelected(false);
                tvChoice2.setSelected(true);
                tvChoice2.setTextColor(this.getResources().getColor(R.color.theme_color_a));
                tvChoice1.setTextColor(Color.parseColor("#262626"));

                flag = true;
            }
        }
        if (v.getId() == R.id.activity_plan_time_tvBottom) {
            if (tvChoice1.isSelected()) {
                // Rebuilt with false for a plan starting this week, before savePlan and the upload
                // read it.
                factory = IsJoinRunPlan.choicePlan(levelStatus, false);
                // false表示用户选择的是本周
                SharedPreferences prefs = getSharedPreferences("isNextWeek", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("isNextWeek", false);
                // commit writes synchronously, so the choice is stored before the next screen
                // starts.
                edit.commit();
                Intent intent = new Intent(this, Run5_Info_Activity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("train", "去训练");
                intent.putExtra("dateString", dateString1);
                intent.putExtra("levelStatus", levelStatus);
                intent.putExtra("isSavePlan", true);//true的意思是是否保存一下
                // Saved before the upload, so the database already holds the new plan even when
                // the upload fails.
                savePlan();

                int status = ((ProfessionalPlanOfDayEntity) factory.getEntityList().get(0)).getStatusOfMission().intValue();

                // Both arrays come from the factory just rebuilt and go into getProJson together
                // with the start time.
                int[] arr = ProJsonUtil.getDayArr(factory);
                int[] typeArr = ProJsonUtil.getDayType(factory);

                // The intent is started only in onSuccess. onError does nothing, which leaves the
                // screen open with the plan saved and the preference already set.
                ProfessionalMissionNetManager.putProTrain2(factory.getProJson(dateString1 + " 00:00:00", arr, typeArr), new CommOkhttpCallBack<Object>() {

                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        finish();
                        startActivity(intent);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {// 用户选择的是下周开始

                // true builds the next-week plan, which savePlan and the upload below then read.
                factory = IsJoinRunPlan.choicePlan(levelStatus, true);


                // true的意思是用户选择的是下周的时间
                SharedPreferences prefs = getSharedPreferences("isNextWeek", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("isNextWeek", true);
                edit.commit();

                Intent intent = new Intent(this, Run5_Info_Activity.class);
                intent.putExtra("tag", "1");
                intent.putExtra("train", "去训练");
                intent.putExtra("dateString", dateString2);
                intent.putExtra("levelStatus", levelStatus);

                intent.putExtra("isSavePlan", true);
                savePlan();

                int[] arr = ProJsonUtil.getDayArr(factory);
                int[] typeArr = ProJsonUtil.getDayType(factory);

                // Same flow as the this-week branch, except the start time is next Monday at
                // midnight.
                ProfessionalMissionNetManager.putProTrain2(factory.getProJson(dateString2 + " 00:00:00", arr, typeArr), new CommOkhttpCallBack<Object>() {

                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        finish();
                        startActivity(intent);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * @param index 1表示本周一的日期，其他表示下周一的日期
     */
    private void getCurrCalendar(int index) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and weeks here start on Monday.
        if (index == 1) {
            calendar = Calendar.getInstance();
            if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                // On Sunday, go back 1 + 5 = 6 days to the Monday before.
                calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) + 5));
            } else {
                // Other days go back DAY_OF_WEEK - 2 days: Wednesday (4) goes back 2, and Monday
                // (2) stays.
                calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 2));
            }
            Date date = calendar.getTime();
            dateString1 = format.format(date);
            tvChoice1.setText(dateString1 + "（" + "本周一" + "）");
            Log.e("<<<<<<<<>>>>>>", dateString1);
        } else {
            calendar2 = Calendar.getInstance();
            if (calendar2.get(Calendar.DAY_OF_WEEK) == 1) {
                // On Sunday, add 2 - 1 = 1 day, reaching Monday, the next day.
                calendar2.add(Calendar.DAY_OF_MONTH, 2 - calendar2.get(Calendar.DAY_OF_WEEK));
            } else {
                // Other days add 9 - DAY_OF_WEEK days: Wednesday (4) adds 5 and Monday (2) adds 7,
                // reaching the following Monday.
                calendar2.add(Calendar.DAY_OF_MONTH, 9 - calendar2.get(Calendar.DAY_OF_WEEK));
            }
            Date date = calendar2.getTime();
            dateString2 = format.format(date);
            tvChoice2.setText(dateString2 + "（" + "下周一" + "）");
            Log.e("<<<<<<<<>>>>>>", dateString2);
        }
    }

    /**
     * 将需要上传给云端的日期的相关联数据放入数据库
     */
    private void savePlan() {
        // Errors are logged and swallowed, so the caller still uploads even if the database write
        // failed.
        try {
            ProfessionalPlanOfDayEntityManager.deleteAll();// 先删除旧数据,避免主键冲突
            // Writes the factory's current entity list, which is why each branch rebuilds the
            // factory before calling this.
            ProfessionalPlanOfDayEntityManager.insertOrReplace(factory.getEntityList());
        } catch (Exception e) {
            Lg.e("", e);
        }
    }
}
