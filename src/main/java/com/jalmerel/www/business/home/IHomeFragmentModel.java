/*
 * Callbacks from the home-screen logic to its view for device binding, connection state, sync
 * progress, download results and step-total updates, on top of IBaseModel.
 */
package com.jalmerel.www.business.home;

import com.jalmerel.www.base.IBaseModel;

import java.util.Date;

public interface IHomeFragmentModel extends IBaseModel {
    void needBindDevice();

    void onConnectingTips();

    void onSyncStart(String syncStartMsg);

    void onTodaySyncFinish(Date timeout);

    void connecting();

    void onSyncSuccess();

    void onDisconnected();

    void onSyncDataFinish();

    void onDownoadDataFail();

    void onNoDeviceFound();

    void bleServiceBusy();

    void onDownloadDataSuccess();

    void onTotalStepUpdate(int totalStep);

	void onDataChanged();
}
