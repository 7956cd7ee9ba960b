/*
 * Settings screen for a group chat. onCreate reads the ChatSession from the launching intent and
 * wires the views, and every onResume starts a MucCountLoadTask. Room data reaches the screen only
 * as a RoomLoadedEvent in onEvent, which hands it to showRoomData; until then room is null and
 * onClick ignores every tap. The toggles write to the IM service proxy. The name, member,
 * background, record, file and exit rows open other activities, whose results return through
 * onActivityResult.
 */
package com.garvabex.eimcloud.sdk.ui.chat.mucsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.ClearAndDeleteActivity;
import com.garvabex.eimcloud.util.UserConfigUtil;
import com.garvabex.eimcloud.files.FileListActivity;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.RoomLoadedEvent;
import com.garvabex.eimcloud.sdk.ui.chat.record.ChatRecordActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SetConverNameActivity;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SettingBackgroundActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.SlipButton;

import java.util.ArrayList;

public class ConvMUCSettingActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ConvMUCSettingActivity.class.getSimpleName();
	// 设置聊天会话名
	private static final int REQUEST_SET_NAME = 0;
	// 设置聊天会话背景
	private static final int REQUEST_SET_BACKGROUND = 50;
	private RelativeLayout nameLayout;
	private TextView nameTextView;

	private SlipButton topSlipButton;
	private SlipButton notifySlipButton;
	private RelativeLayout chatBgLayout;
	private TextView chatBgTextView;
	private TextView centerTextView;

	private RelativeLayout memberLayout;
	private TextView memberCountTextView;
	private Button exitButton;
	private ChatSession chatSession;
	private RoomUserVO roomUser;
	private ConversationVO conversation;

	private CustomDialog loadingDialog;
	/**
	 * Starts as the session's toJID and is replaced by the room ID once showRoomData runs; the
	 * load in onResume uses this value.
	 */
	private String jid;

	/**
	 * onActivityResult dispatches on the code alone, so these must differ from the name (0) and
	 * background (50) codes; 0x30 is 48 and 0x31 is 49.
	 */
	public static final int REQUEST_ADD_MEMBER = 0x30;
	public static final  int REQUEST_CLEAR_AND_DELETE = 0x31;

	/**
	 * Non-null only after showRoomData; onClick uses it as the signal that the screen is ready.
	 */
	private RoomVO room = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conver_muc_setting);
		registerEvent();

		// Sets chatSession and jid, which onClick and onResume need. On a missing session it calls
		// finish, but the rest of onCreate still runs.
		initChatSession(savedInstanceState);

		initViews();

		loadingDialog = new CustomDialog(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("ChatSession", chatSession);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void initChatSession(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The saved state is used only to decide whether a bundle exists; the session itself is
		// always read from the intent's chat_bundle extra.
		if (b == null)
		{
			b = savedInstanceState;
		}
		if (b != null)
		{
			// A missing chat_bundle or chat_session closes the screen; otherwise jid becomes the
			// session's target JID.
			Bundle bundle = intent.getBundleExtra("chat_bundle");
			if (null == bundle ) {
				finish();
			} else {
				chatSession = (ChatSession)bundle.getSerializable("chat_session");
				if ( null == chatSession ) {
					finish();
				} else {
					jid = chatSession.toJID;
				}
			}
		} else {
        	Log.e(TAG, "Get Chat Session failed!");
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the load repeats whenever a child screen returns; after the
		// first load, jid holds the room ID.
		new MucCountLoadTask(EimCloud.getContext(), jid).execute(new Void[]{});
	}

	@Override
	public void initCenterTv(TextView cTv) {
		// Keeps the center title view passed in through this override. showRoomData writes the
		// member count into it, so it must be set before room data arrives.
		this.centerTextView = cTv;
	}

	/**
	 * Created on the activity's thread, so the Runnables that showRoomData and onActivityResult
	 * post here touch views on that thread; handleMessage adds nothing to the default.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
		}
	};

	private void initViews() {
		HeadView head = (HeadView) findViewById(R.id.title_ref);
		// type：1：显示返回箭头|0：显示加号
		head.setHeadParams(1, this);
		head.setOnHeadClick(this);

		nameLayout = (RelativeLayout) findViewById(R.id.conver_name_layout);
		nameLayout.setOnClickListener(this);
		nameTextView = (TextView) findViewById(R.id.conver_name_textview);

		topSlipButton = (SlipButton) findViewById(R.id.chat_top_slip_btn);
	
		// Updates the local conversation first, then persists the top flag as 1 or 0 through the
		// IM service proxy. A RemoteException is only printed, and the local value stays changed;
		// while conversation is null, the change is just logged.
		topSlipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (conversation != null){
					conversation.setIsTop(CheckState ? 1 : 0);
					try {
						EimCloud.getImService().getProxy().setConversationTop(conversation.getConverId(), CheckState ? 1 : 0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					Log.e(TAG, "mConVO is null");
				}
			}
		});

		notifySlipButton = (SlipButton) findViewById(R.id.new_msg_notifi_slip_btn);
		if (conversation != null) {
			notifySlipButton.setInitState(conversation.getNotifyFlag() == 1 ? true : false);
		}
		notifySlipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (conversation != null) {
					conversation.setNotifyFlag(CheckState ? 1 : 0);
					
					try {
						EimCloud.getImService().getProxy().setConversationNotifyEnable(conversation.getConverId(), CheckState ? 1 : 0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		findViewById(R.id.chat_record_layout).setOnClickListener(this);

		// The file-list row depends on the IS_FILE_DOWNLOAD user setting, default "0". Only 1
		// enables it, any other number hides the row, and a non-numeric value makes parseInt
		// throw.
		int mode = Integer.parseInt(UserConfigUtil.getImUserConfig(EimCloudConfiguration.IS_FILE_DOWNLOAD, "0"));
		if (mode == 1) {
		    findViewById(R.id.file_list_layout).setOnClickListener(this);
		} else {
			findViewById(R.id.file_list_layout).setVisibility(View.GONE);
		}

		chatBgLayout = (RelativeLayout) findViewById(R.id.conver_chat_bg_layout);
		chatBgLayout.setOnClickListener(this);
		chatBgTextView = (TextView) findViewById(R.id.conver_chat_bg_textview);
		if (conversation != null)
		{
			String bgPath = conversation.getBgPath();
			if ( bgPath != null && bgPath.length() > 0 )
			{
				chatBgTextView.setText("");
			}
		}
		exitButton = (Button) findViewById(R.id.exit_conver_btn);
		exitButton.setOnClickListener(this);

		memberLayout = (RelativeLayout) findViewById(R.id.muc_member_layout);
		memberLayout.setOnClickListener(this);

		memberCountTextView = (TextView) findViewById(R.id.muc_member_count_textview);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Until showRoomData has set room, every click is ignored, so no child screen opens before
		// room data exists.
		if (room != null) {
			if (id == R.id.conver_name_layout) {
				startSetNameActivity();
			} else if (id == R.id.muc_member_layout) {

				Intent membersIntent = new Intent(this,MucMembersActivity.class);
				membersIntent.putExtra("ROOMID", chatSession.toJID);
				// Request code 1 matches no branch of onActivityResult; the load in onResume runs
				// again when this screen returns.
				startActivityForResult(membersIntent,1);
			} else if (id == R.id.conver_chat_bg_layout) {
				Intent setBgTntent = new Intent(this, SettingBackgroundActivity.class);
				setBgTntent.putExtra("JID", chatSession.toJID);
				setBgTntent.putExtra("TYPE", SettingBackgroundActivity.TYPE_GROUP);
				startActivityForResult(setBgTntent, REQUEST_SET_BACKGROUND);
			} else if (id == R.id.exit_conver_btn) {
				Intent intent = new Intent(this, ClearAndDeleteActivity.class);
				intent.putExtra("TYPE", ClearAndDeleteActivity.TYPE_DELETE_EXIT_GROUP);
				intent.putExtra("CONVERSATIONVO", conversation);
				startActivityForResult(intent, REQUEST_CLEAR_AND_DELETE);
			} else if(id == R.id.chat_record_layout) {
				Intent intentRecord = new Intent(this,ChatRecordActivity.class);
				intentRecord.putExtra("CHATSESSION", chatSession);
				startActivity(intentRecord);
			} else if(id == R.id.file_list_layout) {
				Intent intentFileList = new Intent(this, FileListActivity.class);
				intentFileList.putExtra("CHATSESSION", chatSession);
				startActivity(intentFileList);
			} else {
				Log.e(TAG, "user click error widget.");
			}
		}
	}

	private void startSetNameActivity() {
		Intent setNameIntent = new Intent(this, SetConverNameActivity.class);
		// Passes the room ID, CONVERTYPE 1 and the current name; the new name comes back under
		// NAME with REQUEST_SET_NAME.
		setNameIntent.putExtra("ID", room.getRoomId());
		setNameIntent.putExtra("CONVERTYPE", 1);
		setNameIntent.putExtra("CURNAME", room.getRoomName());
		startActivityForResult(setNameIntent, REQUEST_SET_NAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_SET_NAME) {
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String name = extras.getString("NAME");
					nameTextView.setText(name);
					room.setRoomName(name);
					conversation.setDisplayUserName(name);
					
					ToastUtils.showShortToast(getString(R.string.save_success));
				}
			}
		} else if (requestCode == REQUEST_ADD_MEMBER) {
			if (resultCode == RESULT_OK) {
				final Bundle extras = data.getExtras();
				if (extras != null) {
					// Posted to the handler: it shows the loading dialog, which showRoomData later
					// dismisses, and starts a load with the user IDs from userIdList.
					handler.post(new Runnable() {
						public void run() {
							if (room != null){
								try {
									loadingDialog.setLoadingText(getString(R.string.creating_user));
									loadingDialog.show();
									ArrayList<String> personList = extras.getStringArrayList("userIdList");
									new MucCountLoadTask(ConvMUCSettingActivity.this, room.getRoomId(),personList).execute(new Void[]{});
								} catch (Exception e) {
								}
							}
						}
					});
				}
			}
		} else if (requestCode == REQUEST_CLEAR_AND_DELETE) {
			if (resultCode == RESULT_OK) {
				// Passes RESULT_OK on to this screen's caller before closing, so an exit or delete
				// also closes the settings flow.
				setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == REQUEST_SET_BACKGROUND) {
			if ( resultCode == RESULT_OK ) 
			{
				finish();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterEvent();
	}

	/**
	 * Stores the path in the conversation and persists it through ConversationDAO. An update count
	 * other than 1 is only logged, and the screen finishes either way; conversation must already
	 * be loaded.
	 */
	public void saveChatBackground(String bgPath) {
		conversation.setBgPath(bgPath);
		if (ConversationDAO.updateConversation(conversation) != 1) {
			Log.e(TAG, "Set chat bg fail. " + conversation.getConverId());
		}
		finish();
	}

	/**
	 * Saves the loaded room and conversation and switches jid to the room ID, so later loads use
	 * it. It then posts the view updates to the handler. For iCount 5, both the title and the
	 * member row format 5 into their strings, and an empty room name shows the unknown-name label
	 * instead.
	 */
	public void showRoomData(RoomVO roomVO, final int iCount, ConversationVO conversationVO) {
		Log.v(TAG, "load data successful");
		this.room = roomVO;
		this.jid = this.room.getRoomId();
		if (roomUser == null) {
			roomUser = new RoomUserVO();
		}
		this.conversation = conversationVO;

		handler.post(new Runnable() {
			public void run() {
				centerTextView.setText(String.format(getString(R.string.conversetting_count), iCount));
				if (room.getRoomName().equals("")) {
					nameTextView.setText(R.string.unknow_name);
				} else {
					nameTextView.setText(room.getRoomName());
				}
				topSlipButton.setCheck(conversation.getIsTop() == 1?true:false);
				notifySlipButton.setInitState(conversation.getNotifyFlag() == 1 ? true : false);
				if (conversation != null) {
					
				}
				loadingDialog.dismiss();
				memberCountTextView.setText(String.format(getString(R.string.members), iCount));
			}
		});
	}

	@Override
	public void onEvent(Object event) {
		if ( event instanceof RoomLoadedEvent) {
			RoomLoadedEvent data = (RoomLoadedEvent)event;
			showRoomData(data.getRoom(), data.getUserCount(), data.getConversation());
		}
	}
}
