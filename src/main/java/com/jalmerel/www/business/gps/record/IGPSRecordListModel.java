package com.jalmerel.www.business.gps.record;

/**
 * 历史纪录列表Model回调
 * 
 */
public interface IGPSRecordListModel {

	/** 读本地数据库GPSRecordList成功 */
	public void getGPSRecordListSuccess(GPSRecordListModel model);

	/** 读本地数据库GPSRecordList失败 */
	public void getGPSRecordListFail(GPSRecordListModel model);

	/** 网络获取GPSRecordList成功 */
	public void getGPSRecordListRemoteSuccess(GPSRecordListModel model);

	/** 网络获取GPSRecordList失败 */
	public void getGPSRecordListRemoteFail(GPSRecordListModel model);

}
