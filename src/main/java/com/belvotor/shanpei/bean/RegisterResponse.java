/*
 * Returned by both registration and password reset. Callers check result, then read access_token
 * and token_type. On failure, reason holds the explanation and the token fields stay null. There
 * is no Message field.
 */
package com.belvotor.shanpei.bean;

/**
 * Reply to registration or password reset; carries a fresh token on success.
 */
public class RegisterResponse {

    private String result;
    private String reason;
    private String access_token;
    private String token_type;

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

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
