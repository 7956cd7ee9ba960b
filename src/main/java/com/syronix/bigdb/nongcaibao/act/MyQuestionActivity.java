/*
 * Switches the container between the dingzhi and zhenshi fragments as their tab views are tapped,
 * and tv_select points at whichever tab view is marked selected. The starting tab depends on the
 * intent: any extras at all open zhenshi, with setTag(true) on that fragment, and otherwise
 * dingzhi opens.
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
import com.syronix.bigdb.nongcaibao.fragment.WTDingzhiFragment;
import com.syronix.bigdb.nongcaibao.fragment.WTZhenShiFragment;

public class MyQuestionActivity extends BaseActivity {

    @BindView(R.id.dingzhi)
    TextView dingzhi;
    @BindView(R.id.zhenshi)
    TextView zhenshi;
    /**
     * Set to one of the two bound tab views in onCreate; the click handlers rely on it being
     * non-null.
     */
    private TextView tv_select;

    private FragmentManager mFragmentManager;
    private Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_question);
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        Bundle mBundle = MyQuestionActivity.this.getIntent()
                .getExtras();
        // Only the presence of extras is checked, not any particular key.
        if (mBundle != null) {
            tv_select = zhenshi;
            fragment = new WTZhenShiFragment();
            ((WTZhenShiFragment)fragment).setTag(true);
        } else {
            tv_select = dingzhi;
            fragment = new WTDingzhiFragment();
        }
        tv_select.setSelected(true);
        switchFragment(fragment);
    }

    @OnClick(R.id.press_back)
    void onClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.dingzhi)
    void onClick1(View view){
        // The old tab is deselected before the pointer moves, so only one tab view stays selected.
        // A new fragment is built on every tap, even when this tab is already showing, and setTag
        // is called only on the one built in onCreate.
        tv_select.setSelected(false);
        tv_select = dingzhi;
        tv_select.setSelected(true);
        switchFragment(new WTDingzhiFragment());
    }

    @OnClick(R.id.zhenshi)
    void onClick2(View view){
        tv_select.setSelected(false);
        tv_select = zhenshi;
        tv_select.setSelected(true);
        switchFragment(new WTZhenShiFragment());
    }

    public void  switchFragment(Fragment fragment){
        FragmentTransaction FragmentTransaction = mFragmentManager.beginTransaction();
        FragmentTransaction.replace(R.id.container, fragment);
        // The transaction is not added to the back stack, so back leaves the activity instead of
        // returning to the previous tab.
        FragmentTransaction.commit();
    }

}
