/*
 * Renders a shared-video app message as a card with title, description, source app and a thumbnail
 * overlaid with a video icon, then opens the video address in AppContainerActivity on click.
 * setAppValueToView parses msg.getMsgData2() into the inherited jsonObject and fills each view
 * from its own key in a separate try. It stores "videourl" in the inherited mUrl, which onClick
 * reads. When the payload is not valid JSON, the card is reset to just the video icon.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.Base64BitmapUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.AppViewHolder;
import com.garvabex.eimcloud.web.AppContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVedioMessage extends AppMessage {
    
    @Override
    protected void setAppValueToView(AppViewHolder viewHolder) {
        viewHolder.appTextContent.setVisibility(View.GONE);
        viewHolder.appImageLinearLayout.setVisibility(View.GONE);
        // Only the URL-card section is shown; the text and image sections are hidden because the
        // holder is reused by the other app-message templates.
        viewHolder.appUrlLinearLayout.setVisibility(View.VISIBLE);
        try {
            jsonObject = new JSONObject(msg.getMsgData2());
              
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
            try {
                // The decoded thumbnail becomes the background and the video icon is drawn as the
                // foreground image over it; without thumbnail data only the icon is set.
                if(jsonObject.has("mediathumbData")&&jsonObject.getString("mediathumbData")!=null){
                    BitmapDrawable bitmap = new BitmapDrawable(Base64BitmapUtil.base64ToBitmap(jsonObject.getString("mediathumbData")));
                    viewHolder.appUrlImageView.setBackgroundDrawable(bitmap);//设一个背景图
                    viewHolder.appUrlImageView.setImageResource(R.drawable.share_video_icon);
                }else{
                	viewHolder.appUrlImageView.setImageResource(R.drawable.share_video_icon);
                }
            } catch (Exception e) {
                Log.e("App Message parse appname catch an exception.", e.getMessage());
            }
            
            
            try {                
                if(jsonObject.has("videourl")){
                    // The address comes from "videourl", not "webappurl" as in the other
                    // templates; a failed read sets mUrl to an empty string.
                    mUrl = jsonObject.getString("videourl");
                }
            } catch (Exception e) {
                mUrl = "";
                Log.e("App Message parse webappurl catch an exception.", e.getMessage());
            }
                 
        } catch (JSONException e) {
            // Invalid JSON hides all three text views and clears the background, so a reused row
            // shows only the icon and no content left over from another message.
            Log.e("App Message set viewHolder catch an exception.", e.getMessage());
            viewHolder.appUrlTitleText.setVisibility(View.GONE);
            viewHolder.appUrlDescText.setVisibility(View.GONE);
            viewHolder.appUrlFromText.setVisibility(View.GONE);
            viewHolder.appUrlImageView.setBackgroundDrawable(null);
            viewHolder.appUrlImageView.setImageResource(R.drawable.share_video_icon);
        }
        
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a null mUrl skips the launch. The address goes unchanged into both DIRECTURL and
        // URL, with TYPE 4 and NOHEAD "yes", and is not passed through EimCloud.getRequestUrl.
        if(mUrl!=null)
        {
            Intent intent = new Intent((Activity)context, AppContainerActivity.class);
            intent.putExtra(AppContainerActivity.TITLE, "");
            intent.putExtra(AppContainerActivity.DIRECTURL, mUrl);
            intent.putExtra(AppContainerActivity.URL, mUrl);
            intent.putExtra(AppContainerActivity.TYPE, 4);
            intent.putExtra(AppContainerActivity.NOHEAD,"yes");
            ((Activity) context).startActivity(intent);
        }
    }
}
