/*
 * Shows the rooms returned by RoomDAO.getRoomList(1) in a pull-to-refresh list and opens
 * RoomChatActivity for a tapped room. The list is reloaded from the database on every onResume and
 * whenever a GROUP_LIST_REFRESH event arrives. Pulling the list asks the IM service to refresh;
 * the spinner is then closed by that event, or directly when the remote call throws. The header's
 * right button opens a dropdown with entries for creating a group (AddRoomActivity) and searching
 * (RoomSearchActivity).
 */
package com.garvabex.eimcloud.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.group.adapter.RoomListAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.RoomChatActivity;
import com.garvabex.eimcloud.views.HeadView;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Title:群组列表
 */
public class MyRoomListActivity extends BaseActivity{

	private PullToRefreshListView refreshListView;
	private ListView roomListView;
	
	/**
	 * Latest result of loadRooms; it is reassigned on the loader thread and handed to the adapter
	 * on the UI thread.
	 */
	private ArrayList<RoomVO> rooms;
	private RoomListAdapter roomAdapter;
	
	private PopupWindow operationPopup;
	private View popupView; 
	/**
	 * Main-thread handler used to bring loader and event callbacks back onto the UI thread.
	 */
	Handler handler = new Handler();
	boolean isResumed = false; 
	
	/**
	 * On success the spinner keeps running until onEvent handles GROUP_LIST_REFRESH; only the
	 * RemoteException path completes the refresh here, posted so it runs on the UI thread.
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh() {
			try {
				EimCloud.getImService().getProxy().refreshRoomList();
			} catch (RemoteException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshListView.onRefreshComplete();
					}
				});
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myroomlist);
		// initViews must run before initAdapter, because initAdapter sets the adapter on
		// roomListView, which initViews assigns.
		initViews();
		initAdapter();
		// Undone in onDestroy through unRegisterEvent.
		registerEvent();
	}
	
	/**
	 * Empty body that does not call super, so the base class's setup of the right image button is
	 * skipped.
	 */
	@Override
    public void initRightIBtn(ImageButton ibtn) {
        
    }
	
	@Override
    public void OnRightIBtnClick(View v) {
        super.OnRightIBtnClick(v);
        // Opens the dropdown under the header button, shifted 10 pixels down.
        operationPopup.showAsDropDown(v,0,10);
    }
	
	/**
	 * 初始化Head右侧下拉菜单
	 * */
	@SuppressLint("InflateParams") 
	private void initViews(){
		HeadView headView = (HeadView)findViewById(R.id.title_ref);
		headView.setHeadParams(5, this);
		headView.setOnHeadClick(this);
		
		refreshListView = (PullToRefreshListView)this.findViewById(R.id.room_listview);
		refreshListView.setOnRefreshListener(refreshListener);
		
		roomListView = refreshListView.getRefreshableView();
		roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The room is taken from the adapter by click position; null items are ignored.
				RoomVO roomVO = (RoomVO) roomAdapter.getItem(arg2);
				if(roomVO != null){
					ConversationVO vo = ConversationDAO.getConversationById(roomVO.getRoomId());
					// The conversation is stored in the static ChatSession.currentConversationVO
					// before the chat screen starts; the room id is passed both as conversation id
					// and as toJID.
					ChatSession.currentConversationVO = vo;
					Intent intent = new Intent(MyRoomListActivity.this,RoomChatActivity.class);
	                intent.putExtra("current_conversation_id", roomVO.getRoomId());
	                intent.putExtra("toJID", roomVO.getRoomId());
	                intent.putExtra("mineJID", EimCloud.getUserId());
	                intent.putExtra("chatType", 2);
	                intent.putExtra("CHAT_BG", "");
	                startActivity(intent);
				}
			}
		 });
		
		popupView = LayoutInflater.from(this).inflate(R.layout.dropdown_room_operation, null);
		// Built only once per activity instance around the popupView inflated just above.
		if(operationPopup == null) {
			operationPopup = new PopupWindow(popupView , LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
			// A background drawable is set together with outside-touchable so the popup can
			// receive touches outside its bounds.
			operationPopup.setBackgroundDrawable(new BitmapDrawable());
			operationPopup.setOutsideTouchable(true); 
			operationPopup.setTouchInterceptor(new View.OnTouchListener() {
				
		        @Override
		        public boolean onTouch(View v, MotionEvent event) { 
		                // 重写onTouch
		            boolean result = false; 
		            // A touch outside the popup closes it and is consumed; all other touches
		            // return false and reach the popup as usual.
		            if(event.getAction() == MotionEvent.ACTION_OUTSIDE) { 
		                if(operationPopup != null) {
		                    operationPopup.dismiss();
		                }
		                result = true;
		            }
		            return result; 
		        } 
		    });
		}
		popupView.findViewById(R.id.add_room_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openAddRoom();
				// The popup is closed after the next screen is started, so it is not left open on
				// return.
				if(operationPopup != null)
					operationPopup.dismiss();
			}
		});
		popupView.findViewById(R.id.search_room_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyRoomListActivity.this,RoomSearchActivity.class);
				startActivity(intent);
				if(operationPopup != null)
					operationPopup.dismiss();
			}
		});
	}
	
	/**
	 * 打开创建群页面
	 * */
	protected void openAddRoom(){
		Intent intent = new Intent();
		intent.setClass(this, AddRoomActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 初始化适配器
	 * */
	private void initAdapter(){
		if(rooms == null)
			rooms = new ArrayList<RoomVO>();
		
		// The adapter is created once; later loads call replaceRooms or clear on it instead of
		// setting a new one.
		roomAdapter = new RoomListAdapter(this, rooms);
		roomListView.setAdapter(roomAdapter);
	}
	
	@Override
	public void initCenterTv(TextView cTv) {
		// The title is set before super, so whatever the base class does to cTv runs afterwards.
		cTv.setText(R.string.room_owner);
		super.initCenterTv(cTv);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		// Reloads from the database every time the screen comes back, for example after a group
		// was created in AddRoomActivity.
		loadRooms();
	};
	
	@Override
	public void onStop() {
		super.onStop();
		isResumed = false;
	}
	
	/**
	 * 加载主创建群列表
	 * */
	private void loadRooms(){
	    // The database query is handed to ThreadUtil.runOnThread; only the adapter update is
	    // posted back to the UI thread.
	    ThreadUtil.runOnThread("MyRoomListActivity-loadList", new Runnable() {
            
            @Override
            public void run() {
        		rooms = RoomDAO.getRoomList(1);
        		handler.post(new Runnable() {
        			
        			@Override
        			public void run() {
        				// A null or empty result clears the adapter instead of passing an empty
        				// list.
        				if(rooms!=null && rooms.size()>0)
        					roomAdapter.replaceRooms(rooms);
        				else
        					roomAdapter.clear();
        			}
        		});
            }
        });
	}
	
	@Override
	/**
	 * 监听自定事件，在收到通知消息后执行业务
	 * */
	public void onEvent(Object obj) {
		BaseEvent event = (BaseEvent) obj;
		if(event.getType().equals(EventType.GROUP_LIST_REFRESH)){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Ends the pull animation and then reloads from the database; this is the
					// normal completion path for a pull started through refreshListener.
					refreshListView.onRefreshComplete();//刷新完成回弹
					
					//刷新列表
					loadRooms();
				}
			});
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
	}
}
