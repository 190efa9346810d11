/*
 * Shows a finished run on an AMap 2D map with start and end markers, track segments coloured by
 * speed, kilometre markers, and text totals for distance, time and pace. Callers pass totals
 * through setDatas and points through setLocationDataArray. Totals are shown only when the root
 * view is first built, so setDatas must come before onCreateView. Points are drawn when the map is
 * first created in onCreateView, or at once in setLocationDataArray if the map already exists.
 * Each drawing pass widens shared min/max latitude and longitude fields, which showMapBounds uses
 * to centre and zoom the camera.
 */
package com.jalmerel.www.business.gps.record.shoeDetail;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GPSShoeDetailMapFragment extends Fragment implements View.OnClickListener {
	/**
	 * Track points in drawing order. Each point's distance is the segment length from the previous
	 * point, which the kilometre logic treats as metres by dividing by 1000.
	 */
	private LocationDataEntity[] locationDataList;

	/**
	 * dis is the running track length and kmIndex the next whole kilometre to mark. Both are reset
	 * at the start of each drawing pass.
	 */
	private double dis = 0;
	private int kmIndex = 1;
	/**
	 * True while the dark cover circle is not on the map. showOrHideMap flips it after adding or
	 * removing the cover.
	 */
	private boolean isShowGroundOverlay = true;
	private View rootView;
	private MapView mMapView;
	private AMap aMap;
	private View view_right_pull_button;

	private ImageView iv_location_button;
	private TextView tv_distance;
	private TextView tv_used_time;
	private TextView tv_peisu;

	/**
	 * Holds only the kilometre markers, so the marker toggle can show or hide them. Start and end
	 * markers are not kept here.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	private ImageView iv_show_or_hide_every_km_mark;
	private ImageView iv_show_or_hide_map;
	private boolean isShowMarker = true;
	private int mapType = 0;
	private int exerciseTime;
	private float mileage;
	private int avgPace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Renders the totals passed to setDatas. For example, exerciseTime 754 becomes 00:12:34, and
	 * avgPace 330 becomes 05'30".
	 */
	private void showData() {
		tv_distance.setText(String.format("%.2f", mileage));
		tv_used_time.setText(String.format("%02d:%02d:%02d",
				exerciseTime / 3600, exerciseTime % 3600 / 60,
				exerciseTime % 60));
		tv_peisu.setText(String.format("%02d'%02d\"", avgPace / 60,
				avgPace % 60));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The root view is built once per fragment instance. The listeners and showData run only
		// then, and later calls reuse the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_gps_shoe_detail_map,
					null);
			iv_location_button = (ImageView) rootView
					.findViewById(R.id.iv_location_button);
			iv_location_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recentering does nothing until showMapBounds has stored both corner points
					// at least once.
					if (minLatlng != null && maxLatlng != null) {
						showMapBounds();
					}
				}
			});
			iv_show_or_hide_map = (ImageView) rootView
					.findViewById(R.id.iv_show_or_hide_map);
			iv_show_or_hide_map.setOnClickListener(this);
			iv_show_or_hide_every_km_mark = (ImageView) rootView
					.findViewById(R.id.iv_show_or_hide_every_km_mark);
			iv_show_or_hide_every_km_mark.setOnClickListener(this);
			view_right_pull_button = (View) rootView
					.findViewById(R.id.view_right_pull_button);
			view_right_pull_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
			tv_used_time = (TextView) rootView.findViewById(R.id.tv_used_time);
			tv_peisu = (TextView) rootView.findViewById(R.id.tv_peisu);
			showData();
		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		mMapView = (MapView) rootView.findViewById(R.id.mapView_detail);
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		// initMap fetches aMap only when it is still null, so this flag must be read before the
		// call to know whether the map was just created.
		boolean isFirstMap = aMap == null;
		initMap();

		// The map type comes from a stored setting that defaults to 100 (normal). A value of 101
		// selects satellite, and any other value leaves the map type unchanged.
		int mapType = SPUtils.getValue(BusinessApp.getAppContext(),
				"SP_GPS_SETTING_MAP_TYPE",
				100);
		if (mapType == 100) {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		} else if (mapType == 101) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}
		// The track is drawn only when the map is new, because a reused map still holds the
		// overlays added earlier.
		if (isFirstMap) {
			showLocationDataArray();
		}
		showMapBounds();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_show_or_hide_map) {// 显示/隐藏地图
			showOrHideMap();
		} else if (v.getId() == R.id.iv_show_or_hide_every_km_mark) {// 显示公里数
			showOrHideMarker();
		}
	}

	/**
	 * 显示位置数组
	 */
	private void showLocationDataArray() {
		// Resetting the kilometre counters lets a redraw after aMap.clear count from the first
		// point again. The bounds fields are not reset, so they can only grow.
		dis = 0;
		kmIndex = 1;
		// The background overlay is added even when there are no points.
		addBackgroundOverlay();
		if (locationDataList == null || locationDataList.length == 0) {
			return;
		}
		// The start marker goes on the first point and the end marker on the last. With one point
		// both share a spot and no segment is drawn.
		drawMarker(1, new LatLng(locationDataList[0].latitude,
				locationDataList[0].longitude));
		drawMarker(2, new LatLng(
				locationDataList[locationDataList.length - 1].latitude,
				locationDataList[locationDataList.length - 1].longitude));
		// Every point, including the first, widens the bounding box. Segments and distances need a
		// previous point, so they begin at i = 1.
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

			// Each point's distance is the length of the segment from the previous point. A
			// kilometre marker is drawn when the whole-kilometre total reaches kmIndex. For
			// example, a total that goes from 980 to 1010 draws marker 1, and kmIndex becomes 2.
			if (i > 0) {
				double distance = locationDataList[i].distance;
				dis += distance;
				if ((int) (dis / 1000) >= kmIndex) {
					kmIndex = (int) (dis / 1000) + 1;
					drawKMMarker((int) (dis / 1000), new LatLng(
							locationDataList[i].latitude,
							locationDataList[i].longitude));
				}
				float speed_now = locationDataList[i].speed;
				// Returns this segment's two ends pushed slightly apart, so that neighbouring
				// segments overlap.
				LatLng[] l = getMoreLatLng(new LatLng(
						locationDataList[i - 1].latitude,
						locationDataList[i - 1].longitude), new LatLng(
						locationDataList[i].latitude,
						locationDataList[i].longitude), distance);

				PolylineOptions polylineOptions = new PolylineOptions();
				int color;
				String strColor;
				// Builds an ARGB hex string: alpha ff, then red, green ff and blue 00. Red falls
				// from ff at speed 0 (yellow) to 00 near 9 (green). For example, speed 4.5 gives
				// percent 0.5, red 127 = 7f, and "ff7fff00". "%2s" with spaces replaced by 0 pads
				// a single hex digit, so "a" becomes "0a".
				if (speed_now < 9) {
					float percent = ((9 - speed_now) / 9);
					strColor = "ff"
							+ String.format("%2s",
									Integer.toHexString(
											(int) (0xff * (percent)))).replace(
									' ', '0') + "ff00";
					// The string is parsed as a long because ff-prefixed values exceed the int
					// range. The int cast keeps the low 32 bits as the ARGB colour.
					color = (int) (0xFFFFFFFF & Long.valueOf(strColor, 16));
				} else if (speed_now < 12) {
					// Between 9 and 12, red stays ff and green falls from ff to 7f. For example,
					// speed 10.5 gives percent 0.5 and 255 × 0.75 = 191 = bf, so the colour is
					// "ffffbf00".
					float percent = ((speed_now - 9) / (12 - 9));
					strColor = "ffff"
							+ String.format(
									"%2s",
									Integer.toHexString((int) (0xff * (0.5 + 0.5 * (1 - percent)))))
									.replace(' ', '0') + "00";
					color = (int) (0xFFFFFFFF & Long.valueOf(strColor, 16));
					DebugLog.i("polylineOptions.color = " + color
							+ " strColor = " + strColor);
				} else if (speed_now < 20) {
					// Green is 7f at 12 and falls towards 00 as speed approaches 20. Speeds of 20
					// and above are pure red.
					float percent = ((20 - speed_now) / (20 - 12));
					strColor = "ffff"
							+ String.format("%2s",
									Integer.toHexString(
											(int) (0xff * (0.5 * percent))))
									.replace(' ', '0') + "00";
					color = (int) (0xFFFFFFFF & Long.valueOf(strColor, 16));
					DebugLog.i("polylineOptions.color = " + color
							+ " strColor = " + strColor);
				} else {
					color = (int) (0xFFFFFFFF & Long.valueOf("ffff0000", 16));
				}
				// A segment of 200 or more overrides the speed colour and is drawn as a dotted red
				// line.
				if (distance >= 200) {
					polylineOptions.setDottedLine(true);
					color = (int) (0xFFFFFFFF & Long.valueOf("ffff0000", 16));
				}

				polylineOptions.color(color);

				List<LatLng> latLngList = new ArrayList<LatLng>();
				latLngList.add(l[0]);
				latLngList.add(l[1]);
				if (latLngList.get(0) == null || latLngList.get(1) == null) {
				} else {
					polylineOptions.add(latLngList.get(0), latLngList.get(1));
					polylineOptions.width((int) getResources().getDimension(
							R.dimen.dimen_5_dip));
					// zIndex 2 keeps segments under the start and end markers (3) and the
					// kilometre markers (4).
					polylineOptions.zIndex(2.0f);
					aMap.addPolyline(polylineOptions);
				}
			}
		}

	}

	/**
	 * The corners are replaced only once a point has set the bounds.
	 */
	private void showMapBounds() {
		if (minLat <= maxLat && minLon <= maxLon) {
			minLatlng = new LatLng(minLat, minLon);
			maxLatlng = new LatLng(maxLat, maxLon);
		}

		if (minLatlng != null && maxLatlng != null) {

			// The camera centres on the midpoint of the box. The zoom comes from the length of its
			// diagonal.
			LatLonPoint latLonPoint = new LatLonPoint((minLat + maxLat) / 2,
					(minLon + maxLon) / 2);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					convertToLatLng(latLonPoint), zoomLevel(minLatlng,
							maxLatlng)));
		}
	}

	/**
	 * Maps a distance in metres to a zoom step, with larger spans getting smaller zooms. For
	 * example, 3000 m gives 15, under 100 m gives 18, and 100,000 km or more gives 3.
	 */
	private float zoomLevel(LatLng minLatlng2, LatLng maxLatlng2) {
		float d = AMapUtils.calculateLineDistance(minLatlng2, maxLatlng2);
		float zoom;
		if (d < 100)
			zoom = 18;
		else if (d < 1000)
			zoom = 17;
		else if (d < 2000)
			zoom = 16;
		else if (d < 5000)
			zoom = 15;
		else if (d < 10000)
			zoom = 14;
		else if (d < 100000)
			zoom = 13;
		else if (d < 200000)
			zoom = 12;
		else if (d < 500000)
			zoom = 11;
		else if (d < 1000000)
			zoom = 10;
		else if (d < 2000000)
			zoom = 9;
		else if (d < 5000000)
			zoom = 8;
		else if (d < 10000000)
			zoom = 7;
		else if (d < 20000000)
			zoom = 6;
		else if (d < 50000000)
			zoom = 5;
		else if (d < 100000000)
			zoom = 4;
		else
			zoom = 3;
		return zoom;
	}

	private void drawKMMarker(int km, LatLng latlng) {
		MarkerOptions options = new MarkerOptions();
		// The anchor puts the point under the horizontal centre, 84% down the icon. Visibility
		// follows the current toggle, so markers drawn while hidden stay hidden.
		options.anchor(0.5f, 0.84f);
		options.position(latlng);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.gps_marker_km, null);
		TextView tv_km = (TextView) view.findViewById(R.id.tv_km);
		tv_km.setText("" + km);
		options.icon(BitmapDescriptorFactory.fromView(view));
		options.zIndex(4.0f);
		options.visible(isShowMarker);
		Marker kmMarker = aMap.addMarker(options);
		markerList.add(kmMarker);
	}

	/**
	 * These values reach the screen only through showData, which runs when the root view is first
	 * built.
	 */
	public void setDatas(int exerciseTime, float mileage, int avgPace) {
		this.exerciseTime = exerciseTime;
		this.mileage = mileage;
		this.avgPace = avgPace;
	}

	public void setLocationDataArray(LocationDataEntity[] locationDataList,
			int mapType) {
		// Stores the points. A mapType of 3 is kept as 0, and any other value is kept unchanged.
		// With no map yet, onCreateView draws the points when it creates the map.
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
	 * 显示/隐藏地图
	 */
	private void showOrHideMap() {
		// Called before the flag flips, so addHideMapOverlay sees the old state. The icon then
		// shows the new state.
		addHideMapOverlay();
		if (isShowGroundOverlay) {
			iv_show_or_hide_map
					.setBackgroundResource(R.drawable.gps_running_hide_map);
			isShowGroundOverlay = false;
		} else {
			iv_show_or_hide_map
					.setBackgroundResource(R.drawable.gps_running_show_map);
			isShowGroundOverlay = true;
		}

	}

	/**
	 * 显示公里数
	 */
	private void showOrHideMarker() {
		if (isShowMarker) {
			isShowMarker = false;
			iv_show_or_hide_every_km_mark
					.setBackgroundResource(R.drawable.gps_running_hide_km_mark);
		} else {
			isShowMarker = true;
			iv_show_or_hide_every_km_mark
					.setBackgroundResource(R.drawable.gps_running_show_km_mark);
		}
		// Only kilometre markers are in the list, so the start and end markers stay visible.
		for (int i = 0; i < markerList.size(); i++) {
			markerList.get(i).setVisible(isShowMarker);
		}
	}

	/**
	 * 画标记
	 * 
	 * @param kind
	 *            1：起点，2：终点
	 * @param latLng
	 */
	private void drawMarker(int kind, LatLng latLng) {
		// Any kind other than 1 or 2 draws nothing. Both marker kinds use zIndex 3, above the
		// track and below the kilometre markers.
		if (kind == 1) {
			MarkerOptions options = new MarkerOptions();
			options.anchor(0.5f, 0.5f);
			options.position(new LatLng(latLng.latitude, latLng.longitude));
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.gps_location_icon_b, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			iv_icon.setImageResource(R.drawable.gps_running_start);
			options.icon(BitmapDescriptorFactory.fromView(view));
			options.zIndex(3.0f);
			aMap.addMarker(options);
		} else if (kind == 2) {
			MarkerOptions options = new MarkerOptions();
			options.anchor(0.5f, 0.5f);
			options.position(new LatLng(latLng.latitude, latLng.longitude));
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.gps_location_icon_b, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			iv_icon.setImageResource(R.drawable.gps_running_end);
			options.icon(BitmapDescriptorFactory.fromView(view));
			options.zIndex(3.0f);
			aMap.addMarker(options);

		}

	}

	/**
	 * 获取更多点
	 */
	private LatLng[] getMoreLatLng(LatLng latLng1, LatLng latLng2,
			double distance) {
		LatLng[] latLng = new LatLng[2];
		// Equal points or a zero distance are returned unchanged, which also avoids dividing by
		// zero.
		if (latLng1.equals(latLng2) || distance == 0) {
			latLng[0] = latLng1;
			latLng[1] = latLng2;
		} else {
			double lat = latLng1.latitude - latLng2.latitude;
			double lon = latLng1.longitude - latLng2.longitude;
			// The degree difference divided by the distance in metres gives degrees per metre, so
			// halving it moves each end about half a metre. For example, 0.0001° of latitude over
			// 11 m gives about 0.0000045°.
			double everyLat = Math.abs((lat / distance) / 2);
			double everyLon = Math.abs((lon / distance) / 2);
			// The signs move point 1 away from point 2 and point 2 away from point 1. A zero
			// difference on one axis makes that axis's step 0, so its term has no effect.
			if (lat > 0) {
				if (lon > 0) {
					latLng1 = new LatLng(latLng1.latitude + everyLat,
							latLng1.longitude + everyLon);
					latLng2 = new LatLng(latLng2.latitude - everyLat,
							latLng2.longitude - everyLon);
				} else if (lon < 0) {
					latLng1 = new LatLng(latLng1.latitude + everyLat,
							latLng1.longitude - everyLon);
					latLng2 = new LatLng(latLng2.latitude - everyLat,
							latLng2.longitude + everyLon);
				} else {
					latLng1 = new LatLng(latLng1.latitude + everyLat,
							latLng1.longitude + everyLon);
					latLng2 = new LatLng(latLng2.latitude - everyLat,
							latLng2.longitude + everyLon);
				}
			} else if (lat < 0) {
				if (lon < 0) {
					latLng1 = new LatLng(latLng1.latitude - everyLat,
							latLng1.longitude - everyLon);
					latLng2 = new LatLng(latLng2.latitude + everyLat,
							latLng2.longitude + everyLon);
				} else if (lon > 0) {
					latLng1 = new LatLng(latLng1.latitude - everyLat,
							latLng1.longitude + everyLon);
					latLng2 = new LatLng(latLng2.latitude + everyLat,
							latLng2.longitude - everyLon);
				} else {
					latLng1 = new LatLng(latLng1.latitude - everyLat,
							latLng1.longitude + everyLon);
					latLng2 = new LatLng(latLng2.latitude + everyLat,
							latLng2.longitude + everyLon);
				}
			} else {// 纬度差为0
				if (lon < 0) {
					latLng1 = new LatLng(latLng1.latitude + everyLat,
							latLng1.longitude - everyLon);
					latLng2 = new LatLng(latLng2.latitude + everyLat,
							latLng2.longitude + everyLon);
				} else if (lon > 0) {
					latLng1 = new LatLng(latLng1.latitude + everyLat,
							latLng1.longitude + everyLon);
					latLng2 = new LatLng(latLng2.latitude + everyLat,
							latLng2.longitude - everyLon);
				}
			}
			latLng[0] = latLng1;
			latLng[1] = latLng2;
		}
		return latLng;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The MapView gets each lifecycle call so it can save, resume, pause and release its own
		// state.
		mMapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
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
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * With the map uncovered, adds a circle centred at 0,0 whose radius is the distance between
	 * (80,180) and (-80,-180), filled black at alpha 200, to dim the whole map. Otherwise
	 * aMap.clear removes every overlay and marker. markerList is emptied to match, and the track
	 * is redrawn, which re-adds the background overlay.
	 */
	private void addHideMapOverlay() {
		if (isShowGroundOverlay) {
			aMap.addCircle(new CircleOptions()
					.center(new com.amap.api.maps2d.model.LatLng(0, 0))
					.radius(AMapUtils.calculateLineDistance(new LatLng(80, 180),
							new LatLng(-80, -180)))
					.fillColor(Color.argb(200, 0, 0, 0)));
		} else {
			aMap.clear();
			markerList.clear();
			showLocationDataArray();
		}
	}

	private void addBackgroundOverlay() {
		// The overlay image is stretched over latitudes ±80 and all longitudes.
		LatLngBounds bounds = new LatLngBounds.Builder().include(
				new LatLng(80, 180)).include(new LatLng(-80, -180)).build();

		BitmapDescriptor bdGround = BitmapDescriptorFactory
				.fromResource(R.drawable.gps_detail_back_meng_ceng);

		GroundOverlayOptions ooGround = new GroundOverlayOptions()
				.positionFromBounds(bounds).image(bdGround).transparency(1f);
		aMap.addGroundOverlay(ooGround);

	}

	private Timer timer;

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The map and its compass and scale controls are set up once. Later view recreations reuse
		// the same map.
		if (aMap == null) {
			aMap = mMapView.getMap();
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setCompassEnabled(true);
			uiSettings.setScaleControlsEnabled(true);
		}
	}

	private LatLng convertToLatLng(LatLonPoint latLonPoint) {
		LatLng latLng = new LatLng(latLonPoint.getLatitude(),
				latLonPoint.getLongitude());
		return latLng;
	}

	/**
	 * The bounds start inverted so the first point sets both min and max. They are shared by
	 * showLocationDataArray and showMapBounds and are never reset.
	 */
	private double minLat = 90;
	private double maxLat = -90;
	private double minLon = 180;
	private double maxLon = -180;
	private LatLng minLatlng;
	private LatLng maxLatlng;
}
