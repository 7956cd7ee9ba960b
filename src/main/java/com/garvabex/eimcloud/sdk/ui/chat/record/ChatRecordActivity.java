/*
 * Shows a chat session's message history one page at a time, starting from the newest page and
 * moving back or forward with two page buttons or from a search result. Each load picks an anchor
 * UMID from the first or last item on the current page, fetches a page on a background thread from
 * a REST endpoint that returns XML inside JSON, and turns each node into a message item. The page
 * is then posted back through the UI handler, sorted by UMID, marked for time display and shown in
 * a new adapter. The loading overlay is also toggled through that handler, so its steps run in
 * call order on the UI thread.
 */
package com.garvabex.eimcloud.sdk.ui.chat.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.UmidUtil;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.imageviewer.ViewLargePictureActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.ChatMessageAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.factory.MessageFactory;
import com.garvabex.eimcloud.sdk.ui.chat.item.AppImageMessage;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.ImageMessageItem;
import com.garvabex.eimcloud.views.HeadView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 消息记录
 */
public class ChatRecordActivity extends ChatActivity implements
        View.OnClickListener {

    /**
     * Sent as the pageSize query parameter of every fetch.
     */
    protected static final int PAGE_SIZE = 10;

    /**
     * PREV fetches older messages with get_offline_message and NEXT fetches newer ones with
     * get_offline_message_next; loadPage treats any other value as a forward fetch that keeps the
     * current anchor.
     */
    static final int DIRECTION_PREV = 0;
    static final int DIRECTION_NEXT = 1;

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    static final int REQUEST_SEARCH = 1;

    /**
     * 会话对象
     */
    private ChatSession session;

    protected TextView loadingText;
    private ImageButton prevPageButton, nextPageButton;

    /**
     * Anchor for the next fetch: loadPage resets it from the first or last item before a
     * page-button load, and a search result sets it directly.
     */
    private String currentUmid = "";

    /** 本页的聊天记录 */
    private List<ChatMessageItem> messageList = new ArrayList<ChatMessageItem>();

    private ListView listView;

    private ChatMessageAdapter adapter;

    /**
     * Created while the activity is constructed on the main thread, so every post from the worker
     * thread runs on the UI thread in the order posted.
     */
    private Handler handler = new Handler();

    private Comparator<ChatMessageItem> umidComparator = new Comparator<ChatMessageItem>() {
        @Override
        public int compare(ChatMessageItem left, ChatMessageItem right) {
            return compareByUmid(left, right);
        }

        public int compareByUmid(ChatMessageItem one, ChatMessageItem other) {
            // Returns 1, 0 or -1 from a long comparison instead of casting a difference to int,
            // which could overflow for large UMIDs; the result is ascending UMID order.
            return UmidUtil.parseLong(one.getMessage().getUmid()) > UmidUtil
                    .parseLong(other.getMessage().getUmid()) ? 1 : (UmidUtil
                    .parseLong(one.getMessage().getUmid()) == UmidUtil
                    .parseLong(other.getMessage().getUmid()) ? 0 : -1);
        }
    };

    /**
     * 显示加载状态
     * <p>
     * 将聊天信息列表隐藏， 显示loading提示文字
     */
    private void showLoadingState() {
        // Disabling both page buttons keeps a second load from starting while one is in progress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                prevPageButton.setEnabled(false);
                nextPageButton.setEnabled(false);
            }
        });
    }

    /**
     * 隐藏加载状态
     * <p>
     * 显示聊天信息列表，隐藏loading提示文字
     */
    private void hideLoadingState() {
        // The worker thread calls this after posting the page update to the same handler, so the
        // new list is in place before the list view becomes visible again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                prevPageButton.setEnabled(true);
                nextPageButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvent in onCreate.
        unRegisterEvent();
        if (adapter != null) {
            // The adapter clears its chat marks before the activity goes away, as loadPage also
            // does when it replaces the adapter.
            adapter.refreshAll();
        }
    }

    /**
     * 实现父类的事件响应方法
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
    }

    @Override
    public void initRightIBtn(ImageButton ibtn) {
        // Clicking this button opens the search screen via OnRightIBtnClick.
        ibtn.setImageResource(R.drawable.search);
        ibtn.setContentDescription("搜索");
    }

    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText(getString(R.string.conversetting_chat_record));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatrecord);

        registerEvent();

        // readSession may call finish, but onCreate keeps running afterwards, so the null check
        // stops initViews and loadPage from using a missing session.
        readSession();
        if (session == null) {
            return;
        }
        // 初始化控件
        initViews();

        // 加载聊天信息
        loadPage(currentUmid, DIRECTION_PREV);
    }

    /**
     * 读取会话信息
     */
    private void readSession() {
        // The same "CHATSESSION" key is used when the session is passed on to the search screen.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
        } else {
            // 获取会话信息
            session = (ChatSession) bundle.getSerializable("CHATSESSION");
            if (session == null) {
                // 会话信息为空，则活动返回
                finish();
            }
        }
    }

    @Override
    public void OnRightIBtnClick(View v) {
        Intent intent = new Intent(this, ChatRecordSearchActivity.class);
        intent.putExtra("CHATSESSION", session);
        // The chosen message comes back through onActivityResult under REQUEST_SEARCH.
        startActivityForResult(intent, REQUEST_SEARCH);
        overridePendingTransition(BaseActivity.getAnimActivityFromBottom(), 0);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        prevPageButton = (ImageButton) findViewById(R.id.btn_leftpage);
        prevPageButton.setOnClickListener(this);

        nextPageButton = (ImageButton) findViewById(R.id.btn_rightpage);
        nextPageButton.setOnClickListener(this);

        loadingText = (TextView) findViewById(R.id.tv_loadingMsg);
        listView = (ListView) findViewById(R.id.listview);
        HeadView head = (HeadView) findViewById(R.id.title_ref);
        head.setHeadParams(5, this);
        head.setOnHeadClick(ChatRecordActivity.this);
    }

    /**
     * 按UMID排序，并标记需要显示时间的消息（与上一条显示时间的消息相隔超过5分钟）
     */
    private void updateShowTimes() {
        // Each time gap is measured from the last item that shows its time, not from the item just
        // before it. For example, with times at 0, 3, 6 and 9 minutes, items 0 and 6 show their
        // times: 3 is only 3 minutes after 0, 6 is 6 minutes after 0, and 9 is only 3 minutes
        // after 6.
        int lastTimeShow = 0;

        // Sorting first makes index 0 the smallest UMID, which loadPage relies on when it anchors
        // on the first or last item.
        Collections.sort(messageList, umidComparator);

        if (messageList.size() > 1) {
            final int size = messageList.size();

            messageList.get(0).setShowTime(true);

            for (int i = 1; i < size; i++) {
                messageList.get(i).setShowTime(false);
                // If the create time can't be read, the item keeps showTime false and the anchor
                // for later gaps does not move.
                try {
                    if ((messageList.get(i).getMessage().getCreateTime() - messageList
                            .get(lastTimeShow).getMessage().getCreateTime()) > 5 * 60 * 1000) {
                        messageList.get(i).setShowTime(true);
                        lastTimeShow = i;
                    }
                } catch (Exception e) {

                }
            }
        } else if (messageList.size() == 1) {
            messageList.get(0).setShowTime(true);
        }
    }

    /**
     * 获取会话类型名称
     */
    private String getChatTypeName() {
        // Maps chatType 1, 2 and 3 to muc, group and agent; any other value uses chat. The result
        // becomes a path segment of the fetch URL.
        String chatType = "chat";
        if (session.chatType == 1) {
            chatType = "muc";
        } else if (session.chatType == 2) {
            chatType = "group";
        } else if (session.chatType == 3)
            chatType = "agent";
        return chatType;
    }

    /**
     * 加载一个信息页
     * 
     * @param umid
     *            某条消息的UMID，以该条消息为基础加载其它消息
     * @param direction
     *            加载方向，向前（历史）或者向后
     */
    private void loadPage(final String umid, final int direction) {
        showLoadingState();
        int requestDirection = direction;
        // On an empty page the anchor is left as it was, so the request reuses the previous
        // currentUmid.
        if (direction == DIRECTION_PREV) {
            if (messageList != null && messageList.size() > 0) {
                // 以列表第一条信息为准
                currentUmid = messageList.get(0).getMessage().getUmid();
            }
        } else if (direction == DIRECTION_NEXT) {
            if (messageList != null && messageList.size() > 0) {
                // 以列表最后一条信息为准
                currentUmid = messageList.get(messageList.size() - 1)
                        .getMessage().getUmid();
            }
        } else {
            // Reached from a search result with -1: the anchor set by onActivityResult is kept and
            // the page is fetched forward from it.
            requestDirection = DIRECTION_NEXT;
        }
        // The values are fixed here so the worker thread uses the anchor and direction chosen for
        // this call.
        final String anchorUmid = currentUmid;
        final int fetchDirection = requestDirection;
        new Thread() {
            @Override
            public void run() {
                // 获取离线信息
                final List<ChatMessageItem> list = fetchOfflineMessages(
                        anchorUmid, getChatTypeName(),
                        session.currentConverId, PAGE_SIZE, fetchDirection);

                // A null result (request error, non-zero state, wrong root element or no child
                // nodes) leaves the current page unchanged and only hides the loading state.
                if (list != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (messageList == null) {
                                messageList = new ArrayList<ChatMessageItem>();
                            } else {
                                // The list is refilled in place, so the new adapter wraps the same
                                // list object that later loads and openMessage read.
                                messageList.clear();
                                messageList.addAll(list);
                                updateShowTimes();
                            }

                            if (adapter != null) {
                                // The old adapter clears its marks before it is replaced by the
                                // new one below.
                                adapter.refreshAll();// 清空聊天标记
                            }

                            // 初始化adpter
                            adapter = new ChatMessageAdapter(messageList,
                                    ChatRecordActivity.this);
                            listView.setAdapter(adapter);

                            // Scrolls to the top, which holds the oldest message after sorting.
                            listView.setSelection(0);
                        }
                    });
                }

                // Posted after the update runnable, so on a successful load the list is refilled
                // before it is shown again.
                hideLoadingState();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_leftpage) {
            // The anchor passed here is replaced inside loadPage by the first or last item on the
            // page.
            loadPage(currentUmid, DIRECTION_PREV);
        } else if (id == R.id.btn_rightpage) {
            loadPage(currentUmid, DIRECTION_NEXT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_SEARCH:
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the search screen's result intent is expected to carry a "UMID"
                // extra.
                String umid = data.getExtras().getString("UMID");
                // The search result's UMID (hex) is lowered by one and written back in hex so that a
                // forward page, which starts after the anchor, still includes the found message. For
                // example, a found UMID of 5000 gives an anchor of 4fff, and the page starts at 5000.
                currentUmid = UmidUtil
                        .toString(UmidUtil.parseLong(umid) - 1L);
                // The value -1 is neither PREV nor NEXT, so loadPage keeps this anchor instead of
                // taking one from the current page.
                loadPage(currentUmid, -1);// 目的使定位到当前umid，再加载最新的信息
            }
            break;
        default:
            break;
        }
    }

    /**
     * 拉取离线消息
     * 
     * @param umid
     * @param chatType
     * @param fromJID
     * @param pageSize
     * @param direction
     * @return List
     */
    public synchronized List<ChatMessageItem> fetchOfflineMessages(String umid,
            String chatType, String fromJID, int pageSize, int direction) {
        // Because the method is synchronized on the activity, overlapping page threads fetch one
        // after another.
        List<ChatMessageItem> list = new ArrayList<ChatMessageItem>();
        try {
            String function = "get_offline_message";
            // The value 1 matches DIRECTION_NEXT; every other value uses the backward endpoint.
            if (direction == 1)
                function = "get_offline_message_next";
            // chattype chat/muc/group/agent
            String url = EimCloud.getRequestUrl("/api/offline/" + chatType
                    + "/" + function + "?umid=" + umid + "&fromJid=" + fromJID
                    + "&pageSize=" + pageSize);
            // The JSON body must have state 0 and a data string that holds the XML message list;
            // otherwise the method falls through and returns null.
            String result = RestRequest.get(url);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0
                    && retObject.has("data")) {
                String msgsXml = retObject.getString("data");
                DocumentBuilderFactory domfac = DocumentBuilderFactory
                        .newInstance();
                // A parser that doesn't support this feature throws ParserConfigurationException,
                // which is caught, and parsing goes on with the default settings.
                try {
                    // 禁止DOCTYPE声明，防止外部实体注入
                    domfac.setFeature(
                            "http://apache.org/xml/features/disallow-doctype-decl",
                            true);
                } catch (ParserConfigurationException e) {
                    // 解析器不支持该特性
                }
                try {
                    // 创建一个DocumentBuilder对象
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                    // 创建一个DOM解析器并解析指定的输入源，以返回一个Document对象
                    Document doc = dombuilder
                            .parse(this.toInputStream(msgsXml));
                    // 获取根结点<items>元素
                    Element root = doc.getDocumentElement();
                    // Any root other than <items> makes the whole page count as failed.
                    if (!("items".equals(root.getNodeName()))) {
                        return null;
                    }
                    // Every child node is passed to parseMessageNode, and nodes for which it
                    // returns null are skipped.
                    NodeList itemsList = root.getChildNodes();
                    int converSize = itemsList.getLength();
                    for (int i = 0; i < converSize; i++) {
                        MessageVO vo = new MessageConverter()
                                .parseMessageNode(itemsList.item(i));
                        if (vo != null) {
                            try {
                                // Messages whose msgData2 is a JSON object with event
                                // "remoteDesktop" are dropped; if msgData2 isn't JSON, the error
                                // is logged and the message is kept.
                                JSONObject tempJSON = new JSONObject(
                                        vo.getMsgData2());
                                if (tempJSON.has("event")
                                        && "remoteDesktop".equals(tempJSON
                                                .getString("event"))) {
                                    continue;
                                }
                            } catch (Exception e) {
                                Log.e("ChatRecordActivity", e.getMessage());
                            }
                            // MessageFactory chooses the item class from the message type, and the
                            // parsed MessageVO is attached to the item for sorting, display and
                            // openMessage.
                            ChatMessageItem msg = MessageFactory
                                    .createMessage(MsgType.getMsgType(vo
                                            .getMsgType()), vo.getMsgData2());
                            msg.setMessage(vo);
                            list.add(msg);
                        }
                    }
                    // The count is of child nodes, not of kept messages, so a page whose messages
                    // were all filtered out comes back as an empty non-null list and clears the
                    // screen.
                    if (converSize > 0) {
                        return list;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将xml数据转化为inputStream，方便后面的数据解析
     * 
     * @param xml
     * @return
     */
    InputStream toInputStream(String xml) {
        // getBytes uses the platform's default charset to encode the XML text.
        ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
        return stream;
    }

    @Override
    public void openMessage(MessageVO msgVo,
            Class<? extends Context> targetClass) {
        // Only the built-in large picture viewer is handled here: the page is searched for the
        // image item whose message equals msgVo, and the viewer gets one-entry lists with current
        // index 0.
        if (targetClass == ViewLargePictureActivity.class) {
            Intent intent = new Intent(ChatRecordActivity.this, ViewLargePictureActivity.class);
            intent.putExtra("Type_Intent_Name", ViewLargePictureActivity.TYPE_MULTIPLE);

            Bundle mBundle = new Bundle();
            ArrayList<String> listurl = new ArrayList<String>();
            ArrayList<String> listpath = new ArrayList<String>();
            ArrayList<String> listmode = new ArrayList<String>();

            for (ChatMessageItem item : messageList) {
                if (item instanceof ImageMessageItem
                        || item instanceof AppImageMessage) {
                    MessageVO vo = item.getMessage();
                    // Matching uses MessageVO.equals, so the URL and mode from msgVo and the MD5
                    // path from vo describe the same message.
                    if (!vo.equals(msgVo)) {
                        continue;
                    }
                    mBundle.putInt("Data_Current_Picture", 0);
                    // 图片列表的URL地址
                    listurl.add(msgVo.getUrl());
                    // 对图片地址的重构
                    listmode.add(msgVo.getMode());
                    // 图片列表对应的绝对路径地址列表
                    listpath.add(FileUtils.getPictureFilePath(vo.getMd5()));

                    // 图片对应的地址
                    mBundle.putStringArrayList("Data_Url_List", listurl);
                    // 文件的绝对路径列表
                    mBundle.putStringArrayList("Data_Path_List", listpath);
                    // 文件URL地址重构
                    mBundle.putStringArrayList("Data_Url_mode_list", listmode);

                    //图片对应的ID地址
                    mBundle.putString("Data_Packet_ID",msgVo.getMd5());
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    // Only the first match opens the viewer; if no image item on the page matches,
                    // nothing is opened.
                    return;
                }
            }
        } else {
            // 显示传递过来的第三方自定义图片查看器
            super.openMessage(msgVo, targetClass);
        }
    }
}
