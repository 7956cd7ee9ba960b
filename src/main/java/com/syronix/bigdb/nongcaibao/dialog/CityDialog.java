/*
 * Shows a city picker in a styled dialog and reports the picked province, city and country to a
 * registered listener when the confirm button is pressed. Every click the dialog handles ends by
 * dismissing it, whether it came from confirm, cancel or the outer layout.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CityPicker;

public class CityDialog extends Dialog implements android.view.View.OnClickListener {

	CityPicker cp;
	Button btn_sure, btn_cancel;
	Context context;
	private OnCityListener onTimerListener;
	private View lyChangeAddressChild;

	public CityDialog(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_view);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		cp = (CityPicker) findViewById(R.id.citypicker);

		// Clicks on this layout go to onClick, which dismisses the dialog, so tapping it closes
		// the dialog just as cancel does.
		lyChangeAddressChild = findViewById(R.id.lyChangeAddressChild);
		lyChangeAddressChild.setOnClickListener(this);
		
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	public void setCityListener(OnCityListener onTimerListener) {
		this.onTimerListener = onTimerListener;
	}

	public interface OnCityListener {
		void onClick(String province, String city, String country);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_sure) {
			// With no listener set, confirm only closes the dialog and the selection is dropped.
			if (onTimerListener != null) {
				onTimerListener.onClick(cp.getProvince_string(),
						cp.getCity_string(), cp.getCountry_string());
			}
		} else if (v == lyChangeAddressChild) {
			this.dismiss();
		} else if (v == btn_cancel) {
			this.dismiss();
		}

		this.dismiss();
	}
}
