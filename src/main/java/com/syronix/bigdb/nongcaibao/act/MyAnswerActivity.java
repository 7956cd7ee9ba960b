/*
 * Shows a two-tab screen that swaps a fragment into the container whenever a tab label is tapped.
 * onCreate binds the views, marks dingzhi as the selected tab and loads DFDingzhiFragment. Each
 * tab handler moves the selected state from the previous label to its own and calls switchFragment
 * with a fresh fragment. tv_select is the shared state that records which label is currently
 * highlighted.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.fragment.DFDingzhiFragment;
import com.syronix.bigdb.nongcaibao.fragment.DFZhenShiFragment;

public class MyAnswerActivity extends BaseActivity {

    @BindView(R.id.dingzhi)
    TextView dingzhi;
    @BindView(R.id.zhenshi)
    TextView zhenshi;
    private FragmentManager mFragmentManager;
    private TextView tv_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_question);
        // Must follow setContentView, because binding looks up dingzhi and zhenshi in the inflated
        // layout.
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        tv_select = dingzhi;
        tv_select.setSelected(true);
        switchFragment(new DFDingzhiFragment());
    }

    @OnClick(R.id.press_back)
    void onClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.dingzhi)
    void onClick1(View view) {
        // Tapping the tab that is already selected still builds and swaps in a new fragment, since
        // nothing compares tv_select with the tapped label.
        tv_select.setSelected(false);
        tv_select = dingzhi;
        tv_select.setSelected(true);
        switchFragment(new DFDingzhiFragment());

    }

    @OnClick(R.id.zhenshi)
    void onClick2(View view) {
        tv_select.setSelected(false);
        tv_select = zhenshi;
        tv_select.setSelected(true);
        switchFragment(new DFZhenShiFragment());
    }

    /**
     * replace removes whatever fragment sits in R.id.container before adding this one; commit
     * schedules the change instead of running it at once.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
