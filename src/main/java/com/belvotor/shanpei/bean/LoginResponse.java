/*
 * Carries the login outcome and, on success, the access token and its type, the account status and
 * a first-login flag. Every value is a String. Only is_first has no setter, so it is set solely
 * when the reply is parsed.
 */
package com.belvotor.shanpei.bean;

/**
 * Login reply. status and is_first are Strings; is_first is stored as-is and later
 * compared with "true".
 */
public class LoginResponse {

    private String result;
    private String reason;
    private String access_token;
    private String token_type;
    private String status;
    /**
     * Null when the key is absent, so put the literal first, as in "true".equals(...), to avoid a
     * null dereference.
     */
    private String is_first;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_first() {
        return is_first;
    }
}
