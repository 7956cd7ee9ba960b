/*
 * Shows the user's identity applications and lets them start a new grower, service station or
 * expert application. onCreate binds views, shows a display name from shared preferences and
 * builds a progress dialog that cannot be dismissed by the user; every onResume posts the user id
 * to the authentication endpoint. A successful reply fills the list and, for each entry, recolors
 * the matching button and clears its can-apply flag, which the three click handlers check to
 * either open the apply screen or show a toast refusing a repeat application.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.adapter.AuthenticationAdapter;
import com.syronix.bigdb.nongcaibao.bean.Authentication;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil.ErrorResponseListener;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity {

	@BindView(R.id.ctv_tab)
	CustomTitleView ctv;
	@BindView(R.id.ll_authenticate)
	ListView ll_authenticate;
	@BindView(R.id.bt_growers)
	TextView bt_growers;
	@BindView(R.id.bt_service_station)
	TextView bt_service_station;
	@BindView(R.id.bt_expert)
	TextView bt_expert;
	@BindView(R.id.name)
	TextView name;
	// 判断是否认证过种植户;
	boolean canApplyGrower = true;
	/**
	 * canApplyGrower, canApplyServiceStation and canApplyExpert gate the grower, service station
	 * and expert buttons. True means no application of that kind has been seen in a response, so
	 * the button opens the apply form.
	 */
	boolean canApplyServiceStation = true;
	boolean canApplyExpert = true;
	private AuthenticationAdapter mAdapter;
	private List<Authentication> mData = new ArrayList<Authentication>();
	private CustomProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_renzheng);
		ButterKnife.bind(this);
		ctv.setTitleText(getString(R.string.authentication));

		// The stored nameString is preferred and the stored name is the fallback; with neither
		// stored the text is set to an empty string.
		String nameString = (String) SPUtils.get(this, "nameString", "");
		String userName = (String) SPUtils.get(this, "name", "");

		if (!StrUtil.isEmpty(nameString)) {
			name.setText(nameString);
		} else {
			name.setText(userName);
		}
		initDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queried on every resume, so coming back from an apply screen refreshes the list and
		// button states.
		getApplyInfo();
	}

	private void initDialog() {
		mProgress = new CustomProgressDialog(this);
		// Neither back press nor outside touches close the dialog, so it stays up until proDisimis
		// runs from one of the two request callbacks.
		mProgress.setCancelable(false);
		mProgress.setCanceledOnTouchOutside(false);
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so repeated calls do nothing.
	 */
	public void proDisimis() {
		if (mProgress != null) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}

	/**
	 * Expects initDialog to have run in onCreate, since mProgress is used here without a null
	 * check.
	 */
	public void proShow() {
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	/**
	 * 获取认证信息
	 */
	private void getApplyInfo() {
		// A missing userId is sent as an empty string rather than left out.
		final String userId = (String) SPUtils.get(this, "userId", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		proShow();
		RequestUtil.requestString(this, Method.POST, Constant.RENZHENG_URL, params, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is closed first, so it goes away even when the body is empty, the
				// status is not "1", or parsing throws.
				proDisimis();
				if (!response.equals("")) {
					try {
						JSONObject result = new JSONObject(response);
						Log.i("身份查询...", result.toString());
						if (result.getString("status").equals("1")) {
							String data = result.getString("data");
							if (!StrUtil.isEmpty(data)) {
								// mData is replaced with the parsed array, not appended to; an
								// empty data string leaves the earlier list, adapter and flags as
								// they were.
								mData = JSON.parseArray(data, Authentication.class);
								ll_authenticate.setVisibility(View.VISIBLE);
								for (Authentication bean : mData) {
									String applyId = bean.getApplyId();
									// applyId "1", "2" and "3" map to grower, service station and
									// expert; e.g. entries with applyId "1" and "3" highlight
									// bt_growers and bt_expert and leave the service station
									// button available. Flags are only ever set to false here, so
									// once a type appears its button stays locked while the
									// activity lives.
									if (applyId.equals("2")) {
										bt_service_station.setTextColor(getResources().getColor(R.color.color_main));
										bt_service_station.setCompoundDrawablesWithIntrinsicBounds(null,
												getResources().getDrawable(R.drawable.fwz2), null, null);
										canApplyServiceStation = false;
									}
									if (applyId.equals("1")) {
										bt_growers.setTextColor(getResources().getColor(R.color.color_main));
										bt_growers.setCompoundDrawablesWithIntrinsicBounds(null,
												getResources().getDrawable(R.drawable.zhongzhi2), null, null);
										canApplyGrower = false;
									}
									if (applyId.equals("3")) {
										bt_expert.setTextColor(getResources().getColor(R.color.color_main));
										bt_expert.setCompoundDrawablesWithIntrinsicBounds(null,
												getResources().getDrawable(R.drawable.expert2), null, null);
										canApplyExpert = false;
									}

								}
								// A new adapter is built on each successful refresh around the
								// freshly parsed list.
								mAdapter = new AuthenticationAdapter(AuthenticationActivity.this, mData);
								ll_authenticate.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new ErrorResponseListener() {

			@Override
			public void onResponse() {
				// On a failed request only the dialog is closed; the list and flags keep their
				// earlier state.
				proDisimis();
			}
		});

	}

	@OnClick(R.id.bt_growers)
	void onClick1(View view) {
		// Stays true until a response lists a grower application; after that a tap shows a toast
		// instead of opening GrowerApplyActivity.
		if (canApplyGrower) {
			Intent intent = new Intent(this, GrowerApplyActivity.class);
			startActivity(intent);
		} else {
			Utils.showToast(this, "您已经申请种植户身份,请勿重复申请!");

		}
	}

	@OnClick(R.id.bt_service_station)
	void onClick2(View view) {
		// Same gate as onClick1, keyed on applyId "2" entries.
		if (canApplyServiceStation) {
			Intent intent = new Intent(this, ServiceStationApplyActivity.class);
			startActivity(intent);
		} else {
			Utils.showToast(this, "您已经申请服务站身份,请勿重复申请!");

		}

	}

	@OnClick(R.id.bt_expert)
	void onClick3(View view) {
		// Same gate as onClick1, keyed on applyId "3" entries.
		if (canApplyExpert) {
			Intent intent = new Intent(this, ExpertApplyActivity.class);
			startActivity(intent);
		} else {
			Utils.showToast(this, "您已经申请专家身份,请勿重复申请!");

		}

	}

}
