/*
 * Acts as an invisible relay: it opens the photo picker at once and turns the picker's reply into
 * a single-path result.
 */
package com.garvabex.eimcloud.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvabex.eimcloud.files.PhotoSelectActivity;

import java.util.ArrayList;

/**
 * 选择一张图片：打开相册选择界面，返回选中图片的路径（extra "file"）
 */
public class SelectPictrueActivity extends Activity {

    static final int REQUEST_SELECT_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent album = new Intent(this, PhotoSelectActivity.class);
        // Limits the picker to one image, so at most one path is expected back.
        album.putExtra("MAX_CHOOSED", 1);
        startActivityForResult(album, REQUEST_SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("#IMAGE#");
            // A cancelled pick, a null intent or an empty "#IMAGE#" list falls through to finish
            // with no result set, which the caller sees as RESULT_CANCELED.
            if (images != null && images.size() > 0) {
                Intent result = new Intent();
                result.putExtra("file", images.get(0));
                setResult(RESULT_OK, result);
            }
        }
        finish();
    }
}
