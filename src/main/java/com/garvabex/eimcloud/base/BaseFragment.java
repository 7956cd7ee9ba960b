/*
 * Fragment counterpart of BaseActivity's event handling: registerEvent and unRegisterEvent must be
 * paired, and events arrive at onEvent.
 */
package com.garvabex.eimcloud.base;

import android.support.v4.app.Fragment;

import com.garvabex.eim.framework.EimCloud;

/**
 * IM界面的Fragment基类：事件注册，事件由onEvent接收
 */
public class BaseFragment extends Fragment {

    protected void registerEvent() {
        EimCloud.getEventCenter().registerEvent(this);
    }

    protected void unRegisterEvent() {
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    public void onEvent(Object obj) {
    }
}
