/*
 * Shows the user's questions in two tabs picked by a radio group, fetched page by page from
 * Constant.WTZHENSHI_URL. Each POST carries userId, a state of "1" (rb_solve) or "0" (rb_unsolve),
 * and currentPage, plus searchWord once a keyboard search has run. Pulling down reloads page 1 and
 * pulling up fetches the next page. The shared flag picks between the plain and search variants of
 * each request, and the shared page counter tracks the last page loaded. Each tab keeps its own
 * list, while one adapter is rebuilt around whichever list was loaded last. Tapping a row opens a
 * detail activity for that tab with the row's id, date and question.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.WenTiAdapter;
import com.syronix.bigdb.nongcaibao.bean.WenTiBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.WTSolveDescActivity;
import com.syronix.bigdb.nongcaibao.web.WTUnSolveDescActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in onCreateView both as the radio group's checked-change listener and as the
 * search box's editor-action listener, so tab changes and keyboard searches arrive here.
 */
public class WTZhenShiFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {


    @BindView(R.id.rb_solve)
    RadioButton solve;
    @BindView(R.id.rb_unsolve)
    RadioButton unsolve;
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.ptr_question)
    PullToRefreshListView mListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper. Every adapter is set on this view, not on the
     * wrapper.
     */
    private ListView actualListView;//list视图
    /**
     * Replaced whenever a list is loaded, so it always wraps the list that was set last. Each
     * place that assigns a list assigns this adapter with it, so it is non-null whenever either
     * list is.
     */
    private WenTiAdapter mAdapter;
    private CustomProgressDialog mProgress;//加载框
    /**
     * Stays null until a first-page load parses data or a search creates it. A first-page load of
     * either tab clears both lists.
     */
    private List<WenTiBean> unSolve_data;//未解决的数据
    private List<WenTiBean> solve_data;
    /**
     * Number of the last page loaded for the current list. First-page and search loads reset it to
     * 1, and next-page loads raise it before sending.
     */
    private int page = 1;
    /**
     * Read once in onCreateView and sent with every request.
     */
    private String userId;
    @BindView(R.id.search)
    EditText et_search;
    /**
     * True for plain lists, false after a keyboard search. The refresh callbacks read it to choose
     * between plain and search requests, and onResume and tab changes set it back to true.
     */
    private boolean flag = true;
    /**
     * Search word captured when the search action fires. Later page loads in search mode reuse it
     * unchanged, even if the box has been edited since.
     */
    private String question = "";

    /**
     * Together with setTag, lets code outside the fragment choose the tab before it resumes,
     * because onResume checks and loads the tab this value names.
     */
    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    /**
     * Also written by onCheckedChanged, so the tab picked last is restored on the next resume.
     */
    private boolean tag = false;//是否点击未解决


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters do not take effect against
        // the container.
        View view = inflater.inflate(R.layout.fragment_wt_zhenshi, null);
        // Binding has to come before wight() and the listener setup, because both use the bound
        // views.
        ButterKnife.bind(this, view);
        wight();
        initDialog();
        radio_group.setOnCheckedChangeListener(this);
        // Falls back to "" when no userId is stored, and that empty value is then sent as is.
        userId = (String) SPUtils.get(getActivity(), "userId", "");
        et_search.setOnEditorActionListener(this);
        actualListView = mListView.getRefreshableView();
        return view;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment always leaves search mode and reloads page 1 of the tab named
        // by tag.
        flag = true;
        if (!tag) {//未点击未解决
            solve.setChecked(true);
            getQuestionSolve();
        } else {
            unsolve.setChecked(true);
            getQuestionUnsolve();
        }
    }

    //加载框
    private void initDialog() {
        // Back presses and outside taps cannot close the dialog. Only proDisimis closes it, and
        // every success and error listener calls proDisimis first.
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Checks for null, so it can be called even before initDialog has run.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Does not check for null, so initDialog must have run first. Every request method calls this
     * before it sends.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    //上拉刷新  下拉刷新
    private void wight() {
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up, which
        // Mode.BOTH enables below.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time, abbreviated, as the last-updated label on the
                // pull header.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down always asks for page 1. flag decides whether the request carries
                // the saved search word.
                if(solve.isChecked()){ //已解决
                    if(flag){
                        getQuestionSolve();//请求已解决最新数据
                    }else{
                        getSovle();//搜索问题的已解决数据请求
                    }
                }else{ //未解决
                    if(flag){
                        getQuestionUnsolve();//请求未解决最新的数据
                    }else{
                        getUnSovle();//搜索问题的未解决数据请求
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the same timestamp label on the footer before loading more.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling up raises page and appends results. Search mode calls the search
                // variants, which send question again.
                if(solve.isChecked()){  //已解决
                    if(flag){
                        getMoreQuestionSolve(); //普通更多的问题数据请求
                    }else{
                        getSovleSearch();//搜索问题更多的已解决数据请求
                    }
                }else{ //未解决
                    if(flag){
                        getMoreQuestionUnsolve(); //普通更多的问题数据请求
                    }else{
                        getUnSovleSearch(); //搜索更多的问题未解决数据请求
                    }
                }
            }
        });

        //list单击事件监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (solve.isChecked()) {//已解决
                    WenTiBean bean = solve_data.get(position - 1);//列表存在头部，索引需要-1
                    String id1 = bean.getId();
                    // The bean's timestamp is turned into a date string here, so the detail screen
                    // receives text rather than a raw time.
                    String date = Utils.timeStemp2Date(bean.getQuestionDateTime());
                    String question = bean.getQuestion();
                    // Both detail activities get the same three extras, "id", "date" and
                    // "question".
                    Intent intent = new Intent(getActivity(), WTSolveDescActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id1);
                    bundle.putString("date", date);
                    bundle.putString("question", question);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {//未解决
                    // Uses the same header offset as the other tab. Rows are read from
                    // unSolve_data, not from the adapter.
                    WenTiBean bean = unSolve_data.get(position - 1);
                    String id1 = bean.getId();
                    String date = Utils.timeStemp2Date(bean.getQuestionDateTime());
                    String question = bean.getQuestion();
                    Intent intent = new Intent(getActivity(), WTUnSolveDescActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id1);
                    bundle.putString("date", date);
                    bundle.putString("question", question);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //设置刷新模式
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        //list视图获取
        actualListView = mListView.getRefreshableView();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case fires its first-page request and then resets flag, which leaves search mode.
        // Only the refresh callbacks read flag later, so setting it after the call is harmless.
        switch (checkedId) {
            case R.id.rb_solve:
                getQuestionSolve();
                flag = true;
                tag = false;
                break;
            case R.id.rb_unsolve:
                getQuestionUnsolve();
                flag = true;
                // Storing tag makes the next onResume reopen this tab.
                tag = true;
                break;
        }
    }


    /**
     * 当点击未解决时，访问数据  first
     */
    private void getQuestionUnsolve() {
        // Resets page so that a later pull-up asks for page 2.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "0");
        params.put("currentPage", "1");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.WTZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                // An empty body is ignored entirely, so the lists and the adapter are left as they
                // were.
                if (!response.equals("")) {
                    // Both tabs' lists are dropped, not only this tab's, and the adapter is
                    // pointed at each cleared list so the view empties before the parse.
                    if (unSolve_data != null) {
                        unSolve_data.clear();
                        mAdapter.setList(unSolve_data);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (solve_data != null) {
                        solve_data.clear();
                        mAdapter.setList(solve_data);
                        mAdapter.notifyDataSetChanged();
                    }

                    try {
                        JSONObject result = new JSONObject(response);
                        // This "state" is the response's boolean success field. It is separate
                        // from the "state" request parameter that selects the tab.
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // Replaces the list reference with the parsed list. The old
                                // adapter still holds the old list, so a new adapter is built and
                                // set.
                                unSolve_data = JSON.parseArray(data, WenTiBean.class);
                                if (unSolve_data != null) {
                                    mAdapter = new WenTiAdapter(getActivity(), unSolve_data);
                                    actualListView.setAdapter(mAdapter);
                                }
                            } else {
                                // When data is empty, the cleared lists stay empty and only a
                                // toast is shown.
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            Utils.showToast(getActivity(), "请求失败");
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
                // A network error on a first-page load clears both lists through delData.
                delData();
            }
        });
    }

    /**
     * 当点击已解决时，访问数据  first
     */
    private void getQuestionSolve() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Same flow as getQuestionUnsolve with state "1". The result goes into solve_data, and
        // solve_data is cleared first.
        params.put("state", "1");
        params.put("currentPage", "1");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.WTZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    if (solve_data != null) {
                        solve_data.clear();
                        mAdapter.setList(solve_data);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (unSolve_data != null) {
                        unSolve_data.clear();
                        mAdapter.setList(unSolve_data);
                        mAdapter.notifyDataSetChanged();
                    }

                    try {
                        JSONObject result = new JSONObject(response);
                        Log.e("解决",result.toString());
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                solve_data = JSON.parseArray(data, WenTiBean.class);
                                if (solve_data != null) {
                                    mAdapter = new WenTiAdapter(getActivity(), solve_data);
                                    actualListView.setAdapter(mAdapter);
                                }
                            } else {
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            Utils.showToast(getActivity(), "请求失败");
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
                delData();

            }
        });
    }

    /**
     * 请求未解决条件下的更多数据
     */
    private void getMoreQuestionUnsolve() {
        // page is raised before the request is built, so the request asks for the page after the
        // last one loaded. The error listener, a failed state, empty data and an empty list step it
        // back.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "0");
        params.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.WTZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {

                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        // totalPage is read before the status check. If the field is missing,
                        // getInt throws and the catch below ends the callback.
                        int totalPage = result.getInt("totalPage");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // Example: after the first load page is 1. A pull-up makes it 2,
                                // and with totalPage 3 the rows are appended. If page has reached
                                // 4, nothing is added and only a toast is shown, while page stays
                                // at 4.
                                if (page <= totalPage) {
                                    List<WenTiBean> list1 = JSON.parseArray(data, WenTiBean.class);
                                    if (list1 != null && list1.size() != 0) {
                                        // Appends to the existing list, so earlier pages stay in
                                        // front of the new rows.
                                        unSolve_data.addAll(list1);
                                        // Rebuilds the adapter over the same list object instead
                                        // of only notifying the old adapter.
                                        mAdapter = new WenTiAdapter(getActivity(), unSolve_data);
                                        actualListView.setAdapter(mAdapter);
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }
                                } else {
                                    Utils.showToast(getActivity(), "没有更多数据！");
                                }
                            } else {
                                page--;
                            }
                        } else {
                            page--;
                            Utils.showToast(getActivity(), "请求失败！");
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
                // Steps page back so the next pull-up asks for the same page again.
                page--;
                mListView.onRefreshComplete();

            }
        });
    }

    /**
     * 请求已解决条件下的更多数据
     */
    private void getMoreQuestionSolve() {
        // Same paging rules as getMoreQuestionUnsolve, applied to solve_data with state "1".
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "1");
        params.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.WTZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {

                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        int totalPage = result.getInt("totalPage");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                if (page <= totalPage) {
                                    List<WenTiBean> list1 = JSON.parseArray(data, WenTiBean.class);
                                    // Here a non-empty list is checked with size() > 0, while the
                                    // unsolve variant uses != 0. Both accept the same lists.
                                    if (list1 != null && list1.size() > 0) {
                                        solve_data.addAll(list1);
                                        mAdapter = new WenTiAdapter(getActivity(), solve_data);
                                        actualListView.setAdapter(mAdapter);
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }
                                } else {
                                    Utils.showToast(getActivity(), "没有更多数据！");
                                }
                            } else {
                                page--;
                            }

                        } else {
                            page--;
                            Utils.showToast(getActivity(), "请求失败！");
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
                // A failed request steps page back so that the next attempt repeats this page.
                page--;
                mListView.onRefreshComplete();

            }
        });
    }


    //监听软键盘搜索
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for the search action, which marks it as handled. Other editor actions
        // fall through to the default handling.
        boolean flag_bool = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Search mode lasts until a tab change or onResume sets flag back to true.
            flag = false;
            question = et_search.getText().toString();
            // Creates the list for the checked tab, with its adapter, if no earlier first-page load
            // built it.
            if (solve.isChecked()) {//                 搜索的是已解决的问题
                // Ensures the checked tab's list is non-null before any search request runs. flag
                // only becomes false here, so the search loaders reached through pulls can rely on
                // that list existing.
                if (solve_data == null) {
                    solve_data = new ArrayList<>();
                    mAdapter = new WenTiAdapter(getActivity(), solve_data);
                    actualListView.setAdapter(mAdapter);
                }
                // Empties the visible list at once. Results show up only when getSovle's response
                // arrives.
                solve_data.clear();
                mAdapter.notifyDataSetChanged();
                getSovle();
            } else {//                    搜索的是未解决问题

                // Creates the unsolve list and its adapter if no earlier load did, for the same
                // reason as in the solve branch.
                if (unSolve_data == null) {
                    unSolve_data = new ArrayList<>();
                    mAdapter = new WenTiAdapter(getActivity(), unSolve_data);
                    actualListView.setAdapter(mAdapter);
                }
                unSolve_data.clear();
                mAdapter.notifyDataSetChanged();
                getUnSovle();
            }
            flag_bool = true;
        }
        return flag_bool;
    }

    /**
     * 问题搜索  未解决  first
     */
    private void getUnSovle() {
        // First page of a search on the unsolve tab. It is sent with searchWord set to the saved
        // question.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "0");
        params.put("currentPage", "1");
        params.put("searchWord", question);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.WTZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {

                    try {
                        JSONObject result = new JSONObject(response);
                        Log.e("66666",result.toString());
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<WenTiBean> allList = JSON.parseArray(data, WenTiBean.class);
                                if (allList != null) {
                                    // Clears and refills the same list object instead of replacing
                                    // it, so references held elsewhere stay valid. The list is
                                    // non-null here, because onEditorAction creates it before any
                                    // search request.
                                    unSolve_data.clear();
                                    unSolve_data.addAll(allList);
                                    mAdapter = new WenTiAdapter(getActivity(), unSolve_data);
                                    actualListView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Unlike getQuestionUnsolve, an empty result does not clear the
                                // list here. onEditorAction has already cleared it, but a
                                // pull-down in search mode keeps the old rows.
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            Utils.showToast(getActivity(), "请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // Unlike the first-page plain loads, an error here keeps the current rows and does not
            // call delData.
            @Override
            public void onResponse() {
                proDisimis();
                mListView.onRefreshComplete();

            }
        });
    }

    /**
     * 问题搜索  已解决
     */
    private void getSovle() {
        // Same as getUnSovle with state "1", refilling solve_data in place.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "1");
        params.put("currentPage", "1");
        params.put("searchWord", question);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.WTZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {

                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("state")) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<WenTiBean> allList = JSON.parseArray(data, WenTiBean.class);
                                if (allList != null) {
                                    solve_data.clear();
                                    solve_data.addAll(allList);
                                    mAdapter = new WenTiAdapter(getActivity(), solve_data);
                                    actualListView.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            Utils.showToast(getActivity(), "请求失败");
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

    /**
     * 搜索问题 已解决 的更多数据
     */

    private void getSovleSearch() {
        // Next page of a search on the solve tab. page is raised first and sent with the same
        // question.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "1");
        params.put("currentPage", page + "");
        params.put("searchWord", question);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.WTZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {

                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        int totalPage = result.getInt("totalPage");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // When page is past totalPage this branch does nothing: no rows
                                // are added, no toast is shown and page keeps its raised value.
                                if (page <= totalPage) {
                                    List<WenTiBean> list1 = JSON.parseArray(data, WenTiBean.class);
                                    if (list1 != null && list1.size() > 0) {
                                        solve_data.addAll(list1);
                                        mAdapter = new WenTiAdapter(getActivity(), solve_data);
                                        actualListView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }
                                }
                            } else {
                                // Empty data steps page back and shows a toast. This differs from
                                // getMoreQuestionSolve, which steps back without a toast.
                                page--;
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            page--;
                            Utils.showToast(getActivity(), "请求失败");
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
                // A failed request steps page back so that a retry asks for the same page.
                page--;
                mListView.onRefreshComplete();

            }
        });
    }

    /**
     * 搜索问题 未解决 的更多数据
     */
    private void getUnSovleSearch() {
        // Same flow as getSovleSearch with state "0", appending to unSolve_data.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "0");
        params.put("currentPage", page + "");
        params.put("searchWord", question);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.WTZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {

                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        int totalPage = result.getInt("totalPage");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // As in the solve search, a page past totalPage is skipped without
                                // a toast and page is not stepped back.
                                if (page <= totalPage) {
                                    List<WenTiBean> list1 = JSON.parseArray(data, WenTiBean.class);
                                    if (list1 != null && list1.size() > 0) {
                                        unSolve_data.addAll(list1);
                                        mAdapter = new WenTiAdapter(getActivity(), unSolve_data);
                                        actualListView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }
                                }
                            } else {
                                page--;
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            // A failed status steps page back and shows a toast. The rows already
                            // loaded stay in place.
                            page--;
                            Utils.showToast(getActivity(), "请求失败");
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
                page--;
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 清除数据
     */
    private void delData() {
        // Clears each list that exists and rebinds a new adapter over it. When both exist the
        // adapter ends on unSolve_data, and because both are empty the view shows nothing either
        // way.
        if (solve_data != null) {
            solve_data.clear();
            mAdapter = new WenTiAdapter(getActivity(), solve_data);
            actualListView.setAdapter(mAdapter);
        }
        if (unSolve_data != null) {
            unSolve_data.clear();
            mAdapter = new WenTiAdapter(getActivity(), unSolve_data);
            actualListView.setAdapter(mAdapter);
        }
    }
}
