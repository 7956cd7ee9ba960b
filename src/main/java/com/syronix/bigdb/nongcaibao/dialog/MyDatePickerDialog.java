/*
 * DatePickerDialog that only passes a theme resource to the platform constructor; monthOfYear is
 * zero-based, as in DatePickerDialog.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框，可指定主题
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }
}
