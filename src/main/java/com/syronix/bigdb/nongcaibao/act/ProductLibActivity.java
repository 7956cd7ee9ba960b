/*
 * Shows a paged product list that can be filtered by series, technology and type, and searched by
 * keyword. onCreate binds views and copies the three filter extras into the filter TextViews'
 * tags. init then prepares the progress dialog, wires pull-to-refresh and requests page 1. getData
 * posts the search text, the tags and currentPage; a reply for page 1 replaces the list, and a
 * reply for a later page is appended. Picking a filter or searching resets to page 1, and tapping
 * a row opens a detail screen whose return bumps that row's view count locally.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.ProductLibAdapter;
import com.syronix.bigdb.nongcaibao.bean.ProductAssitBean;
import com.syronix.bigdb.nongcaibao.bean.ProductLibBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.ProductDetailActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLibActivity extends BaseActivity{
    /**
     * Set in onCreate and nulled in onDestroy; response callbacks test it for null to skip UI work
     * after the screen is gone.
     */
    private static ProductLibActivity instance;
    private CustomProgressDialog mProgress;
    @BindView(R.id.lv_product)
    PullToRefreshListView mListView;
    private ProductLibAdapter adapter;
    private ListView actualListView;
    /**
     * Adapter index of the last opened row, read back in onActivityResult.
     */
    private int position = 0;//记录listView选中的item
    private final static int REQUESET_ACTIVITY_CODE = 100;

    /**
     * 1-based page sent in the next request. Pull-up increments it before requesting, and every
     * failure or empty reply decrements it, so it stays on the last page actually loaded.
     */
    private int currentPage = 1;//当前页数
    @BindView(R.id.et_search)
    EditText et_search;
    private String searchWord = "";
    @BindView(R.id.tv_series)
    TextView tv_series;
    @BindView(R.id.tv_craft)
    TextView tv_craft;
    @BindView(R.id.tv_type)
    TextView tv_type;
    /**
     * Filter values last sent; getData reloads them from the TextView tags, which hold the real
     * state.
     */
    private String series = "";
    private String technology = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_lib);
        instance = this;
        ButterKnife.bind(instance);
        // Must run after ButterKnife.bind because it writes the bound TextViews, and before init
        // so the first request already sees the filters.
        getIntentData();
        init();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        String str_series = intent.getStringExtra("series");
        String str_technology = intent.getStringExtra("technology");
        String str_type = intent.getStringExtra("type");
        setInitData(tv_series,str_series);
        setInitData(tv_craft,str_technology);
        setInitData(tv_type,str_type);

    }

    /**
     * The label shows the filter name plus the value, and the tag holds the value actually sent.
     * For example, "A" on tv_series gives the text "系列\nA" and the tag "A". A null, empty or "全部"
     * value gives the text "系列" and the tag "", which means no filter.
     */
    private void setInitData(TextView tv, String str) {
        if (TextUtils.isEmpty(str)){
            str = "全部";
        }
        String filterName = "";
        if (tv==tv_series){
            filterName = "系列";
        }else if (tv==tv_craft){
            filterName = "工艺";
        }else if (tv==tv_type){
            filterName = "类型";
        }
        if (str.equals("全部")){
            tv.setText(filterName);
            str = "";
        }else {
            tv.setText(filterName+"\n"+str);
        }
        tv.setTag(str);
    }

    private void init() {
        //1、初始化dialog
        initProgress();
        //2、刷新控件属性
        wight();
        //3、请求数据
        getData();
        //记录日志
        addLog("产品库","");
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Blank search text is normalised to "" so the parameter is always present.
        searchWord = et_search.getText().toString();
        if (TextUtils.isEmpty(searchWord)){
            searchWord = "";
        }
        // Cast assumes the tag is a String, as written by setInitData or showDialog.
        series = (String)tv_series.getTag();
        if (TextUtils.isEmpty(series)){
            series = "";
        }
        technology = (String)tv_craft.getTag();
        if (TextUtils.isEmpty(technology)){
            technology = "";
        }
        type = (String)tv_type.getTag();
        if (TextUtils.isEmpty(type)){
            type = "";
        }
        Map<String,String> map = new HashMap<>();
        map.put("searchWord",searchWord);
        // Fixed page size of 10 items per request.
        map.put("pageSize",10+"");
        map.put("currentPage",currentPage+"");
        map.put("series",series);
        map.put("technology",technology);
        map.put("type",type);
        // Both the success and error callbacks dismiss this dialog.
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST,Constant.PRODUCT_LIB_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                // Ends the pull indicator before any early return, so the list never stays stuck
                // refreshing.
                mListView.onRefreshComplete();
                // The screen was destroyed while the request ran; undo the page increment and
                // ignore the reply.
                if (instance==null){
                    currentPage--;
                    return;
                }
                // An empty body counts as a failed page, so currentPage is rolled back.
                if (s.equals("")){
                    currentPage--;
                    return;
                }
                try {
                    JSONObject object = new JSONObject(s);
                    // Expected shape: imgHost at the top, and infos as a JSON string that is
                    // parsed again and holds a data array. Any missing key rolls the page back
                    // without changing the list.
                    if (object.has("imgHost")){
                        String img_host = object.getString("imgHost");
                        if (TextUtils.isEmpty(img_host)){
                            img_host = "";
                        }
                        if (object.has("infos")){
                            String infos = object.getString("infos");
                            if (TextUtils.isEmpty(infos)){
                                currentPage--;
                                return;
                            }
                            JSONObject infosObject = new JSONObject(infos);
                            if (infosObject.has("data")){
                                String data = infosObject.getString("data");
                                List<ProductLibBean> pro_list = JSON.parseArray(data,ProductLibBean.class);
                                if (pro_list!=null&&pro_list.size()>0){
                                    //设置适配器数据
                                    if (adapter==null){
                                        adapter = new ProductLibAdapter(instance,pro_list,img_host);
                                        actualListView.setAdapter(adapter);
                                    }else{
                                        if (currentPage>1){
                                            adapter.addProducts(pro_list);
                                        }else{
                                            adapter.setProducts(pro_list);
                                        }
                                    }
                                }else{
                                    // An empty page on a later page keeps the shown items. On page
                                    // 1 it clears the list by setting the empty result. Either way
                                    // the page is rolled back: if page 3 is empty, currentPage
                                    // returns to 2, so the next pull-up asks for page 3 again.
                                    if (currentPage>1){
                                        Utils.showToast(instance,"没有更多数据");
                                    }else{
                                        Utils.showToast(instance,"没有数据");
                                        if (adapter!=null){
                                            adapter.setProducts(pro_list);
                                        }
                                    }
                                    currentPage--;
                                }
                            }else{
                                currentPage--;
                            }
                        }else{
                            currentPage--;
                        }
                    }else{
                        currentPage--;
                    }
                } catch (JSONException e) {
                    currentPage--;
                    e.printStackTrace();
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
                currentPage--;
            }
        });
    }

    /**
     * 刷新控件属性
     */
    private void wight() {
        // Pull-down reloads from page 1, and pull-up loads the next page.
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(instance,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 显示最后更新时间
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // Resetting to 1 makes getData replace the list rather than append.
                        currentPage = 1;
                        getData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(instance,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 显示最后更新时间
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // Incremented before the request; getData's callbacks undo it when no page
                        // arrives.
                        currentPage++;
                        getData();
                    }
                });
        // BOTH enables both pull directions; without it only one of the two listeners above would
        // fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView is the one that takes the adapter and item clicks.
        this.actualListView = this.mListView.getRefreshableView();
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapter!=null){
                    // List positions are one ahead of adapter indices here, so i - 1 maps the
                    // tapped row to its ProductLibBean.
                    position = i - 1;
                    Intent intent = new Intent(ProductLibActivity.this,ProductDetailActivity.class);
                    intent.putExtra("matieralId",((ProductLibBean)adapter.getItem(i-1)).getMatieralId());
                    // The result comes back to onActivityResult under this same request code.
                    startActivityForResult(intent,REQUESET_ACTIVITY_CODE);
                }
            }
        });

    }
    /**
     * 初始化dialog
     */
    private void initProgress() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }
    /**
     * 显示进度框
     */
    public void proShow() {
        // Assumes initProgress has already run; mProgress is not null-checked here.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 隐藏进度框
     */
    public void proDisimis() {
        // The null check lets this run even if the dialog was never created.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 系列
     */
    @OnClick(R.id.rl_series)
    void click_series(){
        String url = Constant.FIND_SERIES_URL;
        getCondition(tv_series,url);
    }
    /**
     * 工艺
     */
    @OnClick(R.id.rl_craft)
    void click_craft(){
        String url = Constant.FIND_TECHNOLOGY_URL;
        getCondition(tv_craft,url);
    }

    /**
     * 类型
     */
    @OnClick(R.id.rl_type)
    void click_type(){
        String url = Constant.FIND_TYPE_URL;
        getCondition(tv_type,url);
    }
    /**
     * 获取条件
     */
    private void getCondition(final TextView tv, String url) {
        proShow();
        RequestUtil.requestString(instance, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                proDisimis();
                if (instance==null||s.equals("")){
                    return;
                }
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.has("infos")){
                        String infos = object.getString("infos");
                        if (TextUtils.isEmpty(infos)){
                            Utils.showToast(instance,"没有数据");
                        }else{
                            List<ProductAssitBean> list = JSON.parseArray(infos,ProductAssitBean.class);
                            if (list!=null&&list.size()>0){
                                List<String> str_list = new ArrayList<>();
                                // "全部" at index 0 lets the user clear the filter; showDialog maps
                                // it back to an empty tag.
                                str_list.add(0,"全部");
                                for (ProductAssitBean bean : list) {
                                    str_list.add(bean.getBNAME());
                                }
                                showDialog(tv,str_list);

                            }else{
                                Utils.showToast(instance,"没有数据");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * The chosen item updates the label and tag in the same format as setInitData, then reloads
     * from page 1 so the new filter replaces the list.
     */
    private void showDialog(final TextView tv, List<String> str_list) {
        PickDialog pickDialog = new PickDialog(instance,"", new PickDialogListener() {
            @Override
            public void onListItemClick(int position, String text,String id) {
                String str = "";
                if (tv==tv_series){
                    str = "系列";
                }else if (tv==tv_craft){
                    str = "工艺";
                }else if (tv==tv_type){
                    str = "类型";
                }
                if (text.equals("全部")){
                    tv.setText(str);
                    text = "";
                }else {
                    tv.setText(str+"\n"+text);
                }
                tv.setTag(text);
                currentPage = 1;
                getData();
            }
        });
        pickDialog.show();
        // The list data is supplied after show().
        pickDialog.initListViewData(str_list,null);
    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_left)
    void click_left(){
        finish();
    }

    /**
     * 搜索
     */
    @OnClick(R.id.btn_search)
    void click_search(){
        // A new search starts again at page 1, so its results replace the current list.
        currentPage = 1;
        getData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including a plain back press. The opened row's view count goes
        // up by one locally, for example from 5 to 6, without a new request.
        if (requestCode==REQUESET_ACTIVITY_CODE&&adapter!=null){
            int views = ((ProductLibBean)adapter.getItem(position)).getViews();
            views++;
            ((ProductLibBean)adapter.getItem(position)).setViews(views);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog while the window still exists. Nulling instance afterwards
        // makes callbacks that arrive later return early.
        proDisimis();
        super.onDestroy();
        instance = null;
    }
}
