package com.belvotor.shanpei.bean;

/**
 * Courier profile and wallet summary. withdrawable and freeze are integer amounts kept
 * as Strings; callers parse them (and divide by 100) and must handle null.
 */
public class MineResponse {

    /**
     * Capitalised to match the JSON key. Callers treat a non-empty value as an
     * expired session and check it before result.
     */
    private String Message;
    private String result;
    private String reason;
    private String name;
    private String withdrawable;
    private String freeze;
    private String cardsize;
    private String site;
    private String siteid;
    private String phonenum;
    private String begintime;
    private String endtime;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWithdrawable() {
        return withdrawable;
    }

    public void setWithdrawable(String withdrawable) {
        this.withdrawable = withdrawable;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public String getCardsize() {
        return cardsize;
    }

    public void setCardsize(String cardsize) {
        this.cardsize = cardsize;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
