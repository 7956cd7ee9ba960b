/*
 * Shows a list of strings in a dialog through one ArrayAdapter. setList replaces the rows, and the
 * adapter refreshes the list even while the dialog is showing. Tapping a row reports its position
 * to the optional listener and then closes the dialog.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择对话框：点一行即通知监听并关闭
 */
public class MoreDialog extends Dialog {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private final ArrayAdapter<String> adapter;
    private OnItemClickListener onItemClickListener;

    public MoreDialog(Context context) {
        super(context);
        // Starts from an empty ArrayList, because ArrayAdapter's clear and addAll need a list that
        // supports removal and addition.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
                // Runs after the callback whether or not a listener is set, so every tap closes
                // the dialog.
                dismiss();
            }
        });
        setContentView(listView);
    }

    public void setList(List<String> list) {
        adapter.clear();
        adapter.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
