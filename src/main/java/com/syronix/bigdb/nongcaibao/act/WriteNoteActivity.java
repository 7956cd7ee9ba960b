/*
 * Screen with two tabs, ZhiChuFragment and ShouRuFragment, switched by a radio group. onCreate
 * binds the views and recovers any fragments already attached under the tags "zhichu" and
 * "shouru". initDate then sets the title and selects the first tab. Each selection hides both
 * fragments and adds or shows the chosen one in fl_shouzhi, all in one transaction. The title view
 * is kept in a public static field that other code can reach while this screen exists.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.fragment.ShouRuFragment;
import com.syronix.bigdb.nongcaibao.fragment.ZhiChuFragment;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class WriteNoteActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    @BindView(R.id.rg_hesuan)
    RadioGroup rg_hesuan;
    @BindView(R.id.zhichu)
    RadioButton zhichu;
    @BindView(R.id.shouru)
    RadioButton shouru;
    /**
     * Set in initDate and cleared in onDestroy; because it is static, every instance of this
     * screen shares it.
     */
    public static CustomTitleView ctv;

    private FragmentManager mFragmentManager;
    private ShouRuFragment shouRuFragment;
    private ZhiChuFragment zhiChuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_note);
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // Finding fragments by tag after the activity is recreated stops setTabSelection from
        // adding a second copy to the same container.
        zhiChuFragment = (ZhiChuFragment) mFragmentManager.findFragmentByTag("zhichu");
        shouRuFragment = (ShouRuFragment) mFragmentManager.findFragmentByTag("shouru");
        initDate();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still refers to this screen's title view, so a newer
        // instance that has already replaced it keeps its own.
        if (ctv == findViewById(R.id.ctv)) {
            ctv = null;
        }
        super.onDestroy();
    }

    private void initDate() {
        ctv = (CustomTitleView)findViewById(R.id.ctv);
        ctv.setTitleText("记一笔");
        rg_hesuan.setOnCheckedChangeListener(this);
        // If checking the button fires onCheckedChanged, that first setTabSelection(0) adds
        // ZhiChuFragment. The explicit call below then only hides and shows it, because the field
        // is already set.
        zhichu.setChecked(true);//默认选中“支出”
        setTabSelection(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Ids other than the two buttons change nothing.
        switch (checkedId) {
            case R.id.zhichu://支出
                setTabSelection(0);
                break;
            case R.id.shouru://收入
                setTabSelection(1);
                break;

        }
    }




    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示支出，1表示收入。
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Hiding both fragments first leaves only the chosen one visible after commit.
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (zhiChuFragment == null) {
                    zhiChuFragment = new ZhiChuFragment();
                    transaction.add(R.id.fl_shouzhi, zhiChuFragment, "zhichu");
                } else {
                    transaction.show(zhiChuFragment);
                }
                break;
            case 1:
                if (shouRuFragment == null) {
                    shouRuFragment = new ShouRuFragment();
                    transaction.add(R.id.fl_shouzhi, shouRuFragment, "shouru");
                } else {
                    transaction.show(shouRuFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有的Fragment，避免fragment混乱。
     *
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (zhiChuFragment != null) {
            transaction.hide(zhiChuFragment);
        }

        if (shouRuFragment != null) {
            transaction.hide(shouRuFragment);
        }
    }
}
