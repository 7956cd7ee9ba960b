/*
 * Shows the user's task reminders in a pull-to-refresh list fetched page by page from the task
 * endpoint, and sends a tapped task to another screen chosen by its action type. onCreate binds
 * the views, reads the stored user id, attaches the adapter over the shared mData list, registers
 * the listeners and loads the first page. Pull-down calls getData and pull-up calls getMoreData,
 * which advances page. Both show the progress dialog and hide it in their success and error
 * callbacks. For action type 4 the activity opens a chat with a named public service account,
 * first loading the accounts into mListdata on a worker thread when that list is null or empty.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.TaskAdapter;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.MyCropActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReminderActivity extends BaseActivity {
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    private ListView actualListView;
    private TaskAdapter adapter;
    /**
     * The page number sent as currentPage: it starts at 1, getMoreData raises it before each
     * request, and getMoreData lowers it again on a parse failure or request error.
     */
    private int page = 1;
    /**
     * The adapter holds this same list, so each change here is followed by notifyDataSetChanged.
     */
    private List<TaskBean> mData=new ArrayList<>();
    /**
     * The request code for the plan and task screens; onActivityResult reloads only for this code
     * together with RESULT_OK.
     */
    private final int REFLASH_REQUEST = 10;
    /**
     * Created with the activity, so posted runnables run on its thread; loadListData uses it to
     * return from the worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Conversations built from the public accounts; null until the first reloadData, then reused
     * by later type-4 taps.
     */
    private List<ConversationVO> mListdata;
    private String userId;
    private CustomProgressDialog mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_reminder);
        ButterKnife.bind(this);
        ctv.setTitleText("服务提醒");
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        // Concatenating with "" turns the stored value into a String; the default gives "" when no
        // user id was saved.
        userId= SPUtils.get(this,"userId","")+"";
        actualListView = mListView.getRefreshableView();
        // The adapter is built over mData itself, so clearing and refilling that list, followed by
        // a notify, updates the rows.
        adapter=new TaskAdapter(this,mData);
        actualListView.setAdapter(adapter);
        wight();
        getData();
    }

    private void wight() {

        // OnRefreshListener2 gives one callback per direction; setMode(BOTH) further down enables
        // both gestures.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time in abbreviated form as the
                // last-updated text.
                String label = DateUtils.formatDateTime(ServiceReminderActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ServiceReminderActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getMoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // The adapter reports taps by position, which indexes mData.
        adapter.setOnClickListener(new TaskAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                TaskBean bean=mData.get(position);
                if (bean.getActionType()==4){
                    // When the IM login check fails, a type-4 tap does nothing.
                    if (Utils.isImLogin()){
                        if (mListdata!=null&&mListdata.size()>0){
                            int i=0;
                            // i is declared outside the loop, so i equal to the size afterwards
                            // means no conversation had the display name.
                            for (i = 0; i <mListdata.size(); i++) {
                                if (mListdata.get(i).getDisplayUserName().equals("客户中心")){
                                    ConversationOpener.open(mListdata.get(i), ServiceReminderActivity.this);
                                    break;
                                }
                            }
                            if (i>=mListdata.size()){
                                Log.i("ServiceReminderActivity","没有服务号-客户中心");
                                Utils.showToast(ServiceReminderActivity.this,"您没有该权限，请联系服务交易中心客服");
                            }
                        }else{
                            // No conversations are cached yet; loadListData runs the same name
                            // lookup after loading. If it finds none, mListdata stays empty and
                            // the next tap loads again.
                            reloadData();
                        }
                    }
                }else if (bean.getActionType()==1){//计划
                    // Type 1 opens the plan screen with flag "3", the task id, the title and the
                    // status. It is started for a result, so returning with RESULT_OK refreshes
                    // the list.
                    Intent intent = new Intent(ServiceReminderActivity.this, PlanActivity.class);
                    intent.putExtra("flag", "3");
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("name", bean.getActionUserName());//标题
                    intent.putExtra("status", bean.getTaskStatus());
                    startActivityForResult(intent, REFLASH_REQUEST);
                }else if (bean.getActionType()==2){//待办事物
                    // Types 2 and 3 open the same screen with flag "22" and the task id. Any other
                    // type does nothing.
                    Intent intent = new Intent(ServiceReminderActivity.this, MyCropActivity.class);
                    intent.putExtra("flag", "22");
                    intent.putExtra("taskId",bean.getId());
                    startActivityForResult(intent,REFLASH_REQUEST);
                }else if (bean.getActionType()==3){
                    Intent intent = new Intent(ServiceReminderActivity.this, MyCropActivity.class);
                    intent.putExtra("flag", "22");
                    intent.putExtra("taskId",bean.getId());
                    startActivityForResult(intent,REFLASH_REQUEST);
                }
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }
    /**
     * Activity跳转回来 刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==REFLASH_REQUEST){
            // getData requests the current value of page, so the page the user was last viewing is
            // fetched again.
            getData();
        }
    }

    /**
     * Requests page as it currently stands, not page 1. A non-empty result replaces the whole
     * list.
     */
    private void getData() {
        HashMap<String,String>params=new HashMap<>();
        params.put("userId",userId);
        params.put("currentPage",page+"");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MY_TASK_URL, params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner and dialog are cleared before any parsing, so an empty or malformed
                // response still leaves the UI idle.
                mListView.onRefreshComplete();
                proDisimis();
                if (!response.equals("")){
                    try {
                        JSONObject json=new JSONObject(response);
                        // The tasks sit under the key "infos". fastjson parses that value's string
                        // form into TaskBean objects.
                        if (json.has("infos")){
                            String result=json.get("infos").toString();
                            if (!TextUtils.isEmpty(result)){
                                List<TaskBean> bean= JSON.parseArray(result,TaskBean.class);
                                if (bean!=null&&bean.size()>0){
                                    mData.clear();
                                    mData.addAll(bean);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged; the rows already shown stay.
                        e.printStackTrace();
                    }
                }
            }
        },new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                mListView.onRefreshComplete();
                proDisimis();
            }
        });
    }
    private void getMoreData() {
        // The page is advanced before the request. For example, from page 1 this requests page 2,
        // and a failure puts page back to 1, so the next pull-up asks for page 2 again.
        page++;
        HashMap<String,String>params=new HashMap<>();
        params.put("userId",userId);
        params.put("currentPage",""+page);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.MY_TASK_URL, params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mListView.onRefreshComplete();
                proDisimis();
                if (!response.equals("")){
                    try {
                        JSONObject json=new JSONObject(response);
                        if (json.has("infos")){
                            String result=json.get("infos").toString();
                            if (!TextUtils.isEmpty(result)){
                                List<TaskBean>bean= JSON.parseArray(result,TaskBean.class);
                                if (bean!=null&&bean.size()>0){
                                    // Later pages are appended, unlike getData, which replaces the
                                    // list.
                                    mData.addAll(bean);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    Utils.showToast(ServiceReminderActivity.this,"没有更多数据！");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure rolls page back, as the error callback does.
                        page--;
                        e.printStackTrace();
                    }
                }
            }
        },new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                mListView.onRefreshComplete();
                proDisimis();
                page--;
            }
        });
    }

    /**
     * The dialog is shown on the calling thread. The DAO read and the list build then run on a new
     * thread.
     */
    public void reloadData() {
        proShow();
        new Thread() {
            public void run() {
                loadListData();
            };
        }.start();
    }
    /**
     * synchronized, so overlapping reloads rebuild mListdata one at a time.
     */
    private synchronized void loadListData() {
        List<ConversationVO> listdata = new ArrayList<ConversationVO>();
        if (listdata != null) {
            listdata.clear();
            List<PublicAccountVO> plist = PublicAccountDAO.getPublicAccountList();
            List<ConversationVO> convList = new ArrayList<ConversationVO>();
            // Each public account becomes a shown conversation (isShow 1) of the public-service
            // type.
            for (PublicAccountVO vo : plist) {
                ConversationVO cvo = createConversationVO(vo, 1,
                        ConversationType.PUBLIC_SERVICE.ordinal());
                convList.add(cvo);
            }

            if (convList != null) {
                listdata.addAll(convList);
            }
            // Every entry built here has time 0, so compare always returns 0 and the stable sort
            // keeps the DAO's order.
            try {
                //按时间排序
                Collections.sort(Collections.synchronizedList(listdata), myComparator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The list is created once, then cleared and refilled rather than replaced.
            if (mListdata == null) {
                mListdata = new ArrayList<ConversationVO>();
            }
            mListdata.clear();
            mListdata.addAll(listdata);
        }
        // The result is handled on the handler's thread: the dialog is dismissed, then the same
        // name lookup as the tap handler runs. An empty list gives the permission toast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                proDisimis();
                // listdata and mListdata hold the same entries at this point, so either size can
                // be checked.
                if (listdata.size()>0){
                    int i=0;
                    for (i = 0; i <mListdata.size(); i++) {
                        if (mListdata.get(i).getDisplayUserName().equals("客户中心")){
                            ConversationOpener.open(mListdata.get(i), ServiceReminderActivity.this);
                            break;
                        }
                    }
                    if (i>=mListdata.size()){
                        Log.i("ServiceReminderActivity","没有服务号-客户中心");
                        Utils.showToast(ServiceReminderActivity.this,"您没有该权限，请联系服务交易中心客服");
                    }
                }else{
                    Utils.showToast(ServiceReminderActivity.this,"您没有该权限，请联系服务交易中心客服");
                }

            }
        });
    }
    /**
     * Copies the account's service id, name and recommendation text into the conversation. It has
     * no message history, so time and unread count are 0 and the message type is text.
     */
    private ConversationVO createConversationVO(PublicAccountVO accountVO, int isShow, int converType) {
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
    /**
     * 按照最后修改时间排序
     */
    Comparator<Object> myComparator = new Comparator<Object>() {

        // Objects that are not ConversationVO count as time 0.
        long getTime(Object o1) {
            long l1 = 0;
            if (o1 instanceof ConversationVO) {
                l1 = ((ConversationVO) o1).getLastModifyTime();
            }
            return l1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            long l1 = getTime(o1);
            long l2 = getTime(o2);

            if (l2 > l1) {
                return 1;
            } else if (l2 == l1) {
                return 0;
            } else {
                return -1;
            }
        }

    };
    public void proDisimis(){
        // The null and showing checks let both callbacks call this even when the dialog is not
        // shown.
        if(mProgress!=null&&mProgress.isShowing()){
            mProgress.dismiss();
        }
    }
    public void proShow(){
        // mProgress is created in onCreate, so this must not run earlier. The showing check keeps
        // a second request from showing it again.
        if(!mProgress.isShowing()){
            mProgress.show();
        }
    }
}
