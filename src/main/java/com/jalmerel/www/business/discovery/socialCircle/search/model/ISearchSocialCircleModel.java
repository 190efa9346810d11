/*
 * Callbacks through which SearchSocialCircleModel reports search, join and QR-scan results to its
 * screen; failures carry a State.
 */
package com.jalmerel.www.business.discovery.socialCircle.search.model;

import com.jalmerel.db.base.bean.GroupEntity;

public interface ISearchSocialCircleModel {
    /**
     * 获取群信息成功
     */
    public void getGroupSuccess();

    void getGroupFailed(SearchSocialCircleModel.State state);

    /**
     * type is 1 for a joined open circle, 0 for a pending request.
     */
    void requestJoinGroupSuccess(int type);

    void requestJoinGroupFailed(SearchSocialCircleModel.State state);

    void requestGroupByQrSuccess();

    void requestGroupByQrFailed(SearchSocialCircleModel.State state, GroupEntity mEntity);

    void alreadyInGroup(GroupEntity mEntity);

    void scanQrFailed(SearchSocialCircleModel.State state);

}
