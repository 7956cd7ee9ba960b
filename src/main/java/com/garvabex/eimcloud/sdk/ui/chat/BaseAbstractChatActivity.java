/*
 * Base chat screen that sets up the title bar, opens detail screens for tapped messages, and
 * handles hold-to-talk recording and voice playback. Touches on the hold-to-talk view call
 * startVoiceRecording and stopVoiceRecording, which switch a SpeexRecorder that runs on its own
 * thread. While isRecording is true, dispatchTouchEvent sends every touch to that same listener,
 * so a release anywhere on screen is caught. updateMessages starts a worker thread that plays the
 * tapped voice item and, for received non-audio-file items, goes on to play later unplayed ones;
 * playGeneration and playInterrupted make older loops give up. Subclasses supply the record view,
 * the voice panel views and the actual sending through the abstract methods.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.parser.LocationMessageExtension;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.SoundUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.files.FileDetailsActivity;
import com.garvabex.eimcloud.imageviewer.ViewLargePictureActivity;
import com.garvabex.eimcloud.location.LocationDetailActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.ChatMessageAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.item.AppImageMessage;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.ImageMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.VoiceMessageItem;
import com.garvabex.eimcloud.views.EmotionPanel;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.MEditText;
import com.stay.pull.lib.PullToRefreshListView;

import garvabex.ems.chat.voice.ISeexRecorderUIListener;
import garvabex.ems.chat.voice.SpeexPlayer;
import garvabex.ems.chat.voice.SpeexRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面基类：标题栏处理、点击消息后跳转查看详情、语音消息的录制与播放
 */
public abstract class BaseAbstractChatActivity extends BaseActivity implements View.OnClickListener, ChatViewCallback,
		HeadView.OnHeadDoubleClickListener, ISeexRecorderUIListener {
	
	protected static final int MSG_TYPE_ONE = 1;
	
	protected static final int MSG_TYPE_TWO = 2;
	
	protected static final int MSG_TYPE_THREE = 3;
	
	/** session key-value */
	public static final String SESSION_EXTRA_KEY = "session";
	
	/** setting which is for background */
	public static final String SETTING_BG_EXTRA_KEY = "SETTING_BG_EXTRA_DATA";
	
	protected static final int REQUEST_CODE_TEN = 10;
	
	public static final int DEFAULT_BG_COLOR = 0x889900;
	
	/** constant of value 1 */
	public static final int FLAG_ONE = 1;
	
	/** constant of value 2 */
	protected static final int FLAG_TWO = 2;
	
	/** constant of value 3 */
	protected static final int FLAG_THREE = 3;
	
	/** constant of value 4 */
	protected static final int FLAG_FOUR = 4;
	
	/** constant of value 8 */
	protected static final int FLAG_EIGHT = 8;
	
	/** constant of value 9 */
	protected static final int FLAG_NINE = 9;
	
	/** the request code of value 5 */
	public static final int REQUEST_CODE_FIVE = 5;
	
	/** constant of value 6 */
	protected static final int FLAG_SIX = 6;
	
	/** constant of value 4 */
	protected static final int MODE_FOUR = 4;
	
	/** constant of value 5 */
	protected static final int MODE_FIVE = 5;
	
	/** constant of value 6 */
	protected static final int MODE_SIX = 6;
	
	/** constant of value 2 */
	protected static final int MODE_TWO = 2;
	
	/** constant of value 7 */
	protected static final int MODE_SEVEN = 7;
	
	/** the same as {@link #MODE_SEVEN} */
	protected static final int MODE_SEVEN_ALT = MODE_SEVEN;
	
	/** 10M max file size */
	protected static final int MAX_FILE_SIZE = 10*1024*1024;
	
	/** 返回 */
	protected ImageButton backButton;
	
	/** 更多 */
	protected ImageButton moreButton;
	
	/** 表情 */
	protected ImageButton faceButton;
	
	/** 聊天会话 */
	protected ChatSession session;
	
	/** 标题栏 */
	protected HeadView headView;
	
	/** 底部栏 */
	protected View bottomBar;
	
	/** 标题 */
	protected TextView titleText;
	
	/** 语音和文字模式切换键 */
	protected ImageButton voiceToggleButton;
	
	protected Button actionButton;
	
	protected ImageButton sendButton;
	
	protected LinearLayout voiceBar;
	
	/** 头像 */
	protected ImageView avatarImage;
	
	/** 输入框 */
	protected MEditText inputEdit;
	
	/** 是否已经在加载了 */
	protected boolean isLoading = false;
	
	/** 聊天主要区 */
	protected ListView messageList;
	
	/** 下拉刷新区 */
	protected PullToRefreshListView refreshList;
	
	/** 更多功能按钮框 */
	protected View moreContainer;
	
	/** 表情框 */
	protected View faceContainer;
	
	/** 拍照框 */
	protected View photoContainer;
	
	/** 表情包 */
	protected EmotionPanel emotionPanel;
	
	/** 更多功能区 */
	protected GridView moreGrid;
	
	/** 为空时显示 */
	protected TextView emptyText = null;
	
	/**
	 * 消息集合
	 * 
	 */
	protected List<ChatMessageItem> chatItems = new ArrayList<ChatMessageItem>();
	
	protected boolean flagY = false;
	
	protected boolean flagZ = false;
	
	protected boolean flagTwo;
	
	protected int pageIndex;
	
	/** 聊天消息适配器 */
	protected ChatMessageAdapter chatAdapter;
	
	/** 聊天对象 */
	protected AddressBookVO addressBook;
	
	/** 会话对象 */
	protected ConversationVO conversation;
	
	protected ChatMessageItem selectedItem = null;
	
	protected Bitmap defaultBitmap = null;
	
	/** 更多功能区的图标 */
	protected int[] moreIconIds = new int[] {R.drawable.chat_more_face_selector, R.drawable.chat_more_img_selector,
			R.drawable.chat_more_photo_selector, R.drawable.chat_more_video_selector,
			R.drawable.chat_more_vediocall_selector, R.drawable.chat_more_locate_selector, R.drawable.chat_more_interphone_selector, R.drawable.chat_more_free_sms_selector, R.drawable.chat_more_file_selector };
	
	/** 更多按扭区功能的标题 */
	protected int[] moreLabelIds = new int[] {R.string.chat_more_face, R.string.chat_more_img,
			R.string.chat_more_photo, R.string.chat_more_video, R.string.vediocall, R.string.chat_more_locate, R.string.chat_more_interphone, R.string.chat_more_free_sms, R.string.chat_more_file };
	
	/**
	 * moreIconIds and moreLabelIds above each hold nine resource ids in the same order, so index i
	 * of one pairs with index i of the other.
	 */
	protected List<ChatActivity.ChatMoreItem> moreMenuItems = new ArrayList<ChatActivity.ChatMoreItem>();
	
	protected List<Integer> hiddenMenuIndexes = new ArrayList<Integer>();
	
	protected View leftContainer;
	
	protected View rightContainer;
	
	/**
	 * Created during field initialisation, so it binds to the looper of the thread that builds the
	 * activity, which for an Activity is the main thread.
	 */
	protected Handler uiHandler = new Handler();

	/** 录音音量图片，按音量从小到大 */
	protected int[] volumnRes = new int[] {R.drawable.voice_volume_0, R.drawable.voice_volume_1, R.drawable.voice_volume_2,
			R.drawable.voice_volume_3, R.drawable.voice_volume_4, R.drawable.voice_volume_5, R.drawable.voice_volume_6};
	
	/** 标题栏右侧按钮 */
	protected ImageButton rightIconButton = null;
	
	/**
	 * 标题内容
	 */
	protected TextView titleView;
	
	/** 上次发送语音的时间 */
	private long lastVoiceSentTime;
	
	/** 控制重复点击录音 */
	private boolean canStartRecord = true;
	
	/** 语音记录起始时间 */
	private long recordStartTime;
	
	/**
	 * Set together with pressTime when recording starts; on release the listener subtracts it from
	 * the current time to get the hold length passed to sendVoiceMessage.
	 */
	private long pressStartTime;
	
	/** 录音线程 */
	private Thread recordThread;
	
	/** 录音控制器 */
	private SpeexRecorder speexRecorder;
	
	/** 是否录音中 */
	private boolean isRecording;
	
	/**
	 * Only read and written through the accessors below and logged in playVoiceItem; the player's
	 * speaker or earpiece choice comes from the pref_earpiece preference instead.
	 */
	private boolean earpieceMode;
	
	/** 按住说话按钮 */
	protected View voiceButton;
	
	protected TextView tipText;
	
	protected boolean flagOne;
	
	
	/**
	 * 点击录音按键不放时的监听处理
	 */
	public View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {
		// Press starts a recording and release ends it, then either sends or discards it depending
		// on how long the button was held and where the finger was lifted.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				voiceButton
						.setBackgroundResource(R.drawable.voice_speak_pressed);
				if (!isRecording) {
					// Both the previous press and the previous sent voice must be at least 2000 ms
					// old; pressing 1500 ms after a send shows the speak-too-fast toast instead.
					// pressTime starts at 0, so the first press passes.
					if (System.currentTimeMillis() - pressTime >= 2000
							&& System.currentTimeMillis() - lastVoiceSentTime >= 2000)
					{
						startVoiceRecording();
					}
					else
					{
						ToastUtils.showShortToast(getString(R.string.msg_voice_speekfast));
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				voiceButton
						.setBackgroundResource(R.drawable.voice_speak_normal);
				if (isRecording) {
					// Clearing the recorder's recording flag comes first so its thread can finish;
					// the join waits at most 300 ms before the reference is dropped.
					stopVoiceRecording();
					if (recordThread != null && recordThread.isAlive()) {
						try {
							recordThread.join(300);
							recordThread = null;
						}
						catch (InterruptedException e) {
						}
					}
					long times = System.currentTimeMillis() - pressStartTime;
					// Holds shorter than one second end the recording without sending anything.
					if (times < 1000) {
						isRecording = false;
					}
					else {
						int[] location = new int[4];
						v.getLocationInWindow(location);

						// 手指移动到了本控件
						if (event.getY() > location[1] - 20) {
							isRecording = false;

							// 现在记录发送信息的时间
							lastVoiceSentTime = System.currentTimeMillis();

							// 发送语音
							sendVoiceMessage(times);
						}
						else {
							isRecording = false;
						}
					}
				}
			}
			// Returning false leaves the view's own touch handling in place.
			return false;
		}
	};

	/**
	 * 录音中把触摸事件交给录音按钮处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While recording, every event goes to the voice listener and its result is returned
		// without calling super, so other views get no touches until the recording ends.
		if (isRecording)
		{
			View recordVoiceBtn = getVoiceRecordView();
			if (recordVoiceBtn != null)
			{
				return voiceTouchListener.onTouch(recordVoiceBtn, ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 录音音量变化
	 **/
	private SpeexRecorder.OnVolumnChangeListener volumeChangeListener = new SpeexRecorder.OnVolumnChangeListener() {
		
		// Maps the reported volume to one of the seven volumnRes images and updates the 60-second
		// countdown.
		@Override
		public void onChangeVolumn(int value) {
			/*
			 * 音量图片随音量的变化而变化
			 */
			int lv = value / 800;
			// Level is value/800, forced to 0 below 300 and capped at 6 to stay inside volumnRes.
			// Example: 3000 gives 3, and 9000 gives 11, which is capped to 6.
			if (value < 300) {
				lv = 0;
			}
			if (lv > 6) {
				lv = 6;
			}
			int idres = volumnRes[lv];
			setVolumnViewImage(idres);
			/* 提示剩余多少秒结束 */
			long sec = 60 - (int) (System.currentTimeMillis() - recordStartTime) / 1000;
			setRecordCountdownView(getString(R.string.msg_voice_surplus,
					sec));
			/* 录制语音结束时间倒计时10 s */
			if (sec < 10) {
				// The toast is posted with runOnUiThread because this callback comes from the
				// recorder rather than from a UI event.
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtils.showShortToast(getString(R.string.msg_voice_countdown));
					}
				});
			}
			/* 60s 到时停止录音 */
			if (sec <= 0) {
				// When the limit is reached, the recording is stopped here; the message itself is
				// only sent from the release branch of the touch listener.
				stopVoiceRecording();
			}
		}
	};
	
	/**
	 * isResumed gates playVoiceItem, so playback only starts while the screen is in the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}
	
	/**
	 * Clearing the flag here makes any queued auto-play skip its items once the activity is
	 * stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		isResumed = false;
	}
	
	/**
	 * The layout must be set before initHeadView can find the title view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initHeadView();
	}
	
	/**
	 * Uses a local HeadView and registers this activity as its click and double-click handler; the
	 * headView field is not assigned here.
	 */
	private void initHeadView()
	{
		HeadView headView = (HeadView) findViewById(R.id.title_ref);
		headView.setHeadParams(5, this);
		headView.setOnHeadClick(this);
		headView.setOnDoubleClickListener(this);
	}
	
	/**
	 * Double-tapping the title scrolls the message list back to the first item over 400 ms.
	 */
	@Override
	public void OnDoubleClick(View view) {
		messageList.smoothScrollToPositionFromTop(0, 0, 400);
	}
	
	/**
	 * Called back by HeadView to hand over its centre title TextView, which is kept in titleView.
	 */
	@Override
	public void initCenterTv(TextView cTv) {
		this.titleView = cTv;
	}
	
	/**
	 * Session chatType 0 gets the more icon; any other type, or a null session, gets the room info
	 * icon.
	 */
	@Override
	public void initRightIBtn(ImageButton ibtn) {
		if (session != null && session.chatType == 0)
		{
			ibtn.setImageResource(R.drawable.title_right_more);
		}
		else
		{
			ibtn.setImageResource(R.drawable.room_info);
		}
		rightIconButton = ibtn;
		
	}
	
	@Override
	public void OnRightIBtnClick(View v) {
		ToastUtils.showShortToast("\u8df3\u8f6c\u4f1a\u8bdd\u8bbe\u7f6e\u754c\u9762");
	}
	
	/**
	 * 打开消息对应的详情界面
	 * @param msgVo
	 * @param targetClass
	 */
	@Override
	public void openMessage(final MessageVO msgVo,
			final Class<? extends Context> targetClass)
	{
		// Does nothing unless this activity is at the top of ActivityStackManager's stack.
		if (!this.equals(ActivityStackManager.getInstance().peekTopActivity()))
		{
			return;
		}
		// Posted to the UI thread so callers on worker threads can use it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The file screen gets the md5, name, time and size, plus the sender's name when
				// AddressBookCache has that contact.
				if (targetClass == FileDetailsActivity.class)
				{
					Intent intent = new Intent(BaseAbstractChatActivity.this,
							FileDetailsActivity.class);
					intent.putExtra(FileDetailsActivity.EXTRA_MD5, msgVo.getMd5());
					AddressBookVO vo = AddressBookCache.getVO(msgVo.getFromJID());
					if (vo != null)
					{
						intent.putExtra(FileDetailsActivity.EXTRA_FROM, vo.getName());
					}
					intent.putExtra(FileDetailsActivity.EXTRA_NAME, msgVo.getMsgContent());
					intent.putExtra(FileDetailsActivity.EXTRA_TIME, msgVo.getCreateTime());
					intent.putExtra(FileDetailsActivity.EXTRA_SIZE, msgVo.getFilesize());
							
					startActivity(intent);
				}
				if (targetClass == UserInfoActivity.class)
				{
					Intent intent = new Intent(BaseAbstractChatActivity.this,
							UserInfoActivity.class);
					
					// The intent is already built, but it is only started for received messages;
					// tapping your own message opens nothing.
					if (!msgVo.isComMsg())
					{
						return;
					}
					
					intent.putExtra("USERID", msgVo.getFromJID());
					startActivity(intent);
				}
				// Builds three parallel lists (url, local path, mode) from every ImageMessageItem
				// and AppImageMessage in chatItems, in list order.
				if (targetClass == ViewLargePictureActivity.class)
				{// 查看图片
					Intent intent = new Intent(BaseAbstractChatActivity.this, ViewLargePictureActivity.class);
					intent.putExtra("Type_Intent_Name", ViewLargePictureActivity.TYPE_MULTIPLE);
					Bundle bundle = new Bundle();

					ArrayList<String> urlList = new ArrayList<String>();
					ArrayList<String> pathList = new ArrayList<String>();
					ArrayList<String> modeList = new ArrayList<String>();
					// Counts picture items only, so Data_Current_Picture is the tapped message's
					// index among pictures. Example: [text, image A, voice, image B tapped] gives
					// 1. If nothing matches, the key is not set.
					int currentPic = 0;

					for (ChatMessageItem bm : chatItems)
					{
						if (bm instanceof ImageMessageItem)
						{
							MessageVO vo = bm.getMessage();
							urlList.add(vo.getUrl());
							String path = FileUtils.getPictureFilePath(vo.getMd5());
							pathList.add(path);
							// Plain image items use the mode store; app images take their mode
							// from the message.
							modeList.add("store");
							if (vo.equals(msgVo))
							{
								bundle.putInt("Data_Current_Picture", currentPic);
							}
							currentPic++;
						}else if(bm instanceof AppImageMessage){//向大图显示的列表里面添加元素

							MessageVO vo = bm.getMessage();
							if (vo.equals(msgVo))
							{
								bundle.putInt("Data_Current_Picture", currentPic);
								urlList.add(msgVo.getUrl());
								modeList.add(msgVo.getMode());
							}else{
								urlList.add(vo.getUrl());
								modeList.add(vo.getMode());
							}
							String path = FileUtils.getPictureFilePath(vo.getMd5());
							pathList.add(path);
							currentPic++;
						}

					}

					bundle.putStringArrayList("Data_Url_List", urlList);
					bundle.putStringArrayList("Data_Path_List", pathList);
					bundle.putStringArrayList("Data_Url_mode_list", modeList);
					bundle.putString("Data_Packet_ID", msgVo.getMd5());

					intent.putExtras(bundle);

					startActivity(intent);
				}else if(targetClass == LocationDetailActivity.class){

					Intent intent = new Intent(BaseAbstractChatActivity.this, LocationDetailActivity.class);
					LocationMessageExtension locExtension = new LocationMessageExtension();
					// The location data is parsed from msgData2 as XML, and only if the extension
					// has not parsed it yet.
					locExtension.setXml(msgVo.getMsgData2());
					if(!locExtension.isParsered())
						locExtension.parserValue();
					String title = locExtension.getTitle();
					// loc_name is the title with the literal suffix 的位置 removed; loc_title keeps
					// the full text.
					String name = title.replace("的位置","");
					intent.putExtra("uid",msgVo.getMsgID());
					intent.putExtra("loc_name",name);
					intent.putExtra("loc_title",title);
					intent.putExtra("addr",locExtension.getAddr());
					intent.putExtra("loc_latitude",locExtension.getLatitude());
					intent.putExtra("loc_longitude",locExtension.getLongitude());
					intent.putExtra("loc_postcode",locExtension.getPostcode());

					startActivity(intent);

				}
			}
		});
	}

	/**
	 * playState picks the stop path. For Speex it sets flags that end the auto-play loop, asks the
	 * player to stop, and then blocks with no timeout until the playback thread ends.
	 */
	protected void stopPlayback(){
		// 0: Speex 播放, 1: 系统播放器
		if(playState == 0){
			playStopRequested = true;
			playInterrupted = true;
			isPlayingVoice = false;
			if(speexPlayer!=null){
				speexPlayer.setStop(true);
			}
			if(playThread!=null){
				try {
					playThread.join();
				} catch (Exception e) {
					e.printStackTrace();  
				} 
				playThread = null;
			}
		}else{

			// playState 1 means an audio-file message is playing through SoundUtil.
			SoundUtil.StopMusic();
		}
	}

	/**
	 * -1 means no voice item is being played.
	 */
	protected int currentPlayPosition = -1;
	protected boolean isResumed = false;
	@Override
	public void updateMessages(final List<ChatMessageItem> msgList,final int location) {
		if(msgList!=null){
			// An index at or past the end of the list is ignored.
			if(msgList!=null && location>=msgList.size()){
				return;
			}
			final ChatMessageItem msg = msgList.get(location);
			// Tapping voice messages does nothing while a recording is in progress.
			if(isRecording){
				return;
			}
			// Tapping during playback stops the current voice first; tapping the item that is
			// already playing only stops it, acting as a toggle.
			if(isPlayingVoice){
				if(currentVoiceItem!=null){
					((VoiceMessageItem)currentVoiceItem).countLayouts();
				}
				Log.i("voice","stopBckGroud");
				stopPlayback();
				isPlayingVoice = false;
				if(msg.equals(currentVoiceItem)){
					return;
				}
			}


			playInterrupted = false;
			currentPlayPosition = location;
			// Each tap increments the generation, so a loop started by an earlier tap sees the
			// mismatch and exits.
			final int generation = ++playGeneration;
			new Thread() {
				public void run() {
					isPlayingVoice = true;



					if(msg instanceof VoiceMessageItem){
						Log.i("voice","startVoice");
						// The tapped item is played only when cancelSendTimeout() returns false.
						if(!((VoiceMessageItem)msg).cancelSendTimeout()){
							Log.i("voice","not playOver");
							playVoiceItem((VoiceMessageItem)msg);
						}

					}
					if (playInterrupted || generation != playGeneration) return;

					// Auto-continue stops after one item if the tapped message is outgoing or an
					// audio-file message.
					if((msg!=null && !msg.getMessage().isComMsg()) || VoiceMessageItem.isAudioMessage(msg))
					{
						isPlayingVoice = false;
						currentPlayPosition = -1;
					}else{
						// 继续播放后面收到的未播放语音
						int pos = currentPlayPosition+1;
						playStopRequested = false;
						// Goes through the later items in order and ends when the list runs out, a
						// stop is requested, playback is interrupted or a newer tap has started.
						while(pos<msgList.size() && !playStopRequested && !playInterrupted && generation == playGeneration){
							ChatMessageItem voiceMsg = msgList.get(pos);
							if(voiceMsg instanceof VoiceMessageItem){
								VoiceMessageItem vmsg = ((VoiceMessageItem)voiceMsg);
								if(vmsg==null || vmsg.getMessage().isComMsg()){
									// Only received voice items with isPlayed 0 are played. Each
									// is marked played locally and through the IM service before
									// playback; a RemoteException is logged and playback still
									// goes ahead.
									if(vmsg.getMessage().getIsPlayed()==0){
										vmsg.getMessage().setIsPlayed(1);
										try {
											EimCloud.getImService().getProxy().markMessageRead(vmsg.getMessage().getMsgID());
										} catch (RemoteException e) {
											e.printStackTrace();
										}

										playVoiceItem(vmsg);
									}
								}
							}
							pos++;
							// Reaching the end of the list resets the position to "none".
							if(pos==msgList.size()) {
								currentPlayPosition = -1;
							}
						}
						isPlayingVoice = false;
					}
				}
			}.start();
		}


	}


	private boolean playStopRequested;
	/**
	 * volatile so the worker threads see the increments made by updateMessages.
	 */
	private volatile int playGeneration;
	private ChatMessageItem currentVoiceItem;
	/**
	 * 0 for Speex playback and 1 for the system player; stopPlayback branches on it.
	 */
	int playState;
	private SpeexPlayer speexPlayer;
	Thread playThread;
	private boolean playInterrupted;
	boolean isPlayingVoice;


	/**
	 * Posts the progress update to the UI thread, so the method can be called from any thread.
	 */
	@Override
	public void showProgress(final ProgressBar bar, final int progress)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				bar.setProgress(progress);
			}
		});
	}

	/**
	 * Runs on the worker thread started by updateMessages and returns at once if the activity is
	 * not resumed.
	 */
	private void playVoiceItem(final VoiceMessageItem msg) {
		if(!isResumed) return;
		String path = FileUtils.getVoiceFilePath(msg.getMessage().getMd5());
		if(VoiceMessageItem.isAudioMessage(msg)){
			playState = 1;
			if(msg.getMessage()!=null){
				// The duration is multiplied by 1000 before being passed in. Example: a 5-second
				// message passes 5000.
				msg.startAnimationDelayed(msg.getMessage().getDuration()*1000);
			}

			currentVoiceItem = msg;
			msg.setPlayOver(true);
			// The system-player path does not wait for the sound to finish.
			SoundUtil.PlayMusic(path);
			msg.countLayouts();
		}else{
			playState = 0;
			// Chooses the earpiece only when the stored preference equals earpiece; the default is
			// speaker.
			String mode=UserConfig.getString("pref_earpiece", "speaker");
			speexPlayer = new SpeexPlayer(EimCloud.getContext(),path,"earpiece".equals(mode));
			speexPlayer.setEarpieceMode("earpiece".equals(mode));
			playThread = new Thread(speexPlayer);
			playThread.start();
			if(msg.getMessage()!=null){
				msg.startAnimationDelayed(msg.getMessage().getDuration()*1000);
			}
			Log.i("voice","playVoice:"+earpieceMode);
			currentVoiceItem = msg;
			try {
				// Blocks the calling worker thread until the Speex file finishes or stopPlayback
				// stops it, which keeps auto-played items one after another.
				playThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			msg.countLayouts();
			// An item counts as played over only if playback was not stopped early.
			if(!speexPlayer.isStop()){
				msg.setPlayOver(true);
			}
		}
	}

	private void startVoiceRecording() {
		// isRecording is set before the canStartRecord check, so dispatchTouchEvent starts routing
		// touches to the voice listener straight away.
		isRecording = true;
		pressTime = System.currentTimeMillis();
		pressStartTime = System.currentTimeMillis();
		if (canStartRecord) {// 设置间隔，防止不停的点击
 
			showVoicePanel();
			stopPlayback();
			// Every recording writes to the same temporary file under the root path.
			String fileName = FileUtils.getRootPath() + "tmpvoice.spx";
			// stopVoiceRecording sets the recorder to null, so each new recording creates a fresh
			// recorder and thread.
			if(speexRecorder == null){
				speexRecorder = new SpeexRecorder(fileName);
				speexRecorder.setOnVolumnChangeListener(volumeChangeListener);
				recordThread = new Thread(speexRecorder);
				recordThread.start();
			}

			speexRecorder.setRecording(true);
			recordStartTime = System.currentTimeMillis();
			canStartRecord = false;
		}
	}

	/**
	 * Hides the panel, switches off the current recorder and drops it, then allows the next start.
	 */
	private void stopVoiceRecording() {
		hideVoicePanel();
		if (speexRecorder != null)
		{
			speexRecorder.setRecording(false);
			speexRecorder = null;
		}
		canStartRecord = true;
	}
	
	public boolean isEarpieceMode() {
		return earpieceMode;
	}
	
	public void setEarpieceMode(boolean isEarpieceMode) {
		this.earpieceMode = isEarpieceMode;
	}
	
	private long pressTime;

	protected abstract int getLayoutResId();

	/**
	 * Must return the view that the voice touch listener should receive during recording;
	 * returning null lets events go through normal dispatch.
	 */
	protected abstract View getVoiceRecordView();

	/** 发送录好的语音，times为按下的时长 */
	public abstract void sendVoiceMessage(long times);

	/** 显示录音面板 */
	public abstract void showVoicePanel();

	/** 隐藏录音面板 */
	public abstract void hideVoicePanel();

	/** 显示录音剩余时间 */
	public abstract void setRecordCountdownView(String string);

	/** 显示录音音量图片 */
	public abstract void setVolumnViewImage(int resid);
}
