/*
 * Multiple-choice dialog assembled in code by a Builder. setCheckItems stores the options and
 * derives an initial checked flag for each from a slash-separated text. create lays out a ListView
 * in multiple-choice mode with those flags applied, plus a row of optional negative and positive
 * buttons. Row clicks write back into the same array that getCheckedItems returns, so callers read
 * the current selection from the Builder, for example inside a button listener. setCheckItems must
 * be called before create.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

/**
 * 多选对话框：列表多选，加“确定”“取消”按钮
 */
public class CustomMultiChoiceDialog extends Dialog {

    public CustomMultiChoiceDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private List<String> items;
        /**
         * One flag per item. The Builder, the list's click handler and callers of getCheckedItems
         * all share this same array.
         */
        private boolean[] checkedItems;
        private String positiveText, negativeText;
        private OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** 说明文字（以“/”分隔）里出现的选项预先勾选 */
        public Builder setCheckItems(List<String> items, String checkedDesc) {
            this.items = items;
            checkedItems = new boolean[items.size()];
            // For items [A, B, C] and the text "A/C", the flags are [true, false, true]. Matching
            // is exact, so "A / C" with spaces checks nothing. A null text splits to [""], which
            // checks only an empty-string item.
            List<String> checked = Arrays.asList((checkedDesc == null ? "" : checkedDesc).split("/"));
            for (int i = 0; i < items.size(); i++) {
                checkedItems[i] = checked.contains(items.get(i));
            }
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public boolean[] getCheckedItems() {
            return checkedItems;
        }

        public CustomMultiChoiceDialog create() {
            final CustomMultiChoiceDialog dialog = new CustomMultiChoiceDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            final ListView listView = new ListView(context);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, items));
            // The stored flags are copied into the list after the adapter is set, so preselected
            // rows show as checked.
            for (int i = 0; i < checkedItems.length; i++) {
                listView.setItemChecked(i, checkedItems[i]);
            }
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // ListView toggles a row's check state before calling this listener, so
                    // isItemChecked already gives the new state.
                    checkedItems[position] = listView.isItemChecked(position);
                }
            });
            // Height 0 with weight 1 lets the list take all the space above the button row.
            root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            LinearLayout buttons = new LinearLayout(context);
            root.addView(buttons);
            // The negative button is added first, so it sits to the left of the positive one.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final Dialog dialog, LinearLayout buttons, String text, final OnClickListener listener, final int which) {
            // A null text means that button is not created at all.
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before dismiss, and the dialog is dismissed even when
                        // no listener is set.
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
