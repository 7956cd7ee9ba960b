/*
 * Searches address-book users by keyword, shows them in a pull-to-refresh list, and opens a user's
 * detail screen when a row is tapped. Each keystroke from the Searchbar cancels the pending
 * TimerTask and schedules a new one after 400 ms, so only the last keyword typed in that window is
 * searched. The first page is fetched on a new thread under a lock and handed to the UI thread
 * through the handler. Pulling the list fetches the next page and appends it. The handler, the
 * timer task, the paging code and the click listener all share the keyword, results, pageIndex and
 * the adapter.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.addressbook.adapter.AddressBookAdapter;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.views.Searchbar;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PersonSearchMoreUserActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener {

	PullToRefreshListView listView;
	ListView refreshableListView;
	LayoutInflater inflater;

	private Button cancelButton;
	private ProgressBar progressBar;
	private Searchbar searchBar;
	private AddressBookAdapter adapter;

	private TimerTask searchTask;
	public String keyword = "";

	/**
	 * These type and id keys are public constants for other screens to use; this class does not
	 * read them itself.
	 */
	public static final String personType = "person";// 人员
	public static final String orgType = "org";// 通讯分组
	public static final String roomType = "room"; // 讨论组
	public static final String idKey = "id";// 选中人员Id

	Handler handler = new Handler();
	// 当前人员类型
	String userTypeKey = "userType";
	/**
	 * Filled in onCreate from the IM service's user config and passed to the adapter; it stays
	 * empty if that remote call fails.
	 */
	public String userType = "";
	
	boolean newSearch = false;

	/**
	 * pageSize rows are requested per page, and pageIndex is the 1-based page that was last
	 * loaded.
	 */
	int pageSize = 10;
	int pageIndex = 1; // 页码
	/**
	 * The click listener indexes this list by row position, so each reassignment below is followed
	 * by adapter.setUsers to keep the adapter on the same list.
	 */
	private List<AddressBookVO> results = new ArrayList<AddressBookVO>();
	private long searchDelay = 400;

	private SearchTimer searchTimer = new SearchTimer("");
	/**
	 * Searchbar callbacks: only startSearch does work; the history and hint hooks return null or
	 * do nothing.
	 */
	private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {

		@Override
		public void startSearch(String pkeyword) {
			if (searchTask != null) {
				// The old task is cancelled before a new one is made, which debounces typing. For
				// example, "a" and then "ab" within 400 ms leaves only the "ab" task to run.
				searchTask.cancel();
			}
			createSearchTask();
			// purge drops cancelled tasks from the timer's queue, so they do not build up while
			// the user types.
			searchTimer.purge();
			searchTimer.setKeyword(pkeyword);
			// The activity's keyword and the timer's keyword are set to the same value here; the
			// task compares them when it runs.
			keyword = pkeyword;
			searchTimer.schedule(searchTask, searchDelay);

		}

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
		public void onRemoveHistory(boolean isAllRemoved) {

		}

	};

	/**
	 * The timer is cancelled so that a scheduled search cannot run after the screen is gone. The
	 * event registration made in onCreate is undone here.
	 */
	public void onDestroy() {
		super.onDestroy();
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
		// Every close path, including the back key and the cancel button, plays the
		// slide-to-bottom exit animation.
		overridePendingTransition(0, BaseActivity.getAnimActivityToBottom());
	}

	public void onResume() {
		super.onResume();
		this.inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personsearch_more_user);

		// 默认隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		try {
			// The user type defaults to "1" when the config has no entry; on RemoteException it
			// keeps its empty initial value.
			userType = EimCloud.getImService().getProxy().getUserConfig(userTypeKey, "1");
		} catch (RemoteException e) {
			Log.e("查询当前人员类型出错", e.getMessage());
		}

		cancelButton = (Button) findViewById(R.id.search_cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first, and finish is delayed 500 ms on the handler, which
				// gives it time to go before the exit animation.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish(); //关闭页面
					}
				}, 500);
			}
		});

		searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
		searchBar.setOnSearchListener(searchListener);

		listView = (PullToRefreshListView) findViewById(R.id.search_listview_user);
		refreshableListView = listView.getRefreshableView();
		listView.setOnRefreshListener(this);

		refreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes results directly, and its userId is passed to
				// UserInfoActivity as the "USERID" extra.
				AddressBookVO userVO = results.get(position);
				String userId = userVO.getUserId();
				Intent intent = new Intent();
				intent.setClass(PersonSearchMoreUserActivity.this, UserInfoActivity.class);

				intent.putExtra("USERID", userId);
				startActivity(intent);
				overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
			}
		});
		
		// The adapter starts with the same, still empty, results list.
		adapter = new AddressBookAdapter(PersonSearchMoreUserActivity.this, results, userType);
		refreshableListView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		EimCloud.getEventCenter().registerEvent(this);
		// Runs last, after searchBar and the adapter exist, because it writes into the search
		// field.
		initSearchText();
	}
	
	public void initSearchText() {
		 // keyword is replaced by the "searchStr" extra, which is null when the extra is absent;
		 // the field is only filled when the value is non-empty.
		 keyword =  this.getIntent().getStringExtra("searchStr");
		 
		 if(StringUtil.isNotEmpty(keyword)){
		 searchBar.getEdtSearch().setText(keyword);
		 searchBar.getEdtSearch().setSelection(keyword.length());
		 }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen, and auto-repeats are ignored. The
		// method returns false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * A new task is needed for each search because a cancelled TimerTask cannot be scheduled
	 * again. It runs the search only while the activity's keyword still equals the timer's.
	 */
	private void createSearchTask() {
		searchTask = new TimerTask() {
			public void run() {
				if (keyword.equals(searchTimer.getKeyword())) {
					search(keyword);
				}
			}
		};
	}

	/**
	 * Serializes first-page queries. Their writes to pageIndex and results are posted to the
	 * handler's thread.
	 */
	private Object lock = new Object();

	/**
	 * Always asks for page 1 whatever pageIndex holds. The state is replaced only on the handler's
	 * thread, after the query returns.
	 */
	private void queryFirstPage(final String filter) {
		new Thread() {
			public void run() {
				synchronized (lock) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
						}
					});
					
					final List<AddressBookVO> firstPage = AddressBookDAO.searchListCursorMore(filter, pageSize, 1);
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							newSearch = true;
							pageIndex = 1;
							results = firstPage;
							// A null result from the DAO becomes an empty list, so the adapter and
							// the click listener always have a list.
							if (results == null) {
								results = new ArrayList<AddressBookVO>();
							}
							// Closes a pull-to-refresh that was still running when the new search
							// finished.
							if(listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							
							adapter.setUsers(results);
							adapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
						}
					});
					
				}
			}
		}.start();
	}

	/**
	 * A Timer that also stores the keyword of the last scheduled search; its tasks run on the
	 * Timer's own background thread.
	 */
	class SearchTimer extends Timer {
		private String keyword;

		public SearchTimer(String keyword) {
			this.keyword = keyword;

		}

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String pkeyword) {
			this.keyword = pkeyword;
		}

		public void schedule(TimerTask task, long delay) {
			super.schedule(task, delay);
		}
	}

	private void search(String filter) {
		queryFirstPage(filter);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Set by each loadMore call and read by the runnable it posts, which decides whether to show
	 * the last-page toast.
	 */
	boolean hasNoMore = false;
	
	@Override
	public void onRefresh() {
		newSearch = false;
		// Moves to the next page before loading. After a search, pageIndex goes from 1 to 2, so
		// the first pull fetches page 2.
		pageIndex++;
		loadMore();
	}
	
	void loadMore(){
		hasNoMore = false;
		// onRefresh clears newSearch just before it calls this method, so on that path only a
		// pageIndex of 1 or less restarts the list from page 1.
		if ( pageIndex <= 1 || newSearch) {
			pageIndex = 1;
			results.clear();
		}

		if (pageIndex > 1) {
			// Example with pageSize 10: page 2 returns 10 rows, which are appended for 20 in all;
			// page 3 returns none, so hasNoMore is set.
			List<AddressBookVO> tempList = AddressBookDAO.searchListCursorMore(keyword, pageSize,pageIndex);
			
			if(tempList==null || tempList.size()<1){
				hasNoMore = true;
			}
			
			if (tempList != null) {
				results.addAll(tempList);
			}
		} else {
			// Page 1 replaces the list object rather than filling it, and the posted setUsers
			// gives the adapter the new list.
			results = AddressBookDAO.searchListCursorMore(keyword, pageSize,pageIndex);
		}
		
		// When the whole list or the requested page is empty, the page counter steps back, so the
		// next pull asks for the same page again.
		if(hasNoMore || results==null || results.size()<=0){
			// If page 1 comes back empty, pageIndex drops to 0; the next pull raises it to 1 and
			// reloads page 1.
			pageIndex--;
		}
		
		// The adapter and the refresh widget are updated through the handler, and the toast
		// appears only when the requested page was empty.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				
				adapter.setUsers(results);
				adapter.notifyDataSetChanged();
				if (hasNoMore) {
					ToastUtils.showToast("已到达最后一页");
				}
			}
		});
	}

	/**
	 * Sets the list's height to the sum of every row's measured height plus the dividers between
	 * rows. For example, three 50 px rows with a 1 px divider give 150 + 2 = 152.
	 */
	public void adjustListViewHeight(ListView lv) {
		ListAdapter la = lv.getAdapter();
		if (null == la) {
			return;
		}
		int h = 0;
		for (int i = 0; i < la.getCount(); i++) {
			View item = la.getView(i, null, lv);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports the height
			// it wants.
			item.measure(0, 0);
			h += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		lp.height = h + lv.getDividerHeight() * (la.getCount() - 1);
		lv.setLayoutParams(lp);
	}

	class ResultViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView detailView;
		ImageView submenuView;
	}

}
