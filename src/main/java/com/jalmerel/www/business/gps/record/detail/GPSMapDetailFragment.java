/*
 * Shows one recorded GPS track on an AMap 2D map, with start and end markers, speed-coloured line
 * segments, a marker at each whole kilometre, and a camera fitted to the track. A caller hands
 * over the points through setLocationDataArray, which redraws at once only if the map already
 * exists; otherwise onCreateView draws them after creating the map. showLocationDataArray does the
 * drawing and, as it goes, widens the shared min/max latitude and longitude fields that
 * showMapBounds then uses to centre and zoom the camera. Two buttons toggle a dark layer over the
 * whole map and the visibility of the kilometre markers, both driven by the boolean flags below.
 */
package com.jalmerel.www.business.gps.record.detail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.jalmerel.shoespedometer.utils.SPUtils;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.run.model.LocationDataEntity;
import com.jalmerel.www.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GPSMapDetailFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView iv_location_button;
    private ImageView iv_show_or_hide_map;
    private ImageView iv_show_or_hide_every_km_mark;
    private View view_right_pull_button;
    private LocationDataEntity[] locationDataList;
    private AMap aMap;
    private MapView mMapView;
    private Timer timer;
    /**
     * The bounds start inverted (min above max) so the first point replaces them; showMapBounds
     * treats min <= max as proof that at least one point has been seen. showLocationDataArray only
     * widens them and never resets them.
     */
    private double minLat = 90;
    private double maxLat = -90;
    private double minLon = 180;
    private double maxLon = -180;
    private LatLng minLatlng;
    private LatLng maxLatlng;
    /**
     * True while the map is undimmed; addHideMapOverlay reads it before showOrHideMap flips it.
     */
    private boolean isShowGroundOverlay = true;// 是否显示地图
    private boolean isShowMarker = true;// 是否显示公里点图标
    private int mapType = 0;// 记录地图类型
    /**
     * Running track length in metres, summed from each point's distance field; reset at the start
     * of every draw.
     */
    private double dis = 0;

    /**
     * Next whole kilometre that should get a marker; advanced past each kilometre that receives
     * one.
     */
    private int kmIndex = 1;// 记录当前公里

    /**
     * Holds only the kilometre markers, so the km toggle never hides the start and end markers. It
     * must be cleared whenever aMap.clear() removes the markers it points to.
     */
    private List<Marker> markerList = new ArrayList<Marker>();// 记录公里点Marker

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view re-creation, so the buttons are looked up and
        // wired only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gps_map_detail, null);
            iv_location_button = (ImageView) rootView.findViewById(R.id.iv_location_button);
            iv_location_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 将地图放到合适的地方
                    if (minLatlng != null && maxLatlng != null) {
                        showMapBounds();
                    }
                }
            });
            iv_show_or_hide_map = (ImageView) rootView.findViewById(R.id.iv_show_or_hide_map);
            iv_show_or_hide_map.setOnClickListener(this);
            iv_show_or_hide_every_km_mark = (ImageView) rootView.findViewById(R.id.iv_show_or_hide_every_km_mark);
            iv_show_or_hide_every_km_mark.setOnClickListener(this);
            view_right_pull_button = rootView.findViewById(R.id.view_right_pull_button);
            view_right_pull_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // A reused rootView may still be attached to the previous container, and Android refuses
        // to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The MapView gets its onCreate on every view creation, but initMap fetches and configures
        // aMap only the first time.
        mMapView = (MapView) rootView.findViewById(R.id.mapView_detail);
        mMapView.onCreate(savedInstanceState);
        initMap();

        // This local shadows the mapType field. A preference of 100 (the default) selects the
        // normal map and 101 the satellite map; any other value leaves the map type unchanged.
        int mapType = SPUtils.getValue(BusinessApp.getAppContext(), "SP_GPS_SETTING_MAP_TYPE", 100);
        if (mapType == 100) {// 普通地图
            aMap.setMapType(1);// 普通地图模式
        } else if (mapType == 101) {// 卫星地图
            aMap.setMapType(2);// 卫星地图模式
        }
        // Draws before fitting, because the drawing loop is what fills the bounds. With no data
        // yet, only the background overlay is added and the camera stays where it is.
        showLocationDataArray();
        showMapBounds();

        return rootView;
    }

    /**
     * The mapType argument is stored with 3 replaced by 0. When the view has not been created,
     * aMap is still null and drawing waits for onCreateView.
     */
    public void setLocationDataArray(LocationDataEntity[] locationDataList, int mapType) {
        this.locationDataList = locationDataList;
        if (mapType == 3) {
            this.mapType = 0;
        } else {
            this.mapType = mapType;
        }
        if (aMap != null) {
            showLocationDataArray();
            showMapBounds();
        }
    }

    /**
     * Every call adds a new background overlay first, even when there are no points to draw.
     */
    private void showLocationDataArray() {
        dis = 0;// 累计距离
        kmIndex = 1;// 几公里点
        // 添加背景灰色透明
        addBackgroundOverlay();

        if (locationDataList == null) {
            return;
        }
        if (locationDataList.length == 0) {
            return;
        }

        // 起点
        drawMarker(1, new LatLng(locationDataList[0].latitude, locationDataList[0].longitude));
        // 终点
        drawMarker(2, new LatLng(locationDataList[locationDataList.length - 1].latitude, locationDataList[locationDataList.length - 1].longitude));

        if (locationDataList != null) {
            for (int i = 0; i < locationDataList.length; i++) {
                if (locationDataList[i].latitude < minLat) {
                    minLat = locationDataList[i].latitude;
                }
                if (locationDataList[i].latitude > maxLat) {
                    maxLat = locationDataList[i].latitude;
                }
                if (locationDataList[i].longitude < minLon) {
                    minLon = locationDataList[i].longitude;
                }
                if (locationDataList[i].longitude > maxLon) {
                    maxLon = locationDataList[i].longitude;
                }

                // Each point from the second one on gives a segment from the previous point, and
                // its distance field is taken as that segment's length in metres.
                if (i > 0) {
                    // 画线
                    double distance = locationDataList[i].distance;
                    dis += distance;
                    // Example: dis grows from 980 to 1030, (int)(1.03) = 1 >= kmIndex 1, so marker
                    // "1" is drawn and kmIndex becomes 2. A single segment that jumps from 1900 to
                    // 3100 draws only marker "3" and sets kmIndex to 4, so kilometre 2 gets no
                    // marker.
                    if ((int) (dis / 1000) >= kmIndex) {
                        kmIndex = (int) (dis / 1000) + 1;
                        // 公里点
                        drawKMMarker((int) (dis / 1000), new LatLng(locationDataList[i].latitude, locationDataList[i].longitude));
                    }
                    float speed_now = locationDataList[i].speed;

                    // 实际经纬偏差
                    LatLng[] l = getMoreLatLng(new LatLng(locationDataList[i - 1].latitude, locationDataList[i - 1].longitude), new LatLng(locationDataList[i].latitude, locationDataList[i].longitude), distance);
                    PolylineOptions polylineOptions = new PolylineOptions();
                    String strColor;
                    int color;

                    // Below 9 the red byte falls from 255 at speed 0 (yellow, "ffffff00") to 0 at
                    // speed 9 (green, "ff00ff00"). Example: speed 4.5 gives percent 0.5, r 127,
                    // "ff7fff00". The leading "ff" is alpha, so the int cast yields an opaque ARGB
                    // colour.
                    if (speed_now < 9) {
                        float percent = (9 - speed_now) / 9;
                        int r = (int) (255 * percent);
                        String rStr = Integer.toHexString(r);
                        if (rStr.length() < 2) {
                            rStr = "0" + rStr;
                        }
                        strColor = "ff" + rStr + "ff00";
                        color = (int) (Long.valueOf(strColor, 16) & 0x00000000ffFFFFFF);// 将16进制数字形式字符串转换为(android)color类型,注意是16进制!
                        DebugLog.i("polylineOptions.color = " + color + " strColor = " + strColor);
                    } else if (speed_now < 12) {
                        // Between 9 and 12 green falls from 255 (yellow) to 127 (orange). Example:
                        // speed 10.5 gives percent 0.5, g (int) 191.25 = 191, "ffffbf00".
                        float percent = (speed_now - 9) / 3;
                        int g = (int) (255.0 * (0.5 + 0.5 * (1 - percent)));
                        String gStr = Integer.toHexString(g);// 返回整数的十六进制表示形式的字符串
                        if (gStr.length() < 2) {
                            gStr = "0" + gStr;
                        }
                        strColor = "ffff" + gStr + "00";
                        color = (int) (Long.valueOf(strColor, 16) & 0x00000000ffFFFFFF);// 将16进制数字形式字符串转换为(android)color类型,注意是16进制!
                        DebugLog.i("polylineOptions.color = " + color + " strColor = " + strColor);
                    } else if (speed_now < 20) {
                        // Between 12 and 20 green falls from 127 at speed 12 to 0 at speed 20. Example:
                        // speed 16 gives percent 0.5, g 63, "ffff3f00".
                        float percent = (20 - speed_now) / 8;
                        int g = (int) (255.0 * (0.5 * percent));
                        String gStr = Integer.toHexString(g);// 返回整数的十六进制表示形式的字符串
                        if (gStr.length() < 2) {
                            gStr = "0" + gStr;
                        }
                        strColor = "ffff" + gStr + "00";
                        color = (int) (Long.valueOf(strColor, 16) & 0x00000000ffFFFFFF);// 将16进制数字形式字符串转换为(android)color类型,注意是16进制!
                        DebugLog.i("polylineOptions.color = " + color + " strColor = " + strColor);
                    } else {
                        // Speeds of 20 and above are drawn in plain opaque red.
                        color = (int) (Long.valueOf("ffff0000", 16) & 0x00000000ffFFFFFF);// 将16进制数字形式字符串转换为(android)color类型,注意是16进制!
                    }
                    // At exactly 200 metres the segment is red but still passes through
                    // getMoreLatLng's adjustment; only above 200 are the original end points used
                    // unchanged.
                    if (distance >= 200) {// 如果超过200，传过来的经纬是等于上一个点的经纬，所以显示公里点的话，会在一个点上重叠，所以红色补点过去
                        color = (int) (Long.valueOf("ffff0000", 16) & 0x00000000ffFFFFFF);// 将16进制数字形式字符串转换为(android)color类型,注意是16进制!
                    }
                    polylineOptions.color(color);

                    List<LatLng> latLngList = new ArrayList<LatLng>();
                    latLngList.add(l[0]);
                    latLngList.add(l[1]);

                    // A segment whose end points did not both get set is left out instead of
                    // drawn.
                    if (latLngList.get(0) != null && latLngList.get(1) != null) {
                        polylineOptions.add(latLngList.get(0), latLngList.get(1));
                        // zIndex 2 keeps the line below every marker, which this class adds at
                        // zIndex 4.
                        polylineOptions.width((int) getResources().getDimension(R.dimen.dimen_5_dip));
                        polylineOptions.zIndex(2.0f);
                        aMap.addPolyline(polylineOptions);
                    }
                }
            }
        }

    }

    /**
     * Example: a track whose corners lie 3 km apart is centred on the midpoint of the box and
     * shown at zoom 15. Without any seen point and without earlier corners, the camera is left
     * alone.
     */
    private void showMapBounds() {
        if (minLat <= maxLat && minLon <= maxLon) {
            minLatlng = new LatLng(minLat, minLon);
            maxLatlng = new LatLng(maxLat, maxLon);
        }
        if (minLatlng != null && maxLatlng != null) {
            LatLonPoint latLonPoint = new LatLonPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(latLonPoint), zoomLevel(minLatlng, maxLatlng)));
        }
    }

    //根据最小和最大的经纬度计算地图大小
    private float zoomLevel(LatLng min, LatLng max) {
        // calculateLineDistance gives the corner-to-corner distance in metres. Each band picks a
        // fixed zoom, and a wider track gets a smaller level: 750 m gives 17, and a single-point
        // track (0 m) gives the closest level, 18.
        float value = AMapUtils.calculateLineDistance(min, max);
        float level;
        if (value < 100) {
            level = 18;
        } else if (value < 1000) {
            level = 17f;
        } else if (value < 2000) {
            level = 16f;
        } else if (value < 5000) {
            level = 15f;
        } else if (value < 10000) {
            level = 14f;
        } else if (value < 100000) {
            level = 13f;
        } else if (value < 200000) {
            level = 12f;
        } else if (value < 500000) {
            level = 11f;
        } else if (value < 1000000) {
            level = 10f;
        } else if (value < 2000000) {
            level = 9f;
        } else if (value < 5000000) {
            level = 8f;
        } else if (value < 10000000) {
            level = 7f;
        } else if (value < 20000000) {
            level = 6f;
        } else if (value < 50000000) {
            level = 5f;
        } else if (value < 100000000) {
            level = 4f;
        } else {
            level = 3f;
        }
        return level;
    }

    /**
     * Type 1 draws the start icon and type 2 the end icon; any other type draws nothing. Both are
     * centred on the point and left out of markerList.
     */
    private void drawMarker(int type, LatLng latLng) {
        if (type == 1) {
            final MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            options.position(latLng);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gps_location_icon_b, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_icon.setImageResource(R.drawable.gps_running_start);
            options.icon(BitmapDescriptorFactory.fromView(view));

            options.zIndex(4.0f);
            aMap.addMarker(options);
        } else if (type == 2) {
            final MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            options.position(latLng);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.gps_location_icon_b, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_icon.setImageResource(R.drawable.gps_running_end);
            options.icon(BitmapDescriptorFactory.fromView(view));

            options.zIndex(4.0f);
            aMap.addMarker(options);
        }
    }

    /**
     * 将两点各自向对方方向略微收缩，得到画线用的两个端点
     ***/
    private LatLng[] getMoreLatLng(LatLng p1, LatLng p2, double distance) {
        // Each end point is pushed away from the other by the segment's coordinate difference
        // divided by twice the distance, so neighbouring segments overlap slightly at their
        // joints. Example: p1 (30.0010, 120), p2 (30.0000, 120), distance 100 gives an offset of
        // 0.000005, so the line runs from 30.001005 down to 29.999995.
        LatLng[] latLng = new LatLng[2];
        if (!p1.equals(p2) && distance != 0 && !(distance > 200)) {// 两点相同、距离为0或超过200米时直接使用原来的两点
            double latlng = p1.latitude - p2.latitude;
            double lngabs = p1.longitude - p2.longitude;

            double lat = Math.abs(latlng / distance / 2);
            double lng = Math.abs(lngabs / distance / 2);
            // The sign tests pick, for each axis, the direction that moves each point away from
            // the other; when an axis difference is zero its offset is zero too, so the sign used
            // there has no effect.
            if (latlng > 0) {
                if (lngabs > 0) {
                    latLng[0] = new LatLng(p1.latitude + lat, p1.longitude + lng);
                    latLng[1] = new LatLng(p2.latitude - lat, p2.longitude - lng);
                } else if (lngabs < 0) {
                    latLng[0] = new LatLng(p1.latitude + lat, p1.longitude - lng);
                    latLng[1] = new LatLng(p2.latitude - lat, p2.longitude + lng);
                } else {
                    latLng[0] = new LatLng(p1.latitude + lat, p1.longitude + lng);
                    latLng[1] = new LatLng(p2.latitude - lat, p2.longitude + lng);
                }
            } else if (latlng < 0) {
                if (lngabs < 0) {
                    latLng[0] = new LatLng(p1.latitude - lat, p1.longitude - lng);
                    latLng[1] = new LatLng(p2.latitude + lat, p2.longitude + lng);
                } else if (lngabs > 0) {
                    latLng[0] = new LatLng(p1.latitude - lat, p1.longitude + lng);
                    latLng[1] = new LatLng(p2.latitude + lat, p2.longitude - lng);
                } else {
                    latLng[0] = new LatLng(p1.latitude - lat, p1.longitude + lng);
                    latLng[1] = new LatLng(p2.latitude + lat, p2.longitude + lng);
                }
            } else {
                if (lngabs < 0) {
                    latLng[0] = new LatLng(p1.latitude + lat, p1.longitude - lng);
                    latLng[1] = new LatLng(p2.latitude + lat, p2.longitude + lng);
                } else if (lngabs > 0) {
                    latLng[0] = new LatLng(p1.latitude + lat, p1.longitude + lng);
                    latLng[1] = new LatLng(p2.latitude + lat, p2.longitude - lng);
                }
            }
        } else {
            // Identical points, a zero distance (which would divide by zero above) and jumps over
            // 200 metres keep the recorded coordinates.
            latLng[0] = p1;
            latLng[1] = p2;
        }
        return latLng;
    }

    @Override
    public void onResume() {
        // The AMap MapView must receive the host's lifecycle calls to start and stop its
        // rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Besides releasing the map view, this drops the references to the track points and
        // markers so they are not held after the fragment is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mMapView.onDestroy();
        aMap.clear();
        if (locationDataList != null) {
            for (int i = 0; i < locationDataList.length; i++) {
                locationDataList[i] = null;
            }
            locationDataList = null;
        }
        if (markerList != null) {
            markerList.clear();
            markerList = null;
        }
        super.onDestroy();
    }

    /**
     * 将Bitmap转换为字节数组
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onClick(View v) {
        // Only the map and km toggles come here; the location button and the pull button have
        // their own listeners.
        if (v.getId() == R.id.iv_show_or_hide_map) {
            showOrHideMap();
        } else if (v.getId() == R.id.iv_show_or_hide_every_km_mark) {
            showOrHideMarker();
        }
    }

    /**
     * 显示或隐藏地图
     */
    private void showOrHideMap() {
        // The overlay is added or removed before the flag flips, so addHideMapOverlay acts on the
        // state being left.
        addHideMapOverlay();
        if (isShowGroundOverlay) {// 要隐藏地图
            iv_show_or_hide_map.setBackgroundResource(R.drawable.gps_running_hide_map);
            isShowGroundOverlay = false;
        } else {// 显示地图
            iv_show_or_hide_map.setBackgroundResource(R.drawable.gps_running_show_map);
            isShowGroundOverlay = true;
        }
    }

    /**
     * 添加地图隐藏覆盖物
     */
    private void addHideMapOverlay() {
        // Dimming adds a circle centred on (0, 0) whose radius is large enough to cover the map,
        // filled black at alpha 200 of 255.
        if (isShowGroundOverlay) {// 要隐藏地图
            // 绘制一个大圆形
            aMap.addCircle(new CircleOptions().
                    center(new LatLng(0, 0)).
                    radius(AMapUtils.calculateLineDistance(new LatLng(80, 180), new LatLng(-80, -180)))
                    .fillColor(Color.argb(200, 0, 0, 0)));
        } else {
            // Clearing is the only way the dimming circle is removed, and it also removes the
            // track, so everything is redrawn; km markers come back with the current isShowMarker
            // visibility, and the camera is not refitted.
            aMap.clear();
            markerList.clear();
            showLocationDataArray();
        }
    }

    /**
     * 添加背景覆盖物
     */
    private void addBackgroundOverlay() {
        // The overlay is stretched over latitudes ±80 and longitudes ±180, which covers the usable
        // map.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(80, 180))
                .include(new LatLng(-80, -180))
                .build();

        BitmapDescriptor bdGround = BitmapDescriptorFactory.
                fromResource(R.drawable.gps_detail_back_meng_ceng);

        GroundOverlayOptions ooGround = new GroundOverlayOptions()
                .positionFromBounds(bounds)
                .image(bdGround)
                .transparency(1f);
        aMap.addGroundOverlay(ooGround);
    }

    /**
     * 显示或隐藏公里点
     */
    private void showOrHideMarker() {
        // Flips the flag and then applies it to every kilometre marker already drawn; markers
        // drawn later take the flag when they are created.
        if (isShowMarker) {// 要隐藏公里点
            isShowMarker = false;
            iv_show_or_hide_every_km_mark.setBackgroundResource(R.drawable.gps_running_hide_km_mark);
        } else {// 显示公里点
            isShowMarker = true;
            iv_show_or_hide_every_km_mark.setBackgroundResource(R.drawable.gps_running_show_km_mark);
        }
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).setVisible(isShowMarker);
        }

    }

    /**
     * 画公里数marker
     *
     * @param km
     * @param latlng
     */
    private void drawKMMarker(int km, LatLng latlng) {
        MarkerOptions options = new MarkerOptions();
        // The vertical anchor of 0.84 puts the track point 84 percent of the way down the icon,
        // not at its centre.
        options.anchor(0.5f, 0.84f);
        options.position(latlng);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.gps_marker_km, null);
        TextView tv_km = (TextView) view.findViewById(R.id.tv_km);
        // The label is the whole number of kilometres reached, as computed in
        // showLocationDataArray.
        tv_km.setText(km + "");
        options.icon(BitmapDescriptorFactory.fromView(view));

        options.zIndex(4.0f);

        Marker kmMarker = aMap.addMarker(options);
        kmMarker.setVisible(isShowMarker);
        markerList.add(kmMarker);
    }

    /**
     * 初始化AMap
     */
    private void initMap() {
        // Because rootView and mMapView are reused, the settings are applied only on the first
        // view creation.
        if (aMap == null) {
            aMap = mMapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setCompassEnabled(true);// 设置指南针默认是显示的
            uiSettings.setScaleControlsEnabled(true);// 设置比例尺默认是显示的
        }
    }

    /**
     * 转换经纬度类型 LatLonPoint 为 LatLng
     *
     * @param latLonPoint
     * @return
     */
    private LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
