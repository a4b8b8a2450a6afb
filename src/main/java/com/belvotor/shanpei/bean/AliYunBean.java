/*
 * Holds the three parts of a temporary upload credential. It has only getters, so the fields are
 * set solely when a reply is parsed and stay null if a key is missing.
 */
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

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }
}
