/*
 * Shows a system notice line in chat using the same layout for both sides. If the stored content
 * has a user ID before the U+2005 separator, and that user is found in the address book, the text
 * is rewritten as that user's name followed by the fixed revoke notice. The new text is also saved
 * back into the message record.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.NoticficationViewHolder;

import org.json.JSONObject;

/**
 * 类的描述：通知消息<br>
 */
public class NoticficationMessage extends BaseMessage {
	protected int mAppMsgType = 0;
	protected JSONObject jsonObject = null;

	String noticMessage = "";
	
	
	@Override
	protected int getLeftTypeLayout() {
		return R.layout.chatting_item_noticfication;
	}

	@Override
	public int getMsgViewType() {
		// Shares view type 19 and its layout with RevokeNoticficationMessage, so rows of the two
		// classes can be reused for each other.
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
     * 根据数据设置通知消息项的显示<br>
     * @param vHolder
     */
    @Override
    protected void setValueToView(BaseViewHolder vHolder) {
        NoticficationViewHolder viewHolder = (NoticficationViewHolder) vHolder;
        String contString = msg.getMsgContent();
        if(contString != null){
            // 内容中该分隔符之前的部分为用户ID
            String charspace = "\u2005";
            if(contString.contains(charspace)){
                String userId = contString.substring(0 , contString.indexOf(charspace));
                // When no user is found, or no separator is present, the raw content is shown
                // unchanged.
                AddressBookVO userVO = AddressBookDAO.getUser(userId);
                if(userVO != null){
                    contString = userVO.getName() + "撤回了一条消息";
                    // The rewritten text is saved to the database, so later binds read the
                    // name-based text rather than the raw ID form.
                    MessageDAO.updateMessageContent(msg.getMsgID(), contString);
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
