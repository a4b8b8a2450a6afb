package com.belvotor.shanpei.bean;

/**
 * Reply of the pay-type query. Only result and reason are read by callers.
 */
public class PayTypeResponse {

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
