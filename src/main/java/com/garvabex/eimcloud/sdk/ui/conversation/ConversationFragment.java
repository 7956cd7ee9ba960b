/*
 * Shows the user's conversation list, keeps it current, and offers per-item and header menus.
 * reloadConversations reads every conversation from ConversationDAO on a background thread, but
 * only while the fragment is resumed. It posts the result to uiHandler, which stores it in the
 * static conversationList and hands it to the adapter. Reloads are triggered by onResume, by
 * onEvent for a set of IM and group event types, by the context-menu actions and by "mark all
 * read". The header reflects the IM service proxy state, and a popup from the header's right
 * button launches chat, SMS, add-friend and scan screens.
 */
package com.garvabex.eimcloud.sdk.ui.conversation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UnReadEvent;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.PhoneHelper;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.addressbook.PersonSearchActivity;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.base.BaseFragment;
import com.garvabex.eimcloud.shortcut.ShortcutHelper;
import com.garvabex.eimcloud.freesms.MsgSendActivity;
import com.garvabex.eimcloud.friends.AddFriendsActivity;
import com.garvabex.eimcloud.qrcode.CaptureActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ConversationOpener;
import com.garvabex.eimcloud.sdk.ui.conversation.list.ConversationListAdapter;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;
import com.garvabex.eimcloud.views.DefaultEmotionAdapter;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.HeadView.OnHeadClickListener;
import com.garvabex.eimcloud.views.HeadView.OnHeadDoubleClickListener;
import com.garvabex.eimcloud.views.HeadView.OnHeadInitListener;

import java.util.List;

public class ConversationFragment extends BaseFragment {

	/**
	 * Static, so the last loaded list outlives this fragment and is shared by every instance;
	 * within this class it is assigned only in uiHandler, and onCreateView passes its current
	 * value to the new adapter.
	 */
	public static List<ConversationVO> conversationList;

	/**
	 * Compared with the IM service proxy's getState(); any value without a constant here, such as
	 * 1, falls into the "show loading" branch.
	 */
	static final int STATE_IDLE = 0;
	static final int STATE_CONNECTING = 2;
	static final int STATE_ONLINE = 3;
	static final int STATE_SYNCING = 4;

	/**
	 * Item ids for the long-press menu; MENU_NONE serves as both group id and order for every
	 * item.
	 */
	private static final int MENU_DELETE = 0;
	private static final int MENU_SET_TOP = 1;
	private static final int MENU_CALL = 2;// 拨打电话
	private static final int MENU_SMS = 3;// 发送短信

	private static final int MENU_NONE = 0;

	private ListView listView;

	private ConversationListAdapter adapter;

	private HeadView headView;

	private PopupWindow menuPopup;
	private View popupView;
	private View searchBar;
	private Context context;
	/**
	 * Gates the background reload: the check runs on the worker thread when the task executes, so
	 * a reload that is queued and then runs after onPause or onDestroy reads and posts nothing.
	 */
	private boolean resumed = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the background reload
	 * hands its new list here, so the list the adapter shows changes only on that thread.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replaces the shared list with the freshly read one before handing it to the adapter,
			// so later menu actions and markAllRead see what is shown.
			conversationList = (List<ConversationVO>) msg.obj;
			adapter.setConversations(conversationList);
			adapter.notifyDataSetChanged();
		}
	};

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ConversationVO vo = (ConversationVO) adapter.getItem(position);
			String strContent = vo.getLastMsgContent();
			if (strContent.endsWith(" ")) {
				strContent.substring(0, strContent.length());
			}
			// trim removes both leading and trailing whitespace; for example, "hi " becomes "hi".
			// The trimmed text is written back into the adapter's object before ConversationOpener
			// receives it.
			vo.setLastMsgContent(strContent.trim());
			ConversationOpener.open(vo, getActivity());
		}
	};
	private OnCreateContextMenuListener contextMenuListener = new OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(getText(R.string.operate));
			menu.add(MENU_NONE, MENU_DELETE, MENU_NONE,
					getText(R.string.remove_from_convlist));
			// The menu info carries the list position of the long-pressed row, which selects both
			// the item and which top/un-top label appears.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			ConversationVO conv = (ConversationVO) adapter
					.getItem(info.position);

			if (conv.getIsTop() == 0) {
				menu.add(MENU_NONE, MENU_SET_TOP, MENU_NONE,
						R.string.context_set_top);
			} else {
				menu.add(MENU_NONE, MENU_SET_TOP, MENU_NONE,
						R.string.context_cancel_top);
			}
			// Call and SMS entries are offered only for conversations whose type is 0;
			// onContextItemSelected then looks the user up by conversation id.
			if (conv.getConverType() == 0) {
				// 拨打电话
				menu.add(MENU_NONE, MENU_CALL, MENU_NONE,
						R.string.context_call);
				// 发送短信
				menu.add(MENU_NONE, MENU_SMS, MENU_NONE, R.string.context_sms);
			}
		}
	};

	/** 表情适配器 */
	private DefaultEmotionAdapter emotionAdapter = new DefaultEmotionAdapter(
			EimCloud.getContext(), 0, 105);

	/**
	 * Showing or hiding a fragment through a transaction does not run its lifecycle callbacks, so
	 * onPause and onResume are invoked here to keep the resumed flag and the reload tied to
	 * visibility.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onPause();
		} else {
			onResume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		try {
			// If the remote call throws, the exception is printed, the header is left as it is,
			// and the list is still reloaded below.
			int state = EimCloud.getImService().getProxy().getState();
			// Syncing leaves the header as it is, STATE_IDLE shows unavailable, and every other state
			// shows loading.
			if (state == STATE_SYNCING) {

			} else if (state == STATE_IDLE) {
				this.showUnavailable();
			} else {
				this.showLoading();
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
		reloadConversations();
	}

	private void reloadConversations() {
		// Every call schedules a separate task, so quick repeated triggers may each post a list;
		// whichever message the handler processes last is what is shown.
		ThreadUtil.runOnThread("ConversationFragment-loadData",
				new Runnable() {
					@Override
					public void run() {
						if (resumed) {
							// each read is a new list of its own, which the main thread swaps in
							List<ConversationVO> listRead = ConversationDAO
									.getAllConversationList();
							// The list travels as the message's obj; the handler ignores the what
							// value of 0.
							uiHandler.obtainMessage(0, listRead).sendToTarget();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		resumed = false;
		// Undoes the registerEvent done at the end of onCreateView.
		unRegisterEvent();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation, container,
				false);
		listView = (ListView) view.findViewById(R.id.conversation_listview);
		// The adapter starts with whatever list the previous load left, possibly null, and is
		// updated once reloadConversations posts a new one.
		adapter = new ConversationListAdapter(getActivity(), conversationList);
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		listView.setOnItemClickListener(itemClickListener);
		// Kept for the shortcut created by the "mark all read" popup button.
		context = this.getContext();
		// 设置Head
		headView = (HeadView) view.findViewById(R.id.title_ref);
		headView.setHeadParams(5, new OnHeadInitListener() {

			@Override
			public void initRightIBtn(ImageButton ibtnv) {

			}

			@Override
			public void initRightBtn(Button rBtn) {
			}

			@Override
			public void initLeftBtn(ImageButton lBtn) {
				lBtn.setImageResource(R.drawable.btn_slidemenu);
				lBtn.setVisibility(View.GONE);
			}

			@Override
			public void initCenterTv(TextView cTv) {
				cTv.setText(R.string.app_name);
			}
		});

		headView.setOnHeadClick(new OnHeadClickListener() {

			@Override
			public void OnRightIBtnClick(View view) {
				// Drops the popup 10 pixels below the header button that was tapped.
				menuPopup.showAsDropDown(view, 0, 10);
			}

			@Override
			public void OnRightBtnClick(View view) {

			}

			@Override
			public void OnLeftBtnClick(View view) {

			}

			@Override
			public void OnCenterTVClick(View view) {
				if (view.getId() == R.id.group_right) {
				}
			}

		});
		// 设置双击回顶部
		headView.setOnDoubleClickListener(new OnHeadDoubleClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void OnDoubleClick(View view) {
				// Double-tapping the header scrolls to the first item, with no top offset, over
				// 400 ms.
				listView.smoothScrollToPositionFromTop(0, 0, 400);
			}
		});

		// 搜索按钮
		searchBar = view.findViewById(R.id.searchbar);
		searchBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PersonSearchActivity.class));
			}

		});

		// 设置PopWindow菜单选项
		this.popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dropdown_conversation_operation, null);
		// The popup window is built only once per fragment instance; later calls to onCreateView
		// keep the existing one.
		if (menuPopup == null) {
			menuPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			menuPopup.setBackgroundDrawable(new BitmapDrawable());
			menuPopup.setOutsideTouchable(true);
			// Touches outside the popup dismiss it and are consumed; all other events return
			// false, so the popup's buttons still receive them.
			menuPopup.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean b = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						if (menuPopup != null) {
							menuPopup.dismiss();
						}
						b = true;
					}
					return b;
				}
			});
		}
		popupView.findViewById(R.id.start_chat_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 发起聊天-跳转至联系人列表选择
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								PersonSelectActivity.class);
						// Passes the current user's id as the "selectedids" extra. Because the
						// activity starts the screen, the result for request code 0 goes to the
						// hosting activity, not to this fragment.
						intent.putExtra("selectedids", EimCloud.getUserId());
						getActivity().startActivityForResult(intent, 0);
						getActivity().overridePendingTransition(
								BaseActivity.getAnimActivityIn(),
								BaseActivity.getAnimActivityOut());
						if (menuPopup != null) {
							menuPopup.dismiss();
						}
					}
				});

		// 发送短信
		popupView.findViewById(R.id.start_send_sms_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								MsgSendActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(
								BaseActivity.getAnimActivityIn(), 0);
						if (menuPopup != null) {
							menuPopup.dismiss();
						}
					}
				});
		// 添加好友
		popupView.findViewById(R.id.start_add_friend_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								AddFriendsActivity.class);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(
								BaseActivity.getAnimActivityIn(), 0);
						if (menuPopup != null) {
							menuPopup.dismiss();
						}
					}
				});
		// 扫描
		popupView.findViewById(R.id.start_scan_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CaptureActivity.class);
						// Request code 99 likewise returns to the hosting activity.
						getActivity().startActivityForResult(intent, 99);
						getActivity().overridePendingTransition(
								BaseActivity.getAnimActivityIn(), 0);
						if (menuPopup != null) {
							menuPopup.dismiss();
						}
					}
				});

		// 全部设置已读
		popupView.findViewById(R.id.start_do_reader).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Works on the list most recently loaded into the adapter, then also
						// creates a launcher shortcut with the launch icon.
						markAllRead(conversationList);
						ToastUtils.showToast("全部设置已读");

						ShortcutHelper.createShortcut(context, R.drawable.icon_launch);
						if (menuPopup != null) {
							menuPopup.dismiss();
						}
					}
				});
		resumed = true;
		registerEvent();
		return view;
	}

	/**
	 * Only conversations with a positive unread count get a DAO write, and a null or empty list
	 * does nothing. For example, unread counts of 2, 0 and 5 give two clears followed by one
	 * reload.
	 */
	private void markAllRead(List<ConversationVO> listvo) {
		// 转换成已读
		if (listvo != null && !listvo.isEmpty()) {
			for (ConversationVO mConversationVO : listvo) {
				if (mConversationVO.getUnreadCount() > 0) {
					ConversationDAO
							.clearConversationUnreadCount(mConversationVO
									.getConversationId());
				}
			}
			reloadConversations();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ConversationVO conv;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The position from the menu info picks the adapter item at the moment of selection; the
		// action is chosen from the item id.
		conv = (ConversationVO) adapter.getItem(menuInfo.position);
		switch (item.getItemId()) {
		case MENU_DELETE:
			ConversationDAO.deleteConversationById(conv.getConverId());

			reloadConversations();
			// The total unread count is read synchronously from the DAO, while the reload above
			// runs in the background. The total is broadcast so listeners of the unread-number
			// event get the new value.
			int unread = ConversationDAO.getUnreadCount();
			UnReadEvent event = new UnReadEvent(
					EventType.UI_IM_UNREAD_NUMBER_CHANGED, unread);
			EimCloud.getEventCenter().sendEvent(event);
			break;
		case MENU_SET_TOP:
			// Toggles between 0 and 1, and any non-zero value goes to 0. The change is saved
			// before the list reloads so the new order shows.
			if (conv.getIsTop() == 0) {
				conv.setIsTop(1);
			} else {
				conv.setIsTop(0);
			}
			ConversationDAO.updateConversation(conv);
			reloadConversations();
			break;
		case MENU_CALL:
			// 根据会话用户获取用户信息
			String userId = JidUtil.getUserName(conv.getConverId());
			AddressBookVO addressVo = AddressBookCache.getVO(userId);
			if (addressVo == null || addressVo.getPhone() == null) {
				return true;
			}
			// 拨打电话
			PhoneHelper.call(getActivity(), addressVo.getPhone());
			addressVo.getPhone();
			break;

		case MENU_SMS:
			// 根据会话用户获取用户信息
			String sms_userId = JidUtil.getUserName(conv.getConverId());
			AddressBookVO sms_addressVo = AddressBookCache.getVO(sms_userId);
			if (sms_addressVo == null || sms_addressVo.getPhone() == null) {
				return true;
			}
			// Opens SMS sending with an empty message body.
			PhoneHelper.sendMessage(sms_addressVo.getPhone(), getActivity(), "");
			sms_addressVo.getPhone();
			break;
		}

		// Returning true marks the selection as handled, so it is not passed on.
		return true;
	}

	/**
	 * These header updates are posted to uiHandler, so onEvent can call them from any thread while
	 * headView is touched only on the handler's thread.
	 */
	void showLoading() {
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				headView.showLoading(getActivity());
			}
		});
	}

	void hideLoading() {
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				headView.hideLoading();
			}
		});
	}

	void showUnavailable() {
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				headView.showUnavailable();
			}
		});
	}

	/**
	 * Each listed data or IM event type triggers a reload. IM_STATE_CHANGED instead updates the
	 * header: syncing hides loading, idle shows unavailable, and any other state shows loading.
	 * Both branch chains are checked for every event.
	 */
	public void onEvent(Object obj) {
		BaseEvent event = (BaseEvent) obj;
		if (event.getType().equals(EventType.DATA_USER_UPDATED)) {
			reloadConversations();
		} else if (event.getType().equals(EventType.MUC_CREATED)) {
			reloadConversations();
		} else if (event.getType().equals(EventType.MUC_SUBJECT_CHANGED)) {
			reloadConversations();
		} else if (event.getType().equals(EventType.IM_CONVERSATION_SUBJECT_CHANGED)) {
			reloadConversations();
		} else if (event.getType().equals(EventType.IM_RECEIVED_OFFLINESUMMARY)) {
			reloadConversations();
		} else if (event.getType().equals(EventType.IM_CONVERSATION_CHANGED)) {
			reloadConversations();
		} else if (event.getType().equals(EventType.IM_RECEIVED_MESSAGE)) { // 收到消息就强制刷新数据源
			reloadConversations();
		} else if (event.getType().equals(EventType.GROUP_LIST_REFRESH)) {
			reloadConversations();
		} else if (event.getType().equals(EventType.ROOM_USER_KICKED)) {
			reloadConversations();
		} else if (event.getType().equals(EventType.ROOM_USER_RECOVERRY)) {
			reloadConversations();
		}
		if (event.getType().equals(EventType.IM_STATE_CHANGED)) {
			try {
				int state = EimCloud.getImService().getProxy().getState();
				if (state == STATE_SYNCING) {
					this.hideLoading();
				} else if (state == STATE_IDLE) {
					this.showUnavailable();
				} else {
					this.showLoading();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (event.getType().equals(EventType.IM_CHANGE_MESSAGE)) {
			reloadConversations();
		}
	}

	/**
	 * For callers outside the fragment; menuPopup exists only after onCreateView has run.
	 */
	public void showPopup(View view) {
		this.menuPopup.showAsDropDown(view, 0, 10);
	}

}
