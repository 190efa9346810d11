/*
 * Callbacks that MineModel uses to hand results back to its view, each passing the model itself.
 */
package com.jalmerel.www.business.mine;

public interface IMineModel {


    void getUserInfoSuccess(MineModel model);

    void getUserInfoFail(MineModel model);

    void getTotalDataSuccess(MineModel model);

    void getTotalDataFail(MineModel model);

    void getMessageNum(MineModel mineModel);
}
