/*
 * Shows one daily mission received as the "dailyMission" intent extra: its name, detail, points
 * and icon, plus a progress bar and status text drawn by refreshProgress. Status 3 and status 2
 * both fill the bar, with different text. Status 1 computes progress from today's device record
 * for step ("13") and run ("14") missions. Tapping the progress bar while the status is 2 asks
 * MissionNetManager to claim the points and hands it mHandler. A 1005 message coming back sets the
 * local status to 3 and redraws.
 */
package com.jalmerel.www.business.plan;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.DayDeviceData;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.home.DeviceDBManager;
import com.jalmerel.www.mission.entity.DailyMissionEntity;
import com.jalmerel.www.mission.entity.DailyMissionRunParamEntity;
import com.jalmerel.www.mission.entity.DailyMissionStepParamEntity;
import com.jalmerel.www.mission.net.MissionNetManager;
import com.jalmerel.www.utils.ImageLoaderManager;
import com.jalmerel.www.widget.MissionProgressBar;

import java.util.Date;

/**
 * Description: 每日任务详情页
 * <p>
 */
public class DailyMissionDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackImg;
	private ImageView mMissionIcon;
	private TextView mMissionName;
	private TextView mMissionDetail;
	private TextView mPoints;
	private TextView mMissionStatus;
	private MissionProgressBar mMissionProgress;

	/**
	 * Read from the intent in init; every later method dereferences it, so it must be set before
	 * initData and onClick run.
	 */
	private DailyMissionEntity mEntity;

	/**
	 * Receives results from MissionNetManager; on 1005 only the local entity is updated to status
	 * 3 and the progress redrawn, with no reload from the server.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1005:
					mEntity.setStatus(3);
					refreshProgress();
					break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_daily_mission_detail;
	}

	@Override
	public void init() {
		super.init();

		// The cast assumes the "dailyMission" extra holds a DailyMissionEntity.
		mEntity = (DailyMissionEntity)getIntent().getParcelableExtra("dailyMission");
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
		mMissionProgress = (MissionProgressBar) findViewById(R.id.daily_mission_detail_mission_progress_view);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mBackImg.setOnClickListener(this);

		mMissionProgress.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		mMissionName.setText(mEntity.getMissionName());
		mMissionDetail.setText(mEntity.getMissionDetail());
		mPoints.setText(String.valueOf(mEntity.getPoints()));
		ImageLoaderManager.loadServiceImg(this, mMissionIcon, mEntity.getBigImageUrl(), R.drawable.plan_image_loading_img);

		// Draws the first progress state from whatever status the entity arrived with.
		refreshProgress();
	}

	/**
	 * 设置进度
	 */
	private void refreshProgress() {
		if (mEntity.getStatus() == 3) {
			mMissionProgress.setPercent(100.0F);
			mMissionProgress.setProgressColor(R.color.theme_color_a);
			mMissionStatus.setText(R.string.plan_listview_item_done);
		} else if (mEntity.getStatus() == 2) {
			mMissionProgress.setPercent(100.0F);
			mMissionProgress.setProgressColor(R.color.theme_color_a);
			mMissionStatus.setText(R.string.plan_listview_item_gain_points);
		} else if (mEntity.getStatus() == 1) {
			String type = mEntity.getMissionType();
			if (type.equals("13")) {//步数
				// Today's device record supplies the current count; when it is null, the bar and
				// text keep their layout defaults.
				DayDeviceData dayDeviceData = DeviceDBManager.getDayDeviceData(new Date());
				if (dayDeviceData != null){
					int nowSteps = dayDeviceData.getSteps();
					int target = ((DailyMissionStepParamEntity)mEntity.getParam()).getTargetStepNum();
					// The 100.0F factor forces float math: 4000 steps against a target of 8000
					// gives 50.0. The value is passed on without clamping, so 12000 steps gives
					// 150.0.
					float percent = 100.0F * nowSteps / target;
					mMissionProgress.setPercent(percent);
					mMissionProgress.setProgressColor(R.color.theme_color_a);
					// The "%.0f%%" pattern rounds to a whole number and appends a literal percent
					// sign, so 49.6 appears as the done text followed by "50%".
					mMissionStatus.setText(String.format("%s%.0f%%", getString(R.string.plan_listview_item_done), (percent)));
				}
			} else if (type.equals("14")) {//跑步
				DayDeviceData dayDeviceData = DeviceDBManager.getDayDeviceData(new Date());
				if (dayDeviceData != null){
					int nowRun = dayDeviceData.getRun_duration();
					// Run missions use the same formula, with run duration measured against the
					// target run number.
					int target = ((DailyMissionRunParamEntity)mEntity.getParam()).getTargetRunNum();
					float percent = 100.0F * nowRun / target;
					mMissionProgress.setPercent(percent);
					mMissionProgress.setProgressColor(R.color.theme_color_a);
					mMissionStatus.setText(String.format("%s%.0f%%", getString(R.string.plan_listview_item_done), (percent)));
				}
			} else if (type.equals("15")) {
				// type 15 leaves the progress untouched
			} else {
				// Any other mission type in status 1 shows an empty bar with the processing text.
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
			// Only status 2 sends the claim request; the outcome arrives later through mHandler.
			if (mEntity.getStatus() == 2) {
				MissionNetManager.newInstance(mHandler).getDailyMissionPoints(mEntity);
			}
		}
	}
}
