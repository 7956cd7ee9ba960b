/*
 * Shows an image message with its thumbnail and a transfer progress bar. A tap on the bubble posts
 * an IntentToEvent naming ViewLargePictureActivity. The item registers with the event center when
 * built and unregisters in release. Between the two, UI_MESSAGE_PROGRESS events whose target
 * equals this message's id update the bar on the UI thread. The thumbnail is read from a file
 * keyed by the message md5, or downloaded and then saved to that file.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eimcloud.imageviewer.ViewLargePictureActivity;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ImageViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.IntentToEvent;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Timer;

/**
 * 图片消息ITEM项
 * 
 * 
 */
public class ImageMessageItem extends ChatMessageItem{
	
	public static final String PIC_START_TAG = "[garvabex.eim.clip.pic]";
	public static final String PIC_END_TAG = "[/garvabex.eim.clip.pic]";
	
	private Bitmap thumbnail;
	/**
	 * This starting value is used until the service or a progress event supplies one.
	 */
	private int progress = 10;
	
	public ImageMessageItem() {
		// Registration happens at construction, and release is the matching unregister.
		EimCloud.getEventCenter().registerEvent(this);
	}
	
	
	@Override
	public void release() {
		// Either way the field ends null. Only a bitmap not yet recycled is recycled.
		if (thumbnail != null && !thumbnail.isRecycled()) {
			thumbnail.recycle();
			thumbnail = null;
		}else{
			thumbnail = null;
		}
		EimCloud.getEventCenter().unregisterEvent(this);
	}

	@Override
	protected int getLeftLayout() {
		return R.layout.chatting_item_msg_img_left;
	}

	@Override
	public int getDataCount() {
		return 3;
	}

	@Override
	protected int getRightLayout() {
		return R.layout.chatting_item_msg_img_right;
	}

	@Override
	protected ChatBaseViewHolder createViewHolder() {
		return new ImageViewHolder();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewID = v.getId();
		if (viewID == R.id.msg_parentlyt) {
			 IntentToEvent event = new IntentToEvent();
			 event.setFromActivity(((Activity)context).getClass().getSimpleName());
			 event.setMessage(message);
			 event.setTargetClass(ViewLargePictureActivity.class);
			 EimCloud.getEventCenter().send2EventBus(event);
		}
		
	}

	@Override
	public boolean onLongClick(View v) {
		return super.onLongClick(v);
	}

	/**
	 * Returns true when there is no usable thumbnail, and drops a recycled reference.
	 */
	boolean countLayouts() {
		boolean missing;
		if (thumbnail == null || thumbnail.isRecycled()) {
			missing = true;
			thumbnail = null;
		} else {
			missing = false;
		}
		
		return missing;
	}

	@Override
	protected void bindViewHolder(ChatBaseViewHolder vHolder) {
		ImageViewHolder viewHolder  = (ImageViewHolder)vHolder;
		// Clearing first stops a reused view from showing the previous message's image.
		viewHolder.contentImage.setImageBitmap(null);
		loadImage(FileUtils.getThumbFilePath(message.getMd5()), viewHolder.contentImage);
        try {
			// On a RemoteException, the last known progress is kept.
			progress = EimCloud.getImService().getProxy().getMessageProgress(getMessage().getMsgID());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// Example: with progress 50 and status 0, the bar shows 50. At 98 or more, or with any
		// status above 0, the bar is hidden.
		if (progress>=98 || message.getStatus()>0) {
			viewHolder.progressBar.setVisibility(View.GONE);
		} else {
			viewHolder.progressBar.setProgress(progress);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		}
		
		
	}

	private void loadImage(String filePath,ImageView image){
		if (FileUtils.isFileExists(filePath)) {
			ImageManager.imageLoader.displayImage("file:///" + filePath, image,ImageManager.imgOptions);
		} else {
			String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator
							+ message.getUrl()+"?size=l");
			ThumbnailLoadListener listener = new ThumbnailLoadListener(filePath) ;
			ImageManager.imageLoader.displayImage(url, image,ImageManager.imgOptions,listener);
		}
	}

	class ThumbnailLoadListener implements ImageLoadingListener {
		
		private String  path;
		
		public ThumbnailLoadListener(String  path){
			this.path = path;
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			if(!FileUtils.isFileExists(path)){
				BitmapUtil.saveFile(arg2, path, EimCloud.getContext());
			}
			// The bitmap is kept so release can recycle it.
			thumbnail = arg2;
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}
		
		
	}

	@Override
	public void scheduleSendTimeout(Timer timer) {
	}
	
	public void onEvent(Object event){
		// Events that arrive before a context is set are ignored.
		if(context==null){
			return;
		}
		// Every event delivered here is assumed to be a BaseEvent. The result must be a numeric
		// string, or parseInt throws.
		BaseEvent baseEvent = (BaseEvent)event;
		if(baseEvent.getType().equals(EventType.UI_MESSAGE_PROGRESS)){
			int progress = Integer.parseInt(baseEvent.getResult());
			 if(getMessage().getMsgID().equals(((UiEvent)baseEvent).getTarget())){//更新当前UI上消息数值
				  updateProgress(progress);
		     }
		}
	}
	
	private void updateProgress(final int progress) {
		// The field is set first. The runnable reads the field, not the parameter, so it shows the
		// latest value when it runs.
		this.progress = progress;
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The holder is null until the item is bound, and then nothing is drawn.
				if(holder!=null){
					((ImageViewHolder)holder).progressBar.setProgress(ImageMessageItem.this.progress);
				}
			}
			
		});
		
	}

}
