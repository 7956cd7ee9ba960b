/*
 * Shows a received location on a Baidu map beside the user's own position, with one info window
 * giving the address of whichever marker is selected. onCreate reads the target's coordinates and
 * address from the Intent and starts a LocationClient that reports the device position every ten
 * seconds. Once the map has loaded, it draws both markers and zooms onto the target.
 * refreshOverlays is the single drawing routine. Marker clicks that change the selection, the
 * first fix's reverse lookup and the target's reverse lookup each update a field and then post
 * refreshOverlays through the handler. The header's right button opens a drop-down whose forward
 * entry starts ChatTranspondActivity for a result.
 */
package com.garvabex.eimcloud.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.ChatTranspondActivity;
import com.garvabex.eimcloud.views.HeadView;

public class LocationDetailActivity extends Activity implements
        HeadView.OnHeadClickListener, HeadView.OnHeadInitListener {
    public static final String EXTRA_NAME = "loc_name";
    public static final String EXTRA_ENABLE_TRANSPOND = "enabletranspond";
    public static final String EXTRA_COLLECTION_ID = "collectionid";
	/**
	 * 地址
	 */
	public static final String EXTRA_ADDR = "addr";
	/**
	 * 纬度
	 */
	public static final String EXTRA_LATITUDE = "loc_latitude";
	/**
	 * 经度
	 */
	public static final String EXTRA_LONGITUDE = "loc_longitude";
	/**
	 * 邮编
	 */
	public static final String EXTRA_POSTCODE = "loc_postcode";
	/**
	 * 地图标题
	 */
	public static final String EXTRA_TITLE = "loc_title";
	public static final String EXTRA_UID = "uid";
    protected static final int REQUEST_CODE = 161;

	// baidumap
	private BaiduMap baiduMap;

	/**
	 * Last coordinates pushed to the own-location layer. Each fix is compared against them, so the
	 * layer is only updated when the position changes.
	 */
	private double lastLatitude;
	private double lastLongitude;

	/**************我要去的地址**************************/
	private String recvName;
	private String recvAddress;
	/**
	 * Target coordinates parsed from the Intent extras. They stay 0.0 when an extra is missing or
	 * empty.
	 */
	private double recvLatitude;
	private double recvLongitude;
	private String title;

	/****************自己所在的位置**************************/
	private String myAddress;
	/**
	 * Set to "我的位置" in onCreate and shown in brackets above the own address.
	 */
	private String myLabel;
	/**
	 * Updated on every fix, but the own marker only moves the next time refreshOverlays runs.
	 */
	private double myLatitude;
	private double myLongitude;

	/**
	 * Rebuilt by every refreshOverlays call, because baiduMap.clear removes the old overlays. The
	 * click listener compares against these references.
	 */
	Marker myMarker;
	Marker recvMarker;

	/**
	 * Inflated on the first refresh and reused for every InfoWindow after that.
	 */
	View popupView;
	View popupContent;
	TextView popupAddr;
	ProgressBar progressBar;

	protected PopupWindow popupWindow;

	protected View operationView;

	private LocationClient locationClient;

	private MapView mapView;

	public MyLocationListener locationListener = new MyLocationListener();

	/**************地址解析********************/
	/**
	 * 使用GeoCoder进行查询
	 */
	private GeoCoder myGeoCoder = null;
	private GeoCoder recvGeoCoder = null;

	/**
	 * Only the first fix starts a reverse lookup of the own address; later fixes just move the
	 * position.
	 */
	private boolean firstFix = true;

	/**
	 * Built while the activity is constructed on the main thread, so the runnables posted to it
	 * run refreshOverlays on the UI thread.
	 */
	private Handler handler = new Handler();

	BitmapDescriptor myIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.gps_p);

	BitmapDescriptor recvIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.received_p);

	/******************点击标注***********************************/
	int markerState = 0;

	/**
	 * markerState 0 puts the window over the target, 1 puts it over the own marker, and -1 hides
	 * it. Tapping the marker whose window is open hides the window and returns without redrawing.
	 * Tapping the other marker, or any marker while the window is hidden, selects that marker and
	 * posts a redraw. Example: in state 0, tapping the target gives -1, while tapping the own
	 * marker gives 1.
	 */
	BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {

			if (marker == myMarker) {
				if (markerState == 1) {
					markerState = -1;
					baiduMap.hideInfoWindow();
					return true;
				} else {
					markerState = 1;
				}
			} else if (marker == recvMarker) {
				if (markerState == 0) {
					markerState = -1;
					baiduMap.hideInfoWindow();
					return true;
				} else {
					markerState = 0;
				}
			}

			// The redraw, which clears every overlay including the tapped marker, is posted so it
			// runs after this callback has returned.
			handler.post(new Runnable() {

				@Override
				public void run() {
					refreshOverlays();

				}

			});

			// Every branch consumes the click.
			return true;
		}
	};

	@Override
	public void finish() {
		super.finish();
		// Closes with no enter animation and with the app's shared exit animation.
		this.overridePendingTransition(0,
				BaseActivity.getAnimActivityOut());
	}

	@Override
	public void initLeftBtn(ImageButton lBtn) {

	}

	@Override
	public void initCenterTv(TextView cTv) {
		cTv.setText(R.string.location_title);
	}

	@Override
	public void OnLeftBtnClick(View v) {
		finish();
	}

	public final int fixedState = 0;

	@Override
	public void initRightIBtn(ImageButton ibtn) {
		ibtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initRightBtn(Button rBtn) {

	}

	@Override
	public void OnCenterTVClick(View v) {

	}

	@Override
	public void OnRightIBtnClick(View v) {
		// Shows the forward drop-down 10 pixels below the header button.
		popupWindow.showAsDropDown(v, 0, 10);
	}

	@Override
	public void OnRightBtnClick(View v) {

	}

	@Override
	protected void onPause() {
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
		// Location updates and the geocoders stop before the map is destroyed. Setting mapView to
		// null makes any late location callback return early.
		locationClient.stop();

		myGeoCoder.destroy();
		recvGeoCoder.destroy();

		baiduMap.setMyLocationEnabled(false);

		mapView.onDestroy();
		mapView = null;

        ActivityStackManager.getInstance().clearTopActivity();
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	private void refreshOverlays() {

		// Removes every overlay, so both markers are added again on each call and the earlier
		// Marker references no longer match.
		baiduMap.clear();
		// 定义接收位置点坐标
		LatLng llRecv = new LatLng(recvLatitude, recvLongitude);

		// 定义个人位置点坐标
		LatLng llMy = new LatLng(myLatitude, myLongitude);
 
		// 构建个人位置MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(llMy).icon(myIcon)
				.zIndex(9);
		// 在地图上添加个人位置Marker
		myMarker = (Marker) (baiduMap.addOverlay(ooA));
		
		// 构建接收位置MarkerOption，用于在地图上添加Marker
		OverlayOptions ooB = new MarkerOptions().position(llRecv)
				.icon(recvIcon).zIndex(5);
		// 在地图上添加接收位置Marker
		recvMarker = (Marker) (baiduMap.addOverlay(ooB));

		// 在Marker上方添加InfoWindow
		if (popupView == null) {
			// Inflated without a parent because it becomes InfoWindow content, not part of the
			// activity layout.
			popupView = getLayoutInflater().inflate(
					R.layout.popup_location, null);
			popupContent = popupView.findViewById(R.id.location_content);
			popupAddr = (TextView) popupView.findViewById(R.id.location_addr);
			progressBar = (ProgressBar) popupView
					.findViewById(R.id.location_progBar);
		}

		// Only states 0 and 1 show a window; in state -1 the markers are redrawn with no window.
		if (markerState == 0) {
			// 把地图坐标转换为屏幕坐标
			Point p = baiduMap.getProjection().toScreenLocation(llRecv);
			// Moves the anchor 47 screen pixels up from the marker point and converts it back to
			// map coordinates, so the window is drawn above the marker position.
			p.y -= 47;
			// 把屏幕坐标转换为地图坐标
			LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);

			InfoWindow mInfoWindow = new InfoWindow(popupView, llInfo, 0);

			progressBar.setVisibility(View.GONE);
			popupContent.setVisibility(View.VISIBLE);

			// Both null and the string "null" count as no address and show a placeholder. The
			// bracketed name line is added only when recvName is set.
			String addr =  recvAddress == null || "null".equals(recvAddress)? "未能获取详细地址信息" : recvAddress;
			String title =  recvName == null ? "" : "[" + recvName + "]\n";
	        title = title + addr;
			popupAddr.setText(title);

			// 显示InfoWindow
			baiduMap.showInfoWindow(mInfoWindow);

			// A missing address starts a reverse lookup for the target. Its callback stores either
			// the result or "未能获取详细信息", which none of these three checks matches, so a failed
			// lookup is not repeated on the next redraw.
			if (recvAddress == null || "null".equals(recvAddress) || "未能获取详细地址信息".equals(recvAddress)) {
				LatLng ll = new LatLng(recvLatitude, recvLongitude);
				recvGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ll));
			}
		} else if (markerState == 1) {
			// 把地图坐标转换为屏幕坐标
			Point p = baiduMap.getProjection().toScreenLocation(llMy);
			p.y -= 47;
			// 把屏幕坐标转换为地图坐标
			LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);

			InfoWindow mInfoWindow = new InfoWindow(popupView, llInfo, 0);

			// Until the first fix's reverse lookup returns, myAddress is null and the window shows
			// only the progress bar.
			if (myAddress == null || "".equals(myAddress.trim())) {
				progressBar.setVisibility(View.VISIBLE);
				popupContent.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				popupContent.setVisibility(View.VISIBLE);
				popupAddr.setText("[" + myLabel + "]\n" + myAddress);
			}

			// 显示InfoWindow
			baiduMap.showInfoWindow(mInfoWindow);
		}
	}

	/**
	 * 	功能说明：从传递的消息中获取必要的地址信息
	 */
	protected void readIntentExtras() {
        title = this.getIntent().getStringExtra(EXTRA_TITLE);
        // Also true when the title extra is absent, because "".equals(null) is false. recvName is
        // then built from the name extra through a string resource.
        if(!"".equals(title)){
        	recvName = this.getString(R.string.location_poptitle, this.getIntent().getStringExtra(EXTRA_NAME));
        }
        recvAddress = this.getIntent().getStringExtra(EXTRA_ADDR);

        String latitude = this.getIntent().getStringExtra(EXTRA_LATITUDE);
        if (latitude != null && !"".equals(latitude)) {
            // Double.parseDouble throws NumberFormatException on text that is not a number, which
            // would end onCreate.
            recvLatitude = Double.parseDouble(latitude);
		}
        String longitude = this.getIntent().getStringExtra(EXTRA_LONGITUDE);
		if (longitude != null && !"".equals(longitude)) {
            recvLongitude = Double.parseDouble(longitude);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivityWithOneInstance(this);
		setContentView(R.layout.activity_location);
		getWindow().setBackgroundDrawableResource(android.R.color.darker_gray);

		findViewById(R.id.location_pop_layout).setVisibility(View.GONE);
		findViewById(R.id.position).setVisibility(View.GONE);

		HeadView head = (HeadView) findViewById(R.id.title_ref);
		head.setHeadParams(5, this);
		head.setOnHeadClick(this);

		// baidumap
		mapView = (MapView) findViewById(R.id.bmapView);

		baiduMap = mapView.getMap();

		// 打开图层定位
		baiduMap.setMyLocationEnabled(true);

		// 构造定位client
		locationClient = new LocationClient(this);

		// 注册监听
		locationClient.registerLocationListener(locationListener);

		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 10 * 1000 ms asks for a fix every 10 seconds, in the bd09ll latitude/longitude type set
		// above.
		option.setScanSpan(10 * 1000);
		locationClient.setLocOption(option);

		// 开启定位
		locationClient.start();

		// The own and target addresses use separate geocoders, so each result reaches its own
		// listener and field.
		myGeoCoder = GeoCoder.newInstance();
		myGeoCoder.setOnGetGeoCodeResultListener(myGeoListener);
		
		recvGeoCoder = GeoCoder.newInstance();
		recvGeoCoder.setOnGetGeoCodeResultListener(recvGeoListener);

		// Fills the target fields that the map-loaded callback below uses to draw and zoom.
		readIntentExtras();

		baiduMap.setOnMarkerClickListener(markerClickListener);
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// Nothing is drawn until the map reports it has loaded; the zoom then centres on
				// the target at level 18.
				refreshOverlays();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(recvLatitude, recvLongitude), 18);
				baiduMap.animateMapStatus(u);
			}
		});

		myLabel = "我的位置";

        operationView = LayoutInflater.from(this).inflate(
                R.layout.dropdown_collection_operation, null);
        popupWindow = new PopupWindow(operationView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
            }
        });

        // Hides the edit entry of the drop-down layout, leaving only forwarding.
        operationView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
        // 转发
        operationView.findViewById(R.id.btn_transpod).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        popupWindow.dismiss();
                        // 转发到...
                        Intent intent = new Intent(LocationDetailActivity.this,
                                ChatTranspondActivity.class);
                        // Request code 0 is the case that onActivityResult handles.
                        startActivityForResult(intent, 0);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转发到...
        switch (requestCode) {
        case 0:
            //选取用户后转发
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Reads the conversation id and type returned by ChatTranspondActivity.
                String userId = data.getStringExtra("converId");
                int userType = data.getIntExtra("converType", 0);
            }
            break;
        default:
            break;
        }
    }

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;

			// The own-location dot moves when either coordinate differs from the stored pair.
			// That pair starts at 0.0 and is updated whenever the dot moves.
			if (LocationDetailActivity.this.lastLatitude != location
					.getLatitude()
					|| LocationDetailActivity.this.lastLongitude != location
							.getLongitude()) {
				lastLatitude = location.getLatitude();
				lastLongitude = location.getLongitude();
				// Direction is fixed at 100 degrees; accuracy comes from the fix radius.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
			}

			// On the first fix the stored pair is set again and a single reverse lookup starts for
			// the own address.
			if (firstFix) {
				firstFix = false;

				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				lastLatitude = location.getLatitude();
				lastLongitude = location.getLongitude();

				myGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ll));
			}
			myLatitude = location.getLatitude();
			myLongitude = location.getLongitude();

		}

		public void onPoiReceived(BDLocation poiLocation) {
		}
	}

	/**
	 * 地理编码监听
	 */
	private OnGetGeoCoderResultListener myGeoListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(
				final ReverseGeoCodeResult result) {
			// Success stores the address. A null result or an error stores a fallback text
			// instead, so the progress bar is replaced either way. Both branches redraw through
			// the handler.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				myAddress = result.getAddress();

				handler.post(new Runnable() {

					@Override
					public void run() {
						refreshOverlays();

					}

				});

			} else {
				myAddress = "未能获取详细信息";
				handler.post(new Runnable() {

					@Override
					public void run() {
						refreshOverlays();

					}

				});

			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {

		}
	};
	
	/**
	 * 地理编码监听
	 */
	private OnGetGeoCoderResultListener recvGeoListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetReverseGeoCodeResult(
				final ReverseGeoCodeResult result) {
			// Stores the target address, or the fallback text on failure, and redraws through the
			// handler.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				recvAddress = result.getAddress();

				handler.post(new Runnable() {

					@Override
					public void run() {
						refreshOverlays();

					}

				});

			} else {
				recvAddress = "未能获取详细信息";
				handler.post(new Runnable() {

					@Override
					public void run() {
						refreshOverlays();

					}

				});

			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {

		}
	};


}
