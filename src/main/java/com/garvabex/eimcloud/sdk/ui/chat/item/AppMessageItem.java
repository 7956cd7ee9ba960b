/*
 * Renders a chat message that carries a JSON app card and opens its web page when tapped.
 * bindAppViewHolder parses the message's second data field into msgDataJson and fills the title,
 * description and source labels. It picks a cover from inline Base64 data, a file-service token or
 * a plain link, and stores webappurl in webAppUrl. Covers fetched over the network go through
 * ThumbLoadListener, which writes them to the thumbnail cache and keeps the Bitmap in thumbnail
 * until release recycles it. onClick reads the JSON and URL left by the last bind to build the
 * intent for AppContainerActivity, so a bind must come before a click.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.Base64BitmapUtil;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.MD5;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.AppMessageViewHolder;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: APP 消息项 <p>
 */
public class AppMessageItem extends AppMessage {

    public static final String EXTRA_ROOM_ID = "org.appspot.apprtc.ROOMID";
    public static final String EXTRA_LOOPBACK = "org.appspot.apprtc.LOOPBACK";
    public static final String EXTRA_VIDEO_CALL = "org.appspot.apprtc.VIDEO_CALL";
    public static final String EXTRA_VIDEO_WIDTH = "org.appspot.apprtc.VIDEO_WIDTH";
    public static final String EXTRA_VIDEO_HEIGHT = "org.appspot.apprtc.VIDEO_HEIGHT";
    public static final String EXTRA_VIDEO_FPS = "org.appspot.apprtc.VIDEO_FPS";
    public static final String EXTRA_VIDEO_BITRATE = "org.appspot.apprtc.VIDEO_BITRATE";
    public static final String EXTRA_VIDEOCODEC = "org.appspot.apprtc.VIDEOCODEC";
    public static final String EXTRA_HWCODEC = "org.appspot.apprtc.HWCODEC";
    public static final String EXTRA_AUDIO_BITRATE = "org.appspot.apprtc.AUDIO_BITRATE";
    public static final String EXTRA_AUDIOCODEC = "org.appspot.apprtc.AUDIOCODEC";
    public static final String EXTRA_NOAUDIOPROCESSING = "org.appspot.apprtc.NOAUDIOPROCESSING";
    public static final String EXTRA_CPUOVERUSE_DETECTION = "org.appspot.apprtc.CPUOVERUSE_DETECTION";
    public static final String EXTRA_DISPLAY_HUD = "org.appspot.apprtc.DISPLAY_HUD";
    public static final String EXTRA_CMDLINE = "org.appspot.apprtc.CMDLINE";
    public static final String EXTRA_RUNTIME = "org.appspot.apprtc.RUNTIME";
    /**
     * Last cover delivered by ThumbLoadListener; covers shown from inline data or from the local
     * cache are not stored here.
     */
    public Bitmap thumbnail;
    /**
     * Set only to true during binding and never reset in this class; read by onClick when there is
     * no web URL.
     */
    boolean isNewGuest = false;
    boolean isVideoCall = false;
    /**
     * Token of the file-service thumbnail from the last bind; stays empty until a message with
     * mediathumbToken is bound.
     */
    String thumbToken = "";

    @Override
    public void release() {
        // Recycles only a live Bitmap; both branches drop the reference, so a second call, or a
        // call with no cover loaded, just leaves thumbnail null.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
            thumbnail = null;
        } else {
            thumbnail = null;
        }
    }

    @Override
    protected void bindAppViewHolder(AppMessageViewHolder viewHolder) {
        // The three content areas are reset on every bind because the holder may come from a
        // recycled row that showed another kind of content; this card uses only the link-style
        // area.
        viewHolder.contentText.setVisibility(View.GONE);
        viewHolder.imageContentLayout.setVisibility(View.GONE);
        viewHolder.urlContentLayout.setVisibility(View.VISIBLE);
        try {
            // Reparsed on each bind; a malformed payload jumps to the outer catch, leaving the
            // link area visible but its labels as they were.
            msgDataJson = new JSONObject(message.getMsgData2());
            // Both keys must be present and match exactly, e.g. appid "visitor" with event
            // "newguest"; any other combination leaves the flags as they are.
            if (msgDataJson.has("appid") && msgDataJson.has("event")) {
                String appid = msgDataJson.getString("appid");
                String event = msgDataJson.getString("event");
                if ("newguest".equals(event) && "visitor".equals(appid)) {
                    isNewGuest = true;
                }
                if ("call".equals(event) && "vediocall".equals(appid)) {
                    isVideoCall = true;
                }
            }
            // Each optional field has its own try, so a bad value hides only that label instead of
            // aborting the rest of the bind.
            try {
                if (msgDataJson.has("mediatitle")) {
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                    viewHolder.titleText.setText(msgDataJson.getString("mediatitle"));
                } else {
                    viewHolder.titleText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("App Message parse mediatitle catch an exception.", e.getMessage());
                viewHolder.titleText.setVisibility(View.GONE);
            }
            try {
                if (msgDataJson.has("mediadescription")) {
                    viewHolder.summaryText.setVisibility(View.VISIBLE);
                    viewHolder.summaryText.setText(msgDataJson.getString("mediadescription"));
                } else {
                    viewHolder.summaryText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("App Message parse mediadescription catch an exception.", e.getMessage());
                viewHolder.summaryText.setVisibility(View.GONE);
            }
            try {
                if (msgDataJson.has("appname")) {
                    viewHolder.fromText.setVisibility(View.VISIBLE);
                    viewHolder.fromText.setText(msgDataJson.getString("appname"));
                } else {
                    viewHolder.fromText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("App Message parse appname catch an exception.", e.getMessage());
                viewHolder.fromText.setVisibility(View.GONE);
            }
            // The placeholder is set first, so a recycled row never keeps an earlier message's
            // cover while a load is pending or when no thumbnail key exists.
            viewHolder.coverImage.setImageResource(R.drawable.fav_list_icon_unknow);
            try {
                // Sources are tried in order: non-empty inline Base64 data, decoded and rounded
                // with radius 10; then a file-service token; then a plain URL. With none of them
                // the placeholder stays.
                if (msgDataJson.has("mediathumbData") && !TextUtils.isEmpty(msgDataJson.getString("mediathumbData"))) {
                    viewHolder.coverImage
                            .setImageBitmap(BitmapUtil.toRoundCorner(Base64BitmapUtil.base64ToBitmap(msgDataJson.getString("mediathumbData")), 10));
                } else if (msgDataJson.has("mediathumbToken")) {
                    // 缩略图由文件服务的 token 指定，本地有缓存则直接显示
                    thumbToken = msgDataJson.getString("mediathumbToken");
                    String path = thumbPathForToken(thumbToken);
                    // A cached file is shown through the loader with a file URI, skipping the
                    // network.
                    if (FileUtils.isFileExists(path)) {
                        ImageManager.imageLoader.displayImage("file:///" + path, viewHolder.coverImage, ImageManager.smallRoundCornerOptions);
                    } else {
                        // On a cache miss the large size is requested from the file service; the
                        // listener writes the result to path, so the next bind of this message
                        // takes the cache branch.
                        String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator + thumbToken + "?size=l");
                        ThumbLoadListener listener = new ThumbLoadListener(path);

                        ImageManager.imageLoader.displayImage(url, viewHolder.coverImage, ImageManager.smallRoundCornerOptions, listener);
                    }
                } else if (msgDataJson.has("mediathumbUrl")) {
                    // 缩略图由链接指定，本地缓存以链接的 MD5 命名
                    String allURL = msgDataJson.getString("mediathumbUrl");
                    // The cache file is named by the MD5 of the full URL, so the same link maps to
                    // the same file on every bind and across messages.
                    String md5 = MD5.toMd5(allURL);
                    String path = FileUtils.getThumbFilePath(md5);
                    if (FileUtils.isFileExists(path)) {
                        ImageManager.imageLoader.displayImage("file:///" + path, viewHolder.coverImage, ImageManager.smallRoundCornerOptions);
                    } else {
                        ThumbLoadListener listener = new ThumbLoadListener(path);
                        ImageManager.imageLoader.displayImage(allURL, viewHolder.coverImage, ImageManager.smallRoundCornerOptions, listener);
                    }
                }
            } catch (Exception e) {
                Log.e("App Message parse appname catch an exception.", e.getMessage());
            }
            try {
                if (msgDataJson.has("webappurl")) {
                    // When webappurl is absent, webAppUrl keeps its previous value.
                    webAppUrl = msgDataJson.getString("webappurl");
                }
            } catch (Exception e) {
                webAppUrl = "";
                Log.e("App Message parse webappurl catch an exception.", e.getMessage());
            }
            // Without a description the link itself is shown in its place.
            if (!TextUtils.isEmpty(webAppUrl) && (viewHolder.summaryText.getVisibility() != View.VISIBLE
                    || TextUtils.isEmpty(viewHolder.summaryText.getText().toString()))) {
                // This runs after the description step, so it only fills a label that step left
                // hidden or empty. Example: mediadescription is "" and webappurl is present, so
                // the URL is shown.
                viewHolder.summaryText.setText(webAppUrl);
                viewHolder.summaryText.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // Reached only when the payload itself fails to parse, since errors in single fields
            // are caught above.
            Log.e("App Message set viewHolder catch an exception.", e.getMessage());
        }

    }

    /**
     * 取 token 对应的缩略图缓存路径，路径须位于缩略图目录内，否则以 token 的 MD5 命名
     */
    private static String thumbPathForToken(String token) {
        // Both candidates are built: the MD5-named path and one that uses the token directly as
        // the file name.
        String hashedPath = FileUtils.getThumbFilePath(MD5.toMd5(token));
        String path = FileUtils.getThumbFilePath(token);
        try {
            // Canonicalising resolves "." and ".." segments and links, so the parent comparison
            // checks where the file would really be written; the directory of the hashed path
            // serves as the thumbnail directory.
            File dir = new File(hashedPath).getCanonicalFile().getParentFile();
            File file = new File(path).getCanonicalFile();
            // A token whose resolved file sits directly in that directory keeps its readable name.
            // A token whose resolved path has any other parent, or an I/O error while resolving,
            // falls back to the hashed name.
            if (dir != null && dir.equals(file.getParentFile())) {
                return path;
            }
        } catch (IOException e) {
            Log.e("App Message resolve thumb path catch an exception.", e.getMessage());
        }
        return hashedPath;
    }

    /**
     * 监听缩略图加载完成，
     * 并将缩略图缓存到本地
     */
    class ThumbLoadListener implements ImageLoadingListener {

        /**
         * Cache file that the loaded cover is written to; fixed when the listener is created
         * during bind.
         */
        private String path;

        public ThumbLoadListener(String path) {
            this.path = path;
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {

        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            // Writes the Bitmap to the cache path, then keeps it in thumbnail so that release can
            // recycle it.
            BitmapUtil.saveBitmapAsHead(EimCloud.getContext(), arg2, path);
            thumbnail = arg2;
        }

        /**
         * Cancelled and failed loads write nothing, so the next bind of the message tries the
         * network again.
         */
        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {


        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles avatar taps first; the card logic below runs for any clicked
        // view.
        super.onClick(v);

        // A null or empty URL skips the page, and the tap then does nothing beyond the base-class
        // handling.
        if (!(webAppUrl == null) && webAppUrl.length() > 0) {
            Intent intent = new Intent((Activity) context, AppContainerActivity.class);
            intent.putExtra(AppContainerActivity.TITLE, "");// 标题
            try {
                // DIRECTURL is added only when webmode is "external"; otherwise only URL carries
                // the address.
                if (msgDataJson.has("webmode") && "external".equals(msgDataJson.getString("webmode"))) {
                    intent.putExtra(AppContainerActivity.DIRECTURL, webAppUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            intent.putExtra(AppContainerActivity.URL, webAppUrl);// 地址
            intent.putExtra(AppContainerActivity.TYPE, 4);// 类型
            intent.putExtra(AppContainerActivity.NOHEAD, "yes");
            intent.putExtra("msgID", message.getMsgID());
            try {
                if (msgDataJson.has("mediadescription")) {
                    intent.putExtra("description", msgDataJson.getString("mediadescription"));
                }
                // getString throws when mediathumbData is missing. The description already added
                // stays, the cover is omitted, and the activity still starts.
                intent.putExtra("cover", msgDataJson.getString("mediathumbData"));
            } catch (JSONException e) {
                Log.e("组装数据时出错", e.getMessage());
            }
            ((Activity) context).startActivity(intent);
        } else {
            if (!isNewGuest && isVideoCall) {
            }
        }
    }

}
