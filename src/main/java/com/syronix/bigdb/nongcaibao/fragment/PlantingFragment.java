package com.syronix.bigdb.nongcaibao.fragment;

/**
 * 种植日记的种植页：即农事纪录的种植页 PlantFragment
 */
public class PlantingFragment extends PlantFragment {
}
