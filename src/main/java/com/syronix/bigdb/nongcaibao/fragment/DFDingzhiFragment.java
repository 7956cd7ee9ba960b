/*
 * Loads the current user's answers from the server and shows them in a list. onCreateView binds
 * the list, opens a non-cancelable progress dialog, then posts the stored userId. Both the success
 * and error callbacks close the dialog. Only a response with status 1 and a non-empty data array
 * installs an adapter.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.MyAnswerAdapter;
import com.syronix.bigdb.nongcaibao.bean.MyAnswer;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DFDingzhiFragment extends Fragment {
    @BindView(R.id.lv_question)
    ListView lv_question;
    private MyAnswerAdapter mAdapter2;
    private List<MyAnswer> list2;
    private CustomProgressDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wt_dingzhi, null);
        ButterKnife.bind(this, view);
        initDialog();
        getData2();

        return view;
    }

    /**
     * The dialog cannot be cancelled by the back key or an outside touch, so it stays up until a
     * request callback dismisses it.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        proShow();
    }

    /**
     * 关闭dialog
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 显示dialog
     */
    public void proShow() {
        // Unlike proDisimis, this does not check for null, so initDialog must create mProgress
        // before any call.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void getData2() {
        // The stored value defaults to an empty string when no userId was saved, and it is sent
        // unchanged in the POST body.
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.MYANSWER_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the body is empty,
                // malformed or reports a failure status.
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        // getInt and getString throw JSONException on a missing key. That is
                        // caught below, and the list simply stays without an adapter.
                        int statusCode = jsonobject.getInt("status");
                        if (statusCode == 1) {
                            String data = jsonobject.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                list2 = JSON.parseArray(data, MyAnswer.class);
                                if (list2 != null) {
                                    mAdapter2 = new MyAnswerAdapter(getActivity(), list2);
                                    lv_question.setAdapter(mAdapter2);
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
                // On a network failure only the dialog is closed. Nothing is retried, and the list
                // stays empty.
                proDisimis();
            }
        });
    }
}
