/*
 * Shows a full-screen grid of menu labels, reports the tapped position to a listener and then
 * closes. The screen size is read at construction and used as the minimum size of the content. The
 * grid only gets an adapter when the label list is non-empty.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuDialog extends AlertDialog {
	private Context mContext;
	private GridView gridView;
	private List<Map<String, String>> maps = new ArrayList<>();
	private DisplayMetrics metrics;
	private List<String> data = new ArrayList<>();


	public MenuDialog(Context context, int theme) {
		// This constructor keeps the empty default list, so the grid gets no adapter and stays
		// empty.
		super(context, theme);
		mContext = context;
		init();
	}
	public MenuDialog(Context context, List<String> data) {
		super(context);
		mContext = context;
		this.data = data;
		init();
	}

	private void init() {
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(mContext, R.layout.item_dialog, null);
		view.setMinimumHeight(metrics.heightPixels);
		view.setMinimumWidth(metrics.widthPixels);
		setContentView(view);
		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuDialog.this.dismiss();
			}
		});
		gridView = (GridView) findViewById(R.id.gv_dialog);
		// Null or empty data leaves the grid without an adapter, but the close button still works.
		if (!(data != null && data.size() > 0)) {
			return;
		}
		MenuAdapter adapter = new MenuAdapter(mContext, data);
		gridView.setAdapter(adapter);

	}

	/**
	 * gridView exists only after onCreate, which runs on the first show. Called earlier, this
	 * returns without registering anything, so set the listener after show().
	 */
	public AlertDialog setOnItemClickListener(final OnItemClickListener itemClickListener) {
		if (null == gridView)
			return this;
		gridView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						itemClickListener.onClick(position);
						dismiss();
					}
				});
		return this;
	}

	public interface  OnItemClickListener {
		void onClick(int position);
	}
}
