/*
 * Shows two kinds of modal dialog built from inflated layouts. The first overload shows a message
 * with a single button that only closes it. The second shows a title, a message and two labelled
 * buttons, and reports the pressed button to a DilogListener before closing. Both call show()
 * before setContentView, and both turn off cancelling with setCancelable(false), so the back key
 * does not close them.
 */
package com.syronix.bigdb.nongcaibao.bean.aipicture;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;

public class DilogUtil {
    public static void messageShow(Context mContext, String showContext) {
        // Uses the baseDialog style; the two-button overload uses the default theme instead.
        final android.app.AlertDialog.Builder alertBuider = new android.app.AlertDialog.Builder(mContext, R.style.baseDialog);
        final android.app.AlertDialog dialog = alertBuider.create();
        dialog.setCancelable(false);
        dialog.show();
        // The custom view is set only after show() has created the dialog, so the AlertDialog's
        // own layout does not replace it.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_exit, null);
        TextView btn_exit = dialogView.findViewById(R.id.btn_dialog_exit);
        TextView tv_text = dialogView.findViewById(R.id.tv_text);
        tv_text.setText(showContext);
        dialog.setContentView(dialogView);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * listener may be null, and then both buttons only close the dialog. When it is set, each
     * button calls the listener first and dismisses second.
     */
    public static void messageShow(Context mContext, String showContext, String titleText, String surnText, String cancleText, final DilogUtil.DilogListener listener) {
        final android.app.AlertDialog.Builder alertBuider = new android.app.AlertDialog.Builder(mContext);
        final android.app.AlertDialog dialog = alertBuider.create();
        // Touches outside the dialog and the back key are both ignored, so only one of the two
        // buttons can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_delete, null);
        TextView title = dialogView.findViewById(R.id.tv_dialog_title);
        title.setVisibility(View.VISIBLE);
        title.setText(titleText);
        TextView sure = dialogView.findViewById(R.id.btn_dialog_shop);
        sure.setVisibility(View.VISIBLE);
        sure.setText(surnText);
        TextView cancle = dialogView.findViewById(R.id.btn_dialog_pay);
        cancle.setVisibility(View.VISIBLE);
        cancle.setText(cancleText);
        TextView tv_content = dialogView.findViewById(R.id.tv_dialog_content);
        tv_content.setText(showContext);
        dialog.setContentView(dialogView);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSure();
                }
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancle();
                }
                dialog.dismiss();
            }
        });

    }

    /**
     * Callback for the two-button dialog: onSure runs for the confirm button and onCancle for the
     * other, each just before the dialog closes.
     */
    public interface DilogListener {
        void onSure();

        void onCancle();
    }
}
