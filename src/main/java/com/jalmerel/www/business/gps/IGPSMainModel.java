/*
 * Callbacks through which GPSMainModel delivers the run overview and weather; the fail callbacks
 * still receive the last known value, which may be null.
 */
package com.jalmerel.www.business.gps;

import com.jalmerel.db.base.bean.HomeMainDataEntity;

public interface IGPSMainModel {
    public void getGPSOverviewSuccess(HomeMainDataEntity gpsOverview);

    public void getGPSOverviewFail(HomeMainDataEntity gpsOverview);

    public void getWeatherSuccess(GPSMainModel.Weather weather);

    public void getWeatherFail(GPSMainModel.Weather weather);
}
