/*
 * Base for the IM screens. Every instance joins ActivityStackManager on creation and leaves it on
 * destroy, and the header's init and click callbacks are empty except the left button, which
 * closes the screen. It also provides event-center registration and the transition animation IDs.
 * Subclasses override only the header callbacks they need.
 */
package com.garvabex.eimcloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eimcloud.views.HeadView;

/**
 * IM界面基类：提供头部控件的默认初始化和点击处理、事件注册及界面切换动画；界面在界面栈中（如农财宝的BaseActivity）
 */
public class BaseActivity extends Activity implements HeadView.OnHeadInitListener, HeadView.OnHeadClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening a screen whose class is already on the stack finishes the older instance.
        ActivityStackManager.getInstance().addActivityWithOneInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Removing an entry that is already gone, for example one removed by
        // addActivityWithOneInstance, leaves the stack unchanged.
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 进入界面的动画 */
    public static int getAnimActivityIn() {
        return R.anim.activity_in;
    }

    /** 退出界面的动画 */
    public static int getAnimActivityOut() {
        return R.anim.activity_out;
    }

    /** 从底部进入的动画 */
    public static int getAnimActivityFromBottom() {
        return R.anim.activity_from_bottom;
    }

    /** 退到底部的动画 */
    public static int getAnimActivityToBottom() {
        return R.anim.activity_to_bottom;
    }

    /**
     * 在事件中心注册，事件由onEvent接收
     */
    protected void registerEvent() {
        // Each registerEvent needs a matching unRegisterEvent, for example in onDestroy, or the
        // event center keeps sending to a closed screen.
        EimCloud.getEventCenter().registerEvent(this);
    }

    protected void unRegisterEvent() {
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    /**
     * 事件中心的事件，子类按需处理
     */
    public void onEvent(Object obj) {
    }

    @Override
    public void initLeftBtn(ImageButton lBtn) {
    }

    @Override
    public void initCenterTv(TextView cTv) {
    }

    @Override
    public void initRightBtn(Button rBtn) {
    }

    @Override
    public void initRightIBtn(ImageButton ibtn) {
    }

    /**
     * 默认返回：关闭界面
     */
    @Override
    public void OnLeftBtnClick(View v) {
        finish();
        // Must follow finish immediately; an enter animation of 0 shows the screen underneath
        // without animation while this one plays the exit animation.
        overridePendingTransition(0, getAnimActivityOut());
    }

    @Override
    public void OnCenterTVClick(View v) {
    }

    @Override
    public void OnRightBtnClick(View v) {
    }

    @Override
    public void OnRightIBtnClick(View v) {
    }
}
