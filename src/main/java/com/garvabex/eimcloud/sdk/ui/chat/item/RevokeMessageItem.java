/*
 * Shows a one-line revoke notice in the shared notice layout. For MESSAGE_REVOKE messages, the
 * text is built at bind time from the sender and is not saved. Any other type shows the raw
 * message content. countLayouts only returns the string set by setNoticeMessage.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.NoticeViewHolder;

import org.json.JSONObject;

/**
 * 撤回消息ITEM项
 */
public class RevokeMessageItem extends ChatMessageItem {

  protected int         noticeType    = 0;

  protected JSONObject  noticeData    = null;

  String                noticeMessage = "";

  @Override
  protected int getLeftLayout() {
    // Left and right use the same layout, so own and other revokes look alike.
    return R.layout.chatting_item_noticfication;
  }

  @Override
  public int getDataCount() {
    return 19;
  }

  @Override
  protected int getRightLayout() {
    return R.layout.chatting_item_noticfication;
  }

  @Override
  protected ChatBaseViewHolder createViewHolder() {
    return new NoticeViewHolder();
  }

  @Override
  protected void bindViewHolder(ChatBaseViewHolder vHolder) {
    NoticeViewHolder viewHolder = (NoticeViewHolder) vHolder;

    String content = message.getMsgContent();

    // Only revoke messages are rewritten. Every other type keeps its stored content.
    if (message.getMsgType() == MsgType.getValue(MsgType.MESSAGE_REVOKE)) {
      String jid = message.getFromJID();
      String userId = EimCloud.getUserId();
      // If the JID user name equals the current user id, the revoke counts as your own.
      // Otherwise the contact name is used, and the raw JID when no
      // contact is found.
      if (userId.equals(JidUtil.getUserName(jid))) {

        content = "你撤回了一条消息";

      } else {

        // The contact is looked up by the full JID, whereas the own-user check above compares only
        // the JID's user name.
        AddressBookVO user = AddressBookCache.getVO(jid);
        if (user != null) {
          content = user.getName() + "撤回了一条消息";
        } else {
          content = jid + "撤回了一条消息";
        }
      }

    }

    viewHolder.noticeText.setText(content);
  }

  /**
   * The bind method never reads this value.
   */
  public String countLayouts() {
    return noticeMessage;
  }

  public void setNoticeMessage(String noticMessage) {
    this.noticeMessage = noticMessage;
  }

}
