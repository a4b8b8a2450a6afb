/*
 * Preset server base addresses, each ending in a slash so that the relative paths in Constants.Url
 * can be appended directly. Only getValue exposes the address.
 */
package com.belvotor.shanpei;

/**
 * 预置的服务器地址（ChangeActivity 切换用）。这里只放本机上的占位地址。
 */
public enum ServerType {
    INTERNET_ORG("http://localhost:8080/"),
    TEST("http://localhost:8081/"),
    TEST_ZHIBING("http://localhost:8082/"),
    TEST_ZIHAN("http://localhost:8083/");

    private final String value;

    ServerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
