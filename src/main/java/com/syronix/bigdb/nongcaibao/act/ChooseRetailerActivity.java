/*
 * Lets the user pick a retailer from a paged, pull-to-refresh list loaded from SALE_LIST_URL,
 * optionally filtered by a search word, and returns the choice to the caller. The field page holds
 * the last page requested. Full loads reset it to 1, and load-more calls advance it and roll it
 * back on failure. The field flag decides whether pull gestures go through the plain list or the
 * search results. confirm reads the selected retailer from the adapter and either returns it with
 * setResult or, when a growerId extra was given, saves it to the server first. The create button
 * loads public-service accounts on a worker thread and hands off to a main-thread Handler, which
 * opens the 客户中心 conversation.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.syronix.bigdb.nongcaibao.adapter.RetailerAdapter;
import com.syronix.bigdb.nongcaibao.bean.RetailerListBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRetailerActivity extends BaseActivity implements TextView.OnEditorActionListener{
    @BindView(R.id.et_search)
    EditText et_search;
    /**
     * Last page number requested; load-more calls send page+1 and roll it back on some failure
     * paths so the same page is retried.
     */
    private int page = 1;
    /**
     * Search word captured when a search starts, reused by getMoreSearch so later pages use the
     * same term even if the text box is edited.
     */
    private String question = "";
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    private ListView actualListView;
    private RetailerAdapter adapter;
    private String userId = "";
    /**
     * true means pulls go through the unfiltered list; search sets it to false, and nothing in
     * this class sets it back to true.
     */
    private boolean flag = true;
    @BindView(R.id.tv_out)
    TextView tv_confirm;
    @BindView(R.id.tv_in)
    TextView tv_create;
    /**
     * Optional intent extra; when absent, confirm returns the selection without calling the
     * server.
     */
    private String growerId;
    /**
     * The same list instance is handed to RetailerAdapter, so clearing or appending here and
     * calling notifyDataSetChanged refreshes the rows.
     */
    private List<RetailerListBean> mData = new ArrayList<>();

    private String chatAccount;

    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_servicefield);
        ButterKnife.bind(this);
        tv_create.setText("创建零售商");
        tv_confirm.setText("确定");
        // SPUtils.get returns an Object, so appending "" turns it into the String sent as
        // chatAccount with every list request.
        chatAccount = SPUtils.get(this,"chatAccount","")+"";
        growerId = getIntent().getStringExtra("growerId");
        initDialog();
        // The adapter goes on the inner ListView, because PullToRefreshListView only wraps it.
        actualListView = mListView.getRefreshableView();
        adapter =new RetailerAdapter(this,mData);
        actualListView.setAdapter(adapter);
        et_search.setOnEditorActionListener(this);
        wight();
        // The first page loads with an empty search word; wight must run first so the refresh
        // listener exists when onRefreshComplete is called.
        getData();
    }

    @OnClick(R.id.iv_left)
    void onClick(View v){
        onBackPressed();
    }

    private void wight(){
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull header shows the current date and time as its last-updated label.
                String label = DateUtils.formatDateTime(ChooseRetailerActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down reloads page 1 of either the plain list or the current search
                // results, depending on flag.
                if(flag){
                    getData();
                }else {
                    getSearch();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ChooseRetailerActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if(flag){
                    loadMoreData();
                }else {
                    getMoreSearch();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // BOTH enables pull-down for a reload and pull-up for the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }




    /*
     *获取零售商列表的数据
     * */
    private void getData(){
        // Resetting page here means a later pull-up asks for page 2 again, whatever was loaded
        // before.
        page = 1;
        Map<String,String> params = new HashMap<>();
        params.put("chatAccount",chatAccount);
        params.put("currentPage","1");
        params.put("searchWord","");
        params.put("pageSize","10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SALE_LIST_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // The pull indicator has to be released on every response, success or not, or it
                // stays spinning.
                mListView.onRefreshComplete();
                if(!response.equals("")&&response!=null){
                    try {
                        JSONObject result = new JSONObject(response);
                        // state is compared as the text "true"; any other value falls through
                        // without a message.
                        if(result.getString("state").equals("true")){
                            String data = result.getString("data");
                            if(!StrUtil.isEmpty(data)){
                                List<RetailerListBean>  viewList = JSON.parseArray(data, RetailerListBean.class);
                                // Items are replaced only when the server returned at least one;
                                // an empty array leaves the old rows on screen.
                                if(viewList.size()>0&&viewList!=null){
                                    mData.clear();
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                // Shown when the data field is an empty string, not when it is an
                                // empty JSON array.
                                Utils.showToast(ChooseRetailerActivity.this,"暂无数据!");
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
                // On a failed request the dialog and pull indicator are cleared and the list is
                // left unchanged.
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    /*
          *上拉加载更多
          * */
    private void loadMoreData(){
        // page is advanced before the request so the new value is sent; each failure path below
        // decrements it, so with page=2 a failed request for page 3 sets it back to 2 and the next
        // pull asks for 3 again.
        page++;
        Map<String,String> params = new HashMap<>();
        params.put("chatAccount",chatAccount);
        // With a page size of 10, page covers items (page-1)*10+1 to page*10; for example page=3 asks for
        // items 21 to 30.
        params.put("currentPage",page+"");
        params.put("searchWord","");
        params.put("pageSize","10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SALE_LIST_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if(!response.equals("")&&response!=null){
                    try {
                        JSONObject result = new JSONObject(response);
                        if(result.getString("state").equals("true")){
                            String data = result.getString("data");
                            if(!StrUtil.isEmpty(data)){
                                List<RetailerListBean>  viewList = JSON.parseArray(data, RetailerListBean.class);
                                if(viewList.size()>0&&viewList!=null){
                                    // Appends instead of replacing, so earlier pages stay in the
                                    // list.
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                }else if(viewList.size()==0||viewList==null){
                                    // An empty array keeps page advanced, so the next pull-up asks
                                    // for the page after this one.
                                    Utils.showToast(ChooseRetailerActivity.this,"没有更多数据！");
                                }
                            }else {
                                page--;
                                Utils.showToast(ChooseRetailerActivity.this,"暂无数据!");
                            }
                        }else {
                            page--;
                        }

                    } catch (JSONException e) {
                        page--;
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // Network failure: roll page back so this page is requested again on the next
                // pull-up.
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });

    }

    /*
        *进行搜索
     */
    private void getSearch(){
        // A new search always starts at page 1 with the captured question.
        page = 1;
        Map<String,String> params = new HashMap<>();
        params.put("chatAccount",chatAccount);
        params.put("searchWord",question);
        params.put("currentPage","1");
        params.put("pageSize","10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SALE_LIST_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if(!response.equals("")&&response!=null){
                    try {
                        JSONObject result = new JSONObject(response);
                        if(result.getString("state").equals("true")){
                            String data = result.getString("data");
                            // An empty JSON array counts as no results here, so the list is
                            // cleared instead of keeping rows from an earlier search.
                            if(!StrUtil.isEmpty(data)&&!data.equals("[]")){
                                List<RetailerListBean>  viewList = JSON.parseArray(data, RetailerListBean.class);
                                if(viewList.size()>0&&viewList!=null){
                                    mData.clear();
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                mData.clear();
                                adapter.notifyDataSetChanged();
                                Utils.showToast(ChooseRetailerActivity.this,"暂无数据!");
                            }
                        }else {
                            // When state is not "true", the server's message field is shown to the
                            // user.
                            Utils.showToast(ChooseRetailerActivity.this,result.getString("message"));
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
                mListView.onRefreshComplete();
            }
        });

    }
    /*
    *上拉加载更多  搜索
    * */
    private void getMoreSearch(){
        // Unlike loadMoreData, page is decremented only on a JSON error or a failed request; a
        // non-true state or empty data keeps it advanced.
        page++;
        Map<String,String> params = new HashMap<>();
        params.put("chatAccount",chatAccount);
        params.put("searchWord",question);
        params.put("currentPage",page+"");
        params.put("pageSize","10");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.SALE_LIST_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if(!response.equals("")&&response!=null){
                    try {
                        JSONObject result = new JSONObject(response);
                        if(result.getString("state").equals("true")){
                            String data = result.getString("data");
                            if(!StrUtil.isEmpty(data)){
                                List<RetailerListBean>  viewList = JSON.parseArray(data, RetailerListBean.class);
                                if(viewList.size()>0&&viewList!=null){
                                    mData.addAll(viewList);
                                    adapter.notifyDataSetChanged();
                                }else if(viewList.size()==0||viewList==null){
                                    Utils.showToast(ChooseRetailerActivity.this,"没有更多数据！");
                                }
                            }else {
                                Utils.showToast(ChooseRetailerActivity.this,"暂无数据!");
                            }
                        }

                    } catch (JSONException e) {
                        page--;
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }


    @OnClick(R.id.btn_search)
    void search(){
        // Switching flag makes all later pulls page through the search results.
        flag = false;
        question = et_search.getText().toString();
        getSearch();
    }
    @OnClick(R.id.tv_in)
    void clickCreate(){
        // Only runs with an IM login; if accounts were already loaded they are reused, otherwise
        // reloadData fetches them and posts the same message 4.
        if (Utils.isImLogin()) {
            if(mListdata!=null&&mListdata.size()>0){
                handler.sendEmptyMessage(4);
            }else {
                reloadData();
            }
        }else {
            Utils.showToast(this,"未登录农财畅");
        }
    }

    @OnClick(R.id.tv_out)
    void confirm(){
        // The selection is held by the adapter; an empty id means nothing was picked and only a
        // toast is shown.
        String retailerId = adapter.getRetailerId();
        if(!TextUtils.isEmpty(retailerId)){
            // Without a growerId the caller only wants the choice, so sale and saleId are returned
            // at once.
            if(TextUtils.isEmpty(growerId)){
                String sale = adapter.sale;
                String saleId = adapter.saleId;
                Intent intent = new Intent();
                intent.putExtra("sale",sale);
                intent.putExtra("saleId",saleId);
                setResult(RESULT_OK,intent);
                finish();
            }else {
                // With a growerId, the grower-to-retailer link is saved first, and the activity
                // closes only when the server reports success.
                Map<String,String> params = new HashMap<>();
                params.put("userId",growerId);
                params.put("retailerId",retailerId);
                RequestUtil.requestString(this, Request.Method.POST, Constant.SAVE_RETAILER_URL, params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(!response.equals("")&&response!=null){
                            try {
                                JSONObject result = new JSONObject(response);
                                // JSONObject.getBoolean accepts either a JSON boolean or the
                                // string "true", unlike the text comparison used for the list
                                // responses.
                                if(result.getBoolean("state")){
                                    Utils.showToast(ChooseRetailerActivity.this,"操作成功!");
                                    String sale = adapter.sale;
                                    String saleId = adapter.saleId;
                                    Intent intent = new Intent();
                                    intent.putExtra("sale",sale);
                                    intent.putExtra("saleId",saleId);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }else {
                                    Utils.showToast(ChooseRetailerActivity.this,result.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    // A failed save leaves the activity open with no message.
                    @Override
                    public void onResponse() {
                    }
                });
            }
        }else {
            Utils.showToast(this,"请选择零售商!");
        }

    }


    /**
     * 初始化进度条
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // Taps outside the dialog do not close it, so it stays up until proDisimis is called.
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 隐藏等待框
     */
    public void proDisimis() {
        // Null-checked so it can run from callbacks even if initDialog has not created the dialog.
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    /**
     * 显示等待框
     */
    public void proShow() {
        // Relies on initDialog having run in onCreate; the isShowing check stops a second request
        // from showing it twice.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    //点击软键盘上的搜索按钮，触发改事件；
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search key does the same as the search button; returning true marks the
        // action as handled.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            flag = false;
            question = et_search.getText().toString();
            getSearch();
            return true;
        }
        // Any other editor action falls through to the default handling.
        return false;
    }
    /**
     * Returns its argument unchanged.
     */
    public String setData(String id){
        return id;
    }






    /*创建零售商*/

    private List<ConversationVO> mListdata;// 会话列表

    public void reloadData() {
        // The DAO query runs on a new thread; results go back to the main thread through handler.
        new Thread() {
            public void run() {
                loadListData();
            }
        }.start();
    }

    /**
     * position comes from the handler's scan, so it is always within mListdata.
     */
    private void jumpBg(int position) {
        ConversationOpener.open(mListdata.get(position), this);
    }

    /**
     * synchronized on the activity so two reloads cannot interleave their clear and addAll on
     * mListdata.
     */
    private synchronized void loadListData() {
        List<ConversationVO> listdata = new ArrayList<ConversationVO>();
        if (listdata != null) {
            listdata.clear();
            List<PublicAccountVO> plist = PublicAccountDAO.getPublicAccountList();
            List<ConversationVO> convList = new ArrayList<ConversationVO>();
            for (PublicAccountVO vo : plist) {
                // Each public account becomes a visible (isShow 1) PUBLIC_SERVICE conversation
                // entry.
                ConversationVO cvo = createConversationVO(vo, 1,
                        ConversationType.PUBLIC_SERVICE.ordinal());
                convList.add(cvo);
            }
            if (convList != null) {
                listdata.addAll(convList);
            }
            if (mListdata == null) {
                mListdata = new ArrayList<ConversationVO>();
            }
            mListdata.clear();
            // mListdata is filled in place, and clickCreate later reuses it without reloading.
            mListdata.addAll(listdata);
        }
        // Message 4 is the only one the handler acts on; it triggers the account scan on the main
        // thread.
        handler.sendEmptyMessage(4);
    }

    /**
     * Built with the no-argument constructor while the activity is created, so messages are
     * handled on the main thread even when sent from loadListData's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 4){
                if(mListdata!=null&&mListdata.size()>0){
                    int i=0;
                    // Stops at the first entry whose display name is 客户中心 and opens that
                    // conversation.
                    for(i=0;i<mListdata.size();i++){
                        if(mListdata.get(i).getDisplayUserName().equals("客户中心")){
                            jumpBg(i);
                            break;
                        }
                    }
                    // i reaches the size only when no break happened; with 3 accounts and no
                    // match, i ends at 3 and the toast is shown.
                    if(i >= mListdata.size()){//循环完所有的客户中心未找到
                        Utils.showToast(ChooseRetailerActivity.this,"您没有该权限，请联系服务交易中心客服");
                    }
                }else {
                    Utils.showToast(ChooseRetailerActivity.this,"您没有该权限，请联系服务交易中心客服");
                }
                // Dismissed after every message 4, whether a conversation was opened or not.
                proDisimis();
            }
        }
    };

    /**
     * Builds a conversation entry from a public account: the service id becomes the conversation
     * id, the service name the display name, and the recommend text the last message, with zero
     * time and unread count.
     */
    private ConversationVO createConversationVO(PublicAccountVO accountVO,
                                                int isShow, int converType) {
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
}
