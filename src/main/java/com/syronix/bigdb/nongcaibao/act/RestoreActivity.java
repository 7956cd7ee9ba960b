/*
 * Lets the user pick a retailer from a paged, searchable list and returns its id and description
 * as the activity result. getData posts the search word, page number and user id to STORE_URL,
 * parses the "data" array into RestoreBean items, and then creates the adapter, appends to it for
 * later pages or replaces its contents for page 1. Pull-down, the keyboard search action and the
 * search button restart at page 1, while pull-up advances the page. The create button loads public
 * accounts from the local DAO on a worker thread into mListdata and, through the handler, opens
 * the conversation whose display name matches a fixed name. The static instance is set in
 * onCreate, cleared in onDestroy, and used both as the context and as a liveness check in
 * callbacks.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.syronix.bigdb.nongcaibao.adapter.RestoreAdapter;
import com.syronix.bigdb.nongcaibao.bean.RestoreBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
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

/**
 * 描    述：选择零售商
 */
public class RestoreActivity extends BaseActivity {
    private static final String TAG = "RestoreActivity";
    /**
     * Non-null only between onCreate and onDestroy; handler and response callbacks test it to skip
     * work after the screen is gone.
     */
    private static RestoreActivity instance;
    @BindView(R.id.ptl)
    PullToRefreshListView mListView;//零售商列表
    @BindView(R.id.et_search)
    EditText et_search;
    private ListView actualListView;
    /**
     * Sent with every request. When a response is empty or fails it is decremented to undo the
     * increment from pull-up; for example, pull-up moves 1 to 2, page 2 returns no items, and the
     * value goes back to 1.
     */
    private int currentPage = 1;//页码
    private RestoreAdapter adapter;
    private String userId;
    /**
     * Written by loadListData on a worker thread and read by the handler on the main thread; null
     * until the first load.
     */
    private List<ConversationVO> mListdata;
    private CustomProgressDialog mProgress;//进度框
    /**
     * Created on the thread that builds the activity. what 1 opens the matching conversation, 2
     * shows the progress dialog and 3 hides it, which lets the worker thread drive the dialog on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 取消进度条显示
                if (null != instance) {
                    // Declared outside the loop so that afterwards i equals the list size only
                    // when nothing matched; for example, with three entries and no match the loop
                    // ends at i = 3 and the toast is shown.
                    int i = 0;
                    //进行数据处理
                    if (mListdata != null && mListdata.size() > 0) {
                        for (i = 0; i < mListdata.size(); i++) {
                            if (mListdata.get(i).getDisplayUserName().equals("客户中心")) {
                                jumpBg(i);
                                break;
                            }
                        }
                        if (i >= mListdata.size()) {
                            Utils.showToast(instance,"您没有该权限，请联系服务交易中心客服");
                        }
                    }else {
                        Utils.showToast(instance,"您没有该权限，请联系服务交易中心客服");
                    }
                    // Hides the dialog that reloadData showed; proDisimis does nothing when no
                    // dialog is showing, as when click_create sent message 1 directly.
                    handler.sendEmptyMessage(3);
                }
            } else if (msg.what == 2) {
                proShow();
            } else if (msg.what == 3) {
                proDisimis();
            }
        }

    };
    /**
     * Opens the conversation at this index of mListdata, with the activity as context.
     */
    private void jumpBg(int position) {
        ConversationVO clickVO = mListdata.get(position);
        ConversationOpener.open(clickVO, instance);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        // Must be set before binding and init, because initProgress and getData use instance as
        // context.
        instance = RestoreActivity.this;
        ButterKnife.bind(instance);
        init();
    }

    /*====================================================================
 *  init()										   初始化数据
 * ====================================================================*/
    private void init() {
        userId = getIntent().getStringExtra("userId");
        // A missing extra becomes an empty string, so the request map gets a non-null userId.
        if (userId == null) userId = "";
        // The order matters: the dialog and actualListView must exist before getData shows the
        // dialog and its response sets the adapter.
        initProgress();
        wight();
        initListener();
        getData();
    }
    private void initListener() {
        //输入框监听
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; any other action returns false and
                // keeps its default behaviour.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // A new search always starts from the first page.
                    currentPage = 1;
                    getData();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 说明：重新加载数据函数
     */
    public void reloadData() {
        // Shows the dialog through the handler, then loads on a new thread; loadListData reports
        // completion with message 1.
        handler.sendEmptyMessage(2);
        // 异步加载数据
        new Thread() {
            @Override
            public void run() {
                loadListData();
            }
        }.start();

    }


    /*====================================================================
 *  loadListData()								   获取公众号
 * ====================================================================*/

    private synchronized void loadListData() {
        List<ConversationVO> listdata = new ArrayList<>();
        if (listdata != null) {
            listdata.clear();
            // 1. 查询公众号
            List<PublicAccountVO> plist = PublicAccountDAO.getPublicAccountList();
            // 2. 构建VO
            List<ConversationVO> convList = new ArrayList<ConversationVO>();
            for (PublicAccountVO vo : plist) {
                // isShow is 1 and the type is the ordinal of PUBLIC_SERVICE.
                ConversationVO cvo = createConversationVO(vo, 1, ConversationType.PUBLIC_SERVICE.ordinal());
                convList.add(cvo);
            }
            if (convList != null && convList.size() > 0) {
                listdata.addAll(convList);
            }
            if (mListdata == null) {
                mListdata = new ArrayList<>();
            }
            // The shared list is refilled in place rather than replaced.
            mListdata.clear();
            mListdata.addAll(listdata);

        }

        handler.sendEmptyMessage(1);

    }

    /*====================================================================
 *  createConversationVO()						   返回ConversationVO对象
 * ====================================================================*/
    private ConversationVO createConversationVO(PublicAccountVO accountVO,
                                                int isShow, int converType) {
        // Copies the service id, name and recommend text into the conversation; modify time and
        // unread count are zero and the last message type is TEXT.
        ConversationVO vo = new ConversationVO();
        vo.setConverId(accountVO.getServiceID());
        vo.setDisplayUserName(accountVO.getServiceName());
        vo.setLastModifyTime(0);
        vo.setLastMsgContent(accountVO.getRecommend());
        vo.setUnreadMsgCount(0);
        vo.setConverType(converType);
        vo.setLastMsgType(MsgType.TEXT);
        vo.setmIsShow(isShow);
        return vo;
    }

	/*====================================================================
 *  wight()										初始化Widget
 * ====================================================================*/

    private void wight() {
        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time, abbreviated, is shown as the last-updated label.
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(instance, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Requests the next page; getData rolls this back if that page is empty or the
                // request fails.
                currentPage++;
                getData();
            }
        });
        // BOTH enables pull-down refresh and pull-up loading more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView; getData sets the adapter on it.
        actualListView = mListView.getRefreshableView();

    }

    private void initProgress() {
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /*====================================================================
 *  proShow()										显示等待进度条
 * ====================================================================*/
    public void proShow() {
        // The isShowing check keeps repeated getData calls from showing the dialog twice.
        if (!mProgress.isShowing())
            mProgress.show();
    }

    /*====================================================================
 *  proDisimis()									关闭等待进度条
 * ====================================================================*/
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    /**
     * 获取列表的数据
     */
    private void getData() {
        // The search word is read at call time, so paging keeps whatever text is in the box.
        Map<String, String> map = new HashMap<>();
        map.put("searchWord", et_search.getText().toString());
        map.put("currentPage", currentPage + "");
        map.put("userId", userId);
        // Stays visible until one of the two listeners dismisses it.
        proShow();
        RequestUtil.requestString(instance, Request.Method.POST, Constant.STORE_URL, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog and the refresh animation are closed before the liveness check, so
                // they end on every response.
                proDisimis();
                mListView.onRefreshComplete();
                if (null == instance)
                    return; // destroyed
                // An empty body changes neither the list nor the page.
                if (!response.equals("")) {
                    try {

                        JSONObject json = new JSONObject(response);

                        // A response without a "data" key also leaves the list and the page
                        // unchanged.
                        if (json.has("data")) {
                            String infos = json.getString("data");
                            if (!TextUtils.isEmpty(infos)) {
                                List<RestoreBean> restores = JSON.parseArray(infos, RestoreBean.class);
                                if (restores != null) {
                                    if (restores.size() > 0) {
                                        // The first non-empty result creates the adapter whatever
                                        // the page number.
                                        if (adapter == null) {
                                            adapter = new RestoreAdapter(instance, restores);
                                            actualListView.setAdapter(adapter);
                                        } else {
                                            // Pages after the first are appended; page 1 replaces
                                            // the current items.
                                            if (currentPage > 1) {
                                                adapter.addData(restores);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                adapter.setRestores(restores);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        if (currentPage > 1) {
                                            //没有更多了
                                            Utils.showToast(instance, "没有更多数据");
                                        } else {
                                            //没有数据
                                            Utils.showToast(instance, "没有数据");
                                            // An empty first page replaces the adapter's items
                                            // with the empty list, so old results disappear.
                                            if (adapter != null) {
                                                adapter.setRestores(restores);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                        // Undoes the page advance so the next pull-up asks for the
                                        // same page again.
                                        currentPage--;
                                    }
                                } else {
                                    currentPage--;
                                    if (null != instance)
                                        Utils.showToast(instance, "没有数据");
                                }
                            }else {
                                currentPage--;
                                if (null != instance)
                                    Utils.showToast(instance, "没有数据");
                            }
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only logged; the page number is not rolled back.
                        e.printStackTrace();
                    }
                }

            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();
                // On a failed request the page is rolled back, so the next pull-up retries it.
                currentPage--;
            }
        });
    }

    /**
     * 创建聊天
     */
    @OnClick(R.id.btn_create)
    void click_create() {
        // Requires the IM login. Accounts that are already loaded go straight to message 1 on the
        // UI thread; otherwise a background reload runs first.
        if(Utils.isImLogin()){
            if (mListdata != null && mListdata.size() > 0) {
                handler.sendEmptyMessage(1);
            } else {
                reloadData();
            }
        }else {
            Utils.showToast(instance,"未登录农财畅");
        }
    }

    /**
     * 说明：确认选中,返回选中的零售商，结束本界面
     */
    @OnClick(R.id.btn_confirm)
    void click_confirm() {
        if(adapter!=null) {
            // -1 means no row is selected.
            int selected = adapter.getSelected();
            if (selected != -1) {
                RestoreBean restore = (RestoreBean) adapter.getItem(selected);
                Intent intent = new Intent();
                intent.putExtra("storeCustomerId", restore.getStoreCustomerId());
                intent.putExtra("storeCustomerDesc", restore.getStoreCustomerDesc());
                // The caller receives the retailer's id and description as extras with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Utils.showToast(instance, "请选择零售商");
            }
        }else {
            Utils.showToast(instance, "请选择零售商");
        }
    }
    /**
     * 说明：返回
     */
    @OnClick(R.id.iv_left)
    void click_left() {
        finish();
    }

    /**
     * 说明：点击查询按钮
     */
    @OnClick(R.id.btn_search)
    void click_search() {
        // Like the keyboard search, it restarts at page 1.
        currentPage = 1;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so that callbacks still pending find null and return.
        instance = null;
    }
}
