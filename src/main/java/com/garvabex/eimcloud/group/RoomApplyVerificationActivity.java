/*
 * Lets the user send a request to join a group. The group arrives as a RoomVO under the "ROOMVO"
 * extra, and the user edits a reason that is prefilled with their own name. The header's right
 * image button calls submitApply, which checks the network and then runs requestJoinGroup on a new
 * thread. requestJoinGroup posts to the join_group REST endpoint and turns the JSON reply into an
 * ApplyResult. The worker reports back only through integer codes sent to handler, which shows or
 * dismisses the loading dialog and toasts the result. currentText, written by the text watcher,
 * feeds both the remaining-character counter and the submitted reason.
 */
package com.garvabex.eimcloud.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入群验证界面<BR>
 */
public class RoomApplyVerificationActivity extends BaseActivity {
	private HeadView headView;
	private RoomVO room;
	private EditText applyEditText;
	private TextView contentCounter;
	private CustomDialog loadingDialog;
	private CharSequence currentText;
	private static final String TAG = "MeInformationEditActivity";
	/**
	 * Created with no Looper during activity construction, so it runs on the main thread and maps
	 * worker codes to UI work. Code 0 creates the loading dialog once, reuses it later and shows
	 * it. Code 1 dismisses it and assumes code 0 has already created it. Code 2 toasts the String
	 * in msg.obj.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (loadingDialog == null) {
					loadingDialog = new CustomDialog(RoomApplyVerificationActivity.this);
					loadingDialog.setLoadingText("操作中...");
				}
				loadingDialog.show();
				break;
			case 1:
				loadingDialog.dismiss();
				break;
			case 2:
				// 提示结果信息
				ToastUtils.showToast((String) msg.obj);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * finish() only marks the activity to close, so onCreate keeps running after it. In that case
	 * room stays null, and submitApply's worker then skips the request.
	 */
	private void loadRoomFromIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			finish();
		} else {
			room = (RoomVO) bundle.getSerializable("ROOMVO");
			if (room == null) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_apply_verification);
		loadRoomFromIntent();
		// 设置头标题
		headView = (HeadView) this.findViewById(R.id.title_ref);
		headView.setHeadParams(5, new HeadView.OnHeadInitListener() {

			@Override
			public void initRightIBtn(ImageButton ibtn) {
				ibtn.setImageResource(R.drawable.btn_feedback_commit_selector);
				ibtn.setContentDescription("提交");
			}

			@Override
			public void initRightBtn(Button rBtn) {
			}

			@Override
			public void initLeftBtn(ImageButton lBtn) {
			}

			@Override
			public void initCenterTv(TextView cTv) {
				cTv.setText("加入群验证");
			}
		});
		headView.setOnHeadClick(this);
		applyEditText = (EditText) findViewById(R.id.apply_verification_edittext);
		// Every edit stores the live text in currentText, which submitApply later reads as the
		// reason.
		applyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				currentText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The counter update is posted rather than run directly. The prefill setText below
				// fires this watcher before contentCounter is assigned at the end of onCreate, and
				// a posted Runnable only runs after onCreate returns.
				handler.post(new Runnable() {

					@Override
					public void run() {
						contentCounter.setText(String.valueOf(15 - currentText.length()));

					}
				});
			}
		});
		try {
			// Prefills the reason with "我是" plus the current user's cached contact name and moves
			// the cursor to the end. If no contact is found, the field stays empty and currentText
			// stays null until the user types.
			AddressBookVO addressBookVO = AddressBookCache.getVO(EimCloud.getUserId());
			if (addressBookVO != null) {
				applyEditText.setText("我是" + addressBookVO.getName());
				applyEditText.setSelection(applyEditText.getText().toString().length());
			}
		} catch (Exception e) {
			Log.e(TAG, "Get current user infomation catch an exception.");
		}

		contentCounter = (TextView) findViewById(R.id.send_content_listener);
		// The Runnable posted by the prefill runs later and overwrites this 15 with 15 minus the
		// text length. For example, a 5-character prefill leaves 10.
		contentCounter.setText(String.valueOf(15));// 初始剩余字数
	}

	@Override
	public void OnRightIBtnClick(View v) {
		super.OnRightIBtnClick(v);
		submitApply();
	}

	/**
	 * 提交申请
	 */
	private void submitApply() {
		// A null currentText means the watcher never fired; it is sent as an empty reason, which
		// requestJoinGroup then leaves out of the parameters.
		String content;
		if (currentText == null) {
			content = "";
		} else {
			content = currentText.toString();
		}
		// Without a network nothing is sent and only a toast appears. Otherwise code 0 shows the
		// dialog before the worker starts.
		if (NetworkUtil.isNetworkAvailable(RoomApplyVerificationActivity.this)) {
			handler.sendEmptyMessage(0);
			final String applyReason = content;
			Thread thread = new Thread() {

				public void run() {

					if (room != null) {
						ApplyResult result = requestJoinGroup(room.getRoomId(), applyReason);
						// Both outcomes dismiss the dialog and toast the returned message. Only
						// success closes the screen, so a failure leaves it open for another
						// attempt.
						if (result.success) {
							handler.sendEmptyMessage(1);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = result.message;
							handler.sendMessage(msg);
							RoomApplyVerificationActivity.this.finish();
						} else {
							handler.sendEmptyMessage(1);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = result.message;
							handler.sendMessage(msg);
						}
					}
				};
			};
			thread.start();
		} else {
			ToastUtils.showToast(getString(R.string.feedback_network_fail));
		}
	}

	/**
	 * 申请加入群组.
	 * 
	 * @param roomId
	 *            申请加入的群组ID.
	 * 
	 * @param applyReason
	 *            申请理由.
	 * 
	 * @return 加入申请发送结果.
	 */
	private ApplyResult requestJoinGroup(String roomId, String applyReason) {
		// Builds form parameters with groupId from JidUtil.getUserName(roomId), and adds
		// applyReason only when it is non-empty. It never returns null: a null response or any
		// exception, such as malformed JSON or a missing "state" key, yields a failure carrying
		// the network-check text.
		ApplyResult applyResult = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("groupId", JidUtil.getUserName(roomId));
			if (applyReason != null && applyReason.length() > 0) {
				params.put("applyReason", applyReason);
			}
			String result = RestRequest.post(EimCloud.getRequestUrl("/api/group/join_group"), params);
			if (result == null) {
				applyResult = new ApplyResult(false, "加入群组失败,请检查网络连接是否可用.");
			} else {
				// state为0表示加入群组申请成功
				JSONObject retObject = new JSONObject(result);
				// message stays empty when the reply has no "message" key, so the toast can be
				// blank. Success depends solely on state == 0; for example, {"state":0} gives
				// success with an empty message.
				String message = "";
				if (retObject.has("message")) {
					message = retObject.getString("message");
				}
				if (retObject.getInt("state") == 0) {
					applyResult = new ApplyResult(true, message);
				} else {
					applyResult = new ApplyResult(false, message);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			applyResult = new ApplyResult(false, "加入群组失败,请检查网络连接是否可用.");
		}

		return applyResult;
	}

	/**
	 * Carries the outcome from requestJoinGroup back to the worker thread. Only success and
	 * message are read, and only the two-argument constructor is called.
	 */
	class ApplyResult {
		public ApplyResult() {
		}

		public ApplyResult(boolean success, String message) {
			this.success = success;
			this.message = message;
		}

		public ApplyResult(boolean success, String resultCode, String message) {
			this.success = success;
			this.message = message;
			this.resultCode = resultCode;
		}

		public boolean success;
		public String message;
		public Object extra;
		public Object resultCode;
	}
}
