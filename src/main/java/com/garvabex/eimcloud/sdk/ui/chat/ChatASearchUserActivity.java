/*
 * Lets the user search a contact list passed in through the Intent and returns the chosen contact
 * to the caller. Each search string from the Searchbar replaces any pending search task on a
 * FilterTimer, which runs the task after 400 ms only if its string is still the latest one. That
 * task starts a worker thread that filters allUsers and posts the result back to the main thread.
 * filteredUsers is both the list shown by the adapter and the one onItemClick indexes by position,
 * so the two are always replaced together. Tapping a row returns the whole contact under
 * "addressVO" with RESULT_OK.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.ChatAAddressBookVO;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.ContactAdapter;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.Searchbar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索@人员
 */

public class ChatASearchUserActivity extends BaseActivity implements OnItemClickListener {
    private Searchbar searchBar;
    private ProgressBar progressBar;
    private ListView listView;
    private Button cancelButton;
    private String keyword;
    private TimerTask searchTask;

    /**
     * Full list from the caller's "listVO" extra; it is replaced wholesale in readIntentList and
     * after that only read, by the filter threads.
     */
    private ArrayList<ChatAAddressBookVO> allUsers = new ArrayList<ChatAAddressBookVO>();
    /**
     * Rows currently shown. After setup it is swapped for a new list on the main thread after each
     * filter, not edited in place.
     */
    private ArrayList<ChatAAddressBookVO> filteredUsers = new ArrayList<ChatAAddressBookVO>();
    Handler mainHandler = new Handler();
    /**
     * Debounce delay in milliseconds passed to FilterTimer.schedule.
     */
    private long searchDelay = 400;// 搜索事件延迟

    /**
     * One timer thread serves every search. It also remembers the latest filter string, so a
     * waiting task can tell it has been superseded. It is cancelled in onDestroy.
     */
    private FilterTimer searchTimer = new FilterTimer("");// 过滤搜索的Timer

    // Searchbar 的搜索回调
    private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {

        @Override
        public void startSearch(String s) {
            // Debounce: cancelling the pending task means that typing "zh" and then "zha" within
            // 400 ms runs only the "zha" search.
            if (searchTask != null) {
                searchTask.cancel();
            }
            createSearchTask();

            // purge drops cancelled tasks from the timer queue, so repeated keystrokes do not pile
            // up cancelled entries.
            searchTimer.purge();
            searchTimer.setFilter(s);
            // keyword is set before scheduling, so the new task compares this string with the
            // timer's filter.
            keyword = s;
            searchTimer.schedule(searchTask, searchDelay);// 延时一段时间后进行搜索

        }

        @Override
        public void onShowHistoryView(Collection<String> historyStrs) {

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

    /**
     * 创建一个用于搜索的任务.
     */
    private void createSearchTask() {
        searchTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer thread. If a newer string was set on the timer after this task
                // was scheduled, the search is skipped.
                if (keyword.equals(searchTimer.getFilter())) {
                    filterUsers(keyword);
                }
            }
        };
    }

    private Object lock = new Object();

    ContactAdapter adapter;
    CustomDialog loadingDialog;

    /**
     * Main-thread handler keyed by msg.what: 0 shows a loading dialog and 1 dismisses it, so 1
     * needs an earlier 0. 2 toasts msg.obj as a String, and 3 loads msg.obj as the adapter's
     * items.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingDialog = new CustomDialog(ChatASearchUserActivity.this);
                    loadingDialog.setLoadingText("操作中...");
                    loadingDialog.show();
                    break;
                case 1:
                    loadingDialog.dismiss();
                    break;
                case 2:
                    ToastUtils.showToast((String) msg.obj);
                    break;
                case 3:
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<ChatAAddressBookVO> lstAddressBookVO = (List<ChatAAddressBookVO>) msg.obj;

                        adapter.setItems(lstAddressBookVO);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread and discards any search still waiting, so no filter thread starts
        // after the activity is destroyed.
        searchTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views and adapter must exist before readIntentList posts the initial
        // list to them.
        setContentView(R.layout.activity_chata_search);
        registerEvent();
        initViews();

        readIntentList();

    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.chata_listview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
        searchBar.setOnSearchListener(searchListener);

        adapter = new ContactAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        cancelButton = (Button) findViewById(R.id.search_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                // The finish is delayed 500 ms after the keyboard is hidden. The exit uses the
                // same slide-to-bottom animation as the back key.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, BaseActivity.getAnimActivityToBottom());
                    }
                }, 500);

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes with the downward exit animation. Held-key
        // repeats and other keys fall through to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, BaseActivity.getAnimActivityToBottom());
            return false;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void readIntentList() {
        Intent tent = getIntent();
        // Without "listVO" both lists stay empty, and every search yields no rows.
        if (tent.hasExtra("listVO")) {
            allUsers = (ArrayList<ChatAAddressBookVO>) tent.getSerializableExtra("listVO");
            // At first every contact is shown, so row positions match the order of allUsers.
            filteredUsers.addAll(allUsers);
            // The list reaches the adapter through message 3, which the handler processes on a
            // later main-loop turn, after onCreate has returned.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {

                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = filteredUsers;
                    messageHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 进行异步过滤用户，从传入的用户列表中过滤
     */
    private void filterUsers(final String filter) {

        // Filtering runs off the main thread. Every view change is posted back through
        // mainHandler.
        new Thread() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                final ArrayList<ChatAAddressBookVO> result = new ArrayList<ChatAAddressBookVO>();

                if (allUsers.size() > 0) {
                    for (ChatAAddressBookVO objVO : allUsers) {
                        // The fields checked depend on the input, and matching uses case-sensitive
                        // String.contains. A numeric filter such as "138" matches the phone or
                        // short number. Letters only, such as "zs", match the pinyin, short pinyin
                        // or name. Anything else, such as Chinese characters, matches the name
                        // only.
                        if (StringUtil.isNumeric(filter)) {
                            if (objVO.getPhone().contains(filter) || objVO.getShortNum().contains(filter)) {
                                result.add(objVO);
                            }
                        } else if (filter.matches("[a-zA-Z]+")) {
                            if (objVO.getPinyin().contains(filter) || objVO.getPinyinSim().contains(filter)
                                    || objVO.getName().contains(filter)) {
                                result.add(objVO);
                            }
                        } else {
                            if (objVO.getName().contains(filter)) {
                                result.add(objVO);
                            }
                        }
                    }
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // filteredUsers and the adapter items are replaced in the same main-thread
                        // step, so the rows shown and the list onItemClick reads stay in step.
                        filteredUsers = result;
                        adapter.setItems(filteredUsers);
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }
        }.start();
        return;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 返回结果
        ChatAAddressBookVO objVO = filteredUsers.get(position);

        Intent data = new Intent();
        Bundle extras = new Bundle();
        // ChatASelectUserActivity reads this key in its onActivityResult.
        extras.putSerializable("addressVO", objVO);
        data.putExtras(extras);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Timer that also carries the most recent search string, which tasks read through getFilter to
     * detect newer input. schedule only delegates to Timer.
     */
    class FilterTimer extends Timer {
        private String filter;

        public FilterTimer(String filter) {
            this.filter = filter;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        @Override
        public void schedule(TimerTask task, long delay) {
            super.schedule(task, delay);
        }

    }

}
