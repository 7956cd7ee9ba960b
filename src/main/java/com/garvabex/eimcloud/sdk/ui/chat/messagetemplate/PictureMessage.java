/*
 * Shows a picture message, and while it is uploading, a progress bar. The constructor registers
 * the instance with the event center and recycle unregisters it, so each instance gets onEvent
 * calls between those two points. setValueToView loads the picture from its cached thumbnail path
 * or downloads it with a listener that saves it there. It then reads the current upload progress
 * from the IM service. Later UI_MESSAGE_PROGRESS events for the same message ID update that bar on
 * the UI thread.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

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
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgIntentToEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.PictureViewHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Timer;

/**
 * 功    能：图片消息模板 <br>
 */
public class PictureMessage extends BaseMessage{
    /**
     * 图片的开始标识符<br>
     */
	public static final String GARVABEX_EIM_PIC_START = "[garvabex.eim.clip.pic]";

	/**
	 * 图片的结束标识符<br>
	 */
	public static final String GARVABEX_EIM_PIC_END = "[/garvabex.eim.clip.pic]";

	/** 加载的图片*/
	private Bitmap loadedBitmap;
	
	public PictureMessage(){
		EimCloud.getEventCenter().registerEvent(this);
	}

	/**
	 * 上传进度
	 */
	private int progress = 10;

	@Override
	public void recycle(){
		// The reference is cleared in both branches, so isBlank reports blank after recycling.
		if(loadedBitmap != null && !loadedBitmap.isRecycled()){
			loadedBitmap.recycle();
			loadedBitmap = null;
		}else{
			loadedBitmap = null;
		}
		// Without this call the event center would keep delivering events to a recycled message.
		EimCloud.getEventCenter().unregisterEvent(this);
	}

	@Override
	protected int getLeftTypeLayout() {
		return R.layout.chatting_item_msg_img_left;
	}

	@Override
	public int getMsgViewType() {
		return 3;
	}

	@Override
	protected int getRightTypeLayout() {
		return R.layout.chatting_item_msg_img_right;
	}

	@Override
	protected BaseViewHolder getViewHolder() {
		return new PictureViewHolder();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
        int id = v.getId();
        if (id == R.id.msg_parentlyt) {
            MsgIntentToEvent event = new MsgIntentToEvent();
            // context must be an Activity here; its simple class name goes with the event so the
            // viewer knows where it was opened from.
            event.setFromAct(((Activity)context).getClass().getSimpleName());
            event.setMsgVo(msg);
            event.setTargetClass(ViewLargePictureActivity.class);
            EimCloud.getEventCenter().send2EventBus(event);
        }
	}

	@Override
	public boolean onLongClick(View v) {
		return super.onLongClick(v);
	}

	
	/**
     * 检测空白情况<br>
     * @return
     */
    boolean isBlank() {
        // Blank means no bitmap or a recycled one; a recycled bitmap is dropped so it cannot be
        // drawn.
        if (loadedBitmap != null && ! loadedBitmap.isRecycled()) {
            return false;
        }else{
            loadedBitmap = null;
            return true;
        }
    }
    
	@Override
	protected void setValueToView(BaseViewHolder vHolder) {
		PictureViewHolder viewHolder = (PictureViewHolder) vHolder;
		// Clears the image left by an earlier bind of this holder before the new load starts.
		viewHolder.tvImage.setImageBitmap(null);
		String path = FileUtils.getThumbFilePath(msg.getMd5()); // 保存地址
		downloadPicture(path, viewHolder.tvImage);
		try {
			progress = EimCloud.getImService().getProxy().getMessageProgress(getMsg().getMsgID());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The bar is hidden once progress reaches 98 or the status is 1 or higher. With progress
		// 50 and status 0, the bar stays visible at 50.
		if(progress >= 98 || msg.getStatus() >= 1){
			viewHolder.tvProgressBar.setVisibility(View.GONE);
		}else{
			viewHolder.tvProgressBar.setProgress(progress);
			viewHolder.tvProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据路径下载图片<br>
	 * @param path
	 * @param image
	 */
	 private void downloadPicture(String path , ImageView image) {
	        if (FileUtils.isFileExists(path)) {
                ImageManager.imageLoader.displayImage("file:///" + path, image, ImageManager.imgOptions);
            } else {
                // The large size is requested here, while child items of multi-graphic messages
                // request the source size.
                String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator + msg.getUrl() + "?size=l");
                PictureMessageImageListener listener = new PictureMessageImageListener(path);
                ImageManager.imageLoader.displayImage(url, image, ImageManager.imgOptions, listener);
            }
	    }
    /**
     * 功能：图片消息监听<br>
     */
    class PictureMessageImageListener implements ImageLoadingListener {
    
        /** 图片保存路径*/
        private String savePath = "";
        public PictureMessageImageListener(String path) {
            this.savePath = path;
        }
    
        @Override
        public void onLoadingStarted(String imageUri, View view) {
    
        }
    
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
    
        }
    
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            // Saves only when no file exists yet, so the next bind loads from disk.
            if(! FileUtils.isFileExists(savePath)) {
                BitmapUtil.saveFile(bitmap, savePath, EimCloud.getContext());
            }
            loadedBitmap = bitmap;
        }
        
    }

	@Override
	public void addSendingBarTimeout(Timer timer) {
	}

	public void onEvent(Object obj){
		// Events arriving before a context is set are ignored.
		if(context != null){
			BaseEvent event = (BaseEvent)obj;
			if (event.getType().equals(EventType.UI_MESSAGE_PROGRESS)) {
				String progressStr = ((BaseEvent) obj).getResult();
				// The event result must be an integer string; any other value makes parseInt
				// throw.
				int progress = Integer.parseInt(progressStr);
				String messageId = getMsg().getMsgID();
				// Progress events for other messages are ignored.
				if(messageId.equals(((UiEvent) event).getTarget())){
					setUploadProgress(progress);
				}
			}
		}
	}

	/**
	 * 设置进度<br>
	 * 
	 * @param progress
	 */
	private void setUploadProgress(int progress){
		this.progress = progress;
		((Activity)context).runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(currentHolder != null){
					((PictureViewHolder)currentHolder).tvProgressBar.setProgress(PictureMessage.this.progress);
				}
			}
		});
	}

}
