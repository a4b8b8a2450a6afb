package com.belvotor.shanpei.widget;

/**
 * Implement this to react when an item on a WheelView is tapped.
 */
public interface OnWheelClickedListener {

    /**
     * 回调接口，当点击滚轮中的某个条目时调用此方法
     *
     * @param wheel 回调此方法的滚轮
     * @param itemIndex 点击的条目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
