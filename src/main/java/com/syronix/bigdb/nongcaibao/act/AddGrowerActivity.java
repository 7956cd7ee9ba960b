/*
 * Screen for adding a grower, with three tabs (register, relevance and nearby), each shown as a
 * fragment in one container, and a commit button that hands off to the register or relevance
 * fragment. Checking a radio button runs onCheckedChanged, which sets the button's visibility and
 * calls setTabSelection. That method creates a fragment on first use or shows it again, and hides
 * the others. Between onStart and onStop the activity listens to the location service held by
 * MyApplication. A fix with a full province, city, district and address is saved to preferences
 * and stops the service.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.syronix.bigdb.nongcaibao.MyApplication;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.fragment.NearVipFragment;
import com.syronix.bigdb.nongcaibao.fragment.RegisterGrowerFragment;
import com.syronix.bigdb.nongcaibao.fragment.RelevanceGrowerFragment;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

public class AddGrowerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.rg_all)
    RadioGroup rg_all;
    @BindView(R.id.rb_register)
    RadioButton rb_register;
    @BindView(R.id.rb_relevance)
    RadioButton rb_relevance;
    @BindView(R.id.rb_near)
    RadioButton rb_near;
    @BindView(R.id.bt_commit)
    Button bt_commit;

    private FragmentManager mFragmentManager;
    private LocationService locationService;
    private RegisterGrowerFragment registerGrowerFragment;
    private RelevanceGrowerFragment relevanceGrowerFragment;
    private NearVipFragment nearVipFragment;

    private boolean flag = false;
    private String mobile;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_grower);
        ButterKnife.bind(this);
        ctv.setTitleText("新增种植户");
        // The manager and the listener must exist before the check below, because checking fires
        // onCheckedChanged, which creates and adds the register fragment.
        mFragmentManager = getSupportFragmentManager();
        rg_all.setOnCheckedChangeListener(this);
        rg_all.check(R.id.rb_register);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationService = ((MyApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        // The "from" extra picks the option: 0 or a missing extra uses the default option, 1 uses
        // getOption, and any other value leaves the current option unchanged.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        //开始定位
        locationService.start();
    }

    @Override
    protected void onStop() {
        //移除监听
        locationService.unregisterListener(mListener);
        // Undoes what onStart set up, so the listener is registered and the service runs only
        // while the activity is started.
        locationService.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListener != null) {
            mListener = null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        switch (i) {
            case R.id.rb_register: {
                bt_commit.setVisibility(View.VISIBLE);
                setTabSelection(0);
                break;
            }
            case R.id.rb_relevance: {
                bt_commit.setVisibility(View.VISIBLE);
                setTabSelection(1);
                break;
            }
            case R.id.rb_near: {
                // The nearby tab has no commit action, so the button is hidden, and commit has no
                // branch for it.
                bt_commit.setVisibility(View.GONE);
                setTabSelection(2);
            }
            break;
        }
    }

    @OnClick(R.id.bt_commit)
    void commit() {
        // The checked tab has been shown at least once, so its fragment exists here; the nearby
        // tab never reaches this because its button is hidden.
        if (rb_register.isChecked()) {
            registerGrowerFragment.commit();
        } else if (rb_relevance.isChecked()) {
            relevanceGrowerFragment.commit();
        }
    }

    public void setTabSelection(int index) {
        // Hiding the old tabs and adding or showing the new one go into one transaction, so they
        // take effect together on commit.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0: {
                if (registerGrowerFragment == null) {
                    registerGrowerFragment = new RegisterGrowerFragment();
                    // A newly added fragment is visible without a show call.
                    transaction.add(R.id.container, registerGrowerFragment);
                } else {
                    // Once setCheck has run, flag stays true because nothing here clears it, so
                    // every later return to the register tab passes the saved phone and address
                    // again.
                    if (flag) {
                        registerGrowerFragment.setData(mobile, address);
                    }
                    transaction.show(registerGrowerFragment);
                }
                break;
            }
            case 1: {
                if (relevanceGrowerFragment == null) {
                    relevanceGrowerFragment = new RelevanceGrowerFragment();
                    transaction.add(R.id.container, relevanceGrowerFragment);
                } else {
                    transaction.show(relevanceGrowerFragment);
                }
                break;
            }
            case 2: {
                if (nearVipFragment == null) {
                    nearVipFragment = new NearVipFragment();
                    transaction.add(R.id.container, nearVipFragment);
                } else {
                    transaction.show(nearVipFragment);
                }
                break;
            }
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (registerGrowerFragment != null) {
            transaction.hide(registerGrowerFragment);
        }
        if (relevanceGrowerFragment != null) {
            transaction.hide(relevanceGrowerFragment);
        }
        if (nearVipFragment != null) {
            transaction.hide(nearVipFragment);
        }
    }

    /**
     * Selects the register tab and stores the phone and address for setTabSelection to pass to the
     * register fragment.
     */
    public void setCheck(String phone, String address) {
        rg_all.check(R.id.rb_register);
        flag = true;
        mobile = phone;
        this.address = address;
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Any location type other than 167 is processed; a fix of type 167 is ignored.
                if (location.getLocType() != 167) {
                    String provinceLoc = location.getProvince();
                    String cityLoc = location.getCity();
                    String districtLoc = location.getDistrict();
                    String location_info = provinceLoc + cityLoc + districtLoc;
                    String addr = location.getAddrStr();
                    String street = location.getStreet();
                    String streetNumber = location.getStreetNumber();
                    String location_detail = street + streetNumber;
                    // All four parts must be non-empty; if any is empty, nothing is saved and the
                    // service keeps running for another fix.
                    if (!TextUtils.isEmpty(provinceLoc) && !TextUtils.isEmpty(cityLoc) &&
                            !TextUtils.isEmpty(districtLoc) && !TextUtils.isEmpty(addr)) {
                        // Strips the joined country, province, city and district text: with
                        // province P, city C and district D, "中国PCDRoad5" becomes "Road5". replace
                        // removes every occurrence of that text, not just the leading one.
                        if (addr.startsWith("中国")) {
                            String deleteStr = "中国" + location_info;
                            addr = addr.replace(deleteStr, "");
                        }
                        // A complete fix stops locating until the next onStart starts the service
                        // again.
                        locationService.stop();//定位成功停止定位
                        SPUtils.put(AddGrowerActivity.this, "provinceLoc", provinceLoc);
                        SPUtils.put(AddGrowerActivity.this, "cityLoc", cityLoc);
                        SPUtils.put(AddGrowerActivity.this, "districtLoc", districtLoc);
                        SPUtils.put(AddGrowerActivity.this, "addr", addr);
                        SPUtils.put(AddGrowerActivity.this, "detail", location_detail);
                    }
                }
            }
        }
    };
}
