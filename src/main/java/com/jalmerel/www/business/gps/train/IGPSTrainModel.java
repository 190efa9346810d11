/*
 * Callbacks through which GPSTrainModel reports new splits, prompts and point claims.
 */
package com.jalmerel.www.business.gps.train;

public interface IGPSTrainModel {
    void createNewPace(GPSTrainModel model);
    void createNewSound(GPSTrainModel model);
    void getGoldSuccess();
    void getGoldFail();
}
