/*
 * Shows an article card for the first entry of a graphic message extension: title, creation time,
 * summary and a cover image. The cover comes from a local thumbnail named by the entry's MD5, or
 * else from the server view API. In that case the loaded bitmap is saved to the thumbnail path and
 * kept so it can be recycled on release. Taps and long presses become event-bus events carrying
 * the entry's title and link. setExtension must run before binding, and the list needs an entry,
 * since the handlers read index 0.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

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
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ArticleViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.GraphicMessageClickedEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MessageLongClickEvent;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class SingleGraphicItem extends ChatMessageItem {
    /**
     * Holds the cover bitmap delivered by the network load until countLayouts recycles it.
     */
    private Bitmap bitmap;
    protected static final int THUMB_SIZE = 200;
    protected static final int LARGE_IMAGE_SIZE = 480;

    protected DownloadUtils.DownloadListener downloadListener;
    private GraphicMessageExtension extension;

    @Override
    public void release() {
        countLayouts();
    }

    /**
     * Recycles the kept bitmap and drops the reference, so a second call does nothing.
     */
    public void countLayouts() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Returns true and clears the reference when there is no usable bitmap (null or already
     * recycled); returns false while a live bitmap is held.
     */
    boolean cancelSendTimeout() {
        boolean isRecycled = true;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = null;
        } else {
            isRecycled = false;
        }

        return isRecycled;
    }


    /**
     * The local path is derived from the MD5 whether or not the file exists, so the listener can
     * fill it after a download and later binds read from disk.
     */
    protected void loadThumbnail(ArticleViewHolder viewHolder) {
        String filePath = FileUtils.getThumbFilePath(getItems().get(0).getMd5());
        if (FileUtils.isFileExists(filePath)) {
            ImageManager.imageLoader.displayImage("file:///" + filePath, viewHolder.coverImage,
                    ImageManager.imgOptions);
        } else {
            // The remote URL requests the source size for the entry's conver value.
            String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator + getItems().get(0).getConver() + "?size=source");
            GraphicImageLoadListener listener = new GraphicImageLoadListener(filePath);

            ImageManager.imageLoader.displayImage(url, viewHolder.coverImage,
                    ImageManager.imgOptions, listener);
        }
    }

    @Override
    protected int getLeftLayout() {
        return R.layout.chatting_item_single_graphic;
    }

    @Override
    public int getDataCount() {
        return 9;
    }

    @Override
    protected int getRightLayout() {
        return 0;
    }

    @Override
    protected ChatBaseViewHolder createViewHolder() {
        return new ArticleViewHolder();
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the list is null; a non-null list must hold an entry.
        if (getItems() != null) {
            postLinkEvent(getItems().get(0).getTitle(), getItems().get(0).getLink());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (getItems() != null) {
            GraphicMessageExtension.Item item = getItems().get(0);
            EimCloud.getEventCenter().send2EventBus(
                    new MessageLongClickEvent(message, item.getTitle(), item.getLink(), item.getSummary(), item.getConver())
            );
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * The event asks for AppContainerActivity with zoom on and records the sending Activity's
     * simple class name, so context must be an Activity.
     */
    protected void postLinkEvent(String title, String link) {
        GraphicMessageClickedEvent event = new GraphicMessageClickedEvent();
        event.setFromActivity(((Activity) context).getClass().getSimpleName());
        event.setTargetClass(AppContainerActivity.class);
        event.setTitle(title);
        event.setLink(link);
        event.setZoom(true);
        EimCloud.getEventCenter().send2EventBus(event);
    }

    /**
     * The three empty overrides below do no name, status or avatar binding for this card.
     */
    @Override
    protected void updateNameView(ChatBaseViewHolder holder) {
    }

    @Override
    protected void updateStatusViews(ChatBaseViewHolder holder) {
    }

    @Override
    protected void updateAvatar(ChatBaseViewHolder holder) {
    }

    /**
     * Each bind starts the cover load. Clicks are taken on the cover only, while long presses are
     * taken on both the cover and the whole card.
     */
    @Override
    protected void bindViewHolder(ChatBaseViewHolder vHolder) {
        ArticleViewHolder viewHolder = (ArticleViewHolder) vHolder;
        viewHolder.titleText.setText(getItems().get(0).getTitle());
        viewHolder.timeText.setText(TimeFormater.formatStrTime(message.getCreateTime()));

        loadThumbnail(viewHolder);

        viewHolder.coverImage.setOnClickListener(this);
        viewHolder.coverImage.setOnLongClickListener(this);
        viewHolder.parentLayout.setOnLongClickListener(this);
        viewHolder.summaryText.setText(getItems().get(0).getSummary());
    }

    public List<GraphicMessageExtension.Item> getItems() {
        return extension.getItemList();
    }

    public void setExtension(GraphicMessageExtension graphicMsgExtension) {
        this.extension = graphicMsgExtension;
    }

    /**
     * Saves the downloaded cover to the thumbnail path unless a file is already there, then keeps
     * the bitmap for release. Failures and cancellations are ignored, so the next bind, finding no
     * file, downloads again.
     */
    class GraphicImageLoadListener implements ImageLoadingListener {
        private String path;

        public GraphicImageLoadListener(String path) {
            this.path = path;
        }

        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (!FileUtils.isFileExists(path)) {
                BitmapUtil.saveFile(bitmap, path, EimCloud.getContext());
            }
            SingleGraphicItem.this.bitmap = bitmap;
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }
}
