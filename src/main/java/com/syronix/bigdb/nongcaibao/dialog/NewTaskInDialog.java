/*
 * Lists the user's tasks in a pull-to-refresh list inside a dialog and opens PlanActivity for a
 * tapped task. onCreate binds the views, builds the adapter over mData, wires the listeners and
 * loads page one. Pulling from the end appends the next page through getMoreData, which advances
 * the page counter first and steps it back when a load fails. Both loaders post the same
 * parameters to the task URL, differing only in currentPage, and parse the "infos" array into
 * TaskBean objects.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.PlanActivity;
import com.syronix.bigdb.nongcaibao.adapter.NewTaskInAdapter;
import com.syronix.bigdb.nongcaibao.bean.TaskBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTaskInDialog extends Dialog {
	private Context context;
	@BindView(R.id.listview)
	PullToRefreshListView mListView;
	/**
	 * The adapter and both loaders share this list. The loaders change it in place and then notify
	 * the adapter, so the list object must not be replaced.
	 */
	private List<TaskBean> mData = new ArrayList<>();
	private CustomProgressDialog mProgress;
	private NewTaskInAdapter adapter;
	private ListView actualListView;
	private LinearLayout blend_dialog_preview;
	/**
	 * The page number last sent by getMoreData. It starts at 1 because getData in onCreate loads
	 * page one.
	 */
	private int page = 1;
	@BindView(R.id.cancle_btn)
	TextView cancle_btn;
	/**
	 * The height measured after the first successful load; zero means it has not been measured
	 * yet.
	 */
	private int listViewHeight = 0;
	public NewTaskInDialog(Context context) {
		super(context, R.style.blend_theme_dialog);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_new_task_field);
		// Binding must come before any use of mListView or cancle_btn, which stay null until this
		// call.
		ButterKnife.bind(this);
		initDialog();
		cancle_btn.setText("取消");
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NewTaskInDialog.this.dismiss();
			}
		});
		// The adapter is set on the inner ListView rather than on the pull-to-refresh wrapper.
		actualListView = mListView.getRefreshableView();
		adapter = new NewTaskInAdapter(context, mData);
		actualListView.setAdapter(adapter);
		// Runs after the adapter exists, because wight registers a click listener on it.
		wight();
		getData();
	}

	private void wight() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("正在加载...");
				getMoreData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		adapter.setOnClickListener(new NewTaskInAdapter.OnClickListener() {
			@Override
			public void onClick(TaskBean bean) {
				adapter.notifyDataSetChanged();
				// Opens PlanActivity with flag "3" and the task's id, user name and status, then
				// closes this dialog.
				Intent intent = new Intent(context, PlanActivity.class);
				intent.putExtra("flag", "3");
				intent.putExtra("id", bean.getId());
				intent.putExtra("name", bean.getActionUserName());
				intent.putExtra("status", bean.getTaskStatus());
				context.startActivity(intent);
				dismiss();
			}
		});
		// Only pulling from the end is enabled, so the pull gesture loads more pages rather than
		// reloading.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private void getData() {
		final HashMap<String, String> params = new HashMap<>();
		params.put("userId", SPUtils.get(context, "userId", "") + "");
		params.put("actionType", "1");
		// Always requests page one, and a non-empty result replaces the whole list.
		params.put("currentPage", "1");
		proShow();
		RequestUtil.requestString(context, Request.Method.POST, Constant.MY_TASK_URL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						String infos;
						// The refresh animation and the spinner are stopped before parsing, so
						// they stop even when parsing fails or returns early.
						mListView.onRefreshComplete();
						proDisimis();
						if (!s.equals("")) {
							try {
								JSONObject json = new JSONObject(s);
								if (json.has("infos")) {
									infos = json.get("infos").toString();
									if (!TextUtils.isEmpty(infos)) {
										List<TaskBean> taskBeen = JSON.parseArray(infos,
												TaskBean.class);
										// An empty result keeps the current rows and only shows a
										// toast.
										if (taskBeen == null || taskBeen.size() <= 0) {
											Utils.showToast(context, "暂无数据！");
											return;
										}
										mData.clear();
										mData.addAll(taskBeen);
										adapter.notifyDataSetChanged();
										// Fixes the list's height, using the cached value after
										// the first load.
										setListViewHeight();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						mListView.onRefreshComplete();
						proDisimis();
					}
				});
	}

	private void getMoreData() {
		// The page is incremented before the request so the new number is sent. For example, at 2
		// a pull sends currentPage 3, and a request error or an unparsable reply sets it back to
		// 2.
		page++;
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SPUtils.get(context, "userId", "") + "");
		params.put("actionType", "1");
		params.put("currentPage", "" + page);
		RequestUtil.requestString(context, Request.Method.POST, Constant.MY_TASK_URL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						String infos;
						// No progress dialog is shown here; the pull-to-refresh footer is the
						// loading indicator and is stopped first.
						mListView.onRefreshComplete();
						if (!s.equals("")) {
							try {
								JSONObject json = new JSONObject(s);
								if (json.has("infos")) {
									infos = json.get("infos").toString();
									if (!TextUtils.isEmpty(infos)) {
										List<TaskBean> taskBeen = JSON.parseArray(infos,
												TaskBean.class);
										// An empty page steps page back, so the next pull asks
										// for the same page again.
										if (taskBeen == null || taskBeen.size() <= 0) {
											page--;
											Utils.showToast(context, "暂无数据！");
											return;
										}
										// Rows are appended rather than replaced, so earlier pages
										// stay in the list.
										mData.addAll(taskBeen);
										adapter.notifyDataSetChanged();
									}
								}

							} catch (JSONException e) {
								page--;
								e.printStackTrace();
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						mListView.onRefreshComplete();
						page--;
					}
				});
	}

	private void setListViewHeight() {
		// Measured once from the first filled list and reused by each later getData call; appended
		// pages do not change the height.
		if (listViewHeight == 0) {
			listViewHeight = Utils.getListViewHeight(actualListView);
		}
		ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
		layoutParams.height = listViewHeight;
		mListView.setLayoutParams(layoutParams);
	}

	private void initDialog() {
		mProgress = new CustomProgressDialog(context);
		mProgress.setCanceledOnTouchOutside(false);
	}

	/**
	 * Checks for null and for visibility, so calling it when nothing is showing does nothing.
	 */
	public void proDisimis() {
		if (mProgress != null) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}

	public void proShow() {
		// Shows the spinner only if it is hidden, so a repeated call does not show it again.
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}
}
