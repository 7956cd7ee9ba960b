/*
 * Hosts a measurement web page in a WebView and links it to a Bluetooth LE meter. The page calls
 * the "demo" bridge to set a device type and start Bluetooth. A scan then looks for a device whose
 * name matches that type, connects, and on service discovery subscribes to characteristics and
 * writes a time stamp to them. Incoming chunks are joined between start and end markers and
 * checked against a checksum. The first entry of their "data" array goes to the page's setData,
 * and progress is reported through setStatus codes. onPause tears the link down, and onResume
 * rebuilds it while mBLE is still set.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.BluetoothLeClass;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasurementBlueToothActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in onCreate and set to null in onDestroy, which is why the posted
     * runnables check it before loading JavaScript.
     */
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    private String id;
    private AlertDialog dialog;
    /**
     * Set in onCreate and cleared in onDestroy; UI runnables test it for null so they do nothing
     * after the activity is destroyed.
     */
    private MeasurementBlueToothActivity instance;  // 上下文对象
    private BluetoothAdapter mBluetoothAdapter;     // 蓝牙适配器
    private BluetoothLeClass mBLE;      // 蓝牙驱动
    private final static String TAG = MeasurementBlueToothActivity.class.getSimpleName(); // 输出标记
    private static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb"; // 串口通信特征
    private static final int BLUETOOTH_OPEN = 11; // 打开蓝牙
    /**
     * Set by the page through openBlueTooth. "1" selects a device named BT_chlorophyll and only
     * the ffe1 characteristic, and "2" selects BT_soil. The value is also echoed as the second
     * argument of every setStatus call.
     */
    private String type;
    private Handler mHandler;
    /**
     * Scan timeout in milliseconds: 10 s, after which the timeout runnable stops the scan.
     */
    private static final long SCAN_PERIOD = 10 * 1000;
    /**
     * Set on connect or when the retry dialog is cancelled, and cleared by clossBle and onStop;
     * only the scan timeout reads it.
     */
    private boolean isConnnect = false;
    /**
     * The pending scan-timeout runnable; it is cancelled on connect and in clossBle, and replaced
     * by every new scan.
     */
    private Runnable run;
    private CustomProgressDialog mProgress; // 进度条
    private String url;
    private WebSettings settings;
    private boolean mScanning;


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);

        // Must run before the settings calls below, which dereference mWebView.
        ButterKnife.bind(this);

        instance = this;
        // The progress dialog has to exist before the first page load, because onPageStarted calls
        // proShow without a null check.
        initDialog();
        // Created on the main thread here, so runnables posted to it, including the scan timeout
        // and delayed reads, run on the UI thread.
        mHandler = new Handler();
        //配置WebView
        settings = mWebView.getSettings();
        // 支持JavaScript,默认false
        settings.setJavaScriptEnabled(true); // 支持JS
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);   // 不缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        mWebView.setWebViewClient(viewClient);
        // Exposes CloseJavaScriptInterface to page scripts under the name "demo", e.g.
        // demo.openBlueTooth('1').
        mWebView.addJavascriptInterface(new CloseJavaScriptInterface(), "demo");
        // Page alerts become toasts instead of dialogs. Confirming the result and returning true
        // tells the WebView the alert was handled, so the script continues.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Utils.showToast(instance, message);
                result.confirm();
                return true;
            }
        });
        //加载url地址
        initWeb();

    }

    /**
     * 初始化蓝牙
     */
    private void initBlueTooth() {
        // 不支持Ble
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // The bridge calls initBlueTooth off the UI thread, so the toast and the page call are
            // posted to the UI thread; status '3' reports that no connection is possible.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (instance != null) {
                        Toast.makeText(instance, "当前设备不支持连接Ble", Toast.LENGTH_SHORT).show();
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:setStatus('3','" + type + "');");
                        }
                    }
                }
            });
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            // 获取蓝牙适配器
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // A null adapter means the device has no Bluetooth hardware, and the page gets status
            // '3' as in the no-BLE case.
            if (mBluetoothAdapter == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            Toast.makeText(instance, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:setStatus('3','" + type + "');");
                            }
                        }
                    }
                });
            } else {
                // 弹出蓝牙打开界面，询问用户是否打开
                if (!mBluetoothAdapter.isEnabled()) {
                    // The user's answer arrives in onActivityResult with BLUETOOTH_OPEN. The scan
                    // starts there on RESULT_OK, and a refusal clears mBLE.
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mIntent, BLUETOOTH_OPEN);
                } else {
                    // The scan starts before mBLE is assigned below, but scan results are handled
                    // on the UI thread and ignored while mBLE is null.
                    scanLeDevice(true);
                }
                // mBLE stays non-null until closeBlueTooth or a refused enable request, and
                // onResume uses that to restart Bluetooth.
                mBLE = new BluetoothLeClass(this);
                // If initialize fails, mBLE stays set but has no listeners, so discovery and data
                // never reach this activity.
                if (!mBLE.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                } else {
                    mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
                    mBLE.setOnDataAvailableListener(mOnDataAvailable);
                    mBLE.setOnDisconnectListener(mOnDisconnectListener);
                }
            }
        }
    }

    /**
     * The stored userId defaults to "", so the page is loaded as MEASUREMENT_URL + "?currUserId="
     * followed by the id, or by nothing when none is stored.
     */
    private void initWeb() {
        String userId = "" + SPUtils.get(instance, "userId", "");
        url = Constant.MEASUREMENT_URL;
        ctv.setVisibility(View.VISIBLE);
        ctv.setTitleText("测量");
        mWebView.loadUrl(url + "?currUserId=" + userId);
    }

    /**
     * 蓝牙断开监听
     */
    private BluetoothLeClass.OnDisconnectListener mOnDisconnectListener = new BluetoothLeClass.OnDisconnectListener() {
        // A dropped link runs the same teardown as closeBlueTooth, so the page receives statuses
        // '4' and '5'.
        @Override
        public void onDisconnect(BluetoothGatt gatt) {
            // 断开时关闭连接
            clossBle();
        }
    };

    /**
     * 服务发现监听
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {
        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            // Service discovery hands every service that mBLE reports to displayGattServices,
            // which sets up reads, notifications and the time write.
            displayGattServices(mBLE.getSupportedGattServices());
        }
    };

    /**
     * Holds the most recently selected characteristic; the loop variable below shadows it, so each
     * delayed read uses its own characteristic.
     */
    private BluetoothGattCharacteristic gattCharacteristic = null;

    /**
     * 获取服务，循环查找服务
     *
     * @param gattServices
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // A null service list is ignored; nothing is subscribed or written.
        if (gattServices == null)
            return;
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            // 服务类型
            gattService.getType();
            // 特征--特征唯一标示--特征名（网上查询特征唯一标示）
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            // With type "1" only the ffe1 characteristic of each service is used. With any other
            // type, every characteristic of every service gets a delayed read, notifications and a
            // time write.
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                // 特征属性（读、写、通知等）
                gattCharacteristic.getPermissions();
                gattCharacteristic.getProperties();

                gattCharacteristic.getValue();
                // A ten-digit year, month, day and hour stamp, so the written value is "time:"
                // followed by those ten digits.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH");
                String currTime = simpleDateFormat.format(new Date());
                // UUID_KEY_DATA是可以跟蓝牙模块串口通信的Characteristic
                if (instance.type.equals("1")) {
                    if (gattCharacteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                        // 测试读取当前Characteristic数据，会触发mOnDataAvailable.onCharacteristicRead()
                        this.gattCharacteristic = gattCharacteristic;
                        // The read runs 500 ms later on the main handler; it is skipped if
                        // closeBlueTooth cleared mBLE in the meantime.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mBLE != null) mBLE.readCharacteristic(gattCharacteristic);
                            }
                        }, 500);
                        // 接受Characteristic被写的通知,收到蓝牙模块的数据后会触发mOnDataAvailable.onCharacteristicWrite()
                        mBLE.setCharacteristicNotification(gattCharacteristic, true);
                        // 设置数据内容
                        gattCharacteristic.setValue("time:" + currTime);
                        // 往蓝牙模块写入数据
                        mBLE.writeCharacteristic(gattCharacteristic);
                    }
                } else {
                    // 测试读取当前Characteristic数据，会触发mOnDataAvailable.onCharacteristicRead()
                    this.gattCharacteristic = gattCharacteristic;
                    // Same delayed read as the type "1" branch, applied here to every
                    // characteristic.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBLE != null) mBLE.readCharacteristic(gattCharacteristic);
                        }
                    }, 500);
                    // 接受Characteristic被写的通知,收到蓝牙模块的数据后会触发mOnDataAvailable.onCharacteristicWrite()
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    // 设置数据内容
                    gattCharacteristic.setValue("time:" + currTime);
                    // 往蓝牙模块写入数据
                    mBLE.writeCharacteristic(gattCharacteristic);

                }

                // 取出该特性值的描述
                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic
                        .getDescriptors();
                for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {

                    gattDescriptor.getPermissions();

                    byte[] desData = gattDescriptor.getValue();
                    if (desData != null && desData.length > 0) {
                    }
                }
            }

        }
    }

    /*
     *蓝牙数据监听，读写操作过程中触发
     */
    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
        // 拼接中的数据包
        private String str = "";

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onCharRead read");

            }
        }

        // 读数据回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic) {
            // Each notification chunk is decoded with the platform default charset. The listener's
            // str field carries the partly assembled packet from one chunk to the next.
            String receiverPacket = new String(characteristic.getValue());
            // A chunk containing "FFEE" starts a new packet: earlier text is discarded, and the
            // marker plus the three characters after it are skipped. For "xFFEE123{a" the start
            // index is 1 and substring(8) keeps "{a". The end marker is not looked for in this
            // chunk, so it must arrive in a later one.
            if (receiverPacket.contains("FFEE")) {
                str = "";
                int startStr = receiverPacket.indexOf("FFEE");
                str += receiverPacket.substring(startStr + 7);
            } else {
                // Chunks without a start marker are appended to the packet collected so far.
                str += receiverPacket;
                if (str.contains("EEFF")) {
                    // The 3 characters before "EEFF" are a decimal checksum and everything before
                    // them is the payload. For example, "{...}123EEFF" gives checksum "123" and
                    // payload "{...}". Anything after the marker is dropped, and so is a packet
                    // whose 3 characters are missing or not digits.
                    int startStr = str.indexOf("EEFF");
                    if (startStr < 3) {
                        return;
                    }
                    String asci = str.substring(startStr - 3, startStr);
                    // str keeps only the payload; it is not cleared here, so it is reset only by
                    // the next start marker.
                    str = str.substring(0, startStr - 3);
                    Log.i("tag", str);
                    try {
                        formatData(str, Integer.valueOf(asci));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * 校验数据包并把结果传给页面
     *
     * @param str
     */
    private void formatData(String str, int asci) {
        // Adds up the payload's UTF-16 char codes and compares the low 8 bits with the sent
        // checksum. For "AB", 65 + 66 = 131 must match "131"; a sum of 300 gives 300 & 0xff = 44,
        // which matches "044".
        int data = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            data += chars[i];
        }
        // A mismatching packet is dropped silently and the page gets nothing.
        if ((data & 0xff) == asci) {
            try {
                // The payload must be a JSON object whose "data" value is a JSON array or its
                // text. For {"data":["12.5"]}, result becomes "12.5". A missing key, non-array or
                // empty array throws JSONException and is only logged.
                JSONObject object = new JSONObject(str);
                String data1 = object.getString("data");
                JSONArray jsonArray = new JSONArray(data1);
                final String result = jsonArray.get(0).toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            // JSONObject.quote wraps the value in quotes and escapes it, so the
                            // page receives a string literal, e.g. setData("12.5").
                            mWebView.loadUrl("javascript:setData(" + JSONObject.quote(result) + ");");
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    final class CloseJavaScriptInterface {
        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void finish() {
            instance.finish();
        }

        /**
         * 启动蓝牙
         */
        @JavascriptInterface
        public void openBlueTooth(String type) {
            // type must be stored before initBlueTooth, because the scan filter and every
            // setStatus call read it.
            instance.type = type;
            initBlueTooth();
        }

        /**
         * 关闭蓝牙
         */
        @JavascriptInterface
        public void closeBlueTooth() {
            // clossBle only acts while mBLE is set. Clearing mBLE afterwards stops onResume from
            // starting Bluetooth again.
            clossBle();
            mBLE = null;
        }

    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        // Taps outside the dialog do not dismiss it, so it stays until the page finishes loading
        // or the activity is destroyed.
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示进度条
     */
    public void proShow() {
        // Not null-checked; relies on initDialog having run in onCreate before any page starts
        // loading.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 隐藏进度条
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Runs on link loss, on demo.closeBlueTooth and in every onPause. While mBLE is set it stops
     * the scan, disconnects and closes mBLE, and sends statuses '4' then '5'. It also clears
     * isConnnect and cancels the pending timeout; mBLE itself is left set.
     */
    private void clossBle() {
        if (mBLE != null) {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
            mBLE.disconnect();
            mBLE.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:setStatus('4','" + type + "');");
                        mWebView.loadUrl("javascript:setStatus('5','" + type + "');");
                    }
                }
            });
            // Clearing the flag means a later scan timeout will report failure again.
            isConnnect = false;
            if (run != null) {
                mHandler.removeCallbacks(run);
            }
        }
    }

    /**
     * Shows the progress dialog on every page start and hides it on every page finish.
     */
    private WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 开启进度条
            proShow();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 结束进度条
            proDisimis();
        }
    };

    /**
     * 连接成功后做的一些事件
     */
    private void connectSuccess(BluetoothDevice device) {
        // Called on the UI thread from the scan callback. The scan is stopped before connecting,
        // so later results do not start further connections.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // 连接设备
        mBLE.connect(device.getAddress());
        // The flag, the toast and status '2' are set as soon as connect is requested, without
        // waiting for a GATT connection result.
        isConnnect = true;
        Utils.showToast(instance, "连接成功");
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setStatus('2','" + type + "');");
        }
        mHandler.removeCallbacks(run);
    }

    /**
     * Scan results arrive on a Bluetooth thread and are moved to the UI thread before any fields
     * are touched.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBLE != null && !TextUtils.isEmpty(device.getAddress())) {
                                String name = device.getName();
                                if (!TextUtils.isEmpty(name)) {
                                    // Only exact names count: "BT_chlorophyll" for type "1" and
                                    // "BT_soil" for type "2"; devices with an empty name, and
                                    // every device for other types, are ignored.
                                    if (MeasurementBlueToothActivity.this.type.equals("1")) {
                                        if (name.equals("BT_chlorophyll")) {
                                            // 连接成功后做的一些事件
                                            connectSuccess(device);
                                        }
                                    } else if (MeasurementBlueToothActivity.this.type.equals("2")) {
                                        if (name.equals("BT_soil")) {
                                            // 连接成功后做的一些事件
                                            connectSuccess(device);
                                        }
                                    }

                                }
                            }
                        }
                    });
                }
            };

    /**
     * With true it sends status '1', arms a fresh 10 s timeout and starts the LE scan. With false
     * it hides the progress dialog and stops the scan.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:setStatus('1','" + type + "');");
                    }
                }
            });
            // Dropping any earlier timeout keeps a retry from the dialog from leaving two timeouts
            // pending.
            if (run != null) {
                mHandler.removeCallbacks(run);
            }
            // 扫描超时后停止扫描，未连接则提示失败
            run = new Runnable() {
                @Override
                public void run() {
                    // Runs on the main handler SCAN_PERIOD after the scan started and always stops
                    // the scan.
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    // Only an unconnected scan reports failure: a toast, status '3' and the retry
                    // dialog.
                    if (!isConnnect) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (instance != null) {
                                    Utils.showToast(instance, "连接失败");
                                    if (mWebView != null) {
                                        mWebView.loadUrl("javascript:setStatus('3','" + type + "');");
                                    }
                                    showTipDialog();
                                    mHandler.removeCallbacks(run);
                                }
                            }
                        });
                    }
                }
            };
            mHandler.postDelayed(run, SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            proDisimis();
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Builds a retry prompt on the custom delete-dialog layout. The reconnect button starts a new
     * scan, and the cancel button only dismisses the prompt.
     */
    private void showTipDialog() {
        if (instance != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);    // 点击空白地方不可取消
            dialog.show();
            View dialog_item = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
            TextView tv_dialog_content = (TextView) dialog_item.findViewById(R.id.tv_dialog_content);
            tv_dialog_content.setText("连接蓝牙设备失败，是否重新连接？");
            // The content view is set after show(), because AlertDialog installs its own layout
            // when first shown and would replace one set earlier.
            dialog.setContentView(dialog_item);

            // 重新连接按钮
            dialog_item.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scanLeDevice(true);
                    dialog.dismiss();
                }
            });
            // 取消按钮
            dialog_item.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling marks the state as connected, so a timeout that fires later shows
                    // no failure; clossBle or onStop clears the flag again.
                    isConnnect = true;
                    dialog.dismiss();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        Log.e("url", String.valueOf(mWebView.getUrl()));
        if (mWebView != null && mWebView.getUrl() != null) {
            if (mWebView.getUrl().contains(url)) {
                finish();
            } else if (mWebView.getUrl().contains("https://")) {
                finish();
            } else {
                mWebView.goBack();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        // mBLE is closed but kept, so the next onResume calls initBlueTooth and replaces it with a
        // new BluetoothLeClass.
        super.onStop();
        if (mBLE != null) {
            mBLE.close();
            isConnnect = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        // mBLE is set only after the page has opened Bluetooth, so a first resume does nothing.
        // Later resumes rebuild Bluetooth and scan again.
        if (mBLE != null) {
            initBlueTooth();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
        // This also runs while the system enable-Bluetooth request is in front, which closes the
        // mBLE created just before it and sends statuses '4' and '5'.
        clossBle();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the window goes away, and the WebView is destroyed and
        // nulled so queued runnables skip it.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        if (run != null && mHandler != null) {
            mHandler.removeCallbacks(run);
        }
        // Runnables still queued after this see a null instance and skip their toasts and dialogs.
        instance = null;

        super.onDestroy();
    }

    /**
     * 界面开启关闭之后返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only BLUETOOTH_OPEN is handled: success starts the scan, and a refusal clears mBLE.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BLUETOOTH_OPEN:
                    scanLeDevice(true);
                    break;
            }
        } else if (requestCode == BLUETOOTH_OPEN) {
            // onResume only reinitialises while mBLE is set.
            mBLE = null;
        }
    }

}
