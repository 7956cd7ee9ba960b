/*
 * Renders a chat bubble whose text is the raw message content, sized by the user's font setting,
 * with no link or emotion processing. Binding hides every read-receipt and delivery label the
 * holder has and shows only the free-SMS label. It also registers this item for long clicks on the
 * text and for clicks on the not-read label.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.util.TypedValue;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.FontSizeUtil;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ReadStatusTextViewHolder;

public class PlainTextItem extends ChatMessageItem {

	@Override
	protected int getLeftLayout() {
		return R.layout.chatting_item_msg_text_left;
	}

    @Override
    public int getDataCount() {
        return 1;
    }

    @Override
	protected int getRightLayout() {
		return R.layout.chatting_item_msg_text_right;
	}

	@Override
	protected ChatBaseViewHolder createViewHolder() {
		return new ReadStatusTextViewHolder();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void bindViewHolder(ChatBaseViewHolder vHolder) {
		ReadStatusTextViewHolder viewHolder = (ReadStatusTextViewHolder)vHolder;
		// The size comes from FontSizeUtil in sp units, so it follows both the app's font setting
		// and system text scaling.
		viewHolder.chatContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSize(context));
		viewHolder.chatContentText.setText(message.getMsgContent());
		
		setVisibilities(viewHolder);
		
		if (viewHolder.notReadText != null) {
			viewHolder.notReadText.setOnClickListener(this);
		}

        viewHolder.chatContentText.setOnLongClickListener(this);

	}

	/**
	 * Forces one fixed label state whatever the message's receipt or status fields hold.
	 */
	private void setVisibilities(ReadStatusTextViewHolder vHolder) {
		setVisibilitySafe(vHolder.notReadText, View.GONE);
		setVisibilitySafe(vHolder.readText, View.GONE);
		setVisibilitySafe(vHolder.waitReadText2, View.GONE);
		setVisibilitySafe(vHolder.targetReadText, View.GONE);
		setVisibilitySafe(vHolder.sentToServerText, View.GONE);
		setVisibilitySafe(vHolder.sentToTargetText, View.GONE);
		setVisibilitySafe(vHolder.freeSmsText, View.VISIBLE);
	}

	/**
	 * Null holder views are skipped, so a layout lacking one of these labels still binds.
	 */
	private void setVisibilitySafe(View view, int isDisplay) {
		if (view != null) {
			view.setVisibility(isDisplay);
		}
	}

}
