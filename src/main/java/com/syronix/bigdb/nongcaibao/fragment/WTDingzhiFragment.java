/*
 * Shows the questions the current user has asked: onCreateView binds the list, opens a loading
 * dialog and at once posts the stored userId to the question endpoint. The response callback hides
 * the dialog and reads the JSON reply. When status is "1", it turns the data array into MyQuestion
 * objects for a MyQuestionAdapter on lv_question. Binding and dialog setup must come before
 * getData, since the callbacks use both.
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
import com.syronix.bigdb.nongcaibao.adapter.MyQuestionAdapter;
import com.syronix.bigdb.nongcaibao.bean.MyQuestion;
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

/**
 * 我提的问题
 */
public class WTDingzhiFragment extends Fragment {
    @BindView(R.id.lv_question)
    ListView lv_question;
    private CustomProgressDialog mProgress;
    private MyQuestionAdapter mAdapter;
    /**
     * Questions from the last successful load; stays null until one arrives.
     */
    private List<MyQuestion> list;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wt_dingzhi, null);
        ButterKnife.bind(this,view);
        initDialog();
        getData();
        return view;
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        // Neither the back key nor outside taps can close the loader, so it stays until a callback
        // hides it.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        // Showing it here means the loader is up before getData sends the request.
        proShow();
    }

    /**
     * 取消loading框
     */
    public void proDisimis(){
        if (mProgress!=null && mProgress.isShowing()){
            mProgress.dismiss();
        }
    }

    /**
     * 显示loading
     */
    public void proShow(){
        if (!mProgress.isShowing()){
            mProgress.show();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The stored userId is the only request parameter.
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId",userId);
        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.MYQUESTION_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // Empty bodies and statuses other than "1" leave the list without an adapter; JSON
                // errors are only logged.
                if (!response.equals("")) {
                    JSONObject data = null;
                    try {
                        data = new JSONObject(response);
                        String status = data.getString("status");
                        if (status.equals("1")) {
                            String data1 = data.getString("data");
                            if (!StrUtil.isEmpty(data1)) {
                                // fastjson maps each element of the data array to a MyQuestion; a
                                // null result leaves the list as it was.
                                list = JSON.parseArray(data1, MyQuestion.class);
                                if (list != null) {
                                    mAdapter = new MyQuestionAdapter(getActivity(),list);
                                    lv_question.setAdapter(mAdapter);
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
                // Errors only hide the loader, leaving the list without data.
                proDisimis();
            }
        });
    }

}
