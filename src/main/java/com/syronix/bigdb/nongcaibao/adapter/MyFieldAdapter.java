/*
 * Lists the user's fields as rows and keeps at most one row selected by storing, for each row, a
 * checked flag in a map keyed by the row position as a string. Choosing a row by its checkbox or
 * its check area reports the field id to MyFieldActivity.sendFieldId, clears every flag, sets the
 * chosen one and redraws. Tapping the info area asks the activity to show details. Long-pressing
 * it confirms and sends a delete request; on success the field is removed and the flags after it
 * move up by one.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.MyFieldActivity;
import com.syronix.bigdb.nongcaibao.bean.MyField;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFieldAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyField> list;
	private CheckBox checkBox;
	/**
	 * A single holder field shared by all rows; getView reassigns it on every call.
	 */
	ViewHolder holder;
	private String province, city, county;
	/**
	 * Checked state per position, keyed by the position as a string; "0" starts true, so the first
	 * row is preselected.
	 */
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private MyFieldActivity context;

	/**
	 * Leaves list null, so getCount reports 0 until a list is set.
	 */
	public MyFieldAdapter() {
		super();
	}

	public MyFieldAdapter(MyFieldActivity context, List<MyField> slist) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = slist;
		states.put("0", true);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myfield_item, null);
			holder = new ViewHolder();
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.name = (TextView) convertView.findViewById(R.id.desc);
			holder.rl_info = convertView.findViewById(R.id.rl_info);
			holder.rl_check = (RelativeLayout) convertView
					.findViewById(R.id.rl_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Empty or null parts of the address become "" so the text does not read "null"; the
		// region is appended as it is.
		final MyField myField = list.get(position);
		if (!TextUtils.isEmpty(myField.getProvince()))
			province = myField.getProvince();
		else
			province = "";
		if (!TextUtils.isEmpty(myField.getCity()))
			city = myField.getCity();
		else
			city = "";
		if (!TextUtils.isEmpty(myField.getCounty()))
			county = myField.getCounty();
		else
			county = "";
		holder.addr.setText(province + city + county + myField.getRegion());
		holder.date.setText(Utils.timeStemp2Date(myField.getCreateTime()));
		holder.name.setText(myField.getBcode());

		final CheckBox radio = (CheckBox) convertView
				.findViewById(R.id.cb_choose);
		// The CheckBox is looked up on each bind rather than cached when the holder is created.
		holder.cb = radio;
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.sendFieldId(myField.getId());
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				// When onClick runs the CheckBox has already toggled, so isChecked gives its new
				// state; clicking a checked box unchecks it and leaves no row selected, though the
				// id is still sent.
				states.put(String.valueOf(position), radio.isChecked());
				notifyDataSetChanged();
			}
		});
		boolean res = false;
		// A position never seen before gets an explicit false entry, so later clear-all loops
		// cover it.
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else
			res = true;

		holder.cb.setChecked(res);
		// Unlike the checkbox, a click on the check area always selects the row, even when it is
		// already checked.
		holder.rl_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.cb = radio;
				context.sendFieldId(myField.getId());
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				states.put(String.valueOf(position), true);
				notifyDataSetChanged();
			}
		});

		holder.rl_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.getDesc(myField);
			}
		});
		holder.rl_info.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				// show() runs before setContentView so the custom layout replaces the
				// AlertDialog's own content.
				dialog.show();
				View dialogView = LayoutInflater.from(context).inflate(
						R.layout.view_dialog_delete, null);
				TextView tv = (TextView) dialogView
						.findViewById(R.id.tv_dialog_content);
				tv.setText("您确定要删除选中的地块吗？");
				dialog.setContentView(dialogView);
				dialogView.findViewById(R.id.btn_dialog_shop)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String id = myField.getId();
								// With no method argument this StringRequest is a GET, with the
								// field id in the query string.
								StringRequest stringRequest = new StringRequest(
										Constant.DEL_LAND_URL + "?id=" + id,
										new Response.Listener<String>() {

											@Override
											public void onResponse(
													String response) {
												try {
													JSONObject jsonObject = new JSONObject(
															response);
													// Success is the string "true" in the "state" field;
													// any other value shows the in-use message. A reply
													// that is not JSON or has no "state" is only logged,
													// so no toast appears.
													String state = jsonObject
															.getString("state");
													if (state.equals("true")) {
														Utils.showToast(context,
																"删除成功!");
														// Removes this row's field wherever it now sits in the
														// list.
														int index = list.indexOf(myField);
														// indexOf is -1 when the field is no longer in the
														// list; then only a redraw happens.
														if (index >= 0) {
															list.remove(index);
															shiftStatesAfterRemoval(index);
														}
														notifyDataSetChanged();
													} else {
														Utils.showToast(context,
																"地块正在使用中不能删除!");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												// Called for network or HTTP failures, separate from
												// a server reply that refuses the delete.
												Utils.showToast(context,
														"删除失败!");
											}
										}) {

									@Override
									public Map<String, String> getHeaders()
											throws AuthFailureError {
										// Every delete request carries the headers built by
										// RequestUtil.addHeaders.
										return RequestUtil.addHeaders();
									}

								};
								VolleyUtils.getRequestQueue().add(
										stringRequest);
								// The dialog closes as soon as the request is queued; the toast
								// and list update come later from the response callbacks.
								dialog.dismiss();
							}
						});
				dialogView.findViewById(R.id.btn_dialog_pay)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Rebuilds the state map after removing the row at the given position, so keys again match
	 * list positions: keys below it are kept, its own key is dropped, and higher keys drop by one.
	 * With flags {0:false, 1:false, 2:true, 3:false}, removing 1 gives {0:false, 1:true, 2:false}.
	 */
	private void shiftStatesAfterRemoval(int removed) {
		HashMap<String, Boolean> shifted = new HashMap<String, Boolean>();
		for (Map.Entry<String, Boolean> e : states.entrySet()) {
			int p = Integer.parseInt(e.getKey());
			if (p < removed)
				shifted.put(e.getKey(), e.getValue());
			else if (p > removed)
				shifted.put(String.valueOf(p - 1), e.getValue());
		}
		states = shifted;
	}

	class ViewHolder {
		TextView name, date, addr;
		CheckBox cb;
		View rl_info, rl_check;
	}

}
