package com.belvotor.shanpei.bean;

/**
 * Reply to a sign-for-delivery request.
 */
public class NewSignOrderResponse {

    /**
     * Capitalised to match the JSON key. Callers treat a non-empty value as an
     * expired session and check it before result.
     */
    private String Message;
    private String result;
    private String reason;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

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
