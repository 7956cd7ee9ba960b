/*
 * Shows the notice for a revoked message, using the shared notification layout and view type. For
 * messages of the revoke type, the text names the sender. When the user name in the sender's JID
 * matches the current user ID, a second-person notice is used. Otherwise the name from the cached
 * address book is used, or the raw JID if there is no entry. Other message types show their stored
 * content unchanged, and nothing is written back to storage.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.NoticficationViewHolder;

import org.json.JSONObject;

/**
 * 类的描述：撤回消息的通知<br>
 */
public class RevokeNoticficationMessage extends BaseMessage {
	protected int mAppMsgType = 0;
	protected JSONObject jsonObject = null;

	String noticMessage = "";
	
	
	@Override
	protected int getLeftTypeLayout() {
		return R.layout.chatting_item_noticfication;
	}

	@Override
	public int getMsgViewType() {
		// Shares view type 19 and its layout with NoticficationMessage.
		return 19;
	}

	@Override
	protected int getRightTypeLayout() {
		return R.layout.chatting_item_noticfication;
	}

	@Override
	protected BaseViewHolder getViewHolder() {
		return new NoticficationViewHolder();
	}

    /**
     * 根据数据设置撤回通知项的显示<br>
     * @param vHolder
     */
    @Override
    protected void setValueToView(BaseViewHolder vHolder) {
        NoticficationViewHolder viewHolder = (NoticficationViewHolder) vHolder;
        String contString = msg.getMsgContent();
        if (msg.getMsgType() == MsgType.getValue(MsgType.MESSAGE_REVOKE)) {
            String from = msg.getFromJID();
            // A sender whose JID user name equals the current user ID is treated as the
            // current user.
            if (EimCloud.getUserId().equals(JidUtil.getUserName(from))) {
                contString = "你撤回了一条消息";
            } else {
                // The full JID is used as the cache key here, while the self check above compares
                // only its user-name part.
                AddressBookVO userVO = AddressBookCache.getVO(from);
                if (userVO != null) {
                    contString = userVO.getName() + "撤回了一条消息";
                } else {
                    // Without a cached contact, the raw JID is shown as the sender.
                    contString = from + "撤回了一条消息";
                }
            }
        }
        viewHolder.tvNoticfication.setText(contString);
    }
    
    public String getNoticMessage() {
		return noticMessage;
	}

	public void setNoticMessage(String noticMessage) {
		this.noticMessage = noticMessage;
	}
}
