/*
 * Callback the create model uses to report success or a failure State.
 */
package com.jalmerel.www.business.discovery.socialCircle.create.model;

public interface ICreateSocialCircleModel {

    void createSocialCircleSuccess();

    void createSocialCircleFailed(CreateSocialCircleModel.State state);
}
