/*
 * Holds four String values that the constructor sets together, and each can still be replaced
 * later through its setter. Nothing validates or formats them, so signtime is kept exactly as it
 * was passed.
 */
package com.belvotor.shanpei.bean;

public class SignRequest {
    private String username;
    private String billcode;
    private String billid;
    private String signtime;

    /**
     * Arguments in the order username, billcode, billid, signtime.
     */
    public SignRequest(String username, String billcode, String billid, String signtime) {
        // All four parameters are Strings, so arguments passed in the wrong order still compile,
        // and the mistake only shows in the stored values.
        this.username = username;
        this.billcode = billcode;
        this.billid = billid;
        this.signtime = signtime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBillcode() {
        return billcode;
    }

    public void setBillcode(String billcode) {
        this.billcode = billcode;
    }

    public String getSigntime() {
        return signtime;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }
}
