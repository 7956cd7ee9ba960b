/*
 * Collects a feedback text and a yes/no choice in a dialog and hands both to a confirm listener,
 * together with the dialog itself. The radio buttons only change the prompt label. The choice sent
 * on confirm is read from the radio group's checked id and mapped to "1" for rb_yes and "0"
 * otherwise. With no listener set, confirm just dismisses the dialog.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;

public class FeeBackDialog extends Dialog{
	Button btn_dialog_confirm,btn_dialog_cancel;

	EditText et_content;
	FeeBackDialog feeBackDialog;
	RadioButton rb_yes,rb_no;
	RadioGroup rg_back;
	TextView tv_message;
	ClickConfirmListon clickConfirmliston;


	public interface ClickConfirmListon {
		void clickConfirm(String content, String type ,FeeBackDialog dialog);
	}

	/**
	 * Returns this so the call can be chained, e.g. new
	 * FeeBackDialog(ctx).setClickConfirmliston(l).show().
	 */
	public FeeBackDialog setClickConfirmliston(ClickConfirmListon clickConfirmliston) {
		this.clickConfirmliston = clickConfirmliston;
		return this;
	}

	public FeeBackDialog(@NonNull Context context) {
		super(context);
	}

	public FeeBackDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	protected FeeBackDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the dialog opens and lets the window resize to make
		// room once the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.fee_back_dialog);
		btn_dialog_confirm = (Button)findViewById(R.id.btn_dialog_confirm);
		btn_dialog_cancel = (Button)findViewById(R.id.btn_dialog_cancel);
		et_content = (EditText)findViewById(R.id.et_content);
		rg_back = (RadioGroup)findViewById(R.id.rg_back);
		rb_yes = (RadioButton)findViewById(R.id.rb_yes);
		rb_no = (RadioButton)findViewById(R.id.rb_no);
		tv_message = (TextView)findViewById(R.id.tv_message);
		// The listeners are wired only after every view lookup above, because they use those
		// fields.
		dosome();
		// This is set before any click can happen, so the confirm listener always receives this
		// dialog.
		feeBackDialog = this;
	}

	private void dosome() {
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				dismiss();
            }
        });
		rb_yes.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				tv_message.setText("效果反馈");
            }
        });
		rb_no.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				tv_message.setText("未采纳原因");
            }
        });
		btn_dialog_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickConfirmliston != null){
					String et_context = et_content.getText().toString();
					String type;
					// If neither radio button is checked, the id is -1 and type becomes "0", the
					// same as choosing rb_no.
					if(rg_back.getCheckedRadioButtonId() == R.id.rb_yes){
						type = "1";
					}else{
						type = "0";
					}
					// The dialog stays open on this path; the listener receives it and closing is
					// left to the listener.
					clickConfirmliston.clickConfirm(et_context, type ,feeBackDialog);
				}else {
					dismiss();
				}
			}
		});
	}

}
