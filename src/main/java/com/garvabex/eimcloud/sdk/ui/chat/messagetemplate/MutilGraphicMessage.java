/*
 * Renders a multi-item graphic message: item 0 fills the header (title and cover, set through the
 * inherited setConver), and each later item gets a row in the bottom layout. setValueToView first
 * makes the row count match the item list, then fills each row through setChildValue and
 * setChildConver. Thumbnails come from a cached local file when one exists; otherwise they are
 * downloaded, and MultiGraphicMessageImageListener writes them to that cache path and keeps the
 * bitmap on its Item. clearRefrence later recycles those per-item bitmaps.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.parser.GraphicMessageExtension.Item;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgLongClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.MutilGraphicViewHolder;
import com.garvabex.eimcloud.views.SafeImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

/**
 * 功  能：  多图消息<br>
 */
public class MutilGraphicMessage extends SingleGraphicMessage {
    /**
     * 子项起始索引，0位置为默认的item
     */
	private static final int C_ITEM_START_INDEX = 1;

	/**
	 * 添加子项目到底部布局
	 * @param context
	 * @param lytBottom
	 * @param mList
	 */
	public void addViewToBottomLyt(Context context, LinearLayout lytBottom,
			List<Item> mList) {
		// Rows below index 0 are reused by position. Only the difference in count is inflated or
		// removed, and every surviving row is refilled.
		int cChildCount = mList.size();
		int count = lytBottom.getChildCount();
		if (count < cChildCount) {
			// The comparison below uses the child count from before any add. For example, with 1
			// existing child and 4 items, rows 1 to 3 are all inflated and inserted at their own
			// index.
			for (int i = C_ITEM_START_INDEX; i < cChildCount; i++) {
				if (i >= count) {
					View inflate = View.inflate(context,
							R.layout.chatting_item_mutil_graphic_citem, null);
					inflate.setOnClickListener(this);
					lytBottom.addView(inflate, i);
				}
				setChildValue(lytBottom.getChildAt(i), getItemList().get(i), i);
			}
			Log.i(TAG, "add cView:" + lytBottom.getChildCount());
		}else if(count > cChildCount ){
			// This branch always drops the last child, so count minus cChildCount rows are
			// removed. With 5 children and 3 items, rows 1 and 2 are refilled and two trailing
			// rows go. With an empty list, only the child at index 0 is left.
			for (int i = C_ITEM_START_INDEX; i < count; i++) {
				if (i >= cChildCount) {
					lytBottom.removeViewAt(lytBottom.getChildCount() - 1);
				}else{
	                setChildValue(lytBottom.getChildAt(i), getItemList().get(i), i);
                }
			}
			Log.i(TAG, "remove cView:" + lytBottom.getChildCount());
		}else{
			// The counts already match, so rows are only refilled.
			for (int i = C_ITEM_START_INDEX; i < cChildCount; i++) {	
				setChildValue(lytBottom.getChildAt(i), getItemList().get(i), i);
			}
			Log.i(TAG, "cView:" + lytBottom.getChildCount());
		}
	}

	
    @Override
    public void recycle(){
        // Recycling a multi-graphic message is just a release of its bitmaps.
        clearRefrence();
    }
    
    /**
     * 释放内存<br>
     */
    @Override
    public void clearRefrence() {
        super.clearRefrence();
        // Only items holding a live bitmap have their listener cleared and the bitmap recycled.
        // Other items are left as they are.
        for(Item item : getItemList()){
            if(item.getBitmap()!= null && ! item.getBitmap().isRecycled())  {
                item.setListener(null);
                item.getBitmap().recycle();
                item.setBitmap(null);
            }
        }
    }

    @Override
    protected int getLeftTypeLayout() {
        return R.layout.chatting_item_mutil_graphic;
    }
    
    @Override
    public int getMsgViewType() {
        // A fixed view-type key, kept apart from the keys of the other templates so that list rows
        // are not reused across types.
        return 10;
    }
    @Override
    protected BaseViewHolder getViewHolder() {
        return new MutilGraphicViewHolder();
    }
    
    @Override
    public void onClick(View v) {
        // Child rows carry their item index as the tag (set in setChildValue). Index 0 is the
        // header item and is ignored here.
        int citemIndex = (Integer) v.getTag();
        if(citemIndex > 0 ){
            Item item = getItemList().get(citemIndex);
            postIntentToEvent(item.getTitle(), item.getLink());
        }
    }
    
    @Override
    public boolean onLongClick(View v) {
        // A long press on the header cover reports item 0; a long press on a child row reports the
        // item at its tagged index.
        int id = v.getId();
        if (id == R.id.iv_conver) {
            if (getItemList() != null) {
                EimCloud.getEventCenter().send2EventBus(
                        new MsgLongClickEvent(msg, getItemList().get(0).getTitle(), getItemList().get(0).getLink(), getItemList().get(0)
                                .getSummary(), getItemList().get(0).getConver()));
            }
        }else if(id == R.id.lyt_more_citem ){
            int citemIndex = (Integer) v.getTag();
            if(citemIndex > 0 ){
                Item item = getItemList().get(citemIndex);
                EimCloud.getEventCenter().send2EventBus(
                        new MsgLongClickEvent(msg, item.getTitle(), item.getLink(), item.getSummary(), item.getConver()));
            }
        }
        // Returns false, so the long press is not consumed.
        return false;
    }
    
    /**
     * 填充子项目的值<br>
     * @param child
     * @param item
     */
    private void setChildValue(View child ,Item item, int index){
        TextView  tv = (TextView) child.findViewById(R.id.tv_title_child);
        tv.setText(item.getTitle());
        // The tag is what onClick and onLongClick read to find the item, so it must be set before
        // the listeners can fire.
        child.setTag(index);
        setChildConver(child, item ,index);
        child.setOnLongClickListener(this);
        child.setOnClickListener(this);
    }
    
    /**
     * 检测子项空白情况<br>
     * @return
     */
    boolean isBlank(Item item) {
        // An item counts as blank when it has no bitmap or its bitmap was recycled. A recycled
        // bitmap is dropped so it is not reused.
        if (item.getBitmap() != null && !item.getBitmap().isRecycled()) { 
            return false;
        }else{
            item.setBitmap(null);
            return true;
        }
    }
    
    /**
     * 异步设置子项的缩略图
     */
    private void setChildConver(View child ,Item item , int index) {
        SafeImageView iv = (SafeImageView) child.findViewById(R.id.iv_conver_child);
        // The placeholder is shown first, so a reused row does not keep the previous thumbnail
        // while loading.
        iv.setImageResource(R.color.more_msg_default_src);
            String path = FileUtils.getThumbFilePath(item.getMd5());
            if(FileUtils.isFileExists(path)) {
                ImageManager.imageLoader.displayImage("file:///" + path, iv, ImageManager.imgOptions);
            } else {
                // No cached thumbnail yet: the source-size image is fetched by its cover ID, and
                // the listener stores it at path for the next bind.
                String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator + item.getConver() + "?size=source");
                MultiGraphicMessageImageListener listener = new MultiGraphicMessageImageListener(path, item);
                ImageManager.imageLoader.displayImage(url, iv, ImageManager.imgOptions, listener);
            }
    }
    
    @Override
    protected void setValueToView(BaseViewHolder vHolder) {
        MutilGraphicViewHolder viewHolder = (MutilGraphicViewHolder) vHolder;
        // The rows are rebuilt before the header is filled. Both read from the same item list, and
        // item 0 always feeds the header.
        addViewToBottomLyt(context, viewHolder.lytBottom, getItemList());
        viewHolder.tvTitle.setText(getItemList().get(0).getTitle());
        setConver(viewHolder);
        viewHolder.ivConver.setOnClickListener(this);
        viewHolder.ivConver.setOnLongClickListener(this);
    }
    
    /**
     * 多图消息监听<br>
     */
    class MultiGraphicMessageImageListener implements ImageLoadingListener {

        /** 图片保存路径*/
        private String savePath = "";
        
        /**
         * 子项<br>
         */
        private Item item;
        public MultiGraphicMessageImageListener(String path , Item item) {
            this.item = item;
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
            // The image is written to disk only once; later binds load it from the file path
            // instead of the network.
            if(! FileUtils.isFileExists(savePath)) {
                BitmapUtil.saveFile(bitmap, savePath, EimCloud.getContext());
            }
            // The bitmap is kept on the item so clearRefrence can recycle it.
            item.setBitmap(bitmap);
        }
        
    }
}
