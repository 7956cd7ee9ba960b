/*
 * Shows an app message as text. bindAppViewHolder reads the content, source app name and web app
 * address from the message's extra JSON, and onClick opens that address in AppContainerActivity. A
 * text ending with the mail-detail string gets that ending colored as a link. Each JSON part is
 * read in its own try block, so a failure in one is logged while the others still run.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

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
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.AppMessageViewHolder;
import com.garvabex.eimcloud.web.AppContainerActivity;

import java.net.URLEncoder;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 应用消息：富文本类型
 * <p>
 * 不止是text应用，很多其他应用也使用该类型
 * 
 * 
 */
public class AppTextMessage extends AppMessage {
    
    /**
     * app消息体内容，分成了多类型，进行不同的显示
     */
    @Override
    protected void bindAppViewHolder(AppMessageViewHolder viewHolder) {
        viewHolder.urlContentLayout.setVisibility(View.GONE);
        viewHolder.imageContentLayout.setVisibility(View.GONE);
        viewHolder.contentText.setVisibility(View.VISIBLE);
        try {
            // Invalid JSON skips all three steps and leaves the text, fromText and webAppUrl as
            // they were, but the click listeners at the end are still set.
            msgDataJson = new JSONObject(message.getMsgData2());
            try {// 解析消息内容
                if (msgDataJson.has(APP_TEXT_CONTENT_KEY)) {
                    final String content =
                            msgDataJson.getString(APP_TEXT_CONTENT_KEY);
                    final String click_mail_detail =
                            EimCloud.getContext().getResources()
                                    .getString(R.string.click_mail_detail);

                    // Example: if the resource string is D and the content is "New mail D",
                    // lastIndexOf finds the D that ends the text, and only those characters get
                    // the color. LinkMovementMethod is set together with the span.
                    if (content != null && content.endsWith(click_mail_detail)) {

                        SpannableString spannableString =
                                new SpannableString(content);

                        spannableString.setSpan(new ForegroundColorSpan(Color
                                .parseColor(EimCloud
                                        .getContext()
                                        .getResources()
                                        .getString(
                                                R.color.text_hyperlink_color))),
                                content.lastIndexOf(click_mail_detail), content
                                        .length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (viewHolder.contentText != null) {
                            viewHolder.contentText.setText(spannableString);
                            viewHolder.contentText.setMovementMethod(LinkMovementMethod
                                    .getInstance());

                        }

                    }
                    else {
                        // Content without the suffix is set as plain text; when the content key is
                        // missing, no text is set at all.
                        viewHolder.contentText.setText(content);

                    }

                }
            }
            catch (Exception e) {
                Log.e("AppTextMessage parse app_text_content catch an exception.",
                        e.getMessage());
            }
            try {// 设置消息来源app的name
                if (msgDataJson.has(APP_NAME_KEY)) {
                    viewHolder.fromText.setVisibility(View.VISIBLE);
                    viewHolder.fromText.setText(StringUtils
                            .unescapeNode(msgDataJson.getString(APP_NAME_KEY)));
                }
                else {
                    viewHolder.fromText.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {
                Log.e("App Message parse appname catch an exception.",
                        e.getMessage());
                viewHolder.fromText.setVisibility(View.GONE);
            }
            
            try {// 设置URL
                if (msgDataJson.has(WEB_APP_URL_KEY)) {
                    // webAppUrl keeps its earlier value when the key is absent and becomes empty
                    // when reading fails, and an empty value turns the click action off.
                    webAppUrl = msgDataJson.getString(WEB_APP_URL_KEY);
                }
            }
            catch (Exception e) {
                webAppUrl = "";
                Log.e("App Message parse webappurl catch an exception.",
                        e.getMessage());
            }
        }
        catch (JSONException e) {
            Log.e("App Message set viewHolder catch an exception.",
                    e.getMessage());
        }
        // 注册点击事件
        viewHolder.contentText.setOnClickListener(this);
        viewHolder.contentText.setOnLongClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Nothing happens unless the text view was clicked and a non-empty address was read during
        // binding.
        if (i == R.id.app_text_chatcontent && webAppUrl != null
                && webAppUrl.length() > 0) {
            // 跳转到WebApp页面
            Intent intent = new Intent((Activity) context,
                    AppContainerActivity.class);
            intent.putExtra(AppContainerActivity.TITLE, "");
            // XML entities are unescaped first, so the encoding below works on the real
            // characters.
            String url = StringUtils.unEscapeForXml(webAppUrl);
            // Only the path's last segment is encoded; the query after '?' is kept as it is. split
            // drops trailing empty parts, so for a path ending in '/' the segment before the
            // slash is the one encoded.
            int queryStart = url.indexOf('?');
            String path = queryStart >= 0 ? url.substring(0, queryStart) : url;
            String[] urlSp = path.split("/");
            if (urlSp != null && urlSp.length > 0) {
                String txtCode = urlSp[urlSp.length - 1];
                try {
                    int start = path.lastIndexOf(txtCode);
                    // Only that segment is swapped. URLEncoder turns "a b" into "a+b".
                    url = url.substring(0, start) + URLEncoder.encode(txtCode, "UTF-8")
                            + url.substring(start + txtCode.length());
                }
                catch (Exception e) {
                    // An encoding failure is only printed, and the url goes on unencoded.
                    e.printStackTrace();
                }
            }
            // Angle brackets anywhere in the url, query included, are then percent-encoded as %3C
            // and %3E.
            url = url.replace("<", "%3C").replace(">", "%3E");
            // URL and DIRECTURL both receive the same request url from EimCloud.getRequestUrl,
            // with NOHEAD set to "yes" and an empty title.
            intent.putExtra(AppContainerActivity.URL,
                    EimCloud.getRequestUrl(url));
            intent.putExtra(AppContainerActivity.NOHEAD, "yes");
            intent.putExtra(AppContainerActivity.DIRECTURL,
                    EimCloud.getRequestUrl(url));
            ((Activity) context).startActivity(intent);
            
        }
        
    }
}
