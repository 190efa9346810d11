/*
 * Loads two things for the GPS home screen and reports each through the IGPSMainModel view: the
 * weather for the current region, and a run overview. getWeather takes the region from the last
 * location passed to setLocation, or else from values saved with SPUtils, and sends a request only
 * when that region differs from the one last requested. The response fills a single Weather object
 * that is reused across calls. getGPSOverview reports the stored overview first, then refreshes it
 * from the network and stores the new copy. Results go through getWeatherComplete and
 * getGPSOverviewComplete, which do nothing while view is null.
 */
package com.jalmerel.www.business.gps;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.jalmerel.db.base.bean.HomeMainDataEntity;
import com.jalmerel.db.base.model.HomeMainDataEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.net.GPSRunNetManager;
import com.jalmerel.www.net.WeatherNetManager;
import com.jalmerel.www.net.entity.WeatherEntity;
import com.jalmerel.www.tool.utils.MyTextUtils;

public class GPSMainModel {

    private IGPSMainModel view;

    /**
     * Holds the last overview seen, from storage or from the network, and is passed to the view on
     * both success and failure, so a failed refresh can still show the stored data.
     */
    private HomeMainDataEntity gpsOverview;

    /**
     * Created on the first successful weather response and reused afterwards, so a field missing
     * from a later response keeps its earlier value; stays null until a request succeeds.
     */
    private Weather weather;

    private Context mContext;

    private static final String SP_KEY_WEATHER_PROVINCE = "SP_KEY_WEATHER_PROVINCE";
    private static final String SP_KEY_WEATHER_CITY = "SP_KEY_WEATHER_CITY";
    private static final String SP_KEY_WEATHER_DISTINCT = "SP_KEY_WEATHER_DISTINCT";

    /**
     * Set by setLocation and used by getWeather only when province, city and district are all
     * non-null.
     */
    private AMapLocation location;


    public GPSMainModel(Context context, IGPSMainModel view) {
        this.mContext = context;
        this.view = view;
    }

    /**
     * Region of the last weather request, compared case-insensitively to avoid sending the same
     * request again.
     */
    private String preProvince;
    private String preCity;
    private String preDistrict;

    public void getWeather() {
        String province;
        String city;
        String district;

        // If any of the three location parts is missing, all three come from the saved values,
        // each defaulting to the empty string; otherwise the location values are used and saved
        // for later calls.
        if (location == null || location.getProvince() == null || location.getCity() == null || location.getDistrict() == null) {
            province = SPUtils.getValue(BusinessApp.getAppContext(), SP_KEY_WEATHER_PROVINCE, "");
            city = SPUtils.getValue(BusinessApp.getAppContext(), SP_KEY_WEATHER_CITY, "");
            district = SPUtils.getValue(BusinessApp.getAppContext(), SP_KEY_WEATHER_DISTINCT, "");
        } else {
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            if (province != null) {
                SPUtils.saveValue(BusinessApp.getAppContext(), SP_KEY_WEATHER_PROVINCE, province);
            }
            if (city != null) {
                SPUtils.saveValue(BusinessApp.getAppContext(), SP_KEY_WEATHER_CITY, city);
            }
            if (district != null) {
                SPUtils.saveValue(BusinessApp.getAppContext(), SP_KEY_WEATHER_DISTINCT, district);
            }
        }


        // only request the weather again when the region has changed
        if (MyTextUtils.isEmpty(province) || !province.equalsIgnoreCase(preProvince)
                || MyTextUtils.isEmpty(preCity) || !city.equalsIgnoreCase(preCity)
                || MyTextUtils.isEmpty(preDistrict) || !district.equalsIgnoreCase(preDistrict)) {

            // Recorded before the response arrives, so a second call for the same region while a
            // request is in flight does not send another.
            preProvince = province;
            preCity = city;
            preDistrict = district;

            WeatherNetManager.getWeather(province, city, district, new CommOkhttpCallBack<Object>() {
                @Override
                public void onSuccess(ResultEntity<Object> re, int reqCode) {
                    // A non-200 code or empty data reports failure and leaves weather unchanged.
                    if (re.getCode() != 200 || re.getData() == null) {
                        getWeatherComplete(false);
                        return;
                    }
                    WeatherEntity weatherEntity = JSON.parseObject(re.getData().toString(),
                            WeatherEntity.class);

                    if (weather == null) {
                        weather = new Weather();
                    }
                    // Each field is set only when the response carries it; for example, an empty
                    // pm25 keeps the previous reading and level.
                    if (!TextUtils.isEmpty(weatherEntity.temperature)) {
                        weather.setTemperature(Float.parseFloat(weatherEntity.temperature));
                    }

                    if (!TextUtils.isEmpty(weatherEntity.pm25)) {
                        weather.setPm25(Integer.parseInt(weatherEntity.pm25));
                    }

                    if (!TextUtils.isEmpty(weatherEntity.city)) {
                        weather.setCity(weatherEntity.city);
                    }
                    getWeatherComplete(true);
                }

                @Override
                public void onError() {
                    // Clearing preProvince makes the next getWeather fail the equalsIgnoreCase
                    // check, so the same region is requested again after an error.
                    preProvince = null;
                    getWeatherComplete(false);
                }
            });
        }

    }

    public void getGPSOverview() {
        // The stored overview is reported at once when present, so getGPSOverviewSuccess can fire
        // twice: once from storage and once from the network.
        gpsOverview = HomeMainDataEntityManager.find();
        if (gpsOverview != null) {
            getGPSOverviewComplete(true);
        }
        GPSRunNetManager.getGPSRunData(new CommOkhttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(ResultEntity<JSONObject> re, int reqCode) {
                if (re.getCode() == 200 && re.getData() != null) {
                    gpsOverview = JSON.parseObject(re.getData().toString(),
                            HomeMainDataEntity.class);
                    if (gpsOverview != null) {
                        // Stored data is removed before the new overview is inserted, so the
                        // network copy is what find returns next time.
                        HomeMainDataEntityManager.deleteAll();
                        HomeMainDataEntityManager.insertOrReplace(gpsOverview);
                        getGPSOverviewComplete(true);
                    } else {
                        getGPSOverviewComplete(false);
                    }
                } else {
                    getGPSOverviewComplete(false);
                }
            }

            @Override
            public void onError() {
                // On error gpsOverview still holds the stored copy, or null if there was none, and
                // the view receives that value.
                getGPSOverviewComplete(false);
            }
        });
    }

    private void getWeatherComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.getWeatherSuccess(weather);
            } else {
                view.getWeatherFail(weather);
            }
        }
    }

    private void getGPSOverviewComplete(boolean success) {
        if (view != null) {
            if (success) {
                view.getGPSOverviewSuccess(gpsOverview);
            } else {
                view.getGPSOverviewFail(gpsOverview);
            }
        }
    }

    /**
     * Holds the parsed weather; setPm25 also derives pmLevel, which has no setter of its own.
     */
    public class Weather {
        private float temperature; // 温度
        private int pm25; // PM2.5
        private int pmLevel; // 空气质量

        private String city;

        public float getTemperature() {
            return temperature;
        }

        public int getPm25() {
            return pm25;
        }

        public int getPmLevel() {
            return pmLevel;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public void setPm25(int pm25) {
            this.pm25 = pm25;
            // Below 50 gives PM_LEVEL_1, 50 to 100 gives PM_LEVEL_2, the bounds 150, 200 and 300
            // give the next levels, and anything above 300 gives PM_LEVEL_6; for example, 120
            // gives PM_LEVEL_3 (102).
            if (pm25 < 50) {
                pmLevel = PM_LEVEL_1;
            } else if (pm25 <= 100) {
                pmLevel = PM_LEVEL_2;
            } else if (pm25 <= 150) {
                pmLevel = PM_LEVEL_3;
            } else if (pm25 <= 200) {
                pmLevel = PM_LEVEL_4;
            } else if (pm25 <= 300) {
                pmLevel = PM_LEVEL_5;
            } else {
                pmLevel = PM_LEVEL_6;
            }
        }

        public static final int PM_LEVEL_1 = 100;
        public static final int PM_LEVEL_2 = 101;
        public static final int PM_LEVEL_3 = 102;
        public static final int PM_LEVEL_4 = 103;
        public static final int PM_LEVEL_5 = 104;
        public static final int PM_LEVEL_6 = 105;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    /**
     * Only stores the location, so it must be called before getWeather for the new region to be
     * used.
     */
    public void setLocation(AMapLocation location) {
        this.location = location;
    }
}
