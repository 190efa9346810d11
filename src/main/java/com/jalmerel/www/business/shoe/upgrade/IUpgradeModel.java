/*
 * Callbacks through which the upgrade screen learns of version replies, connection state, and the
 * start, progress, success and failure of upgrades on two paths, one named TI and one named
 * Nordic.
 */
package com.jalmerel.www.business.shoe.upgrade;

public interface IUpgradeModel {
    /**收到设备返回的版本号回调接口*/
    void onReceiveVersion(String version,boolean needUpdate);
    void onReceiveTIVersion(String version, boolean needUpdate);
    void onDisconnected();
    void onNoDeviceFound();
    void onConnectingTips();
    void onGetLastVersion(String version);
    void onTIUpgradeStart();
    void onTIUpgradeProgressChange(float lenth, int percent);
    void onTIUpgradeSuccess();
    void onTIUpgradeFail();
    void onNordicUpdateProgressChange(float lenth, int percent);
    void onNordicUpdateError();
    void onNordicUpdateProgressStarted();
    void onNordicUpdateCompleted();
    void noBindDevice();
}
