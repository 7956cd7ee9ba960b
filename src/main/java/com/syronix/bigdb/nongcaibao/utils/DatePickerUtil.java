/*
 * Opens a date dialog preset to today and writes the picked date into a TextView, either as
 * year-month-day or as year-month. The click helper wires a view to the full-date variant.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择：选中的日期写入 TextView（yyyy-MM-dd，或 yyyy-MM）
 */
public class DatePickerUtil {

    /** 点击 clickView 时选择日期 */
    public static void ChooseDate(final Context context, final TextView textView, View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDate(context, textView);
            }
        });
    }

    public static void chooseDate(Context context, final TextView textView) {
        show(context, textView, true);
    }

    public static void chooseDateNoDay(Context context, final TextView textView) {
        show(context, textView, false);
    }

    private static void show(Context context, final TextView textView, final boolean withDay) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The dialog's month is zero-based, so picking the fifth month gives month 4,
                // which is written as 05.
                String date = year + "-" + pad(month + 1);
                textView.setText(withDay ? date + "-" + pad(day) : date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static String pad(int n) {
        // Pads one-digit values to two digits: 7 becomes 07, and 12 stays 12.
        return n < 10 ? "0" + n : "" + n;
    }
}
