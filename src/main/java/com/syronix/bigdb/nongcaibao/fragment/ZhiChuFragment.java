/*
 * Shows a form for one record with crop, type, date and amount, and posts it to the server. The
 * type list and the crop list are loaded through DAO listeners, and the user picks from a
 * PickDialog or from a full-screen popup. Each pick writes the display text to its row and keeps
 * the id in typeId or cropId. In the crop popup, tapping a group expands a four-column grid of its
 * crops, built from specieses, the result of the last crop load. Saving checks the fields in
 * order, then checks the amount format with moneyToFen, then posts the record and finishes the
 * activity on success.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ZhiChuFragment extends Fragment implements TextWatcher {

    /**
     * Created by initDialog in onCreateView. proShow uses it without a null check, so it must
     * exist before any click handler runs.
     */
    private CustomProgressDialog mProgress;
    @BindView(R.id.svc_crop)
    SettingViewClick svc_crop;
    @BindView(R.id.svc_type)
    SettingViewClick svc_type;
    @BindView(R.id.svc_date)
    SettingViewClick svc_date;
    @BindView(R.id.et_money)
    EditText et_money;

    /**
     * Crop groups from the most recent crop load. getChildren looks up their sub-crops by group
     * name when a group is expanded. The list starts empty, so nothing can expand before a load.
     */
    private ArrayList<CropsBean> specieses = new ArrayList<>();
    private PopupWindow popupWindow;// 自定义弹框
    /**
     * The list item tapped last, kept so that a tap on another item can collapse it. It is null
     * until the first tap.
     */
    private View previousView = null;
    // 作物的id
    private String cropId;
    // 类型
    private String typeId;
    /**
     * The trimmed amount text from the last save attempt. This string is posted as money.
     */
    String money;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_add_shouzhi, null);
        // Must run before anything below, because svc_date and et_money are only assigned by this
        // binding.
        ButterKnife.bind(this,view);
        // 日期选择控制
        DatePickerUtil.ChooseDate(getActivity(), svc_date.setDate(), svc_date);
        initDialog();
        // The fragment itself is the watcher, and its three callbacks are empty, so typing has no
        // effect until save reads the text.
        et_money.addTextChangedListener(this);
        return view;
    }
    private void initDialog() {
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing if the dialog was never created or is already hidden. Every DAO and request
     * callback below calls it, on success and on failure.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * The isShowing check stops a second show when loads overlap.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Loads the type list and opens a pick dialog for it. There is no Utils.isFastClick check
     * here, so each tap that gets through the click listener starts a new DAO and dialog.
     */
    @OnClick(R.id.svc_type)
    void OnClick4(View view) {
        proShow();
        TypeDatasDao typeDatasDao = new TypeDatasDao();
        typeDatasDao.setOnDataReceivedListener(new OnTypeReceivedListener() {
            @Override
            public void onSuccess(List<HSType> mList) {
                proDisimis();
                // Both lists are filled in the same order, so index i of types and index i of
                // typeIds describe the same HSType. The dialog passes back the id that matches the
                // tapped text.
                final List<String> types = new ArrayList<>();
                final List<String> typeIds = new ArrayList<>();
                for (HSType hsType : mList) {
                    types.add(hsType.getTypeName());
                    typeIds.add(hsType.getId());
                }
                PickDialog pickDialog = new PickDialog(getActivity(), "",
                        new PickDialogListener() {
                            @Override
                            public void onListItemClick(int index, String text,
                                                        String id) {
                                // The text is shown on the row. The id goes to the view tag and to
                                // typeId, which the save request sends as type.
                                svc_type.setDesc(text);
                                svc_type.setTag(id);
                                typeId = id;
                            }
                        });
                pickDialog.show();
                pickDialog.initListViewData(types, typeIds);
            }

            @Override
            public void onFail() {
                // On failure only the progress dialog closes. No message is shown and typeId keeps
                // its old value.
                proDisimis();
            }
        });

    }

    @OnClick(R.id.svc_crop)
    void OnClick3(View view) {
        // Taps that Utils.isFastClick reports as too quick are ignored, so no second load or popup
        // starts.
        if (!Utils.isFastClick()) {
            proShow();
            CropsDatasDao cropsDatasDao = new CropsDatasDao();
            cropsDatasDao.setOnDataReceivedListener(new OnCropsReceivedListener() {
                @Override
                public void onSuccess(List<CropsBean> mList) {
                    proDisimis();
                    // Replaces the previous crop groups so that getChildren reads the same data
                    // the adapter shows. The cast needs mList to be an ArrayList at run time, or a
                    // ClassCastException is thrown.
                    specieses = (ArrayList<CropsBean>) mList;
                    Log.i("TAG", mList.toString());
                    // The popup fills the screen and is focusable. It is
                    // anchored below WriteNoteActivity.ctv and shifted up by 50dp.
                    View contentView = View.inflate(getActivity(), R.layout.custom_made_popup, null);
                    // 找到listview控件
                    final ListView mListView = (ListView) contentView.findViewById(R.id.species_list);
                    // 数据适配器
                    CustomsMadeAdapter customsMadeAdapter = new CustomsMadeAdapter(getActivity(), mList);
                    // 设置数据
                    mListView.setAdapter(customsMadeAdapter);
                    // 声明一个自定义弹出框
                    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // 允许窗口响应触摸
                    popupWindow.setTouchable(true);
                    // 设置非窗口的触发消失事件
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // 显示popupwindow
                    popupWindow.showAsDropDown(WriteNoteActivity.ctv, 0, Utils.dip2px(getActivity(), -50));
                    // 设置listview的item的点击事件
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 改变当前的显示状态
                            changeStatus(view);
                            // A tap on the same item only toggles it. A tap on a different item
                            // opens that one and collapses the previous one, so at most one group
                            // in the popup stays open.
                            if (previousView != view) {
                                resetPreviousStatus(previousView);
                                // 当前点击的项赋值给上一次点击项
                                previousView = view;
                            }
                        }
                    });
                    // 设置点击事件
                    View view1 = contentView.findViewById(R.id.empty_view1);
                    // Both empty areas dismiss the popup, which closes it without a choice; cropId
                    // is left unchanged.
                    View view2 = contentView.findViewById(R.id.empty_view2);
                    view1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                }

                @Override
                public void onFail() {
                    // On failure no popup opens and specieses keeps the groups from the previous
                    // load.
                    proDisimis();
                }
            });

        }
    }

    /**
     * 作用：修改view的显示状态
     */
    private void changeStatus(View view) {
        if (view != null) {
            LinearLayout smallSpecies = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView imageView = (ImageView) view.findViewById(R.id.toggle);
            // 状态改变
            if (smallSpecies.getVisibility() == View.VISIBLE) {
                smallSpecies.setVisibility(View.GONE);
                // The toggle icon follows the state: dz_down when the group is closed and dz_up
                // when it is open.
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            } else {
                // The group is found by its displayed name, so the text in big_type must equal a
                // CropsBean's getText value.
                TextView superSpecies = (TextView) view.findViewById(R.id.big_type);
                // Expanding rebuilds the grid from scratch. Old rows are removed first, so opening
                // a group again does not stack duplicate rows.
                smallSpecies.removeAllViews();
                getChildren(superSpecies.getText().toString(), smallSpecies);
                smallSpecies.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.dz_up));
            }
        }
    }

    /**
     * 作用：获取展开作物种类的子分类
     */
    private void getChildren(String name, LinearLayout linearLayout) {
        // Only the first group whose text equals name is used, because the loop breaks after it. A
        // name with no match, or a group with no crops, adds nothing.
        if (name != null) {
            for (int i = 0; i < specieses.size(); i++) {
                final CropsBean superCropBean = specieses.get(i);
                if (name.equals(superCropBean.getText())) {
                    final List<Crops> cropBeanList = superCropBean.getCropList();
                    int subSpeciesLength = cropBeanList.size();
                    int rows = 0;
                    // rows is the crop count divided by four, rounded up. For example, 10 crops
                    // give 10 / 4 = 2 with a remainder, so 3 rows holding 4, 4 and 2 cells.
                    if (subSpeciesLength % 4 == 0) {
                        rows = subSpeciesLength / 4;
                    } else {
                        rows = subSpeciesLength / 4 + 1;
                    }
                    for (int k = 0; k < rows; k++) {
                        // 边距
                        int sideSpacing = Utils.dip2px(getActivity(), 8);
                        int sideSpacingMore = Utils.dip2px(getActivity(), 16);
                        LinearLayout childrenLayout = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams childrenLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                        childrenLayout.setLayoutParams(childrenLayoutParams);
                        childrenLayout.setOrientation(LinearLayout.HORIZONTAL);
                        // With a weight sum of 4, and each cell at width 0 with weight 1, every
                        // cell takes a quarter of the row. A short last row therefore keeps the
                        // same cell width.
                        childrenLayout.setWeightSum(4);
                        childrenLayout.setPadding(sideSpacing, sideSpacing, sideSpacingMore, sideSpacing);
                        // Row k covers indexes k * 4 to k * 4 + 3. On the last row, the break
                        // stops at the end of the list.
                        for (int index = k * 4; index < (k + 1) * 4; index++) {
                            if (index >= subSpeciesLength) {
                                break;
                            }
                            TextView textView = new TextView(getActivity());
                            LinearLayout.LayoutParams paramsSmall = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            // The last cell of a short last row gets a right margin of (3 - index %
                            // 4) * 8dp. Example: 10 sub-crops end at index = 9, so 9 % 4 = 1 and the
                            // margin is 2 * 8dp = 16dp, matching the left margins of the two
                            // missing cells.
                            if (index == subSpeciesLength - 1 && (k + 1) * 4 > subSpeciesLength) {
                                int emptyCells = 3 - index % 4;
                                paramsSmall.setMargins(sideSpacing, 0, emptyCells * sideSpacing, 0);
                            } else {
                                paramsSmall.setMargins(sideSpacing, 0, 0, 0);
                            }
                            textView.setLayoutParams(paramsSmall);
                            textView.setPadding(sideSpacing, sideSpacing, sideSpacing, sideSpacing);
                            textView.setGravity(Gravity.CENTER);
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.species_shape));
                            // Name and id are final locals, so each cell's listener keeps its own
                            // crop.
                            final String cropName = cropBeanList.get(index).getCropName();
                            final String id = cropBeanList.get(index).getCropId();
                            textView.setText(cropName);
                            textView.setTag(id);
                            // Picking a crop shows its name on the row and stores its id in the
                            // tag and in cropId, which the save request sends.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    svc_crop.setDesc(cropName);
                                    svc_crop.setTag(id);
                                    cropId = id;
                                    // popupWindow is the field, so this closes the popup most
                                    // recently opened by OnClick3.
                                    popupWindow.dismiss();
                                }
                            });
                            childrenLayout.addView(textView);
                        }
                        linearLayout.addView(childrenLayout);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 作用：重置上一次点击的view
     */
    private void resetPreviousStatus(View view) {
        // Only collapses a group. A group that is already closed is left as it is, whereas
        // changeStatus would open it.
        if (view != null) {
            LinearLayout smallSpecies = (LinearLayout) view.findViewById(R.id.small_type);
            ImageView imageView = (ImageView) view.findViewById(R.id.toggle);
            // 展示状态
            if (smallSpecies.getVisibility() == View.VISIBLE) {
                smallSpecies.setVisibility(View.GONE);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.dz_down));
            }
        }
    }

    /**
     * The three TextWatcher callbacks are empty. The amount is read only when saving.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 作用：保存收支记录
     */
    @OnClick(R.id.tv_save)
    void OnClick(View view) {
        // The checks run in a fixed order and stop at the first failure with one toast: date,
        // type, crop, amount present, then amount format.
        String strDate = svc_date.getDesc();
        if (StrUtil.isEmpty(strDate)) {
            Utils.showToast(getActivity(), "日期不能为空!");
        } else {
            String strType = svc_type.getDesc();
            if (StrUtil.isEmpty(strType)) {
                Utils.showToast(getActivity(), "类型不能为空!");
            } else {
                String strCrop = svc_crop.getDesc();
                // The crop counts as chosen if either the row text or cropId is set, so the save
                // stops only when both are empty.
                if (StrUtil.isEmpty(strCrop) && StrUtil.isEmpty(cropId)) {
                    Utils.showToast(getActivity(), "作物不能为空!");
                } else {
                    money = et_money.getText().toString().trim();
                    if (StrUtil.isEmpty(money)) {
                        Utils.showToast(getActivity(), "金额不能为空!");
                    } else {
                        // Only the true or false result of moneyToFen is used. The money posted
                        // below is the trimmed text as typed, such as "12.5".
                        boolean result = moneyToFen(money);
                        if (!result) {
                            Utils.showToast(getActivity(), "金额输入只能一位小数!");
                        } else {
                            // SPUtils.get returns an Object, and appending "" turns it into a
                            // String for the request map.
                            String userId = SPUtils.get(getActivity(), "userId", "") + "";
                            Map<String, String> mapAdd = new HashMap<>();
                            mapAdd.put("userId", userId);
                            mapAdd.put("recordType", "1");
                            mapAdd.put("date", strDate);
                            mapAdd.put("money", money);
                            // typeId and cropId are set only by the pick callbacks in OnClick4 and
                            // getChildren.
                            mapAdd.put("type", typeId);
                            mapAdd.put("cropId", cropId);
                            // The dialog is closed again in both the success listener and the
                            // error listener.
                            proShow();
                            RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.ADD_RECORD_URL, mapAdd, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    proDisimis();
                                    // The fragment can be detached while the request runs. Without
                                    // this check, the toast and finish below would work on a null
                                    // activity.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // An empty body is ignored. Only a "state" of "true" counts as
                                    // success and closes the activity. A body that is not valid
                                    // JSON, or has no "state", shows the failure message.
                                    if (!response.equals("")) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            String state = obj.getString("state");
                                            if (state.equals("true")) {
                                                Utils.showToast(getActivity(), "记录成功!");
                                                getActivity().finish();
                                            } else {
                                                Utils.showToast(getActivity(), "请求失败");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Utils.showToast(getActivity(), "请求失败");
                                        }
                                    }
                                }
                            }, new RequestUtil.ErrorResponseListener() {
                                @Override
                                public void onResponse() {
                                    // A request error only closes the dialog, and the form stays
                                    // filled in for another try.
                                    proDisimis();
                                }
                            });

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when money is a whole number or has exactly one digit after the point.
     * money_fen holds the amount in hundredths but is not returned. For example, "12" gives 1200
     * and "12.5" gives 1200 + 5 * 10 = 1250, both true. "12.50" and "12." fail the digit count,
     * and ".5" fails because the empty integer part throws NumberFormatException.
     */
    private boolean moneyToFen(String money) {
        boolean result = true;
        String money_fen;
        try {
            if (-1 == money.indexOf(".")) {
                // Integer.parseInt accepts a sign, so "-3" passes as -300. The multiply by 100 is
                // int arithmetic and wraps silently above 21474836; for example, 21474837 * 100
                // passes 2147483647.
                money_fen = (Integer.parseInt(money) * 100) + "";
            } else {
                int money_yuan = Integer.parseInt(money.substring(0, money.indexOf("."))) * 100;
                String pointString = money.substring(money.indexOf(".") + 1);
                // Only the text after the first point is checked, so "1.5.3" leaves "5.3", which
                // has length 3 and fails.
                if (pointString.length() == 1) {
                    //一位小数位
                    int point_yuan = Integer.parseInt(pointString);
                    money_fen = (money_yuan + point_yuan * 10) + "";
                } else {
                    result = false;
                }
            }
        } catch (NumberFormatException e) {
            // 非法的金额格式
            result = false;
        }
        return result;
    }
}
