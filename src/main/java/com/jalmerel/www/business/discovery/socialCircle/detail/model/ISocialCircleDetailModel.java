/*
 * Callback contract through which the group rank model reports loaded, empty or refreshed ranking
 * data to a screen.
 */
package com.jalmerel.www.business.discovery.socialCircle.detail.model;

/**
 * 友圈活动详情
 */

public interface ISocialCircleDetailModel {

    void getGroupEntitiesSuccess(SocialCircleDetailModel.State state);

    void getGroupEntitiesNULL();

    void refreshGroupEntitiesSuccess();

    void getGroupEntitiesFromNetFailed();
}
