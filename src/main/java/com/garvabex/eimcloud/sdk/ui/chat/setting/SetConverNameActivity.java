/*
 * Lets the user rename a conversation and waits for confirmation before closing. The right title
 * button validates the trimmed text, shows a loading dialog, then picks a save path by the
 * conversation type from the intent. Type 1 sends a subject update on a worker thread, which
 * blocks on subjectLock until onEvent sees a matching MUC_SUBJECT_CHANGED event or 20 seconds
 * pass. Type 2 sends a room update and leaves closing the screen to the GROUP_UPDATED event. The
 * event center registration made in onCreate delivers those events, and onDestroy removes it.
 */
package com.garvabex.eimcloud.sdk.ui.chat.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.MucEvent;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

public class SetConverNameActivity extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate; callers put the conversation id, its current name and an
	 * int type under these keys.
	 */
	public static final String EXTRA_CONVER_TYPE = "CONVERTYPE";
	
	public static final String EXTRA_ID = "ID";

	public static final String EXTRA_CURNAME = "CURNAME";

	private static final String TAG = SetConverNameActivity.class
			.getSimpleName();

	EditText nameInput;

	HeadView headView;

	CustomDialog loadingDialog;

	private String conversationId;

	private String currentName;
	
	/**
	 * Read from EXTRA_CONVER_TYPE. The values 1 and 2 pick the two save paths in OnRightIBtnClick;
	 * any other value, including 0 when the extra or the whole bundle is missing, sends nothing.
	 */
	private int conversationType;

	/**
	 * Created on the thread that builds the activity, so runnables posted from the worker thread
	 * run on the UI thread, where the dialog and toasts are touched.
	 */
	Handler handler = new Handler() {
	};

	/**
	 * Handshake between updateMucSubjectAndWait on the worker thread and onEvent: the room id
	 * being waited for, the monitor to wait on, and the flag onEvent sets before notifying.
	 */
	private String pendingRoomJid = "";
	private Object subjectLock = new Object();
	private boolean subjectChanged = false;

	@Override
	public void initRightIBtn(ImageButton ibtn) {
		ibtn.setImageResource(R.drawable.title_ok);
		ibtn.setContentDescription("确定");
	}

	@Override
	public void OnRightIBtnClick(View v) {
		// Spaces at either end are dropped before the checks, so a name of only spaces counts as
		// empty.
		final String newName = nameInput.getText().toString().trim();
		if (newName == null || newName.length() == 0) {
			ToastUtils.showToast("名称不能为空.");
		} else {
			// The limit counts UTF-16 chars: 12 passes, and 13 is rejected with the message for
			// the current type.
			if (newName.length() > 12) {
				if (conversationType == 1) {
					ToastUtils.showToast(getResources().getString(
							R.string.group_length_limit));
				} else {
					ToastUtils.showToast(getResources().getString(
							R.string.room_length_limit));
				}
			} else {
				boolean flag = true;
				
				// Each char must fall in one of the allowed ranges. Control chars below 0x20 and
				// surrogate chars, which Java uses for characters outside the basic plane, stop
				// the save.
				for (int i = 0; i < newName.length(); i++) {
					char codePoint = newName.charAt(i);
					if ((codePoint >= 0x20 && codePoint <= 0xD7FF) || 
							(codePoint >= 0xE000 && codePoint <= 0xFFFD) || 
							(codePoint >= 0x10000 && codePoint <= 0x10FFFF)) {
					} else {
						flag = false;
						break;
					}
				}
				if (!flag) {
					ToastUtils.showToast(getResources().getString(
							R.string.name_input_is_forbid));
					return;
				}
				
				// Shown before either path; each branch below is responsible for dismissing it.
				loadingDialog.show();
				if (conversationType == 1) {
					ThreadUtil.runOnThread("SetConverNameActivity-updateMucSubject", new Runnable() {
						
						@Override
						public void run() {
							// Blocks this worker thread for up to 20 seconds; on success the new
							// name goes back to the caller under the "NAME" key.
							if (updateMucSubjectAndWait(conversationId, newName)) {
								Bundle bundle = new Bundle();
								bundle.putString("NAME", newName);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
								overridePendingTransition(0,BaseActivity.getAnimActivityOut());
							} else {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										ToastUtils.showShortToast(getString(R.string.save_fail));
									}
								});
							}
							// Runs after both outcomes, so the dialog is dismissed on success and
							// on failure.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									loadingDialog.dismiss();
								}
							});
						}
					});
				}
				else if (conversationType == 2) {
					// No result is set here; the loading dialog stays until GROUP_UPDATED arrives
					// in onEvent, unless the request cannot be sent.
					RoomVO room = RoomDAO.getRoomById(conversationId);
					// A room missing from the local table or a failed remote call dismisses the
					// dialog at once; otherwise the dialog stays up until onEvent handles
					// GROUP_UPDATED.
					if (null != room) {
						try {
							EimCloud.getImService().getProxy().updateRoom(newName, null, conversationId);
						} catch (RemoteException e) {
							e.printStackTrace();
							loadingDialog.dismiss();
							ToastUtils.showShortToast(getString(R.string.save_fail));
						}
					} else {
						loadingDialog.dismiss();
					}
				} else {
					// Any other type closes the dialog without sending a request.
					loadingDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void initCenterTv(TextView cTv) {
		cTv.setText(R.string.group_modifyname);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerEvent in onCreate so a destroyed screen stops receiving events.
		EimCloud.getEventCenter().unregisterEvent(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setconversationname);
		nameInput = (EditText) this.findViewById(R.id.tv_convername);
		headView = (HeadView) findViewById(R.id.title_ref);
		headView.setHeadParams(5, this);
		headView.setOnHeadClick(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			conversationId = bundle.getString(EXTRA_ID);
			currentName = bundle.getString(EXTRA_CURNAME);
			conversationType = bundle.getInt(EXTRA_CONVER_TYPE);
			if (conversationType == 1) {
				nameInput.setHint(R.string.group_length_limit);
			} else {
				nameInput.setHint(R.string.room_length_limit);
			}
			if (currentName != null) {
				nameInput.setText(currentName);
				nameInput.setSelection(currentName.length());
			}
		}
		
		loadingDialog=new CustomDialog(this);
		loadingDialog.setLoadingText(getString(R.string.saving));
		
		// Needed for onEvent to receive GROUP_UPDATED and MUC_SUBJECT_CHANGED.
		EimCloud.getEventCenter().registerEvent(this);
	}

	@Override
	public void onEvent(Object obj) {
		final BaseEvent event = (BaseEvent) obj;
		// GROUP_UPDATED dismisses the dialog and closes the screen whatever its result code; a
		// code of 0 also posts a toast with the result text. Exceptions in this block are
		// swallowed.
		if (event.getType().equals(EventType.GROUP_UPDATED)) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (event.getResultCode() == 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.showShortToast(event.getResult());
									finish();
									overridePendingTransition(0,BaseActivity.getAnimActivityOut());
								}
							});
						}
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						finish();
						overridePendingTransition(0,BaseActivity.getAnimActivityOut());
					} catch (Exception e) {

					}
				}
			});

		} else if (event.getType().equals(EventType.MUC_SUBJECT_CHANGED)) {
			String roomId = JidUtil
					.getDisplayJID(((MucEvent) event).getTo());

			// Only the room this screen waits on wakes the waiter. Setting the flag inside the
			// lock lets the waiter see it even when the event arrives before wait starts.
			if (roomId.equals(pendingRoomJid)) {
				synchronized (subjectLock) {
					subjectChanged = true;
					subjectLock.notify();
				}
			}
		}
	}

	/**
	 * Returns true only when a matching MUC_SUBJECT_CHANGED event arrives within 20 * 1000 = 20000
	 * ms; a timeout or any exception from the request gives false.
	 */
	private boolean updateMucSubjectAndWait(String roomJid, String subject) {

		boolean subjectUpdateResult = false;
		try {
			// Set before the request goes out, so an event that comes back quickly is matched and
			// not missed.
			pendingRoomJid = roomJid;
			subjectChanged = false;

			EimCloud.getImService().getProxy().updateMucSubject(roomJid, subject);
			synchronized (subjectLock) {
				// Checking the flag under the lock skips waiting when the event already came, and
				// reading it after wait tells a notify apart from a timeout.
				if (!subjectChanged) {
					subjectLock.wait(20 * 1000);
				}
				subjectUpdateResult = subjectChanged;
			}
		} catch (Exception e) {
			Log.e(TAG, "Modify name error=" + e.getMessage());
		}
		return subjectUpdateResult;
	}
}
