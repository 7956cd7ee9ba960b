/*
 * Runs a screen that creates or edits one crop planting record, then submits it to the server.
 * onCreate uses the intent extras to pick one of three modes: edit when "isEdit" is "yes",
 * task-driven add when "in" is present, or plain add. Each mode sets the submit url, and save
 * later compares url to choose the request format. getData asks the server whether the grower is
 * in a test field, and the answer shows or hides the product, retailer, project and cycle
 * sections. The crop, variety, field, project and task pickers, plus the results returned from
 * ProductActivity and ChooseRetailerActivity, fill shared fields (cropId, typeId, landId,
 * matieralId, dealerUserId, isTemplet) that save validates and sends. One shared progress dialog
 * is shown and hidden around every request.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.CustomMadeAdapter;
import com.syronix.bigdb.nongcaibao.adapter.CycleManureAdapter;
import com.syronix.bigdb.nongcaibao.bean.Crop;
import com.syronix.bigdb.nongcaibao.bean.CropProjectTaskBean;
import com.syronix.bigdb.nongcaibao.bean.CropTypeBean;
import com.syronix.bigdb.nongcaibao.bean.InTaskBean;
import com.syronix.bigdb.nongcaibao.bean.MeasureCycleBean;
import com.syronix.bigdb.nongcaibao.bean.MyCropsBean;
import com.syronix.bigdb.nongcaibao.bean.PickFieldBean;
import com.syronix.bigdb.nongcaibao.bean.ProductBean;
import com.syronix.bigdb.nongcaibao.bean.Species;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.CropDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.OnCropReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.DatePickerUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.WxSendEvent;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增作物界面
 */
public class AddCropActivity extends BaseActivity {
    @BindView(R.id.rb_yes)
    RadioButton rb_yes;
    @BindView(R.id.rb_no)
    RadioButton rb_no;
    @BindView(R.id.rb_nomorl)
    RadioButton rb_nomorl;
    @BindView(R.id.tv_product)
    TextView tv_product;
    @BindView(R.id.sv_sale)
    SettingViewClick sv_sale;
    @BindView(R.id.et_area)
    EditText et_area;
    @BindView(R.id.et_time)
    TextView et_time;
    @BindView(R.id.et_habit)
    EditText et_habit;
    @BindView(R.id.sv_crop)
    SettingViewClick sv_crop;
    @BindView(R.id.sv_type)
    SettingViewClick sv_type;
    @BindView(R.id.sv_field)
    SettingViewClick sv_field;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.ll_time)
    LinearLayout ll_time;
    @BindView(R.id.ll_product)
    LinearLayout ll_product;
    @BindView(R.id.rl_create)
    RelativeLayout rl_create;
    @BindView(R.id.lv_cyc)
    ListView lv_cyc;
    @BindView(R.id.rl_habit_plan)
    RelativeLayout rl_habit_plan;

    private PopupWindow popupWindow;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    //作物的物种集合
    private ArrayList<Species> specieses = new ArrayList<>();
    /**
     * Request code for ChooseRetailerActivity; onActivityResult reads "sale" and "saleId" back
     * under this code.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Request code for ProductActivity; onActivityResult reads the "proList" extra back under this
     * code.
     */
    public static final int REQUEST_CODE2 = 2;
    //农户ID,用户ID
    private String growerId, userId;
    //作物种植信息ID和作物ID
    private String apIp, cropId;
    //isTemplet 为需要上传
    private String isTemplet;
    //记录上一次选中的作物种类，方便改变状态
    private View previousView = null;
    /**
     * Id of the chosen field, set by pickField or by setData in edit mode, and sent as "landId" on
     * submit.
     */
    private String landId;
    /**
     * Variety id, sent as "categorySpecial"; it is reset to empty whenever another crop is chosen,
     * because varieties belong to one crop.
     */
    private String typeId = "";
    /**
     * tag holds the server's "inTestLand" value from getData; save checks tag == 1 to decide
     * whether product, retailer and isTemplet go into the JSON body.
     */
    private int flag, tag;
    //  标记作物品类
    private String materielFlag;
    //标记客户
    private String customerFlag;
    // 标记零售商
    private String retailstoresFlag;
    private String url;
    private CustomProgressDialog mProgress;
    //任务id
    private String taskId = "", oldLandId;
    private Calendar c = Calendar.getInstance();
    private String matieralId = "";
    private String dealerUserId = "";
    /**
     * These lists are filled index-aligned with each other, so one dialog position picks both the
     * display name and the id.
     */
    List<String> projectName = new ArrayList<>();
    List<String> projectId = new ArrayList<>();
    List<String> projecttaskName = new ArrayList<>();
    List<String> projecttaskId = new ArrayList<>();
    /**
     * Keyed by project id, so each project appears once even when the server returns one row per
     * project/task pair.
     */
    Map<String, String> map = new HashMap<String, String>();
    String selectProjectId = "", selectTaskId = "";
    /**
     * Parsed from "soapProxyResult" in getData; it stays null when that key is missing, and the
     * project click then does nothing.
     */
    private List<CropProjectTaskBean> projectTaskBeenList;

    private List<String> typeList = new ArrayList<>();
    private List<String> typeIdList = new ArrayList<>();

    private List<String> fieldList = new ArrayList<>();
    private List<String> fieldIdList = new ArrayList<>();

    @BindView(R.id.sv_project)
    SettingViewClick sv_project;

    @BindView(R.id.sv_task)
    SettingViewClick sv_task;

    /**
     * 品类点击事件
     */
    @OnClick(R.id.tv_product)
    void product() {
        // The product picker returns the chosen products under REQUEST_CODE2, and onActivityResult
        // joins their descriptions and ids.
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("userId", SPUtils.get(this, "userId", "").toString());
        startActivityForResult(intent, REQUEST_CODE2);
    }

    /**
     * 选择工程
     */
    @OnClick(R.id.sv_project)
    void projecct() {
        // Runs only after getData has parsed a non-empty project/task list; before that, a click
        // on the project row has no effect.
        if (null != projectTaskBeenList && projectTaskBeenList.size() > 0) {
            projectName.clear();
            projectId.clear();
            for (CropProjectTaskBean item : projectTaskBeenList) {
                // Each server row pairs one project with one task, so rows (P1,T1), (P1,T2),
                // (P2,T3) reduce to two projects here, P1 and P2. The dialog lists them in HashMap
                // key order, not server order.
                map.put(item.getPJID(), item.getPJNAME());
            }
            for (String itemString : map.keySet()) {
                projectName.add(map.get(itemString));
                projectId.add(itemString);
            }
            // Choosing a project clears the task, because the earlier task may belong to a
            // different project.
            PickDialog dialog2 = new PickDialog(this, "", new PickDialogListener() {
                @Override
                public void onListItemClick(int position, String title, String id) {
                    sv_project.setDesc(projectName.get(position));
                    selectProjectId = id;
                    selectTaskId = "";
                    sv_task.setDesc("");
                }
            });
            // The dialog is shown before its list is filled, the same order used by every
            // PickDialog in this class.
            dialog2.show();
            dialog2.initListViewData(projectName, projectId);
        }

    }

    /**
     * 选择工作任务
     */
    @OnClick(R.id.sv_task)
    void task() {
        // A task can only be picked after a project, because the task list is filtered by
        // selectProjectId.
        if (TextUtils.isEmpty(sv_project.getDesc())) {
            Utils.showToast(this, "请先选择工程!");
        } else {
            projecttaskId.clear();
            projecttaskName.clear();
            // With rows (P1,T1), (P1,T2), (P2,T3) and P1 selected, the dialog offers T1 and T2.
            for (CropProjectTaskBean item : projectTaskBeenList) {
                if (selectProjectId.equals(item.getPJID())) {
                    projecttaskName.add(item.getTSKNAME());
                    projecttaskId.add(item.getTSKID());
                }
            }
            PickDialog dialog2 = new PickDialog(this, "", new PickDialogListener() {
                @Override
                public void onListItemClick(int position, String title, String id) {
                    sv_task.setDesc(projecttaskName.get(position));
                    selectTaskId = id;
                }
            });
            dialog2.show();
            dialog2.initListViewData(projecttaskName, projecttaskId);
        }
    }

    /**
     * 绑定销售商
     */
    @OnClick(R.id.sv_sale)
    void bindSale() {
        // Passes growerId so the retailer list matches the grower. The picked retailer comes back
        // under REQUEST_CODE.
        Intent intent = new Intent(this, ChooseRetailerActivity.class);
        intent.putExtra("growerId", growerId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 种植时间
     */
    @OnClick(R.id.ll_time)
    void plantTime() {
        // The chosen date is written into et_time, and save reads that text as "plantTime".
        DatePickerUtil.chooseDate(this, et_time);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_crop);
        ButterKnife.bind(this);
        initDialog();
        // growerId stays null when the screen is opened without the extra; the later requests only
        // add it where they check for emptiness.
        growerId = getIntent().getStringExtra("growerId");
        userId = SPUtils.get(this, "userId", "") + "";
        //判断是修改还是新增
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isEdit"))) {
            if (getIntent().getStringExtra("isEdit").equals("yes")) {
                // Hidden for edit, but getData's response shows it again when the grower is in a
                // test field.
                rl_create.setVisibility(View.GONE);
                ctv.setTitleText("修改作物种植信息");
                setData();
                // setData only starts getData's request asynchronously, so url is always set
                // before any server response arrives.
                url = Constant.COMMIT_EDIT_CROP_URL;
            }
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("in"))) {
                ctv.setTitleText("新增作物");
                getData();
                url = Constant.COMMIT_CROP_URL2;
                // Task-driven add shows all three binding options and checks "no" by default,
                // which matches isTemplet "2".
                flag = 1;
                rb_no.setVisibility(View.VISIBLE);
                rb_nomorl.setVisibility(View.VISIBLE);
                rb_yes.setVisibility(View.VISIBLE);
                rb_no.setChecked(true);
                isTemplet = "2";
                // Only "in" == "1" carries a task: the task id comes from the "id" extra and
                // insertData prefills from the server. Any other "in" value keeps taskId empty.
                if (getIntent().getStringExtra("in").equals("1")) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
                        taskId = getIntent().getStringExtra("id");
                    }
                    insertData();
                } else {
                    taskId = "";
                }
            } else {
                getData();
                ctv.setTitleText("新增作物");
                url = Constant.COMMIT_CROP_URL;
            }
        }
        // Lets the multi-line product list scroll sideways instead of wrapping long names.
        tv_product.setHorizontallyScrolling(true);
    }

    /**
     * 如果是通过任务新增，进入预显示部分数据
     */
    private void insertData() {
        // Crop, product and retailer come from the task, so their pickers are disabled before the
        // prefill arrives.
        sv_crop.setClickable(false);
        tv_product.setClickable(false);
        sv_sale.setClickable(false);
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("isTestCrop", "1");
        map.put("taskId", taskId);
        map.put("growerUserId", growerId);
        RequestUtil.requestString(this, Request.Method.POST,
                Constant.INSERT_CROP_INFO_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        // An empty body or a parse failure leaves the locked fields blank; the
                        // error listener does nothing either.
                        if (!string.equals("")) {
                            try {
                                InTaskBean bean = JSON.parseObject(string, InTaskBean.class);
                                if (bean != null) {
                                    if (!TextUtils.isEmpty(bean.getCropName())) {
                                        sv_crop.setDesc(bean.getCropName());
                                        cropId = bean.getCropId();
                                        // Starts loading cycles for the prefilled crop, which only
                                        // happens if the product section is already visible.
                                        isGetCycle();
                                    }
                                    if (!TextUtils.isEmpty(bean.getMatieralName())) {
                                        // Server names are comma-separated; turning commas into
                                        // newlines matches the one-product-per-line text that
                                        // onActivityResult builds.
                                        tv_product.setText(bean.getMatieralName().replaceAll(",", "\n"));
                                        matieralId = bean.getMatieralId();
                                        // The id is kept both in matieralId (read by the task-mode
                                        // submit) and in the view tag (read by the JSON submit).
                                        tv_product.setTag(matieralId);
                                    }
                                    if (!TextUtils.isEmpty(bean.getStoreName())) {
                                        sv_sale.setDesc(bean.getStoreName());
                                        dealerUserId = bean.getStoreId();
                                        sv_sale.setTag(dealerUserId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                    }
                });
    }

    /**
     * 如果是修改，显示原有的种植信息
     */
    private void setData() {
        getData();
        // Edit mode requires a MyCropsBean under "bean"; the crop and variety stay fixed while the
        // rest can be changed.
        final MyCropsBean bean = (MyCropsBean) getIntent().getSerializableExtra("bean");
        sv_crop.setClickable(false);
        sv_type.setClickable(false);
        // Only the radio button that matches the stored binding mode is made visible and checked:
        // 2 shows "no", 1 shows "yes", anything else shows the "nomorl" option. This keeps the
        // mode fixed during edit, and save derives isTemplet again from the checked button.
        if (bean.getIsTemplet() == 2) {
            isTemplet = "2";
            tv_product.setText(bean.getMatieralName().replaceAll(",", "\n"));
            sv_sale.setDesc(bean.getStoreName());
            matieralId = bean.getMatieralId();
            tv_product.setTag(matieralId);
            dealerUserId = bean.getDealerUserId();
            sv_sale.setTag(dealerUserId);
            rb_no.setVisibility(View.VISIBLE);
            rb_yes.setVisibility(View.GONE);
            rb_nomorl.setVisibility(View.GONE);
            group.check(R.id.rb_no);
        } else if (bean.getIsTemplet() == 1) {
            //需要绑定销售商
            isTemplet = "1";
            tv_product.setText(bean.getMatieralName().replaceAll(",", "\n"));
            sv_sale.setDesc(bean.getStoreName());
            matieralId = bean.getMatieralId();
            tv_product.setTag(matieralId);
            dealerUserId = bean.getDealerUserId();
            sv_sale.setTag(dealerUserId);
            rb_no.setVisibility(View.GONE);
            rb_yes.setVisibility(View.VISIBLE);
            rb_nomorl.setVisibility(View.GONE);
            group.check(R.id.rb_yes);
        } else {
            //不需要绑定
            isTemplet = "0";
            rb_no.setVisibility(View.GONE);
            rb_yes.setVisibility(View.GONE);
            rb_nomorl.setVisibility(View.VISIBLE);
            group.check(R.id.rb_nomorl);
        }
        // Fields shared by all binding modes are copied after the mode-specific part.
        sv_crop.setDesc(bean.getCropName());
        sv_type.setDesc(bean.getBreedName());
        typeId = bean.getCategorySpecial();
        sv_field.setDesc(bean.getLandName());
        et_area.setText(bean.getArea());
        et_time.setText(bean.getTime());
        et_habit.setText(bean.getRemarks());
        // apIp is the record's own id and is sent as "id". oldLandId keeps the original field, so
        // the edit request carries both the old and the possibly re-picked landId.
        apIp = bean.getID();
        cropId = bean.getCropId();
        oldLandId = bean.getLandId();
        landId = bean.getLandId();
    }

    /**
     * 请求服务器，获取试验田及启用标记
     */
    private void getData() {
        // Asks for the test-field flag and the feature flags; the answer decides which sections
        // the form shows.
        Map<String, String> map = new HashMap<>();
        map.put("roleIds", SPUtils.get(this, "roleId", "") + "");
        map.put("userId", userId);
        // The grower id is sent under the key "grownUserId" in this request.
        if (!TextUtils.isEmpty(growerId))
            map.put("grownUserId", growerId);
        RequestUtil.requestString(this, Request.Method.POST,
                Constant.ADD_NEWCROP_URL, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        if (!string.equals("")) {
                            try {
                                JSONObject result = new JSONObject(string);
                                String state = result.getString("state");
                                // The server returns state as the string "true"; any other value
                                // leaves every section unchanged.
                                if (state.equals("true")) {
                                    tag = result.getInt("inTestLand");
                                    if (tag == 1) {
                                        // The flags stay strings: save compares materielFlag and
                                        // retailstoresFlag with "1" to decide whether product and
                                        // retailer are required.
                                        customerFlag = result.getString("customerFlag");
                                        //零售商启用标记
                                        retailstoresFlag = result.getString("retailstoresFlag");
                                        //  品类启用标记
                                        materielFlag = result.getString("materielFlag");
                                        //工程信息
                                        try {
                                            // A missing "soapProxyResult" throws inside this inner
                                            // try and is swallowed, so the project rows keep their
                                            // layout visibility and the rest of the branch still
                                            // runs.
                                            String soapPro = result.getString("soapProxyResult");
                                            if (!TextUtils.isEmpty(soapPro)) {
                                                projectTaskBeenList = JSON.parseArray(soapPro, CropProjectTaskBean.class);
                                                sv_project.setVisibility(View.VISIBLE);
                                                sv_task.setVisibility(View.VISIBLE);
                                            } else {
                                                sv_project.setVisibility(View.GONE);
                                                sv_task.setVisibility(View.GONE);
                                            }
                                        } catch (Exception ex) {

                                        }
                                        ll_product.setVisibility(View.VISIBLE);
                                        // Product visibility is set first so that isGetCycle sees
                                        // it and loads cycles for any crop already chosen (edit or
                                        // task prefill).
                                        isGetCycle();
                                        sv_sale.setVisibility(View.VISIBLE);
                                        rl_create.setVisibility(View.VISIBLE);
                                    } else {
                                        // Outside a test field the binding mode becomes "0",
                                        // unless a radio button is checked at save time, and only
                                        // the free-text plan is offered.
                                        isTemplet = "0";
                                        ll_product.setVisibility(View.GONE);
                                        sv_sale.setVisibility(View.GONE);
                                        rl_create.setVisibility(View.GONE);
                                        rl_habit_plan.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {

                    }
                });
    }

    /**
     * 作物名称点击事件
     */
    @OnClick(R.id.sv_crop)
    void cropName() {
        // The progress dialog is hidden in both the success and the failure callbacks.
        proShow();
        CropDatasDao cropDatasDao = new CropDatasDao();
        cropDatasDao
                .setOnDataReceivedListener(new OnCropReceivedListener() {
                    @Override
                    public void onSuccess(List<Species> speciesList) {
                        proDisimis();
                        // Kept so that getChildren can look up a group's crops by group name when
                        // a row is expanded.
                        specieses = (ArrayList<Species>) speciesList;
                        Log.i("TAG", speciesList.toString());
                        View view = View.inflate(AddCropActivity.this,
                                R.layout.custom_made_popup, null);
                        ListView listView = (ListView) view
                                .findViewById(R.id.species_list);
                        CustomMadeAdapter adapter = new CustomMadeAdapter(
                                AddCropActivity.this, speciesList);
                        listView.setAdapter(adapter);
                        // A full-screen, focusable popup anchored under the title bar lists the
                        // species groups; each group expands into a grid of crops.
                        popupWindow = new PopupWindow(view,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT, true);
                        popupWindow.setTouchable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.showAsDropDown(ctv, 0,
                                Utils.dip2px(AddCropActivity.this, 0));
                        // Accordion behaviour: the tapped group toggles open or closed, and a
                        // different group that was open before is collapsed.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                changeStatus(view);
                                if (previousView != view) {
                                    resetPreviousStatus(previousView);
                                    previousView = view;
                                }
                            }
                        });
                        // The two empty areas of the popup layout close it when tapped.
                        View v = view.findViewById(R.id.empty_view1);
                        View v1 = view.findViewById(R.id.empty_view2);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        v1.setOnClickListener(new View.OnClickListener() {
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
     * 改变状态
     *
     * @param view
     */
    private void changeStatus(View view) {
        // An open group collapses with the down arrow. A closed group has its grid rebuilt from
        // scratch; removeAllViews stops rows from piling up when the group is opened again.
        if (view != null) {
            LinearLayout llSmallType = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView ivToggle = (ImageView) view.findViewById(R.id.toggle);
            if (llSmallType.getVisibility() == View.VISIBLE) {
                llSmallType.setVisibility(View.GONE);
                ivToggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            } else {
                TextView tvBigType = (TextView) view.findViewById(R.id.big_type);
                llSmallType.removeAllViews();
                getChildren(tvBigType.getText().toString(), llSmallType);
                llSmallType.setVisibility(View.VISIBLE);
                ivToggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));
            }
        }
    }

    /**
     * 获取子菜单
     *
     * @param parent
     * @param llSmallType
     */
    private void getChildren(String parent, LinearLayout llSmallType) {
        // Looks up the group whose Bname equals the tapped row's text and uses only the first
        // match, because of the break.
        if (parent != null) {
            for (int i = 0; i < specieses.size(); i++) {
                final Species item = specieses.get(i);
                if (parent.equals(item.getBname())) {
                    List<Crop> children = item.getPlantCropList();
                    int size = children.size();
                    int rowNum;
                    // rowNum is the row count rounded up, four crops per row: 8 crops give 2 rows,
                    // 10 give 3, and 0 give none.
                    if (size % 4 == 0) {
                        rowNum = size / 4;
                    } else {
                        rowNum = size / 4 + 1;
                    }
                    for (int j = 0; j < rowNum; j++) {
                        int padding8 = Utils.dip2px(AddCropActivity.this, 8);
                        int padding16 = Utils.dip2px(AddCropActivity.this, 16);
                        LinearLayout llChildren = new LinearLayout(this);
                        // Each row has weightSum 4 and each cell weight 1, so every cell is a
                        // quarter of the row even when the row is short.
                        LinearLayout.LayoutParams llChildParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        llChildren.setLayoutParams(llChildParams);
                        llChildren.setOrientation(LinearLayout.HORIZONTAL);
                        llChildren.setWeightSum(4);
                        llChildren.setPadding(padding8, padding8, padding16, padding8);
                        //每行显示四个子条目
                        for (int k = j * 4; k < (j + 1) * 4 && k < size; k++) {
                            TextView textView = new TextView(this);
                            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            // The last cell of a short row gets a right margin of padding8 times
                            // (3 - k%4). For example, with 10 crops, k = 9 gives 9%4 = 1, so the
                            // margin is 2*padding8, one padding8 for each missing cell.
                            if (k == size - 1 && (j + 1) * 4 > size) {
                                int marginRight = 3 - k % 4;
                                textParams.setMargins(padding8, 0, padding8 * marginRight, 0);
                            } else {
                                textParams.setMargins(padding8, 0, 0, 0);
                            }
                            textView.setLayoutParams(textParams);
                            textView.setPadding(padding8, padding8, padding8, padding8);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));
                            final String name = children.get(k).getBname();
                            final String id = children.get(k).getBcode();
                            textView.setText(name);
                            textView.setTag(id);
                            // Picking a crop clears the variety, closes the popup and reloads the
                            // cycles for the new cropId.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sv_crop.setDesc(name);
                                    cropId = id;
                                    sv_type.setDesc("");
                                    typeId = "";
                                    popupWindow.dismiss();
                                    isGetCycle();
                                }
                            });
                            llChildren.addView(textView);
                        }
                        llSmallType.addView(llChildren);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 判断是否可以请求服务器获取周期
     */
    private void isGetCycle() {
        // Cycles are only requested when the product section is visible (the grower is in a test
        // field, inTestLand == 1). Cycles of an earlier crop are dropped first, so choosing
        // another crop reloads the cycles for that crop. This is called both when the server flags arrive and when a crop is chosen, so
        // whichever happens last can trigger the load.
        if (ll_product.getVisibility() == View.VISIBLE) {
            lv_cyc.setAdapter(null);
            initCycle(cropId);
            rl_habit_plan.setVisibility(View.GONE);
        } else {
            rl_habit_plan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重置
     *
     * @param view
     */
    private void resetPreviousStatus(View view) {
        // Only collapses; unlike changeStatus it never opens a group.
        if (view != null) {
            LinearLayout llSmallType = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView ivToggle = (ImageView) view.findViewById(R.id.toggle);
            if (llSmallType.getVisibility() == View.VISIBLE) {
                llSmallType.setVisibility(View.GONE);
                ivToggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            }
        }
    }

    /**
     * 品种选择
     */
    @OnClick(R.id.sv_type)
    void varieties() {
        // Varieties depend on the crop, so cropId is sent as "cropCode" and a crop must be chosen
        // first.
        if (TextUtils.isEmpty(sv_crop.getDesc())) {
            Utils.showToast(this, "请先选择作物!");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("cropCode", cropId);
            proShow();
            RequestUtil.requestString(this, Request.Method.POST,
                    Constant.CROP_TYPE_URL, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String string) {
                            proDisimis();
                            if (!string.equals("")) {
                                // Both lists are cleared on each response so the entries from
                                // earlier clicks don't pile up.
                                if (typeList != null && typeList.size() > 0)
                                    typeList.clear();
                                if (typeIdList != null && typeIdList.size() > 0)
                                    typeIdList.clear();
                                try {
                                    JSONObject result = new JSONObject(string);
                                    String state = result.getString("state");
                                    if (state.equals("true")) {
                                        String data = result.getString("data");
                                        // An empty or "[]" data field shows the no-variety toast;
                                        // a state other than "true" shows nothing.
                                        if (!TextUtils.isEmpty(data) && !data.equals("[]")) {
                                            List<CropTypeBean> list = JSON.parseArray(data, CropTypeBean.class);
                                            if (list != null && list.size() > 0) {
                                                for (int i = 0; i < list.size(); i++) {
                                                    typeList.add(list.get(i).getBreedName());
                                                    typeIdList.add(list.get(i).getId());
                                                }
                                                PickDialog dialog = new PickDialog(AddCropActivity.this, "", new PickDialogListener() {
                                                    @Override
                                                    public void onListItemClick(int position, String title, String id) {
                                                        sv_type.setDesc(typeList.get(position));
                                                        typeId = id;
                                                    }
                                                });
                                                dialog.show();
                                                dialog.initListViewData(typeList, typeIdList);
                                            }
                                        } else {
                                            Utils.showToast(AddCropActivity.this, "暂无品种!");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {
                            proDisimis();
                        }
                    });
        }
    }

    /**
     * 地块选择点击
     */
    @OnClick(R.id.sv_field)
    void pickField() {
        // Lists the grower's fields when a grower is set, otherwise the logged-in user's fields.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(growerId))
            map.put("userId", growerId);
        else
            map.put("userId", userId);
        RequestUtil.requestString(this, Request.Method.POST, Constant.PICK_FIELD_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                if (!string.equals("")) {
                    if (fieldList != null && fieldList.size() > 0)
                        fieldList.clear();
                    if (fieldIdList != null && fieldIdList.size() > 0)
                        fieldIdList.clear();
                    try {
                        JSONObject result = new JSONObject(string);
                        String state = result.getString("state");
                        if (state.equals("true")) {
                            String data = result.getString("data");
                            // With no fields, a dialog offers to open AddFieldActivity. The list
                            // is only fetched on click, so the user must tap the field row again
                            // after adding one.
                            if (TextUtils.isEmpty(data) || data.equals("[]")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddCropActivity.this);
                                final AlertDialog dialog = builder.create();
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setCancelable(true);
                                dialog.show();
                                View dialog_view = LayoutInflater.from(AddCropActivity.this).inflate(R.layout.view_dialog_delete, null);
                                TextView title = (TextView) dialog_view.findViewById(R.id.btn_dialog_shop);
                                TextView tv_content = (TextView) dialog_view.findViewById(R.id.tv_dialog_content);
                                TextView payment = (TextView) dialog_view.findViewById(R.id.btn_dialog_pay);
                                title.setVisibility(View.GONE);
                                payment.setBackgroundResource(R.drawable.selector_rect_round_yellow);
                                payment.setText("确定");
                                tv_content.setText("未有可以种植的地块，请先前往添加吧~");
                                dialog.setContentView(dialog_view);
                                payment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AddCropActivity.this, AddFieldActivity.class);
                                        if (!TextUtils.isEmpty(growerId))
                                            intent.putExtra("growerUserId", growerId);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // Field names and ids are filled index-aligned, so the chosen
                                // position gives both the shown name and landId.
                                List<PickFieldBean> list = JSON.parseArray(data, PickFieldBean.class);
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        fieldList.add(list.get(i).getBname());
                                        fieldIdList.add(list.get(i).getId());
                                    }
                                    PickDialog dialog = new PickDialog(AddCropActivity.this, "", new PickDialogListener() {
                                        @Override
                                        public void onListItemClick(int position, String title, String id) {
                                            sv_field.setDesc(fieldList.get(position));
                                            landId = id;
                                        }
                                    });
                                    dialog.show();
                                    dialog.initListViewData(fieldList, fieldIdList);
                                }
                            }
                        } else {
                            // A state other than "true" shows the server's "message" text.
                            Utils.showToast(AddCropActivity.this, result.getString("message"));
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
     * 获取Activity返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Both extras must be non-empty; otherwise the earlier retailer stays as it was.
                String sale = data.getStringExtra("sale");
                String saleId = data.getStringExtra("saleId");
                if (!TextUtils.isEmpty(sale) && !TextUtils.isEmpty(saleId)) {
                    sv_sale.setDesc(sale);
                    dealerUserId = saleId;
                    sv_sale.setTag(dealerUserId);
                }
            }
        }
        if (requestCode == REQUEST_CODE2) {
            if (resultCode == RESULT_OK) {
                // Joins the products with no trailing separator: descriptions by newline and ids
                // by comma. Products A (id 3) and B (id 7) give "A\nB" and "3,7".
                List<ProductBean> proList = (ArrayList<ProductBean>) data
                        .getSerializableExtra("proList");
                // A null or empty list keeps the earlier product choice.
                if (proList != null && !proList.isEmpty()) {
                    String temp = "";
                    String temp2 = "";
                    for (int i = 0; i < proList.size(); i++) {
                        ProductBean productBean = proList.get(i);
                        if (i == proList.size() - 1) {
                            temp += productBean.getMatieralDesc();
                            temp2 += productBean.getMatieralId();
                        } else {
                            temp += (productBean.getMatieralDesc() + "\n");
                            temp2 += (productBean.getMatieralId() + ",");
                        }
                    }
                    // The same joined ids go into matieralId and into the tag, because the two
                    // submit branches read different sources.
                    matieralId = temp2;
                    tv_product.setText(temp);
                    tv_product.setTag(temp2);
                }
            }
        }
    }


    /**
     * 提交监听
     */
    @OnClick(R.id.tv_commit)
    void save() {
        // Checks run in this order: crop, field, area, then product and retailer when binding is
        // "1", then time. The first failure shows a toast and stops the save.
        String crop = sv_crop.getDesc().toString().trim();
        if (TextUtils.isEmpty(crop)) {
            Utils.showToast(this, "作物名称不能为空!");
            return;
        }
        sv_type.getDesc().toString().trim();
        String field = sv_field.getDesc().toString().trim();
        if (TextUtils.isEmpty(field)) {
            Utils.showToast(this, "地块不能为空!");
            return;
        }
        String area = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            Utils.showToast(this, "种植面积不能为空!");
            return;
        }
        // The binding mode comes from the checked radio button. With none checked, isTemplet keeps
        // the value set in onCreate, setData or getData.
        if (rb_no.isChecked()) {
            isTemplet = "2";
        }
        if (rb_yes.isChecked()) {
            isTemplet = "1";
        }
        if (rb_nomorl.isChecked()) {
            //不需要绑定
            isTemplet = "0";
        }
        // Product and retailer are required only in binding mode "1", and each only when getData's
        // matching flag is "1".
        if (isTemplet.equals("1")) {
            String pro = tv_product.getText().toString().trim();
            if ("1".equals(materielFlag)) {//启用品类
                if (TextUtils.isEmpty(pro)) {
                    Utils.showToast(this, "主推产品不能为空!");
                    return;
                }
            }
            String sale = sv_sale.getDesc().toString().trim();
            if ("1".equals(retailstoresFlag)) {//零售商已启用
                if (TextUtils.isEmpty(sale)) {
                    Utils.showToast(this, "零售商不能为空!");
                    return;
                }
            }
        }
        String time = et_time.getText().toString().trim();
        if (TextUtils.isEmpty(time)) {
            Utils.showToast(this, "种植时间不能为空!");
            return;
        }
        String habit;
        // When cycles were loaded, the adapter's getMap value is sent as remarks; otherwise the
        // free-text plan is sent.
        CycleManureAdapter adapter = (CycleManureAdapter) lv_cyc.getAdapter();
        if (adapter != null)
            habit = adapter.getMap();
        else
            habit = et_habit.getText().toString().trim();
        // Task-driven add sends a form-encoded request with inTestLand fixed to "1" and the
        // project and task ids, which are empty when none was picked.
        if (url.equals(Constant.COMMIT_CROP_URL2)) {
            Map<String, String> map = new HashMap<>();
            map.put("growerUserId", growerId);
            map.put("taskId", taskId);
            map.put("cropId", cropId);
            map.put("categorySpecial", typeId);
            map.put("landId", landId);
            map.put("area", area);
            map.put("matieralId", matieralId);
            map.put("dealerUserId", dealerUserId);
            map.put("plantTime", time);
            map.put("isTemplet", isTemplet);
            map.put("inTestLand", "1");
            map.put("remarks", habit);
            map.put("userId", userId);
            map.put("pjId", selectProjectId);
            map.put("tskId", selectTaskId);
            proShow();
            RequestUtil.requestString(this, Request.Method.POST, url, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String string) {
                            proDisimis();
                            if (!string.equals("")) {
                                try {
                                    JSONObject result = new JSONObject(string);
                                    String state = result.getString("state");
                                    String hint = result.getString("hint");
                                    // Here "0" means failure and shows "hint"; any other state
                                    // counts as success.
                                    if (state.equals("0")) {
                                        Utils.showToast(AddCropActivity.this, hint);
                                    } else {
                                        Utils.showToast(AddCropActivity.this, "操作成功!");
                                        // On success it posts WxSendEvent("0") on EventBus, sets
                                        // the result, opens MyCropsActivity for this grower and
                                        // field, then closes this screen.
                                        Intent intent = new Intent(AddCropActivity.this, MyCropsActivity.class);
                                        intent.putExtra("userId", userId);
                                        intent.putExtra("landId", landId);
                                        intent.putExtra("growerUserId", growerId);
                                        EventBus.getDefault().post(new WxSendEvent("0"));
                                        setResult(RESULT_OK, intent);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new RequestUtil.ErrorResponseListener() {
                        @Override
                        public void onResponse() {
                            proDisimis();
                        }
                    });
        } else {
            // Plain add and edit send a JSON body instead; keys are added step by step, and later
            // puts overwrite earlier ones under the same key.
            HashMap<String, String> mMap = new HashMap<>();
            if (!TextUtils.isEmpty(growerId))
                mMap.put("userId", growerId);
            if (!TextUtils.isEmpty(apIp))
                mMap.put("id", apIp);
            mMap.put("cropId", cropId);
            mMap.put("landId", landId);
            // Adds the binding fields whenever the "in" extra is present, reading the ids from the
            // view tags.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("in"))) {//从任务新增进入的新增界面
                mMap.put("isTemplet", isTemplet);
                mMap.put("matieralId", (String) tv_product.getTag());
                mMap.put("dealerUserId", (String) sv_sale.getTag());
            }
            // In a test field the same three keys are written from the tags, so they are sent
            // whenever tag == 1.
            if (tag == 1) {//在试验田内，将品类绑定
                mMap.put("matieralId", (String) tv_product.getTag());//主推品类
                mMap.put("dealerUserId", (String) sv_sale.getTag());//零售商
                mMap.put("isTemplet", isTemplet);
            }
            mMap.put("plantTime", time);
            mMap.put("categorySpecial", typeId);
            mMap.put("area", area);
            mMap.put("remarks", habit);
            // Only plain add records who created the record.
            if (url.equals(Constant.COMMIT_CROP_URL)) {
                mMap.put("createUserId", userId);
            }
            // Edit always adds oldLandId, and repeats the product and retailer keys when the
            // binding mode is "1".
            if (url.equals(Constant.COMMIT_EDIT_CROP_URL)) {//修改则加上oldlandid
                if (isTemplet.equals("1")) {
                    mMap.put("isTemplet", "1");
                    mMap.put("matieralId", (String) tv_product.getTag());
                    mMap.put("dealerUserId", (String) sv_sale.getTag());
                }
                mMap.put("oldLandId", oldLandId);
            }
            JSONObject jSob = new JSONObject(mMap);
            proShow();
            RequestUtil.requestJsonObject(this, Request.Method.POST, url, jSob,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            proDisimis();
                            if (!response.equals("")) {
                                try {
                                    JSONObject result = new JSONObject(response.toString());
                                    String state = result.getString("state");
                                    // Success is state "true". Failures show "hint" when present,
                                    // otherwise "message".
                                    if (state.equals("true")) {
                                        Utils.showToast(AddCropActivity.this, "操作成功!");
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        if (result.has("hint")) {
                                            Utils.showToast(AddCropActivity.this, result.getString("hint"));
                                        } else {
                                            Utils.showToast(AddCropActivity.this, result.getString("message"));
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
    }

    /**
     * 获取周期信息
     *
     * @param cropId
     */
    private void initCycle(String cropId) {
        // Cycles are fetched with a GET, cropId appended as a query parameter.
        String api = "?cropId=";
        proShow();
        RequestUtil.requestString(getBaseContext(), Constant.GET_CYCLE_URL + api + cropId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if (!s.equals("")) {
                            try {
                                JSONObject json = new JSONObject(s);
                                if (json.has("data")) {
                                    String data = json.getString("data");
                                    List<MeasureCycleBean> cycleBeen = JSON.parseArray(data, MeasureCycleBean.class);
                                    // The adapter is only set when cycles exist; otherwise the
                                    // list stays empty after isGetCycle cleared it, and save falls
                                    // back to et_habit.
                                    if (cycleBeen != null && cycleBeen.size() > 0) {
                                        CycleManureAdapter adapter = new CycleManureAdapter(cycleBeen, getBaseContext());
                                        lv_cyc.setAdapter(adapter);
                                        // Fills the new cycle rows from the text already in
                                        // et_habit.
                                        notifyAdapter(adapter);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        proDisimis();

                    }
                });
    }


    /**
     * Splits et_habit into values for the cycle rows, so in edit mode the saved remarks show up in
     * the cycle list. Part i goes to row i, and a part equal to "无" becomes empty. For example,
     * "a$#$#$#无$#$#$#c" gives {0:"a", 1:"", 2:"c"}. Any exception is swallowed and the rows stay
     * unfilled.
     */
    public void notifyAdapter(CycleManureAdapter adapter) {
        try {
            HashMap<Integer, String> map = adapter.getvalueMap();
            String s = et_habit.getText().toString();
            // Each $ is escaped because split takes a regex, and $ alone is an end anchor; the
            // separator is the literal "$#$#$#".
            String[] split = s.split("\\$#\\$#\\$#");
            for (int i = 0; i < split.length; i++) {
                map.put(i, "无".equals(split[i]) ? "" : split[i]);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    /**
     * Called first in onCreate, before any request, because proShow uses mProgress without a null
     * check.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Guarded so that extra dismiss calls from overlapping callbacks do nothing.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * One dialog is shared by all requests: overlapping requests show it once, and the first
     * response to finish hides it for all.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
