/*
 * A stand-in for Baidu's speech dialog activity, written for this project: no recogniser is present, so it
 * shows its tips with a note that speech is not available, recognises nothing, and closes on a tap.
 */
package com.baidu.voicerecognition.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class BaiduASRDigitalDialog extends Activity {

    private static DigitalDialogInput input;

    public static void setInput(DigitalDialogInput input) {
        BaiduASRDigitalDialog.input = input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (input != null) {
            input.getDataDispose().dialog = this;
        }
        String[] tips = getIntent().getStringArrayExtra("BaiduASRDigitalDialog_tips");
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("语音识别不可用" + (tips == null ? "" : "\n" + TextUtils.join("\n", tips)));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        if (input != null && input.getDataDispose().dialog == this) {
            input.getDataDispose().dialog = null;
        }
        super.onDestroy();
    }
}
