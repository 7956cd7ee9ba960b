/*
 * Renders a multi-article message. Item 0 is the cover article, bound through SingleGraphicItem
 * plus the title set here. Items from index 1 on become child rows inside bottomLayout. On each
 * bind those rows are reused, inflated or removed so their count matches the list. A child image
 * is read from a local thumbnail file keyed by the item's md5, or else downloaded from the server.
 * The listener then saves the bitmap as that thumbnail and keeps it on the item, so countLayouts
 * and release can recycle it. Taps on a child post a link event, and long presses post a
 * MessageLongClickEvent with the chosen article.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.parser.GraphicMessageExtension;
import com.garvabex.eim.framework.db.model.parser.GraphicMessageExtension.Item;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.views.SafeImageView;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ExtendedArticleViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MessageLongClickEvent;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

/**
 * 多图文消息ITEM项
 */
public class GraphicMessageItem extends SingleGraphicItem{

	/**
	 * Child row i in the layout pairs with item i. Position 0 is the cover article, so the
	 * layout's view at index 0 is never touched here.
	 */
	private static final int FIRST_INDEX = 1;
	
	/**
	 * 描述：更新ITEM VIEW
	 * @param context Context
	 * @param cacheView LinearLayout
	 * @param dataList List<Item>
	 */
	public void updateItemViews(Context context, LinearLayout cacheView,List<Item> dataList) {
		int itemCount = dataList.size();
		final int childCount = cacheView.getChildCount();
		//以下部分处理多图文的子项
		if (childCount < itemCount) {
			for (int i = FIRST_INDEX; i < itemCount; i++) {
				View cView;
				if (i >= childCount) {
					cView = View.inflate(context,R.layout.chatting_item_mutil_graphic_citem, null);
					// bindChildItem sets the click listeners again, so a reused row gets them too.
					cView.setOnClickListener(this);
					cacheView.addView(cView, i);
				}
				// Items are read from getItems(), not dataList. bindViewHolder passes
				// that same list.
				bindChildItem(cacheView.getChildAt(i), getItems().get(i), i);
			}
			Log.i(TAG, "add cView:" + cacheView.getChildCount());
		} else if (childCount > itemCount) {
			// Example: with 5 children and 2 items, row 1 is rebound, and passes 2, 3 and 4 each
			// remove the last view, leaving 2. The loop bound is the old count, while removals
			// always take the current last view.
			for (int i = FIRST_INDEX; i < childCount; i++) {
				if(i>=itemCount){
					cacheView.removeViewAt(cacheView.getChildCount() - 1);
				}else{
					bindChildItem(cacheView.getChildAt(i), getItems().get(i), i);
				}
			}
			Log.i(TAG, "remove cView:" + cacheView.getChildCount());
		} else {
			for (int i = FIRST_INDEX; i < itemCount; i++) {
				bindChildItem(cacheView.getChildAt(i), getItems().get(i), i);
			}
			Log.i(TAG, "cView:" + cacheView.getChildCount());
		}
	}

    @Override
	public void release(){
        // Release does exactly what countLayouts does.
        countLayouts();
	}

	@Override
	public void countLayouts(){
		super.countLayouts();
		List<GraphicMessageExtension.Item> itemList = getItems();
		for(Item item:itemList){
			// Only live bitmaps are recycled. The listener is cleared first and the reference set
			// to null, so a later bind reloads the image.
			if(item.getBitmap()!=null && !item.getBitmap().isRecycled()){
				item.setListener(null);
				item.getBitmap().recycle();
				item.setBitmap(null);
			}
		}
	}
	
	@Override
	protected int getLeftLayout() {
		return R.layout.chatting_item_mutil_graphic;
	}

	@Override
	public int getDataCount() {
		return 10;
	}

	
	
	@Override
	protected ChatBaseViewHolder createViewHolder() {
		return new ExtendedArticleViewHolder();
	}

	@Override
	public void onClick(View v) {
		// The tag is the item index stored by bindChildItem. Index 0 (the cover) posts nothing
		// here.
		final int index = (Integer) v.getTag();
		if (index > 0) {
			final Item item = getItems().get(index);
			postLinkEvent(item.getTitle(), item.getLink());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int viewID = v.getId();
		
		// A long press on the cover always reports item 0. The null check guards the list, not an
		// empty list.
		if (viewID == R.id.iv_conver) {
			if(getItems()!=null){
				EimCloud.getEventCenter().send2EventBus(
						new MessageLongClickEvent(message,getItems().get(0).getTitle(), getItems().get(0).getLink(),getItems().get(0).getSummary(),getItems().get(0).getConver()));
			}
		} else if (viewID == R.id.lyt_more_citem) {
			final int index = (Integer) v.getTag();
			if (index > 0) {
				final Item citem = getItems().get(index);
				EimCloud.getEventCenter().send2EventBus(
						new MessageLongClickEvent(message,citem.getTitle(), citem.getLink(),citem.getSummary(),citem.getConver()));
			}
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	/**
	 * 描述：绑定子项
	 * @param view 子view
	 * @param item 子项数据
	 * @param index ITEM下标
	 */
	private void bindChildItem(View view, Item item, int index) {
		TextView tv = (TextView) view.findViewById(R.id.tv_title_child);
		tv.setText(item.getTitle());
		// The stored index is what onClick and onLongClick read back.
		view.setTag(index);
		loadChildImage(view, item, index);
		view.setOnLongClickListener(this);
		view.setOnClickListener(this);
	}

	boolean isBitmapMissing(GraphicMessageExtension.Item item) {
		boolean rVal = false;
		// A recycled bitmap counts as missing, and its stale reference is dropped.
		if (item.getBitmap() == null || item.getBitmap().isRecycled()) {
			rVal = true;
			item.setBitmap(null);
		}
		return rVal;
	}
	
	/**
	 * 描述：加载子项图片
	 * @param view 子view
	 * @param item 子项数据
	 * @param index ITEM下标
	 */
	private void loadChildImage(View view, Item item, final int index) {
		SafeImageView iv = (SafeImageView) view.findViewById(R.id.iv_conver_child);
		// The placeholder colour is set first, so a reused row never shows the previous article's
		// picture while loading.
		iv.setImageResource(R.color.more_msg_default_src);
		String filePath= FileUtils.getThumbFilePath(item.getMd5());
		if (FileUtils.isFileExists(filePath)) {
			ImageManager.imageLoader.displayImage("file:///" + filePath, iv,ImageManager.imgOptions);
		} else {
			String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator
							+ item.getConver()+"?size=source");
			GraphicImageLoadListener listener = new GraphicImageLoadListener(filePath,item) ;
			ImageManager.imageLoader.displayImage(url, iv,ImageManager.imgOptions,listener);
		}
	}
	
	/**
	 * 描述：子项图片加载完成后保存缩略图并缓存图片
	 */
	class GraphicImageLoadListener implements ImageLoadingListener{

		private Item item;
		
		private String  path;
		
		public GraphicImageLoadListener(String  path,Item item){
			this.item = item;
			this.path = path;
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			// The file is written only when none exists yet, so later binds take the disk branch
			// in loadChildImage.
			if(!FileUtils.isFileExists(path)){
				BitmapUtil.saveFile(arg2, path, EimCloud.getContext());
			}
			// The bitmap is kept on the item so countLayouts can recycle it.
			item.setBitmap(arg2);
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}
		
		
	}

	@Override
	protected void bindViewHolder(ChatBaseViewHolder vHolder) {
		ExtendedArticleViewHolder viewHolder = (ExtendedArticleViewHolder) vHolder;
		// Child rows are rebuilt before the title and the superclass binding run.
		updateItemViews(context, viewHolder.bottomLayout,getItems());
		viewHolder.titleText.setText(getItems().get(0).getTitle());
		super.bindViewHolder(viewHolder);
		// Long presses on the cover are told apart by the iv_conver id in onLongClick.
		viewHolder.coverImage.setOnClickListener(this);
		viewHolder.coverImage.setOnLongClickListener(this);
	}

}
