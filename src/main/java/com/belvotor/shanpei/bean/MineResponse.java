/*
 * Supplies the courier's profile page in one reply: name, phone, site and site id, begin and end
 * times, cardsize and the two wallet amounts. Callers check Message first, then result. Every
 * value is a String, and nothing is parsed here.
 */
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
    /**
     * Amounts are in hundredths: "1250" parsed to 1250 and divided by 100 shows 12.5. A null or
     * non-numeric value makes integer parsing throw, so check it first.
     */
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

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public String getName() {
        return name;
    }

    public String getWithdrawable() {
        return withdrawable;
    }

    public String getFreeze() {
        return freeze;
    }

    public String getCardsize() {
        return cardsize;
    }

    public String getSite() {
        return site;
    }

    public String getSiteid() {
        return siteid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public String getBegintime() {
        return begintime;
    }

    public String getEndtime() {
        return endtime;
    }
}
