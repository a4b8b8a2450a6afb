/*
 * Holds six string values, all set by the constructor and each exposed by a plain getter and
 * setter, with no checks or conversion.
 */
package com.belvotor.shanpei.activity;

class NewDrawRequest {

    private String username;
    private String billcode;
    private String billid;
    /**
     * Kept as a string like every other field, and never parsed here.
     */
    private String isself;
    private String signman;
    private String signtime;

    /**
     * Arguments come in the order billcode, billid, isself, signman, signtime, username, so
     * username is last even though it is the first field. Swapping two arguments would compile
     * without error, since all of them are strings.
     */
    public NewDrawRequest(String billcode, String billid, String isself, String signman, String signtime, String username) {
        this.username = username;
        this.billcode = billcode;
        this.billid = billid;
        this.signtime = signtime;
        this.isself = isself;
        this.signman = signman;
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

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getSigntime() {
        return signtime;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public String getIsself() {
        return isself;
    }

    public void setIsself(String isself) {
        this.isself = isself;
    }

    public String getSignman() {
        return signman;
    }

    public void setSignman(String signman) {
        this.signman = signman;
    }
}
