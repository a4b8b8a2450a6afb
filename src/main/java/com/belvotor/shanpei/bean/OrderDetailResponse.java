/*
 * Holds one response as twenty-eight String fields with no nested list, filled only through
 * setters and read back through getters that return each value unchanged. Any field that was never
 * set stays null. Its toString writes a JSON-shaped string of key and value pairs, but it covers
 * only part of the state, so that string can't rebuild the whole object.
 */
package com.belvotor.shanpei.bean;

public class OrderDetailResponse {
    /**
     * recoveryTime, boxTypeStatus and boxTypeName have accessors, but toString leaves out all
     * three, so their values never appear in the string form.
     */
    private String recoveryTime;
    /**
     * Capitalised, unlike every other field, and toString emits it under the key Message with the
     * capital kept.
     */
    private String Message;
    private String boxTypeStatus;
    private String boxTypeName;

    public String getRecoveryTime() {
        return recoveryTime;
    }

    public void setRecoveryTime(String recoveryTime) {
        this.recoveryTime = recoveryTime;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        // Message and message differ only in case, and Java names are case-sensitive, so this
        // assigns the field rather than assigning the parameter to itself.
        Message = message;
    }

    public String getBoxTypeStatus() {
        return boxTypeStatus;
    }

    public void setBoxTypeStatus(String boxTypeStatus) {
        this.boxTypeStatus = boxTypeStatus;
    }

    public String getBoxTypeName() {
        return boxTypeName;
    }

    public void setBoxTypeName(String boxTypeName) {
        this.boxTypeName = boxTypeName;
    }

    /**
     * Declared after the first accessors, which changes nothing in Java; toString lists these
     * fields in its own fixed order and places Message between billid and price.
     */
    private String result;
    private String reason;
    private String billcode;
    private String recman;
    private String recphone;
    private String recaddress;
    private String payment;
    private String num;
    private String expressname;
    private String sendman;
    private String sendphone;
    private String sendaddress;
    private String ordertime;
    private String orderstatus;
    private String abnormalreason;
    private String recvivetime;
    private String signtime;
    private String abnomaltime;
    private String billid;
    /**
     * A String like the rest, so any arithmetic on it needs parsing, and a malformed value only
     * fails at that point, not when it is set.
     */
    private String price;
    private String packageno;
    private String parentId;
    private String payType;
    private String ordertype;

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

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getExpressname() {
        return expressname;
    }

    public void setExpressname(String expressname) {
        this.expressname = expressname;
    }

    public String getSendman() {
        return sendman;
    }

    public void setSendman(String sendman) {
        this.sendman = sendman;
    }

    public String getSendphone() {
        return sendphone;
    }

    public void setSendphone(String sendphone) {
        this.sendphone = sendphone;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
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

    public String getAbnormalreason() {
        return abnormalreason;
    }

    public void setAbnormalreason(String abnormalreason) {
        this.abnormalreason = abnormalreason;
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

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackageno() {
        return packageno;
    }

    public void setPackageno(String packageno) {
        this.packageno = packageno;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    @Override
    public String toString() {
        // Joins each value between double quotes without escaping, so the text parses as JSON only
        // while no value contains a quote or backslash; a null field comes out as the quoted text
        // "null" rather than a JSON null. For example, billcode "A1" with every other field unset
        // starts {"result":"null","reason":"null","billcode":"A1", and continues in the same way.
        return "{" +
                "\"result\":\"" + result + "\"" +
                ",\"reason\":\"" + reason + "\"" +
                ",\"billcode\":\"" + billcode + "\"" +
                ",\"recman\":\"" + recman + "\"" +
                ",\"recphone\":\"" + recphone + "\"" +
                ",\"recaddress\":\"" + recaddress + "\"" +
                ",\"payment\":\"" + payment + "\"" +
                ",\"num\":\"" + num + "\"" +
                ",\"expressname\":\"" + expressname + "\"" +
                ",\"sendman\":\"" + sendman + "\"" +
                ",\"sendphone\":\"" + sendphone + "\"" +
                ",\"sendaddress\":\"" + sendaddress + "\"" +
                ",\"ordertime\":\"" + ordertime + "\"" +
                ",\"orderstatus\":\"" + orderstatus + "\"" +
                ",\"abnormalreason\":\"" + abnormalreason + "\"" +
                ",\"recvivetime\":\"" + recvivetime + "\"" +
                ",\"signtime\":\"" + signtime + "\"" +
                ",\"abnomaltime\":\"" + abnomaltime + "\"" +
                ",\"billid\":\"" + billid + "\"" +
                ",\"Message\":\"" + Message + "\"" +
                ",\"price\":\"" + price + "\"" +
                ",\"packageno\":\"" + packageno + "\"" +
                ",\"parentId\":\"" + parentId + "\"" +
                ",\"payType\":\"" + payType + "\"" +
                ",\"ordertype\":\"" + ordertype + "\"" +
                "}";
    }
}
