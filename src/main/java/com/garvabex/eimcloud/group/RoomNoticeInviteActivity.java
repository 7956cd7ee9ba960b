/*
 * Shows a group invitation notice, a MessageVO under the "msg" extra, and lets the user accept or
 * decline it. After the message and views are loaded, loadRoomInfo fetches the group's details on
 * a worker thread via RoomDataManager.getRoomInfo. It then posts them to handler to fill in the
 * name, owner, member count and description. audit sends the choice with
 * RoomDataManager.processMessage on another thread, records the resulting status on the MessageVO
 * and, through the IM service proxy, in stored message state. It reports back via dialogHandler.
 * Every audit outcome except a missing network closes the screen with RESULT_OK.
 */
package com.garvabex.eimcloud.group;

import android.content.Intent;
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
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.Constants;
import com.garvabex.eimcloud.group.manager.RoomDataManager;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

public class RoomNoticeInviteActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created during activity construction on the main thread, so Runnables posted from
	 * loadRoomInfo's worker run where views can be updated.
	 */
	Handler handler = new Handler();

	MessageVO message;
	String mimeType;// 消息类型
	HeadView headView;

	Button noButton;
	Button yesButton;

	// 加载对话框
	private CustomDialog loadingDialog;
	/**
	 * Assigned by loadRoomInfo's worker and read only inside the Runnable it posts after a
	 * non-null result.
	 */
	private RoomVO room;
	private TextView roomNameText;
	private ImageView roomAvatarView;
	private TextView ownerText;
	private TextView memberCountText;
	private TextView descriptionText;

	/**
	 * Code 0 creates and shows a fresh loading dialog, and code 1 dismisses it. Code 2 toasts
	 * msg.obj and closes with RESULT_OK. Code 3 only toasts.
	 */
	private Handler dialogHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog = new CustomDialog(RoomNoticeInviteActivity.this);
				loadingDialog.setLoadingText("操作中...");
				loadingDialog.show();
				break;
			case 1:
				loadingDialog.dismiss();
				break;
			case 2: {
				ToastUtils.showToast((String) msg.obj);
				setResult(RESULT_OK);
				RoomNoticeInviteActivity.this.finish();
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
		setContentView(R.layout.activity_room_notice_invite);
		// loadMessage must come first, since loadRoomInfo does nothing when message is null.
		// initViews must also precede loadRoomInfo so the posted Runnable finds the text views
		// assigned.
		registerEvent();
		loadMessage();
		initViews();
		loadRoomInfo();
	}

	/**
	 * 初始化
	 */
	public void initViews() {
		headView = (HeadView) this.findViewById(R.id.title_ref);
		// This activity is the header's init listener, so the initCenterTv override sets the
		// title; header clicks reach OnLeftBtnClick, which closes the screen.
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);
		this.roomNameText = (TextView) this.findViewById(R.id.room_name_textview);
		this.roomAvatarView = (ImageView) this.findViewById(R.id.room_avatar_iv);
		this.ownerText = (TextView) this.findViewById(R.id.room_owner_textview);
		this.memberCountText = (TextView) this.findViewById(R.id.room_member_count);
		this.descriptionText = (TextView) this.findViewById(R.id.room_description_textview);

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
			// Kept for audit, which passes it to processMessage.
			this.mimeType = this.message.getMimeType();
		}
	}

	/**
	 * 绑定消息到界面
	 */
	public void loadRoomInfo() {
		if (this.message != null) {
			// The group avatar comes from the message's own avatar field. It is requested right
			// away, before the room details arrive.
			AvatarUtil.displayAvatar(4, message.getAvatar(), this.roomAvatarView);// 加载图像
			Thread t1 = new Thread() {
				public void run() {
					room = RoomDataManager.getInstance().getRoomInfo(message.getUrl());
					// A null room posts nothing, leaving the text views as the layout set them.
					if (room != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								roomNameText.setText(room.getRoomName());

								// The owner is shown only when the room has a non-empty owner id
								// and the cached contact has a non-empty name. For example, an
								// owner missing from the cache keeps the default text.
								if (room.getOwnerId() != null && room.getOwnerId().length() > 0) {
									AddressBookVO ownerVO = AddressBookCache.getVO(room.getOwnerId());
									if (ownerVO != null && ownerVO.getName().length() > 0) {
										ownerText.setText(ownerVO.getName());
									}
								}
								descriptionText.setText(room.getRemarks());
								// The count is shown followed by "人"; for example, 12 gives "12人".
								memberCountText.setText(room.getRoomCount() + "人");
							}
						});
					}
				}
			};
			t1.start();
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
	 *            是否接受
	 */
	private void audit(final boolean applyFlag) {
		// Without a network only a toast appears. Otherwise the dialog is shown directly on the
		// main thread before the worker starts.
		if (NetworkUtil.isNetworkAvailable(RoomNoticeInviteActivity.this)) {
			loadingDialog = new CustomDialog(this);
			loadingDialog.setLoadingText("操作中...");
			loadingDialog.show();
			Thread processThread = new Thread() {

				@Override
				public void run() {
					RoomDataManager.RequestResult result = RoomDataManager.getInstance().processMessage(message.getUrl(), message.getMd5(), applyFlag, "", mimeType);
					// On success, the status becomes OK when accepted or NO when declined. A
					// RemoteException from the proxy is only printed, and the flow still toasts
					// and closes.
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
						// dialogHandler code 2 repeats setResult and finish, so RESULT_OK reaches
						// the caller either way.
						setResult(RESULT_OK);
						RoomNoticeInviteActivity.this.finish();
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
							msg.obj = result.message;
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
							msg.obj = result.message;
						} else {
							msg.what = 2;// toast
							msg.obj = result.message;
						}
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
