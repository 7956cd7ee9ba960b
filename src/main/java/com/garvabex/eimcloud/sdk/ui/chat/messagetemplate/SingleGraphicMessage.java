/*
 * Renders a single-article card in the chat list, filling the title, time, summary and cover image
 * from the first item of the attached GraphicMessageExtension. The extension must be set through
 * setGraphicMessageExtension before the view is bound. The cover is read from a local thumbnail
 * named by that item's md5 when the file exists. Otherwise it is fetched from the server, and a
 * loading listener writes the bitmap to that thumbnail path and keeps it so recycle can free it. A
 * tap posts an event that opens the item's link in AppContainerActivity, and a long press posts a
 * MsgLongClickEvent carrying the item's fields.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.parser.GraphicMessageExtension;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.GraphicOnClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgLongClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.SingleGraphicViewHolder;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

/**
 * 单图文消息
 */
public class SingleGraphicMessage extends BaseMessage{

	// 封面宽高
	protected static final int CONVER_WIDTH = 480;

	protected static final int CONVER_HEIGHT = 200;
	
	protected DownloadUtils.DownloadListener listener;
	
	private GraphicMessageExtension graphicMsgExtension;


	/**
	 * Returns 0 instead of a layout id, because only a left-side layout is defined for this card.
	 */
	@Override
	protected int getRightTypeLayout() {
		return 0;
	}

	@Override
	protected int getLeftTypeLayout() {
		return R.layout.chatting_item_single_graphic;
	}

	@Override
	protected void setValueToView(BaseViewHolder vHolder) {

		// Every text here comes from item 0, so the item list must be non-null and non-empty when
		// the view is bound; no check is made before get(0).
		SingleGraphicViewHolder viewHolder = (SingleGraphicViewHolder) vHolder;
		/**
		 * 设置标题
		 */
		viewHolder.tvTitle.setText(getItemList().get(0).getTitle());
		/**
		 * 设置时间
		 */
		viewHolder.tvTime.setText(TimeFormater.formatStrTime(msg.getCreateTime()));
		/**
		 * 设置图片
		 */
		setConver(viewHolder);

		/**
		 * 图片点击
		 */
		viewHolder.ivConver.setOnClickListener(this);

		// The cover and the whole item both send long presses to onLongClick, but only the cover
		// is wired to onClick.
		viewHolder.ivConver.setOnLongClickListener(this);
		/**
		 * item长按监听
		 */
	    viewHolder.parentlyt.setOnLongClickListener(this);
	    
	    /**
	     * 详细设置
	     */
        viewHolder.tvSummary.setText(getItemList().get(0).getSummary());
	}

	protected void setConver(SingleGraphicViewHolder viewHolder) {

		// The cache path depends only on the first item's md5. If that file exists, the image is
		// shown from disk and no request is made.
		String path = FileUtils.getThumbFilePath(getItemList().get(0).getMd5());

		if (FileUtils.isFileExists(path)) {
			ImageManager.imageLoader.displayImage("file:///" + path, viewHolder.ivConver, ImageManager.imgOptions);
		} else {
			// Otherwise the source-size image is requested by the item's cover id. The listener,
			// bound to the cache path, saves the image on success so later binds take the disk
			// branch.
			String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator + getItemList().get(0).getConver()
					+ "?size=source");
			GraphicMessageImageListener listener = new GraphicMessageImageListener(path);
			ImageManager.imageLoader.displayImage(url, viewHolder.ivConver, ImageManager.imgOptions, listener);
		}
	}

	/**
	 * Holds the last bitmap delivered by a network load so clearRefrence can recycle it; loads
	 * from disk never set it.
	 */
	private Bitmap loadedBitmap;

	/**
	 * 封面加载
	 */
	class GraphicMessageImageListener implements ImageLoadingListener {

		private String savePath;

		public GraphicMessageImageListener(String savePath) {
			this.savePath = savePath;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Skips writing when the file already exists at this path, for example after another
			// load of the same cover.
			if (!FileUtils.isFileExists(savePath)) {
				// 保存Bitmap到sd卡
				BitmapUtil.saveFile(loadedImage, savePath, EimCloud.getContext());
			}
			loadedBitmap = loadedImage;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}

	@Override
	public void recycle() {
		clearRefrence();
	}

	/**
	 * 回收bitmap，释放内存。
	 */
	public void clearRefrence() {
		// The null and isRecycled checks make repeated calls harmless, and clearing the field
		// makes isBlank report true afterwards.
		if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
			loadedBitmap.recycle();
			loadedBitmap = null;
		}
	}

	/**
	 * Returns true when no live bitmap is held, and drops a reference to a bitmap that was
	 * recycled elsewhere.
	 */
	boolean isBlank() {
		if (loadedBitmap == null || loadedBitmap.isRecycled()) {
			loadedBitmap = null;
			return true;
		}
		return false;
	}

	/**
	 * Empty override: this card shows no avatar, sender name or send-state view.
	 */
	@Override
	protected void setUserHead(BaseViewHolder viewHolder) {
	}

	@Override
	protected void setName(BaseViewHolder viewHolder) {
	}

	@Override
	protected void setStateView(BaseViewHolder viewHolder) {
	}

	@Override
	protected BaseViewHolder getViewHolder() {
		return new SingleGraphicViewHolder();
	}

	@Override
	public int getMsgViewType() {
		return 9;
	}

	@Override
	public void onClick(View v) {
		// Only the first item's title and link are passed on, even when the list holds more items.
		if (getItemList() != null)
			postIntentToEvent(getItemList().get(0).getTitle(), getItemList().get(0).getLink());
	}

	/**
	 * 长时间点击
	 */
	@Override
	public boolean onLongClick(View v) {
		if (getItemList() != null) {
			GraphicMessageExtension.Item item = getItemList().get(0);
			EimCloud.getEventCenter().send2EventBus(
					new MsgLongClickEvent(msg, item.getTitle(), item.getLink(), item.getSummary(), item.getConver()));
		}
		// Returns false, so the long press is not reported to Android as consumed.
		return false;
	}

	protected void postIntentToEvent(String title, String url) {
		GraphicOnClickEvent event = new GraphicOnClickEvent();
		// The context must be an Activity here; any other Context makes this cast throw
		// ClassCastException.
		event.setFromAct(((Activity) context).getClass().getSimpleName());
		event.setTargetClass(AppContainerActivity.class);
		event.setTitle(title);
		event.setLink(url);
		// 支持点击放大
		event.setZoom(true);
		EimCloud.getEventCenter().send2EventBus(event);
	}

	public List<GraphicMessageExtension.Item> getItemList() {
		return graphicMsgExtension.getItemList();
	}
	
	public void setGraphicMessageExtension(GraphicMessageExtension graphicMsgExtension){
		this.graphicMsgExtension = graphicMsgExtension;
	}
}
