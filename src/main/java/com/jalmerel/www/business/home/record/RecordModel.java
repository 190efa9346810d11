/*
 * Stores the context and the IRecordModel callback passed to the constructor; its init method does
 * no work.
 */
package com.jalmerel.www.business.home.record;

import android.content.Context;

import com.jalmerel.www.business.home.ViewPagerConfig;

public class RecordModel {
	private Context mContext;
	private IRecordModel view;
	private ViewPagerConfig mDayVpConfig;

	public RecordModel(Context mContext, IRecordModel view) {
		this.mContext = mContext;
		this.view = view;
	}

	public void init() {
	
	}
}
