/*
 * Shows one expert's profile, fetched by the expert id passed in the launching intent, and handles
 * the actions offered from it. Each onResume reloads the profile using the logged-in user id from
 * SPUtils. It then fills the header, rating, consult-type rows and answered-question list, and
 * keeps the parsed ExpertBean, which most click handlers need before they do anything. Phone
 * consulting is a chain of asynchronous steps. The user's number and then the expert's number are
 * each sent to an external lookup service and may get a leading 0 from the returned city; a
 * Handler message moves from one lookup to the next, and the last step posts both numbers to the
 * call endpoint. Follow and unfollow post to the server and change the button and the bean's
 * attention flag only when the reply's state is true.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.QuestionAdapter;
import com.syronix.bigdb.nongcaibao.bean.ExpertBean;
import com.syronix.bigdb.nongcaibao.bean.QuestionBean;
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

public class ProDetailActivity extends BaseActivity {

    /**
     * Read once from the intent extras in init and reused for every onResume reload.
     */
    private String expertId;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_service_duration)
    TextView tv_service_duration;
    @BindView(R.id.tv_spec_crop)
    TextView tv_spec_crop;
    @BindView(R.id.tv_spec_skill)
    TextView tv_spec_skill;
    @BindView(R.id.lv_pro_detail)
    ListView lv;
    @BindView(R.id.rb_star)
    RatingBar rb_star;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.ll_zxzx)
    LinearLayout ll_zxzx;
    @BindView(R.id.ll_spzx)
    LinearLayout ll_spzx;
    @BindView(R.id.ll_dhzx)
    LinearLayout ll_dhzx;
    @BindView(R.id.btn_attention)
    Button btn_attention;

    /**
     * Latest profile from the detail response. It is replaced on each reload and changed by the
     * follow and unfollow callbacks, so the next button press sends the opposite request.
     */
    private ExpertBean expertBean;
    private QuestionAdapter adapter;
    private List<QuestionBean> questions;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @BindView(R.id.iv_icon)
    CircleImageView iv_icon;
    /**
     * Blocking progress dialog for the detail and follow requests. It is created in onCreate
     * before any request can run, which is why proShow uses it without a null check.
     */
    private CustomProgressDialog mProgress;
    /**
     * Call-in-progress dialog used by showDialog and dismissDialog; showPhoneDialog uses its own
     * local dialog of the same name, not this field.
     */
    private AlertDialog dialog = null;
    private boolean result = false;
    /**
     * Numbers for the phone-consult chain. postPhone replaces userPhone (flag 1) or experPhone
     * (flag 2) with its prefixed form, and phone holds the number prefixed most recently.
     */
    private String userPhone = "";
    private String experPhone = "";
    private String phone = "";
    /**
     * Kept as a field so that showKeyboard, run later from a timer, can reach the input of the
     * number dialog.
     */
    private EditText et_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_detail);
        ButterKnife.bind(this);
        // Must run before onResume, because getExpertDetail calls proShow on mProgress.
        creatDialog();
        imageLoader = ImageLoader.getInstance();
        // Avatar options: RGB_565 uses half the bitmap memory of ARGB_8888. The default expert
        // icon is shown while loading, for an empty URI and on failure, and images are cached in
        // memory and on disc.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.icon_expert)
                .showImageForEmptyUri(R.drawable.icon_expert)
                .showImageOnFail(R.drawable.icon_expert)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        init();
    }


    /**
     * Guarded by isShowing, so calling it while the dialog is already up has no effect.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Checks for null and for showing, so every response and error callback can call it without
     * checks of its own.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void creatDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Precondition: the launching intent must carry extras, because getExtras() is dereferenced
     * directly. A missing "expertId" key leaves expertId null.
     */
    private void init() {
        expertId = getIntent().getExtras().getString("expertId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read fresh on each resume, so returning from the login screen reloads the profile for
        // the user who just logged in. An empty id means no user is logged in.
        String userId = (String) SPUtils.get(this, "userId", "");
        getExpertDetail(expertId, userId);
    }

    /**
     * 展示拨打电话对话框
     */
    protected void showDialog() {
        // The layout replaces the dialog's content after it is shown. Touches outside do not close
        // it; the call request's callbacks close it through dismissDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_call_phone, null);
        dialog.setContentView(dialogView);
    }

    /**
     * 关闭拨打电话对话框
     */
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取专家详情
     */
    private void getExpertDetail(String expertId, final String userId) {
        proShow();
        // The expert's id is sent as the userId parameter and the logged-in user's id, possibly
        // empty, as loginUserId. The body is parsed as a JSON array whose first element is the
        // expert.
        RequestUtil.requestString(this, Constant.EXPERT_DETAIL_URL + "?userId=" + expertId + "&loginUserId=" + userId
                , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // An empty body and an empty array both end in the same not-found toast.
                        // The progress dialog has already been dismissed in either case.
                        if (response.equals("")) {
                            Utils.showToast(ProDetailActivity.this, "该专家不存在！");
                        } else {
                            List<ExpertBean> array = JSON.parseArray(response, ExpertBean.class);
                            if (array != null && array.size() != 0) {
                                expertBean = JSON.parseArray(response, ExpertBean.class).get(0);
                                String consultType = expertBean.getConsultType();
                                // Each consult row is shown only if consultType contains its
                                // keyword (online, video or phone), so one string can show several
                                // rows. For example, "在线,电话" shows the online and phone rows and
                                // hides the video row. A null consultType hides all three rows.
                                if (consultType != null && consultType.contains("在线")) {
                                    ll_zxzx.setVisibility(View.VISIBLE);
                                } else
                                    ll_zxzx.setVisibility(View.GONE);
                                if (consultType != null && consultType.contains("视频")) {
                                    ll_spzx.setVisibility(View.VISIBLE);
                                } else
                                    ll_spzx.setVisibility(View.GONE);
                                if (consultType != null && consultType.contains("电话")) {
                                    ll_dhzx.setVisibility(View.VISIBLE);
                                } else
                                    ll_dhzx.setVisibility(View.GONE);
                                String jpgPath = expertBean.getJpgPath();
                                if (!TextUtils.isEmpty(jpgPath))
                                    imageLoader.displayImage(Constant.IMAGE_URL + jpgPath, iv_icon, options);
                                // An online expert gets avatar border width 2 and an online suffix
                                // in the title. An offline expert gets no border and only the
                                // name.
                                if (expertBean.isOnline()) {
                                    iv_icon.setBorderWidth(2);
                                    ctv.setTitleText(expertBean.getExpertName() + "(在线)");
                                } else {
                                    iv_icon.setBorderWidth(0);
                                    ctv.setTitleText(expertBean.getExpertName());
                                }
                                tv_name.setText(expertBean.getExpertName());
                                tv_service_duration.setText(expertBean.getServiceTime());
                                tv_spec_crop.setText(expertBean.getPlantList());
                                tv_spec_skill.setText(expertBean.getExpertise());
                                rb_star.setRating(expertBean.getLevelStart());
                                // The count is wrapped in parentheses; for example, a count of 12
                                // shows as (12).
                                tv_count.setText("(" + expertBean.getCount() + ")");
                                // The follow state is drawn only for a logged-in user. Otherwise
                                // the button keeps its current look, and click2 sends the user to
                                // login instead.
                                if (!TextUtils.isEmpty(userId)) {
                                    if (expertBean.isAttention()) {
                                        btn_attention.setSelected(true);
                                        btn_attention.setText("已关注");
                                    } else {
                                        btn_attention.setSelected(false);
                                        btn_attention.setText("+关注");
                                    }
                                }
                                // Kept as a field because the item listener below reads it by
                                // position. Each reload builds a new adapter and listener over the
                                // new list.
                                questions = expertBean.getQuestionList();
                                adapter = new QuestionAdapter(ProDetailActivity.this, questions);
                                lv.setAdapter(adapter);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(ProDetailActivity.this, OrderInfoActivity.class);
                                        intent.putExtra("expertName", expertBean.getExpertName());
                                        // Only the tapped question's fields are copied into
                                        // extras, together with flag "2". The reservation action
                                        // opens the same screen with flag "4".
                                        intent.putExtra("question", questions.get(position).getQuestion());
                                        intent.putExtra("expertorConfTime", questions.get(position).getDate());
                                        intent.putExtra("standardAnswer", questions.get(position).getStandardAnswer());
                                        intent.putExtra("userDesc", questions.get(position).getUserDesc());
                                        intent.putExtra("flag", "2");
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                Utils.showToast(ProDetailActivity.this, "该专家不存在！");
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
     * 在线咨询
     */
    @OnClick({R.id.rl_zxzx})
    void click() {
        // Does nothing until the profile has loaded. Chat opens only when a user is logged in,
        // Utils.isHasCheckAccount passes, the expert has a chat user id and Utils.isImLogin
        // returns true. Each failed check shows its own toast.
        if (expertBean != null)

            if (TextUtils.isEmpty((String) SPUtils.get(ProDetailActivity.this, "userId", ""))) {
                Utils.showToast(this, "您还没有登录！");
                Utils.startActivity(this, LoginActivity.class);
            } else {
                if (Utils.isHasCheckAccount(this)) {
                    if (!TextUtils.isEmpty(expertBean.getChatUserId())) {
                        if (Utils.isImLogin()) {
                            Intent intent = new Intent(ProDetailActivity.this, ShowQuestionActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("expert", expertBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Utils.showToast(this, "农财畅正在登陆中，请稍后咨询!");
                        }
                    } else {
                        Utils.showToast(this, "专家农财畅账户为空");
                    }
                } else {
                    Utils.showToast(this, "当前用户不是农财畅用户");
                }
            }
    }

    /**
     * 远程电话咨询
     */
    @OnClick({R.id.rl_dhzx})
    void click1() {
        // The whole handler is skipped when Utils.isFastClick returns true, so a quick double tap
        // does not start two lookup chains.
        if (!Utils.isFastClick()) {
            if (expertBean != null)
                if (TextUtils.isEmpty((String) SPUtils.get(ProDetailActivity.this, "userId", ""))) {
                    Utils.showToast(this, "您还没有登录！");
                    Utils.startActivity(this, LoginActivity.class);
                } else {
                    // Both numbers are reloaded from storage and from the bean on each tap, which
                    // discards the prefixed values left by an earlier chain.
                    userPhone = (String) SPUtils.get(ProDetailActivity.this, "mobile", "");
                    experPhone = expertBean.getTel();
                    // A stored number of exactly 11 characters starts the chain at once. Any other
                    // stored length opens showPhoneDialog, and so does no stored number at all,
                    // even before the expert's number is checked.
                    if (!TextUtils.isEmpty(userPhone)) {
                        if (!TextUtils.isEmpty(experPhone)) {
                            if (userPhone.length() == 11) {
                                postPhone(userPhone, 1);
                            } else {
                                showPhoneDialog();
                            }
                        } else {
                            Utils.showToast(this, "专家电话号码为空");
                        }
                    } else {
                        showPhoneDialog();
                    }
                }
        }
    }

    /**
     * Builds the number-entry dialog from the shared delete-dialog layout. The title and input are
     * made visible and the content text is hidden; the shop button submits and the pay button just
     * closes.
     */
    private void showPhoneDialog() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ProDetailActivity.this);
        final android.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no editable view. Clearing the flag
        // lets the EditText added below bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View dialogView = LayoutInflater.from(ProDetailActivity.this).inflate(R.layout.view_dialog_delete, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("请输入手机号码");
        et_input = (EditText) dialogView.findViewById(R.id.et_dialog);
        et_input.setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.tv_dialog_content).setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_input.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    // Only input accepted by StrUtil.matchCheck with mode 0 starts the chain and
                    // closes the dialog. Empty or rejected input leaves the dialog open and shows
                    // a toast.
                    if (StrUtil.matchCheck(mobile, 0)) {
                        postPhone(mobile, 1);
                        dialog.dismiss();
                    } else
                        Utils.showToast(ProDetailActivity.this, "请输入正确的手机号码!");
                } else Utils.showToast(ProDetailActivity.this, "请输入手机号码!");

            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The keyboard request is delayed 200 ms after show. The Timer task runs on a background
        // thread, so the view work is posted back with runOnUiThread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                });
            }
        }, 200);

    }

    /**
     * 打开软键盘
     */
    private void showKeyboard() {
        // Gives the input focus first, because showSoftInput has no effect on a view that does not
        // have focus.
        if (et_input != null) {
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }
    }


    /**
     * One step of the phone chain. Flag 1 means mobile is the user's number, and the step leads to
     * a lookup of the expert's number. Flag 2 means mobile is the expert's number, and the step
     * leads to the call. The chain moves on only when the reply parses and has resultcode "200".
     * An empty body, any other code, a JSON error or a request error ends the chain with no
     * message.
     */
    private void postPhone(final String mobile, final int flag) {
        // Set before the request is sent; it is overwritten with the prefixed form only if the
        // lookup succeeds.
        phone = mobile;
        Map<String, String> map = new HashMap<>();
        map.put("phone", mobile);
        map.put("dtype", "");
        map.put("key", "YOUR_JUHE_API_KEY");
        // Posts the number to an external lookup service. The "result" field of the reply must be
        // a JSON object with a city field, or parsing throws and the chain stops.
        RequestUtil.requestString(this, Request.Method.POST, Constant.server("http://apis.juhe.cn/mobile/get"), map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.getString("resultcode").equals("200")) {
                                    String result = json.getString("result");
                                    JSONObject object1 = new JSONObject(result);
                                    // numbers outside Shenzhen are dialed with a leading 0
                                    String s = "0";
                                    if (object1.getString("city").contains("深圳"))
                                        s = "";
                                    // Example: an 11-digit number whose city does not match
                                    // becomes 12 characters, with the leading 0. That string is
                                    // what callPhone later receives.
                                    phone = s + mobile;
                                    if (flag == 1)
                                        userPhone = phone;
                                    else if (flag == 2)
                                        experPhone = phone;
                                    // Posts the next step to the activity's Handler, with the flag
                                    // as msg.what.
                                    handler.sendEmptyMessage(flag);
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
     * Message 1 arrives after the user's number has been prefixed, and triggers the lookup of the
     * expert's number. Message 2 arrives after the expert's number has been prefixed, so both
     * fields then hold their final forms for the call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                postPhone(experPhone, 2);
            } else if (msg.what == 2) {
                callPhone(userPhone, experPhone);
            }
        }
    };

    /**
     * Final step: posts both prefixed numbers to the call endpoint while the call dialog is
     * showing. Only a result of "0" gives a failure toast; any other reply just closes the dialog.
     */
    private void callPhone(String userPhone, String experPhone) {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("userPhone", userPhone);
        map.put("experPhone", experPhone);
        RequestUtil.requestString(this, Request.Method.POST, Constant.PHONE_CALL_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        if (!response.equals("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.getString("result").equals("0"))
                                    Utils.showToast(ProDetailActivity.this, "呼叫失败");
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
     * 关注专家
     */
    @OnClick({R.id.btn_attention})
    void click2() {
        // Login is checked before the profile, so a tap while logged out goes to login even if the
        // detail has not loaded yet.
        if (TextUtils.isEmpty((String) SPUtils.get(this, "userId", ""))) {
            Utils.showToast(this, "您还没有登录！");
            Utils.startActivity(this, LoginActivity.class);
        } else {
            // The bean's attention flag picks the request. The callbacks below update the flag on
            // success, so successful taps alternate between follow and unfollow.
            if (expertBean != null)
                if (expertBean.isAttention()) {
                    delAttention();
                } else {
                    addAttention();
                }
        }
    }

    /**
     * 添加关注
     */
    private void addAttention() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", (String) SPUtils.get(this, "userId", ""));
        map.put("expertId", expertBean.getExpertId());
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.ADD_ATTENTION_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!response.equals("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // state must be a JSON boolean. On true, the button and the bean
                                // switch to followed. On false nothing changes and no message is
                                // shown, unlike in delAttention.
                                if ((Boolean) json.get("state")) {
                                    btn_attention.setSelected(true);
                                    btn_attention.setText("已关注");
                                    expertBean.setAttention(true);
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
     * 取消关注
     */
    private void delAttention() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", (String) SPUtils.get(this, "userId", ""));
        map.put("expertId", expertBean.getExpertId());
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.DEL_ATTENTION_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!response.equals("")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // Mirror of addAttention: on true, the button and the bean switch
                                // back to not-followed; on false, a retry toast is shown.
                                if ((Boolean) json.get("state")) {
                                    btn_attention.setSelected(false);
                                    btn_attention.setText("+关注");
                                    expertBean.setAttention(false);
                                } else {
                                    Utils.showToast(ProDetailActivity.this, "取消失败，请重试！");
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
     * 预约专家
     */
    @OnClick({R.id.rl_ypzj})
    void click3() {
        // Opens OrderInfoActivity with only the expert id and flag "4", not the question extras
        // the list items pass.
        if (expertBean != null) {
            Intent intent = new Intent(ProDetailActivity.this, OrderInfoActivity.class);
            intent.putExtra("expertId", expertBean.getExpertId());
            intent.putExtra("flag", "4");
            startActivity(intent);
        }
    }

    /**
     * 视频咨询
     */
    @OnClick({R.id.rl_spzx})
    void click4() {
        // Shows only a not-ready toast, and only once the profile has loaded.
        if (expertBean != null)
            Utils.showToast(ProDetailActivity.this, "正在建设中，敬请期待！");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
