/*
 * Shows a paged list of group notice messages read from the local message store, and lets the user
 * open, audit or delete them. loadMessages reads a page of ten and hands it through loadHandler,
 * which appends it to the shared messages list behind the adapter. Pull-to-refresh advances
 * pageIndex to fetch the next page. Tapping a notice whose status is zero or below opens a detail
 * screen chosen by MIME type, and a RESULT_OK return reloads from page one. A MessageEvent starts
 * a network audit on a background thread whose outcome reaches operationHandler, while onCreate
 * enters the notice conversation and onDestroy quits it.
 */
package com.garvabex.eimcloud.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.Constants;
import com.garvabex.eimcloud.group.adapter.RoomNoticeAdapter;
import com.garvabex.eimcloud.group.manager.RoomDataManager;
import com.garvabex.eimcloud.group.message.MessageEvent;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RoomNoticeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
	HeadView headView;
	PullToRefreshListView refreshListView;
	ListView listView;
	RoomNoticeAdapter messageAdapter;
	ConversationVO conversation;
	private CustomDialog loadingDialog;
	/**
	 * Backing list for the adapter: pages are appended here in the order they are read, and a
	 * first-page load clears it.
	 */
	List<MessageVO> messages = new ArrayList<MessageVO>();
	boolean isRefreshing = false;
	/**
	 * pageIndex is 1-based, and page n starts at row (n-1)*pageSize, so page 3 starts at row 20.
	 */
	int pageSize = 10;
	int pageIndex = 1;
	/**
	 * When equal to "long", the next item click is swallowed and the mode is reset.
	 */
	String pressMode = "";
	/**
	 * Receives load results: obj holds a non-empty page, or is null when the query returned
	 * nothing.
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The pull animation is ended whatever the outcome, so the list is not left in a
			// refreshing state.
			refreshListView.onRefreshComplete();
			isRefreshing = false;
			if (msg.obj != null) {
				refreshListView.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				List<MessageVO> lstMessageVO = (List<MessageVO>) msg.obj;
				// Appending rather than replacing is what builds the list across pages; first-page
				// loads have already cleared messages.
				messages.addAll(lstMessageVO);
				messageAdapter.setMessages(messages);
				messageAdapter.notifyDataSetChanged();
			} else if (messages != null && messages.size() < 1) {
				refreshListView.setVisibility(View.GONE);
			} else {
				// An empty page after existing rows means the end was reached, so the last-page
				// toast is shown.
				if (!isRefreshing) {
					ToastUtils.showToast("已经到达最后一页");
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_notice);
		registerEvent();
		initViews();
		initData();
		loadMessages(true);
		try {
			// Paired with quitConversation in onDestroy.
			EimCloud.getImService().getProxy().enterGroupNoticeConversation();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		headView = (HeadView) findViewById(R.id.title_ref);
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.room_notic_listview);
		messageAdapter = new RoomNoticeAdapter(this);
		listView = refreshListView.getRefreshableView();
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		refreshListView.setOnRefreshListener(this);
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Without the "converVO" extra, conversation stays null and loadMessages does nothing.
			conversation = (ConversationVO) intent.getExtras().getSerializable(
					"converVO");
		}
	}

	/**
	 * firstFlag, or a pageIndex at or below 1, resets to page one and clears messages; otherwise
	 * the offset comes from pageIndex. The query runs on the calling thread and only the delivery
	 * is posted to loadHandler. Example: after two pulls pageIndex is 3, so rows 20 to 29 are
	 * requested.
	 */
	public void loadMessages(final boolean firstFlag) {
		if (conversation != null) {
			int loadBeginNum = 0;
			if (pageIndex <= 1 || firstFlag) {
				pageIndex = 1;
				messages.clear();
			} else {
				loadBeginNum = (pageIndex - 1) * pageSize;
			}
			    final List<MessageVO> lstMessageVO = MessageDAO.getRoomNoticeMessageList("", loadBeginNum,
						pageSize, conversation.getConverType());
				loadHandler.post(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						if (lstMessageVO != null && lstMessageVO.size() > 0) {
							msg.obj = lstMessageVO;
						} else {
							// An empty page rolls pageIndex back, so the next pull asks for the
							// same offset instead of skipping further. Example: page 3 is empty,
							// pageIndex drops to 2, and the next pull tries 3 again.
							pageIndex--;
						}
						// msg.obj stays null for an empty page, which lets loadHandler choose
						// between hiding the list and showing the toast.
						loadHandler.sendMessage(msg);
					}
				});
			}
		}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initCenterTv(TextView cTv) {
		super.initCenterTv(cTv);
		cTv.setText(R.string.room_notic_title);
	}

	@Override
	public void OnLeftBtnClick(View v) {
		super.OnLeftBtnClick(v);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if ("long".equals(pressMode)) {
			pressMode = "";
		} else {
			if (messages != null && messages.size() >= 1) {
				// arg2 is used directly as an index into messages, the list last passed to the
				// adapter.
				MessageVO seletctedVO = messages.get(arg2);
				// Only notices with status zero or below open a detail screen: "apply" goes to the
				// application screen and any other MIME type goes to the invite screen.
				if (seletctedVO != null && seletctedVO.getStatus() <= 0) {
					Intent intent ;
					if("apply".equals(seletctedVO.getMimeType())){
						intent = new Intent(this,RoomNoticeAppleActivity.class);
					}else{
					    intent = new Intent(this,RoomNoticeInviteActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("msg",seletctedVO);
					intent.putExtras(bundle);
					startActivityForResult(intent,REQUEST_DETAIL);
				}
			}
		}
	}

	private static final int REQUEST_DETAIL = 0;
	/**
	 * Needs the network; without it, only a toast is shown. On success the status becomes
	 * ROOM_NOTICE_AUDIT_RESULT_OK. It is stored both on msgVO and through the service, and what=2
	 * shows a toast and reloads.
	 */
	private void auditMessage(final MessageVO msgVO){
		if(NetworkUtil.isNetworkAvailable(this)){
			loadingDialog = new CustomDialog(RoomNoticeListActivity.this);
			loadingDialog.setLoadingText("操作中...");
			loadingDialog.show();
			new Thread(){
				@Override
				public void run() {
					RoomDataManager.RequestResult result = RoomDataManager.getInstance().processMessage(msgVO.getUrl(), msgVO.getMd5(), true, "", msgVO.getMimeType());
					if(result.success){
						int resultState = Constants.ROOM_NOTICE_AUDIT_RESULT_OK;
						msgVO.setStatus(resultState);
						try {
							EimCloud.getImService().getProxy().updateMessageState(msgVO.getMsgID(), resultState);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						loadingDialog.dismiss();
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result.message;
						operationHandler.sendMessage(msg);
					}else{
						loadingDialog.dismiss();
						int resultCode = result.resultCode;
						Message msg = new Message();
						if(resultCode==10307){
							int resultState = Constants.ROOM_NOTICE_AUDIT_RESULT_DOOTHER;
							msgVO.setStatus(resultState);
							try {
								EimCloud.getImService().getProxy().updateMessageState(msgVO.getMsgID(), resultState);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							msg.what = 2;
						}else if(resultCode==11307||resultCode==11308||resultCode==11309||resultCode==11302||
								resultCode==11407||resultCode==11408||resultCode==11409||resultCode==11402){
							int resultState = Constants.ROOM_NOTICE_AUDIT_RESULT_TODO;
							msgVO.setStatus(resultState);
							try {
								EimCloud.getImService().getProxy().updateMessageState(msgVO.getMsgID(), resultState);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							msg.what = 2;
						}else{
							msg.what = 3;
						}
						msg.obj = result.message;
						operationHandler.sendMessage(msg);
					}
				}
			}.start();
			
		}else{
			ToastUtils.showToast(getString(R.string.feedback_network_fail));
		}
	}
	@Override
	public void onEvent(final Object event) {
		BaseEvent baseEvent = (BaseEvent)event;
		if(event instanceof MessageEvent){
			MessageVO msgVO = ((MessageEvent) event).getMessage();
			auditMessage(msgVO);
		}else if(baseEvent.getType().equals(EventType.IM_RECEIVED_MESSAGE)){
			MessageVO msgVO = MessageDAO.getMessageVO(baseEvent.getResult(),ConversationType.GROUP_SYSTEM_MESSAGE.ordinal());
			if(msgVO!=null&&msgVO.getConverId().equals(ChatSession.currentConversationId)){
				loadMessages(true);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_DETAIL:
			if (resultCode == RESULT_OK) {
				loadMessages(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterEvent();
		// Clearing the shared session keeps later incoming messages from matching this screen in
		// onEvent.
		ChatSession.currentConversationId = null;
		ChatSession.currentConversationVO=null;
		try {
			EimCloud.getImService().getProxy().quitConversation();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * what 0 and 1 show and hide the loading dialog, 2 shows a toast and reloads from page one,
	 * and 3 only shows a toast; auditMessage sends only 2 and 3.
	 */
	private Handler operationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingDialog = new CustomDialog(RoomNoticeListActivity.this);
				loadingDialog.setLoadingText("操作中...");
				loadingDialog.show();
				break;
			case 1:
				loadingDialog.dismiss();
				break;
			case 2:
				ToastUtils.showToast((String) msg.obj);
				loadMessages(true);
				break;
			case 3:
				ToastUtils.showToast((String) msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	Handler handler = new Handler();
	/**
	 * Adds a single menu item with id 0, which onContextItemSelected handles as delete.
	 */
	View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View arg1,
				ContextMenu.ContextMenuInfo arg2) {
			menu.setHeaderTitle(getText(R.string.operate));
			menu.add(0, 0, 0, getText(R.string.remove_from_noticelist));
		}
	};

	/**
	 * Performs the same delete-and-reload as context item 0, and returns false only for a null
	 * message.
	 */
	public boolean deleteMessage(MessageVO msgVO) {
		if (msgVO == null) {
			return false;
		} else {
			MessageDAO.deleteMessageByID(msgVO.getMsgID());
			loadMessages(true);
			return true;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The item comes from the adapter at the long-pressed position rather than from messages.
		MessageVO msgVO = (MessageVO) messageAdapter.getItem(menuInfo.position);
		if (msgVO == null) {
			return false;
		} else {
			switch (item.getItemId()) {
			case 0:
				MessageDAO.deleteMessageByID(msgVO.getMsgID());
				loadMessages(true);
				break;
			default:
				break;
			}
			return true;
		}
	}

	@Override
	public void onRefresh() {
		// A pull loads the next older page instead of reloading from the top: pageIndex moves
		// forward before the load and moves back if the page is empty.
		isRefreshing = true;
		pageIndex++;
		loadMessages(false);
	}

}
