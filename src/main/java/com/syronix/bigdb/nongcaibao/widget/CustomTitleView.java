/*
 * A title bar that inflates custom_title_view, with a back image, a title, an optional left text
 * and a right text whose click behaviour the caller chooses. The constructor binds the views and
 * wires the back image to the host Activity's onBackPressed. The right text can get a caller
 * callback, a launch of an Activity class, a login and role gated Intent launch that falls back to
 * a prompt dialog, or a sharing flow that fetches text over Volley and opens a share panel. Each
 * of these replaces the click handler set before it.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.GrowerApplyActivity;
import com.syronix.bigdb.nongcaibao.act.LoginActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.json.JSONObject;

public class CustomTitleView extends FrameLayout {
    /**
     * Callback for the listener form of setRightTextVisibilityAndText, called on each click of the
     * right text.
     */
    public interface OnRightClickListener {
        void onRight();
    }

    @BindView(R.id.img_left)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    public TextView tv_right;
    @BindView(R.id.left_text)
    TextView left_text;

    public CustomTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_title_view, this);
        ButterKnife.bind(this);
        // getContext() is cast to Activity on click, so a view inflated with any other context
        // throws ClassCastException when the back image is tapped.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }


    public void setLeftImage(int resourceId) {
        iv_back.setImageResource(resourceId);
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    public void setLeftText(String text) {
        // Image and text share the left slot: showing the text hides the image, and no method here
        // makes the image visible again.
        iv_back.setVisibility(GONE);
        left_text.setVisibility(VISIBLE);
        left_text.setText(text);
    }

    public void setRightTextVisibilityAndText(String text) {
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
    }

    public void setRightTextVisibilityAndText(String text, final OnRightClickListener onRightClickListener) {
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(text);
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the text is still shown and the installed click handler
                // does nothing.
                if (onRightClickListener != null) {
                    onRightClickListener.onRight();
                }
            }
        });
    }

    public void setRightTextColor() {
        tv_right.setTextColor(getResources().getColor(R.color.color_main));
    }


    public void setRightTextOnclickListener(final Class<? extends Activity> clazz) {
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Intent is built on each click, so the class is started with no extras
                // every time.
                Intent intent = new Intent(getContext(), clazz);
                getContext().startActivity(intent);
            }
        });
    }

    public void setRightTextOnclickListener(final Intent intent) {
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录；默认：否
                String userId = (String) SPUtils.get(getContext(), "userId", "");
                // Appending "" turns whatever SPUtils returns into a string so the substring test
                // below can run.
                String userRoleId = SPUtils.get(getContext(), "roleId", "") + "";
                // A missing userId sends the user to LoginActivity before the role is read; only a
                // logged-in user reaches the role test.
                if (TextUtils.isEmpty(userId)) {
                    Utils.showToast(getContext(), "您还没有登录！请先登录");
                    Utils.startActivity(getContext(),LoginActivity.class);
                } else if (userRoleId != null && userRoleId.contains("20")) {//账号类型为种植户
                    // The caller's Intent object is reused on every click, so changes made to it
                    // after this call still apply.
                    getContext().startActivity(intent);
                } else {
                    //弹框提示并跳转到种植户申请页
                    showDig();
                }
            }
        });
    }

    private void showDig() {
        // The dialog is shown before setContentView so the custom layout replaces the content
        // AlertDialog installs while showing; the reverse order would let that content overwrite
        // it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_delete, null);
        ((TextView) view1.findViewById(R.id.tv_dialog_content)).setText("您还不是种植户，赶快去申请吧~");
        dialog.setContentView(view1);
        // btn_dialog_shop opens GrowerApplyActivity and closes the prompt; btn_dialog_pay only
        // closes it.
        view1.findViewById(R.id.btn_dialog_shop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(getContext(), GrowerApplyActivity.class);
                dialog.dismiss();
            }
        });
        view1.findViewById(R.id.btn_dialog_pay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setRightTextOnclickListener(final Activity activity) {
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh progress dialog per click is handed to the share library through
                // Config.dialog; this code never shows it itself.
                CustomProgressDialog mProgress = new CustomProgressDialog(activity);
                mProgress.setCanceledOnTouchOutside(false);
                Config.dialog = mProgress;
                // The QR image is decoded from resources on every click, before the network
                // request starts.
                UMImage umImages = new UMImage(activity, BitmapFactory.decodeResource(getResources(), R.drawable.erweima));//资源文件
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
                // Built with only a URL and listeners, so it is a GET; its headers come from
                // RequestUtil.addHeaders through the getHeaders override below.
                StringRequest request = new StringRequest(
                        Constant.SHARE_CONTENT_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // A missing or empty "param" falls back to the default text.
                                    String param = obj.optString("param");
                                    if (TextUtils.isEmpty(param))
                                        param = "定制化种植标准、专家团队服务，田间管理工具，大数据服务，为农业产业、农业种植提供一站式解决方案。";
                                    // Title and target URL both append the stored inviteCode; e.g.
                                    // code AB12 gives SHARE_URL + "?type=2&code=AB12", and with
                                    // the default "" the code parameter is left empty.
                                    new ShareAction(activity).setDisplayList(displaylist)
                                            .withTitle("农财，专业的农业种植管理APP，专注农业解决方案，助您种好卖好，感受全新的种植体验！赶快行动起来！长按以下二维码可直接下载，注册时请记得填写我的邀请码哦！我的邀请码是" + SPUtils.get(getContext(),"inviteCode",""))
                                            .withText(param)
                                            .withMedia(umImages)
                                            .withTargetUrl(Constant.SHARE_URL + "?type=2&code=" + SPUtils.get(getContext(),"inviteCode",""))
                                            .setCallback(new UMShareListener() {
                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                    Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA share_media) {
                                                    Toast.makeText(activity, "分享取消了", Toast.LENGTH_SHORT).show();
                                                }
                                            }).open();
                                } catch (Exception e) {
                                    // Bad JSON or any failure while building or opening the share
                                    // ends here and is shown as a share failure.
                                    e.printStackTrace();
                                    Toast.makeText(activity, "分享失败啦", Toast.LENGTH_SHORT).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or server error only shows the toast; nothing is
                                // shared and the click can be repeated.
                                Utils.showToast(activity, "请检查网络!");
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return RequestUtil.addHeaders();
                    }
                };
                // Sending starts here; the response callbacks run later, after onClick has
                // returned.
                VolleyUtils.getRequestQueue().add(request);
            }
        });
    }
}
