/*
 * Callback contract through which the single-record loader reports whether the requested record
 * was found.
 */
package com.jalmerel.www.business.shoe.runMovementDetect.record.detail;

public interface IRunMovementDetailModel {

	void getRecordSuccess(RunMovementDetailModel model);

	void getRecordFail(RunMovementDetailModel model);
}
