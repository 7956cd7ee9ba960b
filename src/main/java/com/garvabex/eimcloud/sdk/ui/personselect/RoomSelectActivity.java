/*
 * Lets the user pick people by group: the list first shows rooms from RoomDAO, and tapping a room
 * shows its members in the same ListView, where each member can be checked. Selection state lives
 * in the adapter's selected-users map, seeded from the EXTRA_SELECTED_USERS extra, while
 * EXTRA_OLD_SELECTED_USERS is handed to the adapter as a separate preselected map. A room whose
 * version is out of date is refreshed through the IM service first, and the GROUP_REFRESH event
 * that follows either reloads its members or bulk-adds all of them within maxCount. Back and the
 * left button return from a member list to the room list, or else finish with the selected ids
 * joined by commas. Confirm does the same and also adds EXTRA_ACTION "confirm".
 */
package com.garvabex.eimcloud.sdk.ui.personselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.MemberSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.SelectedUserAdapter;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RoomSelectActivity extends BaseActivity {
	
	/** 传入最大选中个数 int .*/
	public static final String EXTRA_MAX_COUNT = "maxcount";
	
	/** 传入暨去旧有的选中人员 String 逗号分隔*/
	public static final String EXTRA_OLD_SELECTED_USERS = "oldselectedusers";
	
	public static final String EXTRA_SELECTED_USERS = "selectedusers";
	
	public static final String EXTRA_USERS = "users";
	
	public static final String EXTRA_ACTION = "action";
	
	/**
	 * Both loading messages are handled by uiHandler, which is also given to MemberSelectAdapter.
	 */
	public static final int MSG_SHOW_LOADING = 0x10;
	
	private static final int MSG_HIDE_LOADING = 0x11;
	
	/**
	 * A new dialog is created for each show message. The hide message dismisses only the most
	 * recently created one.
	 */
	private CustomDialog loadingDialog;
	
	/**
	 * Set by roomListener.onRoomEmpty together with hasRoomSelected, and consumed by the next
	 * GROUP_REFRESH event for the same room.
	 */
	private String selectedRoomId;
	
	protected List<RoomUserVO> roomUsers;
	
	TextView titleView;
	
	TextView selectedTextView;
	
	Button confirmButton;
	
	GridView selectedGrid;
	
	SelectedUserAdapter selectedAdapter;
	
	private int maxCount;

	/**
	 * The room last tapped in the list. A GROUP_REFRESH event for it reloads its members.
	 */
	private String currentRoomId;
	
	private LinearLayout emptyLayout;
	private ListView roomListView;
	/**
	 * The single list behind roomAdapter. It holds RoomVO entries in room mode and RoomUserVO
	 * entries in member mode, and both loaders clear and refill it.
	 */
	private ArrayList<Object> rooms;
	private MemberSelectAdapter roomAdapter;
	
	private int selectedCount;
	/**
	 * Ids from EXTRA_OLD_SELECTED_USERS. They are passed to the adapter as preselected, are not
	 * part of selectedCount, and are skipped when a room's members are bulk-added.
	 */
	private HashMap<String,Boolean> oldSelectedUsers = new HashMap<String, Boolean>();

	/**
	 * Created with the activity on the main thread, so messages and posted runnables run on the UI
	 * thread.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_LOADING:
				loadingDialog = new CustomDialog(RoomSelectActivity.this);
				loadingDialog.setLoadingText("正在同步群成员...");
				loadingDialog.show();
				break;
			case MSG_HIDE_LOADING:
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_select_list_layout);
		
		// initViews must run first because initAdapter attaches the adapter to the roomListView it
		// finds. The adapter must exist before the extras below fill its selected map.
		initViews();
		initAdapter();
		registerEvent();
		
		Bundle extras = getIntent().getExtras();
		// The extra is cast to Integer, so it must be passed as an int. Without it, maxCount stays
		// 0.
		if(extras.containsKey(EXTRA_MAX_COUNT)){
			this.maxCount = (Integer) extras.get(EXTRA_MAX_COUNT);
		}
		
		String userStr = extras.getString(EXTRA_OLD_SELECTED_USERS);
		if(userStr != null){
			// Blank entries are skipped, and the others are stored untrimmed: "a,,b" stores "a"
			// and "b".
			String[] users = userStr.split(",");
			for(String user : users){
				if(user != null && !"".equals(user.trim())){
					oldSelectedUsers.put(user, true);
				}
			}
		}
		
		// These ids go straight into the adapter's selected map, so they count toward the
		// "selected/max" text and appear in the returned result.
		userStr = extras.getString(EXTRA_SELECTED_USERS);
		if(userStr != null){
			String[] users = userStr.split(",");
			for(String user : users){
				if(user != null && !"".equals(user.trim())){
					roomAdapter.getSelectedUsers().put(user, true);
				}
			}
		}
		
		/** OtherApp传入Key */
		String OTHER_APP_KEY = "OTHER_APP_KEY";
		if(extras.containsKey(OTHER_APP_KEY)){
			otherAppFlag = true;
		}
		
		
		roomAdapter.setPreselected(oldSelectedUsers);
		roomAdapter.setMaxCount(maxCount);
		roomAdapter.setSelectionListener(selectionCallback);
		roomAdapter.setMemberListener(roomListener);
		
		selectedTextView = (TextView) findViewById(R.id.selected_tv);
		// With 3 ids selected and maxCount 10, the text reads as the tips string followed by
		// "(3/10)".
		selectedCount = roomAdapter.getSelectedUsers().size();
		selectedTextView.setText(getString(R.string.selected_person_tips)+"("+selectedCount+"/"+maxCount+")");
		
		confirmButton = (Button) findViewById(R.id.select_confirm_btn);
		confirmButton.setOnClickListener(confirmListener);

		
		View selectedView = findViewById(R.id.selected_panel);
		selectedView.setOnClickListener(panelClickListener);
		
		selectedGrid = (GridView) findViewById(R.id.selected_users_grid);
		selectedAdapter = new SelectedUserAdapter(getLayoutInflater());
		selectedGrid.setAdapter(selectedAdapter);
		selectedGrid.setOnItemClickListener(gridItemListener);
	}
	
	private MemberSelectAdapter.SelectionListener selectionCallback = new MemberSelectAdapter.SelectionListener() {
		
		@Override
		public void onSelectionChanged(int selectionCount) {
			// The count is recomputed from the map rather than taken from the argument. The text
			// update is posted through uiHandler so that it runs on the main thread whichever
			// thread calls this.
			selectedCount = roomAdapter.getSelectedUsers().size();
			uiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					selectedTextView.setText(getString(R.string.selected_person_tips)+"("+selectedCount+"/"+maxCount+")");
				}
			});
		}
		
		@Override
		public void onLimitReached() {
			uiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					ToastUtils.showShortToast("已选人数超过"+maxCount);
				}
			});
		}
	};
	
	
	private boolean hasRoomSelected = false;
	
	private MemberSelectAdapter.RoomListener roomListener =  new MemberSelectAdapter.RoomListener() {
		
		@Override
		public void onRoomEmpty(String roomId) {
			// Marks this room so that the next GROUP_REFRESH for it adds all of its members to the
			// selection.
			hasRoomSelected = true;
			selectedRoomId = roomId;
		}
	};
	
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			confirmResult();
			RoomSelectActivity.this.finish();
		}
	};
	
	/**
	 * true while the grid of selected users replaces the room list, false while the list shows.
	 */
	boolean panelExpanded = false;
	View.OnClickListener panelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(panelExpanded){
				//switch to room list
				showRoomList();
			}else{
				showSelectedUsers();
			}
		}
	};
	
	/**
	 * Shows the list, pins the selection panel to the bottom of the parent and shows the up arrow.
	 * showSelectedUsers does the reverse: it hides the list and places the panel below the title.
	 */
	void showRoomList(){
		findViewById(R.id.room_listview).setVisibility(View.VISIBLE);
		findViewById(R.id.selected_user_panel).setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		findViewById(R.id.selected_panel).setLayoutParams(params);
		ImageView arrow = (ImageView) findViewById(R.id.arrow);
		arrow.setImageResource(R.drawable.uparrow);
		panelExpanded = false;
	}
	
	void showSelectedUsers(){
		findViewById(R.id.room_listview).setVisibility(View.GONE);
		findViewById(R.id.selected_user_panel).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW,R.id.title_ref);
		findViewById(R.id.selected_panel).setLayoutParams(params);
		// The grid is rebuilt from the adapter's current selected keys each time it opens.
		Set<String> users = roomAdapter.getSelectedUsers().keySet();
		List<Object> data = new ArrayList<Object>();
		data.addAll(users);
		selectedAdapter.setData(data);
		selectedAdapter.notifyDataSetChanged();
		ImageView arrow = (ImageView) findViewById(R.id.arrow);
		arrow.setImageResource(R.drawable.downarrow);
		panelExpanded = true;
		
		
	}
	
	private AdapterView.OnItemClickListener gridItemListener =  new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
			// Removing a user updates the adapter's map. The grid is then rebuilt from that map,
			// and once the last user is removed the view falls back to the room list.
			String userId = selectedAdapter.getItem(index).toString();
			if(userId != null){
				roomAdapter.removeSelectedUser(userId);
				roomAdapter.notifyDataSetChanged();
				Set<String> users = roomAdapter.getSelectedUsers().keySet();
				List<Object> data = new ArrayList<Object>();
				for(String user : users){
					data.add(user);
				}
				selectedAdapter.setData(data);
				selectedAdapter.notifyDataSetChanged();
				if(data.size() == 0){
					showRoomList();
				}
			}
			
		}
	};

	@Override
	public void initRightIBtn(ImageButton rBtn) {
		
	}

	@Override
	public void OnLeftBtnClick(View v) {
		// loadingRooms is true while the list shows a room's members, so this returns to the room
		// list instead of leaving.
		if(loadingRooms){
			loadRooms();
		}else{
			setResultWithUsers();
			finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat events from a held key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
			if(loadingRooms){
				loadRooms();
			}else{
				setResultWithUsers();
				finish();
			}
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Joins the keys in the map's iteration order, each followed by a comma: {a, b} becomes
	 * "a,b,". An empty selection gives "".
	 */
	private void setResultWithUsers(){
		Set<String> keys = roomAdapter.getSelectedUsers().keySet();
		Intent data = new Intent();
		String users = "";
		for(String key : keys){
			users += key +",";
		}
		data.putExtra(EXTRA_USERS,users);
		setResult(RESULT_OK, data);
	}
	
	private void confirmResult(){
		Set<String> keys = roomAdapter.getSelectedUsers().keySet();
		Intent data = new Intent();
		String users = "";
		for(String key : keys){
			users += key +",";
		}
		data.putExtra(EXTRA_USERS,users);
		// The action extra lets the caller tell a confirm from a back press, which sets the same
		// users extra without it.
		data.putExtra(EXTRA_ACTION, "confirm");
		setResult(RESULT_OK, data);
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, getAnimActivityToBottom());
	}
	
	private void initViews(){
		HeadView headView = (HeadView) findViewById(R.id.title_ref);
	    headView.setHeadParams(1,this);
	    headView.setOnHeadClick(this);
		
		emptyLayout = (LinearLayout) findViewById(R.id.noRecordsLayout);
		
		
		roomListView = (ListView) findViewById(R.id.room_listview);
		roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list holds either rooms or members, and the item's type decides whether a
				// tap opens a room or toggles a member.
				if(roomAdapter.getItem(arg2) instanceof RoomVO){
					RoomVO roomVO = (RoomVO) roomAdapter.getItem(arg2);
					if(roomVO!=null){
						currentRoomId = roomVO.getRoomId();
						// When the versions differ, the IM service is asked to refresh the room
						// and the loading dialog shows until onEvent handles the GROUP_REFRESH,
						// which loads the members because currentRoomId matches. If the remote
						// call fails, the dialog is hidden at once.
						if(roomVO.getNewVersion()!= roomVO.getOldVersion()){
							uiHandler.sendEmptyMessage(MSG_SHOW_LOADING);
							try {
								EimCloud.getImService().getProxy().refreshRoom(roomVO.getRoomId(), roomVO.getOldVersion());
							} catch (RemoteException e) {
								e.printStackTrace();
								uiHandler.sendEmptyMessage(MSG_HIDE_LOADING);
							}
						}else{
							loadRoomUsers(roomVO.getRoomId());
							loadingRooms = true;
						}
					}
					
				}else if(roomAdapter.getItem(arg2) instanceof RoomUserVO){
					// Clicking the row's checkbox lets the adapter's own checkbox handling apply
					// the selection.
					MemberSelectAdapter.SelectViewHolder viewHolder = (MemberSelectAdapter.SelectViewHolder) arg1.getTag();
					viewHolder.getCheckBox().performClick();
					if(otherAppFlag){
					}
				}
			}
		});
	}
	
	private boolean loadingRooms = false;
	
	private boolean otherAppFlag = false;
	
	protected void onExtraInit() {
	}
	
	private void initAdapter(){
		if(rooms == null){
			rooms = new ArrayList<Object>();
		}
		roomAdapter = new MemberSelectAdapter(this, rooms,uiHandler);
		roomListView.setAdapter(roomAdapter);
	}


	@Override
	public void initCenterTv(TextView cTv) {
		this.titleView = cTv;
		cTv.setText("请选择群组");
		super.initCenterTv(cTv);
	}

	@Override
	public void initLeftBtn(ImageButton lBtn) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadRooms();
	}
	
	private void loadRooms() {
		ThreadUtil.runOnThread("RoomSelect-loadAllRoom", new Runnable() {
			@Override
			public void run() {
				final ArrayList<RoomVO> result = RoomDAO.getRoomList(1);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Switches back to room mode. If the result is null, the list and title
						// text are still updated, but the previous items remain.
						loadingRooms = false;
						titleView.setText("请选择群组");
						if (result != null) {
							ArrayList<RoomVO> tempList = result;
							rooms.clear();
							rooms.addAll(tempList);
							// An empty room list shows emptyLayout in place of the ListView.
							if(rooms != null && rooms.size() > 0){
								roomListView.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
	    						roomAdapter.setItems(rooms);
							}else{
								emptyLayout.setVisibility(View.VISIBLE);
								roomListView.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		});
	}
	
	
	private void loadRoomUsers(final String roomId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// roomUsers is assigned on this worker thread and read later by the runnable
				// posted to the UI thread.
				roomUsers = RoomUserDAO.getRoomUserList(roomId);
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						titleView.setText("请选择群成员");
						rooms.clear();
						rooms.addAll(roomUsers);
						roomAdapter.setItems(rooms);
					}
				});
			}
		}).start();
		
	}


	@Override
	public void onEvent(Object obj) {
		BaseEvent event = (BaseEvent) obj;
		String roomId = event.getResult();
		if(event.getType().equals(EventType.GROUP_REFRESH)){
			// The bulk-add path runs once per onRoomEmpty, because hasRoomSelected is cleared at
			// once.
			if(hasRoomSelected && roomId != null && roomId.equals(selectedRoomId)){
				if(selectedRoomId!=null && selectedRoomId .equals(roomId)){
					hasRoomSelected = false;
					ArrayList<RoomUserVO> users = RoomUserDAO.getRoomUserList(selectedRoomId);
					// New members are counted first so that the addition is all or nothing. With 8
					// selected, 5 new members and maxCount 10, 13 > 10, so no one is added, the
					// room is removed from the adapter's selected rooms and the limit toast shows.
					int addCount = 0;
					for(RoomUserVO user : users){
						// Ids are compared in the form JidUtil.getUserName gives, which is also
						// the form used as keys in the selected map.
						if(!oldSelectedUsers.containsKey(JidUtil.getUserName(user.getUserId())) && !roomAdapter.getSelectedUsers().containsKey(JidUtil.getUserName(user.getUserId()))){
							addCount++;
						}
					}
					if((roomAdapter.getSelectedUsers().size() + addCount) <= maxCount){
						for(RoomUserVO user : users){
							if(!oldSelectedUsers.containsKey(JidUtil.getUserName(user.getUserId())) && !roomAdapter.getSelectedUsers().containsKey(JidUtil.getUserName(user.getUserId()))){
								roomAdapter.getSelectedUsers().put(JidUtil.getUserName(user.getUserId()), true);
							}
						}
						// Reloads the room list after the members are added.
						loadRooms();
					}else{
						roomAdapter.getSelectedRooms().remove(selectedRoomId);
						if(selectionCallback != null){
							selectionCallback.onLimitReached();
						}
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								roomAdapter.notifyDataSetChanged();
							}
						});
					}
					if(selectionCallback != null){
						selectionCallback.onSelectionChanged(oldSelectedUsers.size() + roomAdapter.getSelectedUsers().size());
					}
				}
			}else{
				// Otherwise, a refresh of the room being viewed reloads its member list.
				if(roomId.equals(currentRoomId)){
					loadRoomUsers(currentRoomId);
					loadingRooms = true;
				}
			}
			// The loading dialog is hidden for every GROUP_REFRESH, whichever branch ran.
			uiHandler.sendEmptyMessage(MSG_HIDE_LOADING);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the event registration made in onCreate.
		unRegisterEvent();
	}
	
}
