package com.syronix.bigdb.nongcaibao.adapter;

/**
 * Text-only item source: every wheel item is a String fetched by index.
 */
public interface WheelAdapter {
    /**
     * 获取控件总个数
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * 得到指定位置的控件
     * @param Index 控件的位置
     * @return the wheel item text
     */
    public String getItem(int Index);
    
    /**
     * 得到控件的最大值
     * @return the maximum length of item text
     */
    public int getMaximumLength();
}
