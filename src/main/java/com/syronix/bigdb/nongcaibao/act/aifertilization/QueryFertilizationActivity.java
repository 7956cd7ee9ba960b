/*
 * Collects a fertilization query (crop, growth cycle, target yield, application method and
 * optional N, P₂O₅ and K₂O values) and posts it to a recommendation endpoint. Picking the crop
 * loads the species tree through CropDatasDao into a full-screen popup. Tapping a crop there sets
 * cropId, clears the chosen cycle and fetches that crop's yield range. The cycle and method
 * pickers fill PickDialogs, the cycle list coming from the server for the current cropId. Confirm
 * runs getList, which validates the inputs against the fetched range and the nutrient pattern,
 * then opens SuggestFertilizationActivity or shows a message dialog.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.aip.asrwakeup3.core.util.MyLogger;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.adapter.CustomMadeAdapter;
import com.syronix.bigdb.nongcaibao.bean.Crop;
import com.syronix.bigdb.nongcaibao.bean.MeasureCycleBean;
import com.syronix.bigdb.nongcaibao.bean.QueryFertilizationBean;
import com.syronix.bigdb.nongcaibao.bean.QueryYeildBean;
import com.syronix.bigdb.nongcaibao.bean.Species;
import com.syronix.bigdb.nongcaibao.bean.aipicture.DilogUtil;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.CropDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.OnCropReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;
import com.garvabex.eim.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFertilizationActivity extends BaseActivity {

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.sv_crop)
    SettingViewClick sv_crop;
    @BindView(R.id.sv_type)
    SettingViewClick sv_type;
    @BindView(R.id.et_yield)
    EditText et_yield;
    @BindView(R.id.sv_fertilization)
    SettingViewClick sv_fertilization;
    @BindView(R.id.et_k)
    EditText et_k;
    @BindView(R.id.et_n)
    EditText et_n;
    @BindView(R.id.et_p)
    EditText et_p;
    private static final String TAG = "QueryFertilizationActivity";
    private Context mContext;

    /**
     * Row of the species list that was expanded last, so tapping another row can collapse it and
     * only one category stays open.
     */
    private View previousView = null;
    private PopupWindow popupWindow;
    /**
     * Species tree from the last successful CropDatasDao load; getChildren searches it by category
     * name to build the crop grid.
     */
    private ArrayList<Species> specieses = new ArrayList<Species>();
    /**
     * Code of the chosen crop; null until a crop cell is tapped, and click_tv_confirm refuses to
     * query while it is null.
     */
    private String cropId;
    /**
     * Code of the chosen growth cycle; reset to "" whenever the crop changes or the cycle picker
     * is cancelled, and getList then omits cycleId.
     */
    private String cycId;
    /**
     * Fixed application-method labels; they serve both as the shown text and as the value later
     * sent as manureType.
     */
    private ArrayList<String> fertList = new ArrayList();

    /**
     * Launches this screen from any Context through a plain explicit Intent with no extras.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, QueryFertilizationActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_fertilization);
        ButterKnife.bind(this);
        // Must run before any click handler, because proShow calls isShowing on mProgress without
        // a null check.
        initDialog();
        mContext = this;
        ctv.setTitleText("科学施肥");
        fertList.add("撒施");
        fertList.add("沟施");
        fertList.add("冲施");
        fertList.add("滴灌");
        fertList.add("穴施");

        // The orange asterisk rendered through Html.fromHtml marks the crop row as the one
        // required field.
        String content = "<font color=\"#ED7E0D\">*</font>作物";
        sv_crop.getTitleTextView().setText(Html.fromHtml(content));

    }

    /**
     * Cycles depend on the crop, so the picker only opens once cropId is set; otherwise a toast
     * asks for a crop first.
     */
    @OnClick(R.id.sv_type)
    void varieties() {
        if (TextUtils.isEmpty(cropId)) {
            ToastUtils.showToast("请先选择作物");
        } else {
            getCycle(cropId);
        }
    }

    /**
     * Fetches the growth cycles of the given crop and shows them in a PickDialog; the progress
     * dialog is dismissed on success and on error alike.
     */
    private void getCycle(String cropId) {
        proShow();
        RequestUtil.requestString(getBaseContext(), Constant.GET_CYCLE_URL + "?cropId=" + cropId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!s.equals("")) {
                            // The two lists are shared fields, so they are emptied before
                            // refilling; reopening the picker would otherwise append duplicate
                            // entries.
                            if (fieldList != null && fieldList.size() > 0) {
                                fieldList.clear();
                            }
                            if (fieldIdList != null && fieldIdList.size() > 0) {
                                fieldIdList.clear();
                            }


                            try {
                                JSONObject json = new JSONObject(s);
                                if (json.has("data")) {

                                    String data = json.getString("data");
                                    List<MeasureCycleBean> cycleBeenlist = JSON.parseArray(data, MeasureCycleBean.class);


                                    // An empty or missing array opens no dialog at all and leaves
                                    // the previous cycle choice untouched.
                                    if (cycleBeenlist != null && cycleBeenlist.size() > 0) {
                                        for (int i = 0; i < cycleBeenlist.size(); i++) {
                                            fieldList.add(cycleBeenlist.get(i).getText());
                                            fieldIdList.add(cycleBeenlist.get(i).getCycleCode());
                                        }

                                        // The picked position indexes fieldList for the label,
                                        // while the id argument becomes cycId, so labels and codes
                                        // must stay in the same order.
                                        PickDialog pickDialog = new PickDialog(QueryFertilizationActivity.this, "", new PickDialogListener() {
                                            @Override
                                            public void onListItemClick(int position, String string, String id) {
                                                sv_type.setDesc(fieldList.get(position));
                                                cycId = id;
                                            }
                                        });
                                        pickDialog.show();
                                        pickDialog.initListViewData(fieldList, fieldIdList);
                                        // Cancelling clears both the shown cycle and cycId, so the
                                        // next query goes out without a cycleId.
                                        pickDialog.setOncancleListener(new PickDialog.OnCancleListener() {
                                            @Override
                                            public void onCancle() {
                                                sv_type.setDesc("");
                                                cycId = "";
                                            }
                                        });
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
                        proDisimis();
                    }
                });
    }

    /**
     * Cycle labels and their codes, filled in parallel by getCycle so position i in one list
     * matches position i in the other.
     */
    private List<String> fieldList = new ArrayList<>();

    private List<String> fieldIdList = new ArrayList<>();

    @OnClick(R.id.sv_fertilization)
    void click_sv_fertilization() {
        // The same list is passed as labels and ids, so the selected label alone is what getDesc
        // later returns as manureType; cancelling blanks it and the parameter is then left out.
        PickDialog pickDialog = new PickDialog(this, "", new PickDialogListener() {
            @Override
            public void onListItemClick(int position, String string, String id) {
                sv_fertilization.setDesc(fertList.get(position));
            }
        });
        pickDialog.show();
        pickDialog.initListViewData(fertList, fertList);
        pickDialog.setOncancleListener(new PickDialog.OnCancleListener() {
            @Override
            public void onCancle() {
                sv_fertilization.setDesc("");
            }
        });
    }

    /**
     * Loads the species tree and shows it in a full-screen popup below the title bar; the crop
     * itself is chosen inside the popup through getChildren.
     */
    @OnClick(R.id.sv_crop)
    void cropName() {
        proShow();
        new CropDatasDao().setMyOnDataReceivedListener(new OnCropReceivedListener() {
            @Override
            public void onSuccess(List<Species> list) {
                proDisimis();
                // Stored so getChildren can look up the crops of a category when its row is
                // expanded later.
                specieses = (ArrayList<Species>) list;
                Log.i("TAG", list.toString());
                View contentView = View.inflate(QueryFertilizationActivity.this, R.layout.custom_made_popup, null);
                ListView speciesList = (ListView) contentView.findViewById(R.id.species_list);
                CustomMadeAdapter adapter = new CustomMadeAdapter(QueryFertilizationActivity.this, list);
                speciesList.setAdapter(adapter);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAsDropDown(ctv, 0, Utils.dip2px(QueryFertilizationActivity.this, 0));
                // Tapping a row toggles it; if it is a different row from the last one, the
                // earlier row is collapsed and becomes the new reference.
                speciesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        changeStatus(view);
                        if (previousView != view) {
                            resetPreviousStatus(previousView);
                            previousView = view;
                        }
                    }
                });

                // The two empty areas around the list act as a tap-outside region that closes the
                // popup.
                View emptyView1 = contentView.findViewById(R.id.empty_view1);
                View emptyView2 = contentView.findViewById(R.id.empty_view2);
                emptyView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                emptyView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

            }

            @Override
            public void onFail() {
                proDisimis();
            }
        });
    }

    /**
     * Collapses a previously expanded row and turns its arrow back down; a null view, as on the
     * first tap, is ignored.
     */
    private void resetPreviousStatus(View view) {
        if (view != null) {
            LinearLayout smallType = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView toggle = (ImageView) view.findViewById(R.id.toggle);
            if (smallType.getVisibility() == View.VISIBLE) {
                smallType.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            }
        }
    }

    /**
     * Toggles one category row; expanding rebuilds the crop grid from scratch, which is why
     * removeAllViews runs first and repeated expansions never stack rows.
     */
    private void changeStatus(View view) {
        if (view != null) {
            LinearLayout smallType = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView toggle = (ImageView) view.findViewById(R.id.toggle);
            if (smallType.getVisibility() == View.VISIBLE) {
                smallType.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            } else {
                TextView name = (TextView) view.findViewById(R.id.big_type);
                smallType.removeAllViews();
                getChildren(name.getText().toString(), smallType);
                smallType.setVisibility(View.VISIBLE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));
            }
        }
    }

    /**
     * 根据父标签名 获取子标签列表
     *
     * @param typeName 父标签名
     * @param parent   子标签的父容器
     */
    private void getChildren(String typeName, LinearLayout parent) {
        if (typeName != null) {
            // Only the first species whose name equals the row text is used; the method returns
            // right after building its grid.
            for (int i = 0; i < specieses.size(); i++) {
                Species father = specieses.get(i);
                if (typeName.equals(father.getBname())) {
                    List<Crop> children = father.getPlantCropList();
                    int subSpeciesLength = children.size();
                    int rowNum;
                    // Rounds up to whole rows of four cells, e.g. 10 crops gives 10 / 4 + 1 = 3
                    // rows, the last holding two cells.
                    if (subSpeciesLength % 4 == 0) {
                        rowNum = subSpeciesLength / 4;
                    } else {
                        rowNum = subSpeciesLength / 4 + 1;
                    }
                    for (int j = 0; j < rowNum; j++) {
                        int dip2dx8 = Utils.dip2px(this, 8);
                        int dip2dx16 = Utils.dip2px(this, 16);
                        LinearLayout childrenLayout = new LinearLayout(this);
                        LinearLayout.LayoutParams childrenLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        childrenLayout.setLayoutParams(childrenLayoutParams);
                        childrenLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // With a weight sum of 4 each weight-1 cell takes a quarter of the space
                        // left after margins, so a short last row keeps cells the same width
                        // instead of stretching.
                        childrenLayout.setWeightSum(4);

                        childrenLayout.setPadding(dip2dx8, dip2dx8, dip2dx16, dip2dx8);

                        for (int k = j * 4; k < (j + 1) * 4 && k < subSpeciesLength; k++) {
                            final TextView textView = new TextView(this);
                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            // The last cell of a short row gets a right margin covering the left
                            // margins of the missing cells. With 10 crops, k = 9 gives index 3 - 1
                            // = 2, so margins total 8 + 8 + 16 = 32 dp, the same as a full row of
                            // four.
                            if (k == subSpeciesLength - 1 && (j + 1) * 4 > subSpeciesLength) {
                                int index = 3 - k % 4;
                                textViewParams.setMargins(dip2dx8, 0, dip2dx8 * index, 0);
                            } else {
                                textViewParams.setMargins(dip2dx8, 0, 0, 0);
                            }
                            textView.setLayoutParams(textViewParams);
                            textView.setPadding(dip2dx8, dip2dx8, dip2dx8, dip2dx8);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));
                            final String name = children.get(k).getBname();
                            final String id = children.get(k).getBcode();
                            textView.setText(name);
                            textView.setTag(id);
                            // Choosing a crop invalidates earlier choices: it starts the
                            // yield-range fetch, blanks the old range hint, clears the cycle that
                            // belonged to the previous crop and closes the popup.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sv_crop.setDesc(name);
                                    cropId = id;
                                    getYeild(cropId);
                                    et_yield.setHint("");
                                    sv_type.setDesc("");
                                    cycId = "";
                                    popupWindow.dismiss();
                                }
                            });
                            childrenLayout.addView(textView);
                        }
                        parent.addView(childrenLayout);
                    }
                    return;
                }
            }
        } else {
            return;
        }
    }


    // 进度条
    private CustomProgressDialog mProgress;

    /**
     * Creates the shared progress dialog; tapping outside it does not close it, so it stays up
     * until a response handler dismisses it.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);// 点击屏幕不消失
    }

    /**
     * Safe to call whether or not the dialog is showing, which lets success and error handlers
     * both call it unconditionally.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Validates the inputs, builds the POST parameters and requests fertilization suggestions; any
     * failed check shows a toast and returns before a request is made.
     */
    private void getList(final String cropId, final String cycleId, String yield, String manureType, String N, String PO, String KO) {
        Map<String, String> params = new HashMap<>();
        params.put("cropId", cropId);
        if (!TextUtils.isEmpty(cycleId)) {
            params.put("cycleId", cycleId);
        }
        // The range check runs only once getYeild has stored a range. Input of eight or more
        // characters is rejected outright, and shorter input must parse and fall within yieldf to
        // yieldt inclusive, e.g. 450 passes for a 300~600 range and 700 is refused. Without a
        // range the yield is sent unchecked.
        if (!TextUtils.isEmpty(yield)){
            params.put("yield", yield);
            if (queryYeildBean!=null&&yield.length()<8){
                double number;
                try {
                    number = Double.valueOf(yield);
                } catch (NumberFormatException e) {
                    ToastUtils.showToast("目标产量不合法");
                    return;
                }
                if (queryYeildBean.getYieldt()>=number&&number>=queryYeildBean.getYieldf()){
                }else {
                    ToastUtils.showToast("目标产量不合法");
                    return;
                }
            }else if (queryYeildBean!=null){
                ToastUtils.showToast("目标产量不合法");
                return;
            }
        }

        if (!TextUtils.isEmpty(manureType))
            params.put("manureType", manureType);
        // The three nutrient fields go together: all empty sends none of them, all filled must
        // each match the pattern, and a partial set is refused.
        if (!TextUtils.isEmpty(N)||!TextUtils.isEmpty(PO)||!TextUtils.isEmpty(KO)){
            if (!TextUtils.isEmpty(N)&&!TextUtils.isEmpty(PO)&&!TextUtils.isEmpty(KO)){
                if(mach(N)){
                    if(mach(PO)){
                        if(mach(KO)){
                            params.put("N", N);
                            params.put("PO", PO);
                            params.put("KO", KO);
                        }else {
                            ToastUtils.showToast("K₂O 不合法 请输入0~100");
                            return;
                        }
                    }else {
                        ToastUtils.showToast("P₂O₅ 不合法 请输入0~100");
                        return;
                    }
                }else {
                    ToastUtils.showToast("N 不合法 请输入0~100");
                    return;
                }
            }else {
                ToastUtils.showToast("N,P₂O₅,K₂O 必须都填，或都不填");
                return;
            }
        }


        proShow();
        // The response must carry status true and a data object whose list parses to beans; the
        // first bean decides whether the suggestion screen opens.
        RequestUtil.requestString(mContext,Request.Method.POST,Constant.getListurl, params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("status");
                        if (status){
                            String dataString = result.getString("data");
                            if (!TextUtils.isEmpty(dataString)){
                                String listString = new JSONObject(dataString).getString("list");
                                if (!TextUtils.isEmpty(listString)){
                                    List<QueryFertilizationBean>list =JSON.parseArray(listString,QueryFertilizationBean.class);
                                    if (list!=null&&!list.isEmpty()){
                                        // A first bean with no cycle entry having both a rate and
                                        // a range counts as no usable model, so the message dialog
                                        // is shown instead.
                                        if (isHave(list.get(0).getCycleData())){
                                            SuggestFertilizationActivity.start(mContext,list.get(0),cropId,sv_crop.getDesc(),cycleId,sv_type.getDesc(),et_yield.getText().toString(),manureType,N);
                                        }else {
                                            showDilog();
                                        }
                                    }
                                }
                            }
                        }else {
                            showDilog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An HTML page in place of JSON makes the parser throw with a message
                        // containing the doctype, and that case is reported with the same message
                        // dialog.
                        if (e.getMessage().contains("!DOCTYPE")){
                            showDilog();
                        }
                    }
                    MyLogger.info(TAG, response);
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
                MyLogger.info(TAG, "");
            }
        });
    }

    /**
     * Accepts 0 to 99 with at most one decimal digit, or 100 and 100.0; leading zeros such as 05
     * and values like 5.55 or 100.5 fail.
     */
    String patterns = "^((\\d|[1-9]\\d)(\\.\\d{1})?|100(\\.0)?)$";
    /**
     * Compiles the pattern on each call and requires the whole string to match, not just a part of
     * it.
     */
    private boolean mach(String data) {
        Pattern pattern = Pattern.compile(patterns);
        Matcher matcher = pattern.matcher(data);
        return matcher.matches();
    }

    /**
     * True as soon as any cycle entry has both a non-empty rate and a non-empty range; a null or
     * empty list, or no such entry, gives false.
     */
    private boolean isHave(List<QueryFertilizationBean.CycleDataBean>listvale){
        boolean status = false;
        if (listvale!=null&&!listvale.isEmpty()){
            for (QueryFertilizationBean.CycleDataBean bean:listvale){
                if (!TextUtils.isEmpty(bean.getRate())&&!TextUtils.isEmpty(bean.getRang())){
                    return true;
                }
            }
        }
        return status;
    }

    /**
     * Shown whenever the server has no usable model for the query, for a false status, an unusable
     * first bean or an HTML reply.
     */
    private void showDilog(){
        DilogUtil.messageShow(mContext,"模型数据仍在建设中。");
    }

    /**
     * Only a chosen crop is required here; getList performs every other check and reads the
     * nutrient fields in N, P₂O₅, K₂O order.
     */
    @OnClick(R.id.tv_confirm)
    void click_tv_confirm(){
        if (cropId!=null){
            getList(cropId,cycId,et_yield.getText().toString(),sv_fertilization.getDesc(),et_n.getText().toString(),et_p.getText().toString(),et_k.getText().toString());
        }else {
            ToastUtils.showToast("请选择作物");
        }
    }
    /**
     * Allowed yield range of the current crop, or null while it is unknown; getList checks the
     * target yield against it only when it is set.
     */
    QueryYeildBean queryYeildBean = null;
    private  void getYeild(final String cropId){
        // Cleared first so that, while the request is pending, the range of the previous crop
        // cannot be used to validate the yield.
        queryYeildBean = null;
        Map<String, String> params = new HashMap<>();
        params.put("cropId", cropId);
        RequestUtil.requestString(mContext,Request.Method.POST,Constant.getYieldRang, params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    proDisimis();
                    try {
                        JSONObject result = new JSONObject(response);
                        boolean status = result.getBoolean("status");
                        if (status){
                            String dataString = result.getString("data");
                            if (!TextUtils.isEmpty(dataString)){
                                String listString = new JSONObject(dataString).getString("list");
                                if (!TextUtils.isEmpty(listString)){
                                    QueryYeildBean list = JSON.parseObject(listString,QueryYeildBean.class);
                                    // A reply is applied only if its crop is still the selected
                                    // one, so a slow reply for a crop the user has already
                                    // replaced is dropped.
                                    if (list!=null&&cropId.equals(QueryFertilizationActivity.this.cropId)){
                                        queryYeildBean = list;
                                        // The hint shows the range truncated to whole numbers,
                                        // e.g. 300.5 and 600.9 display as 300~600, while
                                        // validation uses the exact values.
                                        et_yield.setHint((int)queryYeildBean.getYieldf()+"~"+(int)queryYeildBean.getYieldt());
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (e.getMessage().contains("!DOCTYPE")){
                        }
                    }
                    MyLogger.info(TAG, response);
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }
}
