package com.belvotor.shanpei.widget;

/**
 * Supplies a wheel's items as strings and the length of the longest item text.
 */
public interface WheelAdapter {

    /**
     * 该适配器的条目数量
     * @return 条目数量
     */
    public int getItemsCount();

    /**
     * 获取条目数据
     * @param index 条目索引
     * @return 条目数据
     */
    public String getItem(int index);
    
    /**
     * Get maximum length of text of the item
     * @return the maximum length of text
     */
    public int getMaximumLength();
}
