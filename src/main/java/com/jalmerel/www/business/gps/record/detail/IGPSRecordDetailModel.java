/*
 * Callbacks for the outcome of loading a GPS record detail locally or remotely and of uploading
 * it, each given the GPSRecordDetailModel involved.
 */
package com.jalmerel.www.business.gps.record.detail;

public interface IGPSRecordDetailModel {

	/**
	 * 读取本地成功回调
	 */
	void getGPSDetailSuccess(final GPSRecordDetailModel end);

	/**
	 * 读取本地失败回调
	 * 
	 * @param end
	 */
	void getGPSDetailFail(final GPSRecordDetailModel end);

	/**
	 * 读取远程成功
	 */
	void getGPSDetailRemoteSuccess(final GPSRecordDetailModel end);

	/**
	 * 读取远程失败
	 */
	void getGPSDetailRemoteFail(final GPSRecordDetailModel end);

	/**
	 * 上传成功回调
	 * 
	 * @param end
	 */
	void uploadGPSSuccess(final GPSRecordDetailModel end);

	void uploadGPSFail(final GPSRecordDetailModel end);
}
