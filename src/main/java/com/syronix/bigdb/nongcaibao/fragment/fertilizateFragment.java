package com.syronix.bigdb.nongcaibao.fragment;

import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class fertilizateFragment extends Fragment {


}
