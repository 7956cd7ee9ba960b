/*
 * Shows one device's measurement history for a single day as a vertical stack of WebViews. Each
 * WebView loads a bundled HTML page and then receives one record through a funFromjs JavaScript
 * call. onCreate derives the user, crop, equipment type and equipment number from intent extras,
 * and initMap fetches that day's records with Volley into objects. Records are shown three at a
 * time: initWebView adds the first batch, pull-up appends the next one, and pull-down either
 * re-sends records to the existing views or, after a failed request, fetches again. Picking a new
 * date resets everything through initMap.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceItemBean;
import com.syronix.bigdb.nongcaibao.bean.MonitorEqupsBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.MyDatePickerDialog;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureHistoryActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_calendar)
    TextView tv_calendar;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.psv)
    PullToRefreshScrollView psv;
    @BindView(R.id.ll_no_record)
    LinearLayout ll_no_record;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_calendar)
    ImageView ivCalendar;
    @BindView(R.id.rl_calendar)
    RelativeLayout rlCalendar;

    /**
     * Cleared in onDestroy; the null checks before toasts rely on this.
     */
    private MeasureHistoryActivity instance;
    private CustomProgressDialog mProgress;
    private MyDatePickerDialog dialog;
    /**
     * Kept index-aligned with objects, so webViews.get(i) always displays objects.get(i).
     */
    private List<WebView> webViews = new ArrayList<WebView>();
    private ArrayList<Object> objects = new ArrayList<>();
    /**
     * Number of records that already have a WebView; loadMoreWebView starts at this index, and
     * initMap resets it to 0.
     */
    private int count = 0;

    /**
     * Set false when a request fails, which makes the next pull-down fetch again instead of
     * re-sending records.
     */
    private boolean isConnect = true;

    private String ownUserId = "";
    private String cropId = "";
    /**
     * Starts as yyyy.MM.dd but becomes digits only after a date is picked; initMap strips dots, so
     * it accepts both forms.
     */
    private String date;
    private String type = "";
    private String equipNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_history);

        instance = this;
        ButterKnife.bind(instance);

        // itemBean takes priority over monitorEqupsBean; if neither extra is present, the ids stay
        // empty strings and the request is still sent.
        MonitorEqupsBean monitorEqupsBean = (MonitorEqupsBean) getIntent().getSerializableExtra("monitorEqupsBean");
        DeviceItemBean itemBean = (DeviceItemBean) getIntent().getSerializableExtra("itemBean");
        DeviceBean deviceBean = (DeviceBean) getIntent().getSerializableExtra("device");

        // ChooseDate later splits this label on dots into year, month and day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        date = df.format(new Date());

        if (itemBean != null) {
            if (TextUtils.isEmpty(itemBean.getCrop_name())) {
                tv_title.setText("监测历史");
            } else {
                tv_title.setText(itemBean.getCrop_name());
            }

            if (deviceBean.getType().equals("BLUETOOTH")) {
                type = "0"; //蓝牙
            } else {
                type = "1";
            }
            ownUserId = deviceBean.getOwnUserId();
            // Falls back to the user id stored in SPUtils when the device carries no owner.
            if (TextUtils.isEmpty(ownUserId)) {
                ownUserId = SPUtils.get(instance, "userId", "").toString();
            }
            cropId = itemBean.getCropid();
            equipNo = deviceBean.getEquipmentNo();
        } else if (monitorEqupsBean != null) {
            tv_title.setText("监测历史");
            String landOrCropOwnUserId = monitorEqupsBean.getLandOrCropOwnUserId();
            String userId = monitorEqupsBean.getUserId();
            // Prefers the land or crop owner, then the bean's userId, and otherwise leaves
            // ownUserId empty.
            if (!TextUtils.isEmpty(landOrCropOwnUserId)) {
                ownUserId = landOrCropOwnUserId;
            } else if(!TextUtils.isEmpty(userId)) {
                ownUserId = userId;
            }
            equipNo = monitorEqupsBean.getEquipNo();
            cropId = monitorEqupsBean.getCropId();
            type = "1";
        }

        init(ownUserId, cropId, date, type, equipNo);

    }

    /**
     * initProgress must run before initMap, because initMap calls mProgress.setTimeout and
     * proShow.
     */
    private void init(String ownUserId, String cropId, String date, String type, String equipNo) {
        initScrollView();
        initDate(date);
        initProgress();
        initMap(ownUserId, cropId, date, type, equipNo);
    }

    /**
     * Shows at most the first three records. For example, with 5 records k is 3, the timeout is
     * 6000 ms and count ends at 3; with 2 records only two views are made.
     */
    private void initWebView() {
        int k;

        if (objects.size() > 3) {
            k = 3;
        } else {
            k = objects.size();
        }

        // Allows 2000 ms per view, matching the delay before each view receives its record.
        mProgress.setTimeout(k * 2000);
        proShow();

        for (int i = 0; i < k; i++) {
            count++;
            final WebView webView = createWebView();
            webViews.add(webView);
            final int finalI = i;
            // The 2000 ms delay gives the asset page time to load before funFromjs exists; the
            // record's toString text is spliced in as the call's argument.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:funFromjs(" + objects.get(finalI) + ")");
                }
            }, 2000);
            ll_content.addView(webView);
        }
    }

    /**
     * Re-sends each existing view its record without reloading the page, so post is enough here
     * with no delay.
     */
    private void refreshWebView() {
        mProgress.setTimeout(2000);
        proShow();
        for (int i = 0; i < webViews.size(); i++) {
            final WebView webView = webViews.get(i);
            final int finalI = i;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:funFromjs(" + objects.get(finalI) + ")");
                    psv.onRefreshComplete();
                }
            });
        }

    }

    /**
     * Appends up to three more views for records that have none. For example, with 5 records and
     * count 3, num is 2, so views are made for indices 3 and 4 and count becomes 5; the next
     * pull-up gets num 0 and only shows the toast.
     */
    private void loadMoreWebView() {
        int k;

        int num = objects.size() - count;

        if (num > 3) {
            k = 3;
        } else if (num > 0 && num <= 3) {
            k = num;
        } else if (num <= 0) {
            // The pull-up spinner must be stopped here, since no delayed task will call
            // onRefreshComplete.
            if (instance != null) {
                Utils.showToast(instance, "没有更多数据！");
                psv.onRefreshComplete();
            }
            return;
        } else {
            k = 0;
        }

        mProgress.setTimeout(k * 2000);
        proShow();

        // count grows inside the loop, so the start index is fixed beforehand
        int countI = count;
        for (int i = countI; i <= (countI + k - 1); i++) {
            count++;
            final WebView webView = createWebView();
            webViews.add(webView);
            final int finalI = i;
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:funFromjs(" + objects.get(finalI) + ")");
                    psv.onRefreshComplete();
                }
            }, 2000);
            ll_content.addView(webView);
        }
    }

    private void initDate(String date) {
        tv_calendar.setText(date);
    }

    /**
     * The dialog cannot be dismissed by touching outside it.
     */
    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Mode BOTH enables both gestures: pull-down refreshes and pull-up loads more.
     */
    private void initScrollView() {
        psv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(
                        instance,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When the last request succeeded the records are still held, so only the pages
                // are refilled; otherwise the whole fetch runs again.
                if (isConnect) {
                    refreshWebView();
                } else {
                    initMap(ownUserId, cropId, date, type, equipNo);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(
                        instance,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreWebView();
            }
        });
        psv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @OnClick(R.id.iv_left)
    void quit() {
        finish();
    }

    @OnClick(R.id.iv_calendar)
    void clickCalendar() {
        ChooseDate();
    }

    /**
     * Each view is full width, 230dp tall with a 10dp bottom margin. It starts loading the asset
     * page at once, and callers push its record later.
     */
    private WebView createWebView() {
        WebView webView = new WebView(instance);
        int height = Utils.dip2px(instance, 230);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutparams.setMargins(0, 0, 0, Utils.dip2px(instance, 10));
        webView.setLayoutParams(layoutparams);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        // JavaScript must be on for the funFromjs calls and alerts to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(viewClient);
        webView.loadUrl("file:///android_asset/index1.html");    // 加载H5代码
        return webView;
    }

    /**
     * JavaScript alert() calls from the pages appear as toasts, and returning true suppresses the
     * native alert dialog.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toast.makeText(MeasureHistoryActivity.this.instance, message, Toast.LENGTH_SHORT).show();
            result.confirm();// 这里必须调用，否则页面会阻塞造成假死
            return true;
        }


    };


    /**
     * Every navigation stays inside the same WebView rather than going to another app.
     */
    private WebViewClient viewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };


    /**
     * A full reset: it destroys the old views, clears records and count, then requests the day's
     * rows and rebuilds the first batch when the response arrives.
     */
    private void initMap(String ownUserId, String cropid, String date, String type, String equipNo) {
        if (webViews != null) {
            destroyWebViews();
            webViews.clear();
        }

        if (objects != null) {
            objects.clear();
        }

        if (ll_content != null) {
            ll_content.removeAllViews();
        }

        count = 0;

        mProgress.setTimeout(-1);

        // Removes the dots, so a label like yyyy.MM.dd is sent as eight digits.
        String time = date.replaceAll("\\.", "");

        proShow();

        // Query parameters are appended to Constant.HISTORY_ROW_URL.
        final String url = "?userId=" + ownUserId + "&cropId=" + cropid + "&eqType=" + type + "&startDate=" + time + "&equipNo=" + equipNo;

        StringRequest request = new StringRequest(Constant.HISTORY_ROW_URL + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        isConnect = true;
                        psv.onRefreshComplete();
                        proDisimis();
                        // An empty body shows the no-record layout and hides the scroll view.
                        if (s.equals("")) {
                            ll_no_record.setVisibility(View.VISIBLE);
                            psv.setVisibility(View.GONE);
                        } else {
                            JSONObject json;
                            try {
                                json = new JSONObject(s);
                                if (json.has("list")) {
                                    String list = json.getString("list");
                                    if (!TextUtils.isEmpty(list)) {
                                        ll_no_record.setVisibility(View.GONE);
                                        psv.setVisibility(View.VISIBLE);
                                        // The "list" value is itself a JSON object; each non-empty
                                        // key adds its value to objects as one record.
                                        JSONObject jsonList = new JSONObject(list);
                                        Iterator<?> iterator = jsonList.keys();

                                        while (iterator.hasNext()) {
                                            String str = iterator.next().toString();
                                            if (!TextUtils.isEmpty(str)) {
                                                objects.add(jsonList.get(str));
                                            }
                                        }

                                        initWebView();
                                    } else {
                                        proDisimis();
                                        ll_no_record.setVisibility(View.VISIBLE);
                                        psv.setVisibility(View.GONE);
                                        if (instance != null) {
                                            Utils.showToast(instance, "当前没有监测历史记录！");
                                        }
                                    }
                                } else {
                                    proDisimis();
                                    ll_no_record.setVisibility(View.VISIBLE);
                                    psv.setVisibility(View.GONE);
                                    if (instance != null) {
                                        Utils.showToast(instance, "当前没有监测历史记录！");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failure marks isConnect false so that the next pull-down retries the request.
                Utils.showToast(instance, "请求失败，请检查网络");

                isConnect = false;
                psv.onRefreshComplete();
                proDisimis();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        // 5-second socket timeout with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The activity serves as the tag, so onDestroy can cancel this request with
        // cancelAll(this).
        request.setTag(this);
        VolleyUtils.getRequestQueue().add(request);
    }


    /**
     * Parses the current label by splitting on dots; the picker expects a zero-based month, hence
     * month - 1.
     */
    private void ChooseDate() {
        String date = tv_calendar.getText().toString();
        String[] split = date.split("\\.");

        int year = Integer.valueOf(split[0]);
        int month = Integer.valueOf(split[1]);
        int day = Integer.valueOf(split[2]);

        dialog = new MyDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 2 becomes "03"; single-digit days are padded too,
                // e.g. 7 becomes "07".
                String month = "" + (monthOfYear + 1);
                if (month.length() == 1) {
                    month = "0" + month;
                }
                String day = "" + dayOfMonth;
                if (day.length() == 1) {
                    day = "0" + day;
                }

                // The label keeps dots while the date field gets digits only; both work because
                // initMap strips dots.
                String date = year + "." + month + "." + day;
                tv_calendar.setText(date);
                MeasureHistoryActivity.this.date = year + month + day;

                initMap(ownUserId, cropId, MeasureHistoryActivity.this.date, type, equipNo);
            }

        }, year, month - 1, day);

        dialog.setTitle("选择日期");
        dialog.show();
    }

    /**
     * Checking isShowing keeps repeated calls from showing the dialog twice.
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
     * Removes each view from the layout before destroying it; callers clear the list afterwards.
     */
    private void destroyWebViews() {
        for (WebView webView : webViews) {
            ll_content.removeView(webView);
            webView.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending history requests are cancelled so their callbacks do not touch this finished
        // activity's views.
        VolleyUtils.getRequestQueue().cancelAll(this);
        proDisimis();
        destroyWebViews();
        webViews.clear();
        instance = null;
    }
}
