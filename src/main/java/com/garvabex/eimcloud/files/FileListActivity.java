/*
 * Shows a pull-to-refresh list of files, paged either from the local file table or, when a chat
 * session is passed in, from a server endpoint for that conversation. onCreate builds the views
 * and reads the session extra, which fixes the mode before the first onResume starts the first
 * load. Each load runs on a new thread and hands its results and UI updates back through the
 * main-thread handler. The loading flag, loadedCount and pageIndex are shared between the UI
 * thread and the worker threads. Tapping a row opens a details screen, and local rows can be
 * removed from a context menu.
 */
package com.garvabex.eimcloud.files;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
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
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.files.adapter.DownloadAdapter2;
import com.garvabex.eimcloud.files.adapter.DownloadFile;
import com.garvabex.eimcloud.views.HeadView;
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

public class FileListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {

	/**
	 * In TYPE_LOCAL mode the list pages the local file table by row offset, and in TYPE_REMOTE
	 * mode it pages the server by page number; only readSessionExtras switches to remote.
	 */
	static final int TYPE_LOCAL = 0;
	static final int TYPE_REMOTE = 1;
	/**
	 * 顶部标题
	 */
	HeadView headView;
	TextView centerTitle;

	TextView loadingMsgView;
	PullToRefreshListView refreshListView;
	ListView listView;
	DownloadAdapter2 adapter;
	View emptyView;
	private ChatSession chatSession;
	/**
	 * Rows asked for per page from either source, so local offsets go 0, 10, 20 while remote page
	 * numbers go 1, 2, 3.
	 */
	static final int PAGE_SIZE = 10;
	int mode = TYPE_LOCAL;
	/**
	 * Row offset for the next local query: it grows by the rows fetched and shrinks when a row is
	 * removed, so after 10 loaded and 1 deleted the next query starts at offset 9 and skips
	 * nothing.
	 */
	int loadedCount = 0;
	/**
	 * Next server page to request, starting at 1; it advances only after a non-null result, so a
	 * failed or empty page is requested again on the next pull.
	 */
	int pageIndex = 1;

	/**
	 * Set on the UI thread before a worker starts and cleared by that worker; a pull while it is
	 * set only ends the spinner instead of starting a second load.
	 */
	boolean loading = false;
	/**
	 * Bound to the looper of the thread that constructs the activity, the main thread, so
	 * runnables posted from worker threads run where views may be touched.
	 */
	Handler handler = new Handler();

	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			// Remote entries get no delete entry, so this returns before adding any item to the
			// menu.
			if (mode == TYPE_REMOTE) {
				return;
			}

			menu.setHeaderTitle(getText(R.string.operate));
			menu.add(0, 1, 0, getText(R.string.deletemsg));
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case 1: {
			// The offset is decremented only when removeItem reports a removal, and under the
			// activity's monitor, the same lock the local loader takes when it increments the
			// offset.
			boolean result = adapter.removeItem(menuInfo.position);
			adapter.notifyDataSetChanged();
			if (result) {
				synchronized (this) {
					loadedCount--;
				}
			}
			if (adapter.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
		}
		return true;
	}

	/**
	 * Posted to the main thread; it stops the pull animation, hides the loading text and shows the
	 * empty view only when the adapter holds no rows. Both loaders call it after every attempt,
	 * successful or not.
	 */
	private void finishLoading() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				refreshListView.onRefreshComplete();
				loadingMsgView.setVisibility(View.GONE);
				if (adapter.getCount() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Copies each FileVO into a DownloadFile and adds the batch inside a posted runnable, so the
	 * adapter's data changes only on the main thread that draws it.
	 */
	private void appendFiles(final List<FileVO> appendData) {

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

		if (loading) {
			finishLoading();
			return;
		}
		loading = true;

		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingMsgView.setVisibility(View.VISIBLE);
			}
		});

		switch (mode) {
		case TYPE_LOCAL:
			loadLocalFiles();
			break;
		case TYPE_REMOTE:
			loadRemoteFiles();
			break;
		}
	}

	private void loadLocalFiles() {
		new Thread() {
			@Override
			public void run() {
				// Offset query: with loadedCount 20 the request covers rows 20 to 29; a null
				// result leaves the offset unchanged.
				List<FileVO> data = FileDAO.getFileList(loadedCount, PAGE_SIZE);
				if (data != null) {
					synchronized (FileListActivity.this) {
						loadedCount += data.size();
					}
					appendFiles(data);
				}
				// The flag is cleared before the UI update is posted, so another pull can start
				// while that update is still queued.
				loading = false;
				finishLoading();
			}
		}.start();
	}

	/**
	 * Maps chatSession.chatType to the URL path segment: 1 gives muc, 2 gives group, 3 gives
	 * agent, and any other value gives chat. It reads chatSession, so it only works in remote
	 * mode.
	 */
	private String getChatType() {
		String chatType = "chat";
		if (chatSession.chatType == 1) {
			chatType = "muc";
		} else if (chatSession.chatType == 2) {
			chatType = "group";
		} else if (chatSession.chatType == 3) {
			chatType = "agent";
		}
		return chatType;
	}

	private void loadRemoteFiles() {
		new Thread() {
			@Override
			public void run() {
				// An empty keyword means no text filter, and the conversation id is sent as
				// fromJid.
				List<FileVO> data = fetchFileMessages(pageIndex, PAGE_SIZE,
						getChatType(), chatSession.currentConverId, "");
				if (data != null) {
					pageIndex++;
					appendFiles(data);
				}
				loading = false;
				finishLoading();
			}
		}.start();
	}

	boolean firstResume = true;

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume starts a load; later resumes just redraw the rows already held.
		if (firstResume) {
			firstResume = false;
			loadNextPage();
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void initCenterTv(TextView cTv) {
		cTv.setText("我的文件");
		centerTitle = cTv;
	}

	private void initViews() {
		headView = (HeadView) findViewById(R.id.title_ref);
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);

		emptyView = findViewById(R.id.lyt_nofile);
		adapter = new DownloadAdapter2(this);

		loadingMsgView = (TextView) findViewById(R.id.tv_loadingMsg);

		refreshListView = (PullToRefreshListView) findViewById(R.id.file_listview);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(contextMenuListener);
	}

	/**
	 * A serialized ChatSession under "CHATSESSION" switches the screen to remote mode and retitles
	 * it; without extras the screen stays local. It writes to centerTitle, so initCenterTv must
	 * already have stored it.
	 */
	private void readSessionExtras() {
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			chatSession = (ChatSession) extras.getSerializable("CHATSESSION");
			if (chatSession != null) {
				mode = TYPE_REMOTE;
				centerTitle.setText("文件列表");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filelist);

		initViews();
		// Runs in onCreate, before the first onResume calls loadNextPage, so the mode is settled
		// before any load.
		readSessionExtras();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(FileListActivity.this,
				FileDetailsActivity.class);
		// The file id goes under EXTRA_MD5; remote entries take their fid from the message's md5
		// in fetchFileMessages.
		FileVO file = (FileVO) adapter.getItem(position);
		if (file != null) {
			intent.putExtra(FileDetailsActivity.EXTRA_MD5, file.getFid());
			intent.putExtra(FileDetailsActivity.EXTRA_FROM, file.getDetail());
			intent.putExtra(FileDetailsActivity.EXTRA_NAME, file.getName());
			intent.putExtra(FileDetailsActivity.EXTRA_TIME,
					file.getCreateTime());
			intent.putExtra(FileDetailsActivity.EXTRA_SIZE, file.getSize());

			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			// Only results for request code 1 that carry data reach the adapter; every other
			// result is ignored.
			case 1:
				adapter.onConfirmResult(data);
				break;
			}
		}
	}

	/**
	 * 下拉加载
	 */
	@Override
	public void onRefresh() {

		loadNextPage();
	}

	/**
	 * Returns null on a non-zero state, a missing data field, a root other than items, zero child
	 * nodes or any exception; otherwise it returns one FileVO per child node. Being synchronized,
	 * it holds the activity's monitor for the whole network call.
	 */
	public synchronized List<FileVO> fetchFileMessages(int pageIndex,
			int pageSize, String chatType, String fromJID, String keyword) {
		List<FileVO> list = new ArrayList<FileVO>();
		try {

			String function = "get_file_messages";

			// For example, chat type group, page 2 and size 10 build
			// /api/offline/group/get_file_messages?pageIndex=2&fromJid=<conversation
			// id>&pageSize=10&keyword= before EimCloud turns it into a full URL.
			StringBuilder builder = new StringBuilder("/api/offline/");
			builder.append(chatType).append("/").append(function)
					.append("?pageIndex=").append(pageIndex).append("&fromJid=")
					.append(fromJID).append("&pageSize=").append(pageSize)
					.append("&keyword=").append(keyword);

			String url = EimCloud.getRequestUrl(builder.toString());

			String result = RestRequest.get(url);

			JSONObject retObject = new JSONObject(result);
			// A state of 0 means success; any other value falls through to the final null.
			if (retObject.getInt("state") == 0) {
				if (retObject.has("data")) {
					String msgsXml = retObject.getString("data");

					DocumentBuilderFactory domfac = DocumentBuilderFactory
							.newInstance();
					// keep DOCTYPE declarations and external entities out of the server's XML
					try {
						domfac.setFeature(
								"http://apache.org/xml/features/disallow-doctype-decl",
								true);
					} catch (ParserConfigurationException ignored) {
						// feature not supported by this parser
					}
					domfac.setExpandEntityReferences(false);
					try {
						DocumentBuilder dombuilder = domfac
								.newDocumentBuilder();
						Document doc = dombuilder.parse(toInputStream(msgsXml));
						Element root = doc.getDocumentElement();
						if (!"items".equals(root.getNodeName())) {
							return null;
						}

						NodeList itemsList = root.getChildNodes();
						int converSize = itemsList.getLength();
						for (int i = 0; i < converSize; i++) {
							MessageVO vo = new MessageConverter()
									.parseMessageNode(itemsList.item(i));
							// Each parsed message is stored locally through MessageDAO before it
							// is turned into a list entry.
							MessageDAO.addMessage(vo);

							FileVO fvo = new FileVO();
							fvo.setFid(vo.getMd5());
							fvo.setCreateTime(vo.getCreateTime());
							fvo.setName(vo.getMsgContent());
							fvo.setSize(vo.getFilesize());

							// The sender label uses the message's own name first, then the
							// address-book name for the sender JID; if neither exists, detail is
							// left unset.
							if (vo.getName() != null) {
								fvo.setDetail(vo.getName());
							} else {
								AddressBookVO avo = AddressBookCache
										.getVO(vo.getFromJID());
								if (avo != null) {
									fvo.setDetail(avo.getName());
								}
							}
							list.add(fvo);
						}

						// An items root with no children yields null, so pageIndex stays where it
						// is.
						if (converSize > 0) {
							return list;
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	InputStream toInputStream(String text) {
		// getBytes uses the platform default charset, which is UTF-8 on Android.
		ByteArrayInputStream stream = new ByteArrayInputStream(text.getBytes());
		return stream;
	}
}
