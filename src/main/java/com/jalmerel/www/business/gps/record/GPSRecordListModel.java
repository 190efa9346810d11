/*
 * Keeps the running-record list for one callback view. It loads the list from the local database,
 * or fetches a page from the server keyed by the last held record's start time, saves that page
 * and re-reads everything. Each load ends in a success or failure callback on the view.
 * getGpsRecordArray annotates the list with month, display time and monthly distance, and
 * recomputes the counts that the two count getters return. getGPSRecordList must run before the
 * remote fetch, which reads the list's size.
 */
package com.jalmerel.www.business.gps.record;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.db.base.model.GPSRunningRecordEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.tool.utils.TimeUtils;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.net.GPSRunNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史纪录列表Model
 * 
 */
public class GPSRecordListModel {

	private IGPSRecordListModel view;
	/**
	 * This stays null until getGPSRecordList runs, and is replaced by a fresh database read after
	 * each successful remote parse.
	 */
	private List<GPSRunningRecordEntity> gpsRecordArray;
	/** 异常跑步记录数量 */
	private int exceptionCount;
	/** 未上传跑步记录数量 */
	private int unUpdateCount;

	public GPSRecordListModel(IGPSRecordListModel view) {
		super();
		this.view = view;
	}

	/**
	 * 获取gps跑步历史记录列表（读本地数据库
	 */
	public void getGPSRecordList() {
		gpsRecordArray = GPSRunningRecordEntityManager.findAll();
		if (!MyTextUtils.isEmpty(gpsRecordArray)) {
			getGPSRecordListComplete(true);
		} else {
			getGPSRecordListComplete(false);
		}
	}

	/**
	 * 获取gps跑步历史记录列表（访问网络
	 */
	public void getGPSRecordListRemote() {
		// The paging cursor is empty when no records are held; otherwise it is the start time of
		// the last record.
		String bottomStartTime = "";
		GPSRunningRecordEntity recordEntity;
		if (gpsRecordArray.size() > 0) {
			recordEntity = gpsRecordArray.get(gpsRecordArray.size() - 1);
			bottomStartTime = recordEntity.getStartTime();
		}
		GPSRunNetManager.getGPSRunningRecordData(bottomStartTime,
				new CommOkhttpCallBack<Object>() {
					@Override
					public void onSuccess(ResultEntity<Object> result,
							int reqCode) {
						// 只有200的时候才解析数据
						if (result.getCode() == 200 && result.getData() != null) {
							try {
								JSONArray jsonArray = JSONArray.parseArray(result
										.getData().toString());
								int size = jsonArray.size();
								// 缓存
								List<GPSRunningRecordEntity> gpsArray = new ArrayList<GPSRunningRecordEntity>();
								for (int i = 0; i < size; i++) {
									JSONObject jsonObj = jsonArray
											.getJSONObject(i);
									GPSRunningRecordEntity temp = JSON.parseObject(
											jsonObj.toString(),
											GPSRunningRecordEntity.class);
									// Records from the server are marked as uploaded, so they
									// never add to the not-uploaded count.
									temp.setIsUpdate(1);
									gpsArray.add(temp);
								}
								// 写到数据库
								if (!MyTextUtils.isEmpty(gpsArray)) {
									GPSRunningRecordEntityManager.insertOrReplace(gpsArray);
								}
								// 从数据库重新读取
								gpsRecordArray = GPSRunningRecordEntityManager.findAll();
							} catch (Exception e) {
								DebugLog.e(e.getLocalizedMessage());
							}
							// A parse or database error is only logged, and the view is still told
							// of success with whatever list is held.
							getGPSRecordListRemoteComplete(true);
						} else {
							getGPSRecordListRemoteComplete(false);
						}
					}

					@Override
					public void onError() {
						getGPSRecordListRemoteComplete(false);
					}
				});
	}

	private void getGPSRecordListComplete(boolean success) {
		if (view != null) {
			if (success) {
				view.getGPSRecordListSuccess(this);
			} else {
				view.getGPSRecordListFail(this);
			}
		}
	}

	private void getGPSRecordListRemoteComplete(boolean success) {
		if (view != null) {
			if (success) {
				view.getGPSRecordListRemoteSuccess(this);
			} else {
				view.getGPSRecordListRemoteFail(this);
			}
		}
	}

	public List<GPSRunningRecordEntity> getGpsRecordArray() {
		// 按月汇总跑步距离
		Map<String, Float> sumByMonth = new HashMap<String, Float>();
		int year = 0;
		int month = 0;
		float monthDistance = 0;
		for (int i = 0; i < gpsRecordArray.size(); i++) {
			String time = gpsRecordArray.get(i).getStartTime();
			Date date;
			try {
				date = TimeUtils.format.parse(time);
				// Months are grouped by adjacency: a running total grows while consecutive records
				// share a year and month, and it is stored under a year-month key when the month
				// changes or the last record is reached. For example, distances 3.0 and 2.0 in
				// month 3 followed by 4.0 in month 2 store 5.0 for month 3 and 4.0 for month 2.
				if (year == (date.getYear() + 1900)
						&& month == (date.getMonth() + 1)) {
					monthDistance += gpsRecordArray.get(i).getMileage();
				} else {
					if (year != 0 && month != 0) {
						sumByMonth.put(year + "-" + month, monthDistance);
						monthDistance = 0;
					}
					monthDistance = 0;
					// Date years count from 1900 and months from 0, hence the offsets.
					year = date.getYear() + 1900;
					month = date.getMonth() + 1;
					monthDistance += gpsRecordArray.get(i).getMileage();
				}
				if (i == gpsRecordArray.size() - 1) {
					sumByMonth.put(year + "-" + month, monthDistance);
				}
				gpsRecordArray.get(i).setYear(year);
				gpsRecordArray.get(i).setMonth(month);
				// The display time is zero-padded month/day hour:minute, for example 03/05 07:04.
				gpsRecordArray
						.get(i)
						.setShowTime(
								String.format("%02d/%02d",
										date.getMonth() + 1, date.getDate())
										+ " "
										+ String.format("%02d:%02d",
												date.getHours(),
												date.getMinutes()));
			} catch (ParseException e) {
				// An unparsable start time skips that record's annotation and leaves its year and
				// month as they were.
				e.printStackTrace();
			}

		}
		// The counts are reset so each call recounts from scratch; type 0 marks an exception
		// record, and isUpdate 0 marks one not yet uploaded.
		exceptionCount = 0;
		unUpdateCount = 0;
		for (int i = 0; i < gpsRecordArray.size(); i++) {
			gpsRecordArray
					.get(i)
					.setSumDistanceInThisMonth(
							sumByMonth.get(gpsRecordArray.get(i).getYear()
									+ "-" + gpsRecordArray.get(i).getMonth()));
			if (gpsRecordArray.get(i).getType() == 0) {
				exceptionCount++;
			}
			if (gpsRecordArray.get(i).getIsUpdate() == 0) {
				unUpdateCount++;
			}
		}

		return gpsRecordArray;
	}

	public int getExceptionCount() {
		return exceptionCount;
	}

	public int getUnUpdateCount() {
		return unUpdateCount;
	}

}
