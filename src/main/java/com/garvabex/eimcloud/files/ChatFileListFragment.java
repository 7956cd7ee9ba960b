/*
 * Shows a pageable list of files for the user to pick one to send, either from the local file
 * table or, when the launching intent carries a chat session, from the server's file messages for
 * that conversation. onCreateView binds the views and picks the mode, the first onResume starts
 * loading, and pull-to-refresh asks for each later page. loadNextPage runs a worker thread that
 * fetches one page, and appendFiles and finishLoading then post the results back through the
 * handler. Picking an item returns its fid as the activity result and closes the activity.
 */
package com.garvabex.eimcloud.files;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.FileDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eimcloud.files.adapter.DownloadAdapter2;
import com.garvabex.eimcloud.files.adapter.DownloadFile;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 聊天文件列表
 */
public class ChatFileListFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Rows asked for per load, both as the DB limit and as the server's pageSize.
     */
    static final int PAGE_SIZE = 10;

    static final int MODE_ALL_FILES = 0;
    static final int MODE_CHAT_FILES = 1;

    TextView loadingMsgView;
    PullToRefreshListView pullListView;
    ListView listView;
    DownloadAdapter2 adapter;
    View emptyView;
    private ChatSession chatSession;

    /**
     * Stays MODE_ALL_FILES unless readSessionFromIntent finds a chat session, which makes it
     * MODE_CHAT_FILES.
     */
    int mode = MODE_ALL_FILES;

    /**
     * DB offset for the next page in all-files mode; after two full pages it is 20, so the next
     * query starts at row 20.
     */
    int loadedCount = 0;

    /**
     * 1-based server page for chat mode, moved on only when a fetch returns a non-null list.
     */
    int pageIndex = 1;

    /**
     * Set on the calling thread in loadNextPage and cleared by the worker thread once its page is
     * done, so overlapping refreshes don't start a second fetch.
     */
    boolean loading = false;

    /**
     * Created with the fragment, so the runnables posted to it run on that thread's looper, where
     * views may be touched.
     */
    Handler handler = new Handler();

    /**
     * ListView的长按菜单
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The delete item (id 1) is offered only for local DB files, so the loadedCount offset
            // it adjusts is used only in that mode.
            if (mode != MODE_CHAT_FILES) {
                menu.setHeaderTitle(getText(R.string.operate));
                menu.add(0, 1, 0, getText(R.string.deletemsg));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filelist, null);
        bindViews(view);
        // Must run before the first onResume, which reads mode to choose the loader.
        readSessionFromIntent();
        return view;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Only the selected menu item exists, so the item id is not checked; every pick deletes
        // the pressed row.
        boolean result = adapter.removeItem(info.position);
        adapter.notifyDataSetChanged();
        if (result) {
            // Keeps the DB offset matched to the rows shown, so after a delete the next page
            // doesn't skip a row.
            loadedCount--;
        }
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.GONE);
        }
        return true;
    }

    // 加载完毕
    private void finishLoading() {
        // Posted after appendFiles from the same worker thread, so the handler runs it after the
        // new rows are added and the empty view reflects them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
                loadingMsgView.setVisibility(View.GONE);
                if (adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    // 向前台追加加载的数据
    private void appendFiles(final List<FileVO> appendData) {
        // DownloadFile objects are built on the handler thread from the FileVO fields, and the
        // adapter is changed only there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadFile> list = new ArrayList<DownloadFile>();
                for (FileVO vo : appendData) {
                    DownloadFile fvo = new DownloadFile();
                    fvo.setCreateTime(vo.getCreateTime());
                    fvo.setDetail(vo.getDetail());
                    fvo.setDownloadTime(vo.getDownloadTime());
                    fvo.setExtension(vo.getExtension());
                    fvo.setFid(vo.getFid());
                    fvo.setName(vo.getName());
                    fvo.setPercent(vo.getPercent());
                    fvo.setSize(vo.getSize());
                    list.add(fvo);
                }

                adapter.addItems(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadNextPage() {
        // A refresh that arrives during a fetch only stops the pull spinner and leaves the running
        // fetch to finish.
        if (loading) {
            finishLoading();
        }
        else {
            loading = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingMsgView.setVisibility(View.VISIBLE);
                }
            });
            switch (mode) {
            case MODE_ALL_FILES:
                loadFilesFromDb();
                break;
            case MODE_CHAT_FILES:
                loadChatFiles();
                break;
            }
        }
    }

    /**
     * 从本地数据库获取文件
     */
    private void loadFilesFromDb() {
        // A null result leaves loadedCount unchanged, so the next refresh asks for the same offset
        // again.
        new Thread() {
            @Override
            public void run() {
                // 获取文件VOs
                List<FileVO> data = FileDAO.getFileList(loadedCount, PAGE_SIZE);
                if (data != null) {
                    loadedCount += data.size();
                    appendFiles(data);
                }
                loading = false;
                finishLoading();
            };
        }.start();
    }

    /**
     * Maps chatSession.chatType to the API path segment: 1 gives "muc", 2 "group", 3 "agent", and
     * any other value "chat".
     */
    private String getChatType() {
        String chatType = "chat";
        if (chatSession.chatType == 1) {
            chatType = "muc";
        }
        else if (chatSession.chatType == 2) {
            chatType = "group";
        }
        else if (chatSession.chatType == 3) {
            chatType = "agent";
        }
        return chatType;
    }

    private void loadChatFiles() {
        // Searches with an empty keyword; a null result (error, wrong root or no items) keeps
        // pageIndex, so the same page is asked for again.
        new Thread() {
            @Override
            public void run() {
                // 获取文件VOs
                List<FileVO> data = fetchChatFiles(pageIndex, PAGE_SIZE, getChatType(),
                        chatSession.currentConverId, "");
                if (data != null) {
                    pageIndex++;
                    appendFiles(data);
                }
                loading = false;
                finishLoading();
            }
        }.start();
    }

    /**
     * True until the first onResume, so only that resume starts a load; later resumes only redraw
     * the adapter.
     */
    boolean needsLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            loadNextPage();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 绑定模块视图
     * 
     * @param view 根布局View
     */
    private void bindViews(View view) {
        // 没有信息的提醒
        emptyView = view.findViewById(R.id.lyt_nofile);

        // Needs the activity, so this method runs only once the fragment is attached, as
        // onCreateView is.
        adapter = new DownloadAdapter2(getActivity());

        loadingMsgView = (TextView) view.findViewById(R.id.tv_loadingMsg);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.file_listview);
        pullListView.setOnRefreshListener(this);
        listView = pullListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnCreateContextMenuListener(contextMenuListener);
    }

    private void readSessionFromIntent() {
        // 读取意图所带值
        Intent intent = getActivity().getIntent();
        // A serializable "CHATSESSION" extra is what switches the fragment into chat-file mode.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            this.chatSession = (ChatSession) bundle.getSerializable("CHATSESSION");
            if (this.chatSession != null) {
                mode = MODE_CHAT_FILES;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes the adapter hands back a FileVO for the row; null rows do nothing.
        final FileVO vo = (FileVO) adapter.getItem(position);
        if (vo != null) {
            try {
                new AlertDialog.Builder(getActivity()).setTitle("确定发送该文件吗").setCancelable(false)
                        .setMessage("您将要给对方发送[" + vo.getName() + "]")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent data = new Intent();
                                // The caller gets the chosen file's fid with type "recive", then
                                // this activity finishes.
                                data.putExtra("fid", vo.getFid());
                                data.putExtra("type", "recive");
                                getActivity().setResult(getActivity().RESULT_OK, data);
                                getActivity().finish();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * 绑定文件确认事件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with non-null data is passed on to the adapter; other results are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
            case 1:
                adapter.onConfirmResult(data);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Each pull loads the next page instead of reloading from the start.
        loadNextPage();
    }

    /**
     * 获取聊天文件
     */
    public synchronized List<FileVO> fetchChatFiles(int pageIndex, int pageSize, String chatType, String fromJID,
            String keyword) {
        // Runs a GET on /api/offline/{chatType}/get_file_messages with paging and keyword
        // parameters, expects JSON with state 0 and a "data" string of XML, and turns each child
        // of the <items> root into a FileVO. It returns null on any exception, a non-zero state, a
        // missing data field, a wrong root or no child nodes. Being synchronized, it serialises
        // calls on this fragment.
        List<FileVO> list = new ArrayList<FileVO>();
        try {
            String function = "get_file_messages";
            String url = EimCloud
                    .getRequestUrl("/api/offline/" + chatType + "/" + function + "?pageIndex=" + pageIndex
                            + "&fromJid=" + fromJID + "&pageSize=" + pageSize + "&keyword=" + keyword);
            String result = RestRequest.get(url);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0) {
                if (retObject.has("data")) {
                    String msgsXml = retObject.getString("data");
                    DocumentBuilderFactory domfac = DocumentBuilderFactory
                            .newInstance();
                    // 禁止DOCTYPE声明，防止外部实体注入；解析器不支持该特性时忽略
                    try {
                        domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    try {
                        DocumentBuilder dombuilder = domfac
                                .newDocumentBuilder();
                        Document doc1 = dombuilder.parse(toInputStream(msgsXml));
                        Element root = doc1.getDocumentElement();
                        // An unexpected root aborts the whole page with null rather than an empty
                        // list.
                        if (!"items".equals(root.getNodeName())) {
                            return null;
                        }
                        NodeList itemsList = root.getChildNodes();
                        int converSize = itemsList.getLength();
                        for (int i = 0; i < converSize; i++) {
                            // Each parsed message is also stored through MessageDAO before being
                            // mapped: md5 becomes the fid, the message content the name, and
                            // filesize the size.
                            MessageVO vo = new MessageConverter()
                                    .parseMessageNode(itemsList.item(i));

                            // 入库
                            MessageDAO.addMessage(vo);
                            FileVO fvo=new FileVO();
                            fvo.setFid(vo.getMd5());
                            fvo.setCreateTime(vo.getCreateTime());
                            fvo.setName(vo.getMsgContent());
                            fvo.setSize(vo.getFilesize());
                            // The detail shows the sender name carried by the message, or falls
                            // back to the address book name for the sender JID, and stays unset if
                            // neither is found.
                            if(vo.getName()!=null){
                                fvo.setDetail(vo.getName());
                            }else{
                                AddressBookVO avo=AddressBookCache.getVO(vo.getFromJID());
                                if(avo!=null){
                                    fvo.setDetail(avo.getName());
                                }
                            }
                            list.add(fvo);
                        }
                        // No child nodes counts as no page: control falls through to the final
                        // null.
                        if (converSize > 0) {
                            return list;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    InputStream toInputStream(String text) {
        // getBytes uses the platform default charset, which must match the XML's encoding for
        // non-ASCII names to parse.
        InputStream stream = new ByteArrayInputStream(text.getBytes());
        return stream;
    }
}
