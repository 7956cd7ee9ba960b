/*
 * Shows a location message's address, parsed from the message's msgData2 XML. setMessage builds
 * that extension before the superclass stores the message. A tap on the bubble, the address or the
 * icon posts an IntentToEvent naming LocationDetailActivity, and repeat taps within 800 ms are
 * dropped. During a long press, the address briefly stands in for the message content.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.parser.LocationMessageExtension;
import com.garvabex.eimcloud.location.LocationDetailActivity;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.LocationViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.IntentToEvent;

/**
 * 位置消息ITEM项
 * 
 */
public class LocationMessageItem extends ChatMessageItem {
	 /**
     * 
     * 描述：位置消息标签
     * 
     */
    public static final String LOCATION_START_TAG = "[garvabex.eim.clip.loc]";
    
    public static final String LOCATION_SEPARATOR = "@";
    /**
     * 
     * 描述：位置结束消息标签
     * 
     */
    public static final String LOCATION_END_TAG = "[/garvabex.eim.clip.loc]";
	
	/**
	 * This holds the time of the last accepted tap. It starts at 0, so the first tap always
	 * passes.
	 */
	protected long lastClickTime2 = 0;
	private LocationMessageExtension locationExtension;

	@Override
	protected int getLeftLayout() {
		return R.layout.chatting_item_msg_loc_left;
	}

	@Override
	public int getDataCount() {
		return 13;
	}

	@Override
	protected int getRightLayout() {
		return R.layout.chatting_item_msg_loc_right;
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewID = v.getId();
		// 800毫秒内的重复点击不处理
		if ((viewID == R.id.msg_parentlyt || viewID == R.id.tv_addr || viewID == R.id.iv_loc)
				&& System.currentTimeMillis() - lastClickTime2 >= 800) {
			// The stamp moves only on accepted taps. With taps at 0, 500 and 900 ms, the 500 ms
			// tap is dropped and the 900 ms tap passes.
			lastClickTime2 = System.currentTimeMillis();
			IntentToEvent event = new IntentToEvent();
			event.setFromActivity(((Activity) context).getClass()
					.getSimpleName());
			event.setMessage(message);
			event.setTargetClass(LocationDetailActivity.class);
			EimCloud.getEventCenter().sendEvent(event);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The content is replaced with the address while super.onLongClick runs, then put back.
		// Returning false leaves the long press to the chat screen's context menu, which then
		// consumes it, so no click follows.
		String originalContent = message.getMsgContent();
		if (locationExtension != null)
			message.setMsgContent(locationExtension.getAddr());
		super.onLongClick(v);
		message.setMsgContent(originalContent);

		return false;
	}

	private void bindLocationText(LocationViewHolder viewHolder) {

		// countLayouts simply returns the stored extension.
		LocationMessageExtension ext = countLayouts();
		if (ext != null) {
			// The XML is parsed at most once per extension object.
			if(!ext.isParsered()){
				ext.parserValue();
			}
			// The literal string "null" is treated like an empty value. When a postcode exists, it
			// is merged with the address through the location_a_p string.
			if (!"null".equals(ext.getAddr()) && !"".equals(ext.getAddr())) {
				if(!"null".equals(ext.getPostcode()) && !"".equals(ext.getPostcode())){
					viewHolder.addressText
							.setText(context
									.getString(R.string.location_a_p, ext.getAddr(),
											ext.getPostcode()));
				}else {
					viewHolder.addressText.setText(ext.getAddr());
				}
			} else {
				// When the extension is null, the address text is left as it was.
				viewHolder.addressText.setText("未能获取详细地址信息");
			}
		}
	}

	public LocationMessageExtension countLayouts() {
		return locationExtension;
	}

	/**
	 * 设置
	 * @param locationExtension
	 */
	public void setLocationExtension(LocationMessageExtension locationExtension) {
		this.locationExtension = locationExtension;
		if(this.locationExtension==null){
			// This reads message, so a message must already be set. An empty msgData2 leaves the
			// extension null.
			if(!"".equals(message.getMsgData2())){
				//如果位置没有去解析数据，则自动解析一下
				LocationMessageExtension ext = new LocationMessageExtension();
				ext.setXml(message.getMsgData2());
				this.locationExtension = ext;
			}
		}
	}

	@Override
	protected void bindViewHolder(ChatBaseViewHolder holder) {
		LocationViewHolder viewHolder = (LocationViewHolder) holder;
		bindLocationText(viewHolder);
		viewHolder.locationIcon.setOnLongClickListener(this);
		viewHolder.addressText.setOnLongClickListener(this);
		viewHolder.locationIcon.setOnClickListener(this);
		viewHolder.addressText.setOnClickListener(this);
	}

	@Override
	protected ChatBaseViewHolder createViewHolder() {
		return new LocationViewHolder();
	}

	@Override
	public void setMessage(MessageVO msg) {
		// The extension is built before super.setMessage, so it is ready for any binding that call
		// triggers.
		this.locationExtension = new LocationMessageExtension();
		locationExtension.setXml(msg.getMsgData2());
		super.setMessage(msg);
	}
	


}
