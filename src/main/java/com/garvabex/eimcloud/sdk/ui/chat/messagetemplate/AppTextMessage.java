/*
 * Renders an app message whose JSON payload carries a text body, and opens the attached web
 * address when that text is tapped. setAppValueToView hides the URL-card and image sections and
 * parses msg.getMsgData2() into the inherited jsonObject. It then fills the text and app-name
 * views and stores "webappurl" in the inherited mUrl. onClick later reads mUrl, percent-encodes
 * its last path segment and launches AppContainerActivity, so it depends on setAppValueToView
 * having run first for the same message.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.AppViewHolder;
import com.garvabex.eimcloud.web.AppContainerActivity;

import java.net.URLEncoder;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTextMessage extends AppMessage {
    
    @Override
    protected void setAppValueToView(AppViewHolder viewHolder) {
        // The holder's other two sections are hidden explicitly, because the URL and video
        // templates switch the same views on; a reused row would otherwise keep what they showed.
        viewHolder.appUrlLinearLayout.setVisibility(View.GONE);
        viewHolder.appImageLinearLayout.setVisibility(View.GONE);
        viewHolder.appTextContent.setVisibility(View.VISIBLE);
        try {
            jsonObject = new JSONObject(msg.getMsgData2());
            //文本内容
            try { 
                // Each key is read in its own try, so a bad value for one key only skips that key
                // and the app name and URL are still read.
                if(jsonObject.has("app_text_content")){
                    String content = jsonObject.getString("app_text_content");
                    String click_mail_detail = EimCloud.getContext().getResources().getString(R.string.click_mail_detail);
                    // Only text ending with the localized click_mail_detail string gets a coloured
                    // tail. Because content ends with it, lastIndexOf gives content.length() minus
                    // the suffix length: a 12-character body ending in a 4-character suffix is
                    // coloured from index 8 to 12.
                    if (content != null && content.endsWith(click_mail_detail)) {
                        SpannableString spannableString = new SpannableString(content);
                        // The colour resource is read as a string and parsed, so it has to come
                        // out as text Color.parseColor accepts; if parsing throws, the exception
                        // is logged and no text is set.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(EimCloud.getContext().getResources().getString(R.color.text_hyperlink_color))),
                                content.lastIndexOf(click_mail_detail), content.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (viewHolder.appTextContent != null) {
                            viewHolder.appTextContent.setText(spannableString);
                            viewHolder.appTextContent.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    } else {
                        viewHolder.appTextContent.setText(content);
                    }
                }
            } catch (Exception e) {
                Log.e("AppTextMessage parse app_text_content catch an exception.", e.getMessage());
            }
            
            //app名称
            try {
                if(jsonObject.has("appname")){
                    viewHolder.appUrlFromText.setVisibility(View.VISIBLE);
                    String appname = jsonObject.getString("appname");
                    // The name goes through Smack's unescapeNode, which undoes JID node escaping
                    // before display.
                    viewHolder.appUrlFromText.setText(StringUtils.unescapeNode(appname));
                }
                else{
                    viewHolder.appUrlFromText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("App Message parse appname catch an exception.", e.getMessage());
                viewHolder.appUrlFromText.setVisibility(View.GONE);
            }
            
            //MAPPURL了解详情信息
            try {                
                if(jsonObject.has("webappurl")){
                    mUrl = jsonObject.getString("webappurl");
                }
            } catch (Exception e) {
                // A failed read empties mUrl, which makes onClick skip the launch.
                mUrl = "";
                Log.e("App Message parse webappurl catch an exception.", e.getMessage());
            }
                 
        } catch (JSONException e) {
            // Reached only when the payload is not valid JSON; all field blocks are skipped, but
            // the listeners below are still attached.
            Log.e("App Message set viewHolder catch an exception.", e.getMessage());
        }
        // These are attached outside the try, so the text stays clickable and long-clickable
        // whatever the parse outcome.
        viewHolder.appTextContent.setOnClickListener(this);
        viewHolder.appTextContent.setOnLongClickListener(this);
        
    }
    

    @Override
    public void onClick(View v) {
        // The base class handling runs first; the web launch happens only for the text view id and
        // a non-empty mUrl.
        super.onClick(v);
        if (v.getId() == R.id.app_text_chatcontent) {
            if(mUrl!=null&&mUrl.length()>0)
            {
                Intent intent = new Intent((Activity)context, AppContainerActivity.class);
                intent.putExtra(AppContainerActivity.TITLE, "");
                // Undoes XML escaping, such as &amp; back to &, before the URL is rebuilt.
                String url=StringUtils.unEscapeForXml(mUrl);
                int queryStart=url.indexOf('?');
                String path=queryStart>=0?url.substring(0,queryStart):url;
                // split drops trailing empty strings, so for a path ending in '/' the last element
                // is the segment before that slash.
                String[] urls2=path.split("/");
                if(urls2!=null&&urls2.length>0){
                    String resource= urls2[urls2.length-1];
                    try{
                        // The offset is found in path but applied to url; it is valid there
                        // because path is a prefix of url.
                        int start=path.lastIndexOf(resource);
                        url=url.substring(0,start)+URLEncoder.encode(resource,"UTF-8")+url.substring(start+resource.length());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Angle brackets in the query are not touched by the segment encoding, so they are
                // percent-encoded across the whole URL here.
                url=url.replace("<", "%3C").replace(">", "%3E");
                // The same resolved address goes into both URL and DIRECTURL, with an empty title
                // and NOHEAD set to "yes".
                intent.putExtra(AppContainerActivity.URL, EimCloud.getRequestUrl(url));
                intent.putExtra(AppContainerActivity.NOHEAD,"yes");
                intent.putExtra(AppContainerActivity.DIRECTURL,EimCloud.getRequestUrl(url));
                ((Activity) context).startActivity(intent);
            }
        }
        
    }
}
