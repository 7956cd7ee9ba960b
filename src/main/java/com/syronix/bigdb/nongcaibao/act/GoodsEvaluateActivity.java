/*
 * Lets the user rate a finished order on three star bars, write a text note, and post both to the
 * evaluation endpoint. onCreate binds the views, reads the stored user id and the order id from
 * the intent, and sets all three bars to 5. Each bar's listener keeps its matching int field in
 * step with the bar, and onClick3 reads those fields when it builds the request. The screen closes
 * only after the server accepts the evaluation.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: GoodsEvaluateActivity
 * @Description:商品评价
 */
public class GoodsEvaluateActivity extends BaseActivity {

    private static final String IMAGE_UNSPECIFIED = "image/*";
    //相册请求码
    private static final int ALBUM_REQUEST_CODE = 1;
    //调用相机拍照
    private static final int CAMERA_REQUEST_CODE = 2;
    //剪裁图片
    private static final int CROP_REQUEST_CODE = 4;

    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.desc)
    EditText desc;
    @BindView(R.id.miaoshu)
    RatingBar miaoshu;
    @BindView(R.id.wuliu)
    RatingBar wuliu;
    @BindView(R.id.taidu)
    RatingBar taidu;
    @BindView(R.id.pingfen)
    TextView pingfen;

    private String orderNum;
    String userId;
    /**
     * These start at 5 to match the bars' initial rating, so a bar the user never touches is sent
     * as 5.
     */
    int description_score = 5;//描述相符
    int logistics_score = 5;//物流服务
    int service_score = 5;//服务态度
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluate);
        // ButterKnife.bind must follow setContentView, because binding looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        ctv.setTitleText(getString(R.string.evaluated));

        userId=(String) SPUtils.get(this,"userId","");
        Intent intent = getIntent();
        // The starting intent must carry extras holding order_head_id; this value is later sent as
        // refe_id.
        orderNum=intent.getExtras().getString("order_head_id");
        miaoshu.setRating(5);   //默认是5星
        wuliu.setRating(5);   //默认是5星
        taidu.setRating(5);   //默认是5星
        miaoshu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops any fraction, so a rating of 4.5 is stored as 4.
                description_score = (int) rating;
            }
        });
        wuliu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                logistics_score = (int) rating;
            }
        });
        taidu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                service_score = (int) rating;
            }
        });

    }

    /**
     * 评价
     */

    @OnClick(R.id.pingfen)
    void onClick3(View view) {
        // The note is trimmed, so a note of only spaces counts as empty and no request is sent.
        final String comment_note=desc.getText().toString().trim();
        if (StrUtil.isEmpty(comment_note)) {
            Utils.showToast(this, "评论内容不能为空!");
        } else {
            Log.e("评价...","描述.."+description_score+"物流.."+logistics_score+"态度.."+service_score);
            // userId is read again here instead of reusing the onCreate value, so the request
            // carries whatever id is stored at the time of the tap.
            userId = (String) SPUtils.get(this, "userId", "");
            Map<String, String> params = new HashMap<>();
            params.put("user_id",userId);
            params.put("refe_id",orderNum);
            params.put("comment_note",comment_note);
            // Scores are sent as decimal strings; for example, a description score of 3 becomes
            // "3".
            params.put("description_score",description_score+"");
            params.put("service_score",service_score+"");
            params.put("logistics_score",logistics_score+"");
            RequestUtil.requestString(this, Request.Method.POST, Constant.EVALUATE_URL, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Success is shown and the screen closes only when status is 1. Any other
                        // reply, or a body that does not parse, shows a failure toast and the
                        // screen stays open.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") != 1) {
                            Utils.showToast(GoodsEvaluateActivity.this, "评价失败!");
                            return;
                        }
                        Utils.showToast(GoodsEvaluateActivity.this, "评价成功!");
                        Log.i("评价..","完成！！");
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showToast(GoodsEvaluateActivity.this, "评价失败!");
                    }

                }
            }, new RequestUtil.ErrorResponseListener() {
                // A request error is ignored here: no toast is shown and the screen stays open.
                @Override
                public void onResponse() {

                }
            });
        }

    }

    /**
     * 是否可以退货
     */
    private void hasDone() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderHeadId", orderNum);
        params.put("orderFlagId", "5");
        RequestUtil.requestString(this, Request.Method.POST, Constant.TUIHUO_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    // The screen closes only when status is 1 and data is non-empty; any other
                    // reply, or a body that fails to parse, leaves it open with no message.
                    if (status == 1) {
                        String data = jsonObject.getString("data");
                        if (!StrUtil.isEmpty(data)) {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }
}
