package com.syronix.bigdb.nongcaibao.fragment;

/**
 * 种植日记的需求页：农事纪录的其他记录页 OtherFragment（三张图片依次添加）
 */
public class DemandFragment extends OtherFragment {
}
