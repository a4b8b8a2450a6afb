/*
 * Describes one order found by a scanned bill code. It holds recipient and sender contacts, the
 * express company, package number, status, and the times of ordering, receipt, signing and any
 * abnormal event, plus the count, payment and price values. Every field is a String, so callers
 * parse num, payment and price themselves and compare payType and orderstatus as text. There is no
 * Message field; callers read result first.
 */
package com.belvotor.shanpei.bean;

/**
 * Order detail returned for a scanned bill. Flat like OrderDetailResponse; num,
 * payment, payType and price are Strings that callers parse.
 */
public class ScanOrderDetailResponse {

    private String result;
    private String reason;
    private String billcode;
    /**
     * num is a count in text form: parsing "3" gives 3, while null or empty input makes integer
     * parsing throw, so check before converting.
     */
    private String num;
    private String payment;
    /**
     * Kept as text, so compare it with equals against the code Strings rather than as a number.
     */
    private String payType;
    private String recman;
    private String recphone;
    private String recaddress;
    private String sendman;
    private String sendaddress;
    private String sendphone;
    private String expressname;
    private String ordertime;
    /**
     * As far as this class goes, orderstatus is free text; nothing here limits it to a set of
     * values.
     */
    private String orderstatus;
    /**
     * Names such as recvivetime and abnomaltime serve as the keys their values are read from, as
     * with the other beans here. Keep the spelling of these fields and their getters, or the
     * values stay null after parsing.
     */
    private String recvivetime;
    private String signtime;
    private String abnomaltime;
    private String abnormalreason;
    private String packageno;
    /**
     * Also a String: a value such as "12.50" needs decimal parsing, and an integer parse of it
     * would throw.
     */
    private String price;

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

    public String getBillcode() {
        return billcode;
    }

    public void setBillcode(String billcode) {
        this.billcode = billcode;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRecman() {
        return recman;
    }

    public void setRecman(String recman) {
        this.recman = recman;
    }

    public String getRecphone() {
        return recphone;
    }

    public void setRecphone(String recphone) {
        this.recphone = recphone;
    }

    public String getRecaddress() {
        return recaddress;
    }

    public void setRecaddress(String recaddress) {
        this.recaddress = recaddress;
    }

    public String getSendman() {
        return sendman;
    }

    public void setSendman(String sendman) {
        this.sendman = sendman;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    public String getSendphone() {
        return sendphone;
    }

    public void setSendphone(String sendphone) {
        this.sendphone = sendphone;
    }

    public String getExpressname() {
        return expressname;
    }

    public void setExpressname(String expressname) {
        this.expressname = expressname;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getRecvivetime() {
        return recvivetime;
    }

    public void setRecvivetime(String recvivetime) {
        this.recvivetime = recvivetime;
    }

    public String getSigntime() {
        return signtime;
    }

    public void setSigntime(String signtime) {
        this.signtime = signtime;
    }

    public String getAbnomaltime() {
        return abnomaltime;
    }

    public void setAbnomaltime(String abnomaltime) {
        this.abnomaltime = abnomaltime;
    }

    public String getAbnormalreason() {
        return abnormalreason;
    }

    public void setAbnormalreason(String abnormalreason) {
        this.abnormalreason = abnormalreason;
    }

    public String getPackageno() {
        return packageno;
    }

    public void setPackageno(String packageno) {
        this.packageno = packageno;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
