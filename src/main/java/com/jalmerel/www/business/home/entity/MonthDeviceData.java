/*
 * Groups a month's per-day device records in one list, which starts empty and carries the xUtils
 * Id annotation.
 */
package com.jalmerel.www.business.home.entity;

import com.jalmerel.db.base.bean.DayDeviceData;
import com.lidroid.xutils.db.annotation.Id;

import java.util.ArrayList;
import java.util.List;

public class MonthDeviceData {
	/**
	 *一个月每天的数据 00:00:00 - 23:59:59
	 */
	@Id
	public List<DayDeviceData> days = new ArrayList<DayDeviceData>();

	public MonthDeviceData() {
	}
}
