/*
 * Callback contract through which the record-list loader reports whether it found any stored
 * records.
 */
package com.jalmerel.www.business.shoe.runMovementDetect.record;

public interface IRunMovementRecordModel {

	void getRecordListSuccess(RunMovementRecordModel model);

	void getRecordListFail(RunMovementRecordModel model);
}
