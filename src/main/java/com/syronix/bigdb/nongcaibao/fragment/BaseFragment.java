/*
 * Base for the pages of MainActivity. onAttach keeps the host as mMainActivity. onCreateView calls
 * the subclass's createView only the first time and returns the same view on later calls.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syronix.bigdb.nongcaibao.act.MainActivity;

/**
 * MainActivity 各个页签的基类：持有 MainActivity，由子类建立页面（只建一次）
 */
public abstract class BaseFragment extends Fragment {

    protected MainActivity mMainActivity;
    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this page is attached to any other activity.
        mMainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page's view is built once and kept (the pages fill it once); a tab switch shows it again.
        if (mRootView == null) {
            mRootView = createView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                // A view can have only one parent. Returning it while it is still attached to the
                // old container would make the later addView throw IllegalStateException.
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
