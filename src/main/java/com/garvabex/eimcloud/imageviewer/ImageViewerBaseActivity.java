/*
 * Base for image viewer screens: after the base setup, the window is made full screen with
 * FLAG_FULLSCREEN.
 */
package com.garvabex.eimcloud.imageviewer;

import android.os.Bundle;
import android.view.WindowManager;

import com.garvabex.eimcloud.base.BaseActivity;

/**
 * 看图界面的基类：全屏显示
 */
public class ImageViewerBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
