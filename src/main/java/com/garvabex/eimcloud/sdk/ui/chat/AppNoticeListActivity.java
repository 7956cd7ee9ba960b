/*
 * Shows app system notices for one conversation as a paged, pull-to-refresh list. The conversation
 * comes from the "converVO" intent extra, or else from the app-system conversation lookup.
 * loadMessages reads one page from MessageDAO and passes it through dataHandler, which appends it
 * to the shared messages list, gives that list to the adapter and shows a toast. pageIndex,
 * loadMore and messages are the state shared between those steps. onCreate enters the notice
 * conversation on the IM service, and onDestroy clears ChatSession and quits the conversation.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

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
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.AppNoticeAdapter;
import com.garvabex.eimcloud.views.HeadView;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用通知列表
 */
public class AppNoticeListActivity extends BaseActivity implements AdapterView.OnItemClickListener , PullToRefreshBase.OnRefreshListener {

	/**
	 * Checked in onActivityResult; only a RESULT_OK result for this code reloads the list.
	 */
	private static final int REQUEST_CODE = 0 ;
	AppNoticeAdapter adapter ;
	PullToRefreshListView pullListView;
	ListView listView;
	HeadView headView ; 
	ConversationVO conversation ;
	List<MessageVO> messages = new ArrayList<MessageVO>();
	boolean loadMore = false ;
	int pageSize = 10 ;
	/**
	 * One-based page number; the query offset is (pageIndex - 1) * pageSize.
	 */
	int pageIndex = 1 ;
	/**
	 * When this holds "long", the next item click only resets it and opens nothing.
	 */
	String longPressState = "" ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_notice);
		registerEvent();
		initViews();
		initData();
		loadMessages(true);
		try {
			// A RemoteException is only printed, and the list stays on screen.
			EimCloud.getImService().getProxy().enterAppNoticeConversation();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		headView = (HeadView)findViewById(R.id.title_ref);
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);
		pullListView = (PullToRefreshListView)findViewById(R.id.room_notic_listview);
		adapter = new AppNoticeAdapter(this);
		listView = pullListView.getRefreshableView() ;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		pullListView.setOnRefreshListener(this);
	}

	public void initData() {
		Intent intent = getIntent() ;
		if( intent != null && intent.getExtras() != null ){
			conversation = (ConversationVO)intent.getExtras().getSerializable("converVO");
		}
	}

	/**
	 * firstFlag true restarts at page one and clears the list; false loads the page that pageIndex
	 * already points to. With no conversation from the intent or the DAO, the activity finishes.
	 */
	public void loadMessages(final boolean firstFlag){
		if(conversation==null){
			conversation = ConversationDAO.getAppSystemMsgConversation();
			if(conversation==null){
				finish();
				return;
			}
		}
		int loadBeginNum = 0;
		// Example: pageIndex 3 with pageSize 10 gives offset 20.
		if( pageIndex > 1 && !firstFlag ) {
			loadBeginNum = ( pageIndex - 1 ) * pageSize ;
		}else {
			pageIndex = 1 ;
			messages.clear();
		}
		// The query runs on the calling thread; only the delivery of its result is posted to
		// dataHandler.
		final List<MessageVO> lstMessageVO = MessageDAO.getRoomNoticeMessageList(conversation.getConverId() , loadBeginNum , pageSize , conversation.getConverType());
		dataHandler.post(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				if( lstMessageVO != null && lstMessageVO.size() > 0 ){
					msg.obj = lstMessageVO ;
				}else {
					// An empty page undoes onRefresh's increment, so the next pull asks for the
					// same page again. After an empty first load pageIndex falls to 0, and the
					// next pull raises it to 1, which reloads from the start.
					pageIndex -- ;
				}
				dataHandler.sendMessage(msg);
			}
		});
	}

	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs whether or not a page arrived, so the pull header always stops refreshing.
			pullListView.onRefreshComplete();
			if( msg.obj != null ) {
				pullListView.setVisibility(View.VISIBLE);
				List<MessageVO> lstMessageVO = (List<MessageVO>)msg.obj ;
				// Appends to the list; a full reload empties it first in loadMessages, so the
				// result replaces the old rows.
				messages.addAll(lstMessageVO);
				adapter.setMessages(messages);
				adapter.notifyDataSetChanged();
				if( loadMore ){
					ToastUtils.showToast("加载完成");
				}
			}else {
				// 如果列表中没有数据，则使列表控件隐藏
				if( messages != null && messages.size() < 1 ){
					pullListView.setVisibility(View.GONE);
				}else if( loadMore ){
					ToastUtils.showToast("已经到达最后一页");
				}else {
					ToastUtils.showToast("加载完成");
				}
			}
			// Reset here so that later reloads, which are not pulls, show the plain completion
			// toast.
			loadMore = false ;
		}
	};

	Handler uiHandler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initCenterTv(TextView cTv) {
		super.initCenterTv(cTv);
		cTv.setText("应用通知");
	}

	@Override
	public void OnLeftBtnClick(View v) {
		super.OnLeftBtnClick(v);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if( "long".equals( longPressState ) ){
			longPressState = "";
		}else {
			if( messages == null || messages.size() < 1 ) return ;
			// The click position is used directly as an index into messages.
			MessageVO seletctedVO = messages.get(position);
			if( seletctedVO != null ){
				AppVO appVO = AppDAO.getAppVOById( JidUtil.getUserName(seletctedVO.getFromJID()) );
				if( appVO != null ){
					// The message is marked with status 1 in memory and by id in the database,
					// then the list is reloaded from page one.
					seletctedVO.setStatus(1);
					MessageDAO.updateMessageById(seletctedVO.getMsgID(), 1);
					loadMessages(true);
					appVO.setParams(seletctedVO.getMsgData2());
				}
			}
		}
	}

	@Override
	public void onEvent(Object event) {
		BaseEvent baseEvent = (BaseEvent)event;
		if( baseEvent.getType().equals(EventType.IM_RECEIVED_MESSAGE)){
			// Only a received message whose conversation is ChatSession.currentConversationId
			// triggers a reload.
			MessageVO msgVO = MessageDAO.getMessageVO( baseEvent.getResult() , ConversationType.APP_SYSTEM_MESSAGE.ordinal() );
			if( msgVO != null && msgVO.getConverId().equals(ChatSession.currentConversationId) ){
				loadMessages(true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			if( resultCode == RESULT_OK ){
				loadMessages(true) ;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared session fields so this conversation is no longer treated as current.
		ChatSession.currentConversationId = null ;
		ChatSession.currentConversationVO = null ;
		try {
			EimCloud.getImService().getProxy().quitConversation() ;
		} catch (Exception e) {
			Log.e("关闭出错", e.getMessage());
		}
	}

	/**
	 * Returns false for null; otherwise deletes the message by id, reloads from page one and
	 * returns true.
	 */
	public boolean deleteMessage(MessageVO msgVO) {
		if( msgVO == null ) return false ;
		MessageDAO.deleteMessageByID(msgVO.getMsgID());
		loadMessages(true);
		return true ;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		MessageVO msgVO = (MessageVO)adapter.getItem(menuInfo.position);
		if( msgVO == null ){ return false ; }
		switch (item.getItemId()) {
		// Id 0 is the single "remove" entry added by contextMenuListener.
		case 0:
			MessageDAO.deleteMessageByID(msgVO.getMsgID());
			loadMessages(true);
			break;
		default:
			break;
		}
		return true;
	}
	
	View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(getText(R.string.operate));
			// Arguments are group 0, item id 0, order 0.
			menu.add(0 , 0 , 0 , getText(R.string.remove_from_noticelist));
		}
	};

	@Override
	public void onRefresh() {
		// A pull loads the next page instead of reloading, and loadMore makes the handler show the
		// page-load toasts.
		loadMore = true ;
		pageIndex ++ ;
		loadMessages(false);
	}

}
