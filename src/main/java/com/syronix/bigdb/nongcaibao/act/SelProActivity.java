/*
 * Shows a paged, pull-to-refresh list of experts fetched by POST, filtered by crop code,
 * expertise, a sort flag and a search keyword kept in four string fields. onCreate binds the
 * views, attaches the keyboard search listener and the refresh listener, then loads page one.
 * Pulling down reloads page one through getExpertList, and pulling up appends the next page
 * through loadMoreData. Each filter control (crop popup, expertise dialog, sort toggle, search
 * button, keyboard search key) rewrites the filter fields and calls getExpertList, so a filter
 * change restarts at page one. The crop, expertise and search paths clear the other filters, while
 * the sort toggle keeps them. A shared progress dialog is shown before each request and dismissed
 * in both the success and error callbacks.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CustomMadeAdapter;
import com.syronix.bigdb.nongcaibao.adapter.ExpertAdapter;
import com.syronix.bigdb.nongcaibao.bean.Crop;
import com.syronix.bigdb.nongcaibao.bean.ExpertBean;
import com.syronix.bigdb.nongcaibao.bean.ExpertiseBean;
import com.syronix.bigdb.nongcaibao.bean.Species;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.CropDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.OnCropReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 选择专家
 */

public class SelProActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @BindView(R.id.lv_pro)
    PullToRefreshListView mListView;//专家列表
    @BindView(R.id.et_search)
    EditText et_search;//搜索框
    @BindView(R.id.tv_crop)
    TextView tv_crop;//作物种类
    @BindView(R.id.tv_speci)
    TextView tv_speci;//专家专长
    @BindView(R.id.tv_znpx)
    TextView tv_znpx;//智能排序
    private ListView actualListView;
    private ExpertAdapter adapter;
    private List<ExpertBean> expertList = new ArrayList<>();//专家列表
    private CustomProgressDialog mProgress;
    private ArrayList<Species> specieses = new ArrayList<>();//作物种类
    private PopupWindow popupWindow;
    private List<ExpertiseBean> eBeans;//专长
    /**
     * The crop-popup row that was tapped last; it is kept so its sub-crop grid can be collapsed
     * when a different row is tapped.
     */
    private View previousView = null;
    /**
     * The page last requested. getExpertList sets it to 1, loadMoreData raises it before sending,
     * and loadMoreData's error callback lowers it again.
     */
    private int page = 1;
    private String plantId = "";         //作物编码
    private String expertise = "";   //专家专长
    /**
     * Sent as good. It starts as N, click3 toggles it, and the crop, expertise and search paths
     * set it to an empty string.
     */
    private String good = "N";          //智能排序标志（Y/N）
    private String key = "";            //关键字
    private String userId;//用户ID


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_pro);
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        // Read before the first request because getExpertList sends it as loginUserId; an empty
        // string is the default when nothing is stored.
        userId = (String) SPUtils.get(this, "userId", "");
        // Binding must follow setContentView so the ids exist, and must come before init and
        // wight, which use the bound fields.
        ButterKnife.bind(this);
        init();
        wight();
        getExpertList();
    }

    /**
     * 设置搜索框的输入法监听
     */
    private void init() {
        et_search.setOnEditorActionListener(this);
    }

    /**
     * 初始化列表的上拉下拉刷新
     */
    private void wight() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(SelProActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getExpertList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(SelProActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadMoreData();
            }
        });
        // BOTH enables both callbacks above: pulling down reloads page one and pulling up fetches
        // the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ListView is the one that receives the adapter in getExpertList and is handed
        // to ExpertAdapter.
        actualListView = mListView.getRefreshableView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The guard keeps overlapping requests, such as a pull-up during a filter reload, from calling
     * show on a dialog that is already showing.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 获取专家列表
     */
    private void getExpertList() {
        // Resetting page here makes every filter change and every pull-down start again from the
        // first page; the request always asks for currentPage 1.
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("plantId", plantId);
        map.put("expertise", expertise);
        map.put("good", good);
        map.put("key", key);
        map.put("loginUserId", userId);
        map.put("currentPage", "1");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.GET_EXPERT_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh indicator is completed in both callbacks; otherwise the list would
                // stay in its pulling state.
                proDisimis();
                mListView.onRefreshComplete();
                // The old results are cleared and shown empty first, so a response with no experts
                // leaves an empty list on screen rather than stale entries.
                if (expertList != null && expertList.size() > 0) {
                    expertList.clear();
                    adapter.setList(expertList);
                    adapter.notifyDataSetChanged();
                }
                if (!response.equals("")) {
                    // The parsed list replaces the field and a new adapter is built around it, so
                    // loadMoreData later appends to this same list object with addAll.
                    expertList = JSON.parseArray(response, ExpertBean.class);
                    if (expertList == null || expertList.size() == 0) {
                        return;
                    }
                    adapter = new ExpertAdapter(SelProActivity.this, expertList, actualListView);
                    if (mListView != null) {
                        actualListView.setAdapter(adapter);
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
     * 获取更多专家数据
     */
    private void loadMoreData() {
        // Raised before sending so currentPage names the next page; for example, after the first
        // load page is 1 and this request asks for 2.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("plantId", plantId);
        map.put("expertise", expertise);
        map.put("good", good);
        map.put("key", key);
        map.put("loginUserId", userId);
        map.put("currentPage", page + "");
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.GET_EXPERT_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                mListView.onRefreshComplete();
                if (!response.equals("")) {
                    List<ExpertBean> list = JSON.parseArray(response, ExpertBean.class);
                    // A null or empty page is treated as the end of the results: the list is left
                    // unchanged and a toast is shown.
                    if (list != null && list.size() > 0) {
                        expertList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(SelProActivity.this, "没有更多数据！");
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // Undoes the increment above so the next pull-up asks for the page that failed.
                page--;
                proDisimis();
                mListView.onRefreshComplete();
            }
        });
    }

    @OnClick(R.id.iv_left)
    void click() {
        finish();
    }

    /**
     * 选择作物种类
     */
    @OnClick(R.id.rl_crop)
    void click1() {
        if (!Utils.isFastClick()) {
            proShow();
            new CropDatasDao().setOnDataReceivedListener(new OnCropReceivedListener() {

                @Override
                public void onSuccess(List<Species> list) {
                    proDisimis();
                    // The cast keeps the same list object rather than copying it. Inserting the 全部
                    // species at index 0 therefore also changes list, which the popup adapter
                    // below receives, and getChildren later searches this same list by name.
                    specieses = (ArrayList<Species>) list;
                    // This extra species holds a single 全部 crop, so expanding it offers one button
                    // whose click handler in getChildren clears the crop filter.
                    Species species = new Species();
                    species.setBname("全部");
                    List<Crop> plantCropList = new ArrayList<Crop>();
                    Crop crop = new Crop();
                    crop.setBname("全部");
                    plantCropList.add(crop);
                    species.setPlantCropList(plantCropList);
                    specieses.add(0, species);
                    Log.i("TAG", list.toString());
                    //获得PopupWindow的布局
                    View view = View.inflate(SelProActivity.this, R.layout.custom_made_popup, null);
                    //获得PopupWindow的控件
                    ListView species_list = (ListView) view.findViewById(R.id.species_list);
                    CustomMadeAdapter adapter = new CustomMadeAdapter(SelProActivity.this, list);
                    species_list.setAdapter(adapter);

                    //设置PopupWindow
                    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    //设置背景
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAsDropDown(et_search, 0, Utils.dip2px(SelProActivity.this, 0));//从哪个控件下面弹出来
                    /*选种种类Item的点击事件*/
                    species_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap toggles that row's sub-crop grid; when a different row was
                            // tapped before, its grid is collapsed, which keeps a single row open
                            // in this popup.
                            changeStatus(view);
                            if (previousView != view) {
                                resetPreviousStatus(previousView);
                                previousView = view;
                            }
                        }
                    });
                    /*PopupWindow的两个控制隐藏的布局*/
                    View empty_view_1 = view.findViewById(R.id.empty_view1);
                    View empty_view_2 = view.findViewById(R.id.empty_view2);
                    empty_view_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    empty_view_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });

                }

                @Override
                public void onFail() {
                    proDisimis();
                }
            });
        }

    }

    /**
     * 改变种类状态
     */
    private void changeStatus(View view) {
        // An open grid is hidden and shows the down arrow. A closed grid is rebuilt from the row's
        // big_type text and shows the up arrow. Removing the old children first prevents duplicate
        // rows each time the grid is reopened.
        if (view != null) {
            LinearLayout small_type = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView toggle = (ImageView) view.findViewById(R.id.toggle);
            if (small_type.getVisibility() == View.VISIBLE) {
                small_type.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            } else {
                TextView big_type = (TextView) view.findViewById(R.id.big_type);
                CharSequence big_text = big_type.getText();
                small_type.removeAllViews();
                //这里用来填充下面小分类的内容
                getChildren(big_text.toString(), small_type);
                small_type.setVisibility(View.VISIBLE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));

            }
        }
    }

    /**
     * 获取作物小种类
     */
    private void getChildren(String upType, LinearLayout container) {
        if (upType != null) {
            // Matches the row label against species names and builds the grid only for the first
            // match, then stops.
            for (int i = 0, length = specieses.size(); i < length; i++) {
                final Species species = specieses.get(i);
                if (upType.equals(species.getBname())) {
                    List<Crop> crops = species.getPlantCropList();
                    final int SMALLLENGTH = crops.size();
                    // The row count is the number of crops divided by four, rounded up: 10 crops
                    // give 2 full rows plus 1 row for the remaining 2, so 3 rows.
                    int SMALLROW = SMALLLENGTH % 4 == 0 ? SMALLLENGTH / 4 : SMALLLENGTH / 4 + 1;
                    for (int j = 0; j < SMALLROW; j++) {
                        int padding8 = Utils.dip2px(SelProActivity.this, 8);
                        int padding16 = Utils.dip2px(SelProActivity.this, 16);
                        LinearLayout row = new LinearLayout(SelProActivity.this);
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        row.setLayoutParams(rowParams);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setWeightSum(4);
                        row.setPadding(padding8, padding8, padding16, padding8);
                        // Row j takes crops j*4 up to (j+1)*4, exclusive, and stops at the last
                        // crop; each button has weight 1 out of the row's weight sum of 4.
                        for (int k = j * 4; k < (j + 1) * 4 && k < SMALLLENGTH; k++) {
                            TextView view = new TextView(SelProActivity.this);
                            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            // The last crop in a partly filled row gets a right margin of padding8
                            // times the number of empty slots after it. With 10 crops, k is 9, 9 %
                            // 4 is 1, so diff is 4 - 1 - 1 = 2.
                            if (k == SMALLLENGTH - 1 && (j + 1) * 4 > SMALLLENGTH) {
                                int diff = 4 - 1 - k % 4;
                                viewParams.setMargins(padding8, 0, padding8 * diff, 0);
                            } else {
                                viewParams.setMargins(padding8, 0, 0, 0);
                            }
                            view.setLayoutParams(viewParams);
                            view.setPadding(padding8, padding8, padding8, padding8);
                            view.setGravity(Gravity.CENTER);
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));
                            final String name = crops.get(k).getBname();
                            final String code = crops.get(k).getBcode();
                            view.setText(name);
                            view.setTag(code);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Choosing a crop makes it the only filter. 全部 clears plantId
                                    // and any other crop sends its code, while expertise, sort
                                    // flag, keyword and their labels are cleared before page one
                                    // is reloaded.
                                    if (name.equals("全部")) {
                                        plantId = "";
                                    } else {
                                        plantId = code;
                                    }
                                    expertise = "";
                                    good = "";
                                    key = "";
                                    tv_crop.setText("作物种类\n(" + name + ")");
                                    tv_speci.setText("专家专长");
                                    tv_znpx.setText("智能排序");
                                    et_search.setText("");
                                    popupWindow.dismiss();
                                    getExpertList();
                                }
                            });
                            row.addView(view);
                        }
                        container.addView(row);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 重置状态
     */
    private void resetPreviousStatus(View previousView) {
        // This only collapses and never expands, so calling it on a row that is already closed
        // does nothing.
        if (previousView != null) {
            LinearLayout small_type = (LinearLayout) previousView.findViewById(R.id.small_type);
            ImageView toggle = (ImageView) previousView.findViewById(R.id.toggle);
            if (small_type.getVisibility() == View.VISIBLE) {
                small_type.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            }
        }
    }

    /**
     * 选择专家专长
     */
    @OnClick(R.id.rl_specis)
    void click2() {
        getExpertise();//获取专长列表
    }

    /**
     * 获取专长
     */
    private void getExpertise() {
        proShow();
        RequestUtil.requestString(this, Constant.GET_EXPERTISE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    eBeans = JSON.parseArray(response, ExpertiseBean.class);
                    if (eBeans == null || eBeans.size() == 0) {
                        return;
                    }
                    // Names and ids are gathered in two lists built in the same order, one entry
                    // per ExpertiseBean.
                    List<String> pickName = new ArrayList<>();
                    List<String> pickData = new ArrayList<>();
                    for (ExpertiseBean bean : eBeans) {
                        pickName.add(bean.getExpertise());
                        pickData.add(bean.getExpertiseId());
                    }
                    PickDialog pickDialog = new PickDialog(SelProActivity.this, "", new PickDialogListener() {
                        @Override
                        public void onListItemClick(int id, String itemName, String id_number) {
                            // The expertise filter is sent as the chosen item's name, not its id,
                            // and 全部 clears it. Crop, sort flag and search text are cleared so
                            // that expertise is the only filter.
                            if (itemName.equals("全部")) {
                                expertise = "";
                            } else {
                                expertise = itemName;
                            }
                            plantId = "";
                            good = "";
                            key = "";
                            tv_speci.setText("专家专长\n(" + itemName + ")");
                            tv_crop.setText("作物种类");
                            tv_znpx.setText("智能排序");
                            et_search.setText("");
                            getExpertList();
                        }
                    });
                    pickDialog.show();
                    pickDialog.initListViewData(pickName, pickData);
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
     * 智能排序
     */
    @OnClick(R.id.rl_znpx)
    void click3() {
        // Y becomes N, and anything else becomes Y, including the empty string left by the other
        // filter paths; crop, expertise and keyword are kept.
        if (good.equals("Y")) {
            good = "N";
        } else {
            good = "Y";
        }
        getExpertList();
    }

    /**
     * 搜索
     */
    @OnClick(R.id.btn_search)
    void onClick2(View view) {
        // Searching replaces the other filters: crop, expertise and sort flag are cleared and
        // their labels reset, and the keyword is read from the box at click time.
        plantId = "";
        good = "";
        expertise = "";
        tv_speci.setText("专家专长");
        tv_crop.setText("作物种类");
        tv_znpx.setText("智能排序");
        key = et_search.getText().toString();
        getExpertList();
    }

    /**
     * 根据输入法状态
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled, with the same steps as the search button.
        // It returns true to consume that action, and returns false for other actions so they keep
        // their default handling.
        boolean isOk = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//监测软键盘的搜索键
            plantId = "";
            good = "";
            expertise = "";
            tv_speci.setText("专家专长");
            tv_crop.setText("作物种类");
            tv_znpx.setText("智能排序");
            isOk = true;
            key = et_search.getText().toString();
            getExpertList();
        }
        return isOk;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
