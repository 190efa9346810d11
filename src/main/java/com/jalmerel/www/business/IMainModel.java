/*
 * Callback contract reporting whether a version check failed or succeeded, passing the MainModel.
 */
package com.jalmerel.www.business;

public interface IMainModel {
    /**
     * 检查版本失败
     */
    void checkVersionFail(MainModel model);

    /**
     * 检查版本成功
     */
    void checkVersionSuccess(MainModel latestVersion);
}
