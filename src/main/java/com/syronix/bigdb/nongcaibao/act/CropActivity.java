/*
 * Lets the user pick one crop from a two-level species list and hand it back to the calling
 * screen. onCreate binds the views and calls init, which shows a progress dialog and asks
 * CropDatasDao for the species. The success callback fills the ListView and installs a row click
 * handler. Tapping a species row toggles its panel, which is rebuilt as a grid of crop buttons,
 * four per row, and collapses the row opened before it. Tapping a crop stores its name and code
 * and highlights it; the save button returns them as "cropCode" and "cropName" with RESULT_OK.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CustomMadeAdapter;
import com.syronix.bigdb.nongcaibao.bean.Crop;
import com.syronix.bigdb.nongcaibao.bean.Species;
import com.syronix.bigdb.nongcaibao.dao.CropDatasDao;
import com.syronix.bigdb.nongcaibao.inter.OnCropReceivedListener;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.List;

public class CropActivity extends BaseActivity {

    private static final String TAG = "CropActivity";
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    /**
     * Set in onCreate and cleared in onDestroy; the data callback checks that it is still this
     * activity, so a result arriving after destroy (or after a newer screen set it) is dropped.
     */
    private static CropActivity instance = null;
    @BindView(R.id.lv)
    ListView speciesList;
    /**
     * Holds the row opened last, so opening a different row can collapse this one.
     */
    private View previousView = null;   //上一个父品种点击项
    /**
     * Replaced by the loaded list in the success callback; getChildren searches it, so panels stay
     * empty until loading finishes.
     */
    private ArrayList<Species> specieses = new ArrayList<>();
    /**
     * The one crop button currently highlighted, across all open rows.
     */
    private View selectedView = null;
    /**
     * The code and name of the chosen crop; they stay at their initial values if save is pressed
     * before any crop is tapped.
     */
    private String id = "";
    private String name = "";
    // 圆形进度条对话框
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        instance = this;
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        ctv.setTitleText("选择作物");
        initProgress();
        getCropList();
    }

    /**
     * 创建进度提示
     */
    private void initProgress() {
        // instance was set in onCreate before init runs, so here it is this activity.
        mProgress = new CustomProgressDialog(instance);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示进度
     */
    public void proShow() {
        // The check avoids calling show on a dialog that is already visible.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 隐藏进度
     */
    public void proDisimis() {
        // The null check lets onDestroy call this safely whatever state the dialog is in.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 获取作物列表
     */
    private void getCropList() {
        proShow();
        CropDatasDao cropListDao = new CropDatasDao();
        cropListDao.setOnDataReceivedListener(new OnCropReceivedListener() {
            @Override
            public void onSuccess(List<Species> infos) {
                // The spinner is dismissed before the staleness check, so it closes even when the
                // result is dropped.
                proDisimis();
                if (instance != CropActivity.this) {
                    return;
                }
                Log.i("TAG", infos.toString());
                // The cast requires the DAO to deliver an ArrayList; any other List type would
                // throw ClassCastException here.
                specieses = (ArrayList<Species>) infos;
                CustomMadeAdapter adapter = new CustomMadeAdapter(instance, infos);
                speciesList.setAdapter(adapter);
                speciesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row is toggled first and the previous row is then collapsed;
                        // tapping the same row twice just opens and closes it.
                        changeStatus(view);
                        if (previousView != view) {
                            resetPreviousStatus(previousView);
                            previousView = view;
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                proDisimis();
            }
        });
    }

    /**
     * If the panel is open, it is hidden and the arrow points down. Otherwise the panel is
     * emptied, refilled from the species whose name matches the row's header text, and shown with
     * the arrow up. removeAllViews keeps repeated opens from stacking duplicate grids.
     */
    private void changeStatus(View view) {
        if (view != null) {
            LinearLayout smallType = view.findViewById(R.id.small_type);
            ImageView toggle = view.findViewById(R.id.toggle);
            if (smallType.getVisibility() == View.VISIBLE) {
                smallType.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            } else {
                TextView name = view.findViewById(R.id.big_type);
                smallType.removeAllViews();
                getChildren(name.getText().toString(), smallType);
                smallType.setVisibility(View.VISIBLE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));
            }
        }
    }

    /**
     * Uses the first species whose bname equals pName and returns after building its grid; if none
     * matches, the panel is left empty.
     */
    private void getChildren(String pName, LinearLayout parent) {
        if (pName != null) {
            for (int i = 0; i < specieses.size(); i++) {
                Species father = specieses.get(i);
                if (pName.equals(father.getBname())) {
                    List<Crop> children = father.getPlantCropList();
                    int subLength = children.size();//4个一行  分行
                    int subRows;
                    // Rounds up to whole rows: 9 crops give 9/4 = 2 with a remainder, so 3 rows; 8
                    // crops give exactly 2 rows.
                    if (subLength % 4 == 0) {
                        subRows = subLength / 4;
                    } else {
                        subRows = subLength / 4 + 1;
                    }
                    for (int h = 0; h < subRows; h++) {
                        int padTB = Utils.dip2px(CropActivity.this, 8);
                        int padR = Utils.dip2px(CropActivity.this, 16);
                        LinearLayout childrenLayout = new LinearLayout(CropActivity.this);
                        LinearLayout.LayoutParams childLP = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        childrenLayout.setLayoutParams(childLP);
                        childrenLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // With a weight sum of 4 and weight 1 per button, each button gets a
                        // quarter of the width left after margins.
                        childrenLayout.setWeightSum(4);
                        childrenLayout.setPadding(padTB, padTB, padR,
                                padTB);
                        //循环子项并添加到布局中
                        for (int j = h * 4; j < ((h + 1) * 4); j++) {
                            if (j >= subLength) {
                                break;
                            }
                            TextView textView = new TextView(CropActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            // The last button in a short row gets a right margin standing in for
                            // the left margins of the missing buttons. With 9 crops the last one
                            // has j = 8, index 0 and space 3, so its margins total 4*padTB, the
                            // same as a full row's four left margins, and its width matches the
                            // others.
                            if (j == subLength - 1 && (h + 1) * 4 > subLength) {        //最后一行布局不满的时候,添加占位,保持排列整齐,背景大小一样
                                int index = j % 4;
                                int space = 3 - index;
                                params.setMargins(padTB, 0, padTB * space, 0);
                            } else {
                                params.setMargins(padTB, 0, 0, 0);
                            }
                            textView.setLayoutParams(params);
                            textView.setPadding(padTB, padTB, padTB, padTB);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextColor(Color.parseColor("#ffffff"));
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));
                            final String name = children.get(j).getBname();
                            final String id = children.get(j).getBcode();
                            textView.setText(name);
                            textView.setTag(id);
                            // Reselects the button matching the stored name, so reopening a row
                            // shows the current choice highlighted.
                            if (name.equals(instance.name)) {
                                textView.setSelected(true);
                                selectedView = textView;
                            }
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The choice is written through instance, and the old
                                    // highlight is cleared so only one button stays selected.
                                    instance.name = name;
                                    instance.id = id;
                                    if (selectedView != null) {
                                        selectedView.setSelected(false);
                                    }
                                    v.setSelected(true);
                                    selectedView = v;
                                }
                            });
                            childrenLayout.addView(textView);
                        }
                        parent.addView(childrenLayout);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Unlike changeStatus, this only collapses an open panel and never opens one.
     */
    private void resetPreviousStatus(View view) {
        if (view != null) {
            LinearLayout smallType = view.findViewById(R.id.small_type);
            ImageView toggle = view.findViewById(R.id.toggle);
            if (smallType.getVisibility() == View.VISIBLE) {
                smallType.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            }
        }
    }

    @OnClick(R.id.btn_save)
    void click_save() {
        Intent intent = new Intent();
        intent.putExtra("cropCode", id);
        intent.putExtra("cropName", name);
        // RESULT_OK is sent even when nothing was picked; the caller then receives the fields'
        // initial values.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction, and instance is cleared so a late DAO
        // callback returns early.
        proDisimis();
        super.onDestroy();
        instance = null;
    }
}
