/*
 * Shows one daily mission taken from the launching intent: it fills the header views, requests the
 * mission group's members for a list, and draws a progress bar whose look depends on the mission
 * status. For status 1, types "13" and "14" measure progress from the entity's real and target
 * numbers, and type "15" from today's locally stored GPS running records. Tapping the bar while
 * the status is 2 shows a loading dialog and requests the mission's points. Replies come back
 * through mHandler, which changes the status, fills the member adapter and updates the total. Both
 * initData and refreshProgress rely on mEntity having been set in init.
 */
package com.jalmerel.www.business.plan.dailyMissionDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.mission.entity.DailyMissionEntity;
import com.jalmerel.www.mission.entity.DailyMissionGPSParamEntity;
import com.jalmerel.www.mission.entity.MissionGroupMemberInfo;
import com.jalmerel.www.mission.net.MissionNetManager;
import com.jalmerel.www.utils.ImageLoaderManager;
import com.jalmerel.www.widget.MissionProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 每日任务详情页面
 */

public class DailyMissionDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackImg;
    /**
     * Mission being shown. The handler sets its status to 3 on message 1005, and refreshProgress
     * reads it again each time it runs.
     */
    private DailyMissionEntity mEntity;
    private ImageView mMissionIcon;
    private TextView mMissionName;
    private TextView mMissionDetail;
    private TextView mPoints;
    private TextView mMissionStatus;
    private MissionProgressBar mMissionProgress;
    private TextView mTotalNumberTv;
    private ListView mMemberLv;

    private MemberAdapter mAdapter;

    /**
     * Member total taken from arg1 of message 1007, so the count shown is not the size of the
     * member list.
     */
    private int mTotalNumber = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_mission_detail;
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // Callers must put a DailyMissionEntity under "dailyMission", because initData uses
        // mEntity straight away.
        mEntity = intent.getParcelableExtra("dailyMission");
    }

    @Override
    public void initView() {
        super.initView();
        mBackImg = (ImageView) findViewById(R.id.daily_mission_detail_back_iv);
        mMissionIcon = (ImageView) findViewById(R.id.daily_mission_detail_icon_iv);
        mMissionName = (TextView) findViewById(R.id.daily_mission_detail_mission_name_tv);
        mMissionDetail = (TextView) findViewById(R.id.daily_mission_detail_mission_detail_tv);
        mPoints = (TextView) findViewById(R.id.daily_mission_detail_points_tv);
        mMissionStatus = (TextView) findViewById(R.id.daily_mission_detail_mission_status_tv);
        mMissionProgress =
                (MissionProgressBar) findViewById(R.id.daily_mission_detail_mission_progress_view);
        mTotalNumberTv = (TextView) findViewById(R.id.daily_mission_detail_total_number_tv);

        mMemberLv = (ListView) findViewById(R.id.daily_mission_detail_group_lv);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mBackImg.setOnClickListener(this);
        mMissionProgress.setOnClickListener(this);
        mMemberLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DailyMissionDetailActivity.this, PersonalHomeActivity.class);
                // The position indexes the adapter's data directly, and the member's id is passed
                // on as a String extra.
                intent.putExtra("userId", String.valueOf(mAdapter.getItem(position).getUserId()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        mMissionName.setText(mEntity.getMissionName());
        mMissionDetail.setText(mEntity.getMissionDetail());
        mPoints.setText(String.valueOf(mEntity.getPoints()));
        ImageLoaderManager.loadServiceImg(this, mMissionIcon, mEntity.getBigImageUrl(),
                                          R.drawable.plan_image_loading_img);

        // Created before the request is sent, so the handler's 1007 branch always finds an adapter
        // to fill.
        mAdapter = new MemberAdapter();
        // The request is given mHandler, whose 1007 branch fills the member list and the total.
        MissionNetManager.newInstance(mHandler).getMissionGroupDetail(mEntity);
        // Draws the progress from the status carried in the intent, without waiting for any reply.
        refreshProgress();

    }

    /**
     * Picks the bar percent, bar colour and status text from the status. Status 3 shows an empty
     * bar with the done text, and status 2 a full bar with the gain-points text. Any other status
     * outside 1 to 3 leaves the views as they were.
     */
    private void refreshProgress() {
        if (mEntity.getStatus() == 3) {
            mMissionProgress.setPercent(0);
            mMissionProgress.setProgressColor(R.color.theme_color_a);
            mMissionStatus.setText(R.string.plan_listview_item_mission_done);
        } else if (mEntity.getStatus() == 2) {
            mMissionProgress.setPercent(100);
            mMissionProgress.setProgressColor(R.color.theme_color_a);
            mMissionStatus.setText(R.string.plan_listview_item_gain_points);
        } else if (mEntity.getStatus() == 1) {
            float percent;
            String type = mEntity.getMissionType();
            // Types "13" and "14" compute the same ratio. A target of 0 or less skips the update
            // and leaves the bar and text unchanged.
            if (type.equals("13")) {
                if (mEntity != null && mEntity.getmTargetNum() > 0) {
                    // Multiplying the target by 100f and dividing by 100f keeps its value but
                    // forces float division. With real 3 and target 4 the percent is 0.75, and the
                    // text ends in "75%". With real 5 and target 4 the text would read "125%".
                    percent = mEntity.getmRealNum() / (mEntity.getmTargetNum() * 100f / 100f);
                    mMissionProgress.setPercent(percent);
                    mMissionProgress.setProgressColor(
                            R.color.mission_progress_has_progress_back_color);
                    // "%.0f" rounds percent*100 to a whole number, and "%%" adds a literal percent
                    // sign after it.
                    mMissionStatus.setText(
                            String.format("%s%.0f%%", getString(R.string.plan_listview_item_done),
                                          percent * 100));
                }
            } else if (type.equals("14")) {
                if (mEntity != null && mEntity.getmTargetNum() > 0) {
                    percent = mEntity.getmRealNum() / (mEntity.getmTargetNum() * 100f / 100f);
                    mMissionProgress.setPercent(percent);
                    mMissionProgress.setProgressColor(
                            R.color.mission_progress_has_progress_back_color);
                    mMissionStatus.setText(
                            String.format("%s%.0f%%", getString(R.string.plan_listview_item_done),
                                          percent * 100));
                }
            } else if (type.equals("15")) {
                // Sum today's GPS mileage against the mission's GPS target
                List<GPSRunningRecordEntity> datas = GPSRunningRecordEntityManager
                        .findByDay(new Date());
                // Adds up the mileage of every record found for today's date. For records of 2.0
                // and 1.5 against a target of 5, the percent is 0.7 and the text shows "70%". If
                // there are no records, the percent stays 0 but the text is still set.
                float total = 0f;
                percent = 0;
                if (datas != null && datas.size() > 0) {
                    for (GPSRunningRecordEntity gpsRunningRecordEntity : datas) {
                        total += gpsRunningRecordEntity.getMileage();
                    }
                    // For type "15", the entity's param must be a DailyMissionGPSParamEntity, or
                    // this cast throws.
                    DailyMissionGPSParamEntity param = (DailyMissionGPSParamEntity) mEntity
                            .getParam();
                    float targetGpsMils = param.getTargetGpsMils();
                    percent = total / (targetGpsMils * 100f / 100f);
                }
                mMissionProgress.setPercent(percent);
                mMissionProgress
                        .setProgressColor(R.color.mission_progress_has_progress_back_color);
                mMissionStatus.setText(
                        String.format("%s%.0f%%", getString(R.string.plan_listview_item_done),
                                      percent * 100));
            } else {
                // Any other type in status 1 shows an empty bar with the processing text.
                mMissionProgress.setPercent(0);
                mMissionProgress.setProgressColor(R.color.theme_color_a);
                mMissionStatus.setText(R.string.plan_listview_item_processing);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.daily_mission_detail_back_iv) {
            finish();
        } else if (id == R.id.daily_mission_detail_mission_progress_view) {
            //完成任务,获得积分
            if (mEntity.getStatus() == 2) {
                // The dialog stays up until mHandler receives 1005, 1002, 1003 or 1006. For any
                // status other than 2, tapping the bar does nothing.
                showLoadDialog(getString(R.string.firmware_upgrade_success_wait));
                MissionNetManager.newInstance(mHandler).getDailyMissionPoints(mEntity);
            }
        }
    }

    /**
     * Handles replies by message code. Codes not listed below are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1005:
                    dismissLoadDialog();
                    // Setting the status to 3 locally redraws the done state. A later tap then no
                    // longer matches status 2, so the points are not requested twice.
                    mEntity.setStatus(3);
                    refreshProgress();
                    break;
                case 1007:
                    mTotalNumber = msg.arg1;
                    // Unchecked cast: obj must hold an ArrayList of MissionGroupMemberInfo.
                    ArrayList<MissionGroupMemberInfo> result =
                            (ArrayList<MissionGroupMemberInfo>) msg.obj;
                    mAdapter.setData(result);
                    // Setting the adapter again after setData makes the list read the new data.
                    mMemberLv.setAdapter(mAdapter);
                    // Produces a leading space, then the count, then the label, for example " 12"
                    // followed by the join-number text.
                    mTotalNumberTv.setText(String.format(
                            " %d%s", mTotalNumber,
                            DailyMissionDetailActivity.this.getString(
                                    R.string.mission_group_join_number)));
                    break;
                case 1002:
                case 1003:
                case 1006:
                    // These codes only close the dialog. The status stays 2, so the user can tap
                    // again.
                    dismissLoadDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds each group member's avatar, name and times into a row.
     */
    class MemberAdapter extends BaseAdapter {

        private List<MissionGroupMemberInfo> data;

        public MemberAdapter() {
            data = new ArrayList<MissionGroupMemberInfo>();
        }

        public void setData(List<MissionGroupMemberInfo> data) {
            // Keeps the given list reference and does not copy it, so getCount and getItem read
            // that list.
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public MissionGroupMemberInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Inflates a row only when there is no recycled view; a recycled view gets its Holder
            // back from the tag instead of looking up the views again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) DailyMissionDetailActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView =
                        inflater.inflate(R.layout.mission_group_member_listview_item, null, false);
                holder = new Holder();

                holder.headImg =
                        (ImageView) convertView.findViewById(R.id.mission_group_lv_item_head_iv);
                holder.nameTv = (TextView) convertView.findViewById(R.id.mission_group_lv_item_name_tv);
                holder.timeTv = (TextView) convertView.findViewById(R.id.mission_group_lv_item_times_tv);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            MissionGroupMemberInfo entity = getItem(position);
            ImageLoaderManager.loadServiceImg(DailyMissionDetailActivity.this, holder.headImg, entity.getImgUrl(),
                                              R.drawable.plan_image_loading_img);
            holder.nameTv.setText(entity.getName());
            // A leading space is put before the times value.
            holder.timeTv.setText(" " + String.valueOf(entity.getTimes()));

            return convertView;
        }

        class Holder {
            public ImageView headImg;
            public TextView nameTv;
            public TextView timeTv;
        }
    }

}
