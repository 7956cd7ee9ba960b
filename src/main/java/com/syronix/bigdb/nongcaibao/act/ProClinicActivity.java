/*
 * Shows an expert-clinic screen with three server-fed sections: the signed-in user's unsolved
 * questions, a searchable list of hot questions, and a pager of emergency experts. onCreate sets
 * the layout, creates the progress dialog and binds views. Each onResume then reads the saved
 * userId and starts the requests, and each response callback parses JSON with fastjson and
 * installs a new adapter. The question field, filled from the search box, is shared by the
 * hot-question request and the "more hot questions" screen. Click handlers open other screens, a
 * phone call or chat conversations, checking login and chat-login state at the moment of the
 * click.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.HotQuestionAdapter;
import com.syronix.bigdb.nongcaibao.adapter.UnSolveQuestionAdapter;
import com.syronix.bigdb.nongcaibao.adapter.UrgentProAdapter;
import com.syronix.bigdb.nongcaibao.bean.ExpertBean;
import com.syronix.bigdb.nongcaibao.bean.HotQuestionBean;
import com.syronix.bigdb.nongcaibao.bean.UnSolveQuestionBean;
import com.syronix.bigdb.nongcaibao.bean.UrgentExpertBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.garvabex.eimcloud.mobileim.MobileImSdk;
import com.garvabex.eimcloud.mobileim.ImClient;
import com.garvabex.eimcloud.mobileim.ImFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家诊室
 */
public class ProClinicActivity extends BaseActivity implements TextView.OnEditorActionListener {
    /**
     * An empty string means no search filter: getHotQuestion sends it only when non-empty, and
     * click_more_hotquestion passes it on unchanged.
     */
    private String question = "";
    /**
     * Replaced by each hot-question response; the item click listener reads it by position at
     * click time, so it must stay the same list the adapter shows.
     */
    private List<HotQuestionBean> hotQuestionList;
    private List<UnSolveQuestionBean> unSolveQuestionList;
    @BindView(R.id.et_search)
    EditText et_search;
    private UnSolveQuestionAdapter unsolve_adapter;
    private HotQuestionAdapter hot_adapter;
    @BindView(R.id.ll_unsolved_question)
    LinearLayout ll_unsolved_question;
    @BindView(R.id.ll_hot_question)
    LinearLayout ll_hot_question;
    @BindView(R.id.lv_unsolve)
    ListView lv_unsolve;
    @BindView(R.id.lv_hot)
    ListView lv_hot;
    @BindView(R.id.ll_urgent_pro)
    LinearLayout ll_urgent_pro;
    @BindView(R.id.ll_unsolved_more)
    LinearLayout ll_unsolved_more;
    @BindView(R.id.vp_pro)
    ViewPager vp_pro;

    private UrgentProAdapter urgentProAdapter;
    private CustomProgressDialog mProgress;
    /**
     * Starts as an empty list rather than null so click_right can read its size before the
     * emergency-expert response arrives.
     */
    private List<UrgentExpertBean> eList = new ArrayList<>();
    private String userId;

    /**
     * 加载框
     */
    public void proShow() {
        // mProgress is created in onCreate, so this must run only after onCreate; the isShowing
        // check keeps a second request from showing the dialog twice.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        // The null check lets this run from onDestroy or a callback whether or not the dialog was
        // ever created.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_clinic);
        mProgress = new CustomProgressDialog(this);
        // Touches outside the dialog do not dismiss it, so it stays until a request callback calls
        // proDisimis.
        mProgress.setCanceledOnTouchOutside(false);
        // Binding must follow setContentView because the views are found in that layout, and it
        // must precede init, which uses et_search.
        ButterKnife.bind(ProClinicActivity.this);
        init();
        addLog("专家诊室", "");
    }

    private void init() {
        et_search.setOnEditorActionListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so returning from LoginActivity after signing in
        // loads the unsolved questions.
        userId = (String) SPUtils.get(ProClinicActivity.this, "userId", "");
        // With no stored userId the unsolved section is hidden and no request is sent for it.
        if (TextUtils.isEmpty(userId)) {
            ll_unsolved_question.setVisibility(View.GONE);
        } else {
            //未解决的问题
            getUnsolvedQuestion(userId);
        }
        //热门问题
        getHotQuestion();
        //急诊专家
        getUrgentPro();
    }

    /**
     * 急诊专家
     */
    private void getUrgentPro() {
        RequestUtil.requestString(ProClinicActivity.this, Constant.URGENT_PRO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty response body is treated as no data, and nothing changes on screen.
                if (!response.equals("")) {
                    try {
                        JSONObject jsonob = new JSONObject(response);
                        String data = jsonob.getString("data");
                        // org.json getString turns a JSON null into the text "null", so isNull is
                        // checked as well as emptiness; a missing "data" key throws JSONException,
                        // which is caught below.
                        if (!TextUtils.isEmpty(data) && !jsonob.isNull("data")) {
                            // The section becomes visible once data is present, even if the parsed
                            // array turns out empty and no adapter is set.
                            ll_urgent_pro.setVisibility(View.VISIBLE);
                            eList = JSON.parseArray(data, UrgentExpertBean.class);
                            if (eList != null && eList.size() != 0) {
                                urgentProAdapter = new UrgentProAdapter(ProClinicActivity.this, eList);
                                if (vp_pro != null) {
                                    vp_pro.setAdapter(urgentProAdapter);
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


    /**
     * 获取热门问题
     */
    private void getHotQuestion() {
        // Both branches request page 1 with limit 5; only the question key differs, e.g. searching
        // "rice" sends {question=rice, currentPage=1, limit=5}.
        Map<String, String> map = new HashMap<>();
        if (!question.equals("")) {
            map.put("question", question);
            map.put("currentPage", 1 + "");
            map.put("limit", "5");
        } else {
            map.put("currentPage", 1 + "");
            map.put("limit", "5");
        }
        // Only this request shows the progress dialog, and both its success and error callbacks
        // dismiss it.
        proShow();
        RequestUtil.requestString(ProClinicActivity.this, Request.Method.POST, Constant.HOT_QUESTION_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                //每次刷新的时候先清空集合
                if (hotQuestionList != null && hotQuestionList.size() > 0) {
                    hotQuestionList.clear();
                    hot_adapter.setList(hotQuestionList);
                    hot_adapter.notifyDataSetChanged();
                }
                if (!response.equals("")) {
                    hotQuestionList = JSON.parseArray(response, HotQuestionBean.class);
                    if (hotQuestionList != null && hotQuestionList.size() != 0) {
                        // A fresh adapter and click listener are installed on each response rather
                        // than updating the old one.
                        hot_adapter = new HotQuestionAdapter(ProClinicActivity.this, hotQuestionList);
                        if (lv_hot != null) {
                            lv_hot.setAdapter(hot_adapter);
                            lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(ProClinicActivity.this, HotQProDetailActivity.class);
                                    // position indexes hotQuestionList, which is the same list
                                    // passed to the adapter, so the tapped row maps to its
                                    // answerHeadId.
                                    intent.putExtra("answerHeadId", hotQuestionList.get(position).getAnswerHeadId());
                                    startActivity(intent);
                                }
                            });
                        }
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


    /**
     * 获取未解决的问题
     */
    private void getUnsolvedQuestion(String userId) {
        // The userId is appended directly to the query string along with more=Y, and the request
        // uses RequestUtil's default method.
        RequestUtil.requestString(ProClinicActivity.this, Constant.UNSOLVE_QUESTION_URL + "?userId=" + userId + "&more=Y", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    ll_unsolved_question.setVisibility(View.GONE);
                } else {
                    unSolveQuestionList = JSON.parseArray(response, UnSolveQuestionBean.class);
                    //如果有未解决的问题
                    if (unSolveQuestionList != null && unSolveQuestionList.size() != 0) {
                        ll_unsolved_question.setVisibility(View.VISIBLE);
                        // The "more" link appears only above three questions: 4 items show it, 3
                        // hide it.
                        if (unSolveQuestionList.size() > 3) {
                            ll_unsolved_more.setVisibility(View.VISIBLE);
                        } else {
                            ll_unsolved_more.setVisibility(View.GONE);
                        }
                        unsolve_adapter = new UnSolveQuestionAdapter(ProClinicActivity.this, unSolveQuestionList);
                        if (lv_unsolve != null) {
                            lv_unsolve.setAdapter(unsolve_adapter);
                            lv_unsolve.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The question's chat user id plus a fixed domain suffix forms
                                    // the conversation address; an empty id, or a chat login still
                                    // in progress, shows a toast instead.
                                    String communicationId = unSolveQuestionList.get(position).getChatUserId();
                                    if (!TextUtils.isEmpty(communicationId)) {
                                        if (Utils.isImLogin()) {
                                            ImFacade kit = new ImFacade();
                                            kit.openConversation(ProClinicActivity.this, communicationId + "@eim.com");
                                        } else {
                                            Utils.showToast(ProClinicActivity.this, "农财畅正在登陆中，请稍后咨询!");
                                        }
                                    } else {
                                        Utils.showToast(ProClinicActivity.this, "农财畅账户为空");
                                    }
                                }
                            });
                        }
                    } else {
                        ll_unsolved_question.setVisibility(View.GONE);
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }


    /**
     * 自定义选择消息拨打电话、在线咨询的Dialog
     */
    protected void showDialog() {
        // show() comes before setContentView because an AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_dialog_delete, null);
        // The shared dialog layout is reused with its message text and divider hidden, leaving two
        // relabeled buttons: phone consult and online consult.
        view.findViewById(R.id.tv_dialog_content).setVisibility(View.GONE);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        TextView btn_dialog_shop = (TextView) view.findViewById(R.id.btn_dialog_shop);
        btn_dialog_shop.setText("电话咨询");
        btn_dialog_shop.setBackgroundResource(R.drawable.selector_rect_round_gray);
        TextView btn_dialog_pay = (TextView) view.findViewById(R.id.btn_dialog_pay);
        btn_dialog_pay.setText("在线咨询");
        dialog.setContentView(view);

        btn_dialog_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Login state is read fresh from storage at click time rather than from the userId
                // field; without it the user is sent to LoginActivity.
                if (TextUtils.isEmpty((String) SPUtils.get(ProClinicActivity.this, "userId", ""))) {
                    Utils.showToast(ProClinicActivity.this, "您还没有登录！");
                    Utils.startActivity(ProClinicActivity.this, LoginActivity.class);
                } else {
                    callPhone();
                }
            }
        });

        btn_dialog_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (TextUtils.isEmpty((String) SPUtils.get(ProClinicActivity.this, "userId", ""))) {
                    Utils.showToast(ProClinicActivity.this, "您还没有登录！请先登录");
                    Utils.startActivity(ProClinicActivity.this, LoginActivity.class);
                } else {
                    if (Utils.isImLogin()) {
                        Intent intent = new Intent(ProClinicActivity.this, ShowQuestionActivity.class);
                        // Online consult opens ShowQuestionActivity with a fixed support-desk
                        // expert built here, not one chosen by the user.
                        ExpertBean expertBean = new ExpertBean();
                        expertBean.setExpertId("9bc8b54414da4616a2ecb2ad126bb343");
                        expertBean.setExpertName("客服");
                        expertBean.setChatUserId("0001546a20b4e36ced");//客服固定信息
                        intent.putExtra("expert", expertBean);
                        startActivity(intent);
                    } else {
                        Utils.showToast(ProClinicActivity.this, "农财畅正在登陆中，请稍后咨询!");
                    }
                }
            }
        });

    }

    /**
     * 调用拨打电话的方法
     */
    private void callPhone() {
        String phone = "4000000000";
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // The call starts only when CALL_PHONE is already granted; otherwise the tap does nothing
        // and no permission is requested.
        if (check()) {
            startActivity(intent);
        }
    }

    /**
     * 检测是否有拨打电话权限
     */
    public boolean check() {
        PackageManager permissionChecker = getPackageManager();
        String packageName = getPackageName();
        // The grant is looked up through PackageManager for this app's own package name.
        if (permissionChecker.checkPermission(Manifest.permission.CALL_PHONE, packageName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @OnClick(R.id.iv_left)
    void click() {
        finish();
    }

    //消息
    @OnClick(R.id.tv_message)
    void click_msg() {
    }

    //专家
    @OnClick(R.id.ll_zhuanjiashi)
    void click_zhuanjia() {
        Utils.startActivity(ProClinicActivity.this, SelProActivity.class);
    }

    //急诊室
    @OnClick(R.id.ll_jizhenshi)
    void click_jizhenshi() {
        showDialog();
    }

    //在线咨询
    @OnClick(R.id.tv_zixun)
    void click_tv_zixun() {
        if (TextUtils.isEmpty((String) SPUtils.get(ProClinicActivity.this, "userId", ""))) {
            Utils.showToast(ProClinicActivity.this, "您还没有登录！请先登录");
            Utils.startActivity(ProClinicActivity.this, LoginActivity.class);
        } else {
            if (Utils.isImLogin()) {
                ImClient core = MobileImSdk.getInstance();
                ImFacade kit = new ImFacade();
                // Opens a chat with a fixed conversation address formed from a constant id and the
                // same domain suffix used for unsolved questions.
                kit.openConversation(ProClinicActivity.this, "000167aabf593cff" + "@eim.com");
            } else {
                Utils.showToast(ProClinicActivity.this, "农财畅正在登陆中，请稍后咨询!");
            }
        }
    }

    /**
     * 未解决的问题-更多
     */
    @OnClick(R.id.ll_unsolved_more)
    void click_unsolved_more() {
        Intent intent = new Intent(ProClinicActivity.this, MyQuestionActivity.class);
        // Opens the user's question list with flag 1.
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * 选择专家向左
     */
    @OnClick(R.id.ll_left)
    void click_left() {
        // Moves one page back, stopping at the first page.
        if (vp_pro.getCurrentItem() != 0) {
            vp_pro.setCurrentItem(vp_pro.getCurrentItem() - 1);
        }
    }

    /**
     * 选择专家向右
     */
    @OnClick(R.id.ll_right)
    void click_right() {
        // Moves one page forward, stopping at the last expert: with 5 experts on page 4, nothing
        // happens.
        if (vp_pro.getCurrentItem() != eList.size() - 1) {
            vp_pro.setCurrentItem(vp_pro.getCurrentItem() + 1);
        }
    }

    /**
     * 更多热门问题
     */
    @OnClick(R.id.rl_more)
    void click_more_hotquestion() {
        Intent intent = new Intent(ProClinicActivity.this, MoreHotQuestionActivity.class);
        intent.putExtra("question", question);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity goes away, since a dialog still
        // showing when its activity is destroyed leaks its window.
        proDisimis();
        super.onDestroy();
    }

    /**
     * 点击软键盘搜索按钮搜索问题
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled: the box text becomes the filter and the
        // hot list is reloaded, with empty text meaning unfiltered. Other actions return false so
        // default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            question = "";
            question = et_search.getText().toString();
            getHotQuestion();
            return true;
        }
        return false;
    }
}
