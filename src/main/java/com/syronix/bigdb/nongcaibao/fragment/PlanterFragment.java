/*
 * A panel of seven entries: shopping cart, plan query, plan customization, fertilizer
 * customization, order management, income query and the jianyi page. Each click handler first
 * reads "userId" from SPUtils. If it is empty, the handler shows a not-logged-in toast and opens
 * LoginActivity instead of its own screen. createView makes the income and order entries visible
 * when the stored "roleId" equals "30". The screens are started through mMainActivity, which is
 * inherited from BaseFragment.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.CustomFertilizerActivity;
import com.syronix.bigdb.nongcaibao.act.CustomPlanActivity;
import com.syronix.bigdb.nongcaibao.act.DailyIncomeActivity;
import com.syronix.bigdb.nongcaibao.act.HistoryOrdersActivity;
import com.syronix.bigdb.nongcaibao.act.LoginActivity;
import com.syronix.bigdb.nongcaibao.act.QueryPlanActivity;
import com.syronix.bigdb.nongcaibao.act.ShoppingCartActivity;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.OrderInfoActivity;

public class PlanterFragment extends BaseFragment {
    @BindView(R.id.query_incomes)
    View query_incomes;//收入查询
    @BindView(R.id.query_orders)
    View query_orders;//订单管理

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_planter, null);
        // Binding must come before the visibility check, because query_incomes and query_orders
        // stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        // If "roleId" is missing, the default "" does not equal "30", so both entries keep the
        // visibility the layout gives them.
        if (TextUtils.equals((String) SPUtils.get(mMainActivity, "roleId", ""), "30")) {
            query_incomes.setVisibility(View.VISIBLE);
            query_orders.setVisibility(View.VISIBLE);
        }
        return view;
    }

    //购物车
    @OnClick(R.id.tv_planter_shopping_cart)
    void onShop(View view) {
        // With "" as the default, a missing userId and an empty one are both treated as not logged
        // in.
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(getActivity(), "您还没有登陆！");
            // After the toast the handler opens LoginActivity and returns, so the shopping cart is
            // not opened.
            Utils.startActivity(getActivity(), LoginActivity.class);
            return;
        }
        // The login check uses getActivity(), but the target screen is started from mMainActivity.
        Utils.startActivity(mMainActivity, ShoppingCartActivity.class);
    }

    //规划查询
    @OnClick(R.id.query_plans)
    void onClick1(View view) {
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(getActivity(), "您还没有登陆！");
            Utils.startActivity(getActivity(), LoginActivity.class);
            return;
        }
        Utils.startActivity(mMainActivity, QueryPlanActivity.class);
    }

    //规划定制
    @OnClick(R.id.plan_custom)
    void onClick2(View view) {
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(getActivity(), "您还没有登陆！");
            Utils.startActivity(getActivity(), LoginActivity.class);
            return;
        }
        Utils.startActivity(mMainActivity, CustomPlanActivity.class);
    }

    //肥料定制
    @OnClick(R.id.fertilizer_custom)
    void onClick3(View view) {
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(getActivity(), "您还没有登陆！");
            Utils.startActivity(getActivity(), LoginActivity.class);
            return;
        }
        Utils.startActivity(mMainActivity, CustomFertilizerActivity.class);
    }

    //订单管理
    @OnClick(R.id.query_orders)
    void onClick4(View view) {
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(getActivity(), "您还没有登陆！");
            Utils.startActivity(getActivity(), LoginActivity.class);
            return;
        }
        Utils.startActivity(mMainActivity, HistoryOrdersActivity.class);
    }

    //收入查询
    @OnClick(R.id.query_incomes)
    void onClick5(View view) {
        // Same login guard as the other entries. This entry can be reached only when createView
        // made it visible.
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(getActivity(), "您还没有登陆！");
            Utils.startActivity(getActivity(), LoginActivity.class);
            return;
        }
        Utils.startActivity(mMainActivity, DailyIncomeActivity.class);
    }

    //建议
    @OnClick(R.id.jianyi)
    void onClick6(View view) {
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(getActivity(), "您还没有登陆！");
            Utils.startActivity(getActivity(), LoginActivity.class);
            return;
        }
        // Unlike the other entries, this one builds its own Intent so it can pass the "flag" extra
        // "5" to OrderInfoActivity.
        Intent intent = new Intent(mMainActivity, OrderInfoActivity.class);
        intent.putExtra("flag", "5");
        mMainActivity.startActivity(intent);
    }
}
