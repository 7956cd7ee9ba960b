/*
 * Renders a link-card app message with title, description, source app and thumbnail, and opens the
 * card's web address on click. setAppValueToView parses msg.getMsgData2() into the inherited
 * jsonObject and flags visitor or video-call events. It fills each text view from its own key and
 * picks a thumbnail from inline Base64 data, a server token or a remote URL. Downloads are cached
 * on disk by PictureMessageImageListener, which also keeps the Bitmap in loadedBitmap so recycle()
 * can free it. onClick reuses the jsonObject and mUrl stored during binding, so it assumes binding
 * ran for this message.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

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
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.AppViewHolder;
import com.garvabex.eimcloud.web.AppContainerActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUrlMessage extends AppMessage {
    public static final String EXTRA_AUDIOCODEC = "org.appspot.apprtc.AUDIOCODEC";
    public static final String EXTRA_AUDIO_BITRATE = "org.appspot.apprtc.AUDIO_BITRATE";
    public static final String EXTRA_CMDLINE = "org.appspot.apprtc.CMDLINE";
    public static final String EXTRA_CPUOVERUSE_DETECTION = "org.appspot.apprtc.CPUOVERUSE_DETECTION";
    public static final String EXTRA_DISPLAY_HUD = "org.appspot.apprtc.DISPLAY_HUD";
    public static final String EXTRA_HWCODEC_ENABLED = "org.appspot.apprtc.HWCODEC";
    public static final String EXTRA_LOOPBACK = "org.appspot.apprtc.LOOPBACK";
    public static final String EXTRA_NOAUDIOPROCESSING_ENABLED = "org.appspot.apprtc.NOAUDIOPROCESSING";
    public static final String EXTRA_ROOMID = "org.appspot.apprtc.ROOMID";
    public static final String EXTRA_RUNTIME = "org.appspot.apprtc.RUNTIME";
    public static final String EXTRA_VIDEOCODEC = "org.appspot.apprtc.VIDEOCODEC";
    public static final String EXTRA_VIDEO_BITRATE = "org.appspot.apprtc.VIDEO_BITRATE";
    public static final String EXTRA_VIDEO_CALL = "org.appspot.apprtc.VIDEO_CALL";
    public static final String EXTRA_VIDEO_FPS = "org.appspot.apprtc.VIDEO_FPS";
    public static final String EXTRA_VIDEO_HEIGHT = "org.appspot.apprtc.VIDEO_HEIGHT";
    public static final String EXTRA_VIDEO_WIDTH = "org.appspot.apprtc.VIDEO_WIDTH";

	/**
	 * Set to true by setAppValueToView when event is "newguest" and appid is "visitor".
	 */
	boolean isVisitorFlag=false;
	/**
	 * Set to true when event is "call" and appid is "vediocall"; both keys must be present before
	 * either flag is checked.
	 */
	boolean isVedioCall=false;
	/**
	 * Holds the last mediathumbToken used as the thumbnail cache key.
	 */
	String md5="";
    /**
     * Set only by PictureMessageImageListener after a network load, and cleared by recycle().
     */
    public Bitmap loadedBitmap;
    @Override
    public void recycle(){
    	// A missing or already recycled bitmap only has its reference dropped, so a second call to
    	// recycle() just nulls the field.
    	if(loadedBitmap==null||loadedBitmap.isRecycled()){
    		loadedBitmap=null;
    		return;
    	}
    	loadedBitmap.recycle();
    	loadedBitmap=null;
    }
	@Override
    protected void setAppValueToView(AppViewHolder viewHolder) {
		// Only the URL-card section is shown; the text and image sections are hidden because the
		// same holder also serves the text and video templates.
		viewHolder.appTextContent.setVisibility(View.GONE);
		viewHolder.appImageLinearLayout.setVisibility(View.GONE);
		viewHolder.appUrlLinearLayout.setVisibility(View.VISIBLE);
        try {
            jsonObject = new JSONObject(msg.getMsgData2());
            if(jsonObject.has("appid")
            		&&jsonObject.has("event")){
            	String appid=jsonObject.getString("appid");
            	String event=jsonObject.getString("event");
            	if("newguest".equals(event)
            			&&"visitor".equals(appid))
            		isVisitorFlag=true;
            	if("call".equals(event)
            			&&"vediocall".equals(appid))
            		isVedioCall=true;
            }            
             
            try {
                //MAPPURL媒体标题
                if(jsonObject.has("mediatitle")){
                    viewHolder.appUrlTitleText.setVisibility(View.VISIBLE);
                    viewHolder.appUrlTitleText.setText(jsonObject.getString("mediatitle"));
                }else{
                    viewHolder.appUrlTitleText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("App Message parse mediatitle catch an exception.", e.getMessage());
                viewHolder.appUrlTitleText.setVisibility(View.GONE);
            }
            
            try {
                //MAPPURL媒体描述
                if(jsonObject.has("mediadescription")){
                    viewHolder.appUrlDescText.setVisibility(View.VISIBLE);
                    viewHolder.appUrlDescText.setText(jsonObject.getString("mediadescription"));
                }else{
                    viewHolder.appUrlDescText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("App Message parse mediadescription catch an exception.", e.getMessage());
                viewHolder.appUrlDescText.setVisibility(View.GONE);
            }
            
            try {
                //MAPPURL来源发消息的应用
                if(jsonObject.has("appname")){
                    viewHolder.appUrlFromText.setVisibility(View.VISIBLE);
                   viewHolder.appUrlFromText.setText(jsonObject.getString("appname"));
                }
                else{
                    viewHolder.appUrlFromText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("App Message parse appname catch an exception.", e.getMessage());
                viewHolder.appUrlFromText.setVisibility(View.GONE);
            }
            
            //MAPPURL右上角缩略图信息
            viewHolder.appUrlImageView.setImageResource(R.drawable.fav_list_icon_unknow);
            // The placeholder icon is set before the try. A reused row therefore never shows the
            // previous message's thumbnail, and the icon stays if every source fails.
            try {
				// Sources are tried in order: inline Base64 data (rounded with radius 10), then a
				// server token, then a remote URL. The first key present wins, even if a later one
				// would also work.
				if(jsonObject.has("mediathumbData")&&!TextUtils.isEmpty(jsonObject.getString("mediathumbData"))) {
					viewHolder.appUrlImageView
							.setImageBitmap(BitmapUtil.toRoundCorner(
									Base64BitmapUtil.base64ToBitmap(jsonObject
											.getString("mediathumbData")),10));
				} else if(jsonObject.has("mediathumbToken")) {
					md5 = jsonObject.getString("mediathumbToken");
					// The token itself is the cache key, so a file saved by an earlier download is
					// shown straight from disk with no request.
					String path = FileUtils.getThumbFilePath(md5);
					if(FileUtils.isFileExists(path)) {
						ImageManager.imageLoader.displayImage("file:///" + path, viewHolder.appUrlImageView,
								ImageManager.smallRoundCornerOptions);
					} else {
						// When the file is not cached yet, the image is fetched from
						// /api/fs/view/<token>?size=l through EimCloud.getRequestUrl, and the
						// listener writes it to path for next time. File.separator is '/' on
						// Android, so it acts as the URL slash here.
						String url = EimCloud.getRequestUrl(
								"/api/fs/view" + File.separator + md5 + "?size=l");
						AppUrlMessage.PictureMessageImageListener listener = new AppUrlMessage.PictureMessageImageListener(path);
						ImageManager.imageLoader.displayImage(url, viewHolder.appUrlImageView,
								ImageManager.smallRoundCornerOptions, listener);
					}
                } else if(jsonObject.has("mediathumbUrl")) {
                    String allURL = jsonObject.getString("mediathumbUrl");
                    // Remote thumbnails are keyed by the MD5 of the full URL, so the same URL in
                    // two messages shares one cache file. This local md5 shadows the field, which
                    // keeps its token value.
                    String md5 = MD5.toMd5(allURL);
                    String path = FileUtils.getThumbFilePath(md5);
                    if (FileUtils.isFileExists(path)) {
                        ImageManager.imageLoader
                                .displayImage("file:///" + path, viewHolder.appUrlImageView, ImageManager.smallRoundCornerOptions);

                    } else {
                        AppUrlMessage.PictureMessageImageListener listener = new AppUrlMessage.PictureMessageImageListener(path);
                        ImageManager.imageLoader.displayImage(allURL, viewHolder.appUrlImageView, ImageManager.smallRoundCornerOptions, listener);
                    }
                }
			} catch (Exception e) {
				Log.e("App Message parse appname catch an exception.", e.getMessage());
			}
            
            
            try {                
                if(jsonObject.has("webappurl")){
                    mUrl = jsonObject.getString("webappurl");
                }
            } catch (Exception e) {
                mUrl = "";
                Log.e("App Message parse webappurl catch an exception.", e.getMessage());
            }
            // If the description is hidden or empty, the card shows mUrl in that slot instead and
            // forces it visible.
            if(viewHolder.appUrlDescText.getVisibility()!=View.VISIBLE
            		||TextUtils.isEmpty(viewHolder.appUrlDescText.getText().toString())){
            	viewHolder.appUrlDescText.setText(mUrl);
            	viewHolder.appUrlDescText.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            Log.e("App Message set viewHolder catch an exception.", e.getMessage());
        }
		
    }

    @Override
    public void onClick(View v) {
        // Unlike the text template there is no view-id check: any view routed here launches the
        // page when mUrl is non-empty.
        super.onClick(v);
            if (mUrl != null && mUrl.length() > 0) {

                Intent intent = new Intent((Activity)context, AppContainerActivity.class);
                intent.putExtra(AppContainerActivity.TITLE, "");
				try {
					//兼容多媒体js插件、判断url链接类型 url是外部链接则启用新的webview
					if(jsonObject.has("webmode")&& "external".equals(jsonObject.getString("webmode"))){
						intent.putExtra(AppContainerActivity.DIRECTURL, mUrl);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
				intent.putExtra(AppContainerActivity.URL, mUrl);
				// TYPE 4 and the message id are passed to the page alongside the URL.
				intent.putExtra(AppContainerActivity.TYPE, 4);
				intent.putExtra(AppContainerActivity.NOHEAD, "yes");
				intent.putExtra("msgID",msg.getMsgID());
                try {
                    // description is added only when present, but getString("mediathumbData")
                    // throws when that key is missing. The catch then logs, and the activity still
                    // starts with any description already added but no cover.
                    if(jsonObject.has("mediadescription"))
                        intent.putExtra("description", jsonObject.getString("mediadescription"));
                    intent.putExtra("cover", jsonObject.getString("mediathumbData"));
                } catch (JSONException e) {
                    Log.e("组装数据时出错",e.getMessage());
                }
                ((Activity) context).startActivity(intent);
            }
           
    }
    
    /**
     * 图片显示监听
     */
    class PictureMessageImageListener implements ImageLoadingListener {
        /**
         * Disk path computed from the cache key at bind time; the downloaded image is written
         * here.
         */
        private String savePath;

        public PictureMessageImageListener(String path) {
            savePath = path;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        	// Saves the loaded image to savePath through saveBitmapAsHead so the next bind finds
        	// the file. It then hands the bitmap to the enclosing message so recycle() can free
        	// it. The other callbacks do nothing.
        	BitmapUtil.saveBitmapAsHead( EimCloud.getContext(), loadedImage, this.savePath);
        	AppUrlMessage.this.loadedBitmap=loadedImage;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

}
