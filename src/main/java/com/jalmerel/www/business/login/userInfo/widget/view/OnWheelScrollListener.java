package com.jalmerel.www.business.login.userInfo.widget.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel
 * picker's scrolling is started
 * </br>The onScrollingFinished() method is called when the wheel
 * picker's scrolling has finished
 */
public interface OnWheelScrollListener {
  /**
   * Callback method to be invoked when scrolling started.
   * @param wheel the wheel view whose state has changed.
   */
  void onScrollingStarted(WheelView wheel);
  /**
   * Callback method to be invoked when scrolling finished.
   * @param wheel the wheel view whose state has changed.
   */
  void onScrollingFinished(WheelView wheel);
}
