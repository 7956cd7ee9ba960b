/*
 * Lets the user search people by account keyword, tap results to add them to a selection, and
 * return the chosen user ids. Typing in the search bar only switches the right-hand button between
 * cancel and search. Pressing search schedules a delayed task on a shared timer, and that task
 * runs only if the keyword it was armed with is still current. The query then runs on its own
 * thread under a lock, and each UI change is posted back through the handler. Results live in one
 * list shared by the field and its adapter, while the selection lives in a
 * DepartmentUserSelectAdapter used only as a map keyed by user id.
 */
package com.garvabex.eimcloud.sdk.ui.personselect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.DepartmentUserSelectAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.SelectedUserAdapter;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.Searchbar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonSelectActivity extends BaseActivity {
	/**
	 * Extra with ids the caller already selected; the count that loadPreselected returns is
	 * subtracted from the displayed limit.
	 */
	public static final String SELECTED_IDS_KEY = "selectedids";
	/**
	 * Extra with ids the caller selected that can still be removed; the count that
	 * loadSelectedUsers returns becomes the initial selectedCount.
	 */
	public static final String CANCELABLE_SELECTED_IDS_KEY = "cancelableselectedids";
	/**
	 * Key under which the result ArrayList of selected user ids is returned.
	 */
	public static final String USER_ID_LIST_KEY = "userIdList";
	/**
	 * Optional int limit on the selection; when absent the default of 100 stays.
	 */
	public static final String MAX_COUNT_KEY = "maxcount";
	HeadView headView;
	TextView titleTv;
	@Override
	public void initCenterTv(TextView cTv) {
		titleTv = cTv;
		titleTv.setText("搜索人员");
	}
	
	View hintView;
	TextView selectedTipTv;
	Button confirmBtn;
	GridView selectedUsersGrid;
	SelectedUserAdapter selectedUsersAdapter;
	ListView searchResultList;
	/**
	 * Size of the selection map, refreshed after every add or remove and shown in the tip as
	 * selectedCount/maxCount.
	 */
	int selectedCount;
	/**
	 * Preselected users loaded from SELECTED_IDS_KEY; only used to shrink maxCount in
	 * readIntentExtras.
	 */
	int preselectedCount;
	/**
	 * Holds the selection map keyed by user id; it is never attached to a view here, and its
	 * values feed the grid.
	 */
	DepartmentUserSelectAdapter selectedUserManager;
	/**
	 * Assigned in onResume and used by RoomSearchAdapter.getView to inflate rows.
	 */
	LayoutInflater inflater;
	private ProgressBar progressBar;
    private Searchbar searchBar;
    private String searchKeyword;
    private Button cancelBtn;
    private RoomSearchAdapter searchAdapter;
    
    Handler handler = new Handler();
    /**
     * The same list instance is handed to RoomSearchAdapter, so clearRooms and addRooms change it
     * in place and a tapped result position indexes straight into it.
     */
    List<RoomVO> searchResults = new ArrayList<RoomVO>();
	private TimerTask searchTask;
	//最大选择数量（默认100）
	int maxCount = 100;
	/**
	 * True while the selected-user grid is shown; flipped only by expandPanel and collapsePanel.
	 */
	boolean isPanelExpanded = false;

	/**
	 * Serializes search threads so overlapping queries run one after another and append their
	 * results in order.
	 */
	private Object lock = new Object();

	@Override
	public void onEvent(Object event) {
		// Every event delivered here is cast to BaseEvent, so any other event type would throw.
		BaseEvent evt = (BaseEvent) event;
		if (evt.getType().equals(EventType.DATA_USER_UPDATED)) {
			// The grid refresh is posted to the handler, which was created with the activity and
			// so runs on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					selectedUsersAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops any pending search task; the field is nulled once the timer is
		// cancelled.
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		// Pairs with the registration at the end of onCreate.
		EimCloud.getEventCenter().unregisterEvent(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook_search_select);
		headView=(HeadView) findViewById(R.id.head);
		headView.setHeadParams(1,this);
		headView.setOnHeadClick(this);

		selectedTipTv = (TextView) findViewById(R.id.selected_tv);
		confirmBtn = (Button) findViewById(R.id.select_confirm_btn);
		confirmBtn.setOnClickListener(confirmClickListener);
		View selectedView = findViewById(R.id.selected_panel);
		selectedView.setOnClickListener(panelToggleListener);
		// Must exist before readIntentExtras, which loads the extras into it.
		selectedUserManager = new DepartmentUserSelectAdapter(LayoutInflater.from(PersonSelectActivity.this));

		selectedUsersGrid = (GridView) findViewById(R.id.selected_users_grid);
		selectedUsersAdapter = new SelectedUserAdapter(getLayoutInflater());
		selectedUsersGrid.setAdapter(selectedUsersAdapter);
		selectedUsersGrid.setOnItemClickListener(selectedItemClickListener);
		cancelBtn = (Button) findViewById(R.id.search_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty keyword the button closes the screen: the keyboard is hidden first
				// and finish runs 500 ms later.
				if (isCancelMode) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 500);
				} else {
					// Search mode: old results are cleared and any pending task is cancelled. A
					// new task is created, and purge drops cancelled tasks from the timer queue.
					// The same keyword is written to the timer and to lastSearchKeyword so the
					// task's equality check passes, and the task runs after searchDelay (400 ms).
					searchAdapter.clearRooms();
					searchAdapter.notifyDataSetChanged();
					if (searchTask != null) {
						searchTask.cancel();
					}
					createSearchTask();
					searchTimer.purge();
					searchTimer.setKeyword(searchKeyword);
					lastSearchKeyword = searchKeyword;
					searchTimer.schedule(searchTask, searchDelay);
				}
			}
		});
		
		searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
		searchBar.setOnSearchListener(searchListener);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		searchResultList = (ListView) findViewById(R.id.search_user_listview);
		searchAdapter = new RoomSearchAdapter(searchResults);
		searchResultList.setAdapter(searchAdapter);
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match searchResults because the adapter is backed by that list.
				RoomVO vo = searchResults.get(position);
				// The room id carries the user id, filled from the "userId" field in queryUsers.
				String userid = vo.getRoomId();
				selectedUserManager.addUserById(userid);
				
				// The grid data is rebuilt from the selection map's values after each change.
				Collection<DepartmentUserVO> users = selectedUserManager.getSelectedUsers().values();
				List<Object> data = new ArrayList<Object>();
				data.addAll(users);
				selectedUsersAdapter.setData(data);
				selectedUsersAdapter.notifyDataSetChanged();
				selectedCount = selectedUserManager.getSelectedUsers().size();
				// With maxcount 10 and 3 preselected users, adding two users shows "(2/7)".
				selectedTipTv.setText(getString(R.string.selected_person_tips) + "(" + selectedCount + "/" + maxCount + ")");
			}
		});

		// Must run before the first tip text so the counts and maxCount already reflect the
		// extras.
		readIntentExtras();
		selectedTipTv.setText(getString(R.string.selected_person_tips) + "(" + selectedCount + "/" + maxCount + ")");
		EimCloud.getEventCenter().registerEvent(this);
	

	}
	
	/**
	 * The task reads lastSearchKeyword when it runs, not when it is created. For example, press
	 * search on "li", then clear the field within 400 ms: startSearch resets lastSearchKeyword to
	 * "" while the timer still holds "li", so no query is sent.
	 */
	private void createSearchTask() {
		searchTask = new TimerTask() {
			@Override
			public void run() {
				if (lastSearchKeyword.equals(searchTimer.getKeyword())) {
					doSearch(lastSearchKeyword);
				}
			}
		};
	}
	
	/**
	 * The history and hint callbacks are no-ops that return null; only startSearch has behavior.
	 */
	private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {
		@Override
		public Hashtable<Integer, String> toInitHistory() {
			return null;
		}
		@Override
		public CharSequence getHint() {
			return null;
		}
		@Override
		public void onShowHistoryView(Collection<String> historyStrs) {
		}
		@Override
		public void onRemoveHistory(boolean isAllremoved) {
		}
		/**
		 * 当用户在searchbar里输入字符时回调此方法，用于切换搜索/取消按钮状态
		 */
		@Override
		public void startSearch(String rawkeyword) {
			// A null or whitespace-only keyword clears the results and both keywords and puts the
			// button in cancel mode. Any other text is kept untrimmed and later searched as typed.
			searchKeyword = rawkeyword;
			if (rawkeyword == null || "".equals(rawkeyword.trim())) {
				searchAdapter.clearRooms();
				searchAdapter.notifyDataSetChanged();
				searchKeyword = "";
				lastSearchKeyword = "";
				cancelBtn.setText("取消");
				isCancelMode = true;
			} else {
				cancelBtn.setText("搜索");
				isCancelMode = false;
			}
		}
	};
	
	/**
	 * 取消按钮的文本是“取消”时值为true，否则为false。
	 */
	private boolean isCancelMode = true;
	
	/**
	 * 搜索延迟时间，即点击搜索后等待多久发出查询命令，默认值0.4秒
	 */
	private long searchDelay = 400;
		
	/**
	 * One timer serves the whole activity life, and its background thread runs every scheduled
	 * search task.
	 */
	private SearchTimer searchTimer = new SearchTimer("");
	
	/**
	 * Keyword of the most recently scheduled search; startSearch resets it to "" on empty input,
	 * which voids pending tasks.
	 */
	private String lastSearchKeyword = "";
	/**
	 * Timer that also carries the keyword of the latest scheduled search; schedule only delegates
	 * to Timer.
	 */
	class SearchTimer extends Timer {
		//当前的搜索的关键字
		private String keyword;
		
		public SearchTimer(String keyword) {
			super();
			this.keyword = keyword;
		}
		
		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		
		@Override
		public void schedule(TimerTask task, long delay) {
			super.schedule(task, delay);
		}
	}
	
	/**
	 * Called from the timer thread. The spinner, disabling the button and hiding the keyboard are
	 * posted to the main thread, and the blocking query runs on a fresh thread.
	 */
	private void doSearch(final String keyword) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
				cancelBtn.setEnabled(false);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(cancelBtn.getWindowToken(), 0);
			}
		});
		new Thread() {
			public void run() {

				// Holding the lock for the whole query means a second search waits until the first
				// has posted its result.
				synchronized (lock) {
					final SearchResult2 searchRoomObject = queryUsers(keyword);
					// On failure the message from queryUsers is toasted, which for an exception is
					// its getMessage value, and the button is re-enabled.
					if (!searchRoomObject.success) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showShortToast(searchRoomObject.getMessage());
								cancelBtn.setEnabled(true);
								progressBar.setVisibility(View.GONE);
							}
						});
					} else {
						// A successful search with no matches gives a "not found" toast and leaves
						// the list empty.
						if(searchRoomObject.getRooms().size() == 0) { 
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressBar.setVisibility(View.GONE);
									cancelBtn.setEnabled(true);
									ToastUtils.showShortToast("没有找到符合条件的人员");
								}
							});
						} else {
							final List<RoomVO> newList = searchRoomObject.getRooms();
							if (newList.size() == 0) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										progressBar.setVisibility(View.GONE);
										cancelBtn.setEnabled(true);
										ToastUtils.showToast("加载完成");
									}
								});
								
							} else {
								// New rows are appended, not substituted; results stay per-search
								// only because the search button clears the list before
								// scheduling.
								handler.post(new Runnable() {
									@Override
									public void run() {
										searchAdapter.addRooms(newList);
										progressBar.setVisibility(View.GONE);
										cancelBtn.setEnabled(true);
										searchAdapter.notifyDataSetChanged();
									}
								});
							}
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Runs on a background thread and blocks on the GET. The keyword is URL-encoded as UTF-8, and
	 * a reply with state 0 is parsed into RoomVO rows. Any other state becomes a failure carrying
	 * the server's "message".
	 */
	private SearchResult2 queryUsers(String keyword) {
		SearchResult2 response = new SearchResult2();
		// An empty keyword fails without a network call.
		if (keyword == null || keyword.length() == 0) {
			response.setSuccess(false);
			response.setMessage("请输入查找条件.");
		} else {
			try {
				String result = RestRequest.get(EimCloud.getRequestUrl("/api/user/get_user?account=" + URLEncoder.encode(keyword, "UTF-8")));
				// A null body from RestRequest is reported as a network failure.
				if (result == null) {
					response.setSuccess(false);
					response.setMessage("查找群组失败,请检查网络连接是否可用.");
				} else {
					JSONObject retObject = new JSONObject(result);
					// A missing "state" or "data" key throws and is handled by the catch below.
					if (retObject.getInt("state") == 0) {
						JSONArray dataObject = (JSONArray) retObject.get("data");
						SearchResult2 parsed = new SearchResult2();
						if (dataObject != null) {
							List<RoomVO> list = new ArrayList<RoomVO>();
							int roomSize = dataObject.length();
							for (int i = 0; i < roomSize; i++) {
								JSONObject  roomVO = dataObject.getJSONObject(i);
								RoomVO roomItem = new RoomVO();
								// Missing fields are left unset on the row, not defaulted.
								if (roomVO.has("avatarId")) {
									roomItem.setAvatarMD5(roomVO.getString("avatarId"));
								}
								if(roomVO.has("name")){
									roomItem.setRoomName(roomVO.getString("name"));
								}
								if(roomVO.has("userId")){
									roomItem.setRoomId(roomVO.getString("userId"));
								}
								// Every result is marked with room type 1.
								roomItem.setRoomType(1);
								list.add(roomItem);
							}
							parsed.setRooms(list);
						}
						parsed.success = true;
						parsed.setMessage("搜索完成");
						response = parsed;
					} else {
						response.setSuccess(false);
						response.setMessage(retObject.getString("message"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				response.setSuccess(false);
				response.setMessage(e.getMessage());
			}
		}

		return response;
	}
	
	/**
	 * List adapter over the shared searchResults list, showing each found user's avatar and name.
	 */
	class RoomSearchAdapter extends BaseAdapter {
		List<RoomVO> rooms = new ArrayList<RoomVO>();

		public RoomSearchAdapter(List<RoomVO> list) {
			this.rooms = list;
		}

		/**
		 * Prefixes each regex metacharacter with a backslash. The backslash itself is handled
		 * first, so backslashes added later are not escaped again: "a.b" becomes "a\.b".
		 */
		String escapeKeyword(String keyword) {
			if(keyword != null) {
				String[] fbsArr = { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|" };
				for(String key : fbsArr) {
					if(keyword.contains(key)) {
						keyword = keyword.replace(key, "\\" + key);
					}
				}
			}
			return keyword;
		}

		void bindDetail(TextView tv, String detail) {
			tv.setText(detail);
		}
		/**
		 * Clears in place so searchResults, which is the same list, empties too.
		 */
		public void clearRooms() {
			if (rooms != null) {
				rooms.clear();
				notifyDataSetChanged();
			}
		}
		public void addRooms(List<RoomVO> data) {
			if (rooms == null) {
				rooms = new ArrayList<RoomVO>();
			}
			rooms.addAll(data);
		}

		@Override
		public int getCount() {
			return rooms != null ? rooms.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return rooms != null ? rooms.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.listitem_recordroom, null);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name);
				holder.detailTv = (TextView) convertView.findViewById(R.id.detail);
				holder.avatarImg = (ImageView) convertView.findViewById(R.id.room_avatar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RoomVO roomVO = rooms.get(position);
			if (roomVO != null) {
				// Resetting to the default image keeps a recycled row from showing the previous
				// user's avatar while the new one loads.
				holder.avatarImg.setImageResource(R.drawable.room_default);
				// The download URL asks for size m of the avatar id, and the local path is derived
				// from the same id.
				String url = EimCloud.getRequestUrl(AvatarUtil.DOWNLOAD + "?size=m&avatarId=" + roomVO.getAvatarMD5());
				String path = FileUtils.getUserAvatarPath(roomVO.getAvatarMD5());
				AvatarUtil.displayAvatar(path,url,holder.avatarImg);
			}
			String name = roomVO.getRoomName();

			bindDetail(holder.nameTv, name);

			// The detail line and submenu of the shared row layout are hidden for user results.
			holder.detailTv.setVisibility(View.GONE);
			convertView.findViewById(R.id.submenu).setVisibility(View.GONE);
			return convertView;
		}
	}

	class ViewHolder {
		TextView nameTv;
		TextView detailTv;
		ImageView avatarImg;
	}
	/**
	 * Result of queryUsers: the success flag, a message for toasts, and the parsed rows, which are
	 * set only on a successful parse.
	 */
	class SearchResult2 {

		private boolean success;
		private String message;
		private List<RoomVO> rooms;
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean isSuccess) {
			this.success = isSuccess;
		}
		public List<RoomVO> getRooms() {
			return rooms;
		}
		public void setRooms(List<RoomVO> list) {
			this.rooms = list;
		}
	}
	/*** 读取人员选择界面传递的数据*/
	private void readIntentExtras() {
		// With no extras the defaults stay: maxCount 100, both counts 0, and no limit is passed to
		// the manager.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			String oldSelectedUsers = bundle.getString(SELECTED_IDS_KEY);
			if (oldSelectedUsers != null) {
				preselectedCount = selectedUserManager.loadPreselected(oldSelectedUsers);
			}

			String selectedUsers = bundle.getString(CANCELABLE_SELECTED_IDS_KEY);
			if (selectedUsers != null) {
				selectedCount = selectedUserManager.loadSelectedUsers(selectedUsers);
			}
			if(bundle.containsKey(MAX_COUNT_KEY)){
				maxCount = bundle.getInt(MAX_COUNT_KEY);
			}
			// The manager receives the full limit, while the displayed maxCount excludes
			// preselected users. For example, maxcount 10 with 3 preselected gives a manager limit
			// of 10 and a tip of "/7".
			selectedUserManager.setMaxSelect(maxCount);
			maxCount -= preselectedCount;
		}
	}

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			confirmSelection();
		}
	};

	/*** 确定人员选择*/
	private void confirmSelection() {
		// Ids come from the selection map's keys. The check uses the cached selectedCount, so the
		// list is empty when that count is 0.
		ArrayList<String> value = null;
		if (selectedCount > 0) {
			Set<String> keys = selectedUserManager.getSelectedUsers().keySet();
			value = new ArrayList<String>(keys);
		} else {
			value = new ArrayList<String>();
		}
		// Ids are joined with a trailing comma, so "a" and "b" give "a,b," and no selection gives
		// "".
		String ids="";
		for(String id:value){
			ids+=id+",";
		}
		// The same ids are delivered twice: as a PERSONSELECT_RESULT event with result code 1, and
		// as the activity result under USER_ID_LIST_KEY.
		BaseEvent event = new BaseEvent();
		event.setResult(ids);
		event.setResultCode(1);
		event.setType(EventType.PERSONSELECT_RESULT);
		EimCloud.getEventCenter().sendEvent(event);
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(USER_ID_LIST_KEY, value);
		i.putExtras(bundle);
		setResult(RESULT_OK, i);
		finish();
		// Called after finish so the exit animation is applied to this activity's closing.
		overridePendingTransition(0, BaseActivity.getAnimActivityOut());
	}

	View.OnClickListener panelToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isPanelExpanded) {
				collapsePanel();
			} else {
				expandPanel();
			}
		}
	};

	/**
	 * Hides the grid and anchors the selected panel to the bottom of the parent, with an up arrow.
	 */
	void collapsePanel() {
		findViewById(R.id.selected_user_panel).setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		findViewById(R.id.selected_panel).setLayoutParams(params);
		ImageView arrow = (ImageView) findViewById(R.id.arrow);
		arrow.setImageDrawable(getResources().getDrawable(R.drawable.uparrow));
		isPanelExpanded = false;
	}

	/**
	 * Shows the grid with the panel placed below the head view, and reloads the grid from the
	 * selection map before showing it.
	 */
	void expandPanel() {
		findViewById(R.id.selected_user_panel).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.head);
		findViewById(R.id.selected_panel).setLayoutParams(params);

		Collection<DepartmentUserVO> users = selectedUserManager.getSelectedUsers().values();
		List<Object> data = new ArrayList<Object>();
		data.addAll(users);
		selectedUsersAdapter.setData(data);

		selectedUsersAdapter.notifyDataSetChanged();
		ImageView arrow = (ImageView) findViewById(R.id.arrow);
		arrow.setImageDrawable(getResources().getDrawable(R.drawable.downarrow));
		isPanelExpanded = true;
	}

	private AdapterView.OnItemClickListener selectedItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // remove the user from selection list
			Object obj = selectedUsersAdapter.getItem(position);
			if (obj != null) {
				// Only the id is copied; removeUser looks the user up by id.
				DepartmentUserVO user = new DepartmentUserVO();
				user.setUserId(((DepartmentUserVO) obj).getUserId());
				selectedUserManager.removeUser(user); // remove the user from showing list

				Collection<DepartmentUserVO> users = selectedUserManager.getSelectedUsers().values();
				List<Object> data = new ArrayList<Object>();
				data.addAll(users);
				selectedUsersAdapter.setData(data);
				selectedUsersAdapter.notifyDataSetChanged();
				// Removing the last selected user collapses the panel.
				if (data.size() == 0) {
					collapsePanel();
				}

				// The count is re-read from the map so the tip matches the selection after
				// removal.
				selectedCount = selectedUserManager.getSelectedUsers().size();
				selectedTipTv.setText(getString(R.string.selected_person_tips) + "(" + selectedCount + "/" + maxCount + ")");
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Set here rather than in onCreate; search rows can only be inflated once this has run.
		inflater = LayoutInflater.from(this);
	}
    
}
