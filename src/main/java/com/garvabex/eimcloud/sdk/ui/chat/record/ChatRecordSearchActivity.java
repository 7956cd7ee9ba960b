/*
 * Searches one chat session's message history on the server by keyword and shows the matches ten
 * per page, with the keyword shown in red. A tapped match returns its umid to the caller. The
 * search bar listener stores the keyword and flips the cancel button between its cancel and search
 * roles. Pressing search schedules a TimerTask on a KeywordTimer 400 ms later, and that task calls
 * performSearch. performSearch disables the controls on the main thread, runs searchMessages on a
 * new thread under a lock, then posts the results to the adapter. The page buttons change
 * pageIndex and rerun the same search, and the caller must pass the session as the "CHATSESSION"
 * extra.
 */
package com.garvabex.eimcloud.sdk.ui.chat.record;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.sdk.ui.chat.factory.MessageFactory;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;
import com.garvabex.eimcloud.sdk.ui.conversation.list.ConversationListAdapter;
import com.garvabex.eimcloud.views.Searchbar;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 聊天消息搜索页
 */
public class ChatRecordSearchActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_ID = "id";

    public static final int MODE_KEYWORD = 1;
    public static final int MODE_TIME = 2;

    /**
     * Set in onResume, which runs before the list first asks getView to inflate rows.
     */
    LayoutInflater inflater;

    @Override
    public void onEvent(Object obj) {
    }

    /**
     * Runs on the KeywordTimer's thread; performSearch posts its own view changes through the
     * handler, so calling it from here is fine.
     */
    private void triggerSearch(String keyword2) {
        performSearch(keyword2);
    }

    private Button cancelButton;
    private ListView resultList;
    private ProgressBar progressBar;

    private String keyword;

    /**
     * Read from the intent in loadSession; its currentConverId and chatType feed every server
     * query.
     */
    private ChatSession session;
    private ImageButton prevPageButton;
    private ImageButton nextPageButton;

    private TextView pageText;

    private ResultAdapter adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a scheduled search task from firing after the activity is
        // gone; the field is then nulled.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation with the shared slide-to-bottom animation on every
        // finish path.
        overridePendingTransition(0, BaseActivity.getAnimActivityToBottom());
    }

    @Override
    public void onResume() {
        super.onResume();
        inflater = LayoutInflater.from(this);
    }

    private Searchbar searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordsearch);
        this.loadSession();
        cancelButton = (Button) findViewById(R.id.search_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In cancel mode the keyboard is hidden first, and the finish is delayed 500 ms so
                // the keyboard can close before the screen leaves.
                if (isCancelMode) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChatRecordSearchActivity.this.finish();
                        }
                    }, 500);

                } else {
                    // In search mode a new search restarts at page 1 with an empty list.
                    adapter.clearResults();
                    pageIndex = 1;
                    // A TimerTask that was scheduled or cancelled cannot be scheduled again, so
                    // any old task is cancelled and a fresh one is built.
                    if (searchTask != null) {
                        searchTask.cancel();
                    }
                    createSearchTask();
                    // purge drops cancelled tasks from the timer's queue; the timer keyword and
                    // pendingKeyword are set to the same value so the new task's check passes.
                    timer.purge();
                    timer.setKeyword(keyword);
                    pendingKeyword = keyword;
                    timer.schedule(searchTask, delay);
                }
            }
        });
        searchBar = (Searchbar) findViewById(R.id.searchbar_ref);
        searchBar.setOnSearchListener(searchListener);
        // Starts with a null list; clearResults does nothing until setResults has created one.
        adapter = new ResultAdapter(null);
        resultList = (ListView) findViewById(R.id.search_listview_department);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The chosen message's umid goes back under "UMID" with RESULT_OK.
                ChatMessageItem item = (ChatMessageItem) adapter.getItem(arg2);
                String umid = item.getMessage().getUmid();
                Intent data = new Intent();
                data.putExtra("UMID", umid);
                ChatRecordSearchActivity.this.setResult(RESULT_OK, data);
                ChatRecordSearchActivity.this.finish();
            }
        });
        resultList.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        prevPageButton = (ImageButton) findViewById(R.id.btn_leftpage);
        prevPageButton.setOnClickListener(this);
        nextPageButton = (ImageButton) findViewById(R.id.btn_rightpage);
        nextPageButton.setOnClickListener(this);
        pageText = (TextView) findViewById(R.id.tv_page);
        EimCloud.getEventCenter().registerEvent(this);
    }

    /**
     * Finishes when there are no extras or no "CHATSESSION" value, but onCreate still goes on to
     * set up the views afterwards.
     */
    private void loadSession() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            this.finish();
        } else {
            session = (ChatSession) bundle.getSerializable("CHATSESSION");
            if (session == null) {
                this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (((keyCode == KeyEvent.KEYCODE_BACK)) && event.getRepeatCount() == 0) {
            // Only the first press of back acts, not key repeats; returning false lets the key
            // pass on.
            this.finish();
        }
        return false;
    }

    /** 关键字查询变化监听 */
    private Searchbar.OnSearchListener searchListener = new Searchbar.OnSearchListener() {

        @Override
        public void startSearch(String keyword) {
            // Saved on every change, so the adapter's highlighting and the page buttons use
            // whatever text the bar holds now.
            ChatRecordSearchActivity.this.keyword = keyword;
            // Null or whitespace-only text switches to cancel mode and clears the list; any other
            // text switches the button to search.
            if (keyword == null || "".equals(keyword.trim())) {
                // 显示取消
                cancelButton.setText("\u53d6\u6d88");
                isCancelMode = true;
                adapter.clearResults();
            } else {
                // 显示搜索
                cancelButton.setText("\u641c\u7d22");
                isCancelMode = false;
            }
        }

        @Override
        public void onShowHistoryView(Collection<String> arg0) {
        }

        @Override
        public void onRemoveHistory(boolean arg0) {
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

    Handler handler = new Handler();
    /** timer间隔毫秒数 */
    private long delay = 400;

    /**
     * Keyword the current task was created for; it is compared with the timer's keyword when the
     * task runs.
     */
    private String pendingKeyword;
    /** 定时任务 */
    private TimerTask searchTask;

    private void createSearchTask() {
        searchTask = new TimerTask() {
            @Override
            public void run() {
                // Searches only if the timer's keyword still equals the keyword the task was made
                // for.
                if (pendingKeyword.equals(timer.getKeyword())) {
                    triggerSearch(pendingKeyword);
                }
            }
        };
    }

    private KeywordTimer timer = new KeywordTimer("");

    boolean isCancelMode = true;

    /**
     * Maps the session type to the URL path part: 1 gives "muc", 2 "group", 3 "agent", and any
     * other value "chat". For example, type 2 queries /api/offline/group/get_messages.
     */
    private String getChatTypeName() {
        String chatType;
        chatType = "chat";
        if (session.chatType == 1) {
            chatType = "muc";
        } else if (session.chatType == 2) {
            chatType = "group";
        } else if (session.chatType == 3) {
            chatType = "agent";
        }
        return chatType;
    }

    /**
     * Makes background searches run one after another, so two quick page presses do not overlap
     * their reads of pageIndex.
     */
    private Object lock = new Object();

    /**
     * One-based page number sent to the server and shown in pageText.
     */
    private int pageIndex = 1;

    /**
     * 执行具体查询
     */
    private void performSearch(final String filter) {
        // Disabling the page and cancel buttons until the query ends keeps pageIndex from changing
        // mid-request.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                prevPageButton.setEnabled(false);
                nextPageButton.setEnabled(false);
                cancelButton.setEnabled(false);
            }
        });

        new Thread() {
            public void run() {
                synchronized (lock) {
                    // Page size is fixed at 10 messages.
                    final List<ChatMessageItem> list = searchMessages(filter, pageIndex, session.currentConverId,
                            getChatTypeName(), 10);
                    // Only a non-null result replaces the list, so a failed or empty page leaves
                    // the previous results on screen.
                    if (list != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                adapter.setResults(list);
                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Steps pageIndex back after a miss. Example: on page 3, next sets 4, the
                        // server returns no items, and pageIndex returns to 3.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    // Runs whether or not results came back; it re-enables the controls, shows the
                    // page number and hides the keyboard.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            prevPageButton.setEnabled(true);
                            nextPageButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            pageText.setText("" + pageIndex);
                            progressBar.setVisibility(View.GONE);

                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(pageText.getWindowToken(), 0);
                        }
                    });

                }
            }
        }.start();
    }

    /**
     * 关键字定时器
     */
    class KeywordTimer extends Timer {
        /**
         * Keyword the most recently scheduled task expects, compared inside the task's run.
         */
        private String keywordText;

        public KeywordTimer(String keyword) {
            this.keywordText = keyword;
        }

        public String getKeyword() {
            return keywordText;
        }

        public void setKeyword(String keyword) {
            this.keywordText = keyword;
        }

        @Override
        public void schedule(TimerTask task, long delay) {
            // Delegates to Timer.schedule unchanged.
            super.schedule(task, delay);
        }
    }

    class ResultAdapter extends BaseAdapter {
        /**
         * Replaced by the constructor's argument, which this activity passes as null.
         */
        List<ChatMessageItem> items = new ArrayList<ChatMessageItem>();
        FaceFormatter formatter;

        {
            // Instance initializer, run before the constructor body; the formatter gets a null
            // conversation list because only its emoticon parsing is used.
            formatter = new FaceFormatter(ChatRecordSearchActivity.this, null);
        }

        public ResultAdapter(List<ChatMessageItem> list) {
            this.items = list;
        }

        /**
         * 内容高亮
         * 
         * @param content
         */
        void highlightKeyword(TextView tvContent, String content) {
            // Emoticons are formatted first, and the keyword is then matched in the formatted
            // text.
            SpannableString spannableString = formatter.formatContent(tvContent, content);
            // Pattern.quote makes regex characters in the keyword match literally, so "a+b" finds
            // the text "a+b".
            Pattern pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Every match gets a red span covering exactly the matched characters.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(spannableString);
        }

        /**
         * 清空搜索结果
         */
        public void clearResults() {
            if (items != null) {
                items.clear();
                this.notifyDataSetChanged();
            }
        }

        /**
         * 更新搜索列表
         */
        public void setResults(List<ChatMessageItem> list) {
            // Creates the list on first use, and releases the old items before they are dropped.
            if (items == null) {
                items = new ArrayList<ChatMessageItem>();
            }
            for (ChatMessageItem item : items) {
                item.release();
            }
            items.clear();
            // Does not notify the list; performSearch calls notifyDataSetChanged right after.
            items.addAll(list);

        }

        @Override
        public int getCount() {
            // Returns 0 while no list exists yet.
            int i = 0;
            if (items != null) {
                i += items.size();
            }
            return i;
        }

        @Override
        public Object getItem(int arg0) {
            return items != null ? items.get(arg0) : null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder vh = null;
            // Reuses a recycled row's holder so the child views are looked up only when a row is
            // first inflated.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.listitem_recordresult, null);
                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.name);
                vh.tvDetail = (TextView) convertView.findViewById(R.id.detail);
                vh.tvTime = (TextView) convertView.findViewById(R.id.timespan);
                vh.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
                vh.ivSubmenu = (ImageView) convertView.findViewById(R.id.submenu);

                convertView.setTag(vh);
            }

            ChatMessageItem item = (ChatMessageItem) getItem(position);

            String name = item.getMessage().getName();
            // With no name on the message, the sender's fromJID is looked up in AddressBookCache;
            // with no entry found, the name view is left as it is.
            if (name == null || "".equals(name)) {
                String myUserId = item.getMessage().getFromJID();
                AddressBookVO vo = AddressBookCache.getVO(myUserId);
                if (vo != null) {
                    vh.tvName.setText(vo.getName());
                }
            } else {
                vh.tvName.setText(name);
            }
            // createTime is treated as epoch milliseconds, as the Date constructor expects.
            Date date = new Date(item.getMessage().getCreateTime());
            // The time view is optional in the row layout.
            if (vh.tvTime != null) {
                vh.tvTime.setText(TimeFormater.simpleFormat.format(date));
            }
            String detail = item.getMessage().getMsgContent();

            // Message text is shown with emoticons formatted and the current keyword highlighted.
            highlightKeyword(vh.tvDetail, detail);
            return convertView;
        }
    }

    /**
     * Holds a row's child views between getView calls; the avatar and submenu views are looked up
     * but not set here.
     */
    class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvDetail;
        TextView tvTime;
        ImageView ivSubmenu;
    }

    /**
     * 内容格式化
     */
    class FaceFormatter extends ConversationListAdapter {
        public FaceFormatter(Context context, List<ConversationVO> lstObj) {
            super(context, lstObj);
        }

        /**
         * 判断string种是否有[emotion],有的话就格式化
         */
        public SpannableString formatContent(TextView operView, String string) {
            // The lazy pattern finds each bracketed token on its own: "hi [smile] [ok]" gives
            // "[smile]" and "[ok]", not one span across both.
            SpannableString spannableString = this.parseEmotions(ChatRecordSearchActivity.this, string, "\\[(.*?)]");
            return spannableString;
        }
    }

    @Override
    public void onClick(View arg0) {

        int id = arg0.getId();
        // Previous does nothing on page 1; next always steps forward and relies on performSearch
        // to step back when the page is empty.
        if (id == R.id.btn_leftpage) {
            if (pageIndex > 1) {
                pageIndex--;
                performSearch(keyword);
            }
        } else if (id == R.id.btn_rightpage) {
            pageIndex++;
            performSearch(keyword);
        }
    }

    /**
     * Sends a GET request and parses the XML inside the JSON reply into message items. It returns
     * null on a non-zero state, a missing data field, a root other than "items", a root with no
     * child nodes, or any exception. A root with children that all parse to null still gives an
     * empty, non-null list.
     */
    public synchronized List<ChatMessageItem> searchMessages(String keyword, int pageIndex, String fromJID, String chatType, int pageSize) {
        List<ChatMessageItem> list = new ArrayList<ChatMessageItem>();
        try {
            // URLEncoder turns a space into "+", so keyword "a b" on page 2 of a chat session
            // sends keyword=a+b&pageSize=10&pageIndex=2; fromJid is appended as it is.
            String u = "/api/offline/" + chatType + "/get_messages?keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&fromJid=" + fromJID + "&pageSize=" + pageSize
                    + "&pageIndex=" + pageIndex;
            String url = EimCloud.getRequestUrl(u);
            String result = RestRequest.get(url);
            JSONObject retObject = new JSONObject(result);
            // Expected reply: state 0 plus a "data" string holding the XML.
            if (retObject.getInt("state") == 0 && retObject.has("data")) {
                String msgsXml = retObject.getString("data");
                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                try {
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                    Document doc = dombuilder.parse(toInputStream(msgsXml));
                    Element root = doc.getDocumentElement();
                    if (!("items").equals(root.getNodeName())) {
                        return null;
                    }
                    NodeList itemsList = root.getChildNodes();
                    int converSize = itemsList.getLength();

                    // Each child node of the root is parsed on its own, and nodes that give no
                    // MessageVO are skipped.
                    for (int i = 0; i < converSize; i++) {
                        MessageConverter convert = new MessageConverter();
                        MessageVO vo = convert.parseMessageNode(itemsList.item(i));
                        if (vo != null) {
                            // The factory picks the item class from the message type and its data,
                            // and the parsed VO is then attached.
                            ChatMessageItem msg = MessageFactory.createMessage(MsgType.getMsgType(vo.getMsgType()), vo.getMsgData2());
                            msg.setMessage(vo);
                            list.add(msg);
                        }
                    }
                    if (converSize > 0) {
                        return list;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }

    InputStream toInputStream(String str) {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
        return stream;
    }
}
