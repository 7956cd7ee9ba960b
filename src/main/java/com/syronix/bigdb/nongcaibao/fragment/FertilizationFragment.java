package com.syronix.bigdb.nongcaibao.fragment;

/**
 * 种植日记的施肥页：农事纪录的施肥页也是 PlantProtectFragment（三张图片依次添加）
 */
public class FertilizationFragment extends PlantProtectFragment {
}
