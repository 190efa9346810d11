/*
 * Turns a list of GPS running records into list rows showing start time, distance, pace, exercise
 * time and two status icons. A month header appears above the first row of each run of records
 * from the same year and month. setGpsRecordArray replaces the backing list and asks for a redraw.
 * getView then reads each record and the one before it to decide on the header, so records of one
 * month must sit next to each other for a single header to appear. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.jalmerel.www.business.gps.record.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.www.business.R;

import java.util.ArrayList;
import java.util.List;

public class GPSRecordListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts as an empty list so getCount returns 0 before any data is set.
	 */
	private List<GPSRunningRecordEntity> gpsRecordArray = new ArrayList<GPSRunningRecordEntity>();

	public GPSRecordListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it appear only after another
	 * notifyDataSetChanged. It must not be null, since getCount calls size on it.
	 */
	public void setGpsRecordArray(List<GPSRunningRecordEntity> gpsRecordArray) {
		this.gpsRecordArray = gpsRecordArray;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return gpsRecordArray.size();
	}

	@Override
	public Object getItem(int location) {
		return gpsRecordArray.get(location);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a new row is inflated. A recycled row keeps whatever
		// visibility and text it last had, so every branch below sets each header and icon state
		// explicitly.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_gps_record, parent, false);
			holder = new ViewHolder();
			holder.ll_head = (LinearLayout) convertView
					.findViewById(R.id.ll_head);
			holder.tv_month = (TextView) convertView
					.findViewById(R.id.tv_month);
			holder.tv_month_sum_distance = (TextView) convertView
					.findViewById(R.id.tv_month_sum_distance);
			holder.view_head = convertView.findViewById(R.id.view_head);
			holder.tv_start_time = (TextView) convertView
					.findViewById(R.id.tv_start_time);
			holder.tv_each_distance = (TextView) convertView
					.findViewById(R.id.tv_each_distance);
			holder.tv_ench_pace = (TextView) convertView
					.findViewById(R.id.tv_ench_pace);
			holder.tv_ench_time = (TextView) convertView
					.findViewById(R.id.tv_ench_time);
			holder.iv_unupdate = (ImageView) convertView
					.findViewById(R.id.iv_unupdate_item);
			holder.iv_exception = (ImageView) convertView
					.findViewById(R.id.iv_exception_item);
			holder.view_buttom = convertView.findViewById(R.id.view_buttom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GPSRunningRecordEntity entity = gpsRecordArray.get(position);
		// The first row always gets a header because there is no earlier record to compare with.
		if (position == 0) {
			holder.ll_head.setVisibility(View.VISIBLE);
			holder.tv_month.setText("" + entity.getMonth());
			// Two decimals with rounding, so 12.345 is shown as "12.35".
			holder.tv_month_sum_distance.setText(String.format("%.2f",
					entity.getSumDistanceInThisMonth()));
			holder.view_head.setVisibility(View.VISIBLE);
		} else {
			// same month of the same year as the previous item: no month header
			if ((gpsRecordArray.get(position - 1).getYear().equals(entity.getYear()))
					&& (gpsRecordArray.get(position - 1).getMonth() == entity
							.getMonth())) {
				holder.ll_head.setVisibility(View.GONE);
				holder.view_head.setVisibility(View.GONE);
			} else {
				holder.ll_head.setVisibility(View.VISIBLE);
				holder.tv_month.setText("" + entity.getMonth());
				holder.tv_month_sum_distance.setText(String.format("%.2f",
						entity.getSumDistanceInThisMonth()));
				holder.view_head.setVisibility(View.VISIBLE);
			}

		}

		// An isUpdate of 0 shows the upload icon, and any other value hides it.
		if (entity.getIsUpdate().intValue() == 0) {
			holder.iv_unupdate.setVisibility(View.VISIBLE);
			holder.iv_unupdate
					.setBackgroundResource(R.drawable.gps_record_list_upload);
		} else {
			holder.iv_unupdate.setVisibility(View.GONE);
		}
		// A type of 0 shows the exception icon, and any other value hides it.
		if (entity.getType().intValue() == 0) {
			holder.iv_exception.setVisibility(View.VISIBLE);
			holder.iv_exception
					.setBackgroundResource(R.drawable.gps_record_list_exception);
		} else {
			holder.iv_exception.setVisibility(View.GONE);
		}
		holder.tv_start_time.setText(entity.getShowTime());
		holder.tv_each_distance.setText(String.format("%.2f",
				entity.getMileage()));
		// Splits avgPace by 60 into minutes and seconds after a fixed label, so 330 is shown as
		// 05'30".
		holder.tv_ench_pace.setText("配速 "
				+ String.format("%02d'%02d\"", entity.getAvgPace() / 60,
						entity.getAvgPace() % 60));
		// Splits exerciseTime into hours, minutes and seconds, so 3725 gives 3725/3600 = 1, 125/60
		// = 2 and 3725%60 = 5, shown as 01:02:05.
		holder.tv_ench_time.setText("时间 "
				+ String.format("%02d:%02d:%02d",entity.getExerciseTime() / 3600,entity.getExerciseTime() % 3600 / 60,entity.getExerciseTime() % 60));

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		LinearLayout ll_head;
		TextView tv_month;
		TextView tv_month_sum_distance;
		View view_head;
		TextView tv_start_time;
		ImageView iv_unupdate;
		ImageView iv_exception;
		TextView tv_each_distance;
		TextView tv_ench_pace;
		TextView tv_ench_time;
		View view_buttom;
	}
}
