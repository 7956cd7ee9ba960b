/*
 * Runs the fertilizer customisation screen. The user picks a fertilizer type and a service station
 * from lists loaded through DAOs, enters three amounts (sent as n, p and k), and searches for
 * matching plans. Picking from a list stores the chosen ID in the text view's tag, and those tags
 * become parameters of a POST to the matching endpoint, together with the parsed amounts. The JSON
 * reply fills both the results list and the results field, and tapping a row posts that plan as an
 * order. A shared progress dialog is shown before each lookup or search and dismissed in that
 * request's callbacks.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.SearchResultAdapter;
import com.syronix.bigdb.nongcaibao.bean.FertilizerResult;
import com.syronix.bigdb.nongcaibao.bean.FertilizerType;
import com.syronix.bigdb.nongcaibao.bean.Station;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.FertilizerDatasDao;
import com.syronix.bigdb.nongcaibao.dao.StationDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.OnFertilizerTypeReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.OnStationReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.AddAndSubView;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFertilizerActivity extends BaseActivity {


    @BindView(R.id.title_view_custom_fertilizer)
    CustomTitleView mTitle;
    @BindView(R.id.rg_custom_fertilizer)
    RadioGroup rg_custom_fertilizer;
    @BindView(R.id.number_dan)
    AddAndSubView number_dan;
    @BindView(R.id.number_lin)
    AddAndSubView number_lin;
    @BindView(R.id.number_jia)
    AddAndSubView number_jia;
    @BindView(R.id.tv_result_type)
    TextView tv_result_type;
    @BindView(R.id.lv_search_result)
    ListView lv_search_result;
    @BindView(R.id.tv_custom_fertilizer_type)
    TextView tv_custom_fertilizer_type;
    @BindView(R.id.tv_custom_station)
    TextView tv_custom_station;

    /**
     * Station ID chosen in the pick dialog. It is set together with tv_custom_station's tag, and
     * onSearch checks that tag before it sends this value.
     */
    private String serviceId;
    /**
     * Reassigned in onSearch from the three AddAndSubView widgets just before the search request
     * is built.
     */
    private float dan, lin, jia;
    /**
     * Rows of the last parsed search reply. The item click listener indexes into this field by
     * list position, so it must match the adapter's contents.
     */
    private List<FertilizerResult> results;

    /**
     * Fixed request values: ORDER_NUM_DEF is sent as num and qtyOrder, ORDER_FROM as orderForm,
     * and ORDER_TYPE as orderType.
     */
    private static String ORDER_NUM_DEF = "1";
    private static String ORDER_FROM = "2";
    private static String ORDER_TYPE="2";

    /**
     * Shared by the list lookups and the search; proShow and proDisimis check isShowing before
     * they show or dismiss it.
     */
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_fertilizer);
        // Binding must follow setContentView so that the required views exist, and initTitle then
        // uses the bound fields.
        ButterKnife.bind(this);
        initTitle();

        // Touching outside does not close the progress dialog, so it stays up until a callback
        // dismisses it.
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    private void initTitle() {
        mTitle.setTitleText("肥料订制");
        // Preselects the rb_particle button each time the screen is created.
        rg_custom_fertilizer.check(R.id.rb_particle);
    }

    @OnClick(R.id.rl_custom_fertilizer_type)
    void onClick(View view) {
        // Returns early when Utils.isFastClick() reports true, before any progress dialog or
        // lookup starts.
        if (Utils.isFastClick()) {
            return;
        }

        proShow();
        new FertilizerDatasDao().setOnDataReceivedListener(new OnFertilizerTypeReceivedListener() {
            @Override
            public void onSuccess(List<FertilizerType> datas) {
                proDisimis();


                // Names and IDs are built as parallel lists, so index i of each list describes the
                // same type; the pick dialog passes back the name and ID of the tapped row.
                List<String> otherNamelist = new ArrayList<>();
                List<String> otherIdlist = new ArrayList<>();
                // A null or empty list closes the progress dialog and opens nothing, with no
                // message.
                if (datas != null && datas.size() != 0) {
                    for (FertilizerType fertilizerType : datas) {
                        otherNamelist.add(fertilizerType.getFertilizerTypeDesc());
                        otherIdlist.add(fertilizerType.getFertilizerTypeId());
                    }
                    PickDialog dialog = new PickDialog(CustomFertilizerActivity.this, "", new PickDialogListener() {
                        @Override
                        public void onListItemClick(int position, String name, String id) {
                            tv_custom_fertilizer_type.setText(name);
                            // The ID goes into the view's tag, which onSearch and the order
                            // request both read; with no tag, they send an empty fertilizerTypeId.
                            tv_custom_fertilizer_type.setTag(id);

                        }
                    });
                    dialog.show();
                    dialog.initListViewData(otherNamelist, otherIdlist);
                }
            }

            @Override
            public void onFail() {
                proDisimis();

                Utils.showToast(CustomFertilizerActivity.this, "请求失败，请重试！");
            }
        });

    }

    @OnClick(R.id.rl_custom_station)
    void onClick1(View view) {
        if (Utils.isFastClick()) {
            return;
        }

        proShow();
        new StationDatasDao().setOnStationReceivedListener(new OnStationReceivedListener() {
            @Override
            public void onSuccess(List<Station> datas) {
                proDisimis();


                // Station user names are shown and their user IDs are kept, index by index.
                List<String> otherNamelist = new ArrayList<>();
                List<String> otherIdlist = new ArrayList<>();
                if (datas != null && datas.size() != 0) {
                    for (Station station : datas) {
                        otherNamelist.add(station.getUserName());
                        otherIdlist.add(station.getUserId());
                    }
                    PickDialog dialog = new PickDialog(CustomFertilizerActivity.this, "", new PickDialogListener() {
                        @Override
                        public void onListItemClick(int position, String name, String id) {

                            tv_custom_station.setText(name);
                            // serviceId feeds the search request, while the tag feeds the order's
                            // userServiceId and onSearch's guard, so both are set here.
                            serviceId = id;
                            tv_custom_station.setTag(serviceId);
                        }
                    });
                    dialog.show();
                    dialog.initListViewData(otherNamelist, otherIdlist);
                }
            }

            @Override
            public void onFail() {
                proDisimis();

                Utils.showToast(CustomFertilizerActivity.this, "请求失败，请重试！");
            }
        });

    }

    @OnClick(R.id.tv_search)
    void onSearch(View view) {
        // Only the station is required; the fertilizer type falls back to an empty string below.
        if (tv_custom_station.getTag() == null) {
            Utils.showToast(this, "您还没有选择服务站！");
            return;
        }
        // Any exception from getNum stops the search with a message. A field read before the
        // failure keeps its new value.
        try {
            dan = number_dan.getNum();
            lin = number_lin.getNum();
            jia = number_jia.getNum();
        } catch (Exception e) {
            Utils.showToast(this, "氮磷钾只能输入数字");
            return;
        }

        // Only values above 50.01 are refused. For example, 50.005 passes, while 50.02 stops the
        // search before any request is sent.
        if (dan > 50.01 || lin > 50.01 || jia > 50.01) {
            Utils.showToast(this, "氮、磷、钾为：1.00-50.00的数值");
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // The user ID is read from SPUtils under the key userId, and defaults to an empty string
        // when none is stored.
        String userId = (String) SPUtils.get(CustomFertilizerActivity.this, "userId", "");
        map.put("userId", userId);
        map.put("serviceId", serviceId);
        // Floats are sent in their Java string form, for example 12.5f becomes "12.5" and 10f
        // becomes "10.0".
        map.put("n", dan + "");
        map.put("p", lin + "");
        map.put("k", jia + "");
        map.put("fertilizerTypeId", tv_custom_fertilizer_type.getTag() == null ? "" : tv_custom_fertilizer_type.getTag() + "");
        map.put("num", ORDER_NUM_DEF);
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.URL_MATCH_FERTILIZER_PLAN, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                proDisimis();
                // An empty reply only closes the progress dialog and leaves the earlier results in
                // place.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // A JSONException from a missing data or status key shows a retry
                        // message. The list keeps its previous contents.
                        JSONObject object = new JSONObject(s);
                        String data = object.getString("data");
                        String status = object.getString("status");
                        // results is replaced before the adapter is built, so the click listener
                        // and the list read the same rows.
                        results = JSON.parseArray(data, FertilizerResult.class);
                        // Status "0" selects the first heading text, and any other status value
                        // selects the second.
                        if (status.equals("0")) {
                            tv_result_type.setText("推荐以下配肥方案，如无合适，请重新输入配比！");
                        } else {
                            tv_result_type.setText("查找结果");
                        }
                        lv_search_result.setAdapter(new SearchResultAdapter(results));
                        // Runs after setAdapter so that the helper works from the new adapter's
                        // rows.
                        Utils.setListViewHeightBasedOnChildren(lv_search_result);
                        lv_search_result.setOnItemClickListener(listener);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showToast(CustomFertilizerActivity.this, "请求失败，请重试！");
                    }
                }


            }


        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A failed request only closes the progress dialog; no message is shown and the
                // earlier results stay.
                proDisimis();

            }
        });
    }

    /**
     * Tapping a result submits that plan as an order and, once the server accepts it, offers to keep
     * shopping or go to the cart.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // percent is split on hyphens, so "15-15-15" gives n "15", p "15" and k "15", in that
            // order.
            FertilizerResult peibi = results.get(position);
            String percent = peibi.getPercent();
            String[] split = percent.split("-");

            String dan = split[0];
            String lin = split[1];
            String jia = split[2];
            Log.e("peibi", dan + lin + jia);
            HashMap<String, String> map1 = new HashMap<String, String>();
            String userId = (String) SPUtils.get(CustomFertilizerActivity.this, "userId", "");
            map1.put("userId", userId);
            map1.put("qtyOrder", ORDER_NUM_DEF);
            map1.put("orderType", ORDER_TYPE);
            map1.put("orderForm", ORDER_FROM);
            // The station comes from the tag set in onClick1, which holds the same ID as serviceId
            // after a selection.
            map1.put("userServiceId", (String) tv_custom_station.getTag());
            map1.put("n", dan);
            map1.put("p", lin);
            map1.put("k", jia);
            map1.put("fertilizerTypeId", tv_custom_fertilizer_type.getTag() == null ? "" : tv_custom_fertilizer_type.getTag() + "");
            map1.put("num", ORDER_NUM_DEF);
            // The dialog below opens only when the server accepts the order (status "1"). A failed
            // request or a rejected order shows a message instead.
            RequestUtil.requestString(CustomFertilizerActivity.this, Request.Method.POST, Constant.URL_COMMIT_FERTILIZER_PLAN, map1, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // If the reply is not JSON or lacks status, status stays empty and the order
                    // counts as rejected.
                    String status = "";
                    try {
                        status = new JSONObject(s).getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!"1".equals(status)) {
                        Utils.showToast(CustomFertilizerActivity.this, "请求失败，请重试！");
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(CustomFertilizerActivity.this);
                    final AlertDialog dialog = builder.create();
                    // setContentView runs after show() because AlertDialog installs its own layout
                    // when it is first shown, and that layout would replace a content view set
                    // earlier.
                    dialog.show();

                    View view1 = LayoutInflater.from(CustomFertilizerActivity.this).inflate(R.layout.view_dialog, null);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setContentView(view1);
                    // The shop button only closes the dialog, while the pay button opens
                    // ShoppingCartActivity and then closes it.
                    view1.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    view1.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.startActivity(CustomFertilizerActivity.this, ShoppingCartActivity.class);
                            dialog.dismiss();
                        }
                    });
                }
            }, new RequestUtil.ErrorResponseListener() {
                @Override
                public void onResponse() {
                    Utils.showToast(CustomFertilizerActivity.this, "请求失败，请重试！");
                }
            });


        }
    };

    /**
     * Skips show() when the dialog is already visible, for example when a second lookup starts
     * before the first one returns.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Does nothing when the dialog is missing or already hidden, so each callback can call it
     * unconditionally.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
