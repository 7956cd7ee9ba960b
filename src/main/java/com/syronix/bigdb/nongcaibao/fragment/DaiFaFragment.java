/*
 * Shows a user's orders in a pull-to-refresh list, filled by POST requests to Constant.DAIFU_URL
 * with orderFlagId 10 and the stored userId. onCreateView binds the views, builds the progress
 * dialog, wires the listeners in wight and loads page 1 through getDaifa. After that, pulling down
 * repeats the load and pulling up calls loadMoreData for the next page. Both requests share mData,
 * which backs the adapter, and currentPage, which getDaifa resets to 1 and loadMoreData advances.
 * Every request shows the blocking dialog first, and each response or error closes it and ends the
 * refresh indicator; tapping a row opens OrderDescActivity for that order.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.OrderDescActivity;
import com.syronix.bigdb.nongcaibao.adapter.DaiFaAdapter;
import com.syronix.bigdb.nongcaibao.bean.AllOrder;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DaiFaFragment extends Fragment {

	/**
	 * Read once in onCreateView from shared preferences, defaulting to an empty string, and sent
	 * as the userId parameter of both requests.
	 */
	private String userId;
	private CustomProgressDialog mProgress;

	@BindView(R.id.prlv_order)
	PullToRefreshListView mListView;
	@BindView(R.id.ll_no_order)
	LinearLayout ll_no_order;


	/**
	 * The single list given to the adapter; getDaifa replaces its contents and loadMoreData
	 * appends to it, each followed by notifyDataSetChanged.
	 */
	private List<AllOrder> mData = new ArrayList<AllOrder>();

	private DaiFaAdapter mAdapter;
	private ListView actualListView;
	/**
	 * Page number last requested. loadMoreData sends it, while getDaifa resets it to 1 without
	 * sending it, so after a refresh the first pull-up asks for page 2.
	 */
	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_order, null);
		// Binding must come before wight and getRefreshableView, which dereference mListView, and
		// initDialog must run before getDaifa because proShow uses mProgress without a null check.
		ButterKnife.bind(this, view);
		initDialog();
		userId = (String) SPUtils.get(getActivity(), "userId", "");
		wight();
		// 取得实际的ListView
		actualListView = mListView.getRefreshableView();
		mAdapter = new DaiFaAdapter(getActivity(), this, mData);
		actualListView.setAdapter(mAdapter);
		// When offline no request is made, so mData stays empty and the list shows no rows.
		if (NetUtils.isConnected(getActivity())) {
			getDaifa();
		} else {
			Utils.showToast(getActivity(), "请检查网络!");
			proDisimis();
		}

		return view;
	}

	private void initDialog() {
		mProgress = new CustomProgressDialog(getActivity());
		mProgress.setCancelable(false);
		mProgress.setCanceledOnTouchOutside(false);
	}

	public void proDisimis() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	private void wight() {
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Stamps the header with the current date and time in abbreviated form
						// before reloading page 1.
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getDaifa();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						loadMoreData();
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			                        long arg3) {
				// The click position runs one ahead of the mData index, so position 1 opens the
				// order at mData.get(0).
				AllOrder allOrder = mData.get(arg2 - 1);
				String order_head_id = allOrder.getOrder_head_id();
				Intent intent = new Intent();
				intent.setClass(getActivity(), OrderDescActivity.class);
				Bundle myBund = new Bundle();
				myBund.putString("order_head_id", order_head_id);
				intent.putExtras(myBund);
				startActivity(intent);
			}
		});

		// BOTH enables pull-down, which reloads through getDaifa, and pull-up, which calls
		// loadMoreData.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = mListView.getRefreshableView();

	}

	private void isFinishedFrg() {
		// Closes the dialog whenever a request ends, even if this fragment is hidden.
		proDisimis();
	}

	@Override
	public void onDestroyView() {
		// Closes a dialog left open by a request that is still pending when the view is torn down.
		proDisimis();
		super.onDestroyView();
	}

	/**
	 * mProgress exists only after initDialog, so calling this before onCreateView would throw.
	 */
	public void proShow() {
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		// The page is advanced before the request, and the error, parse-failure, non-1 status,
		// empty-data and empty-list paths step it back so the next pull-up asks for the same page
		// again.
		currentPage++;
		Map<String, String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("orderFlagId", "10");
		params.put("currentPage", currentPage + "");
		proShow();
		RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DAIFU_URL, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						isFinishedFrg();
						mListView.onRefreshComplete();
						if (!response.equals("")) {
							// 正确获取数据
							try {
								JSONObject result = new JSONObject(response);
								if (result.getInt("status") == 1) {
									String data = result.getString("data");
									int totalPage = result.getInt("totalPage");
									if (!StrUtil.isEmpty(data)) {
										// Example: with totalPage 3, currentPage 3 is fetched and
										// appended, while currentPage 4 only shows the toast.
										if (currentPage <= totalPage) {
											List<AllOrder> list = JSON.parseArray(
													data, AllOrder.class);
											// parseArray may give null or an empty list; both are
											// treated as no more data.
											if (null != list && list.size() > 0) {
												mData.addAll(list);
												mAdapter.notifyDataSetChanged();
												mListView.onRefreshComplete();
											} else {
												currentPage--;
												Utils.showToast(getActivity(), "没有更多数据！");
											}

										} else {
											// 超出最大页数
											Utils.showToast(getActivity(), "没有更多数据！");
										}

									} else {
										currentPage--;
									}
								} else {
									currentPage--;
									Utils.showToast(getActivity(), "请求失败！");
								}

							} catch (JSONException e) {
								currentPage--;
								e.printStackTrace();
							}

						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						currentPage--;
						isFinishedFrg();
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * 获得数据
	 */
	private void getDaifa() {
		// A pull-down starts pagination over; this request carries no currentPage parameter.
		currentPage = 1;
		Map<String, String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("orderFlagId", "10");
		proShow();
		RequestUtil.requestString(getActivity(), Request.Method.POST, Constant.DAIFU_URL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dialog and the refresh indicator are stopped in every case.
						isFinishedFrg();
						mListView.onRefreshComplete();
						// An empty body is read as no orders, so the empty layout replaces the
						// list.
						if (response.equals("")) {
							// 返回值为空，表示无订单
							ll_no_order.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							try {
								JSONObject result = new JSONObject(response);
								if (result.getInt("status") == 1) {
									String data = result.getString("data");
									if (!StrUtil.isEmpty(data)) {
										List<AllOrder> allList = JSON.parseArray(
												data, AllOrder.class);
										if (null != allList && allList.size() > 0) {
											ll_no_order.setVisibility(View.GONE);
											mListView.setVisibility(View.VISIBLE);
											// Clearing before addAll drops any pages appended by
											// loadMoreData, leaving only the fresh result.
											mData.clear();
											mData.addAll(allList);
											mAdapter.notifyDataSetChanged();

										} else {
											ll_no_order.setVisibility(View.VISIBLE);
											mListView.setVisibility(View.GONE);
										}

									} else {

										ll_no_order.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
										Utils.showToast(getActivity(), "无新数据");
									}
								} else {

									// A status other than 1 leaves the list and the visibility of
									// both views unchanged; only the toast appears.
									Utils.showToast(getActivity(), "请求失败");
								}
							} catch (JSONException e) {
								// Malformed JSON, or a missing status or data key (org.json
								// getters throw on absent keys), only prints the stack trace, and
								// the views keep their state.
								e.printStackTrace();
							}
						}

					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
						// On a request error only the dialog and the refresh indicator are
						// stopped; the list keeps its current data.
						isFinishedFrg();
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Takes an order id but sends no request and only shows a toast; the adapter receives this
	 * fragment in its constructor.
	 */
	public void cuiDan(String orderId) {
		Utils.showToast(getActivity(),"已联系卖家,等耐心等待~");
	}

}
