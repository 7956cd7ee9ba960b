/*
 * Hosts a crop-record web page and links it to a Bluetooth LE device. onCreate binds the views,
 * enables JavaScript with a page-facing object named demo, loads the page, then starts a scan that
 * connects to the first device found. After service discovery, the characteristic matching
 * UUID_KEY_DATA is kept, subscribed to and written to. Incoming chunks are joined into framed
 * JSON, checked against a checksum, handed to the page's setData, and answered with a framed reply
 * on the same characteristic. Lifecycle callbacks disconnect on pause, close on stop and rescan on
 * restart, and pictures picked for the page come back through onActivityResult.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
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
import android.graphics.BitmapFactory;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.BluetoothLeClass;
import com.syronix.bigdb.nongcaibao.utils.ReadImgToBinary2;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.WxSendEvent;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CropgrowActivity extends BaseActivity {
    private static final String TAG = CropgrowActivity.class.getSimpleName();
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    /**
     * Picture slot id passed in by the page through pic(); it is echoed back to imgToBase64
     * together with the encoded image.
     */
    private String id;
    private CustomProgressDialog mProgress;
    /**
     * Start page address, set only when the flag extra is "2"; onBackPressed uses it to tell the
     * start page from pages opened later.
     */
    private String url;
    private WebSettings settings;
    private BluetoothLeClass mBLE;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Handler mHandler;
    /**
     * Milliseconds a scan may run before the timeout runnable stops it, here 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult starts a scan when this
     * request returns RESULT_OK.
     */
    private static final int BLUETOOTH_OPEN = 11;
    /**
     * Set when a scan connects or the user declines a retry, and cleared on pause and stop; only
     * the scan timeout reads it, to decide whether to report failure.
     */
    private boolean isConnnect = false;
    private AlertDialog dialog;
    /**
     * Characteristic kept from service discovery; formatData writes replies only when it is set.
     */
    private BluetoothGattCharacteristic gattCharacteristic = null;
    /**
     * Most recent scan-timeout runnable, kept so onRestart and onDestroy can cancel it.
     */
    private Runnable run;
    /**
     * Compared as a lowercase string against each discovered characteristic's UUID.
     */
    private static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycrop);
        ButterKnife.bind(this);
        // The progress dialog has to exist before initWeb starts a load, because onPageStarted
        // calls proShow, which does not check for null.
        initDialog();
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach CloseJavaScriptInterface through the global name demo.
        mWebView.addJavascriptInterface(new CloseJavaScriptInterface(), "demo");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows the alert text as a toast. Confirming the result lets the page script
                // continue, and returning true stops the WebView from showing its own dialog.
                Utils.showToast(CropgrowActivity.this, message);
                result.confirm();
                return true;
            }
        });
        initWeb();
        initBlueTooth();
    }

    /**
     * Does nothing on devices without BLE or without an adapter. If Bluetooth is off, it asks the
     * user to turn it on and leaves the scan to onActivityResult; otherwise it scans at once. The
     * BluetoothLeClass wrapper is created in both cases, but its listeners are attached only if
     * initialize succeeds.
     */
    private void initBlueTooth() {
        mHandler = new Handler();
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mIntent, BLUETOOTH_OPEN);
                } else {
                    scanLeDevice(true);
                }
                mBLE = new BluetoothLeClass(this);
                if (!mBLE.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                } else {
                    mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
                    mBLE.setOnDataAvailableListener(mOnDataAvailable);
                }
            }
        }
    }

    private void initWeb() {
        mWebView.setWebViewClient(viewClient);
        // Prepending an empty string turns whatever SPUtils returns into text.
        String userId = "" + SPUtils.get(this, "userId", "");
        String cropName = getIntent().getStringExtra("cropName");
        String landId = getIntent().getStringExtra("landId");
        String flag = getIntent().getStringExtra("flag");
        String cropCode = getIntent().getStringExtra("cropCode");
        // Only a flag extra of "2" loads a page. A missing extra is joined into the query as the
        // text null, and cropCode is sent under the name cropId.
        if (flag != null && flag.equals("2")) {
            url = Constant.CROP_RECORD_URL;
            mWebView.loadUrl(url + "?userId=" + userId + "&cropName=" + cropName + "&cropId=" +
                    cropCode + "&landId=" + landId);
        }
    }

    /**
     * Runs after service discovery and ignores null input. For each characteristic whose UUID
     * equals UUID_KEY_DATA, it stores the characteristic for replies, schedules a read on the main
     * handler, turns on notifications and writes a greeting string.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {
            int type = gattService.getType();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                int permission = gattCharacteristic.getPermissions();
                int property = gattCharacteristic.getProperties();
                byte[] data = gattCharacteristic.getValue();
                if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA)) {
                    this.gattCharacteristic = gattCharacteristic;
                    // The read runs 500 ms later, after the notification and write calls below
                    // have already been issued.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBLE.readCharacteristic(gattCharacteristic);
                        }
                    }, 500);
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    gattCharacteristic.setValue("send data->");
                    mBLE.writeCharacteristic(gattCharacteristic);
                }
                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                    permission = gattDescriptor.getPermissions();
                    byte[] desData = gattDescriptor.getValue();
                    if (desData != null && desData.length > 0) {
                    }
                }
            }
        }
    }

    /**
     * Service discovery passes control to displayGattServices with the wrapper's list of services.
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass
            .OnServiceDiscoverListener() {
        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            displayGattServices(mBLE.getSupportedGattServices());
        }
    };

    /**
     * Reassembles one frame from several chunks; receivedData keeps the payload collected so far
     * between calls.
     */
    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass
            .OnDataAvailableListener() {
        private String receivedData = "";

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         final BluetoothGattCharacteristic characteristic,
                                         int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onCharRead read");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            String value = new String(characteristic.getValue());
            // A frame is FFEE, a three-digit length, the JSON payload, a three-digit checksum,
            // then EEFF. A chunk that contains FFEE resets the buffer and keeps only the text
            // after the marker and the length, so index + 7 skips 4 marker characters and 3 length
            // digits.
            if (value.contains("FFEE")) {
                receivedData = "";
                int index = value.indexOf("FFEE");
                receivedData += value.substring(index + 7);
            } else if (value.contains("EEFF")) {
                // The text before EEFF completes the frame, and its last three characters are the
                // checksum. Example: buffer { plus chunk }248EEFF gives frame {}248, sumText 248
                // and payload {}. Integer.valueOf throws NumberFormatException on non-digits, and
                // a frame shorter than three characters makes substring throw; neither is caught
                // here.
                int index = value.indexOf("EEFF");
                String frame = receivedData + value.substring(0, index);
                String sumText = frame.substring(frame.length() - 3);
                receivedData = frame.substring(0, frame.length() - 3);
                formatData(receivedData, Integer.valueOf(sumText));
            } else {
                // Middle chunks are appended unchanged.
                receivedData += value;
            }
        }

    };

    /**
     * The checksum is the sum of the payload's char values masked to the low 8 bits, so {} gives
     * 123 + 125 = 248. On a mismatch nothing happens. On a match, the data field's text is parsed
     * as a JSON array, element 0 goes to the page and, if a characteristic is known, a reply frame
     * is written. A JSONException is printed and skips both steps.
     */
    private void formatData(String json, int expectedSum) {
        int sum = 0;
        char[] array = json.toCharArray();
        for (int i = 0; i < json.length(); i++) {
            sum += array[i];
        }
        sum = sum & 0xFF;
        if (sum == expectedSum) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String data = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(data);
                final String result = jsonArray.get(0).toString();
                Log.e("结果", result);
                // WebView calls must run on the UI thread, and JSONObject.quote makes the result
                // an escaped, quoted JavaScript string literal.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:setData(" + JSONObject.quote(result) + ");");
                    }
                });
                if (gattCharacteristic != null) {
                    // The reply body is the map's toString, shaped like {result=1, data=[...]},
                    // with entries in whatever order HashMap yields.
                    Map<String, String> map = new HashMap<>();
                    map.put("result", "1");
                    map.put("data", data);
                    char[] charArray = map.toString().toCharArray();
                    int resultSum = 0;
                    for (int i = 0; i < charArray.length; i++) {
                        resultSum += charArray[i];
                    }
                    String content = map.toString();
                    resultSum = resultSum & 0xFF;
                    String pattern = "000";
                    DecimalFormat df = new DecimalFormat(pattern);
                    // The 000 pattern pads length and checksum to three digits, so a 25-character
                    // body gives 025 and a checksum of 7 gives 007. Lengths over 999 print in
                    // full.
                    String headStr = df.format(charArray.length);
                    String footStr = df.format(resultSum);
                    // The reply uses the same framing the receiver parses: FFEE, length, body,
                    // checksum, EEFF.
                    content = "FFEE" + headStr + content + footStr + "EEFF";
                    Log.e("返回", content);
                    gattCharacteristic.setValue(content);
                    mBLE.writeCharacteristic(gattCharacteristic);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog only if it is not already showing, so repeated page starts do not stack it.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        // Tolerates the null dialog that onDestroy leaves behind.
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * Ties the progress dialog to page loading: it is shown when a load starts and dismissed when
     * the load finishes.
     */
    private WebViewClient viewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            proShow();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            proDisimis();
        }
    };

    /**
     * Its methods are called from page JavaScript through the demo object, on a WebView background
     * thread rather than the UI thread.
     */
    final class CloseJavaScriptInterface {

        @JavascriptInterface
        public void finish() {
            CropgrowActivity.this.finish();
        }

        @JavascriptInterface
        public void unionPayOK() {
            // Posts a WxSendEvent with "0" to EventBus subscribers, then closes the activity
            // through this class's own finish.
            EventBus.getDefault().post(new WxSendEvent("0"));
            finish();
        }

        @JavascriptInterface
        public void pic(String picId) {
            // Saves the page's slot id for onActivityResult, then opens the picture dialog.
            id = picId;
            Utils.showPicDialog(CropgrowActivity.this);
        }
    }


    private BluetoothAdapter.LeScanCallback mLeScanCallback = new
            BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Connects to the first result whose address is not empty. Stopping
                            // the scan before that means later results cannot start another
                            // connect.
                            if (!TextUtils.isEmpty(device.getAddress())) {
                                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                                mBLE.connect(device.getAddress());
                                // Marks success so the pending scan timeout skips the failure
                                // toast and dialog.
                                isConnnect = true;
                                Utils.showToast(CropgrowActivity.this, "连接成功");
                            }
                        }
                    });
                }
            };

    /**
     * Requires mBluetoothAdapter and mHandler to be set. With true, it arms a timeout of
     * SCAN_PERIOD and starts scanning; the timeout always stops the scan and, if nothing connected
     * in the meantime, shows a toast and the retry dialog. The timeout is saved in run so it can
     * be cancelled. With false, it only stops the scan.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            mHandler.postDelayed(run = new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (!isConnnect) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(CropgrowActivity.this, "连接失败");
                                showTipDialog();
                                mHandler.removeCallbacks(run);
                            }
                        });
                    }
                }
            }, SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Builds a retry prompt from the view_dialog_delete layout. btn_dialog_shop scans again,
     * btn_dialog_pay sets isConnnect so a later timeout shows no failure, and both buttons dismiss
     * the dialog.
     */
    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View mView = LayoutInflater.from(this).inflate(R.layout
                .view_dialog_delete, null);
        TextView tv = mView.findViewById(R.id.tv_dialog_content);
        tv.setText("连接蓝牙设备失败，是否重新连接？");
        dialog.setContentView(mView);
        mView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanLeDevice(true);
                dialog.dismiss();
            }
        });
        mView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConnnect = true;
                dialog.dismiss();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // While the page is away from the start address and not on an https page, back moves
        // within the WebView history. On the start page, on any https page or with no loaded page,
        // back closes the activity.
        Log.e("url", String.valueOf(mWebView.getUrl()));
        if (mWebView != null && mWebView.getUrl() != null && !mWebView.getUrl().contains(url)) {
            if (mWebView.getUrl().contains("https://")) {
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
        super.onStop();
        // Closes the BLE wrapper and clears the connected flag; onRestart scans again to
        // reconnect.
        if (mBLE != null) {
            mBLE.close();
            isConnnect = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            // Cancels any pending timeout first, so only the new scan's timeout can report a
            // failure.
            if (run != null) {
                mHandler.removeCallbacks(run);
            }
            scanLeDevice(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and drops the BLE connection whenever the activity leaves the
        // foreground.
        if (mWebView != null) {
            mWebView.onPause();
        }
        if (mBLE != null) {
            mBLE.disconnect();
            isConnnect = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: the dialogs, the WebView after clearing its cache and history,
        // the pending scan timeout, then the scan itself, and finally the superclass.
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if(mWebView != null){
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        if (run != null && mHandler != null) {
            mHandler.removeCallbacks(run);
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        super.onDestroy();
    }

    /**
     * 接收返回的图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results do nothing, including a declined Bluetooth prompt.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://相册
                    ArrayList<String> imageList = new ArrayList<String>();
                    // Request 1 takes the first path from the #IMAGE# list extra; addAll throws if
                    // that extra is absent.
                    imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                    if (imageList.size() > 0) {
                        String path = imageList.get(0);
                        Bitmap photo = BitmapFactory.decodeFile(path);
                        String base64 = ReadImgToBinary2.imgToBase64(null, photo, null);
                        Log.e("android", base64);
                        // Passes the slot id saved by pic() and the base64 image to the page's
                        // imgToBase64 function.
                        mWebView.loadUrl("javascript:imgToBase64('" + id + "','" + base64 + "');");
                    }
                    break;
                case 2://拍照
                    // Request 2 reads the photo from the path held in Utils.imagePath.
                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.imagePath);
                    String base64Image = ReadImgToBinary2.imgToBase64(null, bitmap, null);
                    Log.e("android", base64Image);
                    mWebView.loadUrl("javascript:imgToBase64('" + id + "','" + base64Image + "');");
                    break;
                case BLUETOOTH_OPEN:
                    // Bluetooth was turned on from the prompt in initBlueTooth, so scanning can
                    // start now.
                    scanLeDevice(true);
                    break;
                default:
                    break;
            }
        }
    }

}
