/*
 * Lists hot questions in pages of 15, posted to the hot-question URL, with an optional question
 * filter read from the launching intent. init sets the title, progress dialog and refresh
 * listeners, then loads the first page. A pull-down reloads page 1 and replaces both list and
 * adapter; a pull-up asks for the next page and appends to hotQuestionList, which the adapter
 * shares. Tapping a row opens HotQProDetailActivity with that row's answerHeadId.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.HotQuestionAdapter;
import com.syronix.bigdb.nongcaibao.bean.HotQuestionBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreHotQuestionActivity extends BaseActivity{

    @BindView(R.id.lv_more_hotquestion)
    PullToRefreshListView mListView;
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    private HotQuestionAdapter hot_adapter;
    private ListView actualListView;
    private int page = 1;
    /**
     * This list is shared with the adapter. It is replaced by each first-page load and appended to
     * by later pages.
     */
    private List<HotQuestionBean> hotQuestionList=new ArrayList<>();
    /**
     * An empty string means no filter, and the question parameter is then left out of the request.
     */
    private String question="";
    private CustomProgressDialog mProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_hotquestion);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        ctv.setTitleText("热门问题");
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);

        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        question=getIntent().getExtras().getString("question");
        wight();
        getHotQuestion();
    }

    private void wight() {

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MoreHotQuestionActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                getHotQuestion();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MoreHotQuestionActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadMoreData();
            }

        });
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }
    private void getHotQuestion(){
        // The request below always sends currentPage 1, so page is reset to keep a later pull-up
        // asking for page 2.
        page=1;
        Map<String,String> map=new HashMap<>();
        // Both branches send the same page and limit; only the question key depends on the filter.
        if(!question.equals("")){
            map.put("question",question);
            map.put("limit","15");
            map.put("currentPage","1");
        }else{
            map.put("currentPage","1");
            map.put("limit","15");
        }
        proShow();
        RequestUtil.requestString(MoreHotQuestionActivity.this, com.android.volley.Request.Method.POST, Constant.HOT_QUESTION_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if(!response.equals("")){
                            // The field is replaced, so the new adapter and the click handler both
                            // read this parsed list.
                            hotQuestionList= JSON.parseArray(response,HotQuestionBean.class);
                            if(hotQuestionList!=null&&hotQuestionList.size()!=0){
                                hot_adapter=new HotQuestionAdapter(MoreHotQuestionActivity.this,hotQuestionList);
                                if(mListView!=null){
                                    actualListView.setAdapter(hot_adapter);
                                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent=new Intent(MoreHotQuestionActivity.this,HotQProDetailActivity.class);
                                            // The click position is one more than the list index:
                                            // position 1 maps to hotQuestionList index 0.
                                            intent.putExtra("answerHeadId",hotQuestionList.get(position-1).getAnswerHeadId());
                                            startActivity(intent);
                                        }
                                    });
                                }

                            }
                        }
                    }}, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                        mListView.onRefreshComplete();

                    }});
    }

    private void loadMoreData() {
        // Raising page before building the map sends the next page: after the first load,
        // currentPage is "2".
        page++;
        Map<String,String> map=new HashMap<>();
        if(!question.equals("")){
            map.put("question",question);
            map.put("currentPage",page+"");
            map.put("limit","15");
        }else{
            map.put("currentPage",page+"");
            map.put("limit","15");
        }
        proShow();
        RequestUtil.requestString(MoreHotQuestionActivity.this, com.android.volley.Request.Method.POST, Constant.HOT_QUESTION_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        mListView.onRefreshComplete();
                        if(!response.equals("")){
                            List<HotQuestionBean> hotQuestion= JSON.parseArray(response,HotQuestionBean.class);
                            if(hotQuestion!=null&&hotQuestion.size()!=0){
                                // Appending to the list the adapter already holds, then notifying
                                // it, shows the new rows without rebuilding the adapter. If no
                                // adapter exists yet, one is created around the list.
                                hotQuestionList.addAll(hotQuestion);
                                if(hot_adapter==null){
                                    hot_adapter=new HotQuestionAdapter(MoreHotQuestionActivity.this,hotQuestionList);
                                    actualListView.setAdapter(hot_adapter);
                                }else{
                                    hot_adapter.notifyDataSetChanged();
                                }
                                if(mListView!=null){
                                    // The listener is set again after each append; it reads the
                                    // shared field, so it covers the new rows as well.
                                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent=new Intent(MoreHotQuestionActivity.this,HotQProDetailActivity.class);
                                            intent.putExtra("answerHeadId",hotQuestionList.get(position-1).getAnswerHeadId());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            } else{
                                // Here page is not rolled back, so the next pull-up asks for the
                                // page after this empty one.
                                Utils.showToast(MoreHotQuestionActivity.this,"没有更多数据！");
                            }
                        }
                    }}, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();
                        // A failed request rolls page back, so the next pull-up retries the same
                        // page.
                        page--;
                        mListView.onRefreshComplete();

                    }});
    }





    /***
     * 显示进度条
     */
    public void proShow() {
        // mProgress is created in init, so this must not run before init.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 关闭进度条
     */
    public void proDisimis() {
        // Guards against a call before init has created the dialog.
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }
}
