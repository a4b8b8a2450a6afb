package com.belvotor.shanpei.bean;

/**
 * Temporary upload credentials. The JSON keys are capitalised, so the fields are too.
 */
public class AliYunBean {

    private String SecurityToken;
    private String AccessKeyId;
    private String AccessKeySecret;

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.SecurityToken = securityToken;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.AccessKeySecret = accessKeySecret;
    }
}
