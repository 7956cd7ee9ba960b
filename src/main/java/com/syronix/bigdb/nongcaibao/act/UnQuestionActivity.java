/*
 * Lists the current user's unsolved questions. onCreate creates a progress dialog, binds the views
 * and calls init. init titles the page, reads the stored user id and requests the list from the
 * server. The reply is parsed as a JSON array of UnSolveQuestionBean and shown in lv through
 * UnSolveQuestionAdapter.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.UnSolveQuestionAdapter;
import com.syronix.bigdb.nongcaibao.bean.UnSolveQuestionBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.List;

/**
 * 未解决问题页面
 */

public class UnQuestionActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.lv)
    ListView lv;
    private UnSolveQuestionAdapter unsolve_adapter;
    private List<UnSolveQuestionBean> unSolveQuestionList;
    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unquestion);
        // Created first, so that proShow and proDisimis have a dialog to work on; taps outside it
        // do not close it.
        mProgress = new CustomProgressDialog(UnQuestionActivity.this);
        mProgress.setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        ctv.setTitleText("未解决问题");
        String userId = (String) SPUtils.get(UnQuestionActivity.this, "userId", "");
        getUnsolvedQuestion(userId);
    }


    private void getUnsolvedQuestion(String userId) {
        // Example: user id 42 gives UNSOLVE_QUESTION_URL + "?userId=42&more=Y". With no stored id,
        // the query becomes "?userId=&more=Y".
        String url = Constant.UNSOLVE_QUESTION_URL+"?userId=" + userId
                + "&more=Y";
        RequestUtil.requestString(this, url, new Response.Listener<String>() {

            public void onResponse(String response) {
                unSolveQuestionList = JSON.parseArray(response,
                        UnSolveQuestionBean.class);
                // A null or empty parse result leaves lv without an adapter, so the list stays
                // blank.
                if (unSolveQuestionList != null && unSolveQuestionList.size() != 0) {
                    unsolve_adapter = new UnSolveQuestionAdapter(
                            UnQuestionActivity.this, unSolveQuestionList);
                    lv.setAdapter(unsolve_adapter);

                }

            }
        }, new RequestUtil.ErrorResponseListener() {
            // Failures are ignored; the list keeps whatever it showed before.
            public void onResponse() {

            }
        });
    }


    /*
      显示进度框
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }


    /**
     * 删除进度框
     */
    public void proDisimis() {
        // The null check lets this run even if the dialog was never created.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
