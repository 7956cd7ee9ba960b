/*
 * Shows a two-button confirmation built from the TITLE and TIPS extras and reports the choice
 * through the activity result.
 */
package com.garvabex.eimcloud.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 确认对话框界面：显示标题TITLE和提示TIPS。
 * 确定时返回RESULT_OK，并原样带回"status"；取消时不返回数据。
 */
public class ConfirmActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.confirm_title)).setText(intent.getStringExtra("TITLE"));
        ((TextView) findViewById(R.id.confirm_tips)).setText(intent.getStringExtra("TIPS"));
        findViewById(R.id.confirm_ok_btn).setOnClickListener(this);
        findViewById(R.id.confirm_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_ok_btn) {
            Intent data = new Intent();
            // The int extra "status" is passed back unchanged so the caller can tell which
            // confirmation this was. It is 0 if the caller did not set it.
            data.putExtra("status", getIntent().getIntExtra("status", 0));
            setResult(RESULT_OK, data);
        }
        // Both buttons finish. Cancel skips setResult, so the caller gets RESULT_CANCELED with no
        // data.
        finish();
    }
}
