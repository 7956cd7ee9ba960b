/*
 * Runs the address book search screen, which shows matching departments, group rooms and people in
 * three lists. Each change in the Searchbar cancels the pending TimerTask and schedules a new one
 * after searchDelay milliseconds on searchTimer. When that task still matches the latest query, it
 * starts a background thread. Under searchLock, the thread queries the DAOs and posts the results
 * through handler to the UI thread, which fills the adapters and toggles the section titles and
 * "more" rows. Item clicks open department, room chat or user detail screens, and the "more" rows
 * open the full result screens with searchKeyword.
 */
package com.garvabex.eimcloud.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eimcloud.addressbook.adapter.AddressBookAdapter;
import com.garvabex.eimcloud.addressbook.adapter.DepartmentAdapter;
import com.garvabex.eimcloud.addressbook.adapter.RoomSearchAdapter;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.sdk.ui.chat.RoomChatActivity;
import com.garvabex.eimcloud.views.Searchbar;
import com.garvabex.eimcloud.views.Searchbar.OnSearchListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName PersonSearchGroupActivity.java
 * @Description 搜索通讯录页面
 */
public class PersonSearchGroupActivity extends BaseActivity implements OnClickListener {

	public static final int TYPE_USER = 1;

	public static final int TYPE_ROOM = 2;

	public static final String ID_KEY = "id";

	/**
	 * Latest filter passed to startSearch, written on the UI thread. The timer task, the search
	 * thread and openMoreSearch/openMoreUsers all read it; a search thread whose filter no longer
	 * equals it returns without querying.
	 */
	private String searchKeyword;

	TextView roomTitle;

	LinearLayout deptTitle;

	LinearLayout userTitle;

	RelativeLayout moreRoom;

	RelativeLayout moreDept;

	RelativeLayout moreUser;

	LayoutInflater inflater;

	/**
	 * Created during activity construction on the main thread, so every Runnable posted from the
	 * search thread runs on the UI thread.
	 */
	Handler handler = new Handler();

	/**
	 * Config key read in onCreate with default "1"; the result goes into userType, which is handed
	 * to AddressBookAdapter.
	 */
	String userTypeKey = "userType";

	/**
	 * Stays "" if reading the config throws RemoteException in onCreate.
	 */
	public String userType = "";

	private Searchbar searchBar;

	/**
	 * The one pending delayed search; each keystroke cancels it and replaces it.
	 */
	private TimerTask searchTask;

	private ProgressBar progressBar;

	private Button cancelButton;

	private DepartmentAdapter deptAdapter;

	private RoomSearchAdapter roomAdapter;

	private AddressBookAdapter userAdapter;

	private AutoSetHeightListView deptListView;

	private AutoSetHeightListView roomListView;

	private AutoSetHeightListView userListView;

	// ================= ↓ 搜索缓冲↓ =================

	private List<Object> deptItems = new ArrayList<Object>();

	private List<Object> roomItems = new ArrayList<Object>();

	/**
	 * Replaced by the search thread's user list on each result. The user item click indexes into
	 * it, so it must be the same list the adapter shows.
	 */
	private List<AddressBookVO> userItems = new ArrayList<AddressBookVO>();

	/**
	 * 输入后延迟搜索的毫秒数
	 */
	private long searchDelay = 400;

	/**
	 * Single Timer thread for the whole activity; its query field holds the most recent filter so
	 * a queued task can tell whether it is stale. onDestroy cancels it and sets it to null.
	 */
	private SearchTimer searchTimer = new SearchTimer("");

	/**
	 * 搜索条事件
	 */
	private OnSearchListener searchListener = new OnSearchListener() {

		// Debounce: typing "ab" then "abc" within 400 ms cancels the "ab" task, so only the "abc"
		// task runs. purge drops cancelled tasks from the timer queue before the new one is
		// queued.
		@Override
		public void startSearch(String filter) {
			// 创建搜索任务
			if (searchTask != null) {
				searchTask.cancel();
			}
			createSearchTask();
			searchTimer.purge();
			searchTimer.setQuery(filter);
			searchKeyword = filter;
			searchTimer.schedule(searchTask, searchDelay); // 多久时间后再搜索
		}

		@Override
		public CharSequence getHint() {
			return null;
		}

		@Override
		public void onShowHistoryView(Collection<String> history) {

		}

		@Override
		public void onRemoveHistory(boolean isHide) {
		}

		@Override
		public Hashtable<Integer, String> toInitHistory() {
			return null;
		}

	};

	/**
	 * Serializes search threads so only one runs its DAO queries at a time; a waiting thread
	 * rechecks its filter once it holds the lock.
	 */
	private Object searchLock = new Object();

	/**
	 * 搜索
	 * 
	 * @param searchText
	 */
	private void search(String searchText) {
		// 搜索地址读取线程
		loadSearchResults(searchText);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops any queued search task; the null check keeps a second call from
		// failing.
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		ActivityStackManager.getInstance().removeActivity(this);
		EimCloud.getEventCenter().unregisterEvent(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default close transition with the slide-to-bottom exit animation.
		this.overridePendingTransition(0, BaseActivity.getAnimActivityToBottom());
	}

	@Override
	public void onResume() {
		super.onResume();
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personsearch_group);

		try {
			// The user type controls how AddressBookAdapter renders rows.
			userType = EimCloud.getImService().getProxy().getUserConfig(userTypeKey, "1");
		} catch (RemoteException e1) {
			Log.e("查询当前人员类型出错", e1.getMessage());
		}
		cancelButton = (Button) findViewById(R.id.search_cancel_btn);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard first, then finishes 500 ms later so the keyboard can
				// close before the screen goes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
		});
		searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
		searchBar.setOnSearchListener(searchListener);

		deptAdapter = new DepartmentAdapter(this);

		deptListView = (AutoSetHeightListView) findViewById(R.id.search_listview_department);
		roomListView = (AutoSetHeightListView) findViewById(R.id.search_listview_room);

		// 部门列表
		deptListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DepartmentVO vo = (DepartmentVO) deptAdapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(PersonSearchGroupActivity.this, DepartmentActivity.class);
				intent.putExtra("orgId", vo.getOrgId());
				intent.putExtra("noTitle", "true");
				intent.putExtra("isSearch", "true");
				startActivity(intent);

			}
		});
		// Replaces the adapter created a few lines above. The click listener reads the field when
		// a click happens, so it uses this instance, the one bound to the list.
		deptAdapter = new DepartmentAdapter(this);
		deptListView.setAdapter(deptAdapter);

		roomAdapter = new RoomSearchAdapter(this);

		// 群组列表
		roomListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RoomVO roomVO = (RoomVO) roomAdapter.getItem(position);
				// Sets the shared static ChatSession.currentConversationVO before the chat screen
				// starts.
				ConversationVO vo = ConversationDAO.getConversationById(roomVO.getRoomId());
				ChatSession.currentConversationVO = vo;
				Intent intent = new Intent(PersonSearchGroupActivity.this, RoomChatActivity.class);
				intent.putExtra("current_conversation_id", roomVO.getRoomId());
				intent.putExtra("toJID", roomVO.getRoomId());
				intent.putExtra("mineJID", EimCloud.getUserId());
				intent.putExtra("chatType", 2);
				intent.putExtra("CHAT_BG", "");
				startActivity(intent);
			}
		});
		roomListView.setAdapter(roomAdapter);

		// 查询匹配人员
		userListView = (AutoSetHeightListView) findViewById(R.id.search_listview_user);

		userListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads userItems instead of the adapter; this relies on userItems being the list
				// last passed to userAdapter.setUsers.
				AddressBookVO objVO = userItems.get(position);
				String userId = objVO.getUserId();
				// 跳转到详细资料
				Intent intent = new Intent();
				intent.setClass(PersonSearchGroupActivity.this, UserInfoActivity.class);
				intent.putExtra("USERID", userId);
				startActivity(intent);
				overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
			}
		});

		// 适配器
		userAdapter = new AddressBookAdapter(this, userItems, userType);
		userListView.setAdapter(userAdapter);
		// 进度条
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		// 注册事件
		EimCloud.getEventCenter().registerEvent(this);

		roomTitle = (TextView) findViewById(R.id.tv_room_title);
		deptTitle = (LinearLayout) findViewById(R.id.tv_dept_title);
		userTitle = (LinearLayout) findViewById(R.id.tv_user_title);

		moreRoom = (RelativeLayout) findViewById(R.id.rl_more_room);
		moreRoom.setOnClickListener(this);

		moreDept = (RelativeLayout) findViewById(R.id.rl_more_dept);
		moreDept.setOnClickListener(this);

		moreUser = (RelativeLayout) findViewById(R.id.rl_more_user);
		moreUser.setOnClickListener(this);
	}

	// 按下返回键关闭该界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, finishes the screen. The method returns
		// false for every key and does not call super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * 创建搜索任务
	 */

	private void createSearchTask() {
		searchTask = new TimerTask() {
			public void run() {
				// Runs on the timer thread and searches only if no newer filter has replaced the
				// one set in startSearch.
				if (searchKeyword.equals(searchTimer.getQuery())) {
					search(searchKeyword);
				}
			}
		};
	}

	private void loadSearchResults(final String filter) {
		new Thread() {

			/**
			 * 搜索部门列表
			 * 
			 * @param filter
			 * @return
			 */
			List<DepartmentVO> searchDepartments(String filter) {
				// Null or empty filters give an empty list without touching the DAO.
				return (filter != null && filter.length() > 0) ? DepartmentDAO.searchDepartments(filter) : new ArrayList<DepartmentVO>();
			}

			List<RoomVO> searchRooms(String filter) {
				return (filter != null && filter.length() > 0) ? RoomDAO.searchListRoomByName(filter) : new ArrayList<RoomVO>();
			}

			@Override
			public void run() {
				synchronized (searchLock) {
					// A newer keystroke has changed searchKeyword while this thread waited for the
					// lock, so this result would be stale.
					if (!filter.equals(searchKeyword)) {
						return;
					}
					// 进度条状态
					handler.post(new Runnable() {
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
						}
					});

					List<DepartmentVO> depts = null;

					List<RoomVO> rooms = null;

					// 不要没有输入查询条件也去查询
					if (filter.toString().length() > 0 && !StringUtil.isNumeric(filter.toString())) {
						depts = searchDepartments(filter.toString());
						rooms = searchRooms(filter.toString());
					} else {
						depts = new ArrayList<DepartmentVO>();
						rooms = new ArrayList<RoomVO>();
					}
					// 加载结果
					final List<RoomVO> lstRoomVO = rooms; // 写入缓冲---搜索群组
					// Users are queried for every filter, including an empty one; a null result
					// becomes an empty list so the UI code can call size() on it.
					List<AddressBookVO> users = AddressBookDAO.searchListCursorGroup(filter);
					if (users == null) {
						users = new ArrayList<AddressBookVO>();
					}
					final List<AddressBookVO> lstUsers = users;
					final List<DepartmentVO> lstDepartmentVO = depts;

					// 设置适配器内容
					handler.post(new Runnable() {
						public void run() {

							userItems = lstUsers;
							if (deptItems != null) {
								// deptItems is cleared and refilled in place, not reassigned,
								// because the same list object is handed to deptAdapter.setItems
								// below.
								deptItems.clear();
							} else {
								deptItems = new ArrayList<Object>();
							}

							if (lstDepartmentVO != null && lstDepartmentVO.size() > 0) {
								deptTitle.setVisibility(View.VISIBLE);

								// With four departments, the "more" row is shown and the element
								// at index 3 is removed, leaving three. Only that single index is
								// removed, whatever the list size.
								if (lstDepartmentVO.size() > 3) {
									moreDept.setVisibility(View.VISIBLE);
									lstDepartmentVO.remove(3);
								} else {
									moreDept.setVisibility(View.GONE);
								}
								deptItems.addAll(lstDepartmentVO);

							} else {
								deptTitle.setVisibility(View.GONE);
								moreDept.setVisibility(View.GONE);
							}

							// 设置适配器内容
							if (roomItems != null) {
								roomItems.clear();
							} else {
								roomItems = new ArrayList<Object>();
							}

							// Same title, "more" and trim rules as for departments, applied to
							// rooms.
							if (lstRoomVO != null && lstRoomVO.size() > 0) {
								roomTitle.setVisibility(View.VISIBLE);

								if (lstRoomVO.size() > 3) {
									moreRoom.setVisibility(View.VISIBLE);
									lstRoomVO.remove(3);
								} else {
									moreRoom.setVisibility(View.GONE);
								}
								roomItems.addAll(lstRoomVO);

							} else {
								roomTitle.setVisibility(View.GONE);
								moreRoom.setVisibility(View.GONE);
							}

							// userItems is trimmed in place, so the user click handler and the
							// adapter see the same shortened list.
							if (userItems != null && userItems.size() > 0) {
								userTitle.setVisibility(View.VISIBLE);
								if (userItems.size() > 3) {
									moreUser.setVisibility(View.VISIBLE);
									userItems.remove(3);
								} else {
									moreUser.setVisibility(View.GONE);
								}

							} else {
								userTitle.setVisibility(View.GONE);
								moreUser.setVisibility(View.GONE);
							}
							// The adapter receives the list built by the search thread, which
							// was stored in userItems above on the UI thread.
							userAdapter.setUsers(userItems);
							userAdapter.notifyDataSetChanged();

							deptAdapter.setItems(deptItems);
							deptAdapter.notifyDataSetChanged();

							roomAdapter.setItems(roomItems);
							roomAdapter.notifyDataSetChanged();

							// 进度条状态
							progressBar.setVisibility(View.GONE);
						}
					});
				}
			}
		}.start();
	}

	class ViewHolder {
		TextView titleView;
		TextView subtitleView;
		ImageView iconView;
		ImageView badgeView;
	}

	/**
	 * Timer that carries the most recent query string, which createSearchTask compares against
	 * when the task fires. The schedule override only delegates to Timer.
	 */
	class SearchTimer extends Timer {
		private String query;

		public SearchTimer(String query) {
			this.query = query;
		};

		public String getQuery() {
			return query;
		}

		public void setQuery(String query) {
			this.query = query;
		}

		@Override
		public void schedule(TimerTask task, long delay) {
			super.schedule(task, delay);
		}
	}

	/* 点击事件处理 */
	@Override
	public void onClick(View v) {
		// Maps each "more" row to its full result screen: rooms as "room", departments as "org",
		// users to a separate activity.
		int viewId = v.getId();
		if (viewId == R.id.rl_more_room) {
			openMoreSearch("room");
		} else if (viewId == R.id.rl_more_dept) {
			openMoreSearch("org");
		} else if (viewId == R.id.rl_more_user) {
			openMoreUsers();
		}

	}

	/**
	 * 打开更多搜索结果
	 * 
	 * @param type
	 */
	public void openMoreSearch(String type) {
		// searchKeyword is null until the first startSearch call, so it is replaced with "" before
		// being sent as searchStr.
		Intent intent = new Intent();
		intent.putExtra("type", type);
		if (searchKeyword == null) {
			searchKeyword = "";
		}
		intent.putExtra("searchStr", searchKeyword);
		intent.setClass(this, PersonSearchMoreActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开更多人员搜索结果
	 */
	public void openMoreUsers() {
		// Like openMoreSearch, but sends no type extra and targets the user result screen.
		Intent intent = new Intent();
		if (searchKeyword == null) {
			searchKeyword = "";
		}
		intent.putExtra("searchStr", searchKeyword);
		intent.setClass(this, PersonSearchMoreUserActivity.class);
		startActivity(intent);
	}
}
