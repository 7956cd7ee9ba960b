/*
 * NumberPicker that shows a list of strings. setData maps indices 0 to size-1 onto the list, and
 * setOnSelectListener turns each value change into the string at the new index.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 滚轮选择器：在一列文字中滚动选择，选中项改变时通知监听
 */
public class DatePickerView extends NumberPicker {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> data;

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        this.data = data;
        // The old array is cleared before the range changes, so it is never read against a range
        // it is too short for.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[data.size()]));
    }

    public void setSelected(int selected) {
        // Takes an index, not text. A change made here does not reach the select listener.
        setValue(selected);
    }

    /** 是否首尾相接循环滚动 */
    public void setIsLoop(boolean isLoop) {
        setWrapSelectorWheel(isLoop);
    }

    public void setOnSelectListener(final onSelectListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reads whatever list setData stored last, so setData must run before the user can
                // scroll.
                listener.onSelect(data.get(newVal));
            }
        });
    }
}
