/*
 * Hosts farm-record web pages in a WebView and connects them to native features through a
 * JavaScript bridge named "demo", which the page uses to start a BLE measurement, pick or shoot
 * photos, choose a region, get the location, type text, open a chat or store JSON locally. Results
 * go back to the page by loading "javascript:" URLs, and every argument passes through jsString
 * first. For BLE, openBlueTooth sets type, initBlueTooth checks support and either asks to enable
 * the adapter or scans, and the scan callback matches a device name by type. connectSuccess then
 * connects, displayGattServices writes a time string and enables notifications, and incoming
 * chunks are reassembled and checksummed by formatData before setData. A main-thread Handler with
 * message codes 1 to 4 sequences the image hand-off, the progress dialog and the chat opening.
 * Fields such as id, type, path and imgToBase64 carry context from the page's request to the
 * asynchronous result.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.act.FieldManageModelActivity;
import com.syronix.bigdb.nongcaibao.act.PhotoActivity;
import com.syronix.bigdb.nongcaibao.bean.JsonBean;
import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.JsonDao;
import com.syronix.bigdb.nongcaibao.dao.TempDao;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.receiver.MyService;
import com.syronix.bigdb.nongcaibao.utils.BluetoothLeClass;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.SoftKeyboardStateHelper;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.util.Base64BitmapUtil;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.garvabex.mobile.common.UBitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are injected by ButterKnife.bind in onCreate, so the bound fields are null until then;
 * most callbacks below also check mWebView for null because onDestroy clears it.
 */
public class FarmRecordBlueToothActivity extends BaseActivity {
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.mProgressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.rl_input)
    RelativeLayout rl_input;
    @BindView(R.id.btn_input)
    Button btn_input;
    @BindView(R.id.et_input)
    EditText et_input;
    private WebSettings settings;
    private String url;
    /**
     * Set to this in onCreate and cleared in onDestroy; callbacks that may fire late check it for
     * null, so they show nothing after the activity is destroyed.
     */
    private FarmRecordBlueToothActivity instance;
    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult starts a scan when the
     * user accepts and clears mBLE when the user refuses.
     */
    private static final int BLUETOOTH_OPEN = 11;
    private static String TAG = FarmRecordBlueToothActivity.class.getSimpleName();
    /**
     * Compared against characteristic UUID strings in displayGattServices only when type is "1";
     * it is also written to and read back from the saved instance state.
     */
    private static String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Ten seconds in milliseconds; after this delay the runnable posted by scanLeDevice stops the
     * scan and reports failure if no device was connected.
     */
    private static long SCAN_PERIOD = 10 * 1000;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    /**
     * Created in onCreate and used for the scan timeout and the delayed characteristic reads; it
     * is separate from the message handler below.
     */
    private Handler mHandler;
    @BindView(R.id.rootView)
    RelativeLayout rootView;

    /**
     * Id of the page element a request came from, set by pic and toInputContent; it is echoed back
     * in imgToBase64 and setContent calls so the page can tell which element the result belongs
     * to.
     */
    private String id;
    private AlertDialog dialog;
    private CustomProgressDialog mProgress;
    private List<ConversationVO> mListdata;
    //省
    private String province;
    private String city;
    private String county;
    private String region = "";
    private String path = "";
    /**
     * Maps an upload_id to the local image paths found by queryTemp, without duplicates;
     * getLocalPic reads it to show those images.
     */
    private Map<String, ArrayList<String>> mapPic = new HashMap<>();
    private BluetoothLeClass mBLE;
    /**
     * Set to true by connectSuccess, or when the user declines the retry dialog; cleared by
     * clossBle and onStop. The scan timeout reports failure only while it is false.
     */
    private boolean isConnnect = false;
    private BluetoothGattCharacteristic gattCharacteristic = null;
    /**
     * "1" or "2" as sent by the page's openBlueTooth call; it picks the device name to connect and
     * the characteristic filter, and it is echoed as the second argument of every setStatus call.
     */
    private String type;
    /**
     * Written on the worker thread in uploadImage and read by message 1 of the handler; the
     * message is sent only after the assignment, so the handler sees the finished string.
     */
    private String imgToBase64 = "";
    /**
     * The scan-timeout runnable, kept so it can be removed when a device connects, BLE closes, the
     * user goes back or the activity is destroyed.
     */
    private Runnable run;
    private Bitmap bitmap = null;
    /**
     * Runs on the main thread. Message codes: 1 sends the encoded image to the page, 2 shows the
     * progress dialog, 3 hides it, 4 opens the matching chat after loadListData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent by uploadImage after Base64 encoding. The shared Utils.flag
            // decides whether a timestamp and a location are sent along with the image.
            if (msg.what == 1) {
                if (mWebView != null) {
                    // With flag 0 the time and region arguments are sent empty, and the region
                    // field is reset too.
                    if (Utils.flag == 0) {
                        region = "";
                        mWebView.loadUrl("javascript:imgToBase64('" + jsString(id) + "','" + jsString(imgToBase64) + "','','','" + jsString(path) + "');");
                        handler.sendEmptyMessage(3);
                    } else if (Utils.flag == 1) {
                        // These values were cached by the location listener; SPUtils returns ""
                        // when a key was never written.
                        String provinceLoc = (String) SPUtils.get(FarmRecordBlueToothActivity.this, "provinceLoc", "");
                        String cityLoc = (String) SPUtils.get(FarmRecordBlueToothActivity.this, "cityLoc", "");
                        String districtLoc = (String) SPUtils.get(FarmRecordBlueToothActivity.this, "districtLoc", "");
                        String address = "" + SPUtils.get(FarmRecordBlueToothActivity.this, "detail", "");
                        // A cached value can hold the text "null", for instance detail is built
                        // from street plus street number and either may be null. The whole value
                        // is blanked, so "Main Stnull" becomes "" rather than a partial address.
                        if (provinceLoc.contains("null")) {
                            provinceLoc = "";
                        }
                        if (cityLoc.contains("null")) {
                            cityLoc = "";
                        }
                        if (districtLoc.contains("null")) {
                            districtLoc = "";
                        }
                        if (address.contains("null")) {
                            address = "";
                        }
                        // This local shadows the region field, so the field keeps whatever the
                        // location listener last set.
                        String region;
                        // When province and city are equal, for example province "P" and city "P"
                        // with district "D" and address "A", the result is "PDA" instead of
                        // "PPDA".
                        if (provinceLoc.equals(cityLoc)) {
                            region = provinceLoc + districtLoc + address;
                        } else {
                            region = provinceLoc + cityLoc + districtLoc + address;
                        }

                        // The timestamp is taken when the image is sent to the page, not when the
                        // photo was taken.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                        String time = df.format(new Date());
                        mWebView.loadUrl("javascript:imgToBase64('" + jsString(id) + "','" + jsString(imgToBase64) + "','" + jsString(time) + "','" + jsString(region) + "','" + jsString(path) + "');");
                        handler.sendEmptyMessage(3);
                    }
                }
            } else if (msg.what == 2) {
                proShow();
            } else if (msg.what == 3) {
                proDisimis();
            } else if (msg.what == 4) {
                // Message 4 is sent by loadListData from its worker thread after mListdata has
                // been refilled.
                if (mListdata != null && mListdata.size() > 0) {

                    // i is declared outside the loop so that i equal to size afterwards means no
                    // name matched; break leaves i below size.
                    int i = 0;
                    for (i = 0; i < mListdata.size(); i++) {
                        if (mListdata.get(i).getDisplayUserName().equals("客户中心")) {
                            jumpBg(i);
                            break;
                        }
                    }
                    if (i >= mListdata.size()) {
                        Utils.showToast(FarmRecordBlueToothActivity.this, "您没有该权限，请联系服务交易中心客服");
                    }
                } else {
                    Utils.showToast(FarmRecordBlueToothActivity.this, "您没有该权限，请联系服务交易中心客服");
                }
                // Hides the progress dialog that jumpToIm showed through message 2.
                handler.sendEmptyMessage(3);

            }
        }
    };
    /**
     * A dropped connection goes through the same full shutdown as a manual close, including
     * setStatus 4 and 5 to the page.
     */
    private BluetoothLeClass.OnDisconnectListener mOnDisconnectListener = new BluetoothLeClass.OnDisconnectListener() {
        @Override
        public void onDisconnect(BluetoothGatt gatt) {
            clossBle();
        }
    };
    /**
     * Called once the connected device's services are known; displayGattServices then chooses
     * characteristics and starts the exchange.
     */
    private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {
        @Override
        public void onServiceDiscover(BluetoothGatt gatt) {
            displayGattServices(mBLE.getSupportedGattServices());
        }
    };
    /**
     * Device data arrives in chunks through onCharacteristicWrite; a frame begins with "FFEE" and
     * ends with a three-digit checksum followed by "EEFF".
     */
    private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
        // Accumulates chunks across callbacks for as long as this listener object exists; only a
        // chunk with the start marker resets it.
        private String str = "";

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "onCharRead read");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Decoded with the platform default charset.
            String value = new String(characteristic.getValue());
            // Start of a frame: everything up to and including the marker and the three characters
            // after it is dropped. For a chunk "xxFFEE123{a", index is 2 and str becomes "{a".
            if (value.contains("FFEE")) {
                str = "";
                int index = value.indexOf("FFEE");
                str += value.substring(index + 7);
            } else {
                str += value;
                // End of a frame. For str = {"data":[5]}201EEFF, first is the marker's index, num
                // becomes "201" and str becomes {"data":[5]}; str keeps this payload until the
                // next start marker.
                if (str.contains("EEFF")) {
                    int first = str.indexOf("EEFF");
                    // Fewer than three characters before the end marker leaves no room for a
                    // checksum, so the method returns and waits for more chunks.
                    if (first < 3) {
                        return;
                    }
                    String num = str.substring(first - 3, first);
                    str = str.substring(0, first - 3);
                    Log.i("tag", str);
                    try {
                        // A checksum field that is not a decimal number makes Integer.valueOf
                        // throw; the frame is then dropped after the stack trace is printed.
                        formatData(str, Integer.valueOf(num));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    };
    private WebViewClient viewClient = new WebViewClient() {
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links on the record pages' own host stay in this WebView (with the "demo" bridge); any other
            // link is handed to an external app.
            String host = Uri.parse(FarmRecordBlueToothActivity.this.url).getHost();
            if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No application can open this link.
                }
            }
            // Returning true tells the WebView that the app handled this navigation, so it does
            // not load the URL itself as well.
            return true;
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling makes the WebView stop loading any page whose certificate fails
            // validation.
            handler.cancel();
        }
    };
    /**
     * Scan results are moved onto the UI thread before they touch mBLE, type or the WebView.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null mBLE means BLE was closed after the scan started, so late results are
                    // ignored.
                    if (mBLE != null && !TextUtils.isEmpty(device.getAddress())) {
                        String deviceName = device.getName();
                        if (!TextUtils.isEmpty(deviceName)) {
                            // Type "1" connects only a device named BT_chlorophyll and type "2"
                            // only one named BT_soil; any other type connects nothing and lets the
                            // timeout report failure.
                            if (type.equals("1")) {
                                // 叶绿素Ble
                                if (deviceName.equals("BT_chlorophyll")) {
                                    // The first matching advertisement wins; connectSuccess stops
                                    // the scan, so later results for the same name do not start a
                                    // second connection.
                                    connectSuccess(device);
                                }
                            } else if (type.equals("2")) {
                                if (deviceName.equals("BT_soil")) {
                                    connectSuccess(device);
                                }
                            }
                        }
                    }
                }
            });
        }
    };
    private LocationService locationService;
    /**
     * Receives location fixes from the app-wide LocationService; it caches them in SPUtils for the
     * photo region of handler message 1 and pushes them to the page through setCurrentLocation.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // A server-error result is ignored, so the previously cached location stays in place.
            if (location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            String provinceLoc = location.getProvince();
            String cityLoc = location.getCity();
            String districtLoc = location.getDistrict();
            String addr = location.getAddrStr();
            // String concatenation turns a missing street or number into the text "null"; handler
            // message 1 blanks such values.
            String detail = location.getStreet() + location.getStreetNumber();//获取详细地址信息
            // Only a fix with province, city and district all present updates the cache; partial
            // fixes change nothing.
            if (!TextUtils.isEmpty(provinceLoc) && !TextUtils.isEmpty(cityLoc) && !TextUtils.isEmpty(districtLoc)) {
                SPUtils.put(FarmRecordBlueToothActivity.this, "provinceLoc", provinceLoc);
                SPUtils.put(FarmRecordBlueToothActivity.this, "cityLoc", cityLoc);
                SPUtils.put(FarmRecordBlueToothActivity.this, "districtLoc", districtLoc);
                SPUtils.put(FarmRecordBlueToothActivity.this, "addr", addr);
                SPUtils.put(FarmRecordBlueToothActivity.this, "detail", detail);
                // Same rule as in handler message 1: province "P", city "P", district "D" gives
                // region "PD".
                if (provinceLoc.equals(cityLoc)) {
                    region = provinceLoc + districtLoc;
                } else {
                    region = provinceLoc + cityLoc + districtLoc;
                }
                String address = "" + SPUtils.get(FarmRecordBlueToothActivity.this, "detail", "");
                if (mWebView != null) {
                    // The WebView call is posted to the UI thread because WebView methods must be
                    // called from that thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:setCurrentLocation('" + jsString(region) + "','" + jsString(address) + "');");
                        }
                    });
                }
            }
        }

    };

    //保存状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The page context and BLE flags are saved so a recreated activity keeps them; this
        // includes the static TAG, UUID_KEY_DATA and SCAN_PERIOD and the shared Utils.imagePath
        // used by the camera result.
        outState.putString("url", url);
        outState.putString("id", id);
        outState.putString("province", province);
        outState.putString("city", city);
        outState.putString("county", county);
        outState.putString("region", region);
        outState.putString("path", path);
        outState.putString("TAG", TAG);
        outState.putString("UUID_KEY_DATA", UUID_KEY_DATA);
        outState.putBoolean("mScanning", mScanning);
        outState.putBoolean("isConnnect", isConnnect);
        outState.putLong("SCAN_PERIOD", SCAN_PERIOD);
        outState.putString("type", type);
        // imgToBase64 (a whole picture, sent to the page as soon as it is made) is not kept: a
        // saved state that large cannot be handed to the system.
        outState.putString("imagePath", Utils.imagePath);
        // Utils.flag is a shared static; it is saved so handler message 1 still picks the same
        // branch after recreation.
        outState.putInt("flag", Utils.flag);
        super.onSaveInstanceState(outState);
    }

    //恢复状态
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, which already loaded the page from the intent extras. Only the flag
        // isConnnect is restored, not an actual BLE connection.
        super.onRestoreInstanceState(savedInstanceState);
        url = savedInstanceState.getString("url");
        id = savedInstanceState.getString("id");
        province = savedInstanceState.getString("province");
        city = savedInstanceState.getString("city");
        county = savedInstanceState.getString("county");
        region = savedInstanceState.getString("region");
        path = savedInstanceState.getString("path");
        TAG = savedInstanceState.getString("TAG");
        UUID_KEY_DATA = savedInstanceState.getString("UUID_KEY_DATA");
        mScanning = savedInstanceState.getBoolean("mScanning");
        isConnnect = savedInstanceState.getBoolean("isConnnect");
        SCAN_PERIOD = savedInstanceState.getLong("SCAN_PERIOD");
        type = savedInstanceState.getString("type");
        Utils.imagePath = savedInstanceState.getString("imagePath");
        Utils.flag = savedInstanceState.getInt("flag");
    }

    /**
     * Converts a rational degrees,minutes,seconds string to decimal degrees. For
     * "30/1,15/1,3000/100" with ref "N": 30 + 15/60 + 30/3600 ≈ 30.2583, and with ref "S" or "W"
     * the result is negated. It expects three comma-separated parts, each with a slash, and throws
     * otherwise.
     */
    private static double convertRationalLatLonToFloat(String rationalString, String ref) {
        String[] parts = rationalString.split(",");
        String[] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());

        double result = degrees + (minutes / 60) + (seconds / (60 * 60));
        if ((ref.equals("S") || ref.equals("W"))) {
            return -result;
        }
        return result;
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript literal in a javascript: URL; null
     * becomes the text "null" through String.valueOf. For a'b plus a newline, the output is
     * a\'b\n.
     */
    private static String jsString(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder(v.length());
        for (char ch : v.toCharArray()) {
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (ch < 0x20 || ch == '%' || ch == '<' || ch == '>' || ch == 0x2028 || ch == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Opens the chat screen for the conversation at this index of mListdata, which handler message
     * 4 found by display name.
     */
    private void jumpBg(int position) {
        ConversationVO clickVO = mListdata.get(position);
        ConversationOpener.open(clickVO, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * instance is assigned before initDialog because the progress dialog is built with it. All
     * WebView settings and the "demo" bridge are installed before initWeb loads the first page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        ButterKnife.bind(this);
        instance = this;
        initDialog();
        mHandler = new Handler();
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Exposes CloseJavaScriptInterface to the page as window.demo; only its
        // @JavascriptInterface methods can be called from JavaScript.
        mWebView.addJavascriptInterface(new CloseJavaScriptInterface(), "demo");
        mWebView.setWebChromeClient(new WebChromeClient() {
            // A page alert() is shown as a toast and confirmed at once, so the script continues
            // without a modal dialog.
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                Utils.showToast(instance, message);
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebView.requestFocus();
        // All three setup steps share one try, so an exception in initWeb also skips the keyboard
        // listener and location start.
        try {
            initWeb();
            initSet();
            getLocationData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed text and the remembered element id to the page's setContent, then hides the
     * input panel and the keyboard. The button is enabled only for non-blank text, as set by
     * afterTextChanged.
     */
    @OnClick(R.id.btn_input)
    public void click6() {
        String content = et_input.getText().toString();
        // 转义后拼接进JS字符串
        String escaped = jsString(content);
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setContent('" + escaped + "','" + jsString(id) + "');");
        }
        et_input.setText("");
        rl_input.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
    }

    /**
     * 连接Ble
     */
    private void initBlueTooth() {
        // Each unsupported case reports setStatus 3 to the page on the UI thread, because this
        // method is also reached from the JavaScript bridge thread.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (instance != null) {
                        Toast.makeText(instance, "当前设备不支持连接Ble", Toast.LENGTH_SHORT).show();
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:setStatus('3','" + jsString(type) + "');");
                        }
                    }
                }
            });
        } else {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            Toast.makeText(instance, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:setStatus('3','" + jsString(type) + "');");
                            }
                        }
                    }
                });
            } else {
                // With the adapter off, the scan waits for the enable result in onActivityResult;
                // otherwise it starts now.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mIntent, BLUETOOTH_OPEN);
                } else {
                    scanLeDevice(true);
                }
                // A new BluetoothLeClass replaces any earlier one on every call, and its listeners
                // are attached only if initialize succeeds.
                mBLE = new BluetoothLeClass(this);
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
     * The intent extra "flag" picks the base page and its query: "4", "5", "15", "27" and "46"
     * each load a page, and any other value or null loads nothing and leaves url null. A missing
     * cropId becomes "0", and a missing growerUserId becomes the text "null".
     */
    private void initWeb() {

        mWebView.setWebViewClient(viewClient);
        String userId = "" + SPUtils.get(instance, "userId", "");
        String cropName = getIntent().getStringExtra("cropName");
        String landId = getIntent().getStringExtra("landId");
        String flag = getIntent().getStringExtra("flag");
        String cropCode = getIntent().getStringExtra("cropCode");//作物code
        int cropIdInt = getIntent().getIntExtra("cropId", 0);
        String cropId = "" + cropIdInt;//作物id
        String growerUserId = "" + getIntent().getStringExtra("growerUserId");
        String cycleCode = getIntent().getStringExtra("cycleCode");
        if (flag != null) {
            if (flag.equals("4")) {
                url = Constant.FRAM_CROP_URL;
                mWebView.loadUrl(url + "?landId=" + landId + "&currUserId=" + userId + "&cropId=" + cropId + "&cropName=" + cropName + "&cropCode=" + cropCode);
            } else if (flag.equals("5")) {
                url = Constant.MODEL_DIARY_URL;
                mWebView.loadUrl(url + "?landId=" + landId + "&growerUserId=" + growerUserId + "&cropCode=" + cropCode + "&currUserId=" + userId);
            } else if (flag.equals("15")) {
                url = Constant.MODEL_LAND_URL;
                mWebView.loadUrl(url + "?userId=" + userId);
            } else if (flag.equals("27")) {
                url = Constant.ACTION_URL;
                mWebView.loadUrl(url + "?landId=" + landId + "&growerUserId=" + growerUserId + "&cropCode=" + cropCode + "&currUserId=" + userId + "&cycleCode=" + cycleCode);
            } else if (flag.equals("46")) {
                // Flag "46" records a log entry and then loads the same diary page as flag "5",
                // with cycleCode added.
                addLog("服务田详情记录",cropCode);
                url = Constant.MODEL_DIARY_URL;
                mWebView.loadUrl(url + "?landId=" + landId + "&growerUserId=" + growerUserId + "&cropCode=" + cropCode + "&currUserId=" + userId + "&cycleCode=" + cycleCode);
            }
        }
    }

    /**
     * 设置键盘软键盘
     */
    private void initSet() {

        // Closing the soft keyboard hides the input panel and clears its text, so unsent text is
        // discarded.
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(rootView);

        keyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                rl_input.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rl_input.getWindowToken(), 0);
                et_input.setText("");

            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // The text is trimmed first, so input made only of spaces keeps the send button
                // disabled.
                if (str.length() > 0) {
                    btn_input.setEnabled(true);
                } else {
                    btn_input.setEnabled(false);
                }
            }
        });

    }

    /**
     * 发送数据
     *
     * @param gattServices
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        // With type "1" only the characteristic whose UUID equals UUID_KEY_DATA is used; for any
        // other type every characteristic of every service is. Each chosen one gets a read
        // scheduled 500 ms later, notifications switched on, and "time:" plus a ten-digit
        // year-month-day-hour stamp written to it.
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {
            gattService.getType();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                gattCharacteristic.getPermissions();
                gattCharacteristic.getProperties();
                gattCharacteristic.getValue();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
                String date = format.format(new Date());
                if (instance.type.equals("1")) {
                    if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA)) {
                        this.gattCharacteristic = gattCharacteristic;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Inside this runnable the name refers to the loop variable, so
                                // each delayed read targets its own characteristic, not the field.
                                if (mBLE != null) mBLE.readCharacteristic(gattCharacteristic);
                            }
                        }, 500);
                        mBLE.setCharacteristicNotification(gattCharacteristic, true);
                        gattCharacteristic.setValue("time:" + date);
                        mBLE.writeCharacteristic(gattCharacteristic);
                    }
                } else {
                    // For types other than "1" the field ends up holding the last characteristic
                    // of the last service.
                    this.gattCharacteristic = gattCharacteristic;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBLE != null) mBLE.readCharacteristic(gattCharacteristic);
                        }
                    }, 500);
                    mBLE.setCharacteristicNotification(gattCharacteristic, true);
                    gattCharacteristic.setValue("time:" + date);
                    mBLE.writeCharacteristic(gattCharacteristic);
                }
                List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor gattDescriptor : descriptors) {
                    gattDescriptor.getPermissions();
                    byte[] desData = gattDescriptor.getValue();
                    if (desData != null && desData.length > 0) {
                    }
                }
            }

        }

    }

    /**
     * Verifies the checksum: the character codes of the payload are summed and only the low 8 bits
     * are kept. For "AB", 65 + 66 = 131, so only a frame whose checksum reads 131 passes. On a
     * match, the "data" value is reparsed as a JSON array and its first element goes to setData; a
     * mismatch or bad JSON drops the frame.
     */
    private void formatData(String str, int flag) {
        int num = 0;
        char[] array = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            int value = (int) array[i];
            num = num + value;
        }
        num = (num & 0x00ff);
        if (num == flag) {
            try {
                JSONObject object = new JSONObject(str);
                String data = object.getString("data");
                JSONArray array1 = new JSONArray(data);
                String result = array1.get(0).toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:setData('" + jsString(result) + "');");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * The progress dialog closes itself after 5 seconds and cannot be dismissed by touching
     * outside it.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setTimeout(5 * 1000);
        //设置是否可以按退回键取消,true表示可以取消,false表示不可以取消
        mProgress.setCancelable(false);
    }

    /**
     * 展示圆圈
     */
    public void proShow() {
        // Reached only through handler message 2; it relies on initDialog having run in onCreate.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 隐藏圆圈
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }




    /**
     * Runs loadListData on a new thread; its result returns to the main thread through handler
     * message 4.
     */
    public void reloadData() {
        new Thread() {
            @Override
            public void run() {
                loadListData();
            }
        }.start();
    }

    /**
     * Builds one conversation entry for every public account and refills mListdata with them;
     * synchronized, so two quick jumpToIm calls do not interleave the refills.
     */
    private synchronized void loadListData() {
        List<ConversationVO> listdata = new ArrayList<>();

        if (null == listdata) {
            return;
        } else {
            listdata.clear();
        }

        // 公众号
        List<PublicAccountVO> plist = PublicAccountDAO.getPublicAccountList();
        List<ConversationVO> convList = new ArrayList<>();
        for (PublicAccountVO vo : plist) {
            ConversationVO cvo = createConversationVO(vo, 1, ConversationType.PUBLIC_SERVICE.ordinal());
            convList.add(cvo);
        }


        if (convList != null) {
            listdata.addAll(convList);
        }

        if (mListdata == null) {
            mListdata = new ArrayList<ConversationVO>();
        } else {
            mListdata.clear();
        }

        mListdata.addAll(listdata);
        handler.sendEmptyMessage(4);

    }

    /**
     * Maps a public account to a conversation entry: its service id and name, the recommend text
     * as the last message, zero time and unread count, and text as the message type.
     */
    private ConversationVO createConversationVO(PublicAccountVO accountVO, int isShow, int converType) {
        ConversationVO vo = new ConversationVO();
        vo.setConverId(accountVO.getServiceID());
        vo.setDisplayUserName(accountVO.getServiceName());
        vo.setLastModifyTime(0L);
        vo.setLastMsgContent(accountVO.getRecommend());
        vo.setUnreadMsgCount(0);
        vo.setConverType(converType);
        vo.setLastMsgType(MsgType.TEXT);
        vo.setmIsShow(isShow);

        return vo;
    }


    /**
     * Remembers the element id and shows the input panel with a forced keyboard; the text is sent
     * only when click6 runs.
     */
    public void inputContent(String id) {
        this.id = id;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_input.setVisibility(View.VISIBLE);
                et_input.setFocusableInTouchMode(true);
                et_input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });

    }

    /**
     * Does nothing unless mBLE exists. It stops scanning, disconnects, closes, reports setStatus 4
     * then 5, and cancels the scan timeout; mBLE itself is kept, so onResume can start again.
     * onPause calls this, so leaving the screen ends any connection.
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
                        mWebView.loadUrl("javascript:setStatus('4','" + jsString(type) + "');");
                        mWebView.loadUrl("javascript:setStatus('5','" + jsString(type) + "');");
                    }
                }
            });
            isConnnect = false;
            mHandler.removeCallbacks(run);
        }
    }

    /**
     * Scanning stops before connecting, so no further results reach this method. isConnnect is set
     * as soon as the connection is requested, and the timeout is removed, so the failure dialog
     * does not appear.
     */
    private void connectSuccess(BluetoothDevice device) {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        mBLE.connect(device.getAddress());
        isConnnect = true;
        if (instance != null) {
            Utils.showToast(instance, "连接成功");
            if (mWebView != null) {
                mWebView.loadUrl("javascript:setStatus('2','" + jsString(type) + "');");
            }
            mHandler.removeCallbacks(run);
        }
    }

    /**
     * 扫描蓝牙
     *
     * @param enable
     */
    private void scanLeDevice(final boolean enable) {
        // Enabling reports setStatus 1, posts the timeout that is kept in run, and starts the
        // scan; disabling hides the progress dialog and stops the scan.
        if (enable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:setStatus('1','" + jsString(type) + "');");
                    }
                }
            });
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(run = new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    // No connection within SCAN_PERIOD shows a toast, reports setStatus 3 and
                    // offers a retry dialog.
                    if (!isConnnect) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (instance != null) {
                                    Utils.showToast(instance, "连接失败");
                                    if (mWebView != null) {
                                        mWebView.loadUrl("javascript:setStatus('3','" + jsString(type) + "');");
                                    }
                                    showTipDialog();
                                    mHandler.removeCallbacks(run);
                                }
                            }
                        });
                    }
                }
            }, SCAN_PERIOD);

            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            proDisimis();
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Retry starts a fresh scan with a new ten-second timeout. The other button sets isConnnect to
     * true, which also stops the failure report of later scan timeouts until clossBle or onStop
     * clears it.
     */
    private void showTipDialog() {
        if (instance != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(instance);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            //加载自定义的布局文件
            View view = LayoutInflater.from(instance).inflate(R.layout.view_dialog_delete, null);
            TextView title = (TextView) view.findViewById(R.id.tv_dialog_content);
            title.setText("连接蓝牙设备失败，是否重新连接？");
            // setContentView is called after show, since AlertDialog installs its own content when
            // first shown and would replace a view set earlier.
            dialog.setContentView(view);
            view.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scanLeDevice(true);
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isConnnect = true;
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        if (mWebView != null && mWebView.getUrl() != null && !mWebView.getUrl().contains(url)) {
            if (mWebView.getUrl().contains("https://")) {
                finish();
            } else {
                mWebView.goBack();
                if (run != null && mHandler != null) {
                    mHandler.removeCallbacks(run);
                }
                if (mBLE != null) {
                    clossBle();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Stops location updates and closes BLE when the activity is no longer visible;
     * getLocationData registers the listener again on the next request.
     */
    @Override
    protected void onStop() {
        if (locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }

        if (mBLE != null) {
            mBLE.close();
            isConnnect = false;
        }
        super.onStop();
    }

    /**
     * A non-null mBLE means the page opened Bluetooth and did not close it, so scanning restarts
     * after onPause closed the connection; closeBlueTooth and a refused enable request set mBLE to
     * null to prevent this.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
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

        clossBle();
    }

    /**
     * Emptying the decor view detaches the WebView from the window before onDestroy destroys it.
     */
    @Override
    public void finish() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    /**
     * Dialogs are dismissed and the WebView is destroyed and nulled; clearing instance and
     * mWebView makes late callbacks that check them do nothing.
     */
    @Override
    protected void onDestroy() {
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

        instance = null;
        super.onDestroy();
    }

    /**
     * Request 1 takes the first path from the "#IMAGE#" list and copies the image to a cache file
     * named by the current milliseconds. Request 2 uses the camera file at Utils.imagePath. Both
     * set path and pass the bitmap to uploadImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 选择图片
                    ArrayList<String> imageList = new ArrayList<String>();
                    imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                    // An empty selection shows a toast and sends nothing to the page.
                    if (imageList.size() > 0) {
                        String imgPath = imageList.get(0);

                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

                        path = PathUtil.getCacheImg() + System.currentTimeMillis();
                        UBitmap.saveFile(bitmap, path, this);
                        uploadImage(bitmap);
                    } else {
                        Utils.showToast(this, "请选择正确图片!");
                    }
                    break;
                case 2:// 拍照
                    path = Utils.imagePath;
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    uploadImage(bmp);

                    break;
                case BLUETOOTH_OPEN:
                    scanLeDevice(true);
                    break;
                default:
                    break;
            }
        } else if (requestCode == BLUETOOTH_OPEN) {
            mBLE = null;
        }
    }

    /**
     * Shows the progress dialog through message 2, then encodes on a new thread. Message 1 is sent
     * after imgToBase64 is assigned, and message 1 later hides the dialog through message 3. The
     * bitmap is recycled afterwards, because the handler uses only the string.
     */
    private void uploadImage(final Bitmap bitmap) {
        handler.sendEmptyMessage(2);

        new Thread() {
            @Override
            public void run() {
                imgToBase64 = Base64BitmapUtil.bitmapToBase64(bitmap);
                handler.sendEmptyMessage(1);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }.start();
    }
    /**
     * Uses the LocationService held by the application. The intent extra "from" picks the options:
     * 0 or absent uses the default client option, 1 uses getOption, and any other value keeps the
     * current option.
     */
    private void getLocationData() {
        locationService = ((MyApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);

        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 启动定位

    }

    /**
     * Its methods are called on the WebView's JavaScript bridge thread, not the UI thread, so
     * those that change views post their work with runOnUiThread.
     */
    final class CloseJavaScriptInterface {
        /**
         * Sets RESULT_OK before finishing, so the caller can tell the page closed itself.
         */
        @JavascriptInterface
        public void finish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    instance.finish();
                }
            });
        }

        /**
         * Stores the element id so the photo result from the chooser dialog can be sent back to
         * the right element.
         */
        @JavascriptInterface
        public void pic(String str) {
            id = str;
            Utils.showPicDialog(instance);
        }

        /**
         * type is set before initBlueTooth because both the scan callback and the characteristic
         * selection read it.
         */
        @JavascriptInterface
        public void openBlueTooth(String type) {
            instance.type = type;
            initBlueTooth();
        }

        /**
         * Setting mBLE to null after the close keeps onResume from starting Bluetooth again.
         */
        @JavascriptInterface
        public void closeBlueTooth() {
            clossBle();
            mBLE=null;
        }

        @JavascriptInterface
        public void getCurrentLocation() {
            getLocationData();
        }

        /**
         * A chosen city or county equal to either of the two placeholder names compared here is
         * blanked, so a province with a placeholder city sends the province, an empty city and the
         * county. The result is kept in province, city and county and passed to setLocation.
         */
        @JavascriptInterface
        public void getCity() {
            // 选择地区
            CityDialog cityDialog = new CityDialog(FarmRecordBlueToothActivity.this);
            cityDialog.show();
            cityDialog.setCityListener(new CityDialog.OnCityListener() {

                @Override
                public void onClick(String p, String c, String a) {
                    if (c.equals("市辖区") || c.equals("县")) {
                        c = "";
                    }
                    if (a.equals("市辖区") || a.equals("县")) {
                        a = "";
                    }
                    province = p;
                    city = c;
                    county = a;
                    if (mWebView != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:setLocation('" + jsString(province) + "','" + jsString(city) + "','" + jsString(county) + "');");
                            }
                        });

                    }
                }
            });
        }

        /**
         * Splits a comma-separated list, so "a.jpg,b.jpg" opens the photo viewer with two entries;
         * a null or empty string does nothing.
         */
        @JavascriptInterface
        public void getPics(String pics) {
            if (!TextUtils.isEmpty(pics)) {
                String[] split = pics.split(",");
                ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list, split);
                Intent intent = new Intent(FarmRecordBlueToothActivity.this, PhotoActivity.class);
                intent.putExtra("pics", list);
                startActivity(intent);
            }
        }

        /**
         * Shows the local paths that queryTemp collected for this upload_id, with flag "1"; an
         * unknown id does nothing.
         */
        @JavascriptInterface
        public void getLocalPic(String upload_id) {
            if (mapPic != null && mapPic.containsKey(upload_id)) {
                ArrayList<String> picList = mapPic.get(upload_id);
                Intent intent = new Intent(FarmRecordBlueToothActivity.this, PhotoActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("pics", picList);
                startActivity(intent);
            }

        }

        /**
         * Behaves like the back button, with RESULT_OK set first.
         */
        @JavascriptInterface
        public void toBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    onBackPressed();

                }
            });

        }

        /**
         * Forwards the page's arguments to the field screen; menuId is passed under the key "id".
         */
        @JavascriptInterface
        public void jumpToField(String growerUserId, String roleIds, String menuId, String name) {
            Intent intent = new Intent(FarmRecordBlueToothActivity.this, FieldManageModelActivity.class);
            intent.putExtra("growerUserId", growerUserId);
            intent.putExtra("roleIds", roleIds);
            intent.putExtra("id", menuId);
            intent.putExtra("name", name);
            startActivity(intent);
        }

        /**
         * Sets the element id and then opens the input panel, which sets the same id again.
         */
        @JavascriptInterface
        public void toInputContent(String id) {
            FarmRecordBlueToothActivity.this.id = id;
            inputContent(id);
        }

        /**
         * Shows the progress dialog and loads the public accounts on a worker thread; handler
         * message 4 then opens the matching chat or shows a no-permission toast.
         */
        @JavascriptInterface
        public void jumpToIm() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                    reloadData();
                }
            });
        }

        /**
         * Inserts the raw JSON into the local store, then starts MyService.
         */
        @JavascriptInterface
        public void setJson(String json) {
            JsonBean jsonBean = new JsonBean();
            jsonBean.setContent(json);
            JsonDao jsonDao = new JsonDao(FarmRecordBlueToothActivity.this);
            jsonDao.inserJson(jsonBean);
            Intent intent = new Intent(FarmRecordBlueToothActivity.this, MyService.class);
            startService(intent);
        }

        /**
         * Looks up the saved record for index_id and upload_id; a non-numeric index_id makes
         * Integer.valueOf throw. If the first record's image file exists, its path is added to
         * mapPic once and the image is sent Base64-encoded to setUploadingImg. For upload_id "u7"
         * and index_id "3", the id sent is "u7_3".
         */
        @JavascriptInterface
        public void queryTemp(String index_id, String upload_id) {
            if (TextUtils.isEmpty(upload_id)) {
                return;
            }

            TempDao tempDao = new TempDao(FarmRecordBlueToothActivity.this);
            ArrayList<TempBean> tempBeanArrayList = tempDao.queryTemp(Integer.valueOf(index_id), upload_id);
            if (tempBeanArrayList != null && tempBeanArrayList.size() > 0) {
                TempBean tb = tempBeanArrayList.get(0);
                if (!TextUtils.isEmpty(tb.getImg_url()) && new File(tb.getImg_url()).exists()) {
                    if (mapPic.containsKey(upload_id)) {
                        ArrayList<String> picList = mapPic.get(upload_id);
                        if (!picList.contains(tb.getImg_url())) {
                            picList.add(tb.getImg_url());
                        }
                    } else {
                        ArrayList<String> picList = new ArrayList<>();
                        picList.add(tb.getImg_url());
                        mapPic.put(upload_id, picList);
                    }
                    final String id = upload_id + "_" + index_id;
                    // The image is decoded and encoded here on the bridge thread; only the WebView
                    // call is posted to the UI thread.
                    String base64 = Base64BitmapUtil.bitmapToBase64(BitmapFactory.decodeFile(tb.getImg_url()));
                    final String res = base64;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:setUploadingImg('" + jsString(id) + "','" + jsString(res) + "');");
                        }
                    });
                }
            }
        }

    }
}
