/*
 * Declares calls that smoothly close a swipe layout's menu, on the left or right side, or after a
 * delay.
 */
package com.syronix.bigdb.nongcaibao.inter;

/**
 * swipelayout 收缩菜单
 */
public interface Closeable {
    void smoothCloseMenu(int delayed);

    void smoothCloseMenu();

    void smoothCloseLeftMenu();

    void smoothCloseRightMenu();
}
