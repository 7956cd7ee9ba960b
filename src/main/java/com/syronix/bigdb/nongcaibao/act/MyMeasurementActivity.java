/*
 * Shows the devices of the user whose id is stored in preferences as a pull-to-refresh list, and
 * lets the user bind new devices, rename or edit them, unbind them and detach land/crop entries
 * through server requests. A drop-down popup leads to a Bluetooth LE scan, to a network-device
 * page or to gateway management. The scan runs in a loading dialog under a one-second countdown,
 * asks the server for each found device's equipment number, and binds a tapped result through
 * addDevice. A successful bind, from the scan or from the network-device page, shows a success
 * panel for a short countdown and then reloads the list. Both countdowns share one Timer, one
 * TimerTask and a main-thread Handler, so stopBackTask must cancel and renew them before another
 * countdown is scheduled. Replies from the opened pages arrive in onActivityResult and either
 * patch the current adapter or reload it.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.DeviceItemAdapter;
import com.syronix.bigdb.nongcaibao.adapter.DevicesAdapter;
import com.syronix.bigdb.nongcaibao.adapter.ScanDeviceAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceItemBean;
import com.syronix.bigdb.nongcaibao.bean.ScanDeviceBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.BlueToothManager;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据监测显示页面
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MyMeasurementActivity extends BaseActivity {

    /**
     * Request code for the network-device page; a RESULT_OK reply starts the same bind-success
     * countdown as a Bluetooth bind.
     */
    public static final int ADD_DEVICE_REQUEST = 3;
    /**
     * Request code matched in onActivityResult for replies that carry land/crop edits of one
     * device entry, given by parentPosition and childPosition extras.
     */
    public static final int DEVICE_REQUEST = 2;
    /**
     * Request code for gateway management; a RESULT_OK reply reloads the device list.
     */
    public static final int GATEWAY_REQUEST = 4;
    /**
     * Request code for the system prompt that asks to turn Bluetooth on.
     */
    private final int BLUE_OPEN_REQUEST = 1;
    @BindView(R.id.lv_measurement)
    PullToRefreshListView lv_measurement;
    @BindView(R.id.ll_no_device)
    LinearLayout ll_no_device;
    @BindView(R.id.ll_success)
    LinearLayout ll_success;
    @BindView(R.id.tv_time)
    TextView tv_time;
    /**
     * Alias of this activity used as Context. onDestroy sets it to null, and the network callbacks
     * test it before showing toasts.
     */
    private MyMeasurementActivity instance;
    private ListView lv_blue_tooth;
    private ImageView iv_icon;
    private AnimationDrawable anim;
    private CustomProgressDialog mProgress;//进度条
    private DevicesAdapter devicesAdapter;
    private ScanDeviceAdapter scanDeviceAdapter;

    private String userId, mobile;
    private ListView listView;
    /**
     * Countdown values for the scan dialog and the success panel; each Handler tick lowers one of
     * them by one. stopBackTask puts time30 back to 30, but time3 is restored only when its own
     * countdown ends.
     */
    private int time30 = 30, time3 = 3;
    /**
     * Shared by both countdowns. A cancelled java.util.Timer cannot schedule again, so every
     * cancel here is followed by creating a new Timer.
     */
    private Timer timer = new Timer();
    /**
     * The one pending countdown task. It is set to null after each cancel so that open30Time or
     * open3Time builds a fresh one, because a TimerTask can be scheduled only once.
     */
    private TimerTask task;
    private PopupWindow popWin;
    private Runnable run;
    /**
     * True while a scan session owns the loading dialog and its countdown. The tick task from
     * open30Time posts messages only while it is set.
     */
    private boolean flag = false;
    private boolean isConnected = false, isScanning = false;//是否扫描到设备，是否正在扫描
    /**
     * True from a successful bind until the success panel ends. While set, it blocks the add popup
     * and makes onStart restart the countdown.
     */
    private boolean isAdding = false;

    private AlertDialog dialog;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothReceiver bluetoothReceiver;
    /**
     * Views of the current scan dialog. showLoadingDialog writes them, and the Handler, reset()
     * and the MAC lookup update them.
     */
    private TextView tv_content, confirm;
    private static final long SCAN_PERIOD = 30 * 1000;//扫描蓝牙30s超时
    private ArrayList<BluetoothDevice> mBluetoothDevices = new ArrayList<>();//被扫描到的蓝牙设备集合
    /**
     * MACs of the listed devices, kept in the same order as the adapter's devices so deleteDevice
     * can remove both at the same position. A tapped scan result whose MAC is in this list is not
     * bound again.
     */
    private ArrayList<String> macList = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so messages sent from Timer threads are
     * handled on the UI thread, where the views may be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            //返回前台显示数据刷新扫描失败或者失败
            if (msg.what == 17) {
                // One scan tick. Starting at 30, ticks 1 to 30 show 29 down to 0, and tick 31
                // takes the value to -1, so the scan ends about 31 s after the dialog opens.
                time30--;
                if (time30 < 0) {
                    // Scan finished: the Retry button, greyed out during the scan, is enabled
                    // again, and the result icon is shown. setBackground(null) removes the loading
                    // animation that was set as the background.
                    confirm.setTextColor(Color.parseColor("#FFFFFF"));
                    confirm.setEnabled(true);
                    if (!isConnected) {//如果没有连接上设备
                        tv_content.setText("暂无新监测仪添加");
                        if (iv_icon != null) {
                            iv_icon.setImageResource(R.drawable.scan_device_fail);
                            iv_icon.setBackground(null);
                        }
                    } else {
                        if (iv_icon != null) {
                            iv_icon.setImageResource(R.drawable.scan_device_success);
                            iv_icon.setBackground(null);
                        }
                        tv_content.setText("找到设备了哦");
                    }

                    // Stops the LE scan and the timer, and resets time30, isConnected and flag, so
                    // the result text set above stays until Retry or Cancel is pressed.
                    stopBackTask();
                } else {//继续搜索
                    if (!isConnected) {
                        // Still scanning: the text shows the seconds left, and it switches to the
                        // found message once the first server lookup has matched a device.
                        tv_content.setText("正在搜索监测仪：(" + time30 + ") s");
                    } else {
                        tv_content.setText("找到设备了哦(" + time30 + ") s");
                    }
                }
            }
            //返回前台刷新数据3s
            if (msg.what == 18) {
                // Success-panel tick: 2, 1 and 0 are shown in turn. The fourth tick takes the
                // value to -1, which hides the panel, restores time3 to 3, cancels the timer and
                // reloads the list.
                time3--;
                if (time3 < 0) {
                    time3 = 3;

                    ll_success.setVisibility(View.GONE);
                    if (timer != null) {
                        timer.cancel();
                        timer = new Timer();
                    }
                    if (task != null) {
                        task.cancel();
                        task = null;
                    }
                    initDevice();
                    // Clearing isAdding lets the add popup open again and stops onStart from
                    // restarting this countdown.
                    isAdding = false;
                } else {
                    tv_time.setText(time3 + "s");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_measurement);
        instance = MyMeasurementActivity.this;
        // Binding must follow setContentView so that the @BindView fields find their views; init()
        // uses them right away.
        ButterKnife.bind(instance);

        init();
    }

    private void init() {
        // Values are read from preferences with "" as the default and are placed as-is into the
        // request URLs below.
        mobile = SPUtils.get(instance, "mobile", "").toString();
        userId = SPUtils.get(instance, "userId", "").toString();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initProgress();
        setPullToRefresh();
        initPop();
        // First load of the list. Later loads come from a pull-down, from the end of the success
        // countdown, from an update without a child id, and from activity results.
        initDevice();
        addLog("数据监测", "");
    }

    /**
     * 初始化进度条
     */
    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 下拉刷新
     */
    private void setPullToRefresh() {
        // OnRefreshListener2 has separate pull-down and pull-up callbacks. Only pull-down reloads
        // the devices; pull-up only updates the label.
        lv_measurement.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initDevice();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });


        // Only pulling from the top is enabled in this mode, so onPullUpToRefresh is not
        // triggered.
        lv_measurement.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The plain ListView wrapped inside the pull-to-refresh widget.
        listView = lv_measurement.getRefreshableView();
    }

    /**
     * 请求数据
     */
    private void initDevice() {
        // Shows the progress dialog. Both the success listener and the error listener hide it
        // again and end the refresh spinner.
        proShow();
        RequestUtil.requestString(instance, Constant.LIST_EQUPS_URL + "?userid=" + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String list) {
                proDisimis();
                lv_measurement.onRefreshComplete();
                // A body is used only if its status is the string "true" and it has a list field.
                // Any other body leaves the current views unchanged, and a JSON error is only
                // printed.
                if (!list.equals("")) {
                    try {
                        JSONObject json = new JSONObject(list);
                        if (json.has("status")) {
                            if (json.getString("status").equals("true")) {
                                if (json.has("list")) {
                                    String deviceLists = json.getString("list");
                                    // fastjson maps the list array to DeviceBean objects. An empty
                                    // or null result switches the screen to the no-device panel.
                                    List<DeviceBean> deviceBeanList = JSON.parseArray(deviceLists, DeviceBean.class);
                                    if (deviceBeanList != null && deviceBeanList.size() > 0 && instance != null) {
                                        // macList is rebuilt from the fresh list, so it matches
                                        // the new adapter position for position.
                                        macList.clear();
                                        for (int i = 0; i < deviceBeanList.size(); i++) {
                                            macList.add(deviceBeanList.get(i).getDeviceMac());
                                        }
                                        // Each successful load creates a new adapter that replaces
                                        // the old one, so local patches made earlier are replaced
                                        // by server data.
                                        devicesAdapter = new DevicesAdapter(instance, deviceBeanList);
                                        if (lv_measurement != null) {
                                            lv_measurement.setVisibility(View.VISIBLE);
                                            ll_success.setVisibility(View.GONE);
                                            ll_no_device.setVisibility(View.GONE);
                                            lv_measurement.setAdapter(devicesAdapter);
                                        }
                                    } else {
                                        lv_measurement.setVisibility(View.GONE);
                                        ll_success.setVisibility(View.GONE);
                                        ll_no_device.setVisibility(View.VISIBLE);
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
                proDisimis();
                lv_measurement.onRefreshComplete();
            }
        });
    }

    /**
     * 设备添加
     */
    private void initPop() {
        View view = LayoutInflater.from(instance).inflate(R.layout.dropdown_measurement, null);
        popWin = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

        // An empty background drawable is paired with setOutsideTouchable so that touches outside
        // the popup are reported to the interceptor below.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.setOutsideTouchable(true);
        popWin.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses the popup on a touch outside it and consumes that event. Other touches
                // return false and reach the popup's buttons.
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (popWin != null) {
                        popWin.dismiss();
                    }
                    flag = true;
                }
                return flag;
            }
        });

        // The three menu entries start a Bluetooth scan, open the network-device page or open
        // gateway management; each one closes the popup.
        view.findViewById(R.id.btn_bt_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBlueToothDevice();
            }
        });
        view.findViewById(R.id.btn_net_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNetDevice();
            }
        });
        view.findViewById(R.id.btn_net_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGatewayDevice();
            }
        });
    }

    /**
     * 打开网关管理
     */
    private void addGatewayDevice() {
        if (popWin != null) {
            popWin.dismiss();
        }
        Intent intent = new Intent(this, GatewayManagerActivity.class);
        // A RESULT_OK reply from this page reloads the device list in onActivityResult.
        startActivityForResult(intent, GATEWAY_REQUEST);
    }

    /**
     * 添加使用网络接入设备
     */
    private void addNetDevice() {
        if (popWin != null) {
            popWin.dismiss();
        }
        Intent intent = new Intent(this, AddClimatometerActivity.class);
        // A RESULT_OK reply from this page starts the same success countdown as a Bluetooth bind.
        startActivityForResult(intent, ADD_DEVICE_REQUEST);
    }

    /**
     * 添加蓝牙监测仪
     */
    private void addBlueToothDevice() {
        // A new adapter is created for each attempt, so results from an earlier scan do not carry
        // over. showLoadingDialog attaches it to the dialog's list.
        scanDeviceAdapter = new ScanDeviceAdapter(instance);
        if (BlueToothManager.isBluetoothSupported(bluetoothAdapter)) {//判断是否支持蓝牙
            if (BlueToothManager.isBluetoothEnable(bluetoothAdapter)) {//判断是否已经打开蓝牙
                // If Bluetooth is already on, the scan starts at once. Otherwise the user is asked
                // to enable it, and onActivityResult starts the scan after RESULT_OK.
                scanLeDevice(true);
            } else {
                showTipDialog();
            }
        } else {
            Utils.showToast(instance, "该手机不支持蓝牙连接");
        }
        if (popWin != null) {
            popWin.dismiss();
        }
    }

    /**
     * 打开蓝牙权限
     */
    protected void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        // The local dialog and views shadow the fields with the same names, so this prompt leaves
        // the scan dialog's references untouched.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown; the custom view set afterwards replaces that layout.
        dialog.show();

        View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
        dialogView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        final TextView confirm = (TextView) dialogView.findViewById(R.id.btn_dialog_shop);
        final TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
        ImageView iv_icon = (ImageView) dialogView.findViewById(R.id.iv_icon);
        iv_icon.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(R.drawable.add_bluetooth);
        tv_content.setText("打开蓝牙允许手机连接到设备？");
        confirm.setText("允许");
        dialog.setContentView(dialogView);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The system prompt replies in onActivityResult under BLUE_OPEN_REQUEST.
                startActivityForResult(requestBluetoothOn, BLUE_OPEN_REQUEST);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel only closes the prompt; no scan starts.
                dialog.dismiss();
            }
        });
    }

    /**
     * 关闭蓝牙权限
     */
    protected void showFinishDialog() {
        // Asked from onBackPressed when Bluetooth is on. Both answers finish the activity, and Yes
        // turns Bluetooth off first.
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
        dialogView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        final TextView confirm = (TextView) dialogView.findViewById(R.id.btn_dialog_shop);
        final TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
        ImageView iv_icon = (ImageView) dialogView.findViewById(R.id.iv_icon);
        iv_icon.setVisibility(View.VISIBLE);
        iv_icon.setImageResource(R.drawable.add_bluetooth);
        tv_content.setText("是否需要关闭蓝牙？");
        confirm.setText("是");
        cancle.setText("否");
        dialog.setContentView(dialogView);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (bluetoothAdapter != null) {
                    BlueToothManager.turnOffBluetooth(bluetoothAdapter);
                    instance.finish();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                instance.finish();
            }
        });
    }

    /**
     * 显示扫描设备的对话框
     */
    protected void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        // Kept in the field so that onItemClick, onStop and the receiver can close the scan
        // dialog.
        dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        View dialogView = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
        dialogView.findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        confirm = (TextView) dialogView.findViewById(R.id.btn_dialog_shop);
        final TextView cancle = (TextView) dialogView.findViewById(R.id.btn_dialog_pay);
        lv_blue_tooth = (ListView) dialogView.findViewById(R.id.lv_blue_tooth);
        iv_icon = (ImageView) dialogView.findViewById(R.id.iv_icon);
        iv_icon.setVisibility(View.VISIBLE);
        iv_icon.setBackgroundResource(R.drawable.anim_loading);
        // The loading animation is the icon's background. stop() runs first so that start() plays
        // it from its first frame.
        anim = (AnimationDrawable) iv_icon.getBackground();
        if (anim != null) {
            anim.stop();
            anim.start();
        }

        tv_content.setText("正在搜索监测仪：(" + time30 + ") s");
        confirm.setText("重试");
        // Retry stays disabled and grey until the Handler ends the countdown.
        confirm.setEnabled(false);
        confirm.setTextColor(Color.parseColor("#86817C"));

        // Found devices appear through scanDeviceAdapter. The list itself is made visible when the
        // first server lookup matches a device.
        lv_blue_tooth.setAdapter(scanDeviceAdapter);
        lv_blue_tooth.setOnItemClickListener(onItemClickListener);
        dialog.setContentView(dialogView);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel stops the scan and the timer through reset() before closing the dialog.
                reset();
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry clears the old session, closes this dialog and starts over; scanLeDevice
                // then opens a new dialog.
                reset();
                dialog.dismiss();
                scanLeDevice(true);
            }
        });
    }

    /**
     * 扫描蓝牙设备
     *
     * @param enable
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // reset() runs stopBackTask, which clears flag, so the check below passes and every
            // call with true opens a new dialog and a new countdown.
            reset();
            if (!flag) {
                showLoadingDialog();
                flag = true;
                open30Time();
            }
            isScanning = true;
            // Results arrive in mLeScanCallback until stopBackTask calls stopLeScan.
            bluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            stopBackTask();
        }
    }

    /**
     * 循环执行30次
     */
    private void open30Time() {
        // Scheduling is done from a short-lived thread. The Timer then posts message 17 every
        // second, after a first delay of one second. An existing task is reused only if it is not
        // null, and stopBackTask sets it to null just before this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    if (task == null) {
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                // Ticks post nothing once flag has been cleared.
                                if (flag) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = 17;
                                    mHandler.sendMessage(message);
                                }
                            }
                        };
                    }
                    timer.schedule(task, 1000, 1000);
                }
            }
        }).start();
    }

    /**
     * 添加设备成功开启3s显示时间
     */
    private void open3Time() {
        // Same pattern for message 18, but without a flag check. This countdown stops only when
        // task and timer are cancelled, either by the Handler at -1 or by stopBackTask, which
        // reset() runs from onStop.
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
                timer.schedule(task, 1000, 1000);
            }
        }).start();
    }

    /**
     * 扫描到设备的回调方法
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices without a name or address are skipped. Each remaining device is looked up on
            // the server once per session; reset() empties mBluetoothDevices for the next session.
            if (!TextUtils.isEmpty(device.getName()) && !TextUtils.isEmpty(device.getAddress())) {
                if (!mBluetoothDevices.contains(device)) {
                    mBluetoothDevices.add(device);
                    //获取后台设备编号
                    getDeviceNoByMac(device);
                }
            }
        }
    };

    /**
     * 停止数据更新
     */
    private void stopBackTask() {
        // Ends whatever a scan or countdown started. Because both countdowns share task and timer,
        // this also stops a running success countdown.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        if (timer != null) {
            timer.cancel();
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

        // Back to the starting values for the next scan.
        time30 = 30;
        isScanning = false;
        isConnected = false;
        flag = false;
    }

    /**
     * 复位
     */
    private void reset() {
        // Besides stopping all work, this puts the current scan dialog back to its searching look
        // and empties both found-device lists.
        stopBackTask();
        if (lv_blue_tooth != null) {
            lv_blue_tooth.setVisibility(View.GONE);
        }
        if (tv_content != null) {
            tv_content.setVisibility(View.VISIBLE);
            // time30 is already 30 here, because stopBackTask has just reset it.
            tv_content.setText("正在搜索监测仪：(" + time30 + ") s");
        }
        if (confirm != null) {
            confirm.setTextColor(Color.parseColor("#86817C"));
            confirm.setEnabled(false);
        }
        if (scanDeviceAdapter != null) {
            scanDeviceAdapter.clear();
        }
        if (mBluetoothDevices != null) {
            mBluetoothDevices.clear();
        }
    }

    /**
     * 通过mac地址获取设备编号
     *
     * @param device 设备信息
     */
    private void getDeviceNoByMac(final BluetoothDevice device) {
        // The server is queried with the MAC without colons; for example, AA:BB:CC:DD:EE:FF
        // becomes AABBCCDDEEFF.
        String mac = device.getAddress().replaceAll(":", "");
        RequestUtil.requestString(instance, Constant.FIND_BLUETOOTH_URL + "?mac=" + mac, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("equipNo")) {
                            String equipNo = json.getString("equipNo");
                            if (!TextUtils.isEmpty(equipNo)) {
                                // Only the first match changes the dialog text and shows the list;
                                // later matches are only appended to it.
                                if (!isConnected) {
                                    isConnected = true;
                                    lv_blue_tooth.setVisibility(View.VISIBLE);
                                    tv_content.setText("找到设备了哦(" + time30 + ") s");
                                }
                                ScanDeviceBean scanDeviceBean = new ScanDeviceBean();
                                // Stored without colons and in upper case; onItemClick compares
                                // this form with the entries in macList.
                                scanDeviceBean.setDeviceMac(device.getAddress().replaceAll(":", "").toUpperCase());
                                scanDeviceBean.setDeviceName(device.getName());
                                scanDeviceBean.setDeviceNo(equipNo);
                                scanDeviceAdapter.addDevice(scanDeviceBean);
                                scanDeviceAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // A failed lookup is ignored. The device stays out of the list for this session
            // because it is already in mBluetoothDevices.
            @Override
            public void onResponse() {

            }
        });
    }

    /**
     * 添加设备
     */
    private void addDevice(ScanDeviceBean scanDeviceBean) {
        proShow();
        // Binds the scanned equipment number and MAC to the stored user id and mobile. The values
        // are put into the URL without encoding.
        RequestUtil.requestString(instance, Constant.ADD_DEVICE_URL +
                "?equipment_no=" + scanDeviceBean.getDeviceNo() +
                "&user_id=" + userId +
                "&user_mobile=" + mobile +
                "&mac=" + scanDeviceBean.getDeviceMac(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("status")) {
                            String status = json.getString("status");
                            // Status "1" means the device is bound: the success panel is shown,
                            // the countdown starts, and the add popup stays blocked until it ends.
                            if (status.equals("1")) {
                                ll_no_device.setVisibility(View.GONE);
                                lv_measurement.setVisibility(View.GONE);
                                ll_success.setVisibility(View.VISIBLE);
                                tv_time.setText(time3 + "s");
                                open3Time();
                                isAdding = true;
                            } else {
                                if (instance != null) {
                                    if (json.has("msg") && json.getString("msg") != null) {
                                        String msg = json.getString("msg");
                                        Utils.showToast(instance, msg);
                                    } else {
                                        Utils.showToast(instance, "添加失败，请重新添加");
                                    }
                                }
                            }
                        } else {
                            // A reply without a status field shows its msg if present, or the
                            // general failure text.
                            if (instance != null) {
                                if (json.has("msg")) {
                                    String msg = json.getString("msg");
                                    Utils.showToast(instance, msg);
                                } else {
                                    Utils.showToast(instance, "添加失败，请重新添加");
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

    /**
     * 删除设备
     */
    public void deleteDevice(final int position) {
        proShow();
        // position indexes the adapter's current device list, so the tapped row must still match
        // it when this request starts and when its reply arrives.
        RequestUtil.requestString(instance, Constant.DELETE_DEVICE_URL + "?id=" + devicesAdapter.getDevices().get(position).getId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!response.equals("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.has("status")) {
                                    String status = json.getString("status");
                                    if (status.equals("1")) {
                                        // Removing the same position from macList, from the device
                                        // list and from the child adapters keeps all three
                                        // aligned.
                                        if (macList != null && macList.size() > position) {
                                            macList.remove(position);
                                        }
                                        if (devicesAdapter != null && instance != null) {
                                            devicesAdapter.getDevices().remove(position);
                                            devicesAdapter.getChildAdapters().remove(position);
                                            devicesAdapter.notifyDataSetChanged();
                                            Utils.showToast(instance, "解绑成功");
                                            // The last device was removed, so the screen switches
                                            // to the no-device panel.
                                            if (devicesAdapter.getDevices().size() == 0) {
                                                lv_measurement.setVisibility(View.GONE);
                                                ll_success.setVisibility(View.GONE);
                                                ll_no_device.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        if (instance != null) {
                                            if (json.has("msg")) {
                                                String msg = json.getString("msg");
                                                Utils.showToast(instance, msg);
                                            } else {
                                                Utils.showToast(instance, "解绑失败，请重新解绑");
                                            }
                                        }
                                    }
                                } else {
                                    Utils.showToast(instance, "解绑失败，请重新解绑");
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
                }
        );
    }

    /**
     * 编辑设备
     *
     * @param afterBean 设备编辑以后的对象
     */
    public void updateDevice(final int position, final DeviceBean afterBean, final String id, final int groupPosition) {
        // groupPosition selects the land/crop entry whose ids are sent. Null fields become empty
        // strings so that the URL does not carry the text "null", which string concatenation would
        // produce.
        String idd = afterBean.getId();
        String equip_name = afterBean.getEquip_name();
        String land_id = afterBean.getLandCropList().get(groupPosition).getLand_id();
        String cropid = afterBean.getLandCropList().get(groupPosition).getCropid();
        String battery = afterBean.getBattery();
        String ownUserId = afterBean.getOwnUserId();


        if (equip_name == null) {
            equip_name = "";
        }

        if (land_id == null) {
            land_id = "";
        }
        if (cropid == null) {
            cropid = "";
        }
        if (battery == null) {
            battery = "";
        }
        if (ownUserId == null) {
            ownUserId = "";
        }

        proShow();
        // Only the name is URL-encoded. apid is added only when it is not empty, and childid only
        // when an id is given together with a real group position.
        String requestUrl = Constant.UPDATE_DEVICE_URL + "?id=" + idd + "&equipName=" + Utils.toURLEncoded(equip_name)
                + "&battery=" + battery + "&ownUserId=" + ownUserId + "&landId=" + land_id + "&cropid=" + cropid;
        if (!TextUtils.isEmpty(afterBean.getApid())) {
            requestUrl += "&apid=" + afterBean.getApid();
        }
        if (!TextUtils.isEmpty(id) && groupPosition != -1) {
            requestUrl += "&childid=" + id;
        }

        RequestUtil.requestString(instance, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // An empty reply counts as failure. Any other reply without status "1" shows the
                // server's msg, or the general failure text.
                if (response.equals("") && instance != null) {
                    Utils.showToast(instance, "修改失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("status")) {
                            String status = json.getString("status");
                            if (status.equals("1")) {
                                // Without a child id the whole list is reloaded from the server.
                                // With one, the changed fields are copied into the local row and
                                // the list is redrawn.
                                if (TextUtils.isEmpty(id)) {
                                    initDevice();
                                } else {
                                    devicesAdapter.getDevices().get(position).setEquip_name(afterBean.getEquip_name());
                                    // A groupPosition of -1 means there is no land/crop entry to
                                    // patch.
                                    if (groupPosition != -1) {
                                        devicesAdapter.getDevices().get(position).getLandCropList().get(groupPosition).setLand_id(afterBean.getLandCropList().get(groupPosition).getLand_id());
                                        devicesAdapter.getDevices().get(position).getLandCropList().get(groupPosition).setCropid(afterBean.getLandCropList().get(groupPosition).getCropid());
                                        devicesAdapter.getDevices().get(position).getLandCropList().get(groupPosition).setLand_name(afterBean.getLandCropList().get(groupPosition).getLand_name());
                                        devicesAdapter.getDevices().get(position).getLandCropList().get(groupPosition).setCrop_name(afterBean.getLandCropList().get(groupPosition).getCrop_name());
                                    }
                                    devicesAdapter.getDevices().get(position).setOwnUserId(afterBean.getOwnUserId());
                                    devicesAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (instance != null) {
                                    if (json.has("msg") && !TextUtils.isEmpty(json.getString("msg"))) {
                                        String msg = json.getString("msg");
                                        Utils.showToast(instance, msg);
                                    } else {
                                        Utils.showToast(instance, "修改失败");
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
                proDisimis();
                if (instance != null) {
                    Utils.showToast(instance, "修改失败");
                }
            }
        });
    }

    /**
     * 修改设备名称
     */
    public void updateDeviceName(final int position, final DeviceBean afterBean) {
        // Sends only the id and the encoded name. On status "1" it patches just the name of the
        // local row at position.
        String id = afterBean.getId();
        String equipName = afterBean.getEquip_name();
        String requestUrl = Constant.UPDATE_DEVICE_URL + "?id=" + id + "&equipName=" + Utils.toURLEncoded(equipName);
        proShow();
        RequestUtil.requestString(instance, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (response.equals("") && instance != null) {
                    Utils.showToast(instance, "修改失败");
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("status")) {
                            if (json.getString("status").equals("1")) {
                                devicesAdapter.getDevices().get(position).setEquip_name(afterBean.getEquip_name());
                                devicesAdapter.notifyDataSetChanged();
                            } else {
                                if (instance != null) {
                                    if (json.has("msg") && !TextUtils.isEmpty(json.getString("msg"))) {
                                        String msg = json.getString("msg");
                                        Utils.showToast(instance, msg);
                                    } else {
                                        Utils.showToast(instance, "修改失败");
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
                proDisimis();
                if (instance != null) {
                    Utils.showToast(instance, "修改失败");
                }
            }
        });
    }

    /**
     * The guards keep the shared progress dialog from being shown twice or dismissed while it is
     * hidden.
     */
    public void proShow() {
        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        // instance is null after onDestroy, so responses that arrive late leave the dialog alone.
        if (mProgress != null && mProgress.isShowing() && instance != null) {
            mProgress.dismiss();
        }
    }

    /**
     * 关闭
     */
    @OnClick(R.id.iv_head_back)
    void exit() {
        // The back arrow goes through onBackPressed, so the Bluetooth question is asked here too.
        onBackPressed();
    }

    /**
     * 添加
     */
    @OnClick(R.id.tv_add)
    void add(View v) {
        // Blocked while the success panel counts down.
        if (popWin != null && !isAdding) {
            popWin.showAsDropDown(v, 0, 10);
        }
    }

    /**
     * 帮助
     */
    @OnClick(R.id.iv_help)
    void help() {
        Utils.showToast(instance, "帮助指引");
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("HandlerLeak")
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Marks only the tapped row as selected in the adapter's selection map.
            if (scanDeviceAdapter != null) {
                for (int i = 0; i < scanDeviceAdapter.getCount(); i++) {
                    scanDeviceAdapter.getMapSelect().put(i, false);
                }
                scanDeviceAdapter.getMapSelect().put(position, true);
                scanDeviceAdapter.notifyDataSetChanged();
            }
            // The scan and its countdown stop before binding, and the scan dialog is closed.
            stopBackTask();
            if (dialog != null && dialog.isShowing() && instance != null) {
                dialog.dismiss();
            }
            // A device already in the user's list is not sent to the server again.
            if (macList.contains(scanDeviceAdapter.getDevice(position).getDeviceMac())) {
                if (instance != null) {
                    Utils.showToast(instance, "亲，你已经绑过了");
                }
            } else {
                addDevice(scanDeviceAdapter.getDevice(position));
            }
        }
    };
    /**
     * Asks the server to detach child entry id from record SHIPID. On status "1" it removes entry
     * position2 of device position1 in the local list.
     */
    public void clearShip(final int position1, final int position2, String id, String SHIPID){
        proShow();
        RequestUtil.requestString(instance, Constant.CLEAR_SHIP_CHILD_URL + "?childid=" + id + "&id=" + SHIPID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!response.equals("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.has("status")) {
                                    String status = json.getString("status");
                                    if (status.equals("1")) {
                                        if (devicesAdapter != null && instance != null) {
                                            devicesAdapter.getDevices().get(position1).getLandCropList().remove(position2);
                                            devicesAdapter.notifyDataSetChanged();
                                            Utils.showToast(instance, "解除成功");
                                        }
                                    } else {
                                        if (instance != null) {
                                            if (json.has("msg")) {
                                                String msg = json.getString("msg");
                                                Utils.showToast(instance, msg);
                                            } else {
                                                Utils.showToast(instance, "解除失败，请重新解除");
                                            }
                                        }
                                    }
                                } else {
                                    Utils.showToast(instance, "解绑失败，请重新解绑");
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
                }
        );
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user declines, the system Bluetooth settings open, and
        // BluetoothReceiver starts the scan once Bluetooth reports STATE_ON.
        if (requestCode == BLUE_OPEN_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The user allowed Bluetooth, so the scan starts now.
                scanLeDevice(true);
            } else {
                Utils.showToast(instance, "打开失败，您需要手动打开!");
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                // Registered at most once. It starts the scan when Bluetooth reaches STATE_ON and
                // unregisters itself at STATE_OFF.
                if (bluetoothReceiver == null) {
                    bluetoothReceiver = new BluetoothReceiver();
                    registerReceiver(bluetoothReceiver, new IntentFilter(
                            BluetoothAdapter.ACTION_STATE_CHANGED));//监听蓝牙打开
                }
            }
        }else if (requestCode == DEVICE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Reads the edited land/crop, a refresh flag, a child count and the entry
                // positions from the reply.
                boolean isChange = false;
                CropBean cropBean = (CropBean) data.getSerializableExtra("crop");
                boolean isRefresh = data.getBooleanExtra("refresh", false);
                int childCount = data.getIntExtra("count", -1);
                String id = data.getStringExtra("childId");
                int parentPosition = data.getIntExtra("parentPosition", -1);
                int childPosition = data.getIntExtra("childPosition", -1);
                // The reload runs asynchronously; the patches below still apply to the adapter
                // that exists now.
                if (isRefresh) {
                    initDevice();
                }
                // Without both positions there is nothing to patch.
                if (parentPosition == -1 || childPosition == -1) {
                    return;
                }
                DeviceBean afterDean = devicesAdapter.getDevices().get(parentPosition);
                if (cropBean != null) {
                    // Concatenation turns the crop id into a string. The value "-1" marks a choice
                    // of land only, so only the land fields and the province are set.
                    String cropId = cropBean.getCropId() + "";
                    String landId = cropBean.getLandId();
                    String cropName = cropBean.getCropName();
                    String landNmae = cropBean.getLandName();
                    cropBean.getProvince();
                    String ownerId = cropBean.getUserId();
                    String provinceId = cropBean.getProvinceId();
                    String apid = cropBean.getId();
                    // An empty child id marks a new entry: its slot is replaced by a blank
                    // DeviceItemBean before the fields are filled in.
                    if (TextUtils.isEmpty(id)) {
                        afterDean.getLandCropList().set(childPosition, new DeviceItemBean());
                    }
                    if (!TextUtils.isEmpty(cropId)) {
                        if (cropId.equals("-1")) {
                            afterDean.getLandCropList().get(childPosition).setLand_id(landId);
                            afterDean.getLandCropList().get(childPosition).setLand_name(landNmae);
                            afterDean.setProvince(provinceId);
                            isChange = true;
                        } else {
                            afterDean.getLandCropList().get(childPosition).setCropid(cropId);
                            afterDean.getLandCropList().get(childPosition).setCrop_name(cropName);
                            afterDean.getLandCropList().get(childPosition).setLand_id(landId);
                            afterDean.getLandCropList().get(childPosition).setLand_name(landNmae);
                            afterDean.setProvince(provinceId);
                            afterDean.setOwnUserId(ownerId);
                            afterDean.setApid(apid);
                            isChange = true;
                        }
                    }
                }
                // Any change is sent to the server, and updateDevice then reloads or patches the
                // list on success.
                if (isChange) {
                    updateDevice(parentPosition, afterDean, id, childPosition);
                }
                // A count of -1 means none was returned. Otherwise the child adapter's count for
                // that entry is updated locally, without a request.
                if (childCount != -1) {
                    devicesAdapter.getChildAdapters().get(parentPosition).getCounts().set(childPosition, childCount);
                }
            }
        } else if (requestCode == ADD_DEVICE_REQUEST) {//设备添加页返回
            if (resultCode == RESULT_OK) {
                // Shows the same success panel and countdown as a Bluetooth bind.
                ll_no_device.setVisibility(View.GONE);
                lv_measurement.setVisibility(View.GONE);
                ll_success.setVisibility(View.VISIBLE);
                tv_time.setText(time3 + "s");
                open3Time();
                isAdding = true;
            }
        } else if (requestCode == GATEWAY_REQUEST) {//网关管理页返回
            if (resultCode == RESULT_OK) {
                // Gateway changes may affect the devices, so the whole list is reloaded.
                initDevice();
            }
        }
    }

    //按返回键
    @Override
    public void onBackPressed() {

        if (bluetoothAdapter != null) {
            // With Bluetooth on, the user is asked whether to turn it off, and the dialog finishes
            // the activity either way. With Bluetooth off or absent, the activity finishes
            // directly.
            if (bluetoothAdapter.isEnabled()) {
                showFinishDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the success countdown that onStop interrupted.
        if (isAdding) {
            // time3 keeps its value across the stop. For example, if the screen stopped at 1, the
            // next ticks show 0 and then reload the list.
            open3Time();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends any scan and any countdown, and closes the scan dialog and the
        // progress dialog.
        reset();
        if (dialog != null && dialog.isShowing() && instance != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (mProgress != null && mProgress.isShowing() && instance != null) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here only if the receiver has not already done so at STATE_OFF, which also
        // sets the field to null.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        if (timer != null) {
            timer.cancel();
        }
        // The network callbacks check instance, so replies that arrive after this skip their
        // toasts.
        instance = null;
    }

    /**
     * 监听蓝牙状态
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // blueState falls back to ERROR when the extra is missing, and ERROR matches no
                // case.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("aaa", "STATE_TURNING_ON 手机蓝牙正在开启");
                        Utils.showToast(context, "蓝牙正打开中，请稍候!");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.d("aaa", "STATE_ON 手机蓝牙开启");
                        Utils.showToast(context, "蓝牙已开启，开始扫描!");
                        // Bluetooth was turned on in settings, so the scan starts. The receiver
                        // stays registered after this.
                        scanLeDevice(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("aaa", "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Log.d("aaa", "STATE_OFF 手机蓝牙关闭");
                        // Bluetooth was turned off: the scan stops, its dialog closes, and the
                        // receiver unregisters itself. The field is set to null so onDestroy does
                        // not unregister it a second time.
                        reset();
                        if (dialog != null && dialog.isShowing() && instance != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (bluetoothReceiver != null) {
                            instance.unregisterReceiver(bluetoothReceiver);
                            bluetoothReceiver = null;
                        }
                        break;
                }
            }
        }
    }

}
