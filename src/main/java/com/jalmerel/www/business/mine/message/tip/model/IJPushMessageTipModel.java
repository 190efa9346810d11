/*
 * Callback through which the tip model asks its UI to redraw after reloading messages.
 */
package com.jalmerel.www.business.mine.message.tip.model;

public interface IJPushMessageTipModel {

	void refreshPushMessageTipUI();
}
