/*
 * Shows up to nine plan options fetched for one solution head, lets the user check one, and posts
 * the checked plan as an order. onCreate binds the views, fills the title, requests the plan
 * details and then attaches the listeners. The response fills three groups of CheckViews and
 * appends each shown bean to allBeans in display order. The checked-change listener stores the
 * checked view's id in the static temp and copies the bean at that index into the nitrogen,
 * phosphorus and potassium fields. onCommit reads those fields together with allBeans.get(temp)
 * and with serviceId, which the station picker in click1 may replace.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.DataBean;
import com.syronix.bigdb.nongcaibao.bean.SolutionBean;
import com.syronix.bigdb.nongcaibao.bean.Station;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dao.StationDatasDao;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.OnStationReceivedListener;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CheckView;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanDetialActivity extends BaseActivity {
	@BindView(R.id.view_title_detail)
	CustomTitleView mTitleView;
	@BindView(R.id.tv_solution_note)
	TextView tv_solution_note;

	/**
	 * The progress dialog is shown while station data loads in click1.
	 */
	private CustomProgressDialog mProgress;

	@BindView(R.id.cv_1)
	CheckView cv_1;
	@BindView(R.id.cv_2)
	CheckView cv_2;
	@BindView(R.id.cv_3)
	CheckView cv_3;
	@BindView(R.id.cv_4)
	CheckView cv_4;
	@BindView(R.id.cv_5)
	CheckView cv_5;
	@BindView(R.id.cv_6)
	CheckView cv_6;
	@BindView(R.id.cv_7)
	CheckView cv_7;
	@BindView(R.id.cv_8)
	CheckView cv_8;
	@BindView(R.id.cv_9)
	CheckView cv_9;
	@BindView(R.id.tv_cost)
	TextView tv_cost;
	@BindView(R.id.tv_quality)
	TextView tv_quality;
	@BindView(R.id.tv_expert)
	TextView tv_expert;
	@BindView(R.id.tv_plan)
	TextView tv_plan;
	@BindView(R.id.tv_item_station)
	TextView tv_item_station;// 服务站点

	/**
	 * Holds the nine option views in layout order; it is used only to attach the shared listener.
	 */
	private List<CheckView> views;

	/**
	 * Because temp is static, it outlives a single activity instance, and onDestroy resets it. A
	 * value of -1 means nothing is checked. The listener uses it both as a view id and as an index
	 * into allBeans.
	 */
	private static int temp = -1;
	/**
	 * This value is sent as qtyOrder, orderType and orderForm.
	 */
	private static String DEFAULT_NO = "1";// 默认为1

	/**
	 * Beans are added in the order their views are shown: cost, then quality, then output, with
	 * null entries skipped. Its indices match the tag values passed to setIdentifer.
	 */
	private List<SolutionBean> allBeans = new ArrayList<SolutionBean>();

	/**
	 * Copied from the checked bean by the listener and sent with the order.
	 */
	private String nitrogen;
	private String phosphorus;
	private String potassium;
	private String solutionId;// 方案ID
	/**
	 * Starts with the value from the intent, is replaced by the plan response when it names a
	 * station, and is replaced again by a pick in click1; the last write wins.
	 */
	private String serviceId;// 服务站

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plandetial);
		// Binding must happen after setContentView and before initTitle, initDatas and
		// initListeners read the fields.
		ButterKnife.bind(this);
		mProgress = new CustomProgressDialog(this);
		mProgress.setCanceledOnTouchOutside(false);
		initTitle();
		initDatas();
		initListeners();
	}

	/**
	 * The isShowing check avoids calling show on a dialog that is already visible.
	 */
	public void proShow() {
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	/**
	 * Unlike proShow, this checks mProgress for null before using it.
	 */
	public void proDisimis() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	private void initListeners() {
		views = new ArrayList<CheckView>();
		views.add(cv_1);
		views.add(cv_2);
		views.add(cv_3);
		views.add(cv_4);
		views.add(cv_5);
		views.add(cv_6);
		views.add(cv_7);
		views.add(cv_8);
		views.add(cv_9);
		// All nine options share one listener, so the selection logic lives in a single place.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setCheckedChanged(occl);
		}
	}

	private CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// On check, the listener unchecks the previously recorded view, records this one, and
			// loads this view's N, P and K values.
			if (isChecked) {
				if (temp != -1) {
					// findViewById returns null when no view carries the stored id, and the check
					// below skips that case.
					CheckView tempCv = (CheckView) findViewById(temp);
					if (tempCv != null) {
						tempCv.setChecked(false);
					}
				}
				// Example: a view id of 4 makes the next line read allBeans index 4, which is the
				// second quality plan when all three cost plans were shown.
				temp = Integer.valueOf(buttonView.getId());
				SolutionBean bean = allBeans.get(temp);
				nitrogen = bean.getN();
				phosphorus = bean.getP();
				potassium = bean.getK();
			} else {
				// Unchecking clears the selection, so a later onCommit only shows the toast.
				temp = -1;
			}
		}
	};

	private void initDatas() {
		// getExtras must be non-null here; both keys come from the launching intent.
		solutionId = getIntent().getExtras().getString("solutionHeadId"); // 方案ID
		serviceId = getIntent().getExtras().getString("serviceId");// 服务站Id
		RequestUtil.requestString(PlanDetialActivity.this,
				Constant.URL_PLAN_DETIAL + solutionId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty body is ignored, which leaves every option hidden.
						if (!response.equals("")) {
							try {
								String dataStr = new JSONObject(response)
										.getString("data");
								List<DataBean> list = JSON
										.parseArray(dataStr, DataBean.class);
								// Only the first element of the data array is used.
								DataBean bean = list.get(0);
								// A description longer than 200 by Utils.length is cut to 200 with
								// Utils.str; a shorter one is shown unchanged.
								if (Utils.length(bean.getDesc()) > 200) {
									tv_solution_note.setText(Utils.str(
											bean.getDesc(), 200));
								} else {
									tv_solution_note.setText(bean.getDesc());
								}

								// When the server names a station, its id overrides the serviceId
								// taken from the intent.
								if (!TextUtils.isEmpty(bean.getServiceName())) {
									tv_item_station.setText(bean
											.getServiceName());
									serviceId = bean.getServiceId();
								}

								List<SolutionBean> cost = bean.getCost();
								List<SolutionBean> quality = bean.getQuality();
								List<SolutionBean> output = bean.getOutput();
								// tag counts only the options that are actually shown, so
								// identifiers run without gaps. Example: with two cost entries and
								// one quality entry, cv_1 gets 0, cv_2 gets 1 and cv_4 gets 2.
								int tag = 0;
								// Each group's header text becomes visible only when the group's
								// first entry is non-null.
								if (null != cost && cost.size() > 0) {
									if (null != cost.get(0)) {
										cv_1.setRatio("方案一：" + cost.get(0).getN()
												+ "-" + cost.get(0).getP() + "-"
												+ cost.get(0).getK());
										cv_1.setPrice("价格：¥"
												+ cost.get(0).getPrice());
										// The post-increment passes the current count, then
										// advances it for the next shown option.
										cv_1.setIdentifer(tag++);
										tv_cost.setVisibility(View.VISIBLE);
										cv_1.show();
										allBeans.add(cost.get(0));
									}

									if (cost.size() > 1 && null != cost.get(1)) {
										cv_2.setRatio("方案二：" + cost.get(1).getN()
												+ "-" + cost.get(1).getP() + "-"
												+ cost.get(1).getK());
										cv_2.setPrice("价格：¥"
												+ cost.get(1).getPrice());
										cv_2.setIdentifer(tag++);
										cv_2.show();
										allBeans.add(cost.get(1));
									}

									if (cost.size() > 2 && null != cost.get(2)) {
										cv_3.setRatio("方案三：" + cost.get(2).getN()
												+ "-" + cost.get(2).getP() + "-"
												+ cost.get(2).getK());
										cv_3.setPrice("价格：¥"
												+ cost.get(2).getPrice());
										cv_3.setIdentifer(tag++);
										cv_3.show();
										allBeans.add(cost.get(2));
									}
								}

								// Quality plans fill cv_4 to cv_6 and reveal tv_quality.
								if (null != quality && quality.size() > 0) {
									if (null != quality.get(0)) {
										cv_4.setRatio("方案一："
												+ quality.get(0).getN() + "-"
												+ quality.get(0).getP() + "-"
												+ quality.get(0).getK());
										cv_4.setPrice("价格：¥"
												+ quality.get(0).getPrice());
										cv_4.setIdentifer(tag++);
										tv_quality.setVisibility(View.VISIBLE);
										cv_4.show();
										allBeans.add(quality.get(0));
									}

									if (quality.size() > 1 && null != quality.get(1)) {
										cv_5.setRatio("方案二："
												+ quality.get(1).getN() + "-"
												+ quality.get(1).getP() + "-"
												+ quality.get(1).getK());
										cv_5.setPrice("价格：¥"
												+ quality.get(1).getPrice());
										cv_5.setIdentifer(tag++);
										cv_5.show();
										allBeans.add(quality.get(1));
									}

									if (quality.size() > 2 && null != quality.get(2)) {
										cv_6.setRatio("方案三："
												+ quality.get(2).getN() + "-"
												+ quality.get(2).getP() + "-"
												+ quality.get(2).getK());
										cv_6.setPrice("价格：¥"
												+ quality.get(2).getPrice());
										cv_6.setIdentifer(tag++);
										cv_6.show();
										allBeans.add(quality.get(2));
									}
								}

								// Output plans fill cv_7 to cv_9 and reveal tv_expert.
								if (null != output && output.size() > 0) {
									if (null != output.get(0)) {
										cv_7.setRatio("方案一："
												+ output.get(0).getN() + "-"
												+ output.get(0).getP() + "-"
												+ output.get(0).getK());
										cv_7.setPrice("价格：¥"
												+ output.get(0).getPrice());
										cv_7.setIdentifer(tag++);
										tv_expert.setVisibility(View.VISIBLE);
										cv_7.show();
										allBeans.add(output.get(0));
									}

									if (null != output.get(1)) {
										cv_8.setRatio("方案二："
												+ output.get(1).getN() + "-"
												+ output.get(1).getP() + "-"
												+ output.get(1).getK());
										cv_8.setPrice("价格：¥"
												+ output.get(1).getPrice());
										cv_8.setIdentifer(tag++);
										cv_8.show();
										allBeans.add(output.get(1));
									}

									if (null != output.get(2)) {
										cv_9.setRatio("方案三："
												+ output.get(2).getN() + "-"
												+ output.get(2).getP() + "-"
												+ output.get(2).getK());
										cv_9.setPrice("价格：¥"
												+ output.get(2).getPrice());
										cv_9.setIdentifer(tag++);
										cv_9.show();
										allBeans.add(output.get(2));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new RequestUtil.ErrorResponseListener() {
					@Override
					public void onResponse() {
					}
				});
	}

	private void initTitle() {
		mTitleView.setTitleText("方案查询");
		String name;
		// The stored nameString is preferred, and name is the fallback when it is empty. The "" +
		// prefix turns any stored value into text.
		if (!StrUtil.isEmpty("" + SPUtils.get(this, "nameString", "")))
			name = "" + SPUtils.get(this, "nameString", "");
		else {
			name = "" + SPUtils.get(this, "name", "");
		}
		tv_plan.setText(name + "的种植方案");
	}

	@OnClick(R.id.tv_commit)
	void onCommit(View v) {
		// A value of -1 means no option is checked.
		if (temp == -1) {
			Utils.showToast(PlanDetialActivity.this, "您还没有选择方案！");
		} else {
			// temp is used as the allBeans index here, in the same way as in the listener.
			SolutionBean selection = allBeans.get(temp);
			HashMap<String, String> params = new HashMap<String, String>();
			// The cast expects userId to have been stored as a String.
			String userId = (String) SPUtils.get(PlanDetialActivity.this,
					"userId", "");
			params.put("userId", userId);
			params.put("solutionHeadId", solutionId);
			params.put("userServiceId", serviceId);
			params.put("qtyOrder", DEFAULT_NO);
			params.put("atmOrder", selection.getPrice());
			params.put("orderType", DEFAULT_NO);
			params.put("orderForm", DEFAULT_NO);
			params.put("n", nitrogen);
			params.put("p", phosphorus);
			params.put("k", potassium);
			params.put("solutionDetailId", selection.getSolutionDetailId());
			RequestUtil.requestString(PlanDetialActivity.this,
					Request.Method.POST, Constant.URL_COMMIT_PLAN_DETIAL,
					params, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String status = jsonObject.getString("status");
								// A status of "1" means success; any other value shows the
								// server's info text in the error dialog.
								if ("1".equals(status)) {
									showDialog();
								} else {
									showErrorDialog(jsonObject
											.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new RequestUtil.ErrorResponseListener() {
						@Override
						public void onResponse() {
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the window goes away.
		proDisimis();
		super.onDestroy();
		// The static selection is reset so the next instance starts with nothing chosen.
		temp = -1;
	}

	/**
	 * Success dialog: one button only closes it, and the other opens ShoppingCartActivity, closes
	 * the dialog and finishes this activity.
	 */
	private void showDialog() {
		Builder builder = new Builder(PlanDetialActivity.this);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is shown first, and its content is then set from view_dialog.
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(PlanDetialActivity.this);
		View mView = inflater.inflate(R.layout.view_dialog, null);
		dialog.setContentView(mView);
		View btn_dialog_go_shop = mView
				.findViewById(R.id.btn_dialog_shop);
		btn_dialog_go_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View btn_dialog_go_pay = mView
				.findViewById(R.id.btn_dialog_pay);
		btn_dialog_go_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startActivity(PlanDetialActivity.this,
						ShoppingCartActivity.class);
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Failure dialog: shows info in tv_dialog_content and offers one back button that only closes
	 * it.
	 */
	private void showErrorDialog(String info) {
		Builder builder = new Builder(PlanDetialActivity.this);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(PlanDetialActivity.this);
		View mView = inflater.inflate(
				R.layout.view_dialog_add_to_shoppingcart_fail, null);
		TextView tv_dialog_content = (TextView) mView.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(info);
		dialog.setContentView(mView);
		View btn_dialog_go_back = mView.findViewById(R.id.btn_dialog_back);
		btn_dialog_go_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Loads the stations and then opens a picker; the picked station's id becomes serviceId and
	 * its name is shown in tv_item_station.
	 */
	@OnClick(R.id.rl_item_choose)
	void click1() {
		proShow();
		new StationDatasDao().setOnStationReceivedListener(new OnStationReceivedListener() {

			@Override
			public void onSuccess(List<Station> datas) {
				// The progress dialog is closed on both success and failure.
				proDisimis();
				final List<String> list = new ArrayList<String>();
				final List<String> ids = new ArrayList<String>();
				// list and ids are filled in step, so a picker position maps to the same station's
				// name and id.
				for (Station station : datas) {
					list.add(station.getUserName());

					ids.add(station.getUserId());

				}
				final PickDialog pickDialog= new PickDialog(PlanDetialActivity.this, "", new PickDialogListener() {

					@Override
					public void onListItemClick(int position, String text, String id) {
						serviceId = id;
						tv_item_station.setText(text);
					}
				});

				pickDialog.show();
				// The lists are handed to the dialog after show has been called.
				pickDialog.initListViewData(list,ids);
			}

			@Override
			public void onFail() {
				proDisimis();
			}
		});
	}
}
