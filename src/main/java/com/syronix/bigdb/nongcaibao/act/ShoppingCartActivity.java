/*
 * Shows the stored user's shopping cart in a pull-to-refresh list, lets the user select rows, and
 * submits the selected rows for checkout. getDatas posts the userId to the cart endpoint. It then
 * either fills a fresh ShoppingCartAdapter or shows the empty-cart panel. The adapter reports
 * totals and the select-all state back through mHandler. Selection flags and per-row sums live in
 * lists reached through the adapter, indexed in step with mDatas, so a removal must touch all
 * three together. On checkout, a success status opens the payment screen and removes the submitted
 * rows locally.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.ShoppingCartAdapter;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity {

    @BindView(R.id.titlt_view_shopping)
    CustomTitleView titleView;
    @BindView(R.id.lv_shopping_cart)
    PullToRefreshListView lv_shopping_cart;
    /**
     * Request values sent with every cart load as isAll and pageInfo.
     */
    private static String NUM_TYPE_DEF = "0";
    private static String NUM_PAGE_DEF = "1";
    @BindView(R.id.cb_shopping_choose_all)
    CheckBox cBox;
    @BindView(R.id.tv_account_total)
    TextView tv_account_total;
    /**
     * Cart rows from the last parsed response; null until the first one arrives, and replaced on
     * each reload.
     */
    public List<ShopBean> mDatas;
    /**
     * Rows chosen for checkout, rebuilt by CheckOutShop on each checkout tap; being static, it is
     * shared by all instances of this screen.
     */
    public static List<ShopBean> subList;
    /**
     * Value the next select-all applies to every row: true selects all, false clears all.
     */
    private boolean flag = true;
    private CustomProgressDialog mProgress;
    @BindView(R.id.rl_pay)
    View rl_pay;
    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;
    @BindView(R.id.ll_no_cart)
    LinearLayout ll_no_cart;
    private ListView mListView;

    private ShoppingCartAdapter adapter;

    /**
     * Receives messages from the adapter, which is given this handler in getDatas: what 10 carries
     * the Double total shown in the footer, what 11 a Boolean that sets the select-all checkbox.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                double price = (Double) msg.obj;
                tv_account_total.setText("￥" + price);
                Log.i("test", price + "");
            } else if (msg.what == 11) {
                // Storing the inverse makes the next tap on select-all flip the state, e.g. obj
                // true (all checked) sets flag false so a tap clears every row.
                flag = !((Boolean) msg.obj);
                cBox.setChecked((Boolean) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Binding must happen before any use of the view fields below.
        ButterKnife.bind(this);

        mProgress = new CustomProgressDialog(ShoppingCartActivity.this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

        // Only pull-down is enabled, so onPullUpToRefresh never fires.
        lv_shopping_cart.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        mListView = lv_shopping_cart.getRefreshableView();

        initTitle();
        // The first load is issued before the refresh listener is attached.
        getDatas();
        initRefresh();
    }

    private void initRefresh() {
        lv_shopping_cart.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ShoppingCartActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
                if (isOpen) {
                    imm.hideSoftInputFromWindow(ll_parent.getWindowToken(), 0);
                }
                // Descendant focus is blocked while the reload is issued and restored as soon as
                // getDatas returns, which can be before its response arrives.
                ll_parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                getDatas();
                ll_parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * Shows only if not already showing, so overlapping loads don't call show twice.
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

    private void getDatas() {
        HashMap<String, String> params = new HashMap<>();
        // userId comes from shared preferences; an empty string is sent when none is stored.
        String userId = (String) SPUtils.get(ShoppingCartActivity.this, "userId", "");
        params.put("userId", userId);
        params.put("isAll", NUM_TYPE_DEF);
        params.put("pageInfo", NUM_PAGE_DEF);
        proShow();
        RequestUtil.requestString(ShoppingCartActivity.this, Request.Method.POST, Constant.URL_SHOPPING_CART, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog and pull indicator are ended on every outcome, including in
                // the error listener below.
                proDisimis();
                lv_shopping_cart.onRefreshComplete();
                // An empty body is treated as an empty cart.
                if (response.equals("")) {
                    lv_shopping_cart.setVisibility(View.GONE);
                    ll_no_cart.setVisibility(View.VISIBLE);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String json = jsonObject.getString("data");
                        // The data field must hold a JSON array of ShopBean; a missing field
                        // throws JSONException, which is only printed and leaves the list as it
                        // was.
                        mDatas = JSON.parseArray(json, ShopBean.class);
                        if (mDatas != null && mDatas.size() != 0) {
                            lv_shopping_cart.setVisibility(View.VISIBLE);
                            ll_no_cart.setVisibility(View.GONE);
                            // A new adapter replaces the old one on each non-empty load and is
                            // given mHandler so it can post totals and select-all state back.
                            adapter = new ShoppingCartAdapter(mDatas, ShoppingCartActivity.this, mHandler);
                            lv_shopping_cart.setAdapter(adapter);
                        } else {
                            proDisimis();
                            lv_shopping_cart.onRefreshComplete();
                            Utils.showToast(ShoppingCartActivity.this, "您还没有加入商品到购物车！");
                            lv_shopping_cart.setVisibility(View.GONE);
                            ll_no_cart.setVisibility(View.VISIBLE);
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
                lv_shopping_cart.onRefreshComplete();
            }
        });
    }

    private void initTitle() {
        titleView.setTitleText("购物车");
    }

    //全选
    @OnClick(R.id.cb_shopping_choose_all)
    void onChooseAll(View v) {
        // Ignored until the cart has rows, since selectedAll walks mDatas by index.
        if (mDatas != null && mDatas.size() > 0)
            selectedAll();
    }

    /**
     * Long-press handler that confirms and deletes one row; returning flag tells the list whether
     * the long click was consumed.
     */
    private AdapterView.OnItemLongClickListener listener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            View dialogView = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.view_dialog_delete, null);
            TextView textView = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
            textView.setText("您确定要删除选中的商品吗？");
            dialog.setContentView(dialogView);
            dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the dialog opens and read when confirm is tapped.
                    final String orderHeadId = mDatas.get(position).getOrder_head_id();
                    // The delete request's callbacks do nothing, so the row is removed locally
                    // right away whatever the server answers.
                    RequestUtil.requestString(ShoppingCartActivity.this, Constant.URL_DELETE_SHOPPING_CART + "?orderHeadId=" + orderHeadId, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {

                        }
                    });
                    // When the last row goes, select-all is unchecked.
                    mDatas.remove(position);
                    if (mDatas.size() == 0) {
                        cBox.setChecked(false);
                    }
                    // Every selection is reset to false after a removal, so no row stays checked
                    // under an index that now belongs to a different row.
                    ArrayList<Boolean> se = ShoppingCartAdapter.getSelections();
                    for (int i = 0; i < se.size(); i++)
                        se.set(i, false);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return flag;
        }
    };

    //结算
    @OnClick(R.id.tv_shopping_account)
    void onClick(View v) {
        // CheckOutShop rebuilds subList from the current selections before its size is checked.
        CheckOutShop();
        if (subList.size() < 1) {
            Utils.showToast(this, "您没有选中任何商品！");
        } else {
            HashMap<String, String> params = new HashMap<>();
            StringBuffer sb = new StringBuffer();
            for (ShopBean bean : subList) {
                // Each selected row becomes orderHeadId_price_qty with price from reserve1; e.g.
                // id 7, price 2.5, qty 3 gives 7_2.5_3, and two rows give 7_2.5_3,8_1.0_2.
                String msg = bean.getOrder_head_id() + "_" + bean.getReserve1() + "_" + bean.getQty_order();
                sb.append(msg + ",");
            }
            // Drops the trailing comma; subList is non-empty in this branch, so sb holds at least
            // one entry.
            params.put("orderIdPriceNum", sb.deleteCharAt(sb.length() - 1).toString());
            RequestUtil.requestString(ShoppingCartActivity.this, Request.Method.POST, Constant.URL_COMMIT_SHOPPING_MSG, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!response.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String totalMoney = jsonObject.getString("totalMoney");
                            String status = jsonObject.getString("status");
                            // Only status 1 opens the payment screen with the server's totalMoney
                            // and removes the submitted rows; any other status, an empty body or a
                            // request error leaves the cart unchanged.
                            if (TextUtils.equals("1", status)) {
                                Intent intent = new Intent(ShoppingCartActivity.this, PayAccountActivity.class);
                                intent.putExtra("totalMoney", totalMoney);
                                startActivity(intent);
                                refresh();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new RequestUtil.ErrorResponseListener() {
                @Override
                public void onResponse() {

                }
            });
        }
    }

    /**
     * Sets every row's selection to flag and its sum to qty times price, or 0.0 when clearing;
     * e.g. qty 2 and reserve1 "3.5" give 7.0. The selection and sum lists must have at least as
     * many entries as mDatas, and reserve1 must parse as a double.
     */
    public void selectedAll() {
        for (int i = 0; i < mDatas.size(); i++) {
            ShoppingCartAdapter.getSelections().set(i, flag);
            ShopBean bean = mDatas.get(i);
            if (flag)
                adapter.getSums().set(i, bean.getQty_order() * Double.parseDouble(bean.getReserve1()));
            else
                adapter.getSums().set(i, 0.0);
        }
        adapter.notifyDataSetChanged();
    }

    //结算商品集合
    private void CheckOutShop() {
        // A new list on each call; the null check lets it run before the first load and yield an
        // empty list.
        subList = new ArrayList<>();
        for (int i = 0; mDatas != null && i < mDatas.size(); i++) {
            // Selections are read by index, so they must line up with mDatas.
            if (ShoppingCartAdapter.getSelections().get(i))
                subList.add(mDatas.get(i));
        }
    }

    /**
     * Removes rows whose order_head_id matches a submitted row from mDatas, the selections and the
     * sums together to keep the three lists aligned. It then resets select-all and the footer
     * total.
     */
    private void refresh() {
        for (int i = 0; i < subList.size(); i++) {
            for (int j = 0; j < mDatas.size(); j++) {
                if (subList.get(i).getOrder_head_id() == mDatas.get(j).getOrder_head_id()) {
                    ShoppingCartAdapter.getSelections().remove(j);
                    adapter.getSums().remove(j);
                    mDatas.remove(j);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // With no rows left, the empty-cart panel replaces the list.
        if (adapter.getCount() == 0) {
            lv_shopping_cart.setVisibility(View.GONE);
            ll_no_cart.setVisibility(View.VISIBLE);
        }
        cBox.setChecked(false);
        tv_account_total.setText("￥0.0");
    }

    /**
     * Exposes the select-all checkbox to other classes.
     */
    public CheckBox getcBox() {
        return cBox;
    }

    public void setcBox(CheckBox cBox) {
        this.cBox = cBox;
    }
}
