/*
 * Declares nothing beyond what it inherits from IBaseModel.
 */
package com.jalmerel.www.business.home.record;

import com.jalmerel.www.base.IBaseModel;

public interface IRecordModel extends IBaseModel {
}
