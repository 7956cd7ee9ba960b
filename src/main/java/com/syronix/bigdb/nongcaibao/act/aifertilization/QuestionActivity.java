/*
 * Lists articles for a given type and crop, and opens one in QuestionDetailActivity when it is
 * tapped. start packs type, title and cropId into the Intent, and onCreate reads them back, sets
 * the title and hides the bottom bar. onCreate then calls gettype, which posts cropId and type to
 * Constant.getArticle. The response's data.list array is parsed into the list field and shown
 * through QueryAdapter. That same field is read by the item click listener, which passes the
 * tapped bean and the type on to the detail screen.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.aip.asrwakeup3.core.util.MyLogger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.QuestionFertilizationBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {

    public static final String TAG = "QuestionActivity";
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    private Context mContext;
    String type = "";
    String title = "";
    String cropId = "";

    /**
     * All three extras are read back by key in onCreate, so the key strings here and there must
     * match.
     */
    public static void start(Context mContext, String type, String title, String cropId) {
        Intent intent = new Intent(mContext, QuestionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("cropId", cropId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_formulating);
        ButterKnife.bind(this);
        mContext = this;
        // The bottom bar from this layout has no role in the article list, so it is hidden before
        // anything loads.
        ll_bottom.setVisibility(View.GONE);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        cropId = getIntent().getStringExtra("cropId");

        ctv.setTitleText(title);
        // The request is fired once per creation; nothing here reloads the list later.
        gettype(type, cropId);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after the adapter is set, and that happens only after list is
                // assigned, so the position indexes the same list the adapter shows.
                QuestionFertilizationBean questionbean = list.get(position);
                QuestionDetailActivity.start(mContext, questionbean, type);
            }
        });
    }

    /**
     * Stays null until a response carries a non-empty list, and is shared by the response callback
     * and the item click listener.
     */
    List<QuestionFertilizationBean> list;

    /**
     * 获取文章列表
     */
    private void gettype(String type, String cropId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cropId", cropId);
        params.put("type", type);
        RequestUtil.requestString(mContext, Request.Method.POST, Constant.getArticle,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is dropped silently: no list, no toast and no log.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean and getString throw JSONException when the key is missing,
                        // which lands in the catch below rather than crashing.
                        boolean status = jsonObject.getBoolean("status");
                        if (status) {
                            String data = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject1 = new JSONObject(data);
                                // For a body of {"status":true,"data":{"list":[{...},{...}]}},
                                // data is read as text, re-parsed, and its list text becomes two
                                // beans.
                                String list1 = jsonObject1.getString("list");
                                if (!TextUtils.isEmpty(list1)) {
                                    list = JSON.parseArray(list1, QuestionFertilizationBean.class);
                                    QueryAdapter queryAdapter = new QueryAdapter(mContext, list);
                                    listview.setAdapter(queryAdapter);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An exception message containing "!DOCTYPE" means the server sent an HTML
                        // page instead of JSON, and only that case is shown to the user. Other
                        // parse errors are just printed.
                        if (e.getMessage().contains("!DOCTYPE")) {
                            ToastUtils.showToast("服务器错误");
                        }
                    }
                    // The raw response is logged whether parsing succeeded or not.
                    MyLogger.info(TAG, response);
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                // A request failure gets the same toast as an HTML reply.
                ToastUtils.showToast("服务器错误");
                MyLogger.error(TAG, "");
            }
        });
    }

}
