/*
 * Shows the details of one hot question and its answering expert, and lets the user chat with the
 * expert, place a phone call, follow or unfollow the expert, or open order screens. Each time the
 * screen resumes, the question is fetched again by its answerHeadId and the stored login id. The
 * result is kept in hotQuestionBean, and every click handler does nothing until that bean has
 * arrived. A phone call is a chain of three requests. The user number is normalised first, then
 * the expert number, and only then is the call request sent; the Handler moves each step to the
 * next and the phone fields carry the numbers between them.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ExpertBean;
import com.syronix.bigdb.nongcaibao.bean.HotQuestionBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.OrderInfoActivity;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All views bound below keep their layout defaults until the first detail response fills them.
 */
public class HotQProDetailActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.iv_icon)
    CircleImageView iv_icon;
    @BindView(R.id.rb_star)
    RatingBar rb_star;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_name_question)
    TextView tv_name_question;
    @BindView(R.id.tv_spec_crop)
    TextView tv_spec_crop;
    @BindView(R.id.tv_spec_skill)
    TextView tv_spec_skill;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_question_title)
    TextView tv_title;
    @BindView(R.id.tv_service_duration)
    TextView tv_service_duration;
    @BindView(R.id.btn_attention)
    Button btn_attention;
    @BindView(R.id.tv_answer)
    TextView tv_answer;
    @BindView(R.id.tv_date)
    TextView tv_date;
    /**
     * Online, video and phone consultation panels; each is shown only if the expert's consultType
     * mentions that channel.
     */
    @BindView(R.id.ll_zxzx)
    LinearLayout ll_zxzx;
    @BindView(R.id.ll_spzx)
    LinearLayout ll_spzx;
    @BindView(R.id.ll_dhzx)
    LinearLayout ll_dhzx;

    /**
     * Null until the first successful detail response; click handlers test it before use.
     */
    private HotQuestionBean hotQuestionBean;
    /**
     * Read once in init from the starting Intent and reused for every refresh in onResume.
     */
    private String answerHeadId;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Shared by the detail and follow/unfollow requests; the call request uses the separate dialog
     * instead.
     */
    private CustomProgressDialog mProgress;

    /**
     * Held as a field so showKeyboard, which runs later from a timer, can reach the input of the
     * latest phone dialog.
     */
    private EditText et_input;
    private AlertDialog dialog = null;
    /**
     * Written by click1 and then overwritten by postPhone with the normalised form that callPhone
     * finally sends.
     */
    private String userPhone = "";
    private String experPhone = "";
    /**
     * Working value for the number postPhone is handling; it is set to the raw number before the
     * request and may gain a leading 0 in the response.
     */
    private String phone = "";

    public HotQProDetailActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_detail_hot);
        ButterKnife.bind(this);
        // Created once here so that proShow and proDisimis always have an instance to test.
        mProgress = new CustomProgressDialog(this);
        // 点击对话框外部是否关闭
        mProgress.setCanceledOnTouchOutside(false);
        imageLoader = ImageLoader.getInstance();
        // Any load, empty-path or failure case shows the same default expert icon. RGB_565 uses 2
        // bytes per pixel instead of 4, which halves bitmap memory.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .showImageOnLoading(R.drawable.icon_expert) // 设置图片加载中显示的图片
                .showImageForEmptyUri(R.drawable.icon_expert)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_expert)// 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .build();
        init();

    }

    /**
     * Drives the phone-call chain. Message 1 means the user number is ready, so the expert number
     * is normalised next. Message 2 means both numbers are ready, so the call is requested.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                postPhone(experPhone, 2);
            } else if (msg.what == 2) {
                callPhone(userPhone, experPhone);
            }
        }
    };

    /**
     * Checks first, so overlapping requests do not call show twice on the same dialog.
     */
    public void proShow() {
        if (!mProgress.isShowing())
            mProgress.show();
    }

    /**
     * The null check allows this to be called safely from any callback, even one that runs late.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void init() {
        // The starting Intent must carry extras; with no extras at all, getExtras returns null and
        // this line throws.
        answerHeadId = getIntent().getExtras().getString("answerHeadId");
    }


    /**
     * The fetch runs on every resume, not only in onCreate, so returning from login or from
     * another screen refreshes the follow state and comment count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String userId = (String) SPUtils.get(this, "userId", "");
        // An empty userId is still sent as loginUserId, and the response handler then leaves the
        // follow button alone.
        getExpertDetail(answerHeadId, userId);
    }

    /**
     * @Title: showDialog
     * @method: 显示自定义对话框
     * @return: void
     */
    protected void showDialog() {
        // A blocking dialog shown while the call request runs. It is stored in the dialog field so
        // dismissDialog can close it from either callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_call_phone, null);
        // setContentView is called after show, because an AlertDialog builds its window only when
        // it is first shown.
        dialog.setContentView(dialogView);
    }

    /**
     * @Title: dismissDialog
     * @method: 取消显示对话框
     * @return: void
     */
    protected void dismissDialog() {
        // Closes only the dialog held in the field; the phone-input dialog uses its own local
        // variable and is never affected here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void getExpertDetail(String answerHeadId, String userId) {
        // Stays up until one of the two callbacks dismisses it.
        proShow();
        RequestUtil.requestString(
                HotQProDetailActivity.this,
                Constant.HOT_QUESTION_URL + "?answerHeadId=" + answerHeadId + "&loginUserId=" + userId, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // An empty body is ignored completely: no toast, and the views keep their
                        // earlier content.
                        if (!response.equals("")) {
                            // The body is a JSON array and only its first element is used. An
                            // empty or unparseable array falls through to the network toast.
                            List<HotQuestionBean> array = JSON.parseArray(response, HotQuestionBean.class);
                            if (array != null && array.size() != 0) {
                                hotQuestionBean = array.get(0);

                                // The three tests are independent. For example, a consultType
                                // containing both the online and phone words shows both of those
                                // panels and hides the video one. A null type hides all three.
                                String consultType = hotQuestionBean.getConsultType();
                                if (consultType != null && consultType.contains("在线")) {
                                    ll_zxzx.setVisibility(View.VISIBLE);
                                } else {
                                    ll_zxzx.setVisibility(View.GONE);
                                }
                                if (consultType != null && consultType.contains("视频")) {
                                    ll_spzx.setVisibility(View.VISIBLE);
                                } else {
                                    ll_spzx.setVisibility(View.GONE);
                                }
                                if (consultType != null && consultType.contains("电话")) {
                                    ll_dhzx.setVisibility(View.VISIBLE);
                                } else {
                                    ll_dhzx.setVisibility(View.GONE);
                                }

                                tv_name.setText(hotQuestionBean.getExpertName());
                                String jpgPath = hotQuestionBean.getJpgPath();
                                if (!TextUtils.isEmpty(jpgPath)) {
                                    imageLoader.displayImage(Constant.IMAGE_URL + jpgPath, iv_icon, options);
                                }
                                // An online expert gets a 2-pixel avatar border and an online
                                // suffix in the title. Otherwise the border is removed, so a later
                                // refresh can also clear it.
                                if (hotQuestionBean.isOnline()) {
                                    iv_icon.setBorderWidth(2);
                                    ctv.setTitleText(hotQuestionBean.getExpertName() + "(在线)");
                                } else {
                                    iv_icon.setBorderWidth(0);
                                    ctv.setTitleText(hotQuestionBean.getExpertName());
                                }
                                tv_service_duration.setText(hotQuestionBean.getServiceTime());
                                tv_spec_crop.setText(hotQuestionBean.getPlantList());
                                tv_spec_skill.setText(hotQuestionBean.getExpertise());
                                rb_star.setRating(hotQuestionBean.getLevelStart());
                                tv_name_question.setText(hotQuestionBean.getUserName());
                                tv_title.setText(hotQuestionBean.getQuestion());
                                tv_date.setText(hotQuestionBean.getExpertorConfTime());
                                // Only values longer than 17 characters are cut, and they are cut
                                // to their first 16. A 19-character value shows 16 characters,
                                // while one of exactly 17 is shown whole.
                                if (!TextUtils.isEmpty(hotQuestionBean.getExpertorConfTime()) && hotQuestionBean.getExpertorConfTime().length() > 17) {
                                    tv_date.setText(hotQuestionBean.getExpertorConfTime().subSequence(0, 16));
                                } else {
                                    tv_date.setText(hotQuestionBean.getExpertorConfTime());
                                }
                                tv_answer.setText("点击进去看详情");
                                // The comment count is wrapped in parentheses, so a count of 5
                                // appears as (5).
                                tv_count.setText("(" + hotQuestionBean.getCommentCount() + ")");
                                // The follow button is only set for a logged-in user. When the
                                // user is logged out, the button keeps whatever state it had
                                // before.
                                if (!TextUtils.isEmpty(userId)) {
                                    if (hotQuestionBean.isAttention()) {
                                        btn_attention.setSelected(true);
                                        btn_attention.setText("已关注");
                                    } else {
                                        btn_attention.setSelected(false);
                                        btn_attention.setText("+关注");
                                    }
                                }
                            } else {
                                Utils.showToast(HotQProDetailActivity.this, "网络异常，请检查您的网络设置！");
                            }
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // On a failed request only the spinner is removed. The views and
                        // hotQuestionBean keep their previous values.
                        proDisimis();
                    }
                });
    }

    /**
     * Opens the online chat. It needs a login, a passing Utils.isHasCheckAccount, a chat id for
     * the expert and a true Utils.isImLogin, in that order. Each failed check shows its own toast.
     */
    @OnClick(R.id.ll_zxzx)
    void click() {
        if (hotQuestionBean != null) {
            // With no stored userId, the user is sent to LoginActivity, and onResume reloads the
            // details on return.
            if (TextUtils.isEmpty((String) SPUtils.get(HotQProDetailActivity.this, "userId", ""))) {
                Utils.showToast(HotQProDetailActivity.this, "您还没有登录！");
                Utils.startActivity(HotQProDetailActivity.this, LoginActivity.class);
            } else {
                if (Utils.isHasCheckAccount(HotQProDetailActivity.this)) {
                    if (!TextUtils.isEmpty(hotQuestionBean.getChatUserId())) {
                        if (Utils.isImLogin()) {
                            Intent intent = new Intent(HotQProDetailActivity.this, ShowQuestionActivity.class);
                            // Only the expert id, name and chat id are copied into the ExpertBean
                            // passed as the expert extra.
                            ExpertBean expertBean = new ExpertBean();
                            expertBean.setExpertId(hotQuestionBean.getExpertId());
                            expertBean.setExpertName(hotQuestionBean.getExpertName());
                            expertBean.setChatUserId(hotQuestionBean.getChatUserId());
                            intent.putExtra("expert", expertBean);
                            startActivity(intent);
                        } else
                            Utils.showToast(HotQProDetailActivity.this, "农财畅正在登陆中，请稍后咨询!");
                    } else {
                        Utils.showToast(HotQProDetailActivity.this, "专家农财畅账户为空");
                    }
                } else {
                    Utils.showToast(HotQProDetailActivity.this, "当前用户不是农财畅用户");
                }

            }
        }

    }

    @OnClick(R.id.ll_dhzx)
    void click1() {
        // Ignored when Utils.isFastClick reports a repeated tap or before the details have loaded.
        if (!Utils.isFastClick() && hotQuestionBean != null) {
            if (TextUtils.isEmpty((String) SPUtils.get(HotQProDetailActivity.this, "userId", ""))) {
                Utils.showToast(HotQProDetailActivity.this, "您还没有登录！");
                Utils.startActivity(HotQProDetailActivity.this, LoginActivity.class);
            } else {
                // The user's number comes from preferences and the expert's number from the loaded
                // bean.
                userPhone = (String) (SPUtils
                        .get(this, "mobile", ""));
                experPhone = hotQuestionBean.getTel();
                if (!TextUtils.isEmpty(userPhone)) {
                    if (!TextUtils.isEmpty(experPhone)) {
                        // A stored number of exactly 11 characters starts the chain directly. A
                        // stored number of any other length, or no stored number at all, goes
                        // through the input dialog instead.
                        if (userPhone
                                .length() == 11) {
                            // 拼接手机号码前要加0
                            postPhone(userPhone, 1);
                        } else {
                            // The dialog asks the user to type a number, which then enters the
                            // same chain through postPhone with flag 1.
                            showPhoneDialog();
                        }
                    } else {
                        Utils.showToast(HotQProDetailActivity.this, "专家电话号码为空");
                    }
                } else {
                    showPhoneDialog();
                }
            }
        }

    }

    /**
     * Reuses a generic dialog layout: the title and input are shown, the content text is hidden,
     * and its two buttons act as confirm and cancel.
     */
    private void showPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // This local dialog shadows the dialog field, so dismissDialog never closes it; its own
        // buttons do.
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // An AlertDialog sets FLAG_ALT_FOCUSABLE_IM by default, which keeps the soft keyboard away
        // from an EditText in a custom view. Clearing the flag lets the input take typing.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.view_dialog_delete, null);
        TextView tv_title = (TextView) dialogView
                .findViewById(R.id.tv_dialog_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("请输入手机号码");
        et_input = (EditText) dialogView
                .findViewById(R.id.et_dialog);
        et_input.setVisibility(View.VISIBLE);
        TextView tv_content = (TextView) dialogView
                .findViewById(R.id.tv_dialog_content);
        tv_content.setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mobile = et_input.getText().toString();
                        if (!TextUtils.isEmpty(mobile)) {
                            // The dialog closes only after StrUtil.matchCheck accepts the number
                            // with argument 0. A rejected or empty entry keeps it open with a
                            // toast.
                            if (StrUtil.matchCheck(mobile, 0)) {
                                // 拼接手机号码前要加0
                                postPhone(mobile, 1);
                                dialog.dismiss();
                            } else {
                                Utils.showToast(HotQProDetailActivity.this, "请输入正确的手机号码!");
                            }
                        } else {
                            Utils.showToast(HotQProDetailActivity.this, "请输入手机号码!");
                        }
                    }
                });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // The keyboard is requested 200 ms after show so the dialog window can gain focus first.
        // The Timer thread cannot touch views, so the work is posted back with runOnUiThread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showKeyboard();
                    }
                });
            }

        }, 200);

    }

    // 弹出软键盘
    private void showKeyboard() {
        // Does nothing if no phone dialog has yet been built.
        if (et_input != null) {
            // 设置可获得焦点
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            // 请求获得焦点
            et_input.requestFocus();
            // 调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) et_input
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }
    }

    /**
     * Looks up the number with an external service and normalises it, then sends handler message
     * flag. Flag 1 stores the result as userPhone and flag 2 stores it as expertPhone.
     */
    private void postPhone(final String mobile, final int flag) {
        phone = mobile;
        Map<String, String> map = new HashMap<>();
        map.put("phone", mobile);
        map.put("dtype", "");
        map.put("key", "YOUR_JUHE_API_KEY");
        RequestUtil.requestString(HotQProDetailActivity.this, Request.Method.POST, Constant.server("http://apis.juhe.cn/mobile/get"), map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a resultcode of 200 continues the chain; any other code shows the
                        // network toast and the chain stops.
                        if (json.getString("resultcode").equals("200")) {
                            String result = json.getString("result");
                            JSONObject jsonobject = new JSONObject(result);
                            // A number whose result city does not contain Shenzhen gets a leading
                            // 0. For example, an 11-digit number from another city is stored as 12
                            // digits starting with 0, while a Shenzhen number is kept as typed.
                            if (!jsonobject.getString("city").contains("深圳"))
                                phone = "0" + mobile;
                            if (flag == 1) {
                                userPhone = phone;
                            } else if (flag == 2) {
                                experPhone = phone;
                            }
                            // The flag doubles as the handler message code, so 1 triggers the
                            // expert lookup and 2 triggers the call.
                            handler.sendEmptyMessage(flag);
                        } else {
                            Utils.showToast(HotQProDetailActivity.this, "网络异常，请检查您的网络设置！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            // A failed lookup is silent and stops the chain, so no call is placed.
            @Override
            public void onResponse() {
            }
        });
    }

    /**
     * Sends both normalised numbers to the call endpoint. Only a result of 0 is reported, as a
     * failure toast; any other result shows nothing.
     */
    private void callPhone(String userPhone, String experPhone) {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userPhone", userPhone);
        map.put("experPhone", experPhone);
        RequestUtil.requestString(HotQProDetailActivity.this, Request.Method.POST, Constant.PHONE_CALL_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (!response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String result = json.getString("result");
                        // getString throws JSONException if result is missing; that exception is
                        // only printed, and the blocking dialog is already closed at that point.
                        if (result.equals("0"))
                            Utils.showToast(HotQProDetailActivity.this, "呼叫失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                dismissDialog();
            }
        });
    }

    /**
     * Toggles following. The current isAttention flag on the bean decides whether to unfollow or
     * follow.
     */
    @OnClick(R.id.btn_attention)
    void click2() {
        if (TextUtils.isEmpty((String) SPUtils.get(HotQProDetailActivity.this, "userId", ""))) {
            Utils.showToast(HotQProDetailActivity.this, "您还没有登录！");
            Utils.startActivity(HotQProDetailActivity.this, LoginActivity.class);
        } else {
            if (hotQuestionBean != null) {
                // The bean flag is updated only when the server confirms, so the next tap sends
                // the opposite request.
                if (hotQuestionBean.isAttention())
                    delAttention();
                else
                    addAttention();
            }
        }
    }

    /**
     * Posts userId and expertId. On a true state it marks the button selected and the bean as
     * followed; a false state changes nothing and shows no message.
     */
    private void addAttention() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", (String) SPUtils.get(HotQProDetailActivity.this, "userId", ""));
        map.put("expertId", hotQuestionBean.getExpertId());
        proShow();
        RequestUtil.requestString(HotQProDetailActivity.this, Request.Method.POST, Constant.ADD_ATTENTION_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The state value must be a JSON boolean for this cast to succeed.
                        boolean state = (boolean) json.get("state");
                        if (state) {
                            btn_attention.setSelected(true);
                            btn_attention.setText("已关注");
                            hotQuestionBean.setAttention(true);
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

    /**
     * Mirrors addAttention against the delete endpoint, but a false state here shows a retry
     * toast.
     */
    private void delAttention() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", (String) SPUtils.get(HotQProDetailActivity.this, "userId", ""));
        map.put("expertId", hotQuestionBean.getExpertId());
        proShow();
        RequestUtil.requestString(HotQProDetailActivity.this, Request.Method.POST, Constant.DEL_ATTENTION_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean state = (boolean) json.get("state");
                        if (state) {
                            btn_attention.setSelected(false);
                            btn_attention.setText("+关注");
                            hotQuestionBean.setAttention(false);
                        } else {
                            Utils.showToast(HotQProDetailActivity.this, "取消失败，请重试！");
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

    /**
     * Opens OrderInfoActivity with flag 4 and only the expert id.
     */
    @OnClick(R.id.ll_zx)
    void click3() {
        if (hotQuestionBean != null) {
            Intent intent = new Intent(HotQProDetailActivity.this, OrderInfoActivity.class);
            intent.putExtra("expertId", hotQuestionBean.getExpertId());
            intent.putExtra("flag", "4");
            startActivity(intent);
        }
    }

    /**
     * Opens OrderInfoActivity with flag 2 and the question details. The asker's name is passed
     * under the userDesc key.
     */
    @OnClick(R.id.ll_sp)
    void click4() {
        if (hotQuestionBean != null) {
            Intent intent = new Intent(HotQProDetailActivity.this, OrderInfoActivity.class);
            intent.putExtra("expertName", hotQuestionBean.getExpertName());
            intent.putExtra("question", hotQuestionBean.getQuestion());
            intent.putExtra("expertorConfTime", hotQuestionBean.getExpertorConfTime());
            intent.putExtra("standardAnswer", hotQuestionBean.getStandardAnswer());
            intent.putExtra("userDesc", hotQuestionBean.getUserName());
            intent.putExtra("flag", "2");
            startActivity(intent);
        }
    }

    /**
     * Shows a toast only, and only after the details have loaded.
     */
    @OnClick(R.id.ll_jb)
    void click5() {
        if (hotQuestionBean != null) {
            Utils.showToast(HotQProDetailActivity.this, "正在建设中，敬请期待！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
