/*
 * Shows a notice line. When the content contains U+2005, the text before it is taken as a JID and
 * looked up in the address book. If a contact is found, the text becomes "<name>撤回了一条消息" and is
 * written back through MessageDAO. The stored content then has no separator, so later binds skip
 * the lookup. countLayouts just returns the string set by setNoticeMessage, which binding does not
 * use.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.NoticeViewHolder;

import org.json.JSONObject;

/**
 * 通知消息ITEM项
 */
public class NoticeMessageItem extends ChatMessageItem {

	protected int noticeType = 0;

	protected JSONObject noticeData = null;

	String noticeMessage = "";

	@Override
	protected int getLeftLayout() {
		// Both sides use the same notice layout, so sender direction does not change how it looks.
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
		if (content != null) {
			String s = "\u2005";// 分隔符
			if (content.contains(s)) {

				final String jid = content.substring(0,
						content.indexOf(s));

				AddressBookVO user = AddressBookDAO.getUser(jid);

				// With no matching contact, the raw content is shown, separator included.
				if (user != null) {
					content = user.getName() + "撤回了一条消息";
					MessageDAO.updateMessageContent(message.getMsgID(),
							content);
				}
			}
		}

		viewHolder.noticeText.setText(content);
	}

	public String countLayouts() {
		return noticeMessage;
	}

	public void setNoticeMessage(String noticMessage) {
		this.noticeMessage = noticMessage;
	}

}
