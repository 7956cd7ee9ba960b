/*
 * Declares calls that smoothly open a swipe layout's menu, on the left or right side or after a
 * delay, plus queries on whether the menu or either side is open.
 */
package com.syronix.bigdb.nongcaibao.inter;

/**
 * swipelayout  打开OR关闭菜单
 */
public interface Openable {
    void smoothOpenMenu();

    void smoothOpenLeftMenu(int delayed);

    void smoothOpenLeftMenu();

    void smoothOpenRightMenu(int delayed);

    void smoothOpenRightMenu();
    
    boolean isMenuOpen();
    
    boolean isMenuOpenNotEqual();
    
    boolean isLeftMenuOpen();
    
    boolean isLeftMenuOpenNotEqual();
    
    boolean isRightMenuOpen();
    
    boolean isRightMenuOpenNotEqual();
}
