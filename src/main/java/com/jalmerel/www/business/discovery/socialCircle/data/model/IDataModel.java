/*
 * Screen-side callbacks for DataModel: one per successful action, applyJoinGroupAlready for the
 * 303 reply, and requestGroupFailed carrying a State.
 */
package com.jalmerel.www.business.discovery.socialCircle.data.model;

import com.jalmerel.db.base.bean.GroupEntity;

public interface IDataModel {


    void requestGroupDetailSuccess(GroupEntity detailGroupEntity);

    void disbandGroupGroupSuccess();

    void applyJoinGroupAlready();

    void applyJoinGroupSuccess();

    void quitGroupSuccess();

    void updateGroupSuccess();

    void requestGroupFailed(DataModel.State state);
}
