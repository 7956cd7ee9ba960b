/*
 * Drives a dashboard screen that shows a map page in a WebView (or a per-city count list in its
 * place), a short list of the user's test fields, field statistics and a scrolling news line.
 * onCreate measures the screen and calls initData, which configures the WebView, fires three
 * Volley requests whose listeners fill the views on the main thread, and fetches the map data two
 * seconds later. The two radio buttons switch between the map and the city list, and each switch
 * refetches its data. A Timer started by the news response feeds a Handler that moves the news
 * text, and onDestroy stops that Timer and the WebView.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.act.FieldDetailActivity;
import com.syronix.bigdb.nongcaibao.act.MoreTestFieldActivity;
import com.syronix.bigdb.nongcaibao.act.YearPlanActivity;
import com.syronix.bigdb.nongcaibao.adapter.MapAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldCountAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.bean.MapListBean;
import com.syronix.bigdb.nongcaibao.bean.TestFieldCountBean;
import com.syronix.bigdb.nongcaibao.bean.TestFieldViewBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领导人界面
 */
public class LeaderActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.lv_city)
    ListView lv_city;
    @BindView(R.id.lv_view)
    NoScrollListView lv_view;
    @BindView(R.id.lv_count)
    NoScrollListView lv_count;
    @BindView(R.id.tv_news)
    TextView tv_news;
    @BindView(R.id.bt_yearplan)
    Button bt_yearplan;
    @BindView(R.id.rb_wb)
    RadioButton rb_wb;
    @BindView(R.id.rb_list)
    RadioButton rb_list;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.fl_webview)
    View fl_webview;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rg_group)
    RadioGroup rg_group;
    @BindView(R.id.img_left)
    ImageView img_left;
    private CustomProgressDialog mProgress;
    /**
     * Created in onCreate and cancelled and nulled in onDestroy; getMsg only schedules the news
     * ticker while this is non-null.
     */
    private Timer mTimer;
    private List<TestFieldViewBean> viewList = new ArrayList<TestFieldViewBean>();
    private List<TestFieldCountBean> countList = new ArrayList<TestFieldCountBean>();
    private TestFieldViewAdapter viewAdapter;
    private TestFieldCountAdapter countAdapter;
    /**
     * Screen width in pixels, read once in onCreate; the news ticker uses it as the starting left
     * edge of the text.
     */
    private int screen_width = 0;
    private List<MapListBean> mapList = new ArrayList<>();
    private MapAdapter mapAdapter;
    /**
     * Height of lv_city, measured by a one-shot layout listener added in onClick7; it stays 0
     * until the list tab has been opened, and onScroll compares the last child's bottom against
     * it.
     */
    private int mListViewHeight = 0;
    private boolean isTop = false;
    /**
     * Set by lv_city's scroll listener when the last row's bottom reaches mListViewHeight; the
     * touch listener reads it to pass upward drags to the outer ScrollView.
     */
    private boolean isBottom = false;
    float move_y=0;
    float down_y=0;
    float up_y=0;
    boolean flag=false;
    float scrollview_down_y;
    float scrollview_up_y=0;
    float scrollview_move_y=0;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader);
        ButterKnife.bind(this);
        mTimer=new Timer();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Recorded here because the news ticker resets the text to start just inside the right
        // edge.
        screen_width = dm.widthPixels;
        initData();
    }
    private void initData() {
        // File access is turned off for loaded pages, while JavaScript stays on because initMap
        // pushes map data into the page by calling a script function.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                // Page alerts are shown as a short toast instead of a dialog.
                Toast.makeText(LeaderActivity.this, message, Toast.LENGTH_SHORT).show();
                // Confirming the result is needed because onJsAlert returns true; the page script
                // waits for the alert to finish until the result is confirmed.
                result.confirm();
                return true;
            }
        });
        webView.setWebViewClient(viewClient);
        // The page comes from the app's assets and must define funFromjs, which initMap calls.
        webView.loadUrl("file:///android_asset/index.html");
        addLog("田间管理","");

        //加载数据
        initDialog();
        // The three requests are queued together and their responses can arrive in any order,
        // since each one fills its own view.
        getdata();//试验田列表
        getMsg();//新消息
        getCount();//试验田统计数据
        // The spinner is dismissed after the two-second delay below, not when these responses
        // arrive.
        proShow();
        // The map data is requested only after two seconds, giving the asset page time to load
        // before its function is called.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMap();
                proDisimis();
            }
        },2000);
        // The map tab starts checked, matching fl_webview being the one shown at first.
        rb_wb.setChecked(true);
        lv_city.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A list shows its top only when the first adapter row is visible and its view
                // starts exactly at the list's top edge (top 0).
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = lv_city.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        //滚动到了顶部
                        isTop = true;
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // The last child is the lowest visible row; its bottom equals mListViewHeight
                    // only when the list is scrolled fully down.
                    View lastVisibleItemView = lv_city.getChildAt(lv_city.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == mListViewHeight) {
                        //滚动到了底部
                        isBottom = true;
                    }
                } else {
                    //若没在顶部或者底部，需要滚动则把isTop,isBottom设为false即可
                    isTop = false;
                    isBottom = false;
                }
            }
        });
        lv_city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // At finger down the parent ScrollView is told not to intercept, so the city list
                // receives the start of every gesture.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    down_y=event.getY();
                    scrollview.requestDisallowInterceptTouchEvent(true);
                }
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    move_y=event.getY();
                    // If the outer page is already scrolled down, drags go back to the ScrollView
                    // so the page scrolls before the list does.
                    if (scrollview.getScrollY() > 0) {
                       //父容器可以滑动，将事件交给父容器
                        scrollview.requestDisallowInterceptTouchEvent(false);
                    }
                    else if(isBottom && down_y-move_y>60){
                       //listview滑动到底部，将事件交给父容器
                        scrollview.requestDisallowInterceptTouchEvent(false);
                    }
                    else {
                       //在最顶部，父容器不能上滑，将事件交给listview
                        scrollview.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Lifting the finger always restores normal interception for the next gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the ListView's own handling; this listener
                // only changes whether the parent may steal it.
                return false;
            }
        });
    }

    private void judge(){
        if(down_y-up_y>0 || down_y-move_y>0){
            scrollview.requestDisallowInterceptTouchEvent(false);
        }else if(scrollview.getScrollY()==0){
            scrollview.requestDisallowInterceptTouchEvent(true);
        }else{
            scrollview.requestDisallowInterceptTouchEvent(false);
        }
    }
    //新消息
    private void getMsg() {
        StringRequest stringRequest=new StringRequest(Constant.LEADER_MSG_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is ignored; a body without "state" makes getString throw, which
                // the catch below only logs.
                if(!response.equals("")){
                    try {
                        JSONObject result=new JSONObject(response);
                        if(result.getString("state").equals("1")) {
                            String content = result.getString("content");//消息内容
                            // The mTimer check prevents scheduling on a Timer that onDestroy has
                            // already cancelled, which would throw IllegalStateException.
                            if (!TextUtils.isEmpty(content) && mTimer != null) {
                                tv_news.setText("新消息:" + content);
                                // Ticks start after 800 ms and repeat every 800 ms on the Timer's
                                // background thread, so each tick only sends a message to the
                                // main-thread handler.
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(0);

                                    }
                                },800,800);
                            }
                        } else {
                            // Any state other than "1" hides the news bar; a state of "1" with
                            // empty content leaves it visible but unchanged.
                            tv_news.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the news bar and shows a network error toast.
                tv_news.setVisibility(View.GONE);
                Utils.showToast(LeaderActivity.this,"网络异常，请检查您的网络设置！");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity, where
     * views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void handleMessage(Message msg) {
            // Once the text's right edge has moved to 0 or past it, the text is placed again with
            // its left edge 5 px inside the right screen edge.
            if (tv_news.getRight() <= 0) {
                tv_news.layout(screen_width - 5/* 初始设定textView的left距离 */,
                        tv_news.getTop(), screen_width - 5
                                + tv_news.getWidth()/* 初始设定textView的right距离 */,
                        tv_news.getBottom());
            } else {
                // Every tick shifts the text 5 px left; with screen_width 1080 and width 300 it
                // starts at left 1075, right 1375, and after 275 ticks (220 s) its right edge
                // reaches 0, so the next tick resets it.
                tv_news.layout(tv_news.getLeft() - 5,
                        tv_news.getTop(), tv_news.getRight() - 5,
                        tv_news.getBottom());
            }
        }
    };

    //地图
    private WebViewClient viewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation the page triggers is loaded in this same WebView, and returning
            // true stops it from opening elsewhere.
            view.loadUrl(url);
            return true;
        }
    };

    //获取地图信息
    private void initMap(){
        // Called at startup and again whenever the map tab is clicked, so each switch refetches
        // the map data.
        StringRequest request=new StringRequest(Constant.SERVICE_MAP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if(!s.equals("")){
                    try {
                        JSONObject json=new JSONObject(s);
                        if(json.has("option")){
                            Object option = json.get("option");
                            // A string option is quoted and escaped into a JavaScript string
                            // literal; any other value (object, array, number) is passed as its
                            // JSON text, which the script evaluates as a literal.
                            String arg = (option instanceof String)
                                    ? JSONObject.quote((String) option)
                                    : String.valueOf(option);
                            // Hands the data to the page's funFromjs, which is how the map is
                            // drawn; a response without "option" leaves the map unchanged.
                            webView.loadUrl("javascript:funFromjs("+arg+")");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        VolleyUtils.getRequestQueue().add(request);
    }

    //各地试验田数量列表
    private void initList(){
        StringRequest request=new StringRequest(Constant.MAP_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if(!s.equals("")){
                    if(mapList!=null){
                        // The list is cleared before parsing so a repeat click on the list tab
                        // replaces rows instead of adding to them.
                        mapList.clear();
                    }
                    try {
                        JSONObject json=new JSONObject(s);
                        if(json.has("returnMap")){
                            String list = json.getString("returnMap");
                            if(!TextUtils.isEmpty(list)){
                                MapListBean bean;
                                // returnMap is parsed as a JSON object of city name to count, so
                                // {"A":3,"B":5} gives two rows, "A" with count "3" and "B" with
                                // "5", in the parsed map's key order.
                                Map city= JSON.parseObject(list, Map.class);
                                Iterator iter = city.keySet().iterator();
                                while (iter.hasNext()){
                                    bean=new MapListBean();
                                    String key=iter.next().toString();
                                    String value = city.get(key).toString();
                                    bean.setCity(key);
                                    bean.setCount(value);
                                    mapList.add(bean);
                                }
                                // A new adapter is attached each time, built from the same mapList
                                // instance that was just cleared and refilled.
                                mapAdapter=new MapAdapter(LeaderActivity.this,mapList);
                                lv_city.setAdapter(mapAdapter);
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

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        VolleyUtils.getRequestQueue().add(request);
    }

    //获取试验田信息(统计数据)
    private void getCount() {
        // Requests up to 100 statistics rows in one page.
        StringRequest stringRequest=new StringRequest(Constant.SFT_STATISTICS_URL+"?currentPage=1&pageSize=100", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.equals("")){
                    // The empty-data tip is hidden for any non-empty response and shown again only
                    // when the returned list is empty or blank.
                    tv_tip.setVisibility(View.GONE);
                    try {
                        JSONObject result=new JSONObject(response);
                        if(result.getString("state").equals("1")){
                            String data=result.getString("list");
                            if(!StrUtil.isEmpty(data)){
                                // The parsed list replaces countList, so the adapter always holds
                                // the latest result.
                                countList = JSON.parseArray(data,TestFieldCountBean.class);
                                if(countList!=null && countList.size()>0){
                                    countAdapter=new TestFieldCountAdapter(LeaderActivity.this,countList);
                                    lv_count.setAdapter(countAdapter);
                                }else{
                                    tv_tip.setVisibility(View.VISIBLE);
                                    Utils.showToast(LeaderActivity.this, "暂无数据!");
                                }
                            }else{
                                tv_tip.setVisibility(View.VISIBLE);
                                Utils.showToast(LeaderActivity.this, "暂无数据!");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showToast(LeaderActivity.this,"网络异常，请检查您的网络设置！");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        // Each try waits up to 25 s, with one retry and a backoff multiplier of 1.0, so the retry
        // also gets 25 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000,1,1.0f));
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    //获取试验田信息
    private void getdata() {
        // The saved userId defaults to an empty string, and concatenating "" turns whatever
        // SPUtils returns into a string for the query.
        String userId = SPUtils.get(this, "userId", "")+"";
        // Only the first three fields (pageSize 3, type 0) are fetched here; the full list opens
        // from tv_right.
        StringRequest stringRequest=new StringRequest(Constant.MYSFT_URL+"?currentPage=1&pageSize=3&type=0&userId="+userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.equals("")){
                    try {
                        JSONObject result=new JSONObject(response);
                        if(result.getString("state").equals("1")){
                            String data=result.getString("list");
                            // The no-data toast appears only for a blank list string; a list that
                            // parses to zero rows leaves lv_view without a new adapter.
                            if(!StrUtil.isEmpty(data)){
                                viewList = JSON.parseArray(data,TestFieldViewBean.class);
                                if(viewList!=null && viewList.size()>0){
                                    viewAdapter=new TestFieldViewAdapter(LeaderActivity.this,viewList);
                                    viewAdapter.setOnClickListener(new TestFieldViewAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(TestFieldViewBean bean) {
                                            // Clearing hasNew and refreshing the adapter removes
                                            // the row's new marker on screen before the detail
                                            // screen opens.
                                            bean.setHasNew("0");
                                            viewAdapter.notifyDataSetChanged();
                                            Intent intent=new Intent(LeaderActivity.this, FieldDetailActivity.class);
                                            // The detail screen identifies the field by apId and
                                            // shows the owner's user name.
                                            intent.putExtra("apId",bean.getApId());
                                            intent.putExtra("name",bean.getUserName());
                                            startActivity(intent);
                                        }
                                    });
                                    lv_view.setAdapter(viewAdapter);
                                }
                            }else{
                                Utils.showToast(LeaderActivity.this, "暂无数据!");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showToast(LeaderActivity.this,"网络异常，请检查您的网络设置！");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000,1,1.0f));
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    @OnClick(R.id.tv_right)
    void onClick() {
        Intent intent=new Intent(LeaderActivity.this, MoreTestFieldActivity.class);
        // Tag "0" is passed to the full test-field list screen.
        intent.putExtra("tag","0");
        startActivity(intent);
    }

    @OnClick(R.id.rb_wb)
    void onClick6() {
        // Highlights the map tab and dims the list tab by swapping backgrounds and text colors,
        // the mirror of onClick7.
        rb_wb.setBackgroundResource(R.drawable.textview_bg);
        rb_wb.setTextColor(getResources().getColor(R.color.color_white));
        rb_list.setBackgroundResource(R.drawable.textview_bg2);
        rb_list.setTextColor(getResources().getColor(R.color.color_main));
        lv_city.setVisibility(View.GONE);
        fl_webview.setVisibility(View.VISIBLE);
        // Map data is refetched on every switch to this tab.
        initMap();
    }

    @OnClick(R.id.bt_yearplan)
    void click_bt_yearplan() {
        //年度计划
        Intent intent=new Intent(LeaderActivity.this, YearPlanActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rb_list)
    void onClick7() {
        // The page is scrolled back to the top before the list replaces the map, so the list
        // starts fully in view.
        scrollview.smoothScrollTo(0,0);
        rb_list.setBackgroundResource(R.drawable.textview_bg);
        rb_list.setTextColor(getResources().getColor(R.color.color_white));
        rb_wb.setBackgroundResource(R.drawable.textview_bg2);
        rb_wb.setTextColor(getResources().getColor(R.color.color_main));
        fl_webview.setVisibility(View.GONE);
        lv_city.setVisibility(View.VISIBLE);
        // The city counts are refetched on every switch to this tab.
        initList();
        // The listener measures lv_city after its next layout and removes itself, so each click
        // measures the height only once.
        lv_city.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListViewHeight = lv_city.getHeight();
                // removeOnGlobalLayoutListener is used when the SDK is above 16, and the older
                // removeGlobalOnLayoutListener otherwise.
                if (Build.VERSION.SDK_INT > 16) {
                    lv_city.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lv_city.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @OnClick(2131559074)
    void onClick8() {
        //作物数据
        Intent intent=new Intent(LeaderActivity.this, MyCropActivity.class);
        // Opens the crop data screen with flag "24".
        intent.putExtra("flag","24");
        startActivity(intent);
    }

    @OnClick(R.id.img_left)
    void onClick9() {
        // The left icon acts as the back button.
        onBackPressed();
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // Touches outside the spinner do not close it; only proDisimis does.
        mProgress.setCanceledOnTouchOutside(false);
    }
    public void proDisimis() {
        // Safe to call before initDialog or when the dialog is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
    public void proShow() {
        // Needs initDialog to have run first, since mProgress is dereferenced without a null
        // check.
        if (!mProgress.isShowing())
            mProgress.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner is dismissed here because a dialog left showing after its activity is
        // destroyed leaks its window.
        proDisimis();
        webView.destroy();
        // Cancelling stops the news ticker, and nulling the field makes a late news response skip
        // scheduling on the dead Timer.
        mTimer.cancel();
        mTimer = null;
    }
}
