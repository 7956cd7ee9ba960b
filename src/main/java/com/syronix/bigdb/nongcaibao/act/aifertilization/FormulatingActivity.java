/*
 * Screen that lists recommended formulas for one growth cycle and lets the user pick one. start
 * packs the list and the cycle and crop strings into the Intent. onCreate reads them back, titles
 * the screen, and hands the list to FormulatingAdapter, closing at once if no list arrived. On
 * confirm it reads the adapter's selected position, builds a ProjectBean from that entry's
 * material name plus the cycle and crop values, posts it as a ProjectSendEvent on the default
 * EventBus, and finishes.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.GetFertilizationBean;
import com.syronix.bigdb.nongcaibao.bean.aifertilization.ProjectBean;
import com.syronix.bigdb.nongcaibao.utils.ProjectSendEvent;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐配方
 */

public class FormulatingActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.listview)
    ListView listview;
    List<GetFertilizationBean.RecommendedFormulaBean> list;
    private Context mContext;
    String cycleId="";
    String cycleName="";
    String cropName="";

    public static void start(Context mContext, List<GetFertilizationBean.RecommendedFormulaBean> list,String cycleName,String cropName,String cycleId) {
        Intent intent = new Intent(mContext, FormulatingActivity.class);
        // The cast means the list passed in must be serializable for the Intent to carry it.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("cycleId", cycleId);
        intent.putExtra("cycleName", cycleName);
        intent.putExtra("cropName", cropName);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_formulating);
        ButterKnife.bind(this);
        mContext = this;
        cycleName=getIntent().getStringExtra("cycleName");
        cycleId=getIntent().getStringExtra("cycleId");
        cropName=getIntent().getStringExtra("cropName");
        ctv.setTitleText(cycleName+"推荐产品");
        list = (List<GetFertilizationBean.RecommendedFormulaBean>) getIntent()
                .getSerializableExtra("list");
        // Without the list extra the screen closes instead of showing an empty list.
        if (list == null) {
            finish();
        } else {
            // The adapter receives the same list object that click_tv_confirm indexes later, so a
            // selected position maps straight back to an entry here.
            listview.setAdapter(new FormulatingAdapter(mContext,list));
        }
    }

    @OnClick(R.id.tv_confirm)
    protected void click_tv_confirm() {
        // The cast relies on onCreate having set a FormulatingAdapter, which happens whenever the
        // screen stays open.
        FormulatingAdapter adapter=(FormulatingAdapter)listview.getAdapter();
        int select = adapter.getSelectPostion();
        // A value of -1 means no row has been tapped yet, so a toast asks for a choice and the
        // screen stays open.
        if (select==-1) {
            ToastUtils.showToast("请选择合适产品");
        }else {
            GetFertilizationBean.RecommendedFormulaBean item = list.get(select);
            ProjectBean projectBean = new ProjectBean();

            projectBean.setProductName(item.getMatieralName());
            projectBean.setCycleId(cycleId);
            projectBean.setCropName(cropName);
            projectBean.setCycleName(cycleName);
            // Any subscriber to ProjectSendEvent on the default bus receives the choice; the
            // screen then closes.
            EventBus.getDefault().post(new ProjectSendEvent(projectBean));
            finish();
        }
    }



}
