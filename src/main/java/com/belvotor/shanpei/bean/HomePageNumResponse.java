/*
 * Holds result, reason and Message strings plus three further strings, abnormal, stray and
 * delivery, each behind a getter and setter with no checks.
 */
package com.belvotor.shanpei.bean;

public class HomePageNumResponse {

    private String result;
    private String reason;
    /**
     * All three values are Strings, so showing them as numbers or adding them up needs
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private String abnormal;
    private String stray;
    private String delivery;
    private java.lang.String Message;

    public java.lang.String getMessage() {
        return Message;
    }

    public void setMessage(java.lang.String message) {
        // The parameter is lowercase, so the bare name Message refers to the field here.
        Message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStray() {
        return stray;
    }

    public void setStray(String stray) {
        this.stray = stray;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }
}
