/*
 * Shows the friend-request notices stored in the friend system conversation as a paged
 * pull-to-refresh list, and lets the user accept a request or remove a notice. loadMessages reads
 * one page from MessageDAO and passes it to the Handler, which turns each MessageVO into a
 * ContactInfo and appends to the parallel lists messages and friendItems that the adapter draws.
 * onEvent reloads the first page when a new friend notice arrives and finishes an accept started
 * in onAgreeClick. Both lists must stay index-aligned, because the accept result and the
 * context-menu delete find a message by list position. onCreate enters the notice conversation and
 * registers events, and onDestroy unregisters and quits it.
 */
package com.garvabex.eimcloud.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友Activity类
 */
public class NewFriendsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
    InvitationAdapter.OnAgreeListener, PullToRefreshBase.OnRefreshListener {
  
  // 下拉刷新列表
  PullToRefreshListView pullListView;
  // 好友请求列表
  ListView listView;
  // 标题栏
  HeadView headView;
  // Adapter
  InvitationAdapter adapter;
  // 系统好友对话
  ConversationVO conversation;
  // 联系人数据
  List<ContactInfo> friendItems = new ArrayList<ContactInfo>();
  // 消息列表
  List<MessageVO> messages = new ArrayList<MessageVO>();
  // 是否已触发过下拉刷新
  boolean refreshing = false;
  // 每页加载大小
  int pageSize = 10;
  // 当前页索引(从1开始)
  int pageIndex = 1;
  // 当前操作的条目
  private ContactInfo selectedItem;
  
  /**
   * Built during construction, so it runs on the activity's thread; msg.obj holds one non-empty
   * page of rows, or is null when the page came back empty.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The refresh spinner is stopped for every result, including an empty page.
      pullListView.onRefreshComplete();
      if (msg.obj != null) {
        // Only loadMessages fills obj, always with a List of MessageVO.
        List<MessageVO> msgs = (List<MessageVO>) msg.obj;
        // 增加到消息列表
        messages.addAll(msgs);
        // 增加到联系人列表
        for (MessageVO vo : msgs) {
          ContactInfo cvo = new ContactInfo();
          cvo.setName(vo.getName());
          cvo.setAvatarId(vo.getUrl());
          cvo.setUserId(JidUtil.getUserName(vo.getFromJID()));
          // The script text uses the md5 field when it is non-empty and falls back to the message
          // content otherwise.
          if (vo.getMd5() != null && !"".equals(vo.getMd5())) {
            cvo.setScript(vo.getMd5());
          }
          else {
            cvo.setScript(vo.getMsgContent());
          }
          // The message ID is kept in groupId because onAgreeClick passes it to
          // processFriendRequest.
          cvo.setGroupId(vo.getMsgID());
          
          // 手机号取自msgData2
          cvo.setPhone(vo.getMsgData2());
          // 设置操作类型
          String type = vo.getMimeType();
          // 申请
          if ("apply".equals(type)) {
            // Mime type maps to operate type as apply to 3, agree to 4, refuse to 5; any other
            // type leaves the default untouched.
            cvo.setOperateType(3);
          }
          // 已同意
          else if ("agree".equals(type)) {
            cvo.setOperateType(4);
          }
          // 已拒绝
          else if ("refuse".equals(type)) {
            cvo.setOperateType(5);
          }
          friendItems.add(cvo);
        }
        adapter.setContacts(friendItems);
        adapter.notifyDataSetChanged();
      }
      else {
        // 没有更多数据了
        if (messages != null && messages.size() < 1) {
          friendItems.clear();
          adapter.setContacts(friendItems);
          adapter.notifyDataSetChanged();
        }
        else if (!refreshing) {
          ToastUtils.showToast("已经到达最后一页");
        }
      }
      
    }
  };
  
  @Override
  public void initCenterTv(TextView cTv) {
    cTv.setText("新的朋友");
  }
  
  @Override
  public void onEvent(Object obj) {
    BaseEvent event = (BaseEvent) obj;
    
    // Reloads from page one only when the new message is a FRIEND_NOTICE stored under the friend
    // system conversation type.
    if (event.getType().equals(EventType.IM_RECEIVED_MESSAGE)) {
      String msgId = event.getResult();
      MessageVO vo = MessageDAO.getMessageVO(msgId, ConversationType.FRIEND_SYSTEM_MESSAGE.ordinal());
      if (vo != null && vo.getMsgType() == MsgType.getValue(MsgType.FRIEND_NOTICE)) {
        this.loadMessages(true);
        
      }
    }
    // 添加好友操作结果
    else if (event.getType().equals(EventType.FRIENDS_AGREED)) {
      //有错误信息
      if (event.getResultCode() == 0) {
        // A result code of 0 means the accept failed and the result carries the text to show.
        final String msg = event.getResult();
        handler.post(new Runnable() {
          
          @Override
          public void run() {
            ToastUtils.showShortToast(msg);
          }
        });
      }
      else {
        // Finds the message by the selected row's index in friendItems, which only works while
        // messages and friendItems stay aligned.
        final MessageVO vo = messages.get(friendItems.indexOf(selectedItem));
        // Stores agree in the database so a later reload still shows the request as accepted.
        MessageDAO.updateMessageMimeType(vo.getUmid(), "agree");
        handler.post(new Runnable() {
          
          @Override
          public void run() {
            ToastUtils.showShortToast("添加好友成功");
            // Operate type 4 matches the agree state set in the handler.
            selectedItem.setOperateType(4);
            adapter.notifyDataSetChanged();
          }
        });
      }
      // The loading dialog is closed on both success and failure.
      handler.post(new Runnable() {
        @Override
        public void run() {
          dismissLoading();
        }
      });
      
    }
  }
  
  /**
   * 加载消息
   */
  void loadMessages(boolean firstFlag) {
    // With no conversation nothing is queried and no message is sent, so a pending refresh is
    // never completed.
    if (null != conversation) {
      int offset = 0;
      // A later page starts after the loaded rows, e.g. pageIndex 3 with pageSize 10 gives offset
      // 20; a first load or page 1 resets to page one and clears both lists.
      if (this.pageIndex > 1 && !firstFlag) {
        offset = (pageIndex - 1) * pageSize;
      }
      else {
        pageIndex = 1;
        messages.clear();
        friendItems.clear();
      }
      //查询数据库
      List<MessageVO> msgs = MessageDAO.getFriendNoticeMessageList(conversation.getConverId(), offset, pageSize, conversation.getConverType());
      Message msg = new Message();
      if (msgs != null && msgs.size() > 0) {
        msg.obj = msgs;
      }
      else {
        // Undoes the increment from onRefresh; from page 1 this gives 0, and the next pull brings
        // it back to 1, which reloads from offset 0.
        pageIndex--;
      }
      // Sent even when empty so the handler can stop the spinner and show the end-of-list state.
      handler.sendMessage(msg);
    }
  }
  
  // 菜单标识
  private final static int deleteMenuId = 0;
  
  @Override
  public void onDestroy() {
    unRegisterEvent();
    try {
      // Leaves the conversation entered in onCreate; a RemoteException is only printed.
      EimCloud.getImService().getProxy().quitConversation();
    }
    catch (RemoteException e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_friends);
    
    pullListView = (PullToRefreshListView) findViewById(R.id.lv_newfriends);
    listView = pullListView.getRefreshableView();
    // 设置事件
    listView.setOnItemClickListener(this);
    listView.setOnCreateContextMenuListener(contextMenuListener);
    // 设置刷新事件
    pullListView.setOnRefreshListener(this);
    // 头部
    View view = LayoutInflater.from(this).inflate(R.layout.activity_new_friends_headlyt, null);
    AbsListView.LayoutParams LP = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    view.setLayoutParams(LP);
    // The header is not selectable and takes adapter position 0, so every row position is one
    // higher than its list index.
    listView.addHeaderView(view, null, false);
    // 设置适配器
    adapter = new InvitationAdapter(this, friendItems);
    adapter.setOperable(true);
    adapter.setListener(this);
    listView.setAdapter(adapter);
    // 绑定事件
    view.findViewById(R.id.layout_add_friend).setOnClickListener(this);
    view.findViewById(R.id.layout_add_contacts_friends).setOnClickListener(this);
    headView = (HeadView) findViewById(R.id.head);
    headView.setHeadParams(1, NewFriendsActivity.this);
    headView.setOnHeadClick(this);
    // 获取聊天信息
    conversation = ConversationDAO.getFriendSystemMsgConversation();
    try {
      // Failure to enter the conversation is only logged; the list still loads from the database.
      EimCloud.getImService().getProxy().enterFriendNoticeConversation();
    }
    catch (RemoteException e) {
      e.printStackTrace();
    }
    // 注册事件
    registerEvent();
    // 初始化列表
    loadMessages(true);
  }
  
  @Override
  public void onClick(View v) {
    
    // 添加通迅录朋友
    if (v.getId() == R.id.layout_add_contacts_friends) {
      Intent intent = new Intent();
      intent.setClass(this, PhoneContactsActivity.class);
      startActivity(intent);
    }
    // 添加朋友
    else if (v.getId() == R.id.layout_add_friend) {
      Intent intent = new Intent();
      intent.setClass(this, AddFriendsActivity.class);
      startActivity(intent);
    }
  }
  
  /** 上下文菜单监听 */
  View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
    @Override
    public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo arg2) {
      menu.setHeaderTitle(getText(R.string.operate));
      // A single entry, whose ID is checked in onContextItemSelected.
      menu.add(0, deleteMenuId, 0, getText(R.string.remove_from_noticelist));
    }
  };
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    // Subtracts one for the header view added in onCreate.
    MessageVO msgVO = messages.get(menuInfo.position - 1);
    if (msgVO == null) {
      return false;
    }
    else {
      switch (item.getItemId()) {
        case deleteMenuId:
          MessageDAO.deleteMessageByID(msgVO.getMsgID());
          // Reloading from page one rebuilds both lists, keeping them aligned after the removal.
          loadMessages(true);
          break;
        default:
          break;
      }
    }
    return true;
  }
  
  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
  }
  
  @Override
  public void onRefresh() {
    // Once set this flag is not cleared, so the last-page toast is no longer shown after the first
    // pull.
    refreshing = true;
    // A pull advances one page and appends without clearing the loaded rows.
    pageIndex++;
    loadMessages(false);
  }
  
  /** 当前的loading对话框 */
  private CustomDialog loadingDialog;
  
  /** 关闭进度条 */
  private void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }
  
  /** 显示进度条 */
  private void showLoading(String msg) {
    // The dialog is reused while it exists, so the text is only set when it is created.
    if (loadingDialog == null) {
      loadingDialog = new CustomDialog(this);
      loadingDialog.setLoadingText(msg);
    }
    loadingDialog.show();
  }
  
  @Override
  public void onAgreeClick(final ContactInfo vo) {
    // Kept so the FRIENDS_AGREED event can find which row to update.
    selectedItem = vo;
    try {
      new AlertDialog.Builder(this).setTitle("同意添加").setIcon(R.drawable.failed).setCancelable(false).setMessage("确认要同意好友请求吗?")
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int whichButton) {
              showLoading("正在同意好友请求...");
              // 好友请求处理
              try {
                // Sends the message ID held in groupId; the outcome returns as a FRIENDS_AGREED
                // event, and on RemoteException the loading dialog is closed here.
                EimCloud.getImService().getProxy().processFriendRequest(vo.getGroupId());
              }
              catch (RemoteException e) {
                e.printStackTrace();
                dismissLoading();
              }
            }
          }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
              dialog.cancel();
            }
          }).create().show();
    }
    catch (Exception e) {
    }
  }
}
