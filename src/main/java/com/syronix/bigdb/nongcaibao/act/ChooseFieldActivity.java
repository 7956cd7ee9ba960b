/*
 * Shows the user's fields, fetched from the server, and hands the tapped one back to the caller as
 * a CropBean. onCreate reads userId, childId and two positions from the starting intent. onResume
 * reloads the list each time the screen comes to the front. Tapping a row fills cropBean and then
 * goes through onBackPressed, which always sets RESULT_OK with the crop and echoes childId and
 * both positions. The progress dialog is shown before each request and dismissed in both the
 * success and the error callback.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.ChooseFieldAdapter;
import com.syronix.bigdb.nongcaibao.bean.ChooseFieldBean;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseFieldActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.listview)
    ListView listView;
    /**
     * Replaced as a whole by each load that returns rows; the row-click handler reads the tapped
     * entry from it by position.
     */
    private List<ChooseFieldBean> list = new ArrayList<>();
    private ChooseFieldAdapter adapter;
    private CustomProgressDialog mProgress;
    private String userId, childId;
    /**
     * Stays null until a row is tapped, and is then reused, so a later tap overwrites the same
     * object.
     */
    private CropBean cropBean;
    /**
     * Both stay -1 when the caller passes no such extra, and are returned unchanged in the result.
     */
    private int childPosition = -1, parentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_field);
        ButterKnife.bind(this);
        initDialog();
        ctv.setTitleText("我的地块");
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            childId = intent.getStringExtra("childId");
            parentPosition = intent.getIntExtra("parentPosition", -1);
            childPosition = intent.getIntExtra("childPosition", -1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means a field added in AddFieldActivity, which
        // onClick opens, shows up when the user returns.
        getData();
    }

    private void getData() {
        proShow();
        RequestUtil.requestString(this, Constant.CHOOSE_MYFIELD_URL + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before parsing, so a JSONException below cannot leave it on
                // screen.
                proDisimis();
                if (!response.equals("")) {
                    JSONObject result;
                    try {
                        result = new JSONObject(response);
                        String status = result.getString("status");
                        // Only status "1" counts as success; any other value leaves the current
                        // list and adapter as they were, with no message.
                        if (status != null && status.equals("1")) {
                            String data = result.getString("list");
                            if (!StrUtil.isEmpty(data)) {
                                List<ChooseFieldBean> parsed = JSON.parseArray(data, ChooseFieldBean.class);
                                // A null or empty parse also keeps the previous rows on screen.
                                if (parsed != null && parsed.size() > 0) {
                                    list = parsed;
                                    // A fresh adapter is made on every load, so the click listener
                                    // has to be attached again to that new adapter.
                                    adapter = new ChooseFieldAdapter(ChooseFieldActivity.this, list);
                                    listView.setAdapter(adapter);
                                    adapter.setOnClickListener(new ChooseFieldAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(int position) {
                                            if (cropBean == null) {
                                                cropBean = new CropBean();
                                            }
                                            // Set to -1 on every pick; the other fields are copied
                                            // from the tapped row, with the numeric province id
                                            // turned into a String by concatenating "".
                                            cropBean.setCropId(-1);
                                            if (!TextUtils.isEmpty(childId)) {
                                                cropBean.setChildid(childId);
                                            }
                                            cropBean.setLandId(list.get(position).getID());
                                            cropBean.setLandName(list.get(position).getBNAME());
                                            cropBean.setProvince(list.get(position).getProvince());
                                            cropBean.setProvinceId(list.get(position).getProvinceId() + "");
                                            // Finishing through onBackPressed means a tap and the
                                            // back key share one result path.
                                            onBackPressed();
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
                // On a network error only the dialog is closed, and the list keeps what it showed
                // before.
                proDisimis();
            }
        });
    }

    @OnClick(R.id.add_field)
    void onClick() {
        Intent intent = new Intent(this, AddFieldActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Also runs on the back key, so leaving without a tap still returns RESULT_OK, with crop null
     * if no row was ever tapped.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("crop", cropBean);
        intent.putExtra("childId", childId);
        intent.putExtra("parentPosition", parentPosition);
        intent.putExtra("childPosition", childPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void proShow() {
        // Relies on initDialog having run in onCreate, since mProgress is not null-checked here.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
