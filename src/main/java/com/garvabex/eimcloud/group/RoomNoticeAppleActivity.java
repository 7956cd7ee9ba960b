/*
 * Shows a group join-request notice, a MessageVO passed under the "msg" extra, and lets the user
 * approve or reject it. onCreate loads the message before initViews and bindMessageData, because
 * binding fills the views from the applicant's contact record, departments, group JID, path and
 * msgData2. A button click calls audit, which shows a loading dialog and sends the decision
 * through RoomDataManager.processMessage on a worker thread. The resulting status is written into
 * the MessageVO and, through the IM service proxy, into stored message state. Results reach the
 * user through dialogHandler, where code 2 closes the screen with RESULT_OK and code 3 only
 * toasts.
 */
package com.garvabex.eimcloud.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.Constants;
import com.garvabex.eimcloud.group.manager.RoomDataManager;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;


public class RoomNoticeAppleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled in bindMessageData from the user-name part of the message's sender JID; it is also
	 * the key for the contact, department and avatar lookups.
	 */
	String fromUserName;// 申请人
	MessageVO message;

	Handler mainHandler = new Handler();

	/**
	 * The message's to-JID; the group avatar is only requested when it is not blank.
	 */
	String roomJid;// 房间号
	String mimeType;// 消息类型
	HeadView headView;
	Bitmap userBitmap;// 用户头像
	Bitmap roomBitmap;// 房间头像

	ImageView userAvatar;
	ImageView roomAvatar;
	TextView usernameText;
	TextView pinyinText;
	TextView deptText;
	TextView nameText;
	TextView remarkText;
	Button noButton;
	Button yesButton;
	// 加载对话框
	private CustomDialog loadingDialog;
	/**
	 * Main-thread handler. Code 0 creates and shows a fresh loading dialog, and code 1 dismisses
	 * it. Code 2 toasts msg.obj, then closes with RESULT_OK. Code 3 only toasts, so the screen
	 * stays open.
	 */
	private Handler dialogHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog = new CustomDialog(RoomNoticeAppleActivity.this);
				loadingDialog.setLoadingText("操作中...");
				loadingDialog.show();
				break;
			case 1:
				loadingDialog.dismiss();
				break;
			case 2: {
				ToastUtils.showToast((String) msg.obj);
				setResult(RESULT_OK);
				RoomNoticeAppleActivity.this.finish();
			}
				break;
			case 3: {
				ToastUtils.showToast((String) msg.obj);
			}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		setContentView(R.layout.activity_room_notice_apply);
		// Order matters. bindMessageData writes into views that initViews must create first, and
		// it skips all binding if loadMessage left message null.
		registerEvent();
		loadMessage();
		initViews();
		bindMessageData();
	}

	/**
	 * 初始化
	 */
	public void initViews() {
		headView = (HeadView) this.findViewById(R.id.title_ref);
		// This activity is passed as the header's init listener, which is how the initCenterTv
		// override below supplies the title. Header clicks route to OnLeftBtnClick, which closes
		// the screen.
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);
		this.userAvatar = (ImageView) findViewById(R.id.user_avatar);
		this.roomAvatar = (ImageView) findViewById(R.id.room_avatar);
		this.usernameText = (TextView) findViewById(R.id.room_notic_apply_username);
		this.pinyinText = (TextView) findViewById(R.id.room_notic_apply_pinyin);
		this.deptText = (TextView) findViewById(R.id.room_notic_apply_dept);
		this.nameText = (TextView) findViewById(R.id.room_notic_apply_name);
		this.remarkText = (TextView) findViewById(R.id.room_notic_apply_user_remark);

		this.noButton = (Button) findViewById(R.id.room_notic_apply_btn_no);
		this.noButton.setOnClickListener(this);
		this.yesButton = (Button) findViewById(R.id.room_notic_apply_btn_yes);
		this.yesButton.setOnClickListener(this);
	}

	/**
	 * 加载消息
	 */
	public void loadMessage() {
		Intent intent = this.getIntent();
		if (intent != null) {
			this.message = (MessageVO) intent.getExtras().getSerializable("msg");
			// mimeType is kept because audit passes it to processMessage along with the message's
			// url and md5.
			this.mimeType = this.message.getMimeType();
		}
	}

	/**
	 * 绑定消息到界面
	 */
	public void bindMessageData() {

		if (this.message != null) {
			// 加载申请人
			fromUserName = JidUtil.getUserName(message.getFromJID());
			AddressBookVO fromUserVO = AddressBookDAO.getUser(fromUserName);

			// Name and pinyin are only filled when the applicant exists in the local address book;
			// otherwise the layout's text stays.
			if (fromUserVO != null) {
				this.usernameText.setText(fromUserVO.getName());
				this.pinyinText.setText(fromUserVO.getPinyin());// 拼音
			}
			this.userAvatar.setImageResource(R.drawable.person_default);
			AvatarUtil.displayAvatar(0, fromUserName, this.userAvatar);

			// 部门
			String deptName = DepartmentDAO.getUserAllDepartmentString(fromUserName);
			// The department view is only written when the joined department string is not blank.
			if (StringUtil.isNotBlank(deptName)) {
				this.deptText.setText(deptName);
			}

			// 群组jid，用于加载群组头像
			roomJid = message.getToJID();

			if (StringUtil.isNotBlank(roomJid)) {
				this.roomAvatar.setImageResource(R.drawable.room_default);
				AvatarUtil.displayAvatar(2, roomJid, this.roomAvatar);
			}

			// 群名称
			this.nameText.setText(message.getPath());

			// 备注,使用msgData2字段表示
			String strMark = StringUtil.stringFilter(message.getMsgData2());
			this.remarkText.setText(StringUtil.ToDBC(strMark));
		}
	}

	@Override
	public void onEvent(Object event) {
	}

	@Override
	public void initCenterTv(TextView cTv) {
		super.initCenterTv(cTv);
		cTv.setText("群通知");
	}

	@Override
	public void OnLeftBtnClick(View v) {
		super.OnLeftBtnClick(v);
		finish();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.room_notic_apply_btn_no) {
			this.audit(false);
		} else if (viewId == R.id.room_notic_apply_btn_yes) {
			this.audit(true);
		}
	}

	/**
	 * 审核请求
	 * 
	 * @param applyFlag
	 *            是否通过
	 */
	private void audit(final boolean applyFlag) {
		// Without a network only a toast appears. Otherwise the dialog is created and shown here
		// on the main thread, not through dialogHandler code 0.
		if (NetworkUtil.isNetworkAvailable(RoomNoticeAppleActivity.this)) {
			loadingDialog = new CustomDialog(this);
			loadingDialog.setLoadingText("操作中...");
			loadingDialog.show();
			Thread processThread = new Thread() {

				@Override
				public void run() {
					RoomDataManager.RequestResult result = RoomDataManager.getInstance().processMessage(message.getUrl(), message.getMd5(), applyFlag, "", mimeType);
					// On success, the status becomes the OK or NO constant depending on applyFlag.
					// A RemoteException from the proxy is only printed, and the flow still
					// continues to the toast and close.
					if (result.success) {
						int resultState;
						if (applyFlag) {
							// 通过
							resultState = Constants.ROOM_NOTICE_AUDIT_RESULT_OK;
						} else {
							// 拒绝
							resultState = Constants.ROOM_NOTICE_AUDIT_RESULT_NO;
						}
						// 更改模型数据
						message.setStatus(resultState);
						// 更改数据库状态
						try {
							EimCloud.getImService().getProxy().updateMessageState(message.getMsgID(), resultState);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						loadingDialog.dismiss();
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result.message;
						dialogHandler.sendMessage(msg);
						// dialogHandler code 2 also calls setResult and finish, so the caller
						// receives RESULT_OK on this path either way.
						setResult(RESULT_OK);
						RoomNoticeAppleActivity.this.finish();
					} else {
						// 处理失败
						loadingDialog.dismiss();
						// 改状态
						int resultCode = result.resultCode;
						Message msg = new Message();
						if (resultCode == 10307) {
							// 已处理
							int resultState = Constants.ROOM_NOTICE_AUDIT_RESULT_DOOTHER;
							message.setStatus(resultState);
							// 更改数据库状态
							try {
								EimCloud.getImService().getProxy().updateMessageState(message.getMsgID(), resultState);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							msg.what = 2;// toast
						} else if (resultCode == 11307 || resultCode == 11308 || resultCode == 11309 || resultCode == 11302
								|| resultCode == 11407 || resultCode == 11408 || resultCode == 11409 || resultCode == 11402) {
							int resultState = Constants.ROOM_NOTICE_AUDIT_RESULT_TODO;
							message.setStatus(resultState);
							// 更改数据库状态
							try {
								EimCloud.getImService().getProxy().updateMessageState(message.getMsgID(), resultState);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							msg.what = 2;
						} else {
							msg.what = 3;// toast
						}
						// In every failure branch the toast text is the message returned by the
						// manager.
						msg.obj = result.message;
						dialogHandler.sendMessage(msg);
					}
				}
			};
			processThread.start();
		} else {
			ToastUtils.showToast(getString(R.string.feedback_network_fail));
		}
	}
}
