/*
 * A row view that inflates check_view into itself, binds a checkbox and two text views, and offers
 * setters that pass text, checked state, a listener and an id on to them. The fields are filled
 * only by the bind call in the constructor, so every setter relies on construction having
 * finished.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;

public class CheckView extends FrameLayout {
    @BindView(R.id.cb_check_view)
    public CheckBox cb_check_view;
    @BindView(R.id.tv_peibi)
    TextView tv_peibi;
    @BindView(R.id.tv_price)
    TextView tv_price;
    public CheckView(Context context) {
        this(context,null);
    }
    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.check_view,this);
        ButterKnife.bind(this);
    }
    public void setRatio(String bi){
        tv_peibi.setText(bi);
    }
    public void setPrice(String price){
        tv_price.setText(price);
    }

    public void setChecked(boolean isChecked){
        cb_check_view.setChecked(isChecked);
    }
    public void setCheckedChanged(CompoundButton.OnCheckedChangeListener listener){
        cb_check_view.setOnCheckedChangeListener(listener);
    }

    /**
     * The frame and its checkbox get the same id, so a checked-change listener can read i from the
     * button it is handed.
     */
    public void setIdentifer(int i) {
        setId(i);
        cb_check_view.setId(i);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

}
