package com.syronix.bigdb.nongcaibao.inter;

/**
 * swipelayout接口
 */
public interface SwipeSwitch extends Closeable, Openable {

}
