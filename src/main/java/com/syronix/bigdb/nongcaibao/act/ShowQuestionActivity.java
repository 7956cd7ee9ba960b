/*
 * Lets the user pick or type a short question for one expert, submit it, and then opens a chat
 * with that expert. onCreate binds the views and builds the progress dialog before init, which
 * reads the ExpertBean passed under the expert extra and loads the question labels. Tapping a
 * label copies its name into et_content. Tapping save calls click2, which checks that text and, if
 * the expert has an id, has postQuestion send it with the stored user details. On success the
 * screen finishes and a conversation with the expert's chat id opens.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.ShowQuestionAdapter;
import com.syronix.bigdb.nongcaibao.bean.ExpertBean;
import com.syronix.bigdb.nongcaibao.bean.NorQuestionBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eimcloud.mobileim.MobileImSdk;
import com.garvabex.eimcloud.mobileim.ImClient;
import com.garvabex.eimcloud.mobileim.ImFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowQuestionActivity extends BaseActivity {
    private ShowQuestionAdapter adapter;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.et_content)
    EditText et_content;

    @BindView(R.id.lv_show_question)
    ListView lv_show_question;

    /**
     * Set from the starting intent's expert extra; click2 and postQuestion read its ids, so the
     * caller must supply it.
     */
    private ExpertBean expertBean;

    private CustomProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_question);

        ButterKnife.bind(this);
        mProgress = new CustomProgressDialog(this);
        // The dialog is built before init because chooseQuestion calls proShow right away.
        mProgress.setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        ctv.setTitleText("选择问题");
        expertBean = (ExpertBean) getIntent().getSerializableExtra("expert");

        chooseQuestion();
    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
    /**
     * The adapter is set and the item listener attached only when state is true and the list is
     * non-empty, so a failed load leaves an empty list with no tap handling.
     */
    private void chooseQuestion() {
        proShow();
        RequestUtil.requestString(ShowQuestionActivity.this, Constant.QUESTION_LABEL_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!response.equals("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                boolean state = json.getBoolean("state");
                                if (state) {
                                    String data = json.getString("data");
                                    // beans is final so the click listener below can index it by
                                    // position; the same list feeds the adapter, which keeps rows
                                    // and positions aligned.
                                    final List<NorQuestionBean> beans = JSON.parseArray(data, NorQuestionBean.class);
                                    if (beans != null && beans.size() != 0) {
                                        adapter = new ShowQuestionAdapter(ShowQuestionActivity.this,beans);
                                        lv_show_question.setAdapter(adapter);

                                        lv_show_question.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                et_content.setText(beans.get(position).getBname());
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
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

    @OnClick(R.id.tv_save)
    void click2() {
        String content = et_content.getText().toString();
        // Checks run in order: empty text, then Utils.length over 30, then a non-empty expert id;
        // if the expert id is empty, nothing happens and no message appears.
        if (TextUtils.isEmpty(content)) {
            Utils.showToast(this,"请选择问题或填写问题");
        } else if (Utils.length(content) > 30) {
            Utils.showToast(this,"问题字数超过15个字");
        } else {
            if (!TextUtils.isEmpty(expertBean.getExpertId())) {
                postQuestion(content);
            }
        }
    }

    private void postQuestion(String content) {
        Map<String, String> map = new HashMap<>();
        // User id, name and phone come from saved preferences, and each defaults to an empty
        // string when not stored.
        map.put("userId",(String) SPUtils.get(this,"userId",""));
        map.put("expertId",expertBean.getExpertId());
        map.put("title",content);
        map.put("userName",(String) SPUtils.get(this,"nameString",""));
        map.put("phone",(String) SPUtils.get(this,"mobile",""));

        proShow();
        RequestUtil.requestString(ShowQuestionActivity.this, Request.Method.POST, Constant.ZXZX_URL,map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!response.equals("")) {
                            try {
                                JSONObject result = new JSONObject(response);
                                boolean state = result.getBoolean("state");
                                // Success closes this screen and then opens the conversation; a
                                // false state or bad JSON keeps the user here with the entered
                                // text.
                                if (state) {
                                    finish();
                                    ImClient core = MobileImSdk.getInstance();
                                    ImFacade kit = new ImFacade();
                                    // opens a chat with the expert's IM account
                                    kit.openConversation(ShowQuestionActivity.this,expertBean.getChatUserId()+"@eim.com");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // Errors only hide the dialog, so the question stays in et_content for
                        // another try.
                        proDisimis();
                    }
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
