/*
 * Shows a bottom-anchored dialog with a one-column string picker and reports the chosen value
 * through returnListen. The constructor builds the dialog, looks up its views, loads the list and
 * preselects the first item. The picker's select callback keeps selectString in step as the user
 * scrolls. The confirm button passes that value to comfit and dismisses; cancel only dismisses.
 * setData can swap the list after construction.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.DatePickerView;

import java.util.List;

public class SelectPickerUtil {    //  单字符串选择
    private TextView tv_cancle, tv_select,VuleTextview;
    private DatePickerView pk_select;
    private Dialog selectDialog;
    private Context mContext;
    private List<String> selectList;
    /**
     * Always holds the value that confirm will report; it starts at the first item.
     */
    private String selectString="";
    returnListen returnListen;

    public interface returnListen {
        public void comfit(String string);
    }
    public void SelectPickerUtil() {
    }
    public void setData(List<String> selectList) {
        this.selectList = selectList;
        pk_select.setData(selectList);
        // For an empty list the picker is cleared but selectString keeps its earlier value.
        if (!selectList.isEmpty()) {
            pk_select.setSelected(0);
            selectString = selectList.get(0);
        }
    }
    /**
     * Order matters: initDialog creates the content view that initView searches. The list must be
     * non-empty because get(0) is read.
     */
    public SelectPickerUtil(Context context, List<String> string, returnListen returnListen) {// 构造方法
        this.selectList = string;
        this.mContext = context;
        this.returnListen = returnListen;
        initDialog();
        initView();
        pk_select.setData(string);
        pk_select.setSelected(0);
        selectString = string.get(0);
        // With looping off, scrolling stops at the ends instead of wrapping around.
        pk_select.setIsLoop(false);
        pk_select.setOnSelectListener(new DatePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectString = text;
            }
        });

    }

    private void initDialog() {
        if (selectDialog == null) {
            selectDialog = new Dialog(mContext, R.style.time_dialog);
            selectDialog.setCancelable(true);
            selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectDialog.setContentView(R.layout.select_picker);
            Window window = selectDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics d = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.width = d.widthPixels; //宽度为屏幕宽度
            // Takes 5/9 of the screen height in integer math; for example, 1920 px gives 9600 / 9
            // = 1066 px.
            p.height = d.heightPixels * 5 / 9;
            window.setAttributes(p);
        }

    }

    private void initView() {
        pk_select = (DatePickerView) selectDialog.findViewById(R.id.pk_select);
        tv_cancle = (TextView) selectDialog.findViewById(R.id.tv_cancle);
        tv_select = (TextView) selectDialog.findViewById(R.id.tv_select);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // returnListen must be non-null when confirm is tapped.
                returnListen.comfit(selectString);
                selectDialog.dismiss();
            }
        });
    }

    public void show(){
        // Calling show twice does not stack the dialog.
        if (!selectDialog.isShowing()){
            selectDialog.show();
        }
    }
    public void hide(){
        selectDialog.dismiss();
    }

}
