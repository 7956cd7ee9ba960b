/*
 * One button resets the local session: it clears cached and stored login data, broadcasts an empty
 * tokenId, then starts MainActivity and LoginActivity and closes this screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;

/**
 * 账号在其他设备登录（聊天账号冲突）：MainActivity 收到冲突后关闭所有页面并打开这里，
 * 用户确认后清除本机登录信息并重新登录
 */
public class AccountErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_error);
        findViewById(R.id.btn_relogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.clearCacheData();
                SPUtils.clearData(AccountErrorActivity.this);
                // Receivers registered for this action get tokenId as an empty string.
                Intent intent = new Intent();
                intent.setAction("com.syronix.bigdb.nongcaibao");
                intent.putExtra("tokenId", "");
                sendBroadcast(intent);
                Utils.startActivity(AccountErrorActivity.this, MainActivity.class);
                // LoginActivity is started last, so it opens above MainActivity.
                Utils.startActivity(AccountErrorActivity.this, LoginActivity.class);
                // Finishing removes this screen, so Back does not return to it.
                finish();
            }
        });
    }
}
