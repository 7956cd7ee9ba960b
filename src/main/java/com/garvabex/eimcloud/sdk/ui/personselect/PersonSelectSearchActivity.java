/*
 * Runs a delayed person search as the user types and returns the id of the person the user taps.
 * Each keyword from the Searchbar cancels the pending TimerTask and schedules a new one on a
 * single KeywordTimer, so only a keyword left unchanged for searchDelay gets searched. The search
 * runs AddressBookDAO.searchListCursor on a new thread, and the UI-thread handler shows the
 * progress bar and then passes the cursor to the adapter, or closes it if the result is stale or
 * the activity is gone. Tapping a row finishes with RESULT_SELECTED and the row's user id under
 * EXTRA_USER_ID.
 */
package com.garvabex.eimcloud.sdk.ui.personselect;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.PersonSearchAdapter2;
import com.garvabex.eimcloud.views.Searchbar;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class PersonSelectSearchActivity extends BaseActivity {

	
	private static final String TAG = PersonSelectSearchActivity.class.getSimpleName();
	
	private Button cancelButton;
	private Searchbar searchbar;
	private PersonSearchAdapter2 personAdapter;
	private ListView resultListView;

	private Handler handler = new Handler();
	private Object lock = new Object();
	/**
	 * Set in onDestroy and read on the main thread by the posted result runnable, so a cursor that
	 * arrives after destruction is closed instead of being handed to the adapter.
	 */
	private boolean destroyed;

	private ProgressBar progressBar;
	
	
	public static final int RESULT_SELECTED = 0x01;
	
	public static final String EXTRA_USER_ID = "userid";
	
	
	private TimerTask searchTask;
	
	private String keyword;
	
	/**
	 * Debounce delay in milliseconds: typing "a" and then "ab" within 400 ms cancels the task for
	 * "a", so only "ab" is queried.
	 */
	private long searchDelay = 400l;
	
	/**
	 * One timer thread runs every search task; onDestroy cancels it.
	 */
	private KeywordTimer searchTimer = new KeywordTimer("");    
	

	private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {
		
		@Override
		public void startSearch(String matchStr) {
			// Cancelling drops the previous keyword's task if it has not fired yet.
			if(searchTask != null){
				searchTask.cancel();
			}
			// A TimerTask can be scheduled only once, so each keyword needs a fresh task. It must
			// be created before the schedule call below, which reads the searchTask field. purge
			// removes cancelled tasks from the timer's queue.
			scheduleSearch();
			searchTimer.purge();
			searchTimer.setKeyword(matchStr);
			keyword = matchStr;
			searchTimer.schedule(searchTask, searchDelay);
			
		}
		
		@Override
		public void onShowHistoryView(Collection<String> history) {
		}
		
		@Override
		public CharSequence getHint() {
			return null;
		}

		@Override
		public void onRemoveHistory(boolean isAllremoved) {
		}
		@Override
		public Hashtable<Integer, String> toInitHistory() {
			return null;
		}
	};
	
	private void search(String keyword){
		Log.v(TAG, "search :"+keyword);
		queryPersons(keyword);
	}
	
	private void queryPersons(final String filter){
		new Thread() {
			public void run() {
				// The lock makes queries run one at a time. Only the result for the latest keyword
				// reaches the adapter, whatever order the threads acquire the lock in.
				synchronized (lock) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.VISIBLE);
						}
					});
					// The query runs on the worker thread while it holds the lock. It may return
					// null, which the checks below allow for.
					final Cursor tmpcur = AddressBookDAO.searchListCursor(filter);
					handler.post(new Runnable() {

						@Override
						public void run() {
							// A result for an old keyword, or one that arrives after onDestroy, is
							// closed here, because nothing else holds that cursor.
							if(destroyed || !filter.equals(keyword)){
								if(tmpcur != null){
									tmpcur.close();
								}
								progressBar.setVisibility(View.GONE);
								return;
							}
							personAdapter.changeCursor(tmpcur);
							personAdapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
						}
					});
				}
			}
		}.start();
	}
	
	/** Timer that remembers the keyword of the last scheduled search. */
	class KeywordTimer extends Timer{
		private String keyword;
		
		public KeywordTimer(String keyword){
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
	
	@Override
	public void onEvent(Object obj) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if(personAdapter != null){
			personAdapter.closeCursor();
		}
		searchTimer.cancel();
		EimCloud.getEventCenter().unregisterEvent(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, getAnimActivityToBottom());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personselect_search);
		cancelButton = (Button) findViewById(R.id.search_cancel_btn);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonSelectSearchActivity.this.finish();
				PersonSelectSearchActivity.this.overridePendingTransition(0, getAnimActivityToBottom());
			}
		});
		searchbar = (Searchbar) findViewById(R.id.searchbar_ref);
		searchbar.setOnSearchListener(searchListener);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		resultListView = (ListView) findViewById(R.id.search_listview);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Each row's tag holds a SearchViewHolder, which supplies the user id that is
				// returned.
				PersonSearchAdapter2.SearchViewHolder holder = (PersonSearchAdapter2.SearchViewHolder) v.getTag();
				String userId = holder.userId;
				Intent data = new Intent();
				data.putExtra(EXTRA_USER_ID, userId);
				setResult(RESULT_SELECTED, data);
				finish();
			}
		});
		
		personAdapter = new PersonSearchAdapter2(this,null);
		resultListView.setAdapter(personAdapter);
		
		
		EimCloud.getEventCenter().registerEvent(this);
	}
	
	/** Creates the task that runs the search if the keyword is still the latest one. */
	private void scheduleSearch(){
		searchTask = new TimerTask() {
			
			@Override
			public void run() {
				if(keyword.equals(searchTimer.getKeyword())){
					search(keyword);
				}
			}
		};
	}
	
}
