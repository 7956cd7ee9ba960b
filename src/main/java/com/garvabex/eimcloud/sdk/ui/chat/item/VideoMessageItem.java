/*
 * Renders a chat message carrying a shared video as a link-style card and opens the video's
 * address when tapped. bindAppViewHolder parses the message's second data field into msgDataJson,
 * fills the title, description and source labels, layers a video icon over the inline thumbnail
 * and stores videourl in webAppUrl. onClick then launches AppContainerActivity with that address.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.Base64BitmapUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.AppMessageViewHolder;
import com.garvabex.eimcloud.web.AppContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 视频 消息项 <p>
 */
public class VideoMessageItem extends AppMessage {

    @Override
    protected void bindAppViewHolder(AppMessageViewHolder viewHolder) {
        // All three content areas are reset because the holder may be reused from a row of another
        // kind; only the link area is used.
        viewHolder.contentText.setVisibility(View.GONE);
        viewHolder.imageContentLayout.setVisibility(View.GONE);
        viewHolder.urlContentLayout.setVisibility(View.VISIBLE);
        try {
            msgDataJson = new JSONObject(message.getMsgData2());
            // Each label is filled in its own try, so one bad field hides only that label.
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
            try {
                if (msgDataJson.has("mediathumbData") && msgDataJson.getString("mediathumbData") != null) {
                    // The decoded thumbnail becomes the background and the video icon the
                    // foreground image, so the icon is drawn on top; without thumbnail data only
                    // the icon shows.
                    viewHolder.coverImage.setBackgroundDrawable(new BitmapDrawable(Base64BitmapUtil.base64ToBitmap(msgDataJson.getString("mediathumbData"))));
                    viewHolder.coverImage.setImageResource(R.drawable.share_video_icon);
                } else {
                    viewHolder.coverImage.setImageResource(R.drawable.share_video_icon);
                }
            } catch (Exception e) {
                // A decode or parse failure is logged and leaves the cover as it was.
                Log.e("App Message parse appname catch an exception.", e.getMessage());
            }
            try {
                if (msgDataJson.has("videourl")) {
                    // When videourl is absent, webAppUrl keeps its previous value.
                    webAppUrl = msgDataJson.getString("videourl");
                }
            } catch (Exception e) {
                webAppUrl = "";
                Log.e("App Message parse webappurl catch an exception.", e.getMessage());
            }
        } catch (JSONException e) {
            // Only a payload that fails to parse lands here.
            Log.e("App Message set viewHolder catch an exception.", e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only null is checked, so an empty URL still launches the activity.
        if (!(webAppUrl == null)) {
            Intent intent = new Intent((Activity) context, AppContainerActivity.class);
            intent.putExtra(AppContainerActivity.TITLE, "");// 标题
            // Unlike AppMessageItem, the address is always passed as DIRECTURL as well as URL,
            // with no webmode check.
            intent.putExtra(AppContainerActivity.DIRECTURL, webAppUrl);
            intent.putExtra(AppContainerActivity.URL, webAppUrl);// 地址
            intent.putExtra(AppContainerActivity.TYPE, 4);// 类型
            intent.putExtra(AppContainerActivity.NOHEAD, "yes");
            ((Activity) context).startActivity(intent);
        }
    }

}
