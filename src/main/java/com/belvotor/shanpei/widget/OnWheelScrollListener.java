package com.belvotor.shanpei.widget;

/**
 * Callbacks that mark the start and the end of wheel scrolling.
 */
public interface OnWheelScrollListener {

    /**
     * 开始滚动时的回调方法.
     *
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束时的回调方法
     *
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
