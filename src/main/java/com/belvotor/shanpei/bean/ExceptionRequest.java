/*
 * Carries one abnormal-record request as plain strings. The constructor fills username, billid and
 * the four abnormal fields, and the getters and setters read or replace each value afterwards.
 */
package com.belvotor.shanpei.bean;

public class ExceptionRequest {
    /**
     * billcode is the only field the constructor never assigns, so it stays null until setBillcode
     * is called.
     */
    private String username,billcode,abnormaltype,abnormalreason,abnormalremark,abnormaltime;

    /**
     * Returns whatever the constructor or setBillid last stored; it has no link to billcode, which
     * is a separate field.
     */
    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    private String billid;

    /**
     * The second argument goes to billid.
     */
    public ExceptionRequest(String username, String billid, String abnormaltype, String abnormalreason, String abnormalremark, String abnormaltime) {
        // Declaring this constructor removes Java's implicit no-arg one, so every instance is
        // built with all six values given, and since none is checked any of them may be null.
        this.username = username;
        this.billid = billid;
        this.abnormaltype = abnormaltype;
        this.abnormalreason = abnormalreason;
        this.abnormalremark = abnormalremark;
        this.abnormaltime = abnormaltime;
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

    public String getAbnormaltype() {
        return abnormaltype;
    }

    public void setAbnormaltype(String abnormaltype) {
        this.abnormaltype = abnormaltype;
    }

    public String getAbnormalreason() {
        return abnormalreason;
    }

    public void setAbnormalreason(String abnormalreason) {
        this.abnormalreason = abnormalreason;
    }

    public String getAbnormalremark() {
        return abnormalremark;
    }

    public void setAbnormalremark(String abnormalremark) {
        this.abnormalremark = abnormalremark;
    }

    public String getAbnormaltime() {
        return abnormaltime;
    }

    public void setAbnormaltime(String abnormaltime) {
        this.abnormaltime = abnormaltime;
    }
}
