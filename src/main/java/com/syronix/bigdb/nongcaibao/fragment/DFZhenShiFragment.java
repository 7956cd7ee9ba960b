/*
 * Shows a user's questions in two tabs, solved and unsolved, chosen with radio buttons, and loads
 * each tab page by page from one POST endpoint into a pull-to-refresh list. Pull-down reloads page
 * 1 and pull-up fetches the next page. The flag field chooses between plain requests and search
 * requests, which also send the text typed in the search box as searchWord. All requests share one
 * page counter, the two cached lists and one adapter that is rebuilt around whichever list was
 * last filled, while tag remembers the tab so that onResume reopens it. A modal progress dialog
 * opens before each request and is closed in both the success and error callbacks; tapping a row
 * opens that tab's detail screen with the row's id, date, name and question.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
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
import com.syronix.bigdb.nongcaibao.adapter.HuiDaAdapter;
import com.syronix.bigdb.nongcaibao.bean.HuiDaBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.DFSolveDescActivity;
import com.syronix.bigdb.nongcaibao.web.DFUnSolveDescActivity;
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
 * Listens for its own tab changes and search-key presses, so the radio group and the search box
 * both call straight back into this fragment.
 */
public class DFZhenShiFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.rb_solve)
    RadioButton solve;
    @BindView(R.id.rb_unsolve)
    RadioButton unsolve;
    @BindView(R.id.search)
    EditText et_search;
    @BindView(R.id.ptr_question)
    PullToRefreshListView mListView;
    /**
     * Only one list is on screen at a time; most loads replace this with a new adapter built on
     * the list they just changed.
     */
    private HuiDaAdapter mAdapter;
    /**
     * Inner ListView of the pull-to-refresh widget; adapters are set here rather than on
     * mListView.
     */
    private ListView actualListView;
    /**
     * solve_data stays null until the first solved page parses or a search starts on that tab.
     * Whenever either list is non-null,
     * mAdapter has already been created, and the clear-then-setList steps in the first-page loads
     * rely on that.
     */
    private List<HuiDaBean> solve_data;
    /**
     * Rows for the unsolved tab. It follows the same null rule as solve_data: it is created by the
     * first unsolved page or by a search on that tab, and item clicks index into it.
     */
    private List<HuiDaBean> unSolve_data;
    /**
     * Created in initDialog; proShow has no null check, so initDialog must run before any request
     * starts.
     */
    private CustomProgressDialog mProgress;
    /**
     * Read once per view creation and sent as the userId parameter with every request.
     */
    private String userId;
    // current page number
    private int page = 1;
    /**
     * Text captured when the search key is pressed; later search pages keep sending this value
     * even if the box is edited afterwards.
     */
    private String question = "";
    // true: plain list, false: search results for "question"
    private boolean flag = true;
    // true when the unsolved tab was last selected
    private boolean tag=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and returned as the fragment's root view.
        View view = inflater.inflate(R.layout.fragment_wt_zhenshi, null);
        // Binding must come before the listener calls below, because the @BindView fields are null
        // until then.
        ButterKnife.bind(this, view);
        radio_group.setOnCheckedChangeListener(this);
        userId = (String) SPUtils.get(getActivity(), "userId", "");
        // Registers the refresh and item-click listeners and enables both pull directions.
        wight();
        // The dialog must exist before onResume triggers the first request.
        initDialog();
        et_search.setOnEditorActionListener(this);
        // wight assigns the same view again; either assignment gives the inner ListView.
        actualListView = mListView.getRefreshableView();
        return view;
    }

    /**
     * Runs after onCreateView and again on each return to the fragment, for example back from a
     * detail screen, so the current tab always reloads from page 1 in plain mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clears search mode; the old question text stays stored but is no longer sent.
        flag = true;
        if(!tag){
        // When this changes which button is checked, onCheckedChanged also runs and starts its own
        // first-page request before the one on the next line. When the button is already checked,
        // only the next line's request is sent.
        solve.setChecked(true);
        getAnswerSolve();}else {
            unsolve.setChecked(true);
            getAnswerUnsolve();
        }
    }

    /**
     * Not cancelable by back press or outside touch, so only proDisimis closes it once a request
     * finishes.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * The null and isShowing checks let every callback call this even when the dialog is already
     * closed, for example when two requests overlap and the first response has already dismissed
     * it.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * The isShowing check keeps overlapping requests from calling show on a dialog that is already
     * visible.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Uses OnRefreshListener2 so that pull-down and pull-up get separate callbacks.
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current time, formatted with abbreviated date and time, becomes the header's
                // last-updated label.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down picks the request from the checked tab and flag: solved and plain
                // calls getAnswerSolve, solved and search calls getSovle, and the unsolved tab
                // does the same with getAnswerUnsolve or getUnsovle. Each of these resets page to
                // 1.
                if (solve.isChecked()) {
                    if (flag) {
                        getAnswerSolve();
                    } else {
                        getSovle();
                    }
                } else {
                    if (flag) {
                        getAnswerUnsolve();

                    } else {
                        getUnsovle();
                    }
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-up makes the same choice among the next-page methods. They advance page and
                // append to the current tab's list.
                if (solve.isChecked()) {
                    if (flag) {
                        getMoreAnswerSolve();
                    } else {
                        getSovleSearch();
                    }
                } else {
                    if (flag) {
                        getMoreAnswerUnsolve();
                    } else {
                        getUnSovleSearch();
                    }
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the pull-to-refresh header row
                if (solve.isChecked()) {
                    // Reads the row from solve_data, so this list must hold the rows now on
                    // screen; with one header row, the first data row arrives as position 1 and
                    // maps to index 0.
                    HuiDaBean bean = solve_data.get(position - 1);
                    String aid = bean.getId();
                    // The raw question timestamp is turned into a display date before it is handed
                    // on.
                    String time = Utils.timeStemp2Date(bean.getQuestionDateTime());
                    String que = bean.getQuestion();
                    String name = bean.getUserName();
                    // Solved rows open DFSolveDescActivity, which receives the keys id, date, name
                    // and question.
                    Intent intent = new Intent(getActivity(), DFSolveDescActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", aid);
                    bundle.putString("date", time);
                    bundle.putString("name", name);
                    bundle.putString("question", que);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    HuiDaBean bean = unSolve_data.get(position - 1);
                    String aid = bean.getId();
                    String time = Utils.timeStemp2Date(bean.getQuestionDateTime());
                    String que = bean.getQuestion();
                    String name = bean.getUserName();
                    // Unsolved rows open DFUnSolveDescActivity with the same four keys.
                    Intent intent = new Intent(getActivity(), DFUnSolveDescActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", aid);
                    bundle.putString("name", name);
                    bundle.putString("date", time);
                    bundle.putString("question", que);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // BOTH enables pull-down and pull-up; without it only one of the two callbacks above would
        // fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = mListView.getRefreshableView();
    }

    /**
     * A tab tap loads that tab's first plain page and leaves search mode. The request callbacks
     * never read flag, so setting it after the request starts has the same effect as setting it
     * before.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_solve:
                getAnswerSolve();
                flag = true;
                // Saved so that onResume reopens the tab the user last chose.
                tag = false;
                break;
            case R.id.rb_unsolve:
                getAnswerUnsolve();
                flag = true;
                tag = true;
                break;
        }
    }

    /**
     * Loads the first page of the plain unsolved list and replaces unSolve_data with the parsed
     * rows.
     */
    private void getAnswerUnsolve() {
        // First-page load. Resetting page makes the next pull-up ask for page 2.
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Every unsolved request sends state "0"; every solved request sends "1".
        params.put("state", "0");
        params.put("currentPage", "1");
        // The dialog opens before the request, and both callbacks below close it.
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DFZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // Hides the refresh header whether or not a pull gesture started this request.
                mListView.onRefreshComplete();
                // An empty response body leaves both lists and the screen untouched.
                if (!response.equals("")) {
                    // Both lists are emptied before parsing, so a failed state, empty data or a
                    // parse error leaves an empty screen instead of the other tab's rows.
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
                        // getBoolean throws a JSONException if state is missing or not a boolean;
                        // the catch below only logs it, and the lists stay cleared.
                        boolean status = result.getBoolean("state");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // parseArray returns a new list object rather than filling the old
                                // one, so the adapter must be rebuilt around it on the next lines.
                                unSolve_data = JSON.parseArray(data, HuiDaBean.class);
                                if (unSolve_data != null) {
                                    mAdapter = new HuiDaAdapter(getActivity(), unSolve_data);
                                    actualListView.setAdapter(mAdapter);
                                }
                            } else {
                                Utils.showToast(getActivity(), "无新数据");
                            }
                        } else {
                            Utils.showToast(getActivity(), "请求失败");
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; the dialog and the refresh header were
                        // already closed at the top of the callback.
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
     * Loads the first page of the plain solved list with state "1", working the same way as
     * getAnswerUnsolve. The clear order is swapped, but both lists still end up empty before
     * parsing.
     */
    private void getAnswerSolve() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "1");
        params.put("currentPage", "1");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DFZHENSHI_URL, params, new Response.Listener<String>() {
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
                        boolean status = result.getBoolean("state");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // Replaces solve_data with the parsed rows; the clicks on the
                                // solved tab read from this new list.
                                solve_data = JSON.parseArray(data, HuiDaBean.class);
                                if (solve_data != null) {
                                    mAdapter = new HuiDaAdapter(getActivity(), solve_data);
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
                // On a network error delData empties both lists, so the screen shows no rows from
                // an earlier load.
                delData();
            }
        });
    }

    /**
     * Fetches the next page of the plain unsolved list and appends its rows to unSolve_data.
     */
    private void getMoreAnswerUnsolve() {
        // page moves to the next page before the request; the error listener, a failed state, empty
        // data and an empty list take it back. For example, with pages 1 and 2 shown, page becomes 3;
        // if that request fails, page returns to 2 and the next pull-up asks for page 3 again.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "0");
        // For example, after a first-page load a pull-up sends currentPage "2".
        params.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DFZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        // totalPage is read before state is checked, so a response without it goes
                        // to the catch and page stays advanced.
                        int totalPage=result.getInt("totalPage");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // Past totalPage page is not rolled back. With totalPage 3 and page at
                                // 3, a pull-up sends page 4, shows the no-more toast and leaves page
                                // at 4; the next pull-up sends page 5.
                                if(page<=totalPage){
                                // The page is parsed only while page has not passed totalPage; the
                                // addAll below needs unSolve_data to be non-null, which means a
                                // first page must have loaded.
                                List<HuiDaBean> list1 = JSON.parseArray(data, HuiDaBean.class);
                                if (list1 != null && list1.size() > 0) {
                                    unSolve_data.addAll(list1);
                                    // A new adapter is built on the grown list and set again so
                                    // the appended rows appear.
                                    mAdapter = new HuiDaAdapter(getActivity(), unSolve_data);
                                    actualListView.setAdapter(mAdapter);
                                } else {
                                    // A page that parses to nothing moves page back and shows the
                                    // no-more toast.
                                    page--;
                                    Utils.showToast(getActivity(), "没有更多数据！");
                                }}else {
                                    Utils.showToast(getActivity(), "没有更多数据！");
                                }
                            } else {
                                // An empty data string moves page back without a toast.
                                page--;
                            }
                        } else {
                            // A false state moves page back and reports the failure.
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
                // A network error undoes the page++ made before the request.
                page--;
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches the next page of the plain solved list with state "1" and appends its rows to
     * solve_data. It follows the same page advance and rollback rules as getMoreAnswerUnsolve.
     */
    private void getMoreAnswerSolve() {
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "1");
        params.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DFZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        int totalPage=result.getInt("totalPage");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                if(page<=totalPage){
                                    List<HuiDaBean> list1 = JSON.parseArray(data, HuiDaBean.class);
                                    if (list1 != null && list1.size() > 0) {
                                        solve_data.addAll(list1);
                                        mAdapter = new HuiDaAdapter(getActivity(), solve_data);
                                        actualListView.setAdapter(mAdapter);
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }}else {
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
                page--;
                mListView.onRefreshComplete();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Switches pull-down and pull-up to the search requests until the tab changes or the
            // fragment resumes.
            flag = false;
            // Captured once here; the search request methods below read the field, not the box.
            question = et_search.getText().toString();
            if (solve.isChecked()) {
                // Creates the current tab's list and mAdapter when no plain load has filled them
                // yet.
                if (solve_data == null) {
                    solve_data = new ArrayList<>();
                    mAdapter = new HuiDaAdapter(getActivity(), solve_data);
                    actualListView.setAdapter(mAdapter);
                }
                // Emptying the list and notifying clears the screen right away, before the search
                // response arrives.
                solve_data.clear();
                mAdapter.notifyDataSetChanged();
                // Starts page 1 of the solved search results.
                getSovle();
            } else {
                if (unSolve_data == null) {
                    unSolve_data = new ArrayList<>();
                    mAdapter = new HuiDaAdapter(getActivity(), unSolve_data);
                    actualListView.setAdapter(mAdapter);
                }
                unSolve_data.clear();
                mAdapter.notifyDataSetChanged();
                // Starts page 1 of the unsolved search results.
                getUnsovle();
            }
            return true;
        }
        return false;
    }

    /**
     * Loads page 1 of the unsolved search results and puts them into the existing unSolve_data in
     * place of its old rows.
     */
    private void getUnsovle() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "0");
        params.put("currentPage", "1");
        // searchWord is what separates this request from the plain first-page load.
        params.put("searchWord", question);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DFZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");

                        if (status) {
                            String data = result.getString("data");
                            // On empty data only a toast is shown. After a search key press the
                            // list is already empty; after a pull-down in search mode the previous
                            // results stay.
                            if (!StrUtil.isEmpty(data)) {
                                List<HuiDaBean> list = JSON.parseArray(data, HuiDaBean.class);
                                if (list != null) {
                                    // Reuses the existing list object, so unSolve_data must be
                                    // non-null here, as onEditorAction already ensures.
                                    unSolve_data.clear();
                                    unSolve_data.addAll(list);
                                    mAdapter = new HuiDaAdapter(getActivity(), unSolve_data);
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
                // On a network error delData empties both lists.
                delData();
            }
        });
    }

    /**
     * Loads page 1 of the solved search results into the existing solve_data, like getUnsovle.
     */
    private void getSovle() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "1");
        params.put("currentPage", "1");
        params.put("searchWord", question);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DFZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                List<HuiDaBean> list2 = JSON.parseArray(data, HuiDaBean.class);
                                if (list2 != null) {
                                    // solve_data must be non-null here, which onEditorAction
                                    // ensures before the first search.
                                    solve_data.clear();
                                    solve_data.addAll(list2);
                                    mAdapter = new HuiDaAdapter(getActivity(), solve_data);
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
                // On a network error delData empties both lists.
                delData();
            }
        });
    }

    /**
     * Fetches the next page of the solved search results and appends it to solve_data, using the
     * same page advance and rollback as the plain next-page loads.
     */
    private void getSovleSearch() {
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "1");
        params.put("currentPage", page + "");
        params.put("searchWord", question);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DFZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        int totalPage=result.getInt("totalPage");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // When page exceeds totalPage, nothing is appended, no toast is
                                // shown and page stays advanced.
                                if(page<=totalPage){
                                    List<HuiDaBean> list1 = JSON.parseArray(data, HuiDaBean.class);
                                    if (list1 != null && list1.size() != 0) {
                                        solve_data.addAll(list1);
                                        mAdapter = new HuiDaAdapter(getActivity(), solve_data);
                                        actualListView.setAdapter(mAdapter);
                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }}
                            } else {
                                // An empty data string moves page back and shows the no-new-data
                                // toast.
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
                // A network error undoes the page++ made before the request.
                page--;
                mListView.onRefreshComplete();
            }
        });

    }

    /**
     * Fetches the next page of the unsolved search results and appends it to unSolve_data, working
     * the same way as getSovleSearch with state "0".
     */
    private void getUnSovleSearch() {
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("state", "0");
        params.put("currentPage", page + "");
        params.put("searchWord", question);
        proShow();
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DFZHENSHI_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("state");
                        int totalPage=result.getInt("totalPage");
                        if (status) {
                            String data = result.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                // When page exceeds totalPage, the response is ignored and page
                                // stays advanced.
                                if(page<=totalPage){
                                    List<HuiDaBean> list1 = JSON.parseArray(data, HuiDaBean.class);
                                    if (list1 != null && list1.size() != 0) {
                                        unSolve_data.addAll(list1);
                                        mAdapter = new HuiDaAdapter(getActivity(), unSolve_data);
                                        actualListView.setAdapter(mAdapter);

                                    } else {
                                        page--;
                                        Utils.showToast(getActivity(), "没有更多数据！");
                                    }}
                            } else {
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
                // A network error undoes the page++ made before the request.
                page--;
                mListView.onRefreshComplete();
            }
        });

    }

    /**
     * Empties whichever lists exist and binds a fresh adapter to each in turn. When both exist,
     * the adapter ends up on the empty unSolve_data, so the screen shows no rows. It is called
     * from the error callbacks of getAnswerSolve, getUnsovle and getSovle.
     */
    private void delData() {
        if (solve_data != null) {
            solve_data.clear();
            // Rebinding right after the clear makes the empty list show at once; both lists keep
            // their identity, so later addAll calls still reach them.
            mAdapter = new HuiDaAdapter(getActivity(), solve_data);
            actualListView.setAdapter(mAdapter);
        }
        if (unSolve_data != null) {
            unSolve_data.clear();
            mAdapter = new HuiDaAdapter(getActivity(), unSolve_data);
            actualListView.setAdapter(mAdapter);
        }
    }
}
