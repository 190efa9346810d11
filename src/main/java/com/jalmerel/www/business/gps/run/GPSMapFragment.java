/*
 * Shows a running route on an AMap 2D map. Live location fixes are joined into speed-coloured line
 * segments with whole-kilometre markers, and a stored list of points can be redrawn the same way.
 * onCreateView must run first, because initMap creates the map controller and the start, end and
 * current-position markers that every drawing method moves. During live tracking,
 * onReceiveLocation keeps the newest point in latDataB, and drawLine links it to the previous
 * point in latDataA and then records the segment as a LocationDataEntity. setLocationDataArray
 * feeds saved points to drawLines, which shares kmIndex, the bounding-box fields and the kilometre
 * marker list with the live path.
 */
package com.jalmerel.www.business.gps.run;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.tool.utils.TimeUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.run.model.LocationDataEntity;
import com.jalmerel.www.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the map buttons; callers push location fixes and start/pause
 * state into it through the public methods.
 */
public class GPSMapFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = GPSMapFragment.class.getSimpleName();

    // 速度系数权重
    public static float[] EARTH_WEIGHT = new float[]{0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
    public static final int SPAN = 2000;
    private static final float ZOOM_MAP = 18f;// map 放大级别
    // 定位精确度阈值(米)
    private static final int minAccuracy = 20;
    public static final String CoorType_GCJ02 = "gcj02";// 国测局加密
    public static final String CoorType_BD09LL = "bd09ll";// 百度经纬度坐标
    public static final String CoorType_BD09MC = "bd09";// 百度墨卡托坐标
    /**
     * Read by onReceiveLocation: while true, fixes still move markers but add no line segment.
     */
    public boolean isPause = false; // 暂停锻炼
    public boolean isStart = false; // true 执行过锻炼 isPause=true已暂停 ,isPause=false正在锻炼中
    private View rootView;// 缓存Fragment view
    private MapView mapView;
    private AMap aMap;
    private LatLng latlng; // 缓存的高德经纬度
    /**
     * Last received fix; drawKMMarker(int) uses it as the position of a new kilometre marker, so
     * it must be set before drawLine runs.
     */
    private LatLng latlng_baidu; // 缓存的百度 经纬度，用于marker动画
    private LatLng maxLatlng;
    private LatLng minLatlng;
    private float zoom = -1; // 缓存的上次地图放大级别
    /**
     * 自定义marker
     */
    // 开始位置
    private Marker startMarker;
    // 结束位置
    private Marker endMarker;
    // 当前位置
    private Marker regeoMarker;
    private MarkerOptions markerOption = null;
    private BitmapDescriptor ICON_START = BitmapDescriptorFactory
            .fromResource(R.drawable.gps_running_start);
    private BitmapDescriptor ICON_END = BitmapDescriptorFactory
            .fromResource(R.drawable.gps_running_end);
    private BitmapDescriptor ICON_REGEO = BitmapDescriptorFactory
            .fromResource(R.drawable.gps_main_location_img);
    private View view_right_pull_button;
    private ImageView iv_location_button;// 定位图标
    private ImageView iv_show_or_hide_map;// 显示或隐藏地图
    private ImageView iv_show_or_hide_every_km_mark;// 每公里标签
    /**
     * Starts at 1; drawLine drops it to 0 after drawing the first gap of 200 m or more, and the
     * sustained-speed check also drops it to 0; no code here sets it back to 1.
     */
    private int isException = 1;//1 正常  0 异常
    private boolean isShowGroundOverlay = true;//是否让地图显示
    private boolean isShowMarker = true;//是否让KM标记显示
    private float accuracy = 0;
    private float distance = 0;
    /**
     * Set on the first tracked fix; before that onReceiveCurrentLocation moves the start marker,
     * afterwards the current-position marker.
     */
    private boolean isStartMarked=false;
    /**
     * Counts calls to onReceiveLocation; zero marks the first fix, which places the start marker
     * and seeds the bounding box.
     */
    private int startFilter = 0;//开始过滤
    private Handler handler;
    // 数据变量
    private LatLngDataEntity latDataA;

    /**
     * latDataA holds the previous tracked point and latDataB the newest; drawLine draws from A to
     * B and then moves B into A.
     */
    private LatLngDataEntity latDataB;
    /**
     * Bounding box of drawn points, seeded from the first live fix and widened by
     * onReceiveLocation and drawLines.
     */
    private double minLat = 0;
    private double maxLat = 0;
    private double minLon = 0;
    private double maxLon = 0;
    private boolean isStop = false;
    /**
     * Every kilometre marker added, kept so showOrHideMarker can change their visibility together.
     */
    private List<Marker> markerList = new ArrayList<Marker>();

    /**
     * Next whole kilometre that earns a marker; starts at 1 and becomes the reached kilometre plus
     * one.
     */
    private int kmIndex = 1;
    /**
     * Growing record of points: stored points from setLocationDataArray plus one entry per segment
     * drawn live.
     */
    private List<LocationDataEntity> locationDataList = new ArrayList<LocationDataEntity>();
    /**
     * Start times for the sustained-speed tiers in isException; 0 means that tier is not being
     * timed.
     */
    private long time_20 = 0;
    private long time_23 = 0;
    private long time_25 = 0;
    private long time_27 = 0;
    private long time_29 = 0;
    private long time_37 = 0;

    /**
     * Stored array handed to setLocationDataArray; drawLines returns early while it is null.
     */
    private LocationDataEntity[] locationDataLists = null;
    /**
     * Running sum of segment distances in drawLines; as a field it is not reset, so a second
     * drawLines call continues from the previous total.
     */
    private double dis = 0;
    private Date startTime;
    private Date endTime;

    public GPSMapFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and cached; later calls reuse it and must first detach it from
        // its old parent, since a view cannot have two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gps_map, null);
            iv_location_button = (ImageView) rootView.findViewById(R.id.iv_location_button);
            iv_location_button.setOnClickListener(this);
            iv_show_or_hide_map = (ImageView) rootView.findViewById(R.id.iv_show_or_hide_map);
            iv_show_or_hide_map.setOnClickListener(this);
            iv_show_or_hide_map.setVisibility(View.INVISIBLE);
            iv_show_or_hide_every_km_mark = (ImageView) rootView.findViewById(R.id.iv_show_or_hide_every_km_mark);
            iv_show_or_hide_every_km_mark.setOnClickListener(this);
            iv_show_or_hide_every_km_mark.setVisibility(View.INVISIBLE);
            view_right_pull_button = rootView.findViewById(R.id.view_right_pull_button);
            view_right_pull_button.setOnClickListener(this);
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.gps_location_icon_a, null);
            BitmapDescriptorFactory.fromView(view);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        mapView = (MapView) rootView.findViewById(R.id.mapView_running);
        // MapView needs the lifecycle forwarded; initMap only creates the controller and markers
        // the first time, while aMap is still null.
        mapView.onCreate(savedInstanceState);
        initMap();


        // Map type comes from shared preferences with 0x64 as default: 0x64 selects the normal
        // map, 0x65 satellite, and any other stored value leaves the type unchanged.
        int mapType = SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_MAP_TYPE", 0x64);
        if (mapType == 0x64) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        } else if (mapType == 0x65) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }

        return rootView;
    }

    /**
     * Shows where the user is without recording anything: it recentres the camera on the fix at
     * zoom 18 and moves the start marker until tracking has begun, the current-position marker
     * after that. Ignored until the view exists.
     */
    public void onReceiveCurrentLocation(AMapLocation aMapLocation) {
        if (aMapLocation == null || mapView == null) {
            return;
        }
        // convertToLatLng copies the coordinates unchanged, so the camera and the marker both use
        // the raw fix coordinates.
        LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        latlng_baidu = convertToLatLng(latLonPoint);
        aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                        convertToLatLng(latLonPoint), ZOOM_MAP));
        if (!isStartMarked)
            drawMarker(1, latlng_baidu);//开始的Marker
        else drawMarker(3, latlng_baidu);
    }

    /**
     * 接收定位数据并绘制轨迹
     */
    public void onReceiveLocation(AMapLocation aMapLocation, float distance) {
        if (aMapLocation == null || mapView == null) {
            return;
        }

        // A fix without accuracy is stored as 100 m.
        if (aMapLocation.hasAccuracy()) {
            accuracy = aMapLocation.getAccuracy();
        } else {
            accuracy = 100;
        }
        // Caller's running total in metres; drawLine divides it by 1000 to decide when a kilometre
        // marker is due.
        this.distance = distance;
        LatLonPoint latLonPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        latlng_baidu = convertToLatLng(latLonPoint);
        // First fix only: places the start marker and collapses the bounding box to this point;
        // isStartMarked switches onReceiveCurrentLocation to the current-position marker.
        if (startFilter == 0) {
            isStartMarked = true;
            drawMarker(1, latlng_baidu);
            minLat = latlng_baidu.latitude;
            maxLat = latlng_baidu.latitude;
            minLon = latlng_baidu.longitude;
            maxLon = latlng_baidu.longitude;
        }
        // Paused fixes are not added. latDataA keeps the last point before the pause, so the first
        // segment after resuming joins that point to the new one.
        if (!isPause) {
            // Time is taken on receipt, not from the fix; drawLine uses the difference of two such
            // times for the speed.
            latDataB = new LatLngDataEntity(System.currentTimeMillis(), latlng_baidu);
            latDataB.location = aMapLocation;
            drawLine();
            if (latlng_baidu.latitude < minLat) {
                minLat = latlng_baidu.latitude;
            }
            if (latlng_baidu.latitude > maxLat) {
                maxLat = latlng_baidu.latitude;
            }
            if (latlng_baidu.longitude < minLon) {
                minLon = latlng_baidu.longitude;
            }
            if (latlng_baidu.longitude > maxLon) {
                maxLon = latlng_baidu.longitude;
            }
        }

        startFilter++;


    }


    private void showLocation() {
    }

    private void showKmAndMapshowButton() {
        iv_show_or_hide_map.setVisibility(View.VISIBLE);
        iv_show_or_hide_every_km_mark.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a non-null array; each element is appended to locationDataList before the whole
     * route is drawn.
     */
    public void setLocationDataArray(LocationDataEntity[] locationDataLists, float distance) {
        this.distance = distance;
        this.locationDataLists = locationDataLists;

        for (int i = 0; i < locationDataLists.length; i++) {
            locationDataList.add(locationDataLists[i]);
        }
        drawLines();

    }

    /**
     * Clears isPause so onReceiveLocation draws again; isStart marks that a run has begun.
     */
    public void startGPSRunning() {
        isPause = false;
        isStart = true;
    }

    /**
     * Stops new segments from being drawn while keeping isStart set.
     */
    public void pauseGPSRunning() {
        isPause = true;
        isStart = true;
    }


    /**
     * AMap's MapView must receive the fragment lifecycle calls to keep its state and rendering in
     * step, so each override here forwards to it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroy default mapView
        mapView.onDestroy();
        super.onDestroy();

    }

    /**
     * The location button goes to showLocation; the other two buttons toggle map and
     * kilometre-marker state.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_location_button) {
            showLocation();
        } else if (v.getId() == R.id.iv_show_or_hide_map) {
            showOrHideMap();
        } else if (v.getId() == R.id.iv_show_or_hide_every_km_mark) {
            showOrHideMarker();
        }
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output; returns the compressed
     * bytes.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Only flips isShowGroundOverlay and swaps the button image between the hide and show
     * drawables.
     */
    private void showOrHideMap() {
        if (isShowGroundOverlay) {
            iv_show_or_hide_map.setBackgroundResource(R.drawable.gps_running_hide_map);
            isShowGroundOverlay = false;
        } else {
            iv_show_or_hide_map.setBackgroundResource(R.drawable.gps_running_show_map);
            isShowGroundOverlay = true;
        }
    }

    /**
     * Flips the flag and applies it to every marker already in markerList; new markers read the
     * flag when created, so the choice also holds for later kilometres.
     */
    private void showOrHideMarker() {
        if (isShowMarker) {
            isShowMarker = false;
            iv_show_or_hide_every_km_mark.setBackgroundResource(R.drawable.gps_running_hide_km_mark);
        } else {
            isShowMarker = true;
            iv_show_or_hide_every_km_mark.setBackgroundResource(R.drawable.gps_running_show_km_mark);
        }
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).setVisible(isShowMarker);
        }
    }

    /**
     * Places a kilometre marker at latlng_baidu, the last live fix. The label is inflated from a
     * layout and turned into the icon, anchored horizontally centred and 84% down the image.
     */
    private void drawKMMarker(int km) {
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 0.84f);
        options.position(latlng_baidu);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.gps_marker_km, null);
        TextView tv_km = (TextView) view.findViewById(R.id.tv_km);
        tv_km.setText("" + km);
        options.icon(BitmapDescriptorFactory.fromView(view));
        options.zIndex(4);
        options.visible(isShowMarker);
        Marker kmMarker = aMap.addMarker(options);
        markerList.add(kmMarker);
    }

    // 改变Marker的位置和显示
    private void drawMarker(int type, LatLng latLng) {
        // Types: 1 is start, 2 is end (also made visible), 3 is current position (also made
        // visible); any other type does nothing. The markers come from initMap, so this must not
        // run before onCreateView.
        if (latLng == null) {
            return;
        }
        if (type == 1) {
            startMarker.setPosition(latLng);
            startMarker.setIcon(ICON_START);
        } else if (type == 2) {
            endMarker.setPosition(latLng);
            endMarker.setIcon(ICON_END);
            endMarker.setPosition(latLng);
            endMarker.setVisible(true);
        } else if (type == 3) {
            regeoMarker.setPosition(latLng);
            regeoMarker.setIcon(ICON_REGEO);
            regeoMarker.setPosition(latLng);
            regeoMarker.setVisible(true);
        }

    }

    /**
     * 绘制路线
     */
    private void drawLine() {
        // The first point only becomes the anchor, because a segment needs two points.
        if (latDataA == null || latDataB == null) {
            latDataA = latDataB;
            return;
        }
        // AMapUtils gives straight-line metres, and speed in km/h is metres per second times 3.6:
        // 5 m over 2000 ms is 2.5 m/s, or 9 km/h. A zero time gap makes the quotient infinite or
        // NaN, and both fail every comparison below and land in the red branch.
        float distance_lastTime = AMapUtils.calculateLineDistance(
                latDataA.latLng, latDataB.latLng);
        long time = latDataB.time - latDataA.time;
        float speed_now = (distance_lastTime / (time / 1000f) * 3.6f);
        LatLng lat1 = latDataA.latLng;
        LatLng lat2 = latDataB.latLng;
        // The segment ends are pushed slightly outward, see getMoreLatLng, so adjoining segments
        // overlap.
        LatLng l[] = getMoreLatLng(lat1, lat2, distance_lastTime);

        PolylineOptions polylineOptions = new PolylineOptions();
        int color;
        String strColor;
        // The colour is built as an ARGB hex string and then parsed. Below 9 km/h red falls with
        // speed while green stays ff: 0 km/h gives ffffff00, and 4.5 km/h gives percent 0.5, red
        // 127 (7f), so ff7fff00. Single-digit hex is left-padded so the string stays eight digits.
        if (speed_now < 9.0) {   //小于9, r从255降到0

            float percent = (9.0f - speed_now) / 9.0f;

            String rStr = Integer.toHexString((int) (255 * percent));
            if (rStr.length() < 2) {
                rStr = "0" + rStr;
            }

            strColor = "ff" + rStr + "ff00";
            // Long.valueOf parses the eight hex digits as a positive long; casting to int keeps
            // the low 32 bits, which is the ARGB colour with alpha ff.
            color = (int) (~0x00000000L & Long.valueOf(strColor, 16));

        } else if (speed_now < 12.0) { //9到12之间, r为255, g从255降到127

            // From 9 to 12 km/h green goes from 255 toward 127. At 10.5 km/h percent is 0.5 and
            // green is 191 (bf), giving ffffbf00.
            float percent = (speed_now - 9.0f) / 3.0f;

            String gStr = Integer.toHexString((int) (255 * (0.5 + 0.5 * (1 - percent))));
            if (gStr.length() < 2) {
                gStr = "0" + gStr;
            }

            String strColor1 = "ffff" + gStr + "00";
            color = (int) (~0x00000000L & Long.valueOf(strColor1, 16));
        } else if (speed_now < 20.0) {

            // Between 12 and 20 km/h green falls from 127 at 12 towards 0 near 20. At 16
            // km/h percent is 0.5 and green is 63 (3f), giving ffff3f00.
            float percent = (20f - speed_now) / 8f;

            String gStr = Integer.toHexString((int) (255 * (0.5 * percent)));
            if (gStr.length() < 2) {
                gStr = "0" + gStr;
            }

            String strColor1 = "ffff" + gStr + "00";
            color = (int) (~0x00000000L & Long.valueOf(strColor1, 16));

        } else {
            // At 20 km/h or more the segment is solid red.
            String strColor1 = "ffff0000";
            color = (int) (~0x00000000L & Long.valueOf(strColor1, 16));
        }
        // Only the first gap of 200 m or more is drawn dotted in ff2fb700, because isException is
        // set to 0 here; later long gaps get the speed colour on a solid line.
        if (isException == 1 && distance_lastTime >= 200) {//点与点之间的距离不小于200,显示虚线
            isException = 0;
            polylineOptions.setDottedLine(true);
            strColor = "ff2fb700";
            color = (int) (~0x00000000L & Long.valueOf(strColor, 16));
        }
        polylineOptions.color(color);

        List<LatLng> latLngList = new ArrayList<LatLng>();

        // Draws only when getMoreLatLng has filled both end points.
        if (l[0] != null && l[1] != null) {
            polylineOptions.add(l[0], l[1]);
            polylineOptions.width((int) getResources().getDimension(R.dimen.dimen_5_dip));
            polylineOptions.zIndex(2);
            aMap.addPolyline(polylineOptions);
        }
        // Records this segment in the same shape drawLines reads back: formatted time, end
        // coordinates, segment metres and km/h.
        LocationDataEntity locationData = new LocationDataEntity(
                TimeUtils.format.format(new Date(latDataB.time)), latDataB.latLng.latitude,
                latDataB.latLng.longitude, distance_lastTime, speed_now);
        locationDataList.add(locationData);


        // For example, with kmIndex 1 and a total of 2350 m, 2 ≥ 1, so one marker labelled 2 is
        // drawn and kmIndex becomes 3. A jump over several kilometres yields one marker, not one
        // per kilometre.
        if ((int) (distance / 1000) >= kmIndex) {
            kmIndex = (int) (distance / 1000) + 1;
            drawKMMarker((int) (distance / 1000));
        }

        // The newest point becomes the start of the next segment.
        latDataA = latDataB;
    }

    /**
     * 获取两点之间距离为dx的坐标值
     *
     * @param latLng1  latLng2 数学中的坐标位置    百度角度(纬度,经度)  故与数学角度中的(x,y)不同
     */
    private LatLng[] getMoreLatLng(LatLng latLng1, LatLng latLng2, double distance) {
        // Returns the two end points of a segment lengthened at both ends; identical points or
        // zero distance return the inputs unchanged.
        LatLng[] latLng = new LatLng[2];
        if (latLng1.equals(latLng2) || distance == 0) {
            latLng[0] = latLng1;
            latLng[1] = latLng2;
            return latLng;
        }

        // The differences point from the second point to the first.
        double lat = latLng1.latitude - latLng2.latitude;
        double lon = latLng1.longitude - latLng2.longitude;

        // Dividing the degree difference by the metre distance gives degrees per metre, halved, so
        // each end moves about half a metre outward. For example, points 10 m apart with a
        // latitude difference of 0.0001 give 0.000005 per end.
        double everyLat = lat / distance / 2.0;
        double everyLon = lon / distance / 2.0;

        everyLat = Math.abs(everyLat);
        everyLon = Math.abs(everyLon);

        // Each branch moves the first point away from the second and the second away from the
        // first on each axis. When one difference is zero its step is zero too, so the sign used
        // there has no effect.
        if (lat > 0) {   //a点在b点上方

            if (lon > 0) {        //a点在b点右方

                latLng[0] = new LatLng(latLng1.latitude + everyLat, latLng1.longitude + everyLon);
                latLng[1] = new LatLng(latLng2.latitude - everyLat, latLng2.longitude - everyLon);
            } else if (lon < 0) { //a点在b点左方

                latLng[0] = new LatLng(latLng1.latitude + everyLat, latLng1.longitude - everyLon);
                latLng[1] = new LatLng(latLng2.latitude - everyLat, latLng2.longitude + everyLon);
            } else {        //经度相同

                latLng[0] = new LatLng(latLng1.latitude + everyLat, latLng1.longitude + everyLon);
                latLng[1] = new LatLng(latLng2.latitude - everyLat, latLng2.longitude + everyLon);
            }

        } else if (lat < 0) { //a点在b点下方

            if (lon < 0) {     //a点在b点左方

                latLng[0] = new LatLng(latLng1.latitude - everyLat, latLng1.longitude - everyLon);
                latLng[1] = new LatLng(latLng2.latitude + everyLat, latLng2.longitude + everyLon);
            } else if (lon > 0) { //a点在b点右方

                latLng[0] = new LatLng(latLng1.latitude - everyLat, latLng1.longitude + everyLon);
                latLng[1] = new LatLng(latLng2.latitude + everyLat, latLng2.longitude - everyLon);
            } else {        //经度相同

                latLng[0] = new LatLng(latLng1.latitude - everyLat, latLng1.longitude + everyLon);
                latLng[1] = new LatLng(latLng2.latitude + everyLat, latLng2.longitude + everyLon);
            }

        } else {                                    //纬度相同

            if (lon < 0) {    //a点在b点左方

                latLng[0] = new LatLng(latLng1.latitude + everyLat, latLng1.longitude - everyLon);
                latLng[1] = new LatLng(latLng2.latitude + everyLat, latLng2.longitude + everyLon);
            } else if (lon > 0) { //a点在b点右方

                latLng[0] = new LatLng(latLng1.latitude + everyLat, latLng1.longitude + everyLon);
                latLng[1] = new LatLng(latLng2.latitude + everyLat, latLng2.longitude - everyLon);
            }

        }

        return latLng;

    }

    /**
     * Tiered sustained-speed check. Each tier (20, 23, 25, 27, 29, 37 km/h) starts a timer the
     * first time speed reaches it and sets isException to 0 once speed stays at or above it for
     * that tier's limit. Falling below a tier clears its timer and every higher one, so the time
     * must be continuous. For example, a steady 30 km/h starts the 20 to 29 timers together, and
     * the 29 tier trips after 100 s. Once isException is 0 the outer test fails and all timers are
     * cleared.
     */
    private void isException(float speed) {
        if (speed >= 20 && isException == 1) {// 20km/h 2小时
            if (time_20 == 0) {
                time_20 = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - time_20 >= 2 * 3600 * 1000) {
                    isException = 0;
                }
            }
            if (speed >= 23 && isException == 1) {// 23km/h 26分钟
                if (time_23 == 0) {
                    time_23 = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - time_23 >= 13 * 60
                            * 1000 * 2) {
                        isException = 0;
                    }
                }
                if (speed >= 25 && isException == 1) {// 25km/h 十分钟
                    if (time_25 == 0) {
                        time_25 = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - time_25 >= 10 * 60
                                * 1000) {
                            isException = 0;
                        }
                    }
                    if (speed >= 27 && isException == 1) {// 27km/h 八分钟
                        if (time_27 == 0) {
                            time_27 = System.currentTimeMillis();
                        } else {
                            if (System.currentTimeMillis() - time_27 >= 8 * 60
                                    * 1000) {
                                isException = 0;
                            }
                        }
                        if (speed >= 29 && isException == 1) {// 29km/h 100秒
                            if (time_29 == 0) {
                                time_29 = System.currentTimeMillis();
                            } else {
                                if (System.currentTimeMillis() - time_29 >= 100 * 1000) {
                                    isException = 0;
                                }
                            }
                            if (speed >= 37 && isException == 1) {// 37km/h 10秒
                                if (time_37 == 0) {
                                    time_37 = System.currentTimeMillis();
                                } else {
                                    if (System.currentTimeMillis() - time_37 >= 10 * 1000) {
                                        isException = 0;
                                    }
                                }
                            } else {
                                time_37 = 0;
                            }
                        } else {
                            time_29 = 0;
                            time_37 = 0;
                        }
                    } else {
                        time_27 = 0;
                        time_29 = 0;
                        time_37 = 0;
                    }
                } else {
                    time_25 = 0;
                    time_27 = 0;
                    time_29 = 0;
                    time_37 = 0;
                }
            } else {
                time_23 = 0;
                time_25 = 0;
                time_27 = 0;
                time_29 = 0;
                time_37 = 0;
            }
        } else {
            time_20 = 0;
            time_23 = 0;
            time_25 = 0;
            time_27 = 0;
            time_29 = 0;
            time_37 = 0;
        }
    }

    /**
     * Replays a stored route: start marker at element 0, then for each later element a segment
     * from the previous point, coloured from that element's stored speed. Requires at least one
     * element.
     */
    private void drawLines() {
        if (locationDataLists == null) {
            return;
        }

        LatLng lat1 = new LatLng(locationDataLists[0].latitude, locationDataLists[0].longitude);

        drawMarker(1, lat1);
        for (int i = 0; i < locationDataLists.length; i++) {

            // The box covers element 0 too, since the bounds check runs before the skip.
            if (locationDataLists[i].latitude < minLat) {
                minLat = locationDataLists[i].latitude;
            }
            if (locationDataLists[i].latitude > maxLat) {
                maxLat = locationDataLists[i].latitude;
            }
            if (locationDataLists[i].longitude < minLon) {
                minLon = locationDataLists[i].longitude;
            }
            if (locationDataLists[i].longitude > maxLon) {
                maxLon = locationDataLists[i].longitude;
            }

            // Element 0 has no predecessor, so its stored distance is not added to dis.
            if (i <= 0) continue;

            double distance = locationDataLists[i].distance;
            dis += distance;
            // Same kilometre rule as drawLine but applied to dis, and the marker is placed at this
            // element's coordinates instead of latlng_baidu.
            if ((int) (dis / 1000) >= kmIndex) {
                kmIndex = (int) (dis / 1000) + 1;
                drawKMMarker((int) (dis / 1000), new LatLng(locationDataLists[i].latitude, locationDataLists[i].longitude));
            }
            float speed_now = locationDataLists[i].speed;

            LatLng[] l = getMoreLatLng(new LatLng(locationDataLists[i - 1].latitude, locationDataLists[i - 1].longitude),
                    new LatLng(locationDataLists[i].latitude, locationDataLists[i].longitude), distance);
            PolylineOptions polylineOptions = new PolylineOptions();
            int color;

            if (speed_now < 9.0) {   //小于9, r从255降到0

                float percent = (9.0f - speed_now) / 9.0f;

                String rStr = Integer.toHexString((int) (255 * percent));

                if (rStr.length() < 2) {
                    rStr = "0" + rStr;
                }

                color = (int) (~0x00000000L & Long.valueOf(new StringBuilder().append("ff" + "").append(rStr).append("ff00").toString(), 16));

            } else if (speed_now < 12.0) { //9到12之间, r为255, g从255降到127

                float percent = (speed_now - 9.0f) / 3.0f;

                String gStr = Integer.toHexString((int) (255 * (0.5 + 0.5 * (1 - percent))));
                if (gStr.length() < 2) {
                    gStr = "0" + gStr;
                }

                color = (int) (~0x00000000L & Long.valueOf(new StringBuilder().append("ffff").append(gStr).append("00").toString(), 16));

            } else if (speed_now < 20.0) {

                // For example, 18 km/h gives percent 0.25 and green 31 (1f), so ffff1f00.
                float percent = (20f - speed_now) / 8f;

                String gStr = Integer.toHexString((int) (255 * (0.5 * percent)));
                if (gStr.length() < 2) {
                    gStr = "0" + gStr;
                }

                color = (int) (~0x00000000L & Long.valueOf(new StringBuilder().append("ffff").append(gStr).append("00").toString(), 16));

            } else {

                color = (int) (~0x00000000L & Long.valueOf("ffff0000", 16));
            }

            // Unlike drawLine, every stored gap of 200 m or more is dotted, and drawn in ffff0000
            // rather than ff2fb700.
            if (distance >= 200) {//点与点之间的距离不小于200,显示虚线
                polylineOptions.setDottedLine(true);
                color = (int) (~0x00000000L & Long.valueOf("ffff0000", 16));
            }
            DebugLog.i("polylineOptions.color = " + color);
            polylineOptions.color(color);
            List<LatLng> latLngList = new ArrayList<>();

            latLngList.add(l[0]);
            latLngList.add(l[1]);


            polylineOptions.add(l[0], l[1]);
            polylineOptions.width((int) getResources().getDimension(R.dimen.dimen_5_dip));
            // zIndex 10 puts replayed segments above live ones, which are drawn at 2.
            polylineOptions.zIndex(10f);
            aMap.addPolyline(polylineOptions);

        }

    }

    /**
     * Same as drawKMMarker(int) but at a given position, used during replay.
     */
    private void drawKMMarker(int km, LatLng latlng) {
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 0.84f);
        options.position(latlng);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.gps_marker_km, null);
        TextView tv_km = (TextView) view.findViewById(R.id.tv_km);
        tv_km.setText("" + km);
        options.icon(BitmapDescriptorFactory.fromView(view));
        options.zIndex(4);
        options.visible(isShowMarker);
        Marker kmMarker = aMap.addMarker(options);
        markerList.add(kmMarker);
    }


    /**
     * The body runs only while aMap is null, so reusing the cached view does not add the markers
     * twice. The start marker begins with the default pin at hue 0 and gets ICON_START on its
     * first move.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();// 获取地图的控制器
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setCompassEnabled(true);
            mUiSettings.setScaleControlsEnabled(true);
            startMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(0f)));
            endMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f).icon(ICON_END));
            regeoMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f).icon(ICON_REGEO));
        }
    }

    /**
     * 把LatLonPoint对象转化为LatLon对象
     */
    private LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    // 内部类
    public class LatLngDataEntity {

        /**
         * Receipt time in milliseconds from System.currentTimeMillis, used by drawLine for the
         * speed.
         */
        public long time;

        public LatLng latLng;

        /**
         * The raw fix is kept alongside the coordinates; drawLine does not read it.
         */
        public AMapLocation location;

        public LatLngDataEntity() {
        }

        ;

        public LatLngDataEntity(long time, LatLng latLng) {
            this.time = time;
            this.latLng = latLng;
        }

    }

    /**
     * Plain holder pairing two floats with a list of recorded points; the constructor stores all
     * three as given.
     */
    public class MapDataEntity {

        public MapDataEntity(float d, float a, List<LocationDataEntity> locationDataList) {
            this.d = d;
            this.a = a;
            this.locationDataList = locationDataList;
        }

        public float d;

        public float a;

        public List<LocationDataEntity> locationDataList;

    }

}
