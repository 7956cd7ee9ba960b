/*
 * Runs the measurement screen for one device slot. It reads the device and slot beans from the
 * launching intent and loads the crop's growth cycles, then either talks to a Bluetooth LE sensor
 * or polls the server for a network device's results. In Bluetooth mode a scan with a 30-second
 * countdown finds the device by MAC and locates its data characteristic. Framed JSON readings are
 * reassembled and checksum-checked, then queued in mapCache for one worker thread that posts them
 * one at a time through postResult, whose reply fills the result grid. In network mode a
 * one-minute timer drives handler message 18, which re-requests results on every second tick. Both
 * modes share timer, task and anim, so each restart cancels and recreates them first; onDestroy
 * stops the loops, timers and location updates and nulls instance, which the callbacks check
 * before touching views.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CycleAdapter;
import com.syronix.bigdb.nongcaibao.adapter.Index2Adapter;
import com.syronix.bigdb.nongcaibao.adapter.NetDataAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceItemBean;
import com.syronix.bigdb.nongcaibao.bean.IndexBean;
import com.syronix.bigdb.nongcaibao.bean.MeasureBean;
import com.syronix.bigdb.nongcaibao.bean.MeasureCycleBean;
import com.syronix.bigdb.nongcaibao.bean.NetDataBean;
import com.syronix.bigdb.nongcaibao.bean.NetWorkParamterBean;
import com.syronix.bigdb.nongcaibao.bean.ParamterBean;
import com.syronix.bigdb.nongcaibao.bean.ResultBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.BlueToothManager;
import com.syronix.bigdb.nongcaibao.utils.BluetoothLeClass;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.MeasureHistoryActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.views.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量界面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MeasureActivity extends BaseActivity {
	@BindView(R.id.gv_measure)
	GridView gv_measure;
	@BindView(R.id.bt_save)
	Button bt_save;
	@BindView(R.id.ll_connecting)
	LinearLayout ll_connecting;
	@BindView(R.id.ll_btn_add)
	LinearLayout ll_btn_add;
	@BindView(R.id.ll_connect_success)
	LinearLayout ll_connect_success;
	@BindView(R.id.ll_connect_fail)
	LinearLayout ll_connect_fail;
	@BindView(R.id.ll_getdata_fail)
	LinearLayout ll_getdata_fail;
	@BindView(R.id.ll_open_blue_tooth)
	LinearLayout ll_open_blue_tooth;
	@BindView(R.id.ll_msg)
	LinearLayout ll_msg;
	@BindView(R.id.tv_time)
	TextView tv_time;
	@BindView(R.id.tv_connect_fail)
	TextView tv_connect_fail;
	@BindView(R.id.tv_connecting)
	TextView tv_connecting;
	@BindView(R.id.tv_crop_name)
	TextView tv_crop_name;
	@BindView(R.id.tv_day)
	TextView tv_day;
	@BindView(R.id.tv_getdata_fail)
	TextView tv_getdata_fail;
	@BindView(R.id.iv_connecting)
	ImageView iv_connecting;
	@BindView(R.id.hl_cycle)
	HorizontalListView hl_cycle;
	@BindView(R.id.iv_crop)
	ImageView iv_crop;
	@BindView(R.id.tv_redo)
	TextView tv_redo;
	@BindView(R.id.tv_kefu)
	TextView tv_kefu;
	/**
	 * Loading animation taken from iv_connecting's background; whichever path ends the wait stops
	 * it and sets it to null.
	 */
	private AnimationDrawable anim;
	private DisplayImageOptions options;
	private List<MeasureCycleBean> cycleBeen = new ArrayList<>();
	private ImageLoader imageLoader;
	/**
	 * The one TimerTask shared by the 30-second countdown (open30Time) and the minute poll
	 * (tenMin); it must be cancelled and nulled before either schedules again, because a TimerTask
	 * can be scheduled only once.
	 */
	private TimerTask task;
	private Runnable run;
	private String msg;
	/**
	 * Seconds left in the connect countdown; each message 17 lowers it by one, and stopBackTask
	 * puts it back to 30.
	 */
	private int time30 = 30;
	/**
	 * Shared Timer; after cancel() it accepts no new tasks, so every place that cancels it also
	 * creates a fresh one.
	 */
	private Timer timer = new Timer();
	/**
	 * Request codes that onActivityResult uses to tell apart the Bluetooth-enable prompt, the
	 * return from the history screen and the return from crop selection.
	 */
	private final int BLUE_OPEN_REQUEST = 1;
	private final int REQUEST_RECONNNECT = 2;
	private final int ADD_CROP = 3;
	/**
	 * True while a scan countdown is running; scanLeDevice checks it so that repeated calls don't
	 * restart the countdown or schedule the task twice.
	 */
	private boolean flag = false;
	private boolean isConnected = false;
	private boolean isScanning = false;
	/**
	 * Set once result rows are shown (or a network request fails); message 18 and the ADD_CROP
	 * return path stop overwriting the panels with the waiting text once it is true.
	 */
	private boolean hasData = false;
	/**
	 * The data characteristic found in displayGattServices; formatData forwards a reading only
	 * after this has been set.
	 */
	private BluetoothGattCharacteristic gattCharacteristic = null;
	private ArrayList<BluetoothDevice> mBluetoothDevices = new ArrayList<>();
	private Thread thread = null;
	/**
	 * True while a postResult request is in flight; the worker thread sends the next queued entry
	 * only when both response listeners have cleared it.
	 */
	private boolean httpRunning = false;
	/**
	 * Loop conditions for the post worker and the battery toggler threads; onDestroy clears both
	 * so the threads end.
	 */
	private boolean isRunning = true;
	private boolean isBatteryRunning = true;
	/**
	 * Queue of pending posts, keyed by a random id; each value holds "data" (the bean) and "state"
	 * (false until the worker has taken it). It is a concurrent map because the UI thread adds
	 * entries while the worker iterates.
	 */
	private Map<String, Map<String, Object>> mapCache = new ConcurrentHashMap<>();
	/**
	 * When true, the next Bluetooth reading also pushes the battery value to the device record;
	 * the battery thread flips it every ten minutes.
	 */
	private boolean updateBattery = true;
	private Thread batteryThread = null;
	/**
	 * Set as soon as updateDevice sends a request; onBackPressed reports it to the caller as
	 * "refresh".
	 */
	private boolean isRrefresh = false;
	private MeasureActivity instance;
	private DeviceBean deviceBean;
	private DeviceItemBean itemBean;
	private String roleId;
	private ParamterBean paramterBean;
	private CustomProgressDialog mProgress;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothReceiver bluetoothReceiver;

	/**
	 * Minute ticks of the network poll; it starts at -1, or at the intent's "count" for network
	 * devices, and is passed back in onBackPressed.
	 */
	private int count = -1;
	private int childPosition = -1;
	private int parentPosition = -1;
	private LocationService locationService;

	/**
	 * Text rows of the last Bluetooth result, each formatted "name:valueunit"; saveBluetoothData
	 * joins and uploads them.
	 */
	List<String> bluetoothDataList = new ArrayList<String>();
	/**
	 * Set after the server accepts a cycle change; onBackPressed then forces "refresh" to true.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before init(), which shows and hides them; roleId is read here
		// because addCrop checks it later; paramterBean is created once and reused for every post.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measure);
		instance = this;
		ButterKnife.bind(instance);
		roleId = SPUtils.get(instance, "roleId", "").toString();
		paramterBean = new ParamterBean();
		init();
	}

	private void init() {
		// The progress dialog and image loader are set up first because initCycle, called below,
		// uses both at once.
		initProgress();
		initImageLoader();
		deviceBean = (DeviceBean) getIntent().getSerializableExtra("device");
		itemBean = (DeviceItemBean) getIntent().getSerializableExtra(
				"itemBean");
		parentPosition = getIntent().getIntExtra("parentPosition", -1);
		childPosition = getIntent().getIntExtra("childPosition", -1);
		// A missing slot bean is replaced by an empty one so the later getters can be called
		// safely, and the add-crop button is shown.
		if (itemBean != null) {
			// Without a crop there are no cycles to load, so the add button is shown instead of
			// calling initCycle.
			if (TextUtils.isEmpty(itemBean.getCropid())) {
				ll_btn_add.setVisibility(View.VISIBLE);
			} else {
				initCycle(itemBean.getCropid());
				if (!TextUtils.isEmpty(itemBean.getCrop_name())) {
					tv_crop_name.setText(itemBean.getCrop_name());
				}
			}
			// A slot with no land id needs a province from the location service; setParamterBean
			// later reads it from preferences under "provinceLoc".
			if (TextUtils.isEmpty(itemBean.getLand_id())) {
				getLocationData();
			}
			if (!TextUtils.isEmpty(itemBean.getCreate_time())) {
				// 计算创建时间直接相差多少天
				try {
					// Whole days since the creation date, truncated: 2.5 days of elapsed
					// milliseconds divided by 86,400,000 shows 2. A parse failure is caught and
					// leaves tv_day unchanged.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date beginDate = sdf.parse(itemBean.getCreate_time());
					Date nowDate = new Date();
					// 按经过的毫秒数换算天数，跨年时也不会出现负数
					long days = (nowDate.getTime() - beginDate.getTime())
							/ (24L * 60 * 60 * 1000);
					tv_day.setText("已监测" + days + "天");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tv_day.setText("已监测0天");
			}
		} else {
			itemBean = new DeviceItemBean();
			ll_btn_add.setVisibility(View.VISIBLE);
			tv_day.setText("已监测0天");
		}
		// With no device bean neither Bluetooth nor network loading starts. Any type other than
		// "BLUETOOTH" takes the network path.
		if (deviceBean != null) {
			if (deviceBean.getType().equals("BLUETOOTH")) {
				initBlueTooth();
			} else {
				// The carried-over tick count sets how many minutes the wait text shows (10 -
				// count); the save button is hidden because only Bluetooth results are uploaded.
				count = getIntent().getIntExtra("count", 0);
				bt_save.setVisibility(View.GONE);
				initNetWork();
			}
		}
	}

	private void initImageLoader() {
		// RGB_565 stores two bytes per pixel instead of four; the same default picture covers
		// loading, empty URI and failure.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	private void tenMin() {
		// A short thread only schedules the minute task: message 18 first after 60 s, then every
		// 60 s. Callers cancel and recreate timer and task first, since scheduling a cancelled
		// Timer or an already scheduled task throws IllegalStateException.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (task == null) {
					task = new TimerTask() {

						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = 18;
							mHandler.sendMessage(message);
						}
					};
				}
				timer.schedule(task, 60 * 1000, 60 * 1000);
			}
		}).start();
	}

	/**
	 * 获取网络数据
	 */
	private void initNetWork() {
		// Blank ids are replaced with "" because string concatenation would otherwise put the text
		// "null" into the query.
		if (TextUtils.isEmpty(deviceBean.getEquipno())) {
			deviceBean.setEquipno("");
		}
		if (TextUtils.isEmpty(deviceBean.getUserid())) {
			deviceBean.setUserid("");
		}
		// Only a warning; the request still goes out without a crop.
		if (TextUtils.isEmpty(itemBean.getCropid())) {
			Utils.showToast(this, "请先选择作物!");
		}

		// Cycle "1" is the default when the slot has none yet.
		if (TextUtils.isEmpty(itemBean.getCycle_id())) {
			itemBean.setCycle_id("1");
		}
		// For example equipNo "E1", childid "2" and cycle "1" give
		// "?equipNo=E1&childid=2&cycleId=1"; childid is not defaulted, so a null one appears as
		// "null".
		String url = "?equipNo=" + deviceBean.getEquipno() + "&childid="
				+ itemBean.getChildid() + "&cycleId=" + itemBean.getCycle_id();
		RequestUtil.requestString(this, Constant.NETWORK_RESULT_URL + url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						// Any reply ends the loading animation that wait10Min started.
						if (anim != null) {
							anim.stop();
							anim = null;
						}
						if (!s.equals("")) {
							try {
								JSONObject json = new JSONObject(s);
								if (json.has("status")) {
									String status = json.getString("status");
									msg = json.getString("msg");
									if (status.equals("1")) {
										if (json.has("data")) {
											String data = json
													.getString("data");
											List<NetDataBean> list = JSON
													.parseArray(data,
															NetDataBean.class);
											// A non-empty list replaces the waiting panels with
											// the grid and restarts the minute timer from scratch,
											// so polling continues at the same interval after data
											// arrives.
											if (list != null && list.size() > 0) {
												hasData = true;
												ll_connect_success
														.setVisibility(View.GONE);
												ll_connecting
														.setVisibility(View.GONE);
												ll_connect_fail
														.setVisibility(View.GONE);
												ll_getdata_fail
														.setVisibility(View.GONE);
												ll_msg.setVisibility(View.GONE);
												gv_measure
														.setVisibility(View.VISIBLE);
												if (instance != null) {
													NetDataAdapter adapter = new NetDataAdapter(
															instance, list);
													gv_measure
															.setAdapter(adapter);
													hasData = true;
													// 加载成功取消请求任务 并重新启动定时器
													if (timer != null) {
														timer.cancel();
														timer = new Timer();
													}
													if (task != null) {
														task.cancel();
														task = null;
													}
													tenMin();
												}
											} else {
												// An empty list after more than ten ticks (count 11
												// or higher) shows the give-up message; before that
												// the wait text is refreshed.
												if (count > 10) {// 获取失败
													showMsg();
												} else {
													wait10Min();
												}
											}
										}
									} else if (status.equals("2")) {
										hasData = false;
										ll_connecting
												.setVisibility(View.VISIBLE);
										tv_time.setVisibility(View.GONE);
										showMsg();
										tv_connecting.setText("正在获取数据，请等待10分钟!");
									} else {
										showMsg();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						// A failed request sets hasData so message 18 stops replacing the failure
						// message with the countdown text.
						hasData = true;
						showMsg();
					}
				});
	}

	/**
	 * Shows the waiting panel with the minutes left, e.g. count 4 gives 6, and restarts the
	 * loading animation and the minute timer.
	 */
	private void wait10Min() {
		ll_connecting.setVisibility(View.VISIBLE);
		gv_measure.setVisibility(View.GONE);
		tv_connecting.setText("首次获取数据请等待" + (10 - count) + "分钟");
		tv_time.setVisibility(View.GONE);
		iv_connecting.setBackgroundResource(R.drawable.anim_loading);
		anim = (AnimationDrawable) iv_connecting.getBackground();
		// AnimationDrawable.start() does nothing while it is already running, so stop() first
		// makes it restart from the first frame.
		anim.stop();
		anim.start();

		// Same reset as in the success path: a cancelled Timer and a used TimerTask can't be
		// reused.
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		tenMin();
	}

	/**
	 * Shows the give-up message with two clickable phrases, one to retry the network request and
	 * one to open customer-service chat.
	 */
	private void showMsg() {
		ll_connecting.setVisibility(View.VISIBLE);
		tv_time.setVisibility(View.GONE);
		ll_msg.setVisibility(View.VISIBLE);
		tv_connecting.setText("玩命也没加载到...");
		String redoText = "请继续等待10分钟或";
		String kefuText = "联系客服";
		String clickTxt = "等待10分钟";
		String clickTxt2 = "联系客服";
		SpannableStringBuilder spannableString = new SpannableStringBuilder(redoText);
		ShuoMClickableSpan shuoMClickableSpan = new ShuoMClickableSpan();
		// The span covers the clickable text inside the sentence; here "等待10分钟" starts at index 3
		// with length 6, so the span is 3 to 9, end excluded. If the phrase were missing, indexOf
		// would return -1 and setSpan would throw.
		int startIndex = redoText.indexOf(clickTxt);
		int endIndex = startIndex + clickTxt.length();
		spannableString.setSpan(shuoMClickableSpan, startIndex, endIndex,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is needed for a ClickableSpan in a TextView to receive clicks.
		tv_redo.setMovementMethod(LinkMovementMethod.getInstance());
		tv_redo.setText(spannableString);
		// ShuoMClickableSpan.onClick picks its action from these ids, 0 for retry and 1 for
		// support; they replace the views' layout ids from here on.
		tv_redo.setId(0);
		
		SpannableStringBuilder spannableString2 = new SpannableStringBuilder(kefuText);
		ShuoMClickableSpan shuoMClickableSpan2 = new ShuoMClickableSpan();
		int startIndex2 = kefuText.indexOf(clickTxt2);
		int endIndex2 = startIndex2 + clickTxt2.length();
		spannableString2.setSpan(shuoMClickableSpan2, startIndex2, endIndex2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_kefu.setMovementMethod(LinkMovementMethod.getInstance());
		tv_kefu.setText(spannableString2);
		tv_kefu.setId(1);
		
	}

	@OnClick(R.id.bt_save)
	void saveBluetoothData() {
		// Upload time uses the device clock in yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String date = df.format(new Date());// new Date()为获取当前系统时间
		// List.toString() wraps the rows in brackets and joins them with ", ", so ["pH:6.5",
		// "EC:1.2"] becomes "pH:6.5, EC:1.2"; an empty list gives "[]" and so an empty string.
		String resultData = bluetoothDataList.toString().substring(1,
				bluetoothDataList.toString().length() - 1);
		// The owner's user id wins, and the device's user id is used only when that is empty.
		String userId = deviceBean.getOwnUserId();
		if (TextUtils.isEmpty(userId)) {
			userId = deviceBean.getUserid();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("landId", itemBean.getLand_id());
		params.put("indexId_1_dataValue", resultData);
		params.put("createOrUpdateUserId", userId);
		params.put("cycleCode", itemBean.getCycle_id());
		// Fixed index and data ids, sent exactly as written.
		params.put("indexId_1", "d3bc9126802842b3a6bbed0fc6f6c5d6");
		params.put("collectionTime", date);
		params.put("dataId", "d7c632ceff0f488eb332a22eaf819371");
		// The progress dialog stays up until either listener dismisses it.
		proShow();
		RequestUtil.requestString(instance, Request.Method.POST,
				Constant.SAVE_BLUETOOTH_DATA_URL, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						proDisimis();
						if (!response.equals("")) {
							try {
								JSONObject json = new JSONObject(response);
								if (json.has("state")) {
									// This endpoint reports success with a boolean "state" and a
									// "message" text, unlike the "status" and "msg" fields of the
									// other calls.
									if (json.getBoolean("state")) {
										Utils.showToast(instance,
												"保存成功!您可以在此服务田的详情页面查看");
									} else {
										Utils.showToast(instance,
												json.getString("message"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						proDisimis();
					}
				});

	}
	
	private void initProgress() {
		// Touching outside the dialog doesn't close it, so the user can't dismiss it while a
		// request is running.
		mProgress = new CustomProgressDialog(instance);
		mProgress.setCanceledOnTouchOutside(false);
	}

	private void initBlueTooth() {
		// Checks run in order: BLE hardware, then adapter support, then whether Bluetooth is on;
		// only the last case starts scanning, otherwise the enable dialog is shown.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Utils.showToast(instance, "该手机不支持连接ble设备");
		} else if (!BlueToothManager.isBluetoothSupported(bluetoothAdapter)) {
			Utils.showToast(instance, "该手机不支持蓝牙连接");
		} else if (BlueToothManager.isBluetoothEnable(bluetoothAdapter)) {
			scanLeDevice(true);
		} else {
			// 提示框
			showTipDialog();
		}
	}

	private void initCycle(String cropId) {
		// The cycle strip is shown at once and filled when the reply arrives; the progress dialog
		// covers the wait.
		hl_cycle.setVisibility(View.VISIBLE);
		proShow();
		RequestUtil.requestString(this, Constant.GET_CYCLE_URL + "?cropId="
				+ cropId, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				proDisimis();
				if (!s.equals("")) {
					try {
						JSONObject json = new JSONObject(s);
						// The crop picture comes from the same reply; an empty path keeps the
						// default picture.
						if (json.has("cropImgPath")) {
							String cropImgPath = json.getString("cropImgPath");
							if (!TextUtils.isEmpty(cropImgPath)) {
								imageLoader.displayImage(cropImgPath, iv_crop,
										options);
							}
						}
						if (json.has("data")) {
							String data = json.getString("data");
							// cycleBeen is replaced by the parsed list, and the click listener
							// below reads it by position, so it always matches the adapter's rows.
							cycleBeen = JSON.parseArray(data,
									MeasureCycleBean.class);
							if (cycleBeen != null && cycleBeen.size() > 0) {
								final CycleAdapter adapter = new CycleAdapter(
										cycleBeen, instance);
								hl_cycle.setAdapter(adapter);
								hl_cycle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// A tap stores the cycle code, moves the highlight, tells
										// the server, then refreshes results. A connected
										// Bluetooth device re-sends the values already in
										// paramterBean with the new cycle, and a network device
										// re-requests.
										itemBean.setCycle_id(cycleBeen.get(
												position).getCycleCode());
										adapter.setSelectCount(position);
										adapter.notifyDataSetChanged();
										// 点击对应周期 如果网络/蓝牙连接状态下 参数不为空
										// 修改设备周期(刷新结果)
										changeCycle(cycleBeen.get(position)
												.getCycleCode());
										if (deviceBean.getType().equals(
												"BLUETOOTH")) {
											if (isConnected) {
												setParamterBean(null);
											}
										} else {
											initNetWork();
										}
									}
								});
								// The stored cycle is preselected by matching cycle codes; with
								// none stored the first cycle is used but not highlighted.
								if (!TextUtils.isEmpty(itemBean.getCycle_id())) {
									for (int i = 0; i < cycleBeen.size(); i++) {
										if (cycleBeen.get(i).getCycleCode()
												.equals(itemBean.getCycle_id())) {
											adapter.setSelectCount(i);
											adapter.notifyDataSetChanged();
											break;
										}
									}
								} else {
									itemBean.setCycle_id(cycleBeen.get(0)
											.getCycleCode());
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new RequestUtil.ErrorResponseListener() {
			@Override
			public void onResponse() {
				proDisimis();
			}
		});
	}

	private void changeCycle(String cycleId) {
		// Tells the server the slot's new cycle; success sets refresh so the previous screen
		// reloads on return.
		String url = Constant.UPDATE_DEVICE_URL + "?id=" + deviceBean.getId()
				+ "&childid=" + itemBean.getChildid() + "&cycleid=" + cycleId;
		RequestUtil.requestString(instance, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						proDisimis();
						// An empty reply with the activity still alive shows a failure toast;
						// other failures show the server's msg when present.
						if (s.equals("") && instance != null) {
							Utils.showToast(instance, "修改失败");
						} else {
							try {
								JSONObject json = new JSONObject(s);
								if (json.has("status")) {
									String status = json.getString("status");
									if (status.equals("1")) {
										refresh = true;
									} else {
										if (instance != null) {
											if (json.has("msg")
													&& !TextUtils
															.isEmpty(json
																	.getString("msg"))) {
												Utils.showToast(
														instance,
														json.getString("msg"));
											} else {
												Utils.showToast(instance,
														"修改失败");
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
					}
				});
	}
	
	protected void showTipDialog() {
		// Custom confirm dialog that can't be cancelled by touch or back; setContentView is called
		// after show(), so the custom layout replaces the dialog's default content.
		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View dialogView = LayoutInflater.from(instance).inflate(
				R.layout.view_dialog_delete, null);
		dialogView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);

		TextView tv_content = (TextView) dialogView
				.findViewById(R.id.tv_dialog_content);
		TextView confirm = (TextView) dialogView
				.findViewById(R.id.btn_dialog_shop);
		TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
		tv_content.setText("打开蓝牙允许手机连接到设备？");
		confirm.setText("允许");

		dialog.setContentView(dialogView);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm hides the open-Bluetooth panel and asks the system to enable Bluetooth;
				// onActivityResult handles the answer under BLUE_OPEN_REQUEST.
				ll_open_blue_tooth.setVisibility(View.GONE);
				dialog.dismiss();
				Intent requestBluetoothOn = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(requestBluetoothOn, BLUE_OPEN_REQUEST);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Declining leaves the open-Bluetooth panel visible so the user can try again with
				// bt_open.
				ll_open_blue_tooth.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});
	}

	private void open30Time() {
		// A thread that only schedules the one-second countdown task; the task posts message 17
		// while flag is true, so ticks that fire after stopBackTask clears flag send nothing.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (flag) {
					if (task == null) {
						task = new TimerTask() {

							@Override
							public void run() {
								if (flag) {
									Message message = mHandler.obtainMessage();
									message.what = 17;
									mHandler.sendMessage(message);
								}
							}
						};
					}
					// First tick after 1 s, then every second; mHandler counts time30 down and
					// ends the attempt once it goes below zero.
					timer.schedule(task, 1000, 1000);
				}
			}
		});
		thread.start();
	}

	private void scanLeDevice(final boolean enable) {
		// The first call of an attempt resets the panels, starts the animation and the countdown;
		// later calls while flag is true only start the LE scan again.
		if (enable) {
			if (!flag) {
				ll_connect_fail.setVisibility(View.GONE);
				ll_getdata_fail.setVisibility(View.GONE);
				ll_connect_success.setVisibility(View.GONE);
				gv_measure.setVisibility(View.GONE);
				ll_connecting.setVisibility(View.VISIBLE);
				iv_connecting.setBackgroundResource(R.drawable.anim_loading);
				anim = (AnimationDrawable) iv_connecting.getBackground();
				anim.stop();
				anim.start();
				flag = true;
				open30Time();
			}
			isScanning = true;
			bluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			stopBackTask();
		}
	}

	private static final long SCAN_PERIOD = 30000;

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		// Scan results may arrive off the main thread, so matching and connecting are posted to
		// the UI thread.
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			if (TextUtils.isEmpty(device.getAddress())) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isConnected) {
						// The stored MAC has no colons and upper-case hex, so the scanned address
						// is converted the same way before comparing.
						if (deviceBean.getDeviceMac().equals(
								device.getAddress().replaceAll(":", "")
										.toUpperCase())) {
							// Only one connection attempt is made while mBLE exists; clossBle and
							// retry null it so a later scan can connect again.
							if (mBLE == null) {
							mBLE = new BluetoothLeClass(instance);
							if (!mBLE.initialize() && instance != null) {
								Utils.showToast(instance, "连接设备失败，请重试");
								ll_connect_fail.setVisibility(View.VISIBLE);
								tv_connect_fail.setText("连接失败，请");
								ll_getdata_fail.setVisibility(View.GONE);
								ll_connect_success.setVisibility(View.GONE);
								ll_connecting.setVisibility(View.GONE);
								gv_measure.setVisibility(View.GONE);
							} else {
							mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
								mBLE.setOnDataAvailableListener(mOnDataAvailable);
								mBLE.setOnDisconnectListener(mOnDisconnectListener);
								mBLE.setOnConnectListener(mOnConnectListener);
							mBLE.connect(device.getAddress());
						}
					}
					}
					}
				}
			});
		}
	};

	private BluetoothLeClass.OnConnectListener mOnConnectListener = new BluetoothLeClass.OnConnectListener() {
		// On connect the scan and countdown are stopped and the connected panel is shown; readings
		// arrive once services are discovered.
		@Override
		public void onConnect(BluetoothGatt gatt) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isConnected = true;
					stopBackTask();
					ll_connect_success.setVisibility(View.VISIBLE);
					ll_connecting.setVisibility(View.GONE);
					ll_connect_fail.setVisibility(View.GONE);
					gv_measure.setVisibility(View.GONE);
					ll_getdata_fail.setVisibility(View.GONE);
				}
			});
		}
	};

	private BluetoothLeClass.OnDisconnectListener mOnDisconnectListener = new BluetoothLeClass.OnDisconnectListener() {
		// The GATT client is closed and nulled first, then the UI shows the disconnected panel
		// with its retry link.
		@Override
		public void onDisconnect(BluetoothGatt gatt) {
			clossBle();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isConnected = false;
					ll_connect_fail.setVisibility(View.VISIBLE);
					tv_connect_fail.setText("设备已断开，请");
					ll_connect_success.setVisibility(View.GONE);
					ll_connecting.setVisibility(View.GONE);
					gv_measure.setVisibility(View.GONE);
					ll_getdata_fail.setVisibility(View.GONE);
				}
			});
		}
	};

	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {
		// Service discovery hands the services to displayGattServices, which finds the data
		// characteristic.
		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			displayGattServices(mBLE.getSupportedGattServices());
		}
	};

	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// Goes through every characteristic of every service and acts on those whose UUID matches
		// UUID_KEY_DATA.
		if (gattServices == null)
			return;

		for (BluetoothGattService gattService : gattServices) {
			gattService.getType();

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				gattCharacteristic.getPermissions();
				gattCharacteristic.getProperties();
				gattCharacteristic.getValue();

				if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA)) {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
					String date = format.format(new Date());

					// Stored in the field so formatData knows the device is ready to report.
					this.gattCharacteristic = gattCharacteristic;
					if (mHandler != null) {
						if (mBLE != null) {
							// A read is queued for 500 ms later; it runs only if mBLE still exists
							// by then.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mBLE != null) mBLE.readCharacteristic(gattCharacteristic);
								}
							}, 500);
							// Notifications are enabled, then "time:" plus the current yyyyMMddHH
							// (ten digits) is written to the device.
							mBLE.setCharacteristicNotification(gattCharacteristic, true);
							// 向设备写入当前时间
							gattCharacteristic.setValue("time:" + date);
							mBLE.writeCharacteristic(gattCharacteristic);
						}
					}
				}
			}
		}
	}

	private static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";

	/**
	 * Two lowercase hex digits per byte, zero-padded: {0x0A, 0xFF} gives "0aff"; null or empty
	 * input returns null.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
		// Frame buffer kept across callbacks, because a frame can arrive split over several
		// chunks.
		private String str = "";
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
										 BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e("result", "onCharRead " + gatt.getDevice().getName()
						+ " read "
						+ characteristic.getUuid().toString() + " -> "
						+ bytesToHexString(characteristic.getValue()));
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic charac) {
			String data = new String(charac.getValue());
			Log.e("tag",data);
			// A start marker "FFEE" discards the buffer and keeps what follows, skipping the four
			// marker characters and the three after them.
			if (data.contains("FFEE")) {
				str = "";
				int n = data.indexOf("FFEE");
				str += data.substring(n + 7);
			} else {
				str += data;
				// When an end marker "EEFF" has at least three characters before it, those three
				// are the decimal checksum and everything before them is the payload. For example
				// "{}248EEFF" gives n = 5, checksum "248" and payload "{}".
				if (str.indexOf("EEFF") >= 3) {
					int n = str.indexOf("EEFF");
					String num = str.substring(n - 3, n);
					str = str.substring(0, n - 3);

					//校验和
					Log.i("tag", str);
					// Integer.valueOf runs outside formatData's JSONException handler, so a
					// non-numeric checksum is caught here and the frame dropped.
					try {
						formatData(str,Integer.valueOf(num));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * Location results only feed the province stored in preferences, which setParamterBean uses
	 * when the slot has no land id.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				//此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
				int errorCode = location.getLocType();
				// Results with location type 167 are ignored.
				if(errorCode== 167) {
					return;
				}
				String provinceLoc = location.getProvince();
				if (!TextUtils.isEmpty(provinceLoc)) {
					if (instance != null) {
						SPUtils.put(instance, "provinceLoc", provinceLoc);
					}
				}
			}
		}
	};

	/**
	 * Checks the payload's checksum, parses the first element of its "data" array into a
	 * MeasureBean and forwards it.
	 */
	private void formatData(String str, int num) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
		final String date = format.format(new Date());
		int sum = 0;
		char[] array = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
			sum += array[i];
		}

		try {
			// The sum of the payload's character codes is cut to its low 8 bits: "{}" is 123 + 125
			// = 248 and stays 248, while a sum of 300 becomes 44. Only an equal checksum lets the
			// frame through.
			int sum2 = sum & 0xFF;//累加和取后8位
			if (sum2 == num) {
				JSONObject jsonObject = new JSONObject(str);
				String data = jsonObject.getString("data");

				JSONArray array1 = new JSONArray(data);
				String result = array1.get(0).toString();
				Log.e("结果", result);

				final MeasureBean measureBean = JSON.parseObject(result, MeasureBean.class);
				// A missing or "0" time is replaced with the phone's current yyyyMMddHH.
				if (TextUtils.isEmpty(measureBean.getTime())) {
					measureBean.setTime(date);
				} else{
					if (measureBean.getTime().equals("0")){
						measureBean.setTime(date);
					}
				}
				// Readings are dropped until displayGattServices has found the characteristic.
				if (gattCharacteristic != null) {
					setParamterBean(measureBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setParamterBean(MeasureBean measureBean) {
		// Without a land id the province comes from the last location result stored in
		// preferences, or "" if none was stored.
		if (TextUtils.isEmpty(itemBean.getLand_id())) {
			deviceBean.setProvince(SPUtils.get(instance, "provinceLoc", "").toString());
		}
		paramterBean.setId(deviceBean.getId());
		paramterBean.setUserId(deviceBean.getUserid());
		paramterBean.setEquipId(deviceBean.getEquipid());
		paramterBean.setEquipNo(deviceBean.getEquipno());

		if (TextUtils.isEmpty(itemBean.getLand_id())) {
			paramterBean.setLandId("");
		} else{
			paramterBean.setLandId(itemBean.getLand_id());
		}
		paramterBean.setCropId(itemBean.getCropid());
		paramterBean.setCycleId(itemBean.getCycle_id());
		paramterBean.setProvinceName(deviceBean.getProvince());
		// A null measureBean (cycle change or new crop) keeps the previous readings in
		// paramterBean and only updates the ids.
		if (measureBean != null) {
			paramterBean.setTime(measureBean.getTime());
			paramterBean.setHumidity_02(measureBean.getAH());
			paramterBean.setIlluminance_03(measureBean.getLux());
			paramterBean.setSoil_temperature_04(measureBean.getST());
			paramterBean.setSoil_moisture_05(measureBean.getSH());
			paramterBean.setBarometric_pressure_06(measureBean.getAP());
			paramterBean.setPh_09(measureBean.getSPh());
			paramterBean.setEc_0A(measureBean.getSEc());
			paramterBean.setChlorophyl_0E(measureBean.getChl());
			paramterBean.setDevice_battery_F2(measureBean.getBV());
			paramterBean.setTemperatyre_25(measureBean.getAT());

			// One background thread, started with the first reading, flips updateBattery every ten
			// minutes. A reading that finds the flag true pushes the battery level and clears it,
			// so at most one battery update happens per flip to true.
			if (batteryThread == null) {
				batteryThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (isBatteryRunning) {
							if (isBatteryRunning) {
								try {
									Thread.sleep(10 * 60 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								updateBattery = !updateBattery;
							}
						}
					}
				});
				batteryThread.start();
			}
			if (updateBattery) {
				deviceBean.setBattery(measureBean.getBV());
				updateDevice(deviceBean, itemBean);
				updateBattery = false;
			}
		}
		// Each queued entry holds the same paramterBean object, so the worker posts whatever
		// values it holds when it reaches that entry.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", paramterBean);
		map.put("state", false);
		mapCache.put(createUUid(), map);
		// A single worker started with the first entry. It sends entries whose state is false, one
		// at a time while no request is in flight, and marks each true instead of removing it.
		if (thread == null) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (isRunning) {
						for (Map.Entry<String, Map<String, Object>> map : mapCache
								.entrySet()) {
							Map<String, Object> mapValue = map.getValue();
							if (!(Boolean) mapValue.get("state")) {
								if (!httpRunning) {
									if (!isRunning) {
										return;
									}
									mapValue.put("state", true);
									ParamterBean bean = (ParamterBean) mapValue
											.get("data");
									postResult(bean);
								}
							}
						}
					}
				}
			});
			thread.start();
		}
	}

	private String createUUid() {
		// Random 32-character hex key, so each queued post gets its own map entry.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	// 线程Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Countdown tick: 30 becomes 29 on the first tick, so the attempt fails after 31 ticks
			// unless connected sooner.
			if (msg.what == 17) {
				time30--;
				// 30秒以后连接不上 提示连接失败
				if (time30 < 0) {
					ll_connect_fail.setVisibility(View.VISIBLE);
					tv_connect_fail.setText("连接失败，请");
					ll_connecting.setVisibility(View.GONE);
					ll_connect_success.setVisibility(View.GONE);
					ll_getdata_fail.setVisibility(View.GONE);
					gv_measure.setVisibility(View.GONE);
					stopBackTask();
				} else {
					// While not connected the seconds left are shown; once connected the countdown
					// is stopped and the connected panel shown.
					if (!isConnected) {
						tv_time.setText(time30 + "s");
						ll_connecting.setVisibility(View.VISIBLE);
						ll_connect_success.setVisibility(View.GONE);
						ll_connect_fail.setVisibility(View.GONE);
						ll_getdata_fail.setVisibility(View.GONE);
						gv_measure.setVisibility(View.GONE);
					} else {
						ll_connecting.setVisibility(View.GONE);
						ll_connect_success.setVisibility(View.VISIBLE);
						ll_connect_fail.setVisibility(View.GONE);
						ll_getdata_fail.setVisibility(View.GONE);
						gv_measure.setVisibility(View.GONE);
						stopBackTask();
					}
				}
			} else if (msg.what == 18) {
				count++;
				if (count % 2 == 0) {
					initNetWork();// 每隔2分钟重新请求
				}
				// Until data arrives the text shows the minutes left, e.g. count 3 shows 7.
				if (count < 10 && !hasData) {
					ll_connecting.setVisibility(View.VISIBLE);
					tv_connecting.setText("首次获取数据请等待" + (10 - count) + "分钟");
					tv_time.setVisibility(View.GONE);
				}
			}
		}
	};

	private void stopBackTask() {
		// Ends scanning and both timers, cancels the pending runnable and animation, and resets
		// the countdown so the next scanLeDevice starts a fresh attempt.
		if (bluetoothAdapter != null)
			bluetoothAdapter.stopLeScan(mLeScanCallback);
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer can't schedule again, so a new one is made for later tasks.
			timer = new Timer();
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (run != null) {
			mHandler.removeCallbacks(run);
			run = null;
		}
		if (anim != null) {
			anim.stop();
			anim = null;
		}
		time30 = 30;
		isScanning = false;
		flag = false;
		if (tv_time != null) {
			tv_time.setText(time30 + "s");
		}
	}

	/**
	 * 修改设备
	 */
	public void updateDevice(DeviceBean afterBean,
			final DeviceItemBean itemBean) {
		// Marked before the request is sent, so the caller reloads even if the update fails.
		isRrefresh = true;
		String id = afterBean.getId();
		String equipName = afterBean.getEquip_name();
		String landId = itemBean.getLand_id();
		String cropid = itemBean.getCropid();
		afterBean.getBattery();
		String ownUserId = afterBean.getOwnUserId();

		// Null fields become "" so the query doesn't carry the text "null".
		if (equipName == null)
			equipName = "";
		if (landId == null)
			landId = "";
		if (cropid == null)
			cropid = "";
		if (ownUserId == null)
			ownUserId = "";
		String url = "";
		// Only the equipment name is URL-encoded; the other values go into the query as they are.
		url = Constant.UPDATE_DEVICE_URL + "?id=" + id + "&equipName="
				+ Utils.toURLEncoded(equipName) + "&landId="
				+ landId + "&cropid=" + cropid + "&ownUserId=" + ownUserId;
		// apid is set after a crop is chosen in onActivityResult and is sent only when present.
		if (!TextUtils.isEmpty(afterBean.getApid())) {
			url += "&apid=" + afterBean.getApid();
		}

		RequestUtil.requestString(this, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				if (s.equals("")) {
					Utils.showToast(instance, "修改失败");
				} else {
					try {
						JSONObject json = new JSONObject(s);
						if (json.has("status")) {
							String status = json.getString("status");
							if (status.equals("1")) {
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new RequestUtil.ErrorResponseListener() {
			@Override
			public void onResponse() {
			}
		});
	}

	/**
	 * 根据mac获取deviceNo
	 */
	private void getDeviceNoByMac(final BluetoothDevice device) {
		// Asks the server which equipment number belongs to this MAC (colons removed); only a
		// match with the bound device's number leads to a connection.
		String address = device.getAddress().replaceAll(":", "");
		RequestUtil.requestString(this, Constant.FIND_BLUETOOTH_URL + "?mac="
				+ address, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				if (!s.equals("")) {
					try {
						JSONObject json = new JSONObject(s);
						if (json.has("equipNo")) {
							String equipNo = json.getString("equipNo");
							if (!TextUtils.isEmpty(equipNo)) {
								if (equipNo
										.equals(deviceBean.getEquipno())) {// 条形码与deviceno相同
									if (instance != null) {
										isConnected = true;
										stopBackTask();
										ll_connect_success
												.setVisibility(View.VISIBLE);
										ll_connecting.setVisibility(View.GONE);
										ll_connect_fail.setVisibility(View.GONE);
										ll_getdata_fail.setVisibility(View.GONE);
										gv_measure.setVisibility(View.GONE);
										mBLE = new BluetoothLeClass(instance);
										if (!mBLE.initialize()
												&& instance != null) {
											Utils.showToast(instance,
													"连接设备失败，请重试");
											ll_connect_fail
													.setVisibility(View.VISIBLE);
											tv_connect_fail.setText("连接失败，请");
											ll_connect_success
													.setVisibility(View.GONE);
											ll_connecting
													.setVisibility(View.GONE);
											ll_getdata_fail
													.setVisibility(View.GONE);
											gv_measure
													.setVisibility(View.GONE);
										} else {
											mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
											mBLE.setOnDataAvailableListener(mOnDataAvailable);
											mBLE.setOnDisconnectListener(mOnDisconnectListener);
											mBLE.connect(device.getAddress());
										}
									}
								} else {
									// 当前设备不是绑定设备
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new RequestUtil.ErrorResponseListener() {
			@Override
			public void onResponse() {
			}
		});
	}

	private void postResult(ParamterBean paramterBean) {
		if (paramterBean != null) {
			String url = "";
			// The id, device, crop, land, province and cycle fields are always sent, so nulls
			// among them appear as "null" in the query.
			url = "?userId="
							+ paramterBean.getUserId();
			url += "&id=" + paramterBean.getId();
			url += "&equipId=" + paramterBean.getEquipId();
			url += "&equipNo=" + paramterBean.getEquipNo();
			url += "&time=" + paramterBean.getTime();
			url += "&cropId=" + paramterBean.getCropId();
			url += "&landId=" + paramterBean.getLandId();
			url += "&provinceName=" + paramterBean.getProvinceName();
			url += "&cycleId=" + paramterBean.getCycleId();
			// Each reading is added only when non-empty, so a null-reading post from a cycle
			// change carries just the ids.
			if (!TextUtils.isEmpty(paramterBean.getHumidity_02())) {
				url += "&humidity_02=" + paramterBean.getHumidity_02();
			}
			if (!TextUtils.isEmpty(paramterBean.getIlluminance_03())) {
				url += "&illuminance_03="
						+ paramterBean.getIlluminance_03();
			}
			if (!TextUtils.isEmpty(paramterBean.getSoil_temperature_04())) {
				url += "&soil_temperature_04="
						+ paramterBean.getSoil_temperature_04();
			}
			if (!TextUtils.isEmpty(paramterBean.getSoil_moisture_05())) {
				url += "&soil_moisture_05="
						+ paramterBean.getSoil_moisture_05();
			}
			if (!TextUtils.isEmpty(paramterBean.getBarometric_pressure_06())) {
				url += "&barometric_pressure_06="
						+ paramterBean.getBarometric_pressure_06();
			}
			if (!TextUtils.isEmpty(paramterBean.getFluid_pressure_07())) {
				url += "&fluid_pressure_07="
						+ paramterBean.getFluid_pressure_07();
			}
			if (!TextUtils.isEmpty(paramterBean.getFlow_08())) {
				url += "&flow_08=" + paramterBean.getFlow_08();
			}
			if (!TextUtils.isEmpty(paramterBean.getPh_09())) {
				url += "&ph_09=" + paramterBean.getPh_09();
			}
			if (!TextUtils.isEmpty(paramterBean.getEc_0A())) {
				url += "&ec_0A=" + paramterBean.getEc_0A();
			}
			if (!TextUtils.isEmpty(paramterBean.getWind_speed_0B())) {
				url += "&wind_speed_0B="
						+ paramterBean.getWind_speed_0B();
			}
			if (!TextUtils.isEmpty(paramterBean.getWind_direction_0C())) {
				url += "&wind_direction_0C="
						+ paramterBean.getWind_direction_0C();
			}
			if (!TextUtils.isEmpty(paramterBean.getRainfall_0D())) {
				url += "&rainfall_0D=" + paramterBean.getRainfall_0D();
			}
			if (!TextUtils.isEmpty(paramterBean.getChlorophyl_0E())) {
				url += "&chlorophyl_0E=" + paramterBean.getChlorophyl_0E();
			}
			if (!TextUtils.isEmpty(paramterBean.getDevice_battery_F2())) {
				url += "&device_battery_F2="
						+ paramterBean.getDevice_battery_F2();
			}
			if (!TextUtils.isEmpty(paramterBean.getTemperatyre_25())) {
				url += "&temperatyre_25=" + paramterBean.getTemperatyre_25();
			}
			RequestUtil.requestString(this, Constant.GET_RESULT_URL + url
					+ "&childid=" + itemBean.getChildid(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							// Clearing the flag in both listeners lets the worker thread send the
							// next queued entry.
							httpRunning = false;
							if (!s.equals("")) {
								try {
									JSONObject json = new JSONObject(s);
									if (json.has("status")) {
										String status = json.getString("status");
										if (status.equals("1")) {
											if (json.has("data")) {
												String data = json
														.getString("data");
												List<NetDataBean> list = JSON
														.parseArray(
																data,
																NetDataBean.class);
												
												if (list != null && list.size() > 0) {
													hasData = true;
													ll_connect_success
															.setVisibility(View.GONE);
													ll_connecting
															.setVisibility(View.GONE);
													ll_connect_fail
															.setVisibility(View.GONE);
													ll_getdata_fail
															.setVisibility(View.GONE);
													ll_msg.setVisibility(View.GONE);
													gv_measure
															.setVisibility(View.VISIBLE);
													//结果数据保存
													if (bluetoothDataList == null || bluetoothDataList.size() > 0) {
														bluetoothDataList.clear();
													}
													for (int i = 0; i < list.size(); i++) {
														// Each row is name, colon, value, then unit with no
														// space, e.g. "pH", "6.5" and "" give "pH:6.5".
														bluetoothDataList.add(list.get(i).getName() +":"+list.get(i).getValue()+list.get(i).getUnit());
													}
													// The save button appears only after a Bluetooth
													// result has been shown.
													if (instance != null) {
														bt_save.setVisibility(View.VISIBLE);
														NetDataAdapter adapter = new NetDataAdapter(
																instance, list);
														gv_measure
																.setAdapter(adapter);
														hasData = true;
													}
												}
											}
										} else {
											// Any status other than "1" shows the get-data failure
											// panel with the server's msg or a default text.
											ll_connect_success
													.setVisibility(View.GONE);
											ll_connecting
													.setVisibility(View.GONE);
											ll_connect_fail
													.setVisibility(View.GONE);
											ll_getdata_fail
													.setVisibility(View.VISIBLE);
											gv_measure.setVisibility(View.GONE);
											if (json.has("msg")) {
												String msg = json
														.getString("msg");
												tv_getdata_fail.setText(msg);
											} else {
												tv_getdata_fail
														.setText("获取数据失败，请返回重试");
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new RequestUtil.ErrorResponseListener() {
						@Override
						public void onResponse() {
							httpRunning = false;
						}
					});
			// Set after the request is queued, so the worker skips further entries until a
			// listener clears it.
			httpRunning = true;
		}
	}

	private void setGridView(List<IndexBean> noCompare) {
		// Posted to the UI thread so it can be called from a background thread; it marks data as
		// present and shows the grid.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hasData = true;
				ll_connect_success.setVisibility(View.GONE);
				ll_connecting.setVisibility(View.GONE);
				ll_connect_fail.setVisibility(View.GONE);
				ll_connect_fail.setVisibility(View.GONE);
				Index2Adapter adapter = new Index2Adapter(instance, noCompare);
				gv_measure.setAdapter(adapter);
				gv_measure.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 参数的指标与参数对比 匹配高低
	 */
	private List<IndexBean> compareResult(ParamterBean paramterBean,
			ResultBean resultBean) {
		List<IndexBean> list = new ArrayList<IndexBean>();
		if (!TextUtils.isEmpty(paramterBean.getHumidity_02())) {
			IndexBean index = new IndexBean();
			index.setIndex("2");
			String result = paramterBean.getHumidity_02();
			String down = resultBean.getDownLimit_02();
			String up = resultBean.getUpperLimit_02();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				// With result "25", lower "18" and upper "30", "25" compares above "18" and below
				// "30", so the row is "合适".
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getIlluminance_03())) {
			IndexBean index = new IndexBean();
			index.setIndex("3");
			String result = paramterBean.getIlluminance_03();
			String down = resultBean.getDownLimit_03();
			String up = resultBean.getUpperLimit_03();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getSoil_temperature_04())) {
			IndexBean index = new IndexBean();
			index.setIndex("4");
			String result = paramterBean.getSoil_temperature_04();
			String down = resultBean.getDownLimit_04();
			String up = resultBean.getUpperLimit_04();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getSoil_moisture_05())) {
			IndexBean index = new IndexBean();
			index.setIndex("5");
			String result = paramterBean.getSoil_moisture_05();
			String down = resultBean.getDownLimit_05();
			String up = resultBean.getUpperLimit_05();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getBarometric_pressure_06())) {
			IndexBean index = new IndexBean();
			index.setIndex("6");
			String result = paramterBean.getBarometric_pressure_06();
			String down = resultBean.getDownLimit_06();
			String up = resultBean.getUpperLimit_06();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getPh_09())) {
			IndexBean index = new IndexBean();
			index.setIndex("9");
			String result = paramterBean.getPh_09();
			String down = resultBean.getDownLimit_09();
			String up = resultBean.getUpperLimit_09();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getEc_0A())) {
			IndexBean index = new IndexBean();
			index.setIndex("10");
			String result = paramterBean.getEc_0A();
			String down = resultBean.getDownLimit_0A();
			String up = resultBean.getUpperLimit_0A();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getChlorophyl_0E())) {
			IndexBean index = new IndexBean();
			index.setIndex("14");
			String result = paramterBean.getChlorophyl_0E();
			String down = resultBean.getDownLimit_0E();
			String up = resultBean.getChlorophyl_0E();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getTemperatyre_25())) {
			IndexBean index = new IndexBean();
			index.setIndex("25");
			String result = paramterBean.getTemperatyre_25();
			String down = resultBean.getDownLimit_25();
			String up = resultBean.getUpperLimit_25();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		return list;
	}

	/**
	 * Same rating as compareResult, but value and limits come from one bean, and fluid pressure
	 * (index 7) is also covered.
	 */
	private List<IndexBean> compareResult2(NetWorkParamterBean resultBean) {
		List<IndexBean> list = new ArrayList<IndexBean>();
		if (!TextUtils.isEmpty(resultBean.getHumidity_02())) {
			IndexBean index = new IndexBean();
			index.setIndex("2");
			String result = resultBean.getHumidity_02();
			String down = resultBean.getDownLimit_02();
			String up = resultBean.getUpperLimit_02();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getIlluminance_03())) {
			IndexBean index = new IndexBean();
			index.setIndex("3");
			String result = resultBean.getIlluminance_03();
			String down = resultBean.getDownLimit_03();
			String up = resultBean.getUpperLimit_03();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getSoil_temperature_04())) {
			IndexBean index = new IndexBean();
			index.setIndex("4");
			String result = resultBean.getSoil_temperature_04();
			String down = resultBean.getDownLimit_04();
			String up = resultBean.getUpperLimit_04();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getSoil_moisture_05())) {
			IndexBean index = new IndexBean();
			index.setIndex("5");
			String result = resultBean.getSoil_moisture_05();
			String down = resultBean.getDownLimit_05();
			String up = resultBean.getUpperLimit_05();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getBarometric_pressure_06())) {
			IndexBean index = new IndexBean();
			index.setIndex("6");
			String result = resultBean.getBarometric_pressure_06();
			String down = resultBean.getDownLimit_06();
			String up = resultBean.getUpperLimit_06();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getFluid_pressure_07())) {
			IndexBean index = new IndexBean();
			index.setIndex("7");
			String result = resultBean.getFluid_pressure_07();
			String down = resultBean.getDownLimit_07();
			String up = resultBean.getUpperLimit_07();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getPh_09())) {
			IndexBean index = new IndexBean();
			index.setIndex("09");
			String result = resultBean.getPh_09();
			String down = resultBean.getDownLimit_09();
			String up = resultBean.getUpperLimit_09();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getTemperatyre_25())) {
			IndexBean index = new IndexBean();
			index.setIndex("25");
			String result = resultBean.getTemperatyre_25();
			String down = resultBean.getDownLimit_25();
			String up = resultBean.getUpperLimit_25();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getEc_0A())) {
			IndexBean index = new IndexBean();
			index.setIndex("10");
			String result = resultBean.getEc_0A();
			String down = resultBean.getDownLimit_0A();
			String up = resultBean.getUpperLimit_0A();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		if (!TextUtils.isEmpty(resultBean.getChlorophyl_0E())) {
			IndexBean index = new IndexBean();
			index.setIndex("14");
			String result = resultBean.getChlorophyl_0E();
			String down = resultBean.getDownLimit_0E();
			String up = resultBean.getUpperLimit_0E();
			index.setData(result);
			if (!TextUtils.isEmpty(down) && !TextUtils.isEmpty(up)) {
				boolean isDown = false;
				boolean isUp = false;
				if (compare(result, down) < 0) {
					isDown = true;
				}
				if (compare(result, up) > 0) {
					isUp = true;
				}
				if (isDown) {
					index.setOk(false);
					index.setResult("过低");
				} else if (isUp) {
					index.setOk(false);
					index.setResult("过高");
				} else {
					index.setOk(true);
					index.setResult("合适");
				}
			} else {
				index.setOk(true);
				index.setResult("合适");
			}
			list.add(index);
		}
		return list;
	}

	/**
	 * Rows with index code and value only; ok flag and rating text are not set.
	 */
	private List<IndexBean> createNoCompare(ParamterBean paramterBean) {
		List<IndexBean> list = new ArrayList<IndexBean>();
		if (!TextUtils.isEmpty(paramterBean.getHumidity_02())) {
			IndexBean index = new IndexBean();
			index.setIndex("2");
			String result = paramterBean.getHumidity_02();
			index.setData(result);
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getIlluminance_03())) {
			IndexBean index = new IndexBean();
			index.setIndex("3");
			String result = paramterBean.getIlluminance_03();
			index.setData(result);
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getSoil_temperature_04())) {
			IndexBean index = new IndexBean();
			index.setIndex("4");
			String result = paramterBean.getSoil_temperature_04();
			index.setData(result);
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getSoil_moisture_05())) {
			IndexBean index = new IndexBean();
			index.setIndex("5");
			String result = paramterBean.getSoil_moisture_05();
			index.setData(result);
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getBarometric_pressure_06())) {
			IndexBean index = new IndexBean();
			index.setIndex("6");
			String result = paramterBean.getBarometric_pressure_06();
			index.setData(result);
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getPh_09())) {
			IndexBean index = new IndexBean();
			index.setIndex("9");
			String result = paramterBean.getPh_09();
			index.setData(result);
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getEc_0A())) {
			IndexBean index = new IndexBean();
			index.setIndex("10");
			String result = paramterBean.getEc_0A();
			index.setData(result);
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getChlorophyl_0E())) {
			IndexBean index = new IndexBean();
			index.setIndex("14");
			String result = paramterBean.getChlorophyl_0E();
			index.setData(result);
			list.add(index);
		}
		if (!TextUtils.isEmpty(paramterBean.getTemperatyre_25())) {
			IndexBean index = new IndexBean();
			index.setIndex("25");
			String result = paramterBean.getTemperatyre_25();
			index.setData(result);
			list.add(index);
		}
		return list;
	}

	/**
	 * String.compareTo orders character by character, not numerically: "9" compared with "10" is
	 * positive because '9' sorts after '1'.
	 */
	private int compare(String left, String right) {
		return left.compareTo(right);
	}

	/**
	 * Both helpers check the current state, so extra calls don't show the dialog twice or fail.
	 */
	public void proShow() {
		if (mProgress != null && !mProgress.isShowing()) {
			mProgress.show();
		}
	}

	public void proDisimis() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}
	
	/**
	 * 重新测量
	 */
	@OnClick(R.id.tv_retry)
	void retry() {
		// The old GATT client is closed and nulled so the scan callback creates a new connection.
		if (mBLE != null) {
			mBLE.close();
		}
		mBLE = null;
		ll_connect_fail.setVisibility(View.GONE);
		// With Bluetooth off, only a toast is shown and the save button is hidden.
		if (BlueToothManager.isBluetoothEnable(bluetoothAdapter)) {
			scanLeDevice(true);
		} else {
			Utils.showToast(instance, "请先打开蓝牙!");
			bt_save.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 退出
	 */
	@OnClick(R.id.tv_quit)
	void quit() {
		// Goes through onBackPressed so the caller still gets the refresh flag and counters.
		onBackPressed();
	}
	
	@OnClick(R.id.ll_add)
	void addCrop() {
		// A substring test: any role id containing "31", "32" or "60" (e.g. "131") gets the choice
		// dialog; others go straight to crop management.
		if (roleId.contains("31") || roleId.contains("32") || roleId.contains("60")) {
			List<String> list = new ArrayList<String>();
			List<String> ids = new ArrayList<String>();
			list.add("选择种植户的作物");
			list.add("跳过");
			ids.add("1");
			ids.add("2");
			PickDialog pickDialog = new PickDialog(instance, "", new PickDialogListener(){

				@Override
				public void onListItemClick(int position, String text,
						String id) {
					// Choice id "1" opens the grower picker, and any other choice opens crop
					// management; both return under ADD_CROP.
					if (id.equals("1")) {
						// 跳转到选择种植户页面
						Intent intent = new Intent(instance,
								ChooseGrowerActivity.class);
						startActivityForResult(intent, ADD_CROP);
					} else {
						Intent intent = new Intent(instance,
								CropManagementActivity.class);
						startActivityForResult(intent, ADD_CROP);	
					}
				}
				
			});
			pickDialog.show();
			pickDialog.initListViewData(list, ids);
		} else {
			Intent intent = new Intent(instance, CropManagementActivity.class);
			startActivityForResult(intent, ADD_CROP);			
		}
	}

	private void getLocationData() {
		// Uses the application's shared location service; onDestroy unregisters the listener and
		// stops it.
		locationService = ((MyApplication) getApplication()).locationService;
		//获取locationservice实例
		locationService.registerListener(mListener);
		//注册监听
		int type = getIntent().getIntExtra("from", 0);
		// Intent extra "from" picks the option set: 0 the default, 1 the alternate; any other
		// value keeps the service's current option.
		if(type == 0){
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		}
		else if(type == 1){
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();// 定位SDK
	}
	
	@OnClick(R.id.iv_add_crop)
	void addCropByPic() {
		// The picture button does the same as the add-crop row.
		addCrop();
	}
	
	/**
	 * 测量记录
	 */
	@OnClick(R.id.tv_measure)
	void clickMeasure() {
		// Returns under REQUEST_RECONNNECT so an unconnected Bluetooth device is scanned again.
		Intent intent = new Intent(instance, MeasureHistoryActivity.class);
		intent.putExtra("device", deviceBean);
		intent.putExtra("itemBean", itemBean);
		startActivityForResult(intent, REQUEST_RECONNNECT);
	}
	
	/**
	 * 打开蓝牙
	 */
	@OnClick(R.id.bt_open)
	void openBlueTooth() {
		// 不支持BLE
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Utils.showToast(instance, "该手机不支持连接ble设备");
		} else {
			// 提示框
			showTipDialog();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Declining the system prompt opens Bluetooth settings and registers a receiver that
		// starts scanning once the adapter reports STATE_ON.
		if (requestCode == BLUE_OPEN_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				scanLeDevice(true);
			} else {
				Utils.showToast(instance, "打开失败，您需要手动打开!");
				Intent intent = new Intent(
						Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intent);
				bluetoothReceiver = new BluetoothReceiver();
				IntentFilter filter = new IntentFilter(
						BluetoothAdapter.ACTION_STATE_CHANGED);
				registerReceiver(bluetoothReceiver, filter);
			}
		} else if (requestCode == REQUEST_RECONNNECT) {
			if (bluetoothAdapter != null) {
				if (BlueToothManager.isBluetoothEnable(bluetoothAdapter)
						&& !isConnected) {
					scanLeDevice(true);
				}
			}
		} else if (requestCode == ADD_CROP) {
			// Returning from crop selection restores the Bluetooth panel for the current
			// connection state, whether or not a crop was chosen.
			if (deviceBean.getType().equals("BLUETOOTH")) {
				if (!isConnected) {
					tv_time.setText(time30 + "s");
					ll_connecting.setVisibility(View.VISIBLE);
					ll_connect_success.setVisibility(View.GONE);
					ll_connect_fail.setVisibility(View.GONE);
					ll_getdata_fail.setVisibility(View.GONE);
					gv_measure.setVisibility(View.GONE);
				} else {
					if (!hasData) {
						ll_connecting.setVisibility(View.GONE);
						ll_connect_success.setVisibility(View.VISIBLE);
						ll_connect_fail.setVisibility(View.GONE);
						ll_getdata_fail.setVisibility(View.GONE);
						gv_measure.setVisibility(View.GONE);
					}
				}
			}
			if (resultCode == Activity.RESULT_OK) {
				CropBean cropBean = (CropBean) data
						.getSerializableExtra("crop");
				if (cropBean != null) {
					// The crop id is turned into a string by concatenation, so a numeric id 5
					// becomes "5".
					String cropId = cropBean.getCropId() + "";
					String landId = cropBean.getLandId();
					String cropName = cropBean.getCropName();
					String landName = cropBean.getLandName();
					cropBean.getProvince();
					String id = cropBean.getId();
					String provinceId = cropBean.getProvinceId();
					itemBean.setLand_id(landId);
					itemBean.setLand_name(landName);
					itemBean.setCropid(cropId);
					itemBean.setCrop_name(cropName);

					// The crop's province id and record id become the device's province and apid,
					// which updateDevice sends.
					deviceBean.setProvince(provinceId);
					deviceBean.setApid(id);

					ll_btn_add.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(cropName)) {
						tv_crop_name.setText(cropName);
					}
					tv_day.setText("已监测0天");
					iv_crop.setImageResource(R.drawable.default_pic);
					// The new crop reloads cycles, updates the device record and refreshes results
					// the same way a cycle change does.
					initCycle(cropId);
					updateDevice(deviceBean, itemBean);
					// 更新结果
					if (deviceBean.getType().equals("BLUETOOTH")) {
						setParamterBean(null);
					} else {
						initNetWork();
					}
				}
			}
		}
	}
	
	/**
	 * Created by the scan callback when the bound device is found; clossBle and retry close and
	 * null it.
	 */
	private BluetoothLeClass mBLE;

	@Override
	public void onBackPressed() {
		// "refresh" starts as isRrefresh and is forced true after a successful cycle change; count
		// and both positions let the caller find and update the slot.
		Intent intent = new Intent();
		intent.putExtra("refresh", isRrefresh);
		intent.putExtra("count", count);
		intent.putExtra("parentPosition", parentPosition);
		intent.putExtra("childPosition", childPosition);
		if (refresh) {
			intent.putExtra("refresh", true);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void clossBle() {
		// Disconnects, closes and releases the client, and clears isConnected so a later scan can
		// connect again.
		if (mBLE != null) {
			isConnected = false;
			mBLE.disconnect();
			mBLE.close();
			mBLE = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// stopBackTask leaves a fresh Timer, so it is cancelled once more to end its thread.
		super.onDestroy();
		clossBle();

		stopBackTask();
		if (timer != null) {
			timer.cancel();
		}
		if (locationService != null) {
			locationService.unregisterListener(mListener);
			locationService.stop();
		}
		// Ends the post worker and battery threads at their next loop check.
		isRunning = false;
		isBatteryRunning = false;
		if (bluetoothReceiver != null) {
			unregisterReceiver(bluetoothReceiver);
		}
		// Callbacks that arrive later see a null instance and skip their UI work.
		instance = null;
	}
	
	/**
	 * Registered only after the user declines the system enable prompt; it starts scanning when
	 * the adapter turns on and stops everything when it turns off.
	 */
	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// 获取蓝牙的状态
				int blueState = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
				switch (blueState) {
				case BluetoothAdapter.STATE_TURNING_ON: // 蓝牙正在打开
					Log.d("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
					Utils.showToast(context, "蓝牙正打开中，请稍候!");
					break;
				case BluetoothAdapter.STATE_ON: // 蓝牙已经打开
					Log.d("aaa", "STATE_ON 手机蓝牙开启");
					Utils.showToast(context, "蓝牙已开启，开始扫描!");
					scanLeDevice(true);
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					Log.d("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
					break;
				case BluetoothAdapter.STATE_OFF:
					// The receiver unregisters itself and clears the field so onDestroy doesn't
					// unregister it a second time.
					Log.d("aaa", "STATE_OFF 手机蓝牙关闭");
					stopBackTask();
					if (bluetoothReceiver != null) {
						instance.unregisterReceiver(bluetoothReceiver);
						// 已注销，避免onDestroy中重复注销
						bluetoothReceiver = null;
					}
					break;
				}
			}
		}
	}

	/**
	 * Clickable span used by showMsg; the clicked TextView's id, set in showMsg, picks the action.
	 */
	public class ShuoMClickableSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#f3a058"));
		}

		@Override
		public void onClick(View widget) {
			if (widget.getId() == 0) {
				// Retry re-sends the network request and turns the retry text black.
				initNetWork();
				tv_redo.setTextColor(Color.BLACK);
			} else if (widget.getId() == 1) {
				// 打开客服对话
				if (!SPUtils.get(MeasureActivity.this, "chatAccount", "").equals("")) {
					if (Utils.isImLogin()) {
						ImFacade kit = new ImFacade();
						kit.openConversation(MeasureActivity.this,"support@im.example");
					} else {
						Utils.showToast(MeasureActivity.this, "农财畅正在登陆中，请稍后咨询!");
					}
				} else {
					Utils.showToast(MeasureActivity.this, "您还没有农财账号");
				}
			}
		}
	}

}
