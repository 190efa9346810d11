/*
 * Callbacks telling the UI that the joined or hot circle list has changed.
 */
package com.jalmerel.www.business.discovery.socialCircle.model;

public interface ISocialCircleModel {

	public void initHotGroupListDbSuccess();

	public void initGroupListDbSuccess();

}
