/*
 * Reports the outcome of a payment query. result and reason describe the call itself, while status
 * holds a separate payment code, so the two must be read separately.
 */
package com.belvotor.shanpei.bean;

/**
 * Payment query reply. status is a String code; its meaning depends on the request
 * that produced it.
 */
public class PayResultResponse {

    private String result;
    private String reason;
    private String status;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
