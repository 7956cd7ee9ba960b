/*
 * Lets the user pick a point on a map and returns it, with its address, to the calling activity.
 * onCreate starts periodic location fixes, attaches map and geocoder listeners, and shows a
 * loading dialog that a 10 s timer cancels. The first fix centres the map and sets the target.
 * Each finished pan moves the target to the map centre. Both then ask the geocoder for the
 * address, and its reply either shows that address or ends the activity. The OK button packs the
 * target and the last address into the result intent.
 */
package com.garvabex.eimcloud.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.Timer;
import java.util.TimerTask;

public class SendLocationActivity extends Activity implements
		HeadView.OnHeadClickListener, HeadView.OnHeadInitListener {
	
	public static final int NO_ANIM = 0;
	/**
	 * Result code passed to setResult when a point is confirmed; a cancelled or failed pick never
	 * sets it.
	 */
	public static final int RESULT_LOCATION = 161;
	/**
	 * Distance threshold, in the units DistanceUtil.getDistance returns, below which the picked
	 * point counts as the user's own position.
	 */
	public static final int NEAR_DISTANCE = 100;
	public static final String EXTRA_LAT = "lat";
	public static final String EXTRA_LONG = "long";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_ADDR = "addr";
	public static final String EXTRA_POSTCODE = "postcode";

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied on every finish path, including the failure paths that
		// call finish().
		overridePendingTransition(NO_ANIM, BaseActivity.getAnimActivityOut());
	}

	@Override
	public void initLeftBtn(ImageButton lBtn) {
	}

	@Override
	public void initRightIBtn(ImageButton ibtn) {
		ibtn.setImageResource(R.drawable.title_ok);
		ibtn.setContentDescription("确定");
	}

	@Override
	public void initCenterTv(TextView cTv) {
		cTv.setText(R.string.location_title);
	}

	@Override
	public void OnLeftBtnClick(View v) {
		finish();
		overridePendingTransition(NO_ANIM, BaseActivity.getAnimActivityOut());
	}

	@Override
	public void OnRightIBtnClick(View v) {
		// These strings are only logged; the intent below converts the coordinates again.
		String strLatitude = Double.toString(targetLatitude);
		String strLongitude = Double.toString(targetLongitude);
		Log.i(TAG, "latitude:" + strLatitude + ",longitude:" + strLongitude);
		String title = "";
		// A title is only produced when the chosen point is close to the last fix. For example, a
		// point 40 away with a cached name gives that name plus the location_xposition text, while
		// a point 150 away, or a missing or empty name, gives "". Before any fix and any pan, both
		// positions are still 0.0, so the distance is 0 and the point counts as nearby.
		if (isNearby()) {
			AddressBookVO avo = AddressBookCache.getVO(EimCloud.getUserId());
			String personName = "";
			if (avo != null) {
				personName = avo.getName();
			}
			if (personName == null || "".equals(personName)) {
				title = "";
			} else {
				title = personName + getString(R.string.location_xposition);
			}
		}

		Intent data = new Intent();
		data.putExtra(EXTRA_LAT, Double.toString(targetLatitude));
		data.putExtra(EXTRA_LONG, Double.toString(targetLongitude));
		// not return null for title
		data.putExtra(EXTRA_TITLE, title == null ? "" : title);
		data.putExtra(EXTRA_ADDR, address == null ? "" : address);
		data.putExtra(EXTRA_POSTCODE, postCode == null ? "" : postCode);
		setResult(RESULT_LOCATION, data);
		finish();
	}

	/**
	 * Returns true only when the last own fix and the current target are closer than
	 * NEAR_DISTANCE.
	 */
	private boolean isNearby() {
		LatLng llMe = new LatLng(myLatitude, myLongitude);
		LatLng llPt = new LatLng(targetLatitude, targetLongitude);
		double distance = DistanceUtil.getDistance(llMe, llPt);
		if (distance < NEAR_DISTANCE) {
			return true;
		}
		return false;
	}

	@Override
	public void OnCenterTVClick(View v) {
	}

	@Override
	public void initRightBtn(Button rBtn) {
	}

	@Override
	public void OnRightBtnClick(View v) {
	}

	TextView addressText;
	ProgressBar progressBar;
	View contentView;
	CustomDialog loadingDialog;
	Timer checkTimer;

	@Override
	protected void onPause() {
		// MapView needs each activity lifecycle call forwarded to it.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates and the geocoder are shut down before the map. Setting mapView to null
		// makes any late onReceiveLocation return early. The timer is cancelled so it cannot
		// cancel the dialog after destroy.
		locationClient.stop();
		geoCoder.destroy();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (checkTimer != null) {
			checkTimer.cancel();
		}
		ActivityStackManager.getInstance().clearTopActivity();
		super.onDestroy();
	}

	/**
	 * Called for every location fix, including the periodic 10 s updates requested in onCreate.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null)
				return;
			// The my-location marker is only updated when both coordinates differ from the current
			// target; if either one is equal, the update is skipped. The heading is fixed at 100.
			if (targetLatitude != location.getLatitude()
					&& targetLongitude != location.getLongitude()) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
			}
			// Only the first fix recentres the map at zoom 18 and seeds the target and address.
			// Later fixes leave the user's chosen point alone. The dialog is dismissed through the
			// handler because the UI is touched from a Runnable posted there.
			if (isFirstLocate) {
				isFirstLocate = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(ll, 18.0f);
				baiduMap.animateMapStatus(mapStatusUpdate);
				targetLatitude = location.getLatitude();
				targetLongitude = location.getLongitude();
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
			}
			// The own position is refreshed on every fix and is what isNearby compares against.
			myLatitude = location.getLatitude();
			myLongitude = location.getLongitude();
		}

		public void onPoiReceived(BDLocation poiLocation) {
		}
	}

	public MyLocationListener locationListener = new MyLocationListener();
	private boolean isFirstLocate = true;
	private LocationClient locationClient;
	private MapView mapView;
	private BaiduMap baiduMap;
	private double targetLatitude;// 地图移动结束后的地图中心点经纬度
	private double targetLongitude;
	private double myLatitude;// 自己位置
	private double myLongitude;
	private String address;
	private String postCode;

	private GeoCoder geoCoder = null;
	final static String TAG = SendLocationActivity.class.getSimpleName();
	Handler handler = new Handler();

	private BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// The request coordinate goes through a string-to-Float conversion, so the geocoder
			// sees float precision, while the target below keeps the full double values.
			LatLng ptCenter = new LatLng(Float.valueOf(mapStatus.target.latitude + ""),
					Float.valueOf(mapStatus.target.longitude + ""));
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			targetLatitude = mapStatus.target.latitude;
			targetLongitude = mapStatus.target.longitude;
			// The address panel is swapped for the progress bar until the geocoder replies.
			showLoadingState();
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {

		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

		}

	};

	private OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A missing or failed reply ends the activity with a toast, so no point can be
			// confirmed without an address.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				showLoadingState();
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showShortToast("无法获取到您的位置信息");
						finish();
					}
				});
			} else {
				address = result.getAddress();
				// The postcode is taken from the first POI in the reply, or "" when there are no
				// POIs.
				if (result.getPoiList() != null && result.getPoiList().size() > 0) {
					postCode = result.getPoiList().get(0).postCode;
				} else {
					postCode = "";
				}
				showAddress(address);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration is undone by clearTopActivity in onDestroy.
		ActivityStackManager.getInstance().addActivityWithOneInstance(this);
		setContentView(R.layout.activity_location);
		addressText = (TextView) findViewById(R.id.location_addr);
		progressBar = (ProgressBar) findViewById(R.id.location_progBar);
		contentView = findViewById(R.id.location_content);

		HeadView head = (HeadView) findViewById(R.id.title_ref);
		head.setHeadParams(5, this);
		head.setOnHeadClick(this);
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);

		baiduMap.setOnMapStatusChangeListener(mapStatusListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a new fix every 10000 ms.
		option.setScanSpan(10000);
		locationClient.setLocOption(option);
		locationClient.start();

		// The geocoder must exist before the first fix arrives, because the location listener
		// calls reverseGeoCode on it.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

		showLoadingDialog();
	}

	/**
	 * Cancelling the dialog, by the user or by the timer, shows a toast and finishes the activity.
	 * Dismissal by the first fix does not trigger that path.
	 */
	private void showLoadingDialog() {
		loadingDialog = new CustomDialog(this);
		loadingDialog.setLoadingText(getString(R.string.location_loading));
		loadingDialog.setIsCanCancel(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ToastUtils.showShortToast("无法获取到您的位置信息");
				SendLocationActivity.this.finish();
			}
		});
		loadingDialog.show();

		// The timer is kept in checkTimer so onDestroy can cancel it.
		Timer timer = checkTimer = new Timer();
		TimerTask taskCheck = new TimerTask() {

			@Override
			public void run() {
				// After 10000 ms, a dialog that is still showing means no first fix arrived.
				// cancel() runs the cancel listener above.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}

		};
		timer.schedule(taskCheck, 10000);
	}

	/**
	 * UI changes are posted to the handler because callers include SDK listener callbacks.
	 */
	private void showLoadingState() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			}
		});
	}

	private void showAddress(final String address) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				contentView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				addressText.setText(address);
			}
		});
	}
}
