package com.belvotor.shanpei.bean;

/**
 * There are no setters, so orderId and index are fixed once the event is built.
 */
public class ManualInputEvent {
    private String orderId;
    private int index;

    public ManualInputEvent(String orderId, int index) {
        this.orderId = orderId;
        this.index = index;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getIndex() {
        return index;
    }
}
