/*
 * Lets the user pick a crop for the host CropManagementActivity, either from their own saved crops
 * or from a catalogue grouped by category. onCreateView starts two independent requests. One fills
 * the ListView with the user's crops. The other builds one expandable header cell per category,
 * and a cell's crop chips are created only when it is opened. Every pick writes into the
 * activity's shared CropBean, sets RESULT_OK and calls onBackPressed. The activity reference comes
 * from onAttach and is used by all callbacks.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.CropManagementActivity;
import com.syronix.bigdb.nongcaibao.adapter.MyCropAdapter;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.Crops;
import com.syronix.bigdb.nongcaibao.bean.CropsBean;
import com.syronix.bigdb.nongcaibao.bean.MyCropBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCropFragment extends Fragment {

    @BindView(R.id.lv_mycrop)
    ListView lv_mycrop;
    @BindView(R.id.load_more)
    TextView load_more;
    private MyCropAdapter cropAdapter;
    private CropManagementActivity instance;
    /**
     * Category list from the catalogue response. getChildren searches it by display text, so it
     * must be filled before any header cell is opened.
     */
    private List<CropsBean> specieses = new ArrayList<>();
    /**
     * The user's own crops, kept so the load-more click can rebuild the adapter over the same data
     * without another request.
     */
    private List<MyCropBean> cropList = new ArrayList<>();
    /**
     * The header cell currently treated as open, used to collapse it when another cell is tapped.
     */
    private View previousView = null;
    @BindView(R.id.ll_head_content)
    LinearLayout ll_head_content;
    /**
     * Copied into the shared CropBean only when non-null.
     */
    private String childId;
    private String userId;
    /**
     * Header cells in the order they were added to ll_head_content. Its size decides how many
     * container children get click listeners.
     */
    private ArrayList<LinearLayout> llList = new ArrayList<>();
    /**
     * The last tapped crop chip, whose selected state is cleared when another chip is tapped.
     */
    private View tv_select = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_crop, null);
        // Views must be bound before the requests start, because both response callbacks write
        // into the bound fields.
        ButterKnife.bind(this, view);
        // The two requests are independent, and their responses may arrive in either order.
        getMyCrop();
        getCrop();
        return view;
    }


    private void getMyCrop() {
        // An id passed in the launching intent takes priority over the stored login id. Appending
        // an empty string turns the stored preference value into a String.
        if (!TextUtils.isEmpty(instance.getIntent().getStringExtra("id"))) {
            userId = instance.getIntent().getStringExtra("id");
        } else {
            userId = SPUtils.get(instance, "userId", "") + "";
        }
        RequestUtil.requestString(instance, Constant.CHOOSE_CROP_URL + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!s.equals("")) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        // Only status "1" with a non-empty myCrop array populates the list. Any
                        // other reply leaves it empty and keeps load_more hidden.
                        if (status != null && status.equals("1")) {
                            String data = jsonObject.getString("myCrop");
                            if (!StrUtil.isEmpty(data)) {
                                cropList = JSON.parseArray(data, MyCropBean.class);
                                if (cropList != null && cropList.size() > 0) {
                                    // The adapter is created with mode 1 here and with mode 0
                                    // after load more is tapped. Row taps arrive through the
                                    // listener set below.
                                    cropAdapter = new MyCropAdapter(instance, cropList, 1);
                                    lv_mycrop.setAdapter(cropAdapter);

                                    cropAdapter.setOnClickListener(new MyCropAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(MyCropBean bean) {
                                            // The shared bean is created lazily. Only the fields
                                            // set below are overwritten, so any others keep their
                                            // earlier values.
                                            if (instance.getCropBean() == null) {
                                                instance.setCropBean(new CropBean());
                                            }
                                            if (childId != null) {
                                                instance.getCropBean().setChildid(childId);
                                            }
                                            // CROP_ID must be numeric text, or Integer.valueOf
                                            // throws NumberFormatException.
                                            instance.getCropBean().setCropId(Integer.valueOf(bean.getCROP_ID()));
                                            instance.getCropBean().setLandId(bean.getLAND_ID());
                                            instance.getCropBean().setCropName(bean.getBNAME());
                                            instance.getCropBean().setLandName(bean.getLandName());
                                            instance.getCropBean().setJpgUrl(bean.getJpg_path());
                                            instance.getCropBean().setProvince(bean.getProvince());
                                            instance.getCropBean().setUserId(userId);
                                            instance.getCropBean().setId(bean.getID());
                                            instance.getCropBean().setProvinceId(bean.getProvinceId());
                                            // The result must be set before onBackPressed, which
                                            // by default Activity behaviour finishes the activity
                                            // and delivers that result.
                                            instance.setResult(instance.RESULT_OK);
                                            instance.onBackPressed();
                                        }
                                    });
                                    // The button appears only for more than three crops. For
                                    // example, five crops show it and three do not.
                                    if (cropList.size() > 3) {
                                        load_more.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key ends up here and leaves the list as it
                        // was.
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // Request failures are ignored, and the list stays empty.
            @Override
            public void onResponse() {

            }
        });
    }


    @OnClick(R.id.load_more)
    void onClick() {
        // Hidden once tapped. getMyCrop is the only place that shows it.
        load_more.setVisibility(View.GONE);
        // A new adapter in mode 0 over the same cropList replaces the first one, so the row
        // listener has to be registered again below.
        cropAdapter = new MyCropAdapter(instance, cropList, 0);
        lv_mycrop.setAdapter(cropAdapter);
        cropAdapter.notifyDataSetChanged();

        cropAdapter.setOnClickListener(new MyCropAdapter.OnClickListener() {
            @Override
            public void onClick(MyCropBean bean) {
                if (instance.getCropBean() == null) {
                    instance.setCropBean(new CropBean());
                }
                if (childId != null) {
                    instance.getCropBean().setChildid(childId);
                }
                instance.getCropBean().setCropId(Integer.valueOf(bean.getCROP_ID()));
                instance.getCropBean().setLandId(bean.getLAND_ID());
                instance.getCropBean().setCropName(bean.getBNAME());
                instance.getCropBean().setLandName(bean.getLandName());
                instance.getCropBean().setJpgUrl(bean.getJpg_path());
                instance.getCropBean().setProvince(bean.getProvince());
                instance.getCropBean().setUserId(userId);
                instance.getCropBean().setId(bean.getID());
                instance.getCropBean().setProvinceId(bean.getProvinceId());
                instance.setResult(instance.RESULT_OK);
                instance.onBackPressed();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if another activity hosts the fragment. onAttach runs
        // before onCreateView, so instance is already set when the requests start.
        instance = (CropManagementActivity) activity;
    }


    private void getCrop() {
        // Fetches the category catalogue, with type=1 sent as a query parameter on that URL.
        RequestUtil.requestString(instance, Constant.ADD_ACCOUNT_URL + "?type=1", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {

                    // Clearing both the container and llList keeps their indexes aligned if a
                    // response is processed again.
                    ll_head_content.removeAllViews();
                    if (llList != null) {
                        llList.clear();
                    }

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        String data = jsonObject.getString("category");
                        if (!StrUtil.isEmpty(data)) {
                            specieses = JSON.parseArray(data, CropsBean.class);
                            if (specieses != null) {
                                for (int i = 0; i < specieses.size(); i++) {
                                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.cell_custom_made, null);
                                    TextView bigType = (TextView) linearLayout.findViewById(R.id.big_type);
                                    View v = linearLayout.findViewById(R.id.view);
                                    // The divider view is hidden on the last cell only.
                                    if (i == specieses.size() - 1) {
                                        v.setVisibility(View.GONE);
                                    } else {
                                        v.setVisibility(View.VISIBLE);
                                    }
                                    bigType.setText(specieses.get(i).getText());
                                    // Each cell gets weight 1, so the cells share the container's
                                    // space along its orientation.
                                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1
                                    );
                                    ViewGroup parent = (ViewGroup) linearLayout.getParent();
                                    if (parent != null) {
                                        parent.removeView(linearLayout);
                                    }
                                    ll_head_content.addView(linearLayout, params);
                                    llList.add(linearLayout);
                                }
                            }
                            if (llList != null) {
                                for (int i = 0; i < llList.size(); i++) {
                                    // getChildAt(i) matches llList.get(i) because the container
                                    // was emptied and then filled in the same order.
                                    ll_head_content.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            changeStatus(v);
                                            // Tapping a cell toggles it, and tapping a different
                                            // one also collapses the previous one. For example,
                                            // tapping A opens A. Tapping B opens B and closes A.
                                            // Tapping B again closes B, and previousView stays B.
                                            if (previousView != v) {
                                                resetPreviousStatus(previousView);
                                                previousView = v;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }

    private void changeStatus(View v) {
        if (v != null) {
            LinearLayout small_type = (LinearLayout) v.findViewById(R.id.small_type);
            ImageView group_toggle = (ImageView) v.findViewById(R.id.toggle);
            // An open cell is closed. A closed cell is rebuilt from the catalogue each time it
            // opens, after removeAllViews, so rows are not duplicated.
            if (small_type.getVisibility() == View.VISIBLE) {
                small_type.setVisibility(View.GONE);
                group_toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            } else {
                TextView name = (TextView) v.findViewById(R.id.big_type);
                small_type.removeAllViews();
                // The category is looked up by the text shown in the cell, so the first category
                // with that text supplies the crops.
                getChildren(name.getText().toString(), small_type);
                small_type.setVisibility(View.VISIBLE);
                group_toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));
            }
        }
    }


    // Lays out the crops of the named category in rows of four.
    private void getChildren(String name, LinearLayout small_type) {
        if (name != null) {
            // Relies on the catalogue response having filled specieses. Only the first category
            // whose text equals name is laid out, and then the loop breaks.
            int length = specieses.size();
            for (int i = 0; i < length; i++) {
                CropsBean father = specieses.get(i);
                if (name.equals(father.getText())) {
                    List<Crops> children = father.getCropList();
                    int subLength = children.size();
                    int subFloor = subLength / 4;
                    int subFloor1 = subLength / 4 + 1;
                    int k = subLength % 4;
                    int rowNum = 0;

                    // rowNum is the ceiling of subLength / 4. For example, 6 crops give one full
                    // row plus a remainder of 2, so 2 rows; 8 crops give exactly 2 rows; 0 crops
                    // give no rows.
                    if (k == 0) {
                        rowNum = subFloor;
                    } else {
                        rowNum = subFloor1;
                    }


                    for (int j = 0; j < rowNum; j++) {
                        int dip8 = com.syronix.bigdb.nongcaibao.utils.Utils.dip2px(instance, 8);
                        int dip16 = com.syronix.bigdb.nongcaibao.utils.Utils.dip2px(instance, 16);

                        LinearLayout childrenLayout = new LinearLayout(instance);
                        LinearLayout.LayoutParams childrenLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0
                        );
                        childrenLayout.setLayoutParams(childrenLayoutParams);
                        childrenLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // With a weight sum of 4 and weight 1 per chip, each chip takes about a
                        // quarter of the row's spare width, even when the row holds fewer than
                        // four.
                        childrenLayout.setWeightSum(4);
                        childrenLayout.setPadding(dip8, dip8, dip16, dip8);

                        // Covers indexes j*4 through j*4+3, and stops early on the last row once
                        // the crop list runs out.
                        for (int index = j * 4; index < (j + 1) * 4; index++) {
                            if (index >= subLength) {
                                break;
                            }
                            TextView textview = new TextView(instance);
                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                            // The last chip of a short row gets one dip8 of right margin per empty
                            // slot. For example, with 6 crops, index 5 sits in slot 1, so its
                            // right margin is dip8 * (3 - 1).
                            if (index == subLength - 1 && (j + 1) * 4 > subLength) {
                                textViewParams.setMargins(dip8, 0, dip8 * (3 - index % 4), 0);
                            } else {
                                textViewParams.setMargins(dip8, 0, 0, 0);
                            }
                            textview.setLayoutParams(textViewParams);
                            textview.setPadding(dip8, dip8, dip8, dip8);
                            textview.setGravity(Gravity.CENTER);
                            textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));

                            String item_name = children.get(index).getCropName();
                            String id = children.get(index).getCropCode();
                            textview.setText(item_name);
                            // The crop code is kept as the tag and later parsed into the numeric
                            // crop id, so it must be numeric text.
                            textview.setTag(id);
                            textview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only one chip shows as selected at a time, so the previous
                                    // one is cleared first.
                                    if (tv_select != null) {
                                        tv_select.setSelected(false);
                                    }
                                    v.setSelected(true);
                                    tv_select = v;
                                    TextView tv = (TextView) v;
                                    if (instance.getCropBean() == null) {
                                        instance.setCropBean(new CropBean());
                                    }
                                    if (childId != null) {
                                        instance.getCropBean().setChildid(childId);
                                    }
                                    // Unlike a pick from the user's list, only the id, name and
                                    // user id are set here. The land, province and image fields of
                                    // the shared bean keep whatever they held before.
                                    instance.getCropBean().setCropId(Integer.valueOf(tv.getTag().toString()));
                                    instance.getCropBean().setCropName(tv.getText().toString());
                                    instance.getCropBean().setUserId(userId);
                                    instance.setResult(instance.RESULT_OK);
                                    instance.onBackPressed();
                                }
                            });

                            childrenLayout.addView(textview);
                        }
                        small_type.addView(childrenLayout);
                    }

                    break;
                }
            }
        }
    }


    private void resetPreviousStatus(View view) {
        if (view != null) {
            // Only collapses an open cell and resets its arrow. The chips stay in place and are
            // rebuilt on the next open.
            LinearLayout v = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView group_toggle = (ImageView) view.findViewById(R.id.toggle);
            if (v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
                group_toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            }
        }
    }


}
