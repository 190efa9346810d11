/*
 * Callbacks a model uses to report finished syncs and data changes.
 */
package com.jalmerel.www.base;

public interface IBaseModel {

    void onSyncDataFinish();

    void onDataChanged();
}
