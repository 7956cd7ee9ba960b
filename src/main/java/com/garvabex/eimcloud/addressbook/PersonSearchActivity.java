/*
 * Implements a debounced search screen that shows matching departments, chat rooms and users in
 * three stacked lists, each with a title that is hidden when its section is empty. Each query from
 * the Searchbar cancels the pending TimerTask, builds a new one, records the query on the
 * QueryTimer and in lastQuery, and schedules it 400 ms later. When the task fires, runSearch
 * starts a thread that queries the DAOs under a shared lock and posts the results through the
 * handler to the main thread, where the adapters are refilled. onDestroy closes the user cursor,
 * stops the timer and unregisters from the event center.
 */
package com.garvabex.eimcloud.addressbook;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eimcloud.addressbook.adapter.DepartmentAdapter;
import com.garvabex.eimcloud.addressbook.adapter.PersonSearchAdapter;
import com.garvabex.eimcloud.addressbook.adapter.RoomSearchAdapter;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.sdk.ui.chat.RoomChatActivity;
import com.garvabex.eimcloud.views.Searchbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PersonSearchActivity extends BaseActivity {

	/**
	 * Created when the activity is constructed on the main thread, so every Runnable posted here
	 * touches views on the UI thread.
	 */
	Handler handler = new Handler();
	LayoutInflater inflater;

	private Button cancelButton;
	private Searchbar searchBar;
	private DepartmentAdapter departmentAdapter;
	private RoomSearchAdapter roomAdapter;
	private PersonSearchAdapter userAdapter;
	private AutoSetHeightListView departmentListView;
	private AutoSetHeightListView roomListView;
	private AutoSetHeightListView userListView;;

	/**
	 * Null until the first startSearch call; it is always set before any task is scheduled, so the
	 * timer thread's equals call has a value to work on.
	 */
	private String lastQuery;
	private TimerTask searchTask;

	private ProgressBar progressBar;
	TextView roomTitle;
	TextView deptTitle;
	TextView userTitle;
	/**
	 * Config key read once in onCreate; the result is handed to PersonSearchAdapter.
	 */
	String userTypeKey = "userType";
	public String userType = "";

	private void searchFor(String text) {
		runSearch(text);
	}

	/**
	 * Shared by every search thread, so a second quick search waits until the first has queried
	 * and posted its update; the main-thread updates then arrive in lock order.
	 */
	private Object lock = new Object();

	/**
	 * Reused list instances handed to the adapters; they are cleared and refilled only on the main
	 * thread.
	 */
	private List<Object> departments = new ArrayList<Object>();
	private List<Object> rooms = new ArrayList<Object>();

	/**
	 * Debounce delay in milliseconds: if "a" is typed at t=0 and "ab" at t=150, the first task is
	 * cancelled and only "ab" is searched, at t=550.
	 */
	private long searchDelay = 400;
	/**
	 * One Timer thread runs all debounced tasks; it also carries the latest query that the task
	 * compares against.
	 */
	private QueryTimer timer = new QueryTimer("");

	private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {

		@Override
		public void onShowHistoryView(Collection<String> historys) {

		}

		@Override
		public void startSearch(String query) {
			// A TimerTask cannot be scheduled again once it is scheduled or cancelled, so the old
			// one is cancelled and scheduleSearch creates a fresh one every time.
			if (searchTask != null) {
				searchTask.cancel();
			}
			scheduleSearch();
			// Removes cancelled tasks from the timer's queue so repeated keystrokes do not leave
			// them behind.
			timer.purge();
			timer.setQuery(query);
			lastQuery = query;
			timer.schedule(searchTask, searchDelay);
		}

		@Override
		public void onRemoveHistory(boolean isAllremoved) {

		}

		@Override
		public CharSequence getHint() {
			return null;
		}

		@Override
		public Hashtable<Integer, String> toInitHistory() {
			return null;
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (userAdapter != null && userAdapter != null) {
			// Releases the cursor the user list is currently showing.
			userAdapter.closeCursor();
		}
		if (timer != null) {
			// Ends the timer's background thread; tasks still pending will not run.
			timer.cancel();
			timer = null;
		}
		ActivityStackManager.getInstance().removeActivity(this);
		EimCloud.getEventCenter().unregisterEvent(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays only the exit animation, with no animation for the screen being revealed.
		overridePendingTransition(0, getAnimActivityToBottom());
	}

	@Override
	public void onResume() {
		super.onResume();
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personsearch);
		try {
			// Reads the current user's type from the remote IM service, with "1" as the default;
			// if the remote call fails, userType keeps its empty initial value.
			userType = EimCloud.getImService().getProxy().getUserConfig(userTypeKey, "1");
		} catch (RemoteException e) {
			Log.e("查询当前人员类型出错", e.getMessage());
		}
		cancelButton = (Button) findViewById(R.id.search_cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard first and finishes 500 ms later.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				handler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 500);
			}
		});
		searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
		searchBar.setOnSearchListener(searchListener);

		departmentAdapter = new DepartmentAdapter(this);
		departmentListView = (AutoSetHeightListView) findViewById(R.id.search_listview_department);
		roomListView = (AutoSetHeightListView) findViewById(R.id.search_listview_room);

		departmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Launches DepartmentActivity for the tapped department, passing string flags
				// rather than booleans.
				DepartmentVO vo = (DepartmentVO) departmentAdapter.getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(PersonSearchActivity.this, DepartmentActivity.class);
				intent.putExtra("orgId", vo.getOrgId());
				intent.putExtra("noTitle", "true");
				intent.putExtra("isSearch", "true");
				startActivity(intent);
			}
		});
		// Replaces the adapter built a few lines up; the click listener reads the field at click
		// time, so it sees this instance, the same one the list shows.
		departmentAdapter = new DepartmentAdapter(this);
		departmentListView.setAdapter(departmentAdapter);

		roomAdapter = new RoomSearchAdapter(this);
		roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RoomVO roomVO = (RoomVO) roomAdapter.getItem(position);
				// Publishes the room's conversation through the static ChatSession field before
				// RoomChatActivity starts.
				ConversationVO conversationVO = ConversationDAO.getConversationById(roomVO.getRoomId());
				ChatSession.currentConversationVO = conversationVO;

				Intent intent = new Intent(PersonSearchActivity.this, RoomChatActivity.class);
				intent.putExtra("current_conversation_id", roomVO.getRoomId());
				intent.putExtra("toJID", roomVO.getRoomId());
				intent.putExtra("mineJID", EimCloud.getUserId());

				// Room chat
				intent.putExtra("chatType", 2);

				intent.putExtra("CHAT_BG", "");
				startActivity(intent);

			}
		});
		roomListView.setAdapter(roomAdapter);

		userListView = (AutoSetHeightListView) findViewById(R.id.search_listview_user);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the user id from the row's view-holder tag instead of from the adapter by
				// position.
				PersonSearchAdapter.PersonViewHolder holder = (PersonSearchAdapter.PersonViewHolder) view.getTag();
				String userId = holder.userId;

				Intent intent = new Intent();
				intent.setClass(PersonSearchActivity.this, UserInfoActivity.class);
				intent.putExtra("USERID", userId);
				startActivity(intent);
				overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
			}
		});
		// Starts with no cursor; each search swaps in a new one.
		userAdapter = new PersonSearchAdapter(this, null, userType);
		userListView.setAdapter(userAdapter);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		EimCloud.getEventCenter().registerEvent(this);

		roomTitle = (TextView) findViewById(R.id.tv_room_title);
		deptTitle = (TextView) findViewById(R.id.tv_dept_title);
		userTitle = (TextView) findViewById(R.id.tv_user_title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; held-key repeats are ignored, and
		// false is returned either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	private void scheduleSearch() {
		// Fresh task per query; it runs only if the query stored on the timer still equals
		// lastQuery.
		searchTask = new TimerTask() {
			@Override
			public void run() {
				// Only search if the query has not changed since scheduling
				if (lastQuery.equals(timer.getQuery())) {
					searchFor(lastQuery);
				}
			}
		};
	}

	private void runSearch(final String filter) {
		new Thread() {
			// Returns an empty list instead of querying when the text is null or empty; findRooms
			// applies the same rule.
			List<DepartmentVO> findDepartments(String query) {
				return query != null && query.length() > 0 ? DepartmentDAO.searchDepartments(query)
						: new ArrayList<DepartmentVO>();
			}

			List<RoomVO> findRooms(String query) {
				return query != null && query.length() > 0 ? RoomDAO.searchListRoomByName(query)
						: new ArrayList<RoomVO>();
			}

			@Override
			public void run() {
				// Holds the lock across the queries and the result post, so two searches never run
				// their DAO calls at the same time.
				synchronized (lock) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
						}
					});
					List<DepartmentVO> lstDepartmentVO;
					List<RoomVO> lstRoomVO;
					// Departments and rooms are searched only for non-empty, non-numeric text; for
					// "1234" both lists stay empty and only users are queried.
					if (filter.toString().length() > 0 && !StringUtil.isNumeric(filter.toString())) {
						lstDepartmentVO = findDepartments(filter.toString());
						lstRoomVO = findRooms(filter.toString());
					} else {
						lstDepartmentVO = new ArrayList<DepartmentVO>();
						lstRoomVO = new ArrayList<RoomVO>();
					}
					final List<DepartmentVO> tmpDepartment = lstDepartmentVO;
					final List<RoomVO> tmpRoom = lstRoomVO;
					// The user cursor is queried for every filter, including an empty one, and its
					// ownership passes to the adapter on the main thread.
					final Cursor tmpcur = AddressBookDAO.searchListCursor(filter);

					handler.post(new Runnable() {
						@Override
						public void run() {
							// Rebuilds the list if it is null, otherwise clears it, so results
							// from the previous query never mix with the new ones.
							if (departments != null) {
								departments.clear();
							} else {
								departments = new ArrayList<Object>();
							}

							if (tmpDepartment != null && tmpDepartment.size() > 0) {
								deptTitle.setVisibility(View.VISIBLE);
								departments.addAll(tmpDepartment);
							} else {
								deptTitle.setVisibility(View.GONE);
							}

							if (rooms != null) {
								rooms.clear();
							} else {
								rooms = new ArrayList<Object>();
							}
							if (tmpRoom != null && tmpRoom.size() > 0) {
								roomTitle.setVisibility(View.VISIBLE);
								rooms.addAll(tmpRoom);
							} else {
								roomTitle.setVisibility(View.GONE);
							}
							// The user title depends on the cursor's row count, in the same way as
							// the department and room titles.
							if (tmpcur != null && tmpcur.getCount() > 0) {
								userTitle.setVisibility(View.VISIBLE);
							} else {
								userTitle.setVisibility(View.GONE);
							}
							userAdapter.swapCursor(tmpcur);
							userAdapter.notifyDataSetChanged();

							departmentAdapter.setItems(departments);
							departmentAdapter.notifyDataSetChanged();

							roomAdapter.setItems(rooms);
							roomAdapter.notifyDataSetChanged();

							progressBar.setVisibility(View.GONE);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * A Timer that also stores the most recently requested query, which the scheduled task reads
	 * to decide whether to run; schedule only delegates to Timer.
	 */
	class QueryTimer extends Timer {
		private String query;

		public QueryTimer(String query) {
			this.query = query;
		}

		public String getQuery() {
			return query;
		}

		public void setQuery(String msg) {
			query = msg;
		}

		@Override
		public void schedule(TimerTask task, long delay) {
			super.schedule(task, delay);
		}
	}

	/**
	 * Holds the views of one result row: name, detail text, avatar and icon.
	 */
	class ResultViewHolder {
		TextView nameView;
		TextView detailView;
		ImageView avatarView;
		ImageView iconView;
	}

	public static final String ID_KEY = "id";
	public static final int TYPE_DEPARTMENT = 1;
	public static final int TYPE_ROOM = 2;
}
