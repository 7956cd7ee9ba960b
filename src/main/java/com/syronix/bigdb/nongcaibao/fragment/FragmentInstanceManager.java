package com.syronix.bigdb.nongcaibao.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个 Fragment 类只建一个实例，显示它的界面在用时复用
 */
public class FragmentInstanceManager {

    private static FragmentInstanceManager instance;
    private final Map<Class<? extends Fragment>, Fragment> fragments = new HashMap<Class<? extends Fragment>, Fragment>();

    public static synchronized FragmentInstanceManager getInstance() {
        if (instance == null) {
            instance = new FragmentInstanceManager();
        }
        return instance;
    }

    public Fragment getFragmet(Class<? extends Fragment> clazz) {
        Fragment fragment = fragments.get(clazz);
        // A page belongs to the activity that shows it: one that is not shown, or whose activity is
        // finishing (logout, re-login start a new MainActivity), is built anew for the next activity.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            try {
                fragment = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            fragments.put(clazz, fragment);
        }
        return fragment;
    }
}
