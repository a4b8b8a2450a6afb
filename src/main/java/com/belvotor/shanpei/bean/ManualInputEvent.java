/*
 * Carries an order id and an int index, both fixed by the constructor because no setter exists to
 * change them.
 */
package com.belvotor.shanpei.bean;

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
