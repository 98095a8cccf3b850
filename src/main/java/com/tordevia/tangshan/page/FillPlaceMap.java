/*
 * Shows on a Baidu map the places passed in the "place" intent extra. onCreate starts a location
 * client whose listener feeds the map's my-location layer, sets up the map, adds a marker for each
 * place that has coordinates and centres on the first of them. Each marker's zIndex holds its
 * place's index, so the marker click listener can look up the name to show in an info window. The
 * locate button recentres on the last stored fix; the lifecycle methods pass events to the map
 * view and stop the location client.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.model.PlaceInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.tordevia.tangshan.base.BaseActivity;

import res.AppResources;

import java.util.ArrayList;
import java.util.List;

/*
 * Class:   FillPlaceMap
 * Comment: 在地图查看补登网点
 */
public class FillPlaceMap extends BaseActivity {
	/**
	 * hasLocationPermission returns true only when both are granted.
	 */
	public static final String[] locationPermissions = {
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION",
	};
	/** 自定义Button覆盖物 对象 */
	public Button stationNameButton = null;
	public RelativeLayout titleLayout;
	public ImageButton locateButton;
	public MapLocationListener locationListener;

	/*百度地图相关*/
	public MapView mapView;
	public BaiduMap baiduMap;
	public LocationClient locationClient;
	public MyLocationConfiguration.LocationMode locationMode;
	public InfoWindow infoWindow;
	public BitmapDescriptor locationIcon = null;

	@SuppressWarnings("unused")
	public Context context = null;

	public ArrayList<PlaceInfo> places;// 补登网点列表
	public List<LatLng> routePoints;
	/**
	 * Set only by the location listener when its permission check passes; while either is null,
	 * animateToPlace does nothing.
	 */
	public Double longitude ;//经度
	public Double latitude ;//纬度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.map_fillplace);
		context = this;
		// This is the list built on the list page.
		places = (ArrayList<PlaceInfo>) this.getIntent().getSerializableExtra("place");
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new MapLocationListener();
		locationClient.registerLocationListener(locationListener);
		// 打开页面时自动定位
		startLocation();
		titleLayout = (RelativeLayout) findViewById(AppResources.IdRes.title);
		initMap();
		locateButton = (ImageButton) findViewById(AppResources.IdRes.im_btn_loc);
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 移动到用户当前位置
				animateToPlace();
			}
		});
		// 网点标记图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(AppResources.DrawableRes.icon_location_map);
		int size = 0;
		if (places == null) {
			size = 0;
		} else {
			size = places.size();
		}
		// With no places, the method returns before any marker, camera move or click listener is
		// set up.
		if (size == 0)
		return;
		LatLng latLng = null;
		for (int i = 0; i < size; i++) {
			String lng = places.get(i).getLongitude();
			String lat = places.get(i).getLatitude();
			if (lng != null && !lng.equals("") && lat != null
					&& !lat.equals("")) {
				// LatLng takes latitude first, so lat and lng are swapped relative to how they are
				// read; Double.valueOf throws on text that is not a number.
				LatLng point = new LatLng(Double.valueOf(lat),
						Double.valueOf(lng));
				// zIndex(i) records the place's index in places so the click listener can map a
				// marker back to its entry.
				MarkerOptions option = new MarkerOptions().position(point)
						.icon(bitmap).title("").zIndex(i);

				baiduMap.addOverlay(option);
				// Only the first place with coordinates is kept, and it becomes the camera target.
				if (latLng == null || latLng.equals("")) {
					latLng = new LatLng(Double.valueOf(lat),
							Double.valueOf(lng));
				}
			}
		}
		routePoints = new ArrayList<LatLng>();
		routePoints.add(latLng);
		// Zoom level 16, the same level animateToPlace uses for the user's position.
		MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
				.zoom(16).build();// 缩放级别
		// 设置地图的状态
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		baiduMap.animateMapStatus(mMapStatusUpdate);

		// 初始化地图点覆盖物(网点名称)
		stationNameButton = new Button(this);
		stationNameButton.getPaint().setFakeBoldText(true);
		stationNameButton.setBackgroundResource(AppResources.DrawableRes.rmap_station_name);

		// 设置标点点击事件监听
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// The marker's zIndex is used as the index into places to find the name to show.
				String placeName = places.get(marker.getZIndex())
				.getLocalName();
				stationNameButton.setText(placeName);
				// -1 is MATCH_PARENT for both width and height.
				stationNameButton.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
				LatLng ll = marker.getPosition();           
				// The button is shown at the marker's position with a y offset of -130.
				infoWindow = new InfoWindow(stationNameButton, ll,
						-130);
				baiduMap.showInfoWindow(infoWindow);
				return false;
			}
		});
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		mapView = (MapView) findViewById(AppResources.IdRes.bMapView);
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);
		UiSettings mUiSettings = baiduMap.getUiSettings();// 设置地图
		mUiSettings.setOverlookingGesturesEnabled(false);// 禁用俯视手势
		mUiSettings.setCompassEnabled(false);// 方向控件不可显示
		// Enables the my-location layer that MapLocationListener updates with each fix.
		baiduMap.setMyLocationEnabled(true);// 定位可用
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("");// 设置坐标类型
		// Requests a fix every 10 000 ms, that is every 10 seconds.
		option.setScanSpan(1000 * 10); // 10s
		option.setAddrType("all");// 设置返回内容（名称和经纬度）
		locationClient.setLocOption(option);
		locationClient.start();// 开始定位
	}

	/**
	 * 根据用户的位置，缩放到该位置
	 */
	private void animateToPlace() {
		// Before the first stored fix there is nowhere to move, so the click does nothing.
		if (latitude == null || longitude == null) {
			return;
		}
		LatLng position = new LatLng(latitude, longitude);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(position).zoom(16);
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	/**
	 * 是否拥有定位权限
	 *
	 * @return 结果
	 */
	public final boolean hasLocationPermission() {
		PackageManager pm = getPackageManager();
		// Checks each permission against this app's package and returns false at the first one not
		// granted.
		for (String permission : locationPermissions) {
			boolean hasPermission = pm.checkPermission(permission,
					getPackageName()) == PackageManager.PERMISSION_GRANTED;
			if (!hasPermission) {
				return false;
			}
		}
		return true;

	}

	/**
	 * 定位监听
	 */
	public class MapLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (mapView != null) {
					// On API 23 or higher without both permissions, the fix is still drawn but not
					// stored, so the locate button stays inactive.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
							&& !FillPlaceMap.this.hasLocationPermission()) {
						MyLocationData data = new MyLocationData.Builder()
								.accuracy(0)
								.direction(0)
								.latitude(location.getLatitude())
								.longitude(location.getLongitude())
								.build();
						baiduMap.setMyLocationData(data);
						baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, locationIcon));
						return;
					}
					MyLocationData data = new MyLocationData.Builder()
							.accuracy(0)
							.direction(0)
							.latitude(location.getLatitude())
							.longitude(location.getLongitude())
							.build();
					baiduMap.setMyLocationData(data);
					baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							locationMode, true, locationIcon));
					// These are stored for animateToPlace to use when the locate button is
					// pressed.
					longitude = data.longitude;
					latitude = data.latitude;
				}
			}
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates so the listener no longer feeds the map view that is destroyed
		// next.
		locationClient.stop();
		mapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

}
