/*
 * Crop management screen with two tabs that swap fragments in R.id.container: one to choose a crop
 * and one for history. onCreate reads childId, parentPosition, childPosition and id from the
 * launching intent and opens the choose tab. setCropBean stores a CropBean, and onBackPressed,
 * reached by the back key or iv_left, returns it along with childId and the positions as
 * RESULT_OK.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.fragment.ChooseCropFragment;
import com.syronix.bigdb.nongcaibao.fragment.HistroyCropFragment;

/**
 * 作物管理
 */
public class CropManagementActivity extends BaseActivity {
    private FragmentManager mFragmentManager;
    private TextView tv_select;
    @BindView(R.id.tv_choose)
    TextView tv_choose;
    @BindView(R.id.tv_histroy)
    TextView tv_histroy;
    private CropBean cropBean;
    private String childId, id;
    /**
     * Both positions come from the launching intent and are sent back unchanged on exit.
     */
    private int parentPosition, childPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_management);
        ButterKnife.bind(this);
        childId = getIntent().getStringExtra("childId");
        // Defaults to -1 when the launching intent has no such extra.
        parentPosition = getIntent().getIntExtra("parentPosition", -1);
        childPosition = getIntent().getIntExtra("childPosition", -1);
        id = getIntent().getStringExtra("id");
        mFragmentManager = getSupportFragmentManager();
        // tv_select tracks the highlighted tab; each tab handler unselects the old tab before
        // selecting its own.
        tv_select = tv_choose;
        tv_select.setSelected(true);
        // Each switch builds a new fragment, so a tab's fragment state is not kept between
        // switches.
        Fragment chooseCropFragment = new ChooseCropFragment();
        switchFragment(chooseCropFragment);
    }

    @OnClick(R.id.tv_choose)
    void onClick() {
        tv_select.setSelected(false);
        tv_select = tv_choose;
        tv_select.setSelected(true);
        // The container's fragment is replaced, not added, and no back stack entry is made, so the
        // back key reaches onBackPressed rather than popping a tab.
        Fragment chooseCropFragment = new ChooseCropFragment();
        switchFragment(chooseCropFragment);
    }

    @OnClick(R.id.tv_histroy)
    void onClick2() {
        tv_select.setSelected(false);
        tv_select = tv_histroy;
        tv_select.setSelected(true);
        Fragment histroyCropFragment = new HistroyCropFragment();
        switchFragment(histroyCropFragment);
    }

    @OnClick(R.id.iv_left)
    void onClick3() {
        // Routing through onBackPressed makes the on-screen back button return the same result as
        // the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // cropBean is sent even when setCropBean was never called, so the caller can receive null
        // under "crop".
        intent.putExtra("crop", cropBean);
        intent.putExtra("childId", childId);
        intent.putExtra("parentPosition", parentPosition);
        intent.putExtra("childPosition", childPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * fragment的切换
     *
     * @param fragment
     */
    public void switchFragment(Fragment fragment) {
        // 开启事务
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        // 替换碎片
        fragmentTransaction.replace(R.id.container, fragment);
        // 提交事务
        fragmentTransaction.commit();

    }

    public CropBean getCropBean() {
        return cropBean;
    }

    /**
     * The bean stored here is what onBackPressed hands back to the caller.
     */
    public void setCropBean(CropBean cropBean) {
        this.cropBean = cropBean;
    }
}
