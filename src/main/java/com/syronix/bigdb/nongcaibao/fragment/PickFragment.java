/*
 * Shows the fragment_pick layout and adds no behavior of its own.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syronix.bigdb.nongcaibao.R;

public class PickFragment extends Fragment {
    private View mRootView;

    public PickFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater.inflate(R.layout.fragment_pick, null);
        // The view is inflated once and cached in mRootView. On later calls it is first removed
        // from any parent it still has, because a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_pick, container, false);
        }
        // 缓存的ContentView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生已有parent的错误。
        else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }
}
