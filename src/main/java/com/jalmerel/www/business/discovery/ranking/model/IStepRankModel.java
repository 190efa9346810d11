/*
 * Callbacks through which the step ranking model tells its UI about cache loads, network refresh
 * results and like changes.
 */
package com.jalmerel.www.business.discovery.ranking.model;

public interface IStepRankModel {
	/** 从db中取得数据的回调 **/
	public void getDataFromDbSuccess();
	
	/** 从网络刷新数据成功后的回调 **/
	public void getNotifyFromNetSuccess(int position);
	
	/** 从网络刷新数据失败后的回调 **/
	public void getNotifyFromNetFailed(int type);
	
	/** 通知其他数据变化的回调 **/
	public void getNotifyFromDbSuccess(int type);
}
