/*
 * Shows the user's orders in one fragment container, choosing the fragment from the flag extra.
 * Without a flag, a radio group of six tabs drives the choice and starts on the all-orders tab.
 * With flag 1 to 5, the tabs are hidden and one fixed status list is shown under a matching title.
 * Every switch replaces the container's content with a new fragment instance.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.fragment.AllOrderFragment;
import com.syronix.bigdb.nongcaibao.fragment.DaiCheFragment;
import com.syronix.bigdb.nongcaibao.fragment.DaiFaFragment;
import com.syronix.bigdb.nongcaibao.fragment.DaiFuFragment;
import com.syronix.bigdb.nongcaibao.fragment.DaiPingFragment;
import com.syronix.bigdb.nongcaibao.fragment.DaiShouFragment;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * @Description : 我的订单界面
 */

public class AllOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.rg_all)
    RadioGroup rg_all;

    /**
     * Set in both branches of onCreate before any switchFragment call, since switchFragment uses
     * it without a null check.
     */
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_allorder);
        ButterKnife.bind(this);
        // An absent or empty flag selects the tabbed view.
        String flag = getIntent().getStringExtra("flag");
        if (TextUtils.isEmpty(flag)) {
            ctv.setTitleText(getString(R.string.all_myorder));
            mFragmentManager = getSupportFragmentManager();
            // The listener goes on before check, so the selection change made by check reaches
            // onCheckedChanged. That handler calls switchFragment, which needs mFragmentManager to
            // be set above.
            rg_all.setOnCheckedChangeListener(this);
            rg_all.check(R.id.allorder);
        } else {
            rg_all.setVisibility(View.GONE);
            mFragmentManager = getSupportFragmentManager();
            // A flag outside 1 to 5 leaves the title as the layout sets it and the container
            // empty, with the tabs hidden.
            if (flag.equals("1")) {
                ctv.setTitleText("待付款");
                switchFragment(new DaiFuFragment());
            } else if (flag.equals("2")) {
                ctv.setTitleText("待配置");
                switchFragment(new DaiCheFragment());
            } else if (flag.equals("3")) {
                ctv.setTitleText("待发货");
                switchFragment(new DaiFaFragment());
            } else if (flag.equals("4")) {
                ctv.setTitleText("待收货");
                switchFragment(new DaiShouFragment());
            } else if (flag.equals("5")) {
                ctv.setTitleText("待评价");
                switchFragment(new DaiPingFragment());
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id not listed leaves the current fragment in place.
        switch (checkedId) {
            case R.id.allorder:
                switchFragment(new AllOrderFragment());
                break;
            case R.id.daifu:
                switchFragment(new DaiFuFragment());
                break;
            case R.id.daiche:
                switchFragment(new DaiCheFragment());
                break;
            case R.id.daifa:
                switchFragment(new DaiFaFragment());
                break;
            case R.id.daishou:
                switchFragment(new DaiShouFragment());
                break;
            case R.id.daiping:
                switchFragment(new DaiPingFragment());
                break;
            default:
                break;
        }
    }

    /**
     * replace drops whatever fragment the container holds, so switching back to a tab builds a
     * fresh fragment rather than reusing the old one. commit schedules the change rather than
     * applying it at once.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
