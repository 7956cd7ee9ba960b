/*
 * Hosts a screen with five tabs that choose which fragment fills R.id.rl_content. onCreate binds
 * the views, and init selects the first tab and shows a PlantFragment. Each of click1 to click5
 * does nothing when its tab is already selected; otherwise it moves the selected state to the
 * tapped tab, creates that tab's fragment on first use and swaps it in through switchFragment. The
 * shown fragment is kept in fragment so onActivityResult can forward results to it.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.fragment.OtherFragment;
import com.syronix.bigdb.nongcaibao.fragment.PickFragment;
import com.syronix.bigdb.nongcaibao.fragment.PlantFragment;
import com.syronix.bigdb.nongcaibao.fragment.PlantProtectFragment;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 农事纪录
 */

public class FarmRecordActivity extends BaseActivity {


    @BindView(R.id.ctv)
    CustomTitleView ctv;

    @BindView(R.id.ll_plant)
    LinearLayout ll_plant;

    @BindView(R.id.ll_plant_protect)
    LinearLayout ll_plant_protect;

    @BindView(R.id.ll_fertilization)
    LinearLayout ll_fertilization;

    @BindView(R.id.ll_recovery)
    LinearLayout ll_recovery;

    @BindView(R.id.ll_other)
    LinearLayout ll_other;

    /**
     * The tab currently marked selected; set by init and never null afterwards, and compared by
     * reference in each click handler.
     */
    private LinearLayout ll_selected;

    /**
     * The fragment last passed to switchFragment, which is the one onActivityResult forwards to.
     */
    private Fragment fragment;
    private PlantFragment plantFragment;
    private PlantProtectFragment plantProtectFragment;
    /**
     * A second PlantProtectFragment instance, distinct from plantProtectFragment, so the two tabs
     * do not share one fragment object.
     */
    private PlantProtectFragment fertilizerFragment;
    private PickFragment pickFragment;
    private OtherFragment otherFragment;
    private String collectionTime;
    private String createOrUpdateUserId;
    private String landId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_record);
        // init reads ll_plant, so binding has to come first.
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.farm_record));
        init();
    }

    private void init() {
        ll_selected = ll_plant;
        ll_selected.setSelected(true);
        if (plantFragment == null) {
            plantFragment = new PlantFragment();
        }
        fragment = plantFragment;
        switchFragment(fragment);
    }


    @OnClick(R.id.ll_plant)
    void click1() {
        // Tapping the tab that is already selected skips the transaction.
        if (ll_selected != ll_plant) {
            ll_selected.setSelected(false);
            ll_selected = ll_plant;
            ll_selected.setSelected(true);
            // Fragments are created once and reused, so returning to a tab adds the same instance
            // back to the container.
            if (plantFragment == null) {
                plantFragment = new PlantFragment();
            }
            fragment = plantFragment;
            switchFragment(fragment);
        }
    }

    @OnClick(R.id.ll_plant_protect)
    void click2() {
        if (ll_selected != ll_plant_protect) {
            ll_selected.setSelected(false);
            ll_selected = ll_plant_protect;
            ll_selected.setSelected(true);
            if (plantProtectFragment == null) {
                plantProtectFragment = new PlantProtectFragment();
            }
            fragment = plantProtectFragment;
            switchFragment(fragment);
        }
    }

    @OnClick(R.id.ll_fertilization)
    void click3() {
        if (ll_selected != ll_fertilization) {
            ll_selected.setSelected(false);
            ll_selected = ll_fertilization;
            ll_selected.setSelected(true);
            if (fertilizerFragment == null) {
                fertilizerFragment = new PlantProtectFragment();
            }
            fragment = fertilizerFragment;
            switchFragment(fragment);
        }
    }

    @OnClick(R.id.ll_recovery)
    void click4() {
        if (ll_selected != ll_recovery) {
            ll_selected.setSelected(false);
            ll_selected = ll_recovery;
            ll_selected.setSelected(true);
            if (pickFragment == null) {
                pickFragment = new PickFragment();
            }
            fragment = pickFragment;
            switchFragment(fragment);
        }
    }

    @OnClick(R.id.ll_other)
    void click5() {
        if (ll_selected != ll_other) {
            ll_selected.setSelected(false);
            ll_selected = ll_other;
            ll_selected.setSelected(true);
            if (otherFragment == null) {
                otherFragment = new OtherFragment();
            }
            fragment = otherFragment;
            switchFragment(fragment);
        }
    }

    @OnClick(R.id.tv_save)
    void click6() {

    }

    private void switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in rl_content and adds this one. commit runs the
        // transaction asynchronously, and with no back stack entry the Back key does not return to
        // the previous tab.
        transaction.replace(R.id.rl_content, fragment);
        transaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is set in init, so after onCreate every result, whatever its request code, goes
        // to the fragment on show.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
