/*
 * Menu screen whose entries each open another activity once a user id is stored. onCreate inflates
 * the layout, binds views and click handlers through ButterKnife, shows the income and orders
 * entries only for role id "30", and passes a label to the inherited addLog. Each click handler
 * except back reads "userId" from SPUtils; if it is empty the handler shows a not-logged-in toast
 * and opens LoginActivity instead of its target screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.OrderInfoActivity;

public class PlanterActivity extends BaseActivity {

    @BindView(R.id.query_incomes)
    View query_incomes;

    @BindView(R.id.query_orders)
    View query_orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        this.setContentView(R.layout.fragment_planter);
        ButterKnife.bind(this);
        // A missing roleId reads as "", which fails the check below and leaves both views with
        // their layout visibility.
        String roleId = (String) SPUtils.get(this, "roleId", "");
        // Only the exact text "30" makes the two entries visible; any other role leaves them
        // untouched.
        if (TextUtils.equals(roleId, "30")) {
            query_incomes.setVisibility(View.VISIBLE);
            query_orders.setVisibility(View.VISIBLE);
        }
        // Passes a fixed label and an empty second argument to the inherited addLog.
        addLog("农业定制","");
    }

    @OnClick(R.id.tv_planter_shopping_cart)
    void onShop(View view) {
        // A missing or empty userId counts as logged out; the return keeps the cart screen from
        // opening in that case.
        String userId = (String) SPUtils.get(this, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(this, "您还没有登陆！");
            Utils.startActivity(this, LoginActivity.class);
            return;
        }
        Utils.startActivity(this, ShoppingCartActivity.class);
    }

    @OnClick(R.id.img_back)
    void back() {
        // Delegates to onBackPressed so the on-screen back button behaves like the system back
        // key.
        this.onBackPressed();
    }

    @OnClick(R.id.query_plans)
    void onClick1(View view) {
        String userId = (String) SPUtils.get(this, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(this, "您还没有登陆！");
            Utils.startActivity(this, LoginActivity.class);
            return;
        }
        // Same login gate as onShop; only the destination screen differs across these handlers.
        Utils.startActivity(this, QueryPlanActivity.class);
    }

    @OnClick(R.id.plan_custom)
    void onClick2(View view) {
        String userId = (String) SPUtils.get(this, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(this, "您还没有登陆！");
            Utils.startActivity(this, LoginActivity.class);
            return;
        }
        Utils.startActivity(this, CustomPlanActivity.class);
    }


    @OnClick(R.id.fertilizer_custom)
    void onClick3(View view) {
        String userId = (String) SPUtils.get(this, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(this, "您还没有登陆！");
            Utils.startActivity(this, LoginActivity.class);
            return;
        }
        Utils.startActivity(this, CustomFertilizerActivity.class);
    }

    @OnClick(R.id.query_orders)
    void onClick4(View view) {
        String userId = (String) SPUtils.get(this, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(this, "您还没有登陆！");
            Utils.startActivity(this, LoginActivity.class);
            return;
        }
        Utils.startActivity(this, HistoryOrdersActivity.class);
    }

    @OnClick(R.id.query_incomes)
    void onClick5(View view) {
        String userId = (String) SPUtils.get(this, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(this, "您还没有登陆！");
            Utils.startActivity(this, LoginActivity.class);
            return;
        }
        Utils.startActivity(this, DailyIncomeActivity.class);
    }

    @OnClick(R.id.jianyi)
    void onClick6(View view) {
        String userId = (String) SPUtils.get(this, "userId", "");
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(this, "您还没有登陆！");
            Utils.startActivity(this, LoginActivity.class);
            return;
        }
        // Built as an explicit Intent rather than through Utils.startActivity because the target
        // needs the "flag" extra, here "5".
        Intent intent = new Intent(this, OrderInfoActivity.class);
        intent.putExtra("flag", "5");
        startActivity(intent);
    }
}
