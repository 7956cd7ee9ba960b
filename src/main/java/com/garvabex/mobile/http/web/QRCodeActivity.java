/*
 * Scanner screen that returns the first non-empty decoded text to its caller and then closes.
 */
package com.garvabex.mobile.http.web;

import android.content.Intent;
import android.text.TextUtils;

import com.garvabex.mobile.cmf.ui.zxing.CaptureActivity;
import com.google.zxing.Result;

/**
 * 二维码扫描界面
 */
public class QRCodeActivity extends CaptureActivity {
    
    /**
     * 处理下 解码结果
     * 
     * @param rawResult rawResult
     */
    @Override
    protected void processDecode(Result rawResult) {
        String result = rawResult.getText();
        // An empty decode leaves the screen open; otherwise the text goes back as the "data" extra
        // with RESULT_OK.
        if (!TextUtils.isEmpty(result)) {
            Intent data = new Intent();
            data.putExtra("data" , result);
            setResult(RESULT_OK , data);
            finish();
        }
    }
}
