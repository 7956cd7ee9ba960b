/*
 * Callback with no arguments that JCameraView calls when its left or right button is tapped.
 */
package com.syronix.camera.listener;

/**
 * 相机界面左右按钮的点击。
 */
public interface ClickListener {

    void onClick();
}
