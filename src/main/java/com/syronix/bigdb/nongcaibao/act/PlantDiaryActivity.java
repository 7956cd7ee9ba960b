/*
 * Shows a tabbed diary screen in which each button of a radio group puts one of six fragments into
 * the fl_container area. The activity itself listens to the group. onCheckedChanged fetches the
 * matching fragment from FragmentInstanceManager the first time its tab is chosen, keeps it in a
 * field and passes it to switchFragment. switchFragment empties the back stack and replaces the
 * container's content.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.fragment.AbnormalFragment;
import com.syronix.bigdb.nongcaibao.fragment.DemandFragment;
import com.syronix.bigdb.nongcaibao.fragment.FertilizationFragment;
import com.syronix.bigdb.nongcaibao.fragment.FragmentInstanceManager;
import com.syronix.bigdb.nongcaibao.fragment.HarvestFragment;
import com.syronix.bigdb.nongcaibao.fragment.MeasurementFragment;
import com.syronix.bigdb.nongcaibao.fragment.PlantingFragment;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class PlantDiaryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;

    @BindView(R.id.rg_all)
    RadioGroup mRadioGroup;
    /**
     * The six fragment fields start null. Each is filled the first time its tab is selected, then
     * reused on later selections.
     */
    private FragmentManager mFragmentManager;
    private PlantingFragment plantingFragment;
    private FertilizationFragment fertilizationFragment;
    private AbnormalFragment abnormalFragment;
    private DemandFragment demandFragment;
    private HarvestFragment harvestFragment;
    private MeasurementFragment measurementFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_diary);
        ButterKnife.bind(this);
        ctv.setTitleText("种植日记");
        mFragmentManager = getSupportFragmentManager();
        // The listener is attached before check, so checking the first tab runs onCheckedChanged
        // and shows the planting fragment on launch.
        mRadioGroup.setOnCheckedChangeListener(this);
        mRadioGroup.check(R.id.zhongzhi);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // An id with no matching case does nothing, so the current fragment stays shown.
        switch (checkedId){
            case R.id.zhongzhi :
                if (plantingFragment==null){
                    plantingFragment = (PlantingFragment) FragmentInstanceManager.getInstance().getFragmet(PlantingFragment.class);
                }
                switchFragment(plantingFragment);
                break;
            case R.id.shifei :
                if (fertilizationFragment==null){
                    fertilizationFragment = (FertilizationFragment) FragmentInstanceManager.getInstance().getFragmet(FertilizationFragment.class);
                }
                switchFragment(fertilizationFragment);
                break;
        case R.id.xuqiu :
                if (demandFragment==null){
                    demandFragment =(DemandFragment) FragmentInstanceManager.getInstance().getFragmet(DemandFragment.class);
                }
                switchFragment(demandFragment);
                break;
            case R.id.yichang :
                if (abnormalFragment==null){
                    abnormalFragment = (AbnormalFragment) FragmentInstanceManager.getInstance().getFragmet(AbnormalFragment.class);
                }
                switchFragment(abnormalFragment);
                break;
            case R.id.caishou :
                if (harvestFragment==null){
                    harvestFragment = (HarvestFragment) FragmentInstanceManager.getInstance().getFragmet(HarvestFragment.class);
                }
                switchFragment(harvestFragment);
                break;
            case R.id.celiang :
                if (measurementFragment==null){
                    measurementFragment =(MeasurementFragment) FragmentInstanceManager.getInstance().getFragmet(MeasurementFragment.class);
                }
                switchFragment(measurementFragment);
                break;
        }
    }
    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
        // Pops once per entry, so two entries give two pops. popBackStack is queued rather than
        // run at once.
        for (int i = backStackEntryCount; i > 0; i--) {
            mFragmentManager.popBackStack();
        }
        // replace removes whatever fragment is in fl_container. This transaction is not added to
        // the back stack, so switching tabs adds no back-stack entries here.
        transaction.replace(R.id.fl_container, fragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved. The
        // cost is that this change may be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
