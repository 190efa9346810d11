/*
 * Callbacks that report success or failure of a WeChat bind and pass along the SafeModel involved;
 * SafeActivity implements them.
 */
package com.jalmerel.www.business.mine.setting.safe;

public interface ISafeModel {
  void bindWeiXinSuccess(SafeModel model);

  void bindWeiXinFail(SafeModel model);
}
