/*
 * Holds one week of per-day device records with the week's start and end dates; the start date
 * carries the xUtils Id annotation.
 */
package com.jalmerel.www.business.home.entity;

import com.jalmerel.db.base.bean.DayDeviceData;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekDeviceData {
	/**
	 * Marked Transient so xUtils does not treat the log tag as a stored column.
	 */
	@Transient
	private static String TAG = WeekDeviceData.class.getSimpleName();
	/**
	 * 一周的开始时间
	 */
	@Id
	public Date weekBegin;
	/**
	 * 一周的结束时间
	 */
	public Date weekEnd;
	/**
	 *一周 当天:00:00:00 - 当天23:59:59
	 */
	public List<DayDeviceData> days = new ArrayList<DayDeviceData>();

	public WeekDeviceData() {
	}
}
