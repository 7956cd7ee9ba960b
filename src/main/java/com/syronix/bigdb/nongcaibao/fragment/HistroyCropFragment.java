/*
 * Loads a user's crop history from CHOOSE_CROP_URL and lists it; tapping an entry opens
 * MeasureHistoryActivity with a DeviceBean built from that crop. The fragment must be attached to
 * a CropManagementActivity: onAttach casts the activity, and the dialog, the request and the click
 * handler all use that reference. onCreateView binds the list, builds the dialog and sends the
 * request right away. The user id comes from the activity's "id" extra when it is non-empty,
 * otherwise from shared preferences.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.CropManagementActivity;
import com.syronix.bigdb.nongcaibao.adapter.HistroyCropAdapter;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.HistroyCropBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.web.MeasureHistoryActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the history crops.
 */

public class HistroyCropFragment extends Fragment {
    private CustomProgressDialog mProgress;
    @BindView(R.id.listview)
    ListView listview;
    private List<HistroyCropBean> list = new ArrayList<>();
    private HistroyCropAdapter adapter;
    private String userId;
    /**
     * onAttach runs before onCreateView, so this is set by the time initDialog and getData use it;
     * a host of any other activity type makes the cast throw ClassCastException.
     */
    private CropManagementActivity instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_histroy_crop,null);
        ButterKnife.bind(this,view);
        initDialog();
        getData();
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        instance = (CropManagementActivity)activity;
    }
    private void getData() {
        if(!TextUtils.isEmpty(instance.getIntent().getStringExtra("id"))){
            userId =instance.getIntent().getStringExtra("id");
        }else{
            // Concatenating with an empty string turns the stored preference value into a String.
            userId = SPUtils.get(instance,"userId","")+"";
        }
        proShow();
        // The user id is appended to the URL rather than sent as a parameter.
        RequestUtil.requestString(instance, Constant.CHOOSE_CROP_URL+userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        String status = result.getString("status");
                        // The status is compared as the string "1"; anything else returns after
                        // the dialog is already dismissed, leaving the list without an adapter.
                        if(status ==null || !status.equals("1")){
                            return;
                        }else{
                            String data = result.getString("historyCrop");
                            if (!StrUtil.isEmpty(data)) {
                               // The field is replaced by the parsed list, and the click handler
                               // below reads this field, so a position indexes the parsed crops
                               // directly, with no header offset.
                               list =  JSON.parseArray(data,HistroyCropBean.class);
                                if (list != null && list.size() > 0) {
                                    adapter=new HistroyCropAdapter(instance,list);
                                    listview.setAdapter(adapter);
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(instance,MeasureHistoryActivity.class);
                                            DeviceBean bean  = new DeviceBean();
                                            bean.setUserid(userId);
                                            bean.setCrop_name(list.get(position).getCropName());
                                            bean.setCropid(list.get(position).getCropid());
                                            intent.putExtra("device",bean);
                                            instance.startActivity(intent);
                                            // Sets RESULT_OK on the host activity after launching
                                            // the measurement screen.
                                            instance.setResult(Activity.RESULT_OK);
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
                proDisimis();
            }
        });
    }
    private void initDialog() {
        mProgress = new CustomProgressDialog(instance);
        // setCancelable is left at its default here, so unlike the order list's dialog this one
        // can be closed with back.
        mProgress.setCanceledOnTouchOutside(false);
    }
    public  void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
    public void proShow() {
        // Needs initDialog to have run first, which onCreateView does before getData calls this.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

}
