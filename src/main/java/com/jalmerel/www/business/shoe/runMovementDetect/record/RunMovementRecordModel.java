/*
 * Reads every stored running-gesture record from the local database and reports the outcome to the
 * callback given at construction. The result is kept in a field before the callback runs, so the
 * callback reads it back through getRunningGestureDetectionEntityArray. A null or empty result
 * counts as failure.
 */
package com.jalmerel.www.business.shoe.runMovementDetect.record;

import com.jalmerel.db.base.bean.RunningGestureDetectionEntity;
import com.jalmerel.db.base.model.RunningGestureDetectionEntityManager;

import java.util.List;

public class RunMovementRecordModel {
	private IRunMovementRecordModel view;
	//data
	private List<RunningGestureDetectionEntity> runningGestureDetectionEntityArray;
	public RunMovementRecordModel(IRunMovementRecordModel view)
	{
		this.view = view;
	}
	
	/**
	 * 获取本地跑姿记录列表
	 * */
	public void getMovementRecordList()
	{
		runningGestureDetectionEntityArray = RunningGestureDetectionEntityManager.findAll();
		if (runningGestureDetectionEntityArray != null && runningGestureDetectionEntityArray.size() > 0) {
			getRecordListComplete(true);
		}
		else
		{
			getRecordListComplete(false);
		}
	}
	
	/**
	 * With no callback registered the outcome is dropped.
	 */
	private void getRecordListComplete(boolean success)
	{
		if(view != null)
		{
			if (success) {
				view.getRecordListSuccess(this);
			}
			else
			{
				view.getRecordListFail(this);
			}
		}
	}

	public List<RunningGestureDetectionEntity> getRunningGestureDetectionEntityArray() {
		return runningGestureDetectionEntityArray;
	}
}
