/*
 * Records an income entry: the user picks a crop, a type and a date and types an amount, then the
 * save handler validates them and posts them to the record endpoint. Types come from TypeDatasDao
 * and appear in a PickDialog. Crops come from CropsDatasDao as categories in a full-screen
 * PopupWindow, where tapping a category row expands its crops in rows of four. The chosen ids are
 * kept in typeId and cropId, which the pickers write and the save request reads. One
 * CustomProgressDialog, created in onCreateView, is shown around each load and save, so the click
 * handlers rely on onCreateView having run first.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.WriteNoteActivity;
import com.syronix.bigdb.nongcaibao.adapter.CustomsMadeAdapter;
import com.syronix.bigdb.nongcaibao.bean.Crops;
import com.syronix.bigdb.nongcaibao.bean.CropsBean;
import com.syronix.bigdb.nongcaibao.bean.HSType;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.CropsDatasDao;
import com.syronix.bigdb.nongcaibao.dao.TypeDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.OnCropsReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.OnTypeReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.DatePickerUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入
 */
public class ShouRuFragment extends Fragment {


    /**
     * The category row currently expanded in the popup list; a click on another row collapses it,
     * and null means none has been expanded yet.
     */
    private View previousView = null ;

    @BindView(R.id.svc_crop)
    SettingViewClick svc_crop;

    @BindView(R.id.svc_type)
    SettingViewClick svc_type;

    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.svc_date)
    SettingViewClick svc_date;
    private PopupWindow popupWindow;
    /**
     * Categories from the latest successful crop load; getChildren looks a category up here by its
     * displayed name to build its crop cells.
     */
    private ArrayList<CropsBean> specieses = new ArrayList<>();
    /**
     * Id chosen in the type picker, sent as the type parameter; null until a pick is made.
     */
    private String typeId;
    /**
     * Id of the crop cell last tapped in the popup, sent as cropId; null until one is tapped.
     */
    private String cropId;
    private CustomProgressDialog mProgress;
    /**
     * Trimmed amount text from the last save attempt; moneyToFen checks it, and it is then sent
     * unchanged as money.
     */
    String money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_shouzhi, null);
        // Binding must come before the date setup below, which passes svc_date and the value of
        // its setDate() to DatePickerUtil.ChooseDate; the fields are null until bind.
        ButterKnife.bind(this,view);

        //设置时间
        DatePickerUtil.ChooseDate(getActivity(),svc_date.setDate(),svc_date);

        // Creates the loading dialog that proShow uses without a null check, so it must exist
        // before any click handler runs.
        initDialog();
        return view;
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        // Taps outside the loading dialog leave it showing.
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * 取消loading框
     */
    public void proDisimis(){
        // Null-checked, so it does nothing if called before initDialog or when no dialog is
        // showing.
        if (mProgress!=null && mProgress.isShowing()){
            mProgress.dismiss();
        }
    }

    /**
     * 显示loading
     */
    public void proShow(){
        // Skips show() when the dialog is already visible; mProgress must already have been set by
        // initDialog.
        if (!mProgress.isShowing()){
            mProgress.show();
        }
    }
    @OnClick(R.id.svc_type)
    void OnClick4(View v){
        // Shows the loader, then waits for TypeDatasDao to report types through the listener; both
        // outcomes hide the loader again.
        proShow();
        TypeDatasDao typeDatasDao = new TypeDatasDao();
        typeDatasDao.setOnDataReceivedListener2(new OnTypeReceivedListener() {
            @Override
            public void onSuccess(List<HSType> list) {
                proDisimis();
                // Names and ids are filled in the same order, so index i of data and of ids refers
                // to the same HSType; PickDialog gets them as parallel lists.
                List<String> data = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (HSType type:list) {
                    data.add(type.getTypeName());
                    ids.add(type.getId());
                }
                PickDialog pickDialog = new PickDialog(getActivity(), "", new PickDialogListener() {
                    @Override
                    public void onListItemClick(int index, String value, String id) {
                        // The chosen name shows as the row's description, and the id is kept both
                        // as the view tag and in typeId for the save request.
                        svc_type.setDesc(value);
                        svc_type.setTag(id);
                        typeId = id;
                    }
                });
                pickDialog.show();
                pickDialog.initListViewData(data,ids);
            }

            @Override
            public void onFail() {
                proDisimis();
            }
        });
    }

    @OnClick(R.id.svc_crop)
    void OnClick3(View v) {
        // Only when Utils.isFastClick() returns false does the crop load start and the loader
        // appear.
        if (!Utils.isFastClick()) {
            proShow();
            final CropsDatasDao cropsDatasDao = new CropsDatasDao();
            cropsDatasDao.setOnDataReceivedListener(new OnCropsReceivedListener() {
                @Override
                public void onSuccess(List<CropsBean> list) {
                    proDisimis();
                    // Kept so that getChildren can later find each category's crops when a row is
                    // expanded.
                    specieses = (ArrayList<CropsBean>) list;
                    Log.i("TAG", list.toString());
                    View contentView = View.inflate(getActivity(), R.layout.custom_made_popup, null);
                    ListView speciesList = (ListView) contentView.findViewById(R.id.species_list);
                    //设置大类数据
                    CustomsMadeAdapter adapter = new CustomsMadeAdapter(getActivity(), list);
                    speciesList.setAdapter(adapter);
                    // The popup fills the screen and is focusable; it is anchored under the static
                    // WriteNoteActivity.ctv view and shifted up by the pixels Utils.dip2px gives
                    // for 50.
                    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    //设置popwindow的背景
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    //设置显示的位置
                    popupWindow.showAsDropDown(WriteNoteActivity.ctv, 0, Utils.dip2px(getActivity(), -50));
                    //处理大类子条目点击事件
                    speciesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Toggles the tapped row first, then collapses the previously expanded
                            // one if it differs; tapping the same row twice opens and then closes
                            // it without changing previousView.
                            changeStatus(view);
                            if (previousView != view) {
                                resetPreviousStatus(previousView);
                                previousView = view;
                            }

                        }
                    });
                    //处理点击空余的布局，隐藏popwindow
                    View emptyView1 = contentView.findViewById(R.id.empty_view1);
                    View emptyView2 = contentView.findViewById(R.id.empty_view2);
                    // Taps on either empty area of the popup layout dismiss the popup.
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
                    // On failure the loader is hidden and no popup is created.
                    proDisimis();
                }
            });

        }
    }

    /**
     * 展开或收起被点击的大类条目
     * @param view
     */
    private void changeStatus(View view) {
        // Null views are ignored. A visible crop panel is hidden with the down arrow; a hidden one
        // is emptied, rebuilt from specieses using the category name shown in big_type, and then
        // shown with the up arrow.
        if (view != null) {
            LinearLayout smallType = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView toggle = (ImageView) view.findViewById(R.id.toggle);
            if (smallType.getVisibility() == View.VISIBLE) {
                smallType.setVisibility(View.GONE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            } else {
                TextView name = (TextView) view.findViewById(R.id.big_type);
                // Clearing first keeps each expansion from appending a second copy of the cells.
                smallType.removeAllViews();
                getChildren(name.getText().toString(), smallType);
                smallType.setVisibility(View.VISIBLE);
                toggle.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));
            }

        }
    }

    /**
     * 拿到子类
     * @param typeName 大类名称
     * @param parent 子类条目的容器
     */
    private void getChildren(String typeName,LinearLayout parent) {
        // Because of the break, only the first category whose text equals typeName is used; with
        // no match, or a null name, parent stays empty.
        if (typeName != null) {
            for (int i = 0; i < specieses.size(); i++) {
                CropsBean cropsBeans = specieses.get(i);
                if (typeName.equals(cropsBeans.getText())){
                    List<Crops> cropList = cropsBeans.getCropList();
                    final int subSpeciesLength = cropList.size();
                    int childrenRowNum;
                    // Rows needed is the size divided by 4, rounded up: 10 crops give 10 / 4 + 1 =
                    // 3 rows, 8 crops give exactly 2, and an empty list gives none.
                    if (subSpeciesLength % 4 == 0){
                        childrenRowNum = subSpeciesLength / 4;
                    } else {
                        childrenRowNum = (subSpeciesLength / 4) + 1;
                    }
                    for (int j=0;j<childrenRowNum;j++){
                        int widthParam = Utils.dip2px(
                                getActivity(), 8);
                        int widthBottmParam = Utils.dip2px(
                                getActivity(),16);
                        final LinearLayout childrenLayout = new LinearLayout(getActivity());
                        final LinearLayout.LayoutParams childrenLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,0
                        );
                        childrenLayout.setLayoutParams(childrenLayoutParams);
                        childrenLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // Each row spans the width with a weight sum of 4, and every cell below
                        // has weight 1, so each cell takes a quarter of the row.
                        childrenLayout.setWeightSum(4);

                        // widthParam and widthBottmParam are the Utils.dip2px results for 8 and
                        // 16; the larger value goes to the right padding.
                        childrenLayout.setPadding(widthParam,widthParam,widthBottmParam,widthParam);
                        int count = j * 4;
                        // k walks the slice from j*4 up to j*4+4 and stops early at the end of the
                        // list, so the final row may hold fewer than 4 cells.
                        for (int k = count; k < (count + 4) && k < subSpeciesLength; k++) {
                            //添加text
                            final TextView textView = new TextView(getActivity());
                            final LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.WRAP_CONTENT,1
                            );
                            //如果某一行不足4个对象，则调整rightMargin从而使得该行总长度显示一致
                            if (k == subSpeciesLength - 1 && (count + 4) > subSpeciesLength){
                                int needNum = 3 - k % 4;
                                textViewParams.setMargins(widthParam,0,widthParam * needNum,0);
                            } else {
                                textViewParams.setMargins(widthParam, 0, 0, 0);
                            }
                            textView.setLayoutParams(textViewParams);
                            textView.setPadding(widthParam, widthParam, widthParam, widthParam);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));
                            final String name = cropList.get(k).getCropName();
                            final String id = cropList.get(k).getCropId();
                            textView.setText(name);
                            // The tag holds the crop id; the listener below uses the captured name
                            // and id rather than reading them back from the view.
                            textView.setTag(id);

                            //给子类条目设置点击事件
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Picking a cell sets the crop row's text and tag, records
                                    // cropId for saving and closes the popup.
                                    svc_crop.setDesc(name);
                                    svc_crop.setTag(id);
                                    cropId = id;
                                    popupWindow.dismiss();
                                }
                            });
                            childrenLayout.addView(textView);
                        }
                        parent.addView(childrenLayout);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 将上次展开的大类状态置为常规状态
     * @param view
     */
    private void resetPreviousStatus(View view) {
        // Collapses the previous row only if its panel is still visible; unlike changeStatus it
        // never expands a row, and null is ignored.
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
     * 保存 点击事件
     */
    @OnClick(R.id.tv_save)
    void OnClick(View v){
        // Checks run in the order date, type, crop, amount; the first one that is empty shows its
        // toast, and nothing is sent.
        String date = svc_date.getDesc();
        if (StrUtil.isEmpty(date)){
            Utils.showToast(getActivity(),"日期不能为空!");

        } else {
            String type = svc_type.getDesc();
            if (StrUtil.isEmpty(type)){
                Utils.showToast(getActivity(),"类型不能为空!");

            } else {
                String crop = svc_crop.getDesc();
                // The crop check fails only when both the displayed crop text and cropId are empty
                // according to StrUtil.isEmpty.
                if (StrUtil.isEmpty(crop)&&StrUtil.isEmpty(cropId)){
                    Utils.showToast(getActivity(),"作物不能为空!");
                } else {
                    money = et_money.getText().toString().trim();
                    if (StrUtil.isEmpty(money)){
                        Utils.showToast(getActivity(),"金额不能为空!");

                    } else {
                        boolean falg;
                        // A NumberFormatException from moneyToFen counts as a bad format, so text
                        // such as "abc" gets the same one-decimal toast as "12.34".
                        try {
                            falg = moneyToFen(money);
                        } catch (NumberFormatException e) {
                            falg = false;
                        }
                        if (!falg){
                            Utils.showToast(getActivity(),"金额输入只能一位小数!");
                            return;
                        }
                        // Concatenating with "" turns whatever SPUtils returns into a String for
                        // the request map.
                        String userId = "" + SPUtils.get(getActivity(), "userId", "");
                        Map<String,String> params = new HashMap<>();
                        params.put("userId",userId);
                        params.put("recordType","2");
                        params.put("date",date);
                        params.put("money",money);
                        params.put("type",typeId);
                        params.put("cropId",cropId);
                        // The loader stays up until one of the two callbacks below hides it.
                        proShow();
                        RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.ADD_RECORD_URL, params, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                proDisimis();
                                // The loader is hidden first; if the fragment is no longer
                                // attached to an activity, no toast or finish is attempted.
                                if (getActivity() == null) {
                                    return;
                                }
                                // An empty body is ignored. Otherwise the JSON "state" must be the
                                // string "true" to show success and close the host activity; any
                                // other value shows the failure toast, and unparseable JSON is
                                // only logged.
                                if (!response.equals("")) {
                                    JSONObject data = null;
                                    try {
                                        data = new JSONObject(response);
                                        String state = data.getString("state");
                                        if (state.equals("true")) {
                                            Utils.showToast(getActivity(), "记录成功!");
                                            getActivity().finish();
                                        } else {
                                            Utils.showToast(getActivity(),"请求失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new RequestUtil.ErrorResponseListener() {
                            @Override
                            public void onResponse() {
                                // Network errors only hide the loader, and the form keeps what was
                                // entered.
                                proDisimis();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns true for text without a point, or for exactly one character after the first point,
     * and false otherwise. For "12.5" the parts are "12" and "5", so it returns true; "12.50" and
     * "12." give false. ".5" throws NumberFormatException because the integer part is empty, and
     * the caller catches it.
     */
    private boolean moneyToFen(String money) {
        boolean flag = true;
        int money_fen;

        // parseInt throws NumberFormatException on non-digit text; the save handler takes it as a
        // bad format.
        if (-1 == money.indexOf(".")) {
            money_fen = Integer.parseInt(money) * 100;
        } else {
            //---------------整数部分-------------------------------------
            String moneyString_0 = money.substring(0, money.indexOf("."));
            money_fen = Integer.parseInt(moneyString_0) * 100;


            //-------------------小数部分--------------------------------
            String pointString = money.substring(money.indexOf(".") + 1);
            // A one-character fraction is the only accepted form; that character must parse as a
            // number, or NumberFormatException reaches the caller.
            if (pointString.length() == 1) {
                //判断长度，只能是一位长度
                money_fen = money_fen + Integer.parseInt(pointString) * 10;
                money_fen = money_fen + Integer.parseInt(pointString.substring(0, 1)) * 10;
                flag = true;
            } else {
                //输入格式不对
                flag = false;
            }


        }
        return flag;
    }

}
