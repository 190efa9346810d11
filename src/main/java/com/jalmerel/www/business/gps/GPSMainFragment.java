/*
 * Drives the GPS home screen: a map with a location marker, a weather and PM2.5 strip, a five-bar
 * accuracy indicator, and an overview of past or target running figures. Location comes from
 * RunningService over a Messenger link: the fragment starts the service in init, binds it on each
 * resume and unbinds on each pause, and IncomingHandler turns replies into an AMapLocation for
 * onReceiveLocation. GPSMainModel fetches the weather and overview asynchronously and reports back
 * through the IGPSMainModel callbacks, which only redraw views. The map must be created in
 * onViewCreated before initData runs in onResume, because updateMapType and onReceiveLocation both
 * use aMap and regeoMarker.
 */
package com.jalmerel.www.business.gps;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.jalmerel.db.base.bean.HomeMainDataEntity;
import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.choose.ChooseRunningModelActivity;
import com.jalmerel.www.business.gps.record.GPSRecordListActivity;
import com.jalmerel.www.business.gps.run.GPSRunActivity;
import com.jalmerel.www.business.gps.setting.GPSSettingActivity;
import com.jalmerel.www.dialog.NoticeLockScreenDialog;
import com.jalmerel.www.service.RunningService;
import com.jalmerel.www.tool.dialog.MessageDialogNew;

/**
 * GPS 首页
 */
public class GPSMainFragment extends BaseFragment implements IGPSMainModel, View.OnClickListener {
    private MapView mapView;
    private RelativeLayout rl_back_shoes_home, rl_sport_log;
    private TextView tv_city_name, tv_city_temperature_num, tv_pm25, tv_sum_distance, tv_sum_distance_text, tv_last_distance, tv_movement_count, tv_km;
    private ImageView iv_gps_a, iv_gps_b, iv_gps_c, iv_gps_d, iv_gps_e;
    private ImageView iv_setting_button, iv_location_button, iv_run_button;
    private boolean isStop = false;
    /**
     * Zoom level applied on every location update, so the camera snaps back to this zoom even if
     * the user zoomed by hand.
     */
    private static final float ZOOM_MAP = 18.f;
    /**
     * Null until initMap runs; initMap checks it so the map and marker are set up only once per
     * instance.
     */
    private AMap aMap;
    /**
     * Created in init and used by initData, so init must run before the first onResume.
     */
    private GPSMainModel model;

    private LatLng latlng;
    /**
     * Single marker added in initMap and moved on each fix instead of adding new markers.
     */
    private Marker regeoMarker;
    private int provider;
    private boolean isGoingToRun;
    /**
     * Latest non-zero radius from the service, in metres; it starts at 100, so the bars show the
     * "<=100" state and ChooseRunningModelActivity gets 100 until a real fix arrives.
     */
    private float accuracy = 100f;
    private float zoom = -1;
    private static final int locationType = 61;
    private static final int max_accuracy = 100;

    private static final int ACC = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gps_n;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The MapView must receive onCreate with the saved state before getMap is called, so initMap
     * runs only after it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = findView(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * startService keeps RunningService alive apart from the bind/unbind pairs in onResume and
     * onPause, so unbinding on pause does not end it.
     */
    @Override
    protected void init() {
        model = new GPSMainModel(getActivity(), this);
        initView();
        initEvent();
        // 开启后台service
        Intent intent = new Intent(BusinessApp.getAppContext(), RunningService.class);
        mActivity.startService(intent);

    }

    @Override
    protected void lazyLoad2() {

    }

    /**
     * Each resume binds anew; the matching unbindService is in onPause, so the two must stay
     * paired or the unbind will throw.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every return to this screen, and set again only when a run is actually
        // launched from onClick.
        isGoingToRun = false;
        mapView.onResume();
        // initData runs before the bind below completes, so its startLocation call does nothing on
        // the first resume; onServiceConnected starts location once mService exists.
        initData();
        //开启绑定服务
        mActivity.bindService(new Intent(mActivity, RunningService.class), mConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Sends what=98 with this fragment's Messenger as replyTo before unbinding, so the service can
     * tell which client is leaving; a RemoteException is ignored because the service is already
     * gone.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        stopLocation();
        //关闭绑定服务
        try {
            if (mService != null) {
                Message msg = Message.obtain(null, 98);
                msg.replyTo = mMessenger;
                mService.send(msg);
            }
        } catch (final RemoteException e) {
            /**服务可能因为崩溃而终止*/
        }
        // Called whether or not the connection was ever made, relying on the bindService call in
        // onResume.
        mActivity.unbindService(mConnection);
    }

    /**
     * Map teardown runs before super.onDestroy, and stopLocation is a no-op when mService is
     * already null after unbinding.
     */
    @Override
    public void onDestroy() {
        mapView.onDestroy();
        stopLocation();
        super.onDestroy();
    }

    private void initView() {
        rl_back_shoes_home = findView(R.id.rl_back_shoes_home);
        tv_city_name = findView(R.id.tv_city_name);
        tv_city_temperature_num = findView(R.id.tv_city_temperature_num);
        tv_pm25 = findView(R.id.tv_pm25);
        tv_sum_distance = findView(R.id.tv_sum_distance);
        tv_sum_distance_text = findView(R.id.tv_sum_distance_text);
        tv_last_distance = findView(R.id.tv_last_distance);
        tv_km = findView(R.id.tv_km);
        rl_sport_log = findView(R.id.rl_sport_log);
        tv_movement_count = findView(R.id.tv_movement_count);
        iv_setting_button = findView(R.id.iv_setting_button);
        iv_location_button = findView(R.id.iv_location_button);
        iv_run_button = findView(R.id.iv_run_button);
        iv_gps_a = findView(R.id.iv_gps_a);
        iv_gps_b = findView(R.id.iv_gps_b);
        iv_gps_c = findView(R.id.iv_gps_c);
        iv_gps_d = findView(R.id.iv_gps_d);
        iv_gps_e = findView(R.id.iv_gps_e);
    }

    private void initEvent() {
        rl_back_shoes_home.setOnClickListener(this);
        rl_sport_log.setOnClickListener(this);
        iv_setting_button.setOnClickListener(this);
        iv_location_button.setOnClickListener(this);
        iv_run_button.setOnClickListener(this);
    }

    /**
     * Refreshes everything the screen shows: location (only if the GPS provider is on), weather,
     * overview and map type, each time the fragment resumes.
     */
    private void initData() {
        // checkGPS shows a dialog and returns false when GPS is off, so location is not requested
        // until the user turns it on and comes back.
        if (checkGPS()) {
            startLocation();
        }
        model.getWeather();
        model.getGPSOverview();

        // 地图图层
        updateMapType();
    }


    /**
     * Dispatches on view id: settings, re-centre, start run, run history, or closing the hosting
     * activity.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (R.id.iv_setting_button == i) {
            startActivity(new Intent(mActivity, GPSSettingActivity.class));
        } else if (R.id.iv_location_button == i) {
            resetMyLocation();
        } else if (R.id.iv_run_button == i) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Missing key defaults to true, so the very first tap on the run button always takes
            // the notice branch.
            boolean showAlert = sp.getBoolean("first_start_run", true);
            // On the first tap only the lock-screen notice is shown and the flag is saved as
            // false; the run itself starts on the next tap.
            if (showAlert) {
                NoticeLockScreenDialog dialog = new NoticeLockScreenDialog(getActivity());
                dialog.show();

                //第一次点击开始运动进主界面时显示对话框；
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("first_start_run", false);
                editor.apply();
            } else {
                // Flag is set after clickStartRun has started its activity or shown its dialog.
                clickStartRun();
                isGoingToRun = true;
            }
        } else if (R.id.rl_sport_log == i) {
            startActivity(new Intent(mActivity, GPSRecordListActivity.class));
        } else if (R.id.rl_back_shoes_home == i) {
            // Finishing the activity rather than popping the fragment, so the whole host screen
            // closes.
            mActivity.finish();
        }
    }


    /**
     * Moves the camera and marker to the new fix, refreshes the accuracy bars and hands the
     * location to the model so the weather request can use it.
     */
    public void onReceiveLocation(AMapLocation aMapLocation) {
        if (aMap != null && aMapLocation != null) {
            LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(latLonPoint),
                    ZOOM_MAP));
            // Uses the marker created in initMap; the aMap null check above covers both because
            // they are created together.
            regeoMarker.setPosition(convertToLatLng(latLonPoint));
            regeoMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_main_location_img));
        }
        // Uses the stored accuracy field, not this fix's radius; IncomingHandler updates the field
        // after this call and redraws the bars with the new value.
        updateGPSAccuracy(accuracy);
        // Runs even when aMapLocation is null, leaving null handling to the model.
        model.setLocation(aMapLocation);
        model.getWeather();
    }

    @Override
    public void getWeatherSuccess(GPSMainModel.Weather weather) {
        updateWeatherUI(weather);
    }

    @Override
    public void getWeatherFail(GPSMainModel.Weather weather) {

    }

    @Override
    public void getGPSOverviewSuccess(HomeMainDataEntity overview) {
        updateGPSOverviewUI(overview);
    }

    @Override
    public void getGPSOverviewFail(HomeMainDataEntity overview) {

    }

    //开始运动；
    private void clickStartRun() {
        // Picks the screen from the default device: none, or one of the two listed chips, goes
        // straight to GPSRunActivity; any other device goes on to the signal check and
        // running-mode chooser.
        MyDevice myDevice = MyDeviceManager.findByIsDefault(true);
        // Short-circuit order matters: the null check must come before getChip is called.
        if (myDevice == null || myDevice.getChip().equals("TICC2541") || myDevice.getChip().equals("TICC2640")) {
            startActivity(new Intent(mActivity, GPSRunActivity.class));
        } else if (!checkGPSSignalIntensity()) {
            showAccuracyLessDialog();
        } else {
            jumpToChooseRunningModelActivity();
        }
    }

    /**
     * Passes the current accuracy field so the next screen starts with the latest radius, for
     * example 35f after a fix with radius 35.
     */
    private void jumpToChooseRunningModelActivity() {
        Intent intent = new Intent();
        intent.putExtra("accuracy", accuracy);
        intent.setClass(mActivity, ChooseRunningModelActivity.class);
        startActivity(intent);
    }

    //GPS信号弱 提示dialog
    private void showAccuracyLessDialog() {
        // Two-button dialog: the first button dismisses and still opens the running-mode chooser,
        // the second only dismisses.
        final MessageDialogNew mdn = new MessageDialogNew(mActivity);
        mdn.setTitleText("GPS信号弱，可能无法记录轨迹");
        mdn.setContentText("请避免在室内使用\n或走到户外开阔场地使用");
        mdn.setIsTwoButton(true);
        mdn.setDoubleButtonText("继续运动", "取消");
        mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdn.dismiss();
                //GPS信号弱 点击继续运动跳转到 选择运动模式
                jumpToChooseRunningModelActivity();
            }
        });

        mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdn.dismiss();
            }
        });
        mdn.show();
    }

    /**
     * Reads the map type saved by the settings screen; 100 or a missing key gives the normal map,
     * 101 satellite, and any other value leaves the current type unchanged.
     */
    private void updateMapType() {
        int type = (int) SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_MAP_TYPE",
                100);

        if (type == 100) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        } else if (type == 101) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }
    }

    /**
     * 更新GPS Overview UI
     * 前三个对应系统里第一次设置的值
     * 后一个是每次都更新（上次跑步总数）
     */
    private void updateGPSOverviewUI(HomeMainDataEntity overview) {

        /**
         * 100:距离  101:目标距离 102:目标时间 103:目标卡路里
         */
        int targetType = (int) SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_TYPE",
                100);
        // Stored as a String and parsed per target type below: as a float for distance, as an int
        // for time and calories.
        String targetDistance = (String) SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_VALUE",
                "0");
        // An unknown targetType matches no case, so only the run count below is updated.
        switch (targetType) {
            case 100:
                // Case 100 shows totals from the server overview with two decimals, e.g. 12.345
                // shows as "12.35".
                tv_sum_distance.setText(String.format("%.2f", overview.getTotalMileage()));
                tv_sum_distance_text.setText(R.string.gps_home_main_distance_desc);
                tv_last_distance.setText(String.format("%.2f", overview.getLastMileage()));
                tv_km.setText(R.string.gps_home_main_dest_distance_unit);
                break;
            case 101:

                // Target distance comes from preferences, so "5" shows as "5.00" while the second
                // line still shows the last run's mileage.
                tv_sum_distance.setText(String.format("%.2f", Float.parseFloat(targetDistance)));
                tv_sum_distance_text.setText(R.string.gps_home_main_dest_distance_desc);
                tv_last_distance.setText(String.format("%.2f",overview.getLastMileage()));
                tv_km.setText(R.string.gps_home_main_dest_distance_unit);
                break;

            case 102:

                // Target time in minutes is split into hours and minutes with zero seconds, e.g.
                // 90 gives "01:30:00".
                int useTime = Integer.parseInt(targetDistance);
                tv_sum_distance.setText(String.format("%02d:%02d:%02d", useTime / 60, useTime % 60, 0));
                tv_sum_distance_text.setText(R.string.gps_home_main_dest_time_desc);
                // Last exercise time is divided by 60 and shown without decimals, e.g. 180 gives
                // "3".
                tv_last_distance.setText(String.format("%.0f", overview.getLastExerciseTime().intValue() / 60d));
                tv_km.setText(R.string.gps_home_main_dest_time_unit);
                break;

            case 103:
                // Integer.parseInt means a stored value such as "300.5" would throw here, unlike
                // the float parse in case 101.
                int cal = Integer.parseInt(targetDistance);
                tv_sum_distance.setText(String.format("%d", cal));
                tv_sum_distance_text.setText(R.string.gps_home_main_dest_cal_desc);
                tv_last_distance.setText(String.format("%.0f", overview.getLastCalorie()));
                tv_km.setText(R.string.gps_home_main_dest_cal_unit);
                break;
        }
        // Run count is set after the switch, so it updates for every targetType, including unknown
        // ones.
        tv_movement_count.setText(String.format("%d", overview.getTotalCnt()));
    }

    /**
     * 更新天气以及pm25状态
     * 空气质量指数（pm2.5）
     * 1级 ≤50 空气质量优,
     * 2级 51-100 空气质量良好
     * 3级 101-150 轻度污染
     * 4级 151-200 中度污染
     * 5级 201-300 重度污染
     * 6级 >300 严重污染
     */
    private void updateWeatherUI(GPSMainModel.Weather weather) {
        tv_city_name.setText(weather.getCity());
        tv_city_temperature_num.setText(String.format("%.1f", weather.getTemperature()));

        // Each band is checked from the lowest up, so the first bound the value does not exceed
        // picks the colour and label, e.g. 120 fails <=100 and lands in level 3; negative values
        // fall into level 1.
        int pm = weather.getPm25();
        if (pm <= 50) {
            tv_pm25.setTextColor(mActivity.getResources().getColor(R.color.gps_weather_pm_level_1));
            tv_pm25.setText(String.format("%d%s", pm, mActivity.getString(R.string.gps_home_main_weather_pm_level_1)));
        } else if (pm <= 100) {
            tv_pm25.setTextColor(mActivity.getResources().getColor(R.color.gps_weather_pm_level_2));
            tv_pm25.setText(String.format("%d%s", pm, mActivity.getString(R.string.gps_home_main_weather_pm_level_2)));
        } else if (pm <= 150) {
            tv_pm25.setTextColor(mActivity.getResources().getColor(R.color.gps_weather_pm_level_3));
            tv_pm25.setText(String.format("%d%s",pm,mActivity.getString(R.string.gps_home_main_weather_pm_level_3)));
        } else if (pm <= 200) {
            tv_pm25.setTextColor(mActivity.getResources().getColor(R.color.gps_weather_pm_level_4));
            tv_pm25.setText(String.format("%d%s", pm,mActivity.getString(R.string.gps_home_main_weather_pm_level_4)));
        } else if (pm <= 300) {
            tv_pm25.setTextColor(mActivity.getResources().getColor(R.color.gps_weather_pm_level_5));
            tv_pm25.setText(String.format("%d%s", pm,mActivity.getString(R.string.gps_home_main_weather_pm_level_5)));
        } else {
            tv_pm25.setTextColor(mActivity.getResources().getColor(R.color.gps_weather_pm_level_6));
            tv_pm25.setText(String.format("%d%s", pm, mActivity.getString(R.string.gps_home_main_weather_pm_level_6)));
        }
    }

    /**
     * Maps a radius in metres to five bar images, with smaller radius meaning more gps_accuracy_a
     * bars, e.g. 35 gives three a bars and two b bars, 600 gives all b.
     */
    private void updateGPSAccuracy(float accuracy) {
        // Bounds are inclusive and checked in ascending order, so exactly 10 still gets all five a
        // bars.
        if (accuracy <= 10) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_a);

        }
        else if (accuracy <= 20) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <= 50) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <=100) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else if (accuracy <= 500) {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_a);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        } else {
            iv_gps_a.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_b.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_c.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_d.setBackgroundResource(R.drawable.gps_accuracy_b);
            iv_gps_e.setBackgroundResource(R.drawable.gps_accuracy_b);
        }
    }

    private boolean checkGPSSignalIntensity() {
        return true;
    }


    /**
     * Returns whether the system GPS provider is enabled; when it is not, it shows a dialog that
     * can open the location settings and returns false at once without waiting for the user.
     */
    private boolean checkGPS() {
        LocationManager alm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-only location still counts as off here.
        if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText("提示");
            mdn.setContentText("GPS定位未开启，是否前往设置页面打开GPS定位服务？");
            mdn.setIsTwoButton(true);
            mdn.setDoubleButtonText("确定", "取消");
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Falls back to the general settings screen when no activity handles the
                    // location-settings action, and swallows any failure from that second attempt.
                    try {
                        mActivity.startActivity(intent);//尝试启动定位界面
                    } catch (ActivityNotFoundException e) {
                        intent.setAction(Settings.ACTION_SETTINGS);//打开失败，则启动设置界面
                        try {
                            mActivity.startActivity(intent);
                        } catch (Exception e1) {
                        }
                    }
                    mdn.dismiss();
                }
            });

            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling stops location updates in the service if one is bound, so the map
                    // stays at its last position.
                    stopLocation();
                    mdn.dismiss();
                }
            });
            mdn.show();
            return false;
        }
        return true;
    }

    /**
     * Re-sends the start request to the service; it does nothing before the service is connected.
     */
    private void resetMyLocation() {
        startLocation();
    }

    //用来获取Messenger对象的引用
    Messenger mService = null;
    //记录是否已经绑定
    boolean mIsBound;
    //用来接收Service发送数据的handler
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Runs on the thread whose Looper it was created with; only what=118 is handled, and its
     * Bundle carries lat, lon, radius, locType and address parts from the service.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 118:

                    Bundle bundle = msg.getData();
                    // Missing keys read as 0 or null from the Bundle, so an incomplete message
                    // still produces a location at 0,0.
                    if (bundle != null) {
                        double lat = bundle.getDouble("lat");
                        double lon = bundle.getDouble("lon");
                        float radius = bundle.getFloat("radius");
                        int locType = bundle.getInt("locType");

                        String province = bundle.getString("province");
                        String city = bundle.getString("city");
                        String district = bundle.getString("district");

                        // Rebuilds an AMapLocation from the Bundle fields so onReceiveLocation can
                        // take both service data and SDK objects.
                        AMapLocation aMapLocation = new AMapLocation("");
                        aMapLocation.setLongitude(lon);
                        aMapLocation.setLatitude(lat);
                        aMapLocation.setAccuracy(radius);
                        aMapLocation.setLocationType(locType);
                        aMapLocation.setProvince(province);
                        aMapLocation.setCity(city);
                        aMapLocation.setDistrict(district);
                        // Called before accuracy is updated, so this call redraws the bars with
                        // the previous radius.
                        onReceiveLocation(aMapLocation);
                        // A radius of 0 is skipped, so a missing radius does not show five full
                        // bars.
                        if (radius != 0) {
                            accuracy = radius;
                            updateGPSAccuracy(accuracy);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    //用来绑定service的connection
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder so messages can be sent to the service; mService being non-null is
            // what startLocation and stopLocation check.
            mService = new Messenger(service);
            try {
                // Sends what=99 with mMessenger as replyTo so the service has a Messenger to reply
                // on, then requests location; this is where location first starts after each bind.
                Message msg = Message.obtain(null, 99);
                msg.replyTo = mMessenger;
                mService.send(msg);

                //开启定位
                startLocation();
            } catch (RemoteException e) {
                // 服务已经被终止。
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Sends the same what=98 message as onPause before clearing mService.
            try {
                Message msg = Message.obtain(null, 98);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                // 服务已经被终止。
            }
            // Clearing mService turns startLocation and stopLocation into no-ops until the next
            // connection.
            mService = null;
        }
    };

    /**
     * 开启定位
     */
    private void startLocation() {
        // Sends what=100 with no replyTo; replies still reach mMessenger because it was sent with
        // what=99 on connect.
        if (mService != null) {
            try {
                // Any RemoteException is only printed, so a failed start leaves the screen without
                // updates until the next resume.
                Message msg = Message.obtain(null, 100);
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (mService != null) {
            try {
                // Sends what=101, the counterpart of startLocation, and is also a no-op while
                // unbound.
                Message msg = Message.obtain(null, 101);
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    //****************以下高德地图实施部分****************
    private void initMap() {
        // Sets up the map once: compass, scale bar and a red default marker whose icon is later
        // replaced on the first fix.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            // 指南针
            uiSettings.setCompassEnabled(true);
            // 比例尺
            uiSettings.setScaleControlsEnabled(true);
            // Anchor 0.5,0.5 centres the icon on the coordinate rather than placing its bottom
            // edge there.
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
    }

    /**
     * Copies latitude and longitude from the search-service point type into the map type used by
     * camera updates and markers.
     */
    private LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
