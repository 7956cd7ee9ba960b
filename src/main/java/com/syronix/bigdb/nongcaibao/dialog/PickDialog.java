/*
 * Shows a list of strings in a dialog and reports the tapped item to a PickDialogListener. Create
 * it, optionally set visibility and colors, show it so onCreate inflates the views, and only then
 * call initListViewData, which uses those views. Tapping an item dismisses the dialog, passes its
 * index, text and matching id to the listener, then calls the optional OnDialogCallBack. The
 * cancel button runs the optional OnCancleListener and dismisses.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.DialogListViewAdapter;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;

import java.util.List;

public class PickDialog extends Dialog {

    private Context context;

    private PickDialogListener pickDialogListener;
    private OnDialogCallBack onDialogCallBack;

    private TextView cancleTextView;
    private LinearLayout blend_dialog_preview;
    private ListView blend_dialog_nextview;
    private View line;
    /**
     * Both colors are read only when initListViewData builds the adapter, so their setters must
     * run before that call.
     */
    private int backgroundColor = 0;
    private int testColor = 0;
    /**
     * A View visibility value applied in onCreate, so setVisible only takes effect if called
     * before the dialog is first shown; the default 0 is View.VISIBLE.
     */
    private int visible = 0;

    DialogListViewAdapter adapter;

    public PickDialog(Context context, String title, PickDialogListener pickDialogListener) {

        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.pickDialogListener = pickDialogListener;

    }

    public PickDialog(Context context, String title, PickDialogListener
            pickDialogListener, OnDialogCallBack onDialogCallBack) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.pickDialogListener = pickDialogListener;
        this.onDialogCallBack = onDialogCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = (LinearLayout)
                LayoutInflater.from(context).inflate(R.layout.blend_dialog_preview_layout, null);
        cancleTextView = (TextView) linearLayout.findViewById(R.id.blend_dialog_cancle_btn);
        cancleTextView.setText("取消");

        blend_dialog_preview = (LinearLayout) linearLayout.findViewById(R.id
                .blend_dialog_preview);
        blend_dialog_nextview = (ListView) linearLayout.findViewById(R.id.blend_dialog_nextview);

        line = linearLayout.findViewById(R.id.blend_dialog_divider);
        // The divider and the cancel button always share this one visibility value.
        line.setVisibility(visible);
        cancleTextView.setVisibility(visible);

        setCanceledOnTouchOutside(true);
        // Back-press or an outside touch cancels the dialog; this path dismisses without calling
        // onCancleListener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
        cancleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set at any point before the
                // click; dismiss runs either way.
                if (onCancleListener != null) {
                    onCancleListener.onCancle();
                }

                dismiss();
            }
        });


        setContentView(linearLayout);
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setTestColor(int color) {
        this.testColor = color;
    }

    /**
     * Needs onCreate to have run first, otherwise the view fields are still null and this throws a
     * NullPointerException.
     */
    public void initListViewData(final List<String> data, final List<String> ids) {
        blend_dialog_preview.setVisibility(View.GONE);
        blend_dialog_nextview.setVisibility(View.VISIBLE);
        adapter = new DialogListViewAdapter(context, data, backgroundColor, testColor);
        blend_dialog_nextview.setAdapter(adapter);

        blend_dialog_nextview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dialog closes before any listener runs.
                dismiss();
                if (pickDialogListener != null) {
                    // With ids null or empty, the id passed is "". Otherwise ids must be at least
                    // as long as data: with 3 items and 2 ids, tapping index 2 throws
                    // IndexOutOfBoundsException.
                    if (ids == null || ids.size() == 0) {
                        pickDialogListener.onListItemClick(i,
                                data.get(i)
                                , "");
                    } else {
                        pickDialogListener.onListItemClick(i,
                                data.get(i)
                                , ids.get(i));
                    }
                    // Only reached when pickDialogListener is non-null, so the callback never
                    // fires without it.
                    if (onDialogCallBack != null) {
                        onDialogCallBack.callBack(PickDialog.this);
                    }
                }
            }
        });

    }

    OnCancleListener onCancleListener;

    public void setOncancleListener(OnCancleListener onCancleListener) {
        this.onCancleListener = onCancleListener;
    }

    public interface OnCancleListener {
        void onCancle();
    }

    /**
     * Receives the dialog after an item has been picked and reported.
     */
    public interface OnDialogCallBack {
        void callBack(PickDialog dialog);
    }
}
