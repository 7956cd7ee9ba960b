package com.syronix.bigdb.nongcaibao.fragment;

/**
 * 种植日记的采收页：即农事纪录的采收页 PickFragment
 */
public class HarvestFragment extends PickFragment {
}
