/*
 * Lists the locally stored running-gesture records and opens a detail screen for the tapped one.
 * init creates an empty list and the loader, initView binds the adapter, and initData asks the
 * loader to read the records. On success the loader calls getRecordListSuccess, which swaps in the
 * loaded list and refreshes the adapter. The adapter reads the activity's list field directly, so
 * that field must be non-null before the list view first draws. A tapped row passes only its
 * record's start time to the detail screen.
 */
package com.jalmerel.www.business.shoe.runMovementDetect.record;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.RunningGestureDetectionEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.runMovementDetect.record.detail.RunMovementDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**跑姿记录*/
public class RunMovementRecordActivity extends BaseActivity implements IRunMovementRecordModel {
	private RunMovementRecordModel model;
	/**
	 * Backing list for the adapter and the click handler; on success it is replaced by the
	 * loader's own list object, not copied.
	 */
	private List<RunningGestureDetectionEntity> runningGestureDetectionEntityArray;
	private MyRecordAdapter adapter;
	//UI
	private ListView listView;
	@Override
	public int getLayoutId() {
		return R.layout.activity_run_movement_record;
	}

	@Override
	public void init() {
		super.init();
		runningGestureDetectionEntityArray = new ArrayList<RunningGestureDetectionEntity>();
		model = new RunMovementRecordModel(this);
	}

	@Override
	public void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyRecordAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // The position indexes the same list the adapter draws from, so the tapped row
				 // and the looked-up record match.
				 RunningGestureDetectionEntity runningGestureDetectionEntity  =runningGestureDetectionEntityArray.get(position);
				 Intent intent  =new Intent();
				 // The start time is the only key sent; the detail screen looks the record up
				 // again by it.
				 intent.putExtra(RunMovementDetailActivity.TAG_START_TIME, runningGestureDetectionEntity.getStartTime());
				 intent.setClass(mActivity, RunMovementDetailActivity.class);
				 RunMovementRecordActivity.this.startActivity(intent);
			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		setTitleText(R.string.run_movement_detact_record_title);
		// The loader queries and fires one of the two callbacks before this call returns.
		model.getMovementRecordList();
	}

	@Override
	public void getRecordListSuccess(RunMovementRecordModel model) {
		runningGestureDetectionEntityArray = model.getRunningGestureDetectionEntityArray();
		adapter.notifyDataSetChanged(); 
	}

	/**
	 * Called when the query returns null or no rows; the list keeps its earlier contents, which
	 * after init is empty.
	 */
	@Override
	public void getRecordListFail(RunMovementRecordModel model) {
		
	}
	public class MyRecordAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return runningGestureDetectionEntityArray.size();
		}

		@Override
		public Object getItem(int location) {
			return  runningGestureDetectionEntityArray.get(location);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered; recycled rows reuse the
			// holder stored in their tag and skip the lookups.
			if (convertView == null) {
				 convertView = LayoutInflater.from(mActivity).inflate(R.layout.listview_gps_record_n, parent, false);  
				viewHolder = new ViewHolder();
				viewHolder.tv_start_time = (TextView)convertView.findViewById(R.id.tv_start_time);
				viewHolder.tv_each_distance = (TextView)convertView.findViewById(R.id.tv_each_distance);
				viewHolder.tv_unit =(TextView)convertView.findViewById(R.id.tv_unit);
				viewHolder.tv_ench_pace =(TextView)convertView.findViewById(R.id.tv_ench_pace);
				viewHolder.tv_ench_time = (TextView)convertView.findViewById(R.id.tv_ench_time);
				convertView.setTag(viewHolder);
				
			}
			else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			RunningGestureDetectionEntity runningGestureDetectionEntity  =runningGestureDetectionEntityArray.get(position);
			viewHolder.tv_start_time.setText(runningGestureDetectionEntity.getStartTime());
			viewHolder.tv_each_distance.setText(""+runningGestureDetectionEntity.getSumStepCount());
			viewHolder.tv_unit.setText("步");
			viewHolder.tv_ench_pace.setText("步频 "+runningGestureDetectionEntity.getAvgBupin()+"");
			// A missing used time is treated as zero seconds.
			int usedTime = runningGestureDetectionEntity.getUsedTime() == null ? 0 : runningGestureDetectionEntity.getUsedTime();
			// Seconds become hours, minutes and seconds: 3725 gives 3725/3600 = 1, 125/60 = 2 and
			// 3725%60 = 5, shown as 01:02:05.
			viewHolder.tv_ench_time.setText("用时 "+String.format("%02d:%02d:%02d", usedTime/3600,usedTime%3600/60,usedTime%60));
			return convertView;
		}
		
		class ViewHolder{
			TextView  tv_start_time;
			TextView tv_each_distance;
			TextView tv_unit;
			TextView tv_ench_pace;
			TextView tv_ench_time;
		}
	}
}
