/*
 * Searches local contacts as the user types and returns the tapped contact's user id to the
 * caller. Each keystroke cancels the pending TimerTask and schedules a new one 400 ms later on
 * SearchTimer, and that task runs the query only if the string is still current. The query runs on
 * a new thread guarded by searchLock, and its cursor is posted back to the main thread. There it
 * is closed instead of shown if the activity has been destroyed or newer text has been typed.
 */
package com.garvabex.eimcloudpersonselect;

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
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.PersonSearchAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.adapter.PersonSelectSearchAdapter;
import com.garvabex.eimcloud.views.Searchbar;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选人结构，搜索框界面<br>
 * 选中联系人后将用户id返回给调用者<br>
 */
public class PersonSelectSearchActivity extends BaseActivity {

    private static final String TAG = PersonSelectSearchActivity.class.getSimpleName();

    /**
     * 结果码
     */
    public static final int RESULT_CODE = 1;

    /**
     * 用户id
     */
    public static final String RESULT_PARAM_USERID = "userid";

    // 取消按钮
    private Button cancalBtn;

    // 本地联系人搜索结果页的显示列表
    private ListView listView;

    // 搜索框
    private Searchbar searchBar;

    private Handler handler = new Handler();

    private PersonSelectSearchAdapter adapter;

    private ProgressBar progressbar;

    /**
     * Lets only one search thread query the address book at a time; later searches wait for the
     * lock.
     */
    private Object searchLock = new Object();

    /**
     * Set in onDestroy and checked in the posted result runnable, so a query that finishes after
     * the screen closes only closes its cursor.
     */
    private boolean destroyed;

    @Override
    public void onEvent(Object object) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (adapter != null) {
            adapter.closeCursor();
        }
        // Cancelling the timer drops any search task still pending.
        searchTimer.cancel();
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    @Override
    public void finish() {
        super.finish();
        // 退出的效果
        overridePendingTransition(0, BaseActivity.getAnimActivityToBottom());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personselect_search);

        cancalBtn = (Button) findViewById(R.id.search_cancel_btn);
        cancalBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonSelectSearchActivity.this.finish();
                // 退出的效果
                overridePendingTransition(0, BaseActivity.getAnimActivityToBottom());
            }
        });

        searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
        searchBar.setOnSearchListener(searchListener);

        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        listView = (ListView) findViewById(R.id.search_listview);
        // 设置 ListViewItem点击的回调，获取用户id
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's tag is the Holder that carries the contact's user id. The result uses
                // RESULT_CODE (1), not RESULT_OK, and puts the id under userid.
                PersonSearchAdapter.Holder holder = (PersonSearchAdapter.Holder) view.getTag();
                String userId = holder.userId;
                Intent data = new Intent();
                data.putExtra(RESULT_PARAM_USERID, userId);
                PersonSelectSearchActivity.this.setResult(RESULT_CODE, data);
                PersonSelectSearchActivity.this.finish();
            }
        });
        // Starts with no cursor, so the list stays empty until the first search result arrives.
        adapter = new PersonSelectSearchAdapter(this, null);
        listView.setAdapter(adapter);

        // 注册事件
        EimCloud.getEventCenter().registerEvent(this);
    }

    /**
     * 搜索的监听器事件<br>
     * 当用户输入搜索的字符串时入口方法<br>
     */
    private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {

        @Override
        public void startSearch(String str) {
            // Debounce: typing a and then b within 400 ms cancels the task for a, so only the
            // search for ab runs, 400 ms after the last keystroke.
            if (searchTask != null) {
                searchTask.cancel();
            }
            createSearchTask();
            // purge removes the cancelled tasks from the timer's queue.
            searchTimer.purge();
            // Both the timer and searchStr record the newest text; the task and the result handler
            // each compare against it.
            searchTimer.setStr(str);
            searchStr = str;
            searchTimer.schedule(searchTask, SEARCH_WHEN);

        }

        @Override
        public CharSequence getHint() {
            return null;
        }

        @Override
        public void onShowHistoryView(Collection<String> messages) {
        }

        @Override
        public void onRemoveHistory(boolean isClearAll) {
        }

        @Override
        public Hashtable<Integer, String> toInitHistory() {
            return null;
        }

    };

    /**
     * 输入后延迟多久开始搜索（毫秒）
     */
    private long SEARCH_WHEN = 400;

    private TimerTask searchTask;

    /**
     * 创建搜索任务，只有字符串未再变化时才执行搜索
     */
    private void createSearchTask() {
        // A new TimerTask is built for each keystroke because a TimerTask that has been scheduled
        // or cancelled cannot be scheduled again.
        searchTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer's background thread and skips the search when the recorded
                // text no longer matches.
                if (searchStr.equals(searchTimer.getStr())) {
                    startSearchStr(searchStr);
                }
            }
        };
    }

    /**
     * 搜索字符串
     * 
     */
    private String searchStr;

    /**
     * 搜索字符串
     * 
     * @param str
     */
    private void startSearchStr(String str) {
        Log.v(TAG, "search :" + str);
        loadSearchData(str);
    }

    /**
     * One timer per activity; its single background thread runs the search tasks one after
     * another.
     */
    private SearchTimer searchTimer = new SearchTimer("");

    /**
     * 搜索的计时器<br>
     * 当用户在界面上进行搜索时触发<br>
     * 
     */
    class SearchTimer extends Timer {

        /**
         * Latest search text, set from startSearch and read by each task.
         */
        private String str;

        public SearchTimer(String str) {
            this.str = str;
        }

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }

        @Override
        public void schedule(TimerTask task, long delay) {
            super.schedule(task, delay);
        }

    }

    // ############################# 搜索本地联系人 ########################################
    private void loadSearchData(final String filter) {
        new Thread() {
            @Override
            public void run() {
                // The progress bar is shown inside the lock, so it appears when this search
                // actually starts rather than while it waits.
                synchronized (searchLock) {

                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            progressbar.setVisibility(View.VISIBLE);
                        }
                    });
                    // Blocking query on this worker thread; the cursor may be null.
                    final Cursor tmpcur = AddressBookDAO.searchListCursor(filter);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Stale result: if the user typed something else meanwhile, filter
                            // differs from searchStr, the cursor is closed unused and the previous
                            // results stay on screen.
                            if (destroyed || !filter.equals(searchStr)) {
                                if (tmpcur != null) {
                                    tmpcur.close();
                                }
                                progressbar.setVisibility(View.GONE);
                                return;
                            }
                            // Only a result that matches the current text reaches the adapter.
                            adapter.changeCursor(tmpcur);
                            adapter.notifyDataSetChanged();
                            progressbar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }.start();
    }
}
