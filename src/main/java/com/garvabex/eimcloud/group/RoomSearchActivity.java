/*
 * Runs a paged, keyword-driven search for chat groups and shows the matches in a pull-to-refresh
 * list, with the keyword highlighted in red. Typing in the search bar only flips the bottom button
 * between closing the screen and starting a search. Pressing it in search mode schedules a delayed
 * timer task. That task calls loadRooms on the timer thread, which fetches one page on a worker
 * thread through fetchSearchResult and posts every view update back through the shared Handler.
 * Each pull-to-refresh gesture increments currentPage and appends the next page to the same list
 * the adapter displays. Tapping a row opens RoomApplyActivity with the chosen RoomVO.
 */
package com.garvabex.eimcloud.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.Searchbar;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomSearchActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener {
    public static final int MODE_ADDROOM = 1;
    public static final int MODE_STAFFMANAGER = 2;

    public static final String ID_KEY = "id";
    /**
     * Sent as the pageSize query parameter on every request, so each loadRooms call asks for at
     * most ten groups.
     */
    private static final int PAGE_SIZE = 10;
    PullToRefreshListView refreshListView;
    LayoutInflater inflater;
    /**
     * Created during field initialisation on the thread that builds the activity, so runnables
     * posted from the timer thread and the fetch threads run on that thread's looper, where
     * touching views is allowed.
     */
    Handler handler = new Handler();
    /**
     * One-based page number sent to the server; a new search resets it to 1 and each
     * pull-to-refresh increments it before loading.
     */
    private int currentPage = 1;
    /**
     * The same list object is handed to RoomAdapter, so the adapter reads and appends to this list
     * directly.
     */
    private List<RoomVO> rooms = new ArrayList<RoomVO>();
    private ListView listView;
    private Searchbar searchBar;
    private RoomAdapter adapter;
    private Button cancelButton;
    /**
     * Delay in milliseconds between pressing the search button and running the timer task.
     */
    private long searchDelay = 400;
    /**
     * Starts with an empty keyword; the button handler sets the keyword before each schedule call,
     * and createSearchTask compares against it when the task runs.
     */
    private SearchTimer searchTimer = new SearchTimer("");
    private TimerTask searchTask;
    // 待查询的关键字
    private String pendingKeyword = "";
    /**
     * Mirrors the latest search bar text on every startSearch call; highlightKeyword builds its
     * pattern from this field, not from pendingKeyword.
     */
    private String keyword;
    private ProgressBar progressBar;
    /**
     * True means the button closes the screen, false means it starts a search; startSearch
     * switches it together with the button label.
     */
    boolean cancelMode = true;

    @Override
    public void onEvent(Object event) {
    }

    /**
     * Called from the timer thread, so every UI change it causes must be posted through the
     * handler, which loadRooms does.
     */
    private void search(String str) {
        // this is search mode;
        loadRooms(str);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancelling stops any pending search task, and nulling the field ensures the timer is
        // cancelled only once.
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }

        EimCloud.getEventCenter().unregisterEvent(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with no enter animation plus the exit animation
        // that BaseActivity supplies.
        overridePendingTransition(0, BaseActivity.getAnimActivityOut());
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView depends on this inflater, so it must be set before the list first draws rows;
        // onResume runs before that happens.
        inflater = LayoutInflater.from(this);

    }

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
        public void onShowHistoryView(Collection<String> hitems) {
        }


        /**
         * 触发查询
         */
        @Override
        public void startSearch(String str) {
            // Does not query anything itself; it only records the text and switches the button
            // between cancel and search modes.
            keyword = str;
            if (str == null || "".equals(str.trim())) {
                // 没有关键词，取消按钮为"取消"
                keyword = "";
                pendingKeyword = "";
                cancelButton.setText("取消");
                cancelMode = true;
                // Blank input clears the shown results at once, and the reset pendingKeyword stops
                // both paging and any search task still waiting.
                adapter.clearRooms();
            } else {
                // 取消按钮为"搜索"
                cancelButton.setText("搜索");
                cancelMode = false;
            }
        }


        @Override
        public void onRemoveHistory(boolean isAllremoved) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchroom);

        cancelButton = (Button) findViewById(R.id.search_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In cancel mode the keyboard is hidden first, and finish is delayed by 500 ms so
                // the keyboard can close before the activity leaves.
                if (cancelMode) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            finish();
                        }
                    },500);
                } else {
                    // 点击"搜索"进入搜索方式
                    adapter.clearRooms();
                    // A task that is already scheduled is cancelled so that only the newest press
                    // can trigger a load.
                    if (searchTask != null) {
                        searchTask.cancel();
                    }
                    // A new search always starts again from page 1, because the list was just
                    // cleared.
                    currentPage = 1;
                    // A fresh task is needed each time, since a TimerTask that has been scheduled
                    // once cannot be scheduled again.
                    createSearchTask();
                    // Removes cancelled tasks from the timer's queue so they do not accumulate
                    // after repeated presses.
                    searchTimer.purge();
                    searchTimer.setKeyword(keyword);
                    // Both the timer keyword and pendingKeyword are set just before scheduling, so
                    // the task's equality check passes unless something changes them during the
                    // delay.
                    pendingKeyword = keyword;
                    searchTimer.schedule(searchTask, searchDelay);
                }
            }
        });
        searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
        searchBar.setOnSearchListener(searchListener);
        adapter = new RoomAdapter(rooms);

        // PullListView嵌套listview
        refreshListView = (PullToRefreshListView) findViewById(R.id.search_room_listview);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position comes straight from the ListView and is used as an index into the
                // adapter's list.
                RoomVO obj = (RoomVO) adapter.getItem(position);
                if (obj != null) {
                    Intent intent = new Intent(RoomSearchActivity.this, RoomApplyActivity.class);
                    intent.putExtra("ROOMVO",
                            obj);
                    startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        EimCloud.getEventCenter().registerEvent(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no key repeat closes the screen through finish, so the custom exit animation
        // also applies here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    private void createSearchTask() {
        // Runs on the Timer's own background thread, not the UI thread.
        searchTask = new TimerTask() {
            @Override
            public void run() {
                // 完全匹配才查询
                if (pendingKeyword.equals(searchTimer.getKeyword())) {
                    search(pendingKeyword);
                }
            }
        };
    }

    /**
     * Shared monitor that makes overlapping loadRooms threads fetch one after another instead of
     * at the same time.
     */
    private Object lock = new Object();

    /**
     * 按关键字加载当前页的群组
     *
     * @param filter
     */
    private void loadRooms(final String filter) {
        // The loading state is posted to the UI thread because loadRooms is reached from the timer
        // thread or from onRefresh.
        handler.post(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                // The button stays disabled until one of the result branches below re-enables it,
                // which blocks a second search while a fetch is running.
                cancelButton.setEnabled(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);

            }
        });
        // The network call runs on its own thread; fetchSearchResult blocks until the request
        // finishes.
        new Thread() {
            @Override
            public void run() {
                synchronized (lock) {
                    final SearchResult2 searchRoomObject = fetchSearchResult(
                            filter, currentPage, PAGE_SIZE);
                    if (searchRoomObject.success) {
                        // The total comes from the response's totalElements field, and when that
                        // field is absent it stays 0 and this branch is taken.
                        if (searchRoomObject.getTotalRooms() ==0) {
                            handler.post(new Runnable() {
                                public void run() {
                                    refreshListView.onRefreshComplete();
                                    progressBar.setVisibility(View.GONE);
                                    cancelButton.setEnabled(true);
                                    ToastUtils.showShortToast("没有找到符合条件的群组");
                                }
                            });
                        }else {
                            final List<RoomVO> newList = searchRoomObject.getRooms();
                            // An empty page with a non-zero total means the requested page lies
                            // past the last one, which is usually reached by pulling for more.
                            if (newList.size() == 0) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        refreshListView.onRefreshComplete();
                                        progressBar.setVisibility(View.GONE);
                                        cancelButton.setEnabled(true);
                                        ToastUtils.showToast("加载完成");
                                    }
                                });
                            } else {
                                // 获取到结果
                                handler.post(new Runnable() {
                                    public void run() {
                                        // Rows are appended rather than replaced, so pulled pages
                                        // build up under earlier ones until the next search clears
                                        // the list.
                                        adapter.addRooms(newList);
                                        refreshListView.onRefreshComplete();
                                        progressBar.setVisibility(View.GONE);
                                        cancelButton.setEnabled(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                    } else {
                        // 获取列表失败
                        handler.post(new Runnable() {
                            public void run() {
                                refreshListView.onRefreshComplete();
                                // Shows the message that fetchSearchResult put in the failed
                                // result, either a fixed network text or the server's message.
                                ToastUtils.showShortToast(searchRoomObject.getMessage());
                                cancelButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * Holder for room record
     *
     */
    class ViewHolder {
        TextView nameView;
        TextView detailView;
        ImageView avatarView;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh means load the next page of the current search; with no active keyword
        // it only closes the refresh indicator.
        if (pendingKeyword != null && pendingKeyword.length() > 0) {
            currentPage++;
            loadRooms(pendingKeyword);
        } else {
            refreshListView.onRefreshComplete();
        }

    }

    /**
     * 处理listview 获取数据
     *
     *
     */
    class RoomAdapter extends BaseAdapter {
        /**
         * The field initializer below runs before this body, so the empty list it creates is
         * replaced at once and the adapter shares the activity's list.
         */
        public RoomAdapter(List<RoomVO> list) {
            rooms = list;
        }

        List<RoomVO> rooms = new ArrayList<RoomVO>();

        /**
         * Escape regex special characters
         *
         * @param str
         * @return
         */
        String escapeRegex(String str) {
            // The backslash comes first so that the backslashes added for later characters are not
            // escaped again; for example "a.b" becomes "a\.b" and the dot matches only a literal
            // dot.
            if (str != null) {
                String[] fbsArr = { "\\", "$", "(", ")", "*", "+", ".", "[",
                        "]", "?", "^", "{", "}", "|" };
                for (String key : fbsArr) {
                    if (str.contains(key)) {
                        str = str.replace(key, "\\" + key);
                    }
                }
            }
            return str;
        }

        /**
         * highlight user keyword
         *
         * @param tv
         * @param keyword
         */
        void highlightKeyword(TextView tv, String keyword) {

            // The parameter is the text to display, not a search keyword; the pattern comes from
            // the activity's current keyword field.
            SpannableString ss = new SpannableString(keyword);
            Pattern pattern = Pattern.compile(escapeRegex(RoomSearchActivity.this.keyword));
            Matcher matcher = pattern.matcher(keyword);
            // Each non-overlapping match gets its own red span; for keyword "ab" and text "abcab",
            // characters 0–2 and 3–5 are coloured.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);

                ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(ss);
        }

        public void clearRooms() {
            // notifyDataSetChanged is called here so that clearing takes effect immediately,
            // unlike addRooms.
            if (rooms != null) {
                rooms.clear();
                this.notifyDataSetChanged();
            }
        }

        public void addRooms(List<RoomVO> data) {
            if (rooms == null) {
                rooms = new ArrayList<RoomVO>();
            }
            // Does not notify the list; the caller in loadRooms calls notifyDataSetChanged after
            // adding.
            rooms.addAll(data);
        }

        @Override
        public int getCount() {
            int size = 0;
            if (rooms != null) {
                size = rooms.size();
            }
            return size;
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
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_recordroom,
                        null);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.detailView = (TextView) convertView
                        .findViewById(R.id.detail);
                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.room_avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RoomVO room = rooms.get(position);
            if (room != null) {
                // The default image is set first so that a recycled row does not keep showing the
                // previous group's avatar while the new one loads.
                holder.avatarView.setImageResource(R.drawable.room_default);

                // Passes both the download URL for the medium-size avatar and the local cache path
                // built from the same avatar id to displayAvatar.
                String fileUri = EimCloud.getRequestUrl(AvatarUtil.DOWNLOAD
                        + "?size=m&avatarId=" + room.getAvatarMD5());
                String imageUri = FileUtils.getUserAvatarPath(room
                        .getAvatarMD5());
                AvatarUtil.displayAvatar(imageUri, fileUri, holder.avatarView);
            }
            String room_name = room.getRoomName();
            highlightKeyword(holder.nameView, room_name);
            String remark = room.getRemarks();
            // Rows without a description hide the detail line, and recycled rows turn it back on
            // when a description is present.
            if (remark != null && remark.length() > 0) {
                holder.detailView.setVisibility(View.VISIBLE);
                highlightKeyword(holder.detailView, remark);
            } else {
                holder.detailView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * 检索的Timer，记录待检索的关键字
     */
    class SearchTimer extends Timer {
        /**
         * A Timer that also remembers the keyword last scheduled for searching, so a task can
         * check when it runs that the keyword has not changed.
         */
        private String keyword;

        public SearchTimer(String s) {
            keyword = s;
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
     * Runs a blocking HTTP GET and turns the JSON reply into a SearchResult2; every error path
     * returns a failed result with a message instead of throwing.
     */
    public SearchResult2 fetchSearchResult(String str, int currentPage, int pageSize) {
    SearchResult2  result;
    // Null or empty input fails without making any request.
    if (str == null || str.length() == 0) {
        result = new SearchResult2(false, "请输入查找条件.");
    } else {
        try {
            // The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII text survive the
            // query string.
            String retString = RestRequest.get(EimCloud.getRequestUrl(
                    "/api/group/search_group?keyWord=" + URLEncoder.encode(str, "UTF-8")
                            + "&pageNumber=" + currentPage+"&pageSize="+pageSize));
            // A null response from RestRequest.get is reported with the same network message as an
            // exception.
            if (retString == null) {
                result = new SearchResult2(false, "查找群组失败,请检查网络连接是否可用.");
            } else {
                JSONObject retObject = new JSONObject(retString);
                // A state of 0 means success; any other value fails with the server's own message
                // field.
                if (retObject.getInt("state") == 0) {
                    result = new SearchResult2();
                    // totalElements 搜索到的总数
                    // totalPages 总页数
                    // currentPageNumber 当前页面数
                    // size 当前分页大小
                    JSONObject data = (JSONObject) retObject.get("data");
                    // totalPages is required, because getInt throws when it is missing and the
                    // catch below turns that into a failure; the next three fields are optional.
                    int totalPage=data.getInt("totalPages");
                    result.setTotalPage(totalPage);
                    if (data.has("totalElements")){
                        int totalElements = data.getInt("totalElements");
                        result.setTotalRooms(totalElements);
                    }
                    if (data.has("currentPageNumber")){
                        int currentPageNumber = data.getInt("currentPageNumber");
                        result.setCurrentPage(currentPageNumber);
                    }
                    if (data.has("size")){
                        int size = data.getInt("size");
                        result.setPageSize(size);
                    }
                    // Without a groups array the result keeps the empty list from the no-argument
                    // constructor, which loadRooms then treats as an empty page.
                    if(data.has("groups")){
                        JSONArray datas = (JSONArray) data.get("groups");
                         if (datas != null) {
                            List<RoomVO> list = new ArrayList<RoomVO>();
                            for (int i = 0, j = datas.length(); i < j; i++) {
                                JSONObject office = datas.getJSONObject(i);
                                RoomVO room = new RoomVO();
                                // groupId, membersNum and subject are required for each group, so
                                // one entry missing any of them makes the whole search fail
                                // through the catch.
                                room.setRoomId(office.getString("groupId"));
                                if (office.has("avatarId")){
                                    room.setAvatarMD5(office.getString("avatarId"));
                                }
                                room.setRoomCount(office.getInt("membersNum"));
                                if (office.has("ownerId")){
                                    room.setOwnerId(office.getString("ownerId"));
                                }
                                room.setRoomName(office.getString("subject"));
                                if (office.has("description")){
                                    room.setRemarks(office.getString("description"));
                                }

                                room.setRoomType(1);

                                list.add(room);
                            }
                            result.setRooms(list);
                        }
                    }
                    // success is set only after all parsing has finished, so a failure partway
                    // through never yields a partly filled successful result.
                    result.success = true;
                } else {
                    result = new SearchResult2(false, retObject.getString("message"));
                }
            }
        } catch (Exception e) {
            // JSON errors, missing required fields and network exceptions all end up here with one
            // generic message.
            result = new SearchResult2(false, "查找群组失败,请检查网络连接是否可用.");
        }
    }

    return result;
    }
    /**
     * Result of a single page request: a success flag with a message, or the parsed groups
     * together with paging counts.
     */
    class SearchResult2 {
        /**
         * Used on the success path; it starts with an empty list and a page size of 10 until the
         * response fills them in.
         */
        public SearchResult2(){
            rooms = new ArrayList<RoomVO>();
            pageSize = 10;
        }
        private List<RoomVO> rooms;

        public List<RoomVO> getRooms() {
            return rooms;
        }

        public void setRooms(List<RoomVO> users) {
            this.rooms = users;
        }


        /** 总页数 */
        private int totalPage = 0;

        /** 当前页数 */
        private int currentPage = 0;

        /** 总记录数. */
        private int totalRooms = 0;

        /** 每页大小. */
        private int pageSize;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getTotalRooms() {
            return totalRooms;
        }

        public void setTotalRooms(int totalAutors) {
            this.totalRooms = totalAutors;
        }

        /**
         * @return the pageSize
         */
        public int getPageSize() {
            return pageSize;
        }

        /**
         * @param everySize
         *            the pageSize to set
         */
        public void setPageSize(int everySize) {
            this.pageSize = everySize;
        }

        /**
         * Used for failures; rooms stays null here, and loadRooms reads rooms only when success is
         * true.
         */
        public SearchResult2(boolean success, String message) {
            this.message = message;
            this.success = success;
        }

        /**
         * 是否调用成功
         */
        private boolean success;

        /**
         * 错误信息
         */
        private String message;

        /**
         * @return the message
         */
        public String getMessage() {
            return message;
        }

        /**
         * @param message
         *            the message to set
         */
        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * @return the success
         */
        public boolean isSuccess() {
            return success;
        }

        /**
         * @param success
         *            the success to set
         */
        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
