/*
 * Callback that the push message model uses to tell the screen its list has changed.
 */
package com.jalmerel.www.business.mine.message.model;

public interface IPushMessageModel {
	public void refreshPushMessageItemUI();
}
