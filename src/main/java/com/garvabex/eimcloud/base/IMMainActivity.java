/*
 * Opens the conversation named in the notification's intent through ImFacade and finishes
 * immediately; without that extra it just closes.
 */
package com.garvabex.eimcloud.base;

import android.app.Activity;
import android.os.Bundle;

import com.garvabex.eimcloud.mobileim.ImFacade;

/**
 * 消息通知点击后打开的界面：打开通知中的会话（extra "openchat"）后关闭自己
 */
public class IMMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String conversationId = getIntent().getStringExtra("openchat");
        if (conversationId != null) {
            new ImFacade().openConversation(this, conversationId);
        }
        // finish runs whether or not a conversation was opened, so the activity never stays on
        // screen.
        finish();
    }
}
