/*
 * Lists the user's saved collection items from the local CollectionDao table, pages them into a
 * pull-to-refresh list, filters them by keyword and opens a detail screen matched to each message
 * type. Loading runs on ThreadUtil worker threads, and every adapter change is posted to the
 * main-thread handler. appendData reads the first page and then starts a remote sync, reloadData
 * replaces the list from offset 0, and loadMoreData appends the next page. A keyword search is
 * delayed through KeywordTimer and runs only if its keyword is still current when the task fires.
 * selectedItem links a row tap, the onResume refresh and the context menu. A delete removes the
 * row from the list at once and is then synced to the server.
 */
package com.garvabex.eimcloud.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.parser.LocationMessageExtension;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.collection.adapter.CollectionAdapter;
import com.garvabex.eimcloud.collection.db.CollectionDao;
import com.garvabex.eimcloud.collection.db.CollectionVO;
import com.garvabex.eimcloud.collection.message.CollectionDataManager;
import com.garvabex.eimcloud.files.FileDetailsActivity;
import com.garvabex.eimcloud.location.LocationDetailActivity;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.Searchbar;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏列表Activity
 *
 */
public class MyCollectionActivity extends BaseActivity {
	PullToRefreshListView listView;
	CollectionAdapter adapter;
	Handler handler = new Handler();
	/**
	 * Rows per database query; loadMoreData advances the offset by the number of rows already
	 * shown.
	 */
	final int pageSize = 10;
	/**
	 * Counts every stored record, not just matches for the keyword; it only decides whether a
	 * query runs at all.
	 */
	long totalCount;
	// 搜索
	private HeadView headView;
	private Searchbar searchBar;
	private Button searchCancelButton;

	@Override
	public void initCenterTv(TextView cTv) {
		cTv.setText("收藏");
	}

	@Override
	public void onEvent(Object obj) {
		
	}

	/**
	 * Always queries from offset 0 and replaces the adapter contents, resetting the list to its
	 * first page after a search or a sync. A null or empty keyword is passed as null, which
	 * queries without a filter. When the table is empty the adapter is left untouched.
	 */
	synchronized void reloadData() {
		ThreadUtil.runOnThread("MyCollectionActivity-reloadData", new Runnable() {
			@Override
			public void run() {
				try {
					totalCount = CollectionDao.getDao().countOf();
					if (totalCount > 0) {
						int offset = 0;
						int count = pageSize;
						final List<CollectionVO> data = CollectionDao.queryPage(offset, count, 
								currentKeyword == null || "".equals(currentKeyword) ? null : currentKeyword);
						handler.post(new Runnable() {
							@Override
							public void run() {
								adapter.setItems(data);
								adapter.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 从DB加载数据，并发起远端请求 */
	synchronized void appendData() {
		ThreadUtil.runOnThread("MyCollectionActivity-reloadData", new Runnable() {
			@Override
			public void run() {
				try {
					totalCount = CollectionDao.getDao().countOf();
					if (totalCount > 0) {
						// The offset is the number of rows currently in the adapter, read here on
						// the worker thread.
						int offset = adapter.getCount();
						int count = pageSize;
						final List<CollectionVO> data = CollectionDao.queryPage(offset, count, 
								currentKeyword == null || "".equals(currentKeyword) ? null : currentKeyword);
						handler.post(new Runnable() {
							@Override
							public void run() {
								adapter.setItems(data);
								adapter.notifyDataSetChanged();
							}
						});
					}
					// Runs after the local read even when the table is empty, so records can still
					// arrive from the server.
					requestRemoteData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 上拉加载更多数据，从DB分页查询
	 */
	void loadMoreData() {
		ThreadUtil.runOnThread("MyCollectionActivity-loadMoreData", new Runnable() {
			@Override
			public void run() {
				try {
					totalCount = CollectionDao.getDao().countOf();
					if (totalCount > 0) {
						int offset = adapter.getCount();
						int count = pageSize;
						final List<CollectionVO> data = CollectionDao.queryPage(offset, count, 
								currentKeyword == null || "".equals(currentKeyword) ? null : currentKeyword);
						// Rows are appended rather than replaced, so each pull adds up to pageSize
						// rows after those already shown.
						if (data != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									adapter.addItems(data);
									adapter.notifyDataSetChanged();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted outside the try so that the pull-to-refresh indicator is released even
				// when the query throws.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
			}
		});
	}

	/**
	 * 远端请求
	 */
	void requestRemoteData() {
		ThreadUtil.runOnThread("MyCollectionActivity-requestData", new Runnable() {
			@Override
			public void run() {
				// Download runs before upload. Each step that reports a change triggers
				// reloadData, so the list can reload twice in one sync.
				boolean updated = CollectionDataManager.getInstance().downloadRecords();
				if (updated) {
					reloadData();
				}
				boolean synced = CollectionDataManager.getInstance().uploadChanges();
				if (synced) {
					reloadData();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// selectedItem is set when a row is tapped. On return from a detail screen the record is
		// read again, so a changed message or stanza shows in the list. If the record is no longer
		// found, the item stays as it was.
		if (selectedItem != null) {
			try {
				CollectionVO vo = CollectionDao.getDao().queryForId(selectedItem.getRecordId());
				if (vo != null) {
					selectedItem.setMessage(CollectionDataManager.getInstance().parseMessage(vo.getStanza()));
					selectedItem.setStanza(vo.getStanza());
					adapter.notifyDataSetChanged();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EimCloud.getEventCenter().unregisterEvent(this);
		// Cancelling the search timer drops any pending delayed search and ends the timer's
		// thread.
		searchTimer.cancel();
	}

	void openCollectionDetail(CollectionVO vo) {
		// Each type is checked separately. Text, picture, voice and video pass only the record id
		// under "collectionid". File, location and feed items pass message fields directly to
		// their screens.
		MsgType extype = MsgType.getMsgType(vo.getExtype());
		if (extype.equals(MsgType.TEXT) || extype.equals(MsgType.TEXT_FREE_SMS)) {
			Intent intent = new Intent();
			intent.putExtra("collectionid", vo.getRecordId());
			intent.setClass(this, CollectionTextDetailActivity.class);
			startActivity(intent);
		}
		if (extype.equals(MsgType.PICTURE)) {
			Intent intent = new Intent();
			intent.putExtra("collectionid", vo.getRecordId());
			intent.setClass(this, CollectionPictureDetailActivity.class);
			startActivity(intent);
		}
		if (extype.equals(MsgType.VOICE)) {
			Intent intent = new Intent();
			intent.putExtra("collectionid", vo.getRecordId());
			intent.setClass(this, CollectionVoiceDetailActivity.class);
			startActivity(intent);
		}
		if (extype.equals(MsgType.VEDIO)) {
			Intent intent = new Intent();
			intent.putExtra("collectionid", vo.getRecordId());
			intent.setClass(this, CollectionVedioDetailActivity.class);
			startActivity(intent);
		}
		if (extype.equals(MsgType.FILE)) {
			MessageVO msgVo = vo.getMessage();
			Intent intent = new Intent(this, FileDetailsActivity.class);
			// The sender's display name is added only when the address book cache knows the sender
			// JID.
			AddressBookVO avo = AddressBookCache.getVO(msgVo.getFromJID());
			if (avo != null) {
				intent.putExtra(FileDetailsActivity.EXTRA_FROM, avo.getName());
			}
			intent.putExtra(FileDetailsActivity.EXTRA_MSG, vo.getStanza());
			intent.putExtra(FileDetailsActivity.EXTRA_MD5, msgVo.getMd5());
			intent.putExtra(FileDetailsActivity.EXTRA_NAME, msgVo.getMsgContent());
			intent.putExtra(FileDetailsActivity.EXTRA_TIME, msgVo.getCreateTime());
			intent.putExtra(FileDetailsActivity.EXTRA_SIZE, msgVo.getFilesize());
			startActivity(intent);

		}
		if (extype.equals(MsgType.ADDRESS)) {
			Intent intent = new Intent(this, LocationDetailActivity.class);
			LocationMessageExtension locExtension = new LocationMessageExtension();
			locExtension.setXml(vo.getMessage().getMsgData2());
			if (!locExtension.isParsered()) {
				locExtension.parserValue();
			}
			String title = locExtension.getTitle();
			// The location name is the title with 的位置 removed; the full title is passed as well.
			String name = title.replace("的位置", "");
			intent.putExtra("collectionid", vo.getRecordId());
			intent.putExtra("uid", vo.getMessage().getMsgID());
			intent.putExtra("loc_name", name);
			intent.putExtra("loc_title", title);
			intent.putExtra("addr", locExtension.getAddr());
			intent.putExtra("loc_latitude", locExtension.getLatitude());
			intent.putExtra("loc_longitude", locExtension.getLongitude());
			intent.putExtra("loc_postcode", locExtension.getPostcode());
			startActivity(intent);
		}
		final boolean equals = extype.equals(MsgType.FEED);
		try {
			if (equals) {
				String mUrl = null;
				JSONObject jsonObject = new JSONObject(vo.getMessage().getMsgData2());
				// getString throws JSONException when "webappurl" is missing. The outer catch then
				// swallows it, so no screen opens for that feed.
				if (jsonObject.getString("webappurl") != null) {
					mUrl = jsonObject.getString("webappurl");
				}
				if (mUrl != null) {
					Intent intent = new Intent(this, AppContainerActivity.class);
					intent.putExtra(AppContainerActivity.TITLE, "");
					try {
						// With webmode "external" the URL is also passed as DIRECTURL; a failure
						// here only skips that extra.
						if (jsonObject.has("webmode") && "external".equals(jsonObject.getString("webmode"))) {
							intent.putExtra(AppContainerActivity.DIRECTURL, mUrl);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					intent.putExtra("disablecollect", "true");
					intent.putExtra(AppContainerActivity.URL, mUrl);
					intent.putExtra(AppContainerActivity.TYPE, 4);
					intent.putExtra(AppContainerActivity.NOHEAD, "yes");
					intent.putExtra("msgID", vo.getMessage().getMsgID());
					try {
						// If "mediadescription" is missing, neither extra is added. If only
						// "mediathumbData" is missing, the description is kept. In both cases the
						// screen still opens.
						intent.putExtra("description", jsonObject.getString("mediadescription"));
						intent.putExtra("cover", jsonObject.getString("mediathumbData"));
					} catch (JSONException e) {
						Log.e("组装数据时出错", e.getMessage());
					}
					startActivity(intent);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(getText(R.string.operate));
			menu.add(0, 0, 0, "删除");
		}
	};

	CollectionVO selectedItem = null;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Cleared so that onResume does not refresh a row that may be deleted here.
		selectedItem = null;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final CollectionVO vo = (CollectionVO) adapter.getItem(menuInfo.position);
		switch (item.getItemId()) {
		case 0:// 删除
			ThreadUtil.runOnThread("MyCollectionActivity-delete", new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The row leaves the list on the UI thread at once, before the server
							// call finishes.
							adapter.removeItem(vo);
							adapter.notifyDataSetChanged();
						}
					});
					boolean isSuccess = CollectionDataManager.getInstance().deleteRecords(vo.getCollectId());
					// The record is saved with changeType "1" (delete type) whatever the server
					// replies, so a failed server delete still leaves that mark in the database.
					// The row itself is removed only when deleteRecords reports success.
					vo.setChangeType("1"); // 置为删除类型
					try {
						CollectionDao.getDao().update(vo);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					if (isSuccess) {
						try {
							CollectionDao.getDao().deleteById(vo.getRecordId());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		headView = (HeadView) findViewById(R.id.head);
		headView.setHeadParams(1,this);
		headView.setOnHeadClick(this);
		listView = (PullToRefreshListView) findViewById(R.id.collection_listview);
		// Pulling the list loads the next page from the database rather than refreshing from the
		// start.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMoreData();
			}
		});
		adapter = new CollectionAdapter(this);
		listView.getRefreshableView().setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final CollectionVO vo = (CollectionVO) adapter.getItem(position);
				selectedItem = vo;
				openCollectionDetail(vo);
			}
		});
		listView.getRefreshableView().setOnCreateContextMenuListener(contextMenuListener);
		searchCancelButton = (Button) findViewById(R.id.search_cancel_btn);
		searchCancelButton.setText("搜索");
		searchCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search starts only for a non-empty keyword that differs from currentKeyword.
				// The list is cleared, any pending task is cancelled and a new one is created. The
				// keyword is stored in both the timer and currentKeyword before the task is
				// scheduled 400 ms ahead.
				if (searchKeyword != null && !"".equals(searchKeyword)) {
					if (currentKeyword.equals(searchKeyword)) {
						ToastUtils.showToast("搜索条件无变化.");
					} else {
						adapter.clear();
						adapter.notifyDataSetChanged();
						if (searchTask != null) {
							searchTask.cancel();
						}
						scheduleSearch();
						searchTimer.purge();
						searchTimer.setKeyword(searchKeyword);
						currentKeyword = searchKeyword;
						searchTimer.schedule(searchTask, searchDelay);
					}
				}
			}
		});
		searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
		searchBar.setOnSearchListener(searchListener);
		// Initial load: the first page from the database, followed by the remote sync.
		appendData();
		EimCloud.getEventCenter().registerEvent(this);
	}

	private long searchDelay = 400; // 搜索关键字输入的延时
	/**
	 * Holds the keyword of the most recently scheduled search, so a firing task can tell whether
	 * it is still current.
	 */
	private KeywordTimer searchTimer = new KeywordTimer(""); // 同搜索有关
	private TimerTask searchTask; // 同搜索有关
	private String searchKeyword; // 输入的搜索keyword
	private String currentKeyword = ""; // 当前有效搜索keyword
	private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {
		@Override
		public Hashtable<Integer, String> toInitHistory() {
			return null;
		}

		@Override
		public void onShowHistoryView(Collection<String> historyStrs) {
		}

		@Override
		public void onRemoveHistory(final boolean isAllremoved) {
		}

		@Override
		public void startSearch(String keyword) {
			searchKeyword = keyword;
			if (keyword == null || "".equals(keyword.trim())) {
				searchKeyword = "";
				currentKeyword = "";
				reloadData();
			}
		}

		@Override
		public CharSequence getHint() {
			return null;
		}

	};

	/**
	 * Runs from the timer thread; reloadData then queries from offset 0 with this keyword as the
	 * filter.
	 */
	private void search(String keyword) {
		searchKeyword = keyword;
		currentKeyword = keyword;
		reloadData();
	}

	private void scheduleSearch() {
		searchTask = new TimerTask() {
			@Override
			public void run() {
				// Searches only while currentKeyword still equals the timer's stored keyword. If
				// "abc" is pending and the search bar is cleared, currentKeyword becomes "" while
				// the timer still holds "abc", so the task does nothing.
				if (currentKeyword.equals(searchTimer.getKeyword())) {
					search(currentKeyword);
				}
			}
		};
	}

	/**
	 * A Timer that also carries the keyword of the search most recently scheduled on it; schedule
	 * simply delegates to Timer.
	 */
	class KeywordTimer extends Timer {
		private String keyword;

		public KeywordTimer(String keyword) {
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
}
