/*
 * Numeric stepper built in code: a minus button, a stretching EditText and a plus button in one
 * horizontal row. Both buttons go through step, which reads the field, adds ±1 and writes the
 * result back clamped at zero. getNum gives callers the current value and throws when the text is
 * not a number.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 数值输入：“-”、可输入的数值、“+”，每次加减 1，不小于 0
 */
public class AddAndSubView extends LinearLayout {

    private final EditText etNum;

    public AddAndSubView(Context context) {
        this(context, null);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button sub = new Button(context);
        sub.setText("-");
        etNum = new EditText(context);
        // Decimal input is allowed, so values are floats: "2.5" steps to "3.5", and String.valueOf
        // shows whole values as "1.0".
        etNum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etNum.setGravity(Gravity.CENTER);
        etNum.setText("0");
        Button add = new Button(context);
        add.setText("+");
        addView(sub, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the field all the space the two buttons leave.
        addView(etNum, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(add, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
    }

    private void step(float delta) {
        float num;
        try {
            num = getNum();
        } catch (NumberFormatException e) {
            // Empty or unparsable text counts as 0, so "+" on an empty field shows "1.0" and "-"
            // shows "0.0".
            num = 0;
        }
        // Math.max clamps at zero: 0.5 minus 1 becomes 0.0, not -0.5.
        etNum.setText(String.valueOf(Math.max(0, num + delta)));
    }

    /** 输入的数值；不是数字时抛出 NumberFormatException */
    public float getNum() {
        return Float.parseFloat(etNum.getText().toString().trim());
    }
}
