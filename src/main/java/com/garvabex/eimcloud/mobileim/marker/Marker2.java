package com.garvabex.eimcloud.mobileim.marker;

/**
 * 标注位置
 */
public interface Marker2 {

}
