/*
 * Shows one running-gesture record: total steps as five rolling digits plus a scale, used time,
 * average cadence, and two three-way percentage splits. The start time arrives as an intent extra
 * in init; initData hands it to the model and asks it to load the record, and the model calls
 * getRecordSuccess on a hit. That callback computes time and cadence from the entity, then
 * showResult pulls the split percentages, which the model works out lazily. The roll views receive
 * their digit images in initView before any number is shown.
 */
package com.jalmerel.www.business.shoe.runMovementDetect.record.detail;

import android.content.Intent;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.runMovementDetect.view.RollNunmberView;
import com.jalmerel.www.business.shoe.runMovementDetect.view.RunningGestureDetectionScaleView;

import java.util.ArrayList;
import java.util.List;

public class RunMovementDetailActivity extends BaseActivity implements IRunMovementDetailModel {

	public static final String TAG_START_TIME = "startTime";
	// UI
	private RollNunmberView roll_number_wan;
	private RollNunmberView roll_number_qian;
	private RollNunmberView roll_number_bai;
	private RollNunmberView roll_number_shi;
	private RollNunmberView roll_number_ge;
	private TextView tv_used_time;
	private TextView tv_avg_bupin;
	private RunningGestureDetectionScaleView scaleView;
	private TextView tv_mid,tv_back,tv_font,tv_normal,tv_inner,tv_outer;
	// data
	private RunMovementDetailModel model;
	private String startTime;
	@Override
	public int getLayoutId() {
		return R.layout.activity_run_movement_detail;
	}

	@Override
	public void init() {
		super.init();
		model = new RunMovementDetailModel(this);

		Intent intent = getIntent();
		// Without extras startTime stays null and the lookup is made with null.
		if (intent.getExtras() != null) {
			startTime = intent.getExtras().getString(TAG_START_TIME);
		}
	}

	@Override
	public void initView() {
		super.initView();
		tv_used_time = (TextView) findViewById(R.id.tv_used_time);
		tv_avg_bupin = (TextView) findViewById(R.id.tv_avg_bupin);
		tv_back = (TextView) findViewById(R.id.tv_hou);
		tv_mid = (TextView) findViewById(R.id.tv_zhong);
		tv_font = (TextView) findViewById(R.id.tv_qian);
		tv_inner = (TextView) findViewById(R.id.tv_neiba);
		tv_normal = (TextView) findViewById(R.id.tv_zhengchang);
		tv_outer = (TextView) findViewById(R.id.tv_waiba);

		roll_number_wan = (RollNunmberView) findViewById(R.id.roll_number_wan);
		roll_number_qian = (RollNunmberView) findViewById(R.id.roll_number_qian);
		roll_number_bai = (RollNunmberView) findViewById(R.id.roll_number_bai);
		roll_number_shi = (RollNunmberView) findViewById(R.id.roll_number_shi);
		roll_number_ge = (RollNunmberView) findViewById(R.id.roll_number_ge);
		scaleView  = (RunningGestureDetectionScaleView) findViewById(R.id.runningGestureDetectionScaleView);
		// Has to follow the roll-view lookups above, since it hands the digit images to those
		// views.
		fillDrawableResourceList();
		
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Override
	public void initData() {
		super.initData();
		setTitleText(R.string.run_movement_detact_detail_title);
		// The start time must be set before getRecord, which looks the record up by it.
		model.setStartTime(startTime);
		model.getRecord();
	}
	@Override
	public void getRecordSuccess(RunMovementDetailModel model) {
		int allStep = 0;
		int time_fact = 0;
		// A null step count or used time is read as zero.
		if (model.getDetectionEntity().getSumStepCount() == null) {
			allStep = 0;
		} else {
			allStep = model.getDetectionEntity().getSumStepCount();
		}
		if (model.getDetectionEntity().getUsedTime() == null) {
			time_fact = 0;
		} else {
			time_fact = model.getDetectionEntity().getUsedTime();
		}
		int avg = 0;
		// Cadence is steps per minute and stays 0 for a zero time, avoiding a division by zero:
		// 1500 steps over 600 s gives 1500 / 10.0 = 150.
		if (time_fact > 0) {
			avg = (int) (allStep / (time_fact / 60.0));
		}
		showStepInfo(time_fact,avg); 

		updateRollNumberUI(allStep);

		// Reads the split percentages, which the model computes on first request from the counts
		// loaded in getRecord.
		showResult();

	}


	/**
	 * A missing record for this start time leaves every view at its layout default.
	 */
	@Override
	public void getRecordFail(RunMovementDetailModel model) {

	}
	private void showStepInfo(int time_fact,int avgStep) {
		tv_used_time.setText(String.format("%02d:%02d:%02d", time_fact / 3600,
				time_fact % 3600 / 60, time_fact % 60));
		tv_avg_bupin.setText(String.valueOf(avgStep));
	}

	private void showResult() {
		///前中后
		int front = model.getFontPercent();
		int mid = model.getMidPercent();
		int back = model.getBackPercent();
		// All three at zero means nothing was computed (no steps or no counts), so the split is
		// shown as fully mid: 0%, 100%, 0%.
		if(front+mid+back ==0){
			front = 0;
			mid = 100;
			back = 0;
		}
		tv_font.setText(String.format("%d%%", front));
		tv_mid.setText(String.format("%d%%", mid));
		tv_back.setText(String.format("%d%%", back));
		///内中外
        int inner = model.getInnerPercent();
        int normal = model.getNormalPercent();
        int outer = model.getOuterPercent();
        // Same fallback for the inner, normal and outer split, showing 100% normal.
        if(inner+normal+outer ==0){
        	inner = 0;
        	normal = 100;
        	outer = 0;
        }
        tv_inner.setText(String.format("%d%%", inner));
        tv_normal.setText(String.format("%d%%", normal));
        tv_outer.setText(String.format("%d%%", outer));

	}
	/**
	 * 滚动字体
	 * @param totalStep
	 */
	private void updateRollNumberUI(int totalStep) {
		// Splits the count into decimal digits from ten-thousands down: 12345 gives 1, 2, 3, 4, 5.
		roll_number_wan.showAnimation(totalStep / 10000);
		roll_number_qian.showAnimation((totalStep % 10000) / 1000);
		roll_number_bai.showAnimation((totalStep%1000)/100);
		roll_number_shi.showAnimation((totalStep%100)/10);
		roll_number_ge.showAnimation(totalStep%10);
		scaleView.setScale(totalStep);
	}
	private void fillDrawableResourceList() {
		// Images are added in digit order, so the image for digit n sits at index n.
		List<Integer> drawableResourceList = new ArrayList<Integer>();
		drawableResourceList.add(R.drawable.run_movement_detection_number_0);
		drawableResourceList.add(R.drawable.run_movement_detection_number_1);
		drawableResourceList.add(R.drawable.run_movement_detection_number_2);
		drawableResourceList.add(R.drawable.run_movement_detection_number_3);
		drawableResourceList.add(R.drawable.run_movement_detection_number_4);
		drawableResourceList.add(R.drawable.run_movement_detection_number_5);
		drawableResourceList.add(R.drawable.run_movement_detection_number_6);
		drawableResourceList.add(R.drawable.run_movement_detection_number_7);
		drawableResourceList.add(R.drawable.run_movement_detection_number_8);
		drawableResourceList.add(R.drawable.run_movement_detection_number_9);
		// All five views share this one list instance.
		roll_number_wan.setDrawableResourceList(drawableResourceList);
		roll_number_qian.setDrawableResourceList(drawableResourceList);
		roll_number_bai.setDrawableResourceList(drawableResourceList);
		roll_number_shi.setDrawableResourceList(drawableResourceList);
		roll_number_ge.setDrawableResourceList(drawableResourceList);
	}
}
