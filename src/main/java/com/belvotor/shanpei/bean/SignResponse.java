/*
 * Holds the outcome of a sign or strand request as two Strings, with no Message field and no
 * parsed status.
 */
package com.belvotor.shanpei.bean;

/**
 * Reply to a sign or strand request; only result is checked.
 */
public class SignResponse {

    private String result;
    private String reason;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
