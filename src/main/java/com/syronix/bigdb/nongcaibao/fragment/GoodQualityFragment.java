package com.syronix.bigdb.nongcaibao.fragment;

import android.support.v4.app.Fragment;

/**
 * 定制方案的一个页签，没有填写内容
 */
public class GoodQualityFragment extends Fragment {
}
