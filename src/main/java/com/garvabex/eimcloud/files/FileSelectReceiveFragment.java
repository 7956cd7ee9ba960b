/*
 * Shows a pull-to-refresh list of files the user can pick to send. The files come either from the
 * local file table or, when the launching intent carries a chat session, from the server's file
 * messages for that conversation. onCreateView reads the intent to choose the mode, and the first
 * onResume and every pull gesture call loadData, which starts one worker thread per page and posts
 * its results back through a shared Handler. Each load appends the next page: local pages advance
 * offset by the rows received, and server pages advance pageIndex. Tapping a row asks for
 * confirmation and returns its fid to the calling activity as the result.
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
import com.garvabex.eim.backend.message3.MessageConverter;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.FileDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eimcloud.files.adapter.FileAdapterVO;
import com.garvabex.eimcloud.files.adapter.FileListAdapter;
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
 * <ul>
 * <li>Title: 文件上传</li>
 * <li>Description: 文件上传界面</li>
 * </ul>
 * 
 */
public class FileSelectReceiveFragment extends Fragment implements PullToRefreshBase.OnRefreshListener,
        AdapterView.OnItemClickListener {

    /**
     * LIST_MODE_LOCAL pages through FileDAO rows; LIST_MODE_REQUEST pages through server results
     * for the session that initIntent read from the intent.
     */
    static final int LIST_MODE_LOCAL = 0;

    static final int LIST_MODE_REQUEST = 1;

    /**
     * Page size for both modes: local mode asks FileDAO for this many rows, and request mode sends
     * it as pageSize.
     */
    static final int FILE_LOAD_COUNT = 10;

    FileListAdapter fileAdapter;

    PullToRefreshListView refreshListView;

    TextView tvLoadingMsg;

    ListView listView;

    int mode = LIST_MODE_LOCAL;

    /**
     * Row offset of the next local page. It grows by each page's row count and drops by one per
     * successful delete, so the next query does not skip a row. Example: after 10 rows offset is
     * 10, and one delete makes it 9, so the next call is getFileList(9, 10).
     */
    int offset = 0;

    /**
     * Page number for server requests. It starts at 1 and is raised only when a page comes back
     * non-null.
     */
    int pageIndex = 1;

    /**
     * Set by loadData before a worker thread starts and cleared by that thread, so a pull during a
     * load does not start a second one.
     */
    boolean isLoadingData = false;

    /**
     * Worker threads post all view changes here. Each load posts appendData before hideRefresh on
     * the same queue, so the empty-view check already sees the new rows.
     */
    Handler handler = new Handler();

    private ChatSession session;

    View nofileView;

    /**
     * The delete entry (item id 1) is offered only in local mode; onContextItemSelected then
     * removes the row at the menu's position.
     */
    private View.OnCreateContextMenuListener createMenu = new View.OnCreateContextMenuListener() {

        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (mode != LIST_MODE_REQUEST) {
                menu.setHeaderTitle(getText(R.string.operate));
                menu.add(0, 1, 0, getText(R.string.deletemsg));
            }
        }
    };

    /**
     * initIntent runs before any load, so mode is fixed before the first onResume calls loadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filelist, null);
        initViews(view);
        initIntent();
        return view;
    }

    /**
     * offset is lowered only when the adapter reports that a row was actually removed, which keeps
     * the next local page aligned with the table.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean result = fileAdapter.remove(menuInfo.position);
        fileAdapter.notifyDataSetChanged();
        if (result) {
            offset--;
        }

        // The empty view is toggled here as well as in hideRefresh, because no load follows a
        // delete.
        if (fileAdapter.getCount() == 0) {
            nofileView.setVisibility(View.VISIBLE);
        } else {
            nofileView.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Ends the pull animation, hides the loading text, and shows the empty view when the adapter
     * has no rows.
     */
    private void hideRefresh() {
        handler.post(new Runnable() {

            public void run() {
                refreshListView.onRefreshComplete();
                tvLoadingMsg.setVisibility(View.GONE);
                if (fileAdapter.getCount() == 0) {
                    nofileView.setVisibility(View.VISIBLE);
                } else {
                    nofileView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies each FileVO into a new FileAdapterVO, the row type that carries download state. The
     * copy runs on the handler because it changes the adapter.
     */
    private void appendData(final List<FileVO> appendData) {
        handler.post(new Runnable() {

            public void run() {
                List<FileAdapterVO> list = new ArrayList<FileAdapterVO>();
                for (FileVO vo : appendData) {
                    FileAdapterVO fvo = new FileAdapterVO();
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
                fileAdapter.appendData(list);
                fileAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A call while a load is running only ends the refresh gesture. Otherwise the flag is set here
     * before the worker starts, so a second call in between is turned away.
     */
    private void loadData() {
        if (isLoadingData) {
            hideRefresh();
        } else {
            isLoadingData = true;
            handler.post(new Runnable() {

                public void run() {
                    tvLoadingMsg.setVisibility(View.VISIBLE);
                }
            });

            switch (mode) {
                case LIST_MODE_LOCAL:
                    loadLocalFileList();
                    break;

                case LIST_MODE_REQUEST:
                    loadConversationFileList();
                    break;
            }
        }
    }

    /**
     * On a null result offset stays put, so the next pull asks for the same rows again. Either way
     * the flag is cleared and the refresh hidden.
     */
    private void loadLocalFileList() {
        new Thread() {

            @Override
            public void run() {
                List<FileVO> data = FileDAO.getFileList(offset, FILE_LOAD_COUNT);
                if (data != null) {
                    offset += data.size();
                    appendData(data);
                }
                isLoadingData = false;
                hideRefresh();
            }

        }.start();
    }

    /**
     * Maps session.chatType to the path segment of the request URL: 1 gives muc, 2 group, 3 agent,
     * and any other value chat.
     */
    private String getAppType() {
        String chatType = "chat";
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
     * Requests with an empty keyword. A null result leaves pageIndex unchanged, so the next pull
     * retries the same page.
     */
    private void loadConversationFileList() {
        new Thread() {

            @Override
            public void run() {
                List<FileVO> data = getOfflineFileMessage(pageIndex, FILE_LOAD_COUNT,
                        getAppType(), session.currentConverId, "");
                if (data != null) {
                    pageIndex++;
                    appendData(data);
                }
                isLoadingData = false;
                hideRefresh();
            }

        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume; later resumes just redraw the rows already held.
        if (firstshow) {
            firstshow = false;
            loadData();
        }
        fileAdapter.notifyDataSetChanged();
    }

    boolean firstshow = true;

    private void initViews(View view) {
        nofileView = view.findViewById(R.id.lyt_nofile);
        fileAdapter = new FileListAdapter(getActivity());
        tvLoadingMsg = (TextView) view.findViewById(R.id.tv_loadingMsg);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.file_listview);
        refreshListView.setOnRefreshListener(this);

        listView = refreshListView.getRefreshableView();
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(this);

        listView.setOnCreateContextMenuListener(createMenu);
    }

    /**
     * A CHATSESSION extra switches to request mode. Without it, session stays null and the
     * fragment lists local files, so getAppType and the server request are reached only when a
     * session exists.
     */
    private void initIntent() {
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            session = (ChatSession) bundle.getSerializable("CHATSESSION");
            if (session != null) {
                mode = LIST_MODE_REQUEST;
            }
        }

    }

    /**
     * Casts the adapter item to FileVO, which fits the FileAdapterVO rows that appendData adds. On
     * OK the activity result carries the fid and the type "recive", and the activity finishes.
     * Exceptions while building the dialog are swallowed.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final FileVO vo = (FileVO) fileAdapter.getItem(position);

        if (vo != null) {
            try {
                new AlertDialog.Builder(getActivity()).setTitle("确定发送该文件吗")
                        .setCancelable(false)
                        .setMessage("您将要给对方发送[" + vo.getName() + "]")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                Intent data = new Intent();
                                data.putExtra("fid", vo.getFid());
                                data.putExtra("type", "recive");

                                // request was successful
                                getActivity().setResult(getActivity().RESULT_OK, data);
                                getActivity().finish();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();

            } catch (Exception e) {

            }
        }

    }

    /**
     * Only requestCode 1 with non-null data is passed on to the adapter's handleActionConfirm.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 1:
                    fileAdapter.handleActionConfirm(data);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Pulling loads the next page rather than reloading from the start.
     */
    public void onRefresh() {
        loadData();
    }

    /**
     * Fetches one page of file messages, stores each parsed message with MessageDAO and converts
     * it to a FileVO. It returns null when state is not 0, data is absent, the root is not items,
     * the root has no child nodes, or any exception occurs. Example path for a plain chat, page 1,
     * size 10: /api/offline/chat/get_file_messages?pageIndex=1&fromJid=<jid>&pageSize=10&keyword=.
     */
    public synchronized List<FileVO> getOfflineFileMessage(int pageIndex, int pageSize, String chatType,
            String fromJID, String keyword) {
        List<FileVO> list = new ArrayList<FileVO>();
        try {
            String function = "get_file_messages";
            String url = EimCloud.getRequestUrl("/api/offline/" + chatType + "/" + function + "?"
                    + "pageIndex=" + pageIndex + "&" + "fromJid=" + fromJID + "&" + "pageSize=" + pageSize + "&"
                    + "keyword=" + keyword);
            // 发出查询请求
            String result = RestRequest.get(url);
            JSONObject retObject = new JSONObject(result);
            if (retObject.getInt("state") == 0 && retObject.has("data")) {
                String msgsXml = retObject.getString("data");
                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                // server data: no DOCTYPE / external entities
                try {
                    domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // feature not supported by this parser
                }
                domfac.setExpandEntityReferences(false);
                try {
                    DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                    Document doc = dombuilder.parse(String2InputStream(msgsXml));
                    Element root = doc.getDocumentElement();
                    if (!"items".equals(root.getNodeName())) {
                        return null;
                    }
                    NodeList itemsList = root.getChildNodes();
                    int converSize = itemsList.getLength();
                    // Every child node that getChildNodes returns for items is handed to
                    // MessageConverter, and each result is saved before it is converted.
                    for (int i = 0; i < converSize; i++) {
                        MessageVO vo = new MessageConverter().parseMessageNode(itemsList.item(i));
                        MessageDAO.addMessage(vo);
                        FileVO fvo = new FileVO();
                        // The message's md5 becomes the fid that onItemClick returns, and its
                        // content text becomes the file name.
                        fvo.setFid(vo.getMd5());
                        fvo.setCreateTime(vo.getCreateTime());
                        fvo.setName(vo.getMsgContent());
                        fvo.setSize(vo.getFilesize());

                        // Detail is the message's own name, otherwise the address-book name for
                        // the sender JID, otherwise it is left unset.
                        if (vo.getName() != null) {
                            fvo.setDetail(vo.getName());
                        } else {
                            AddressBookVO avo = AddressBookCache.getVO(vo.getFromJID());
                            if (avo != null)
                                fvo.setDetail(avo.getName());
                        }

                        list.add(fvo);

                    }
                    // A converSize of 0 falls through to return null, so callers treat an empty
                    // page like a failure and do not advance pageIndex.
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

    /**
     * Encodes the string with the platform default charset before it is handed to the parser.
     */
    InputStream String2InputStream(String str) {
        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
        return stream;
    }
}
