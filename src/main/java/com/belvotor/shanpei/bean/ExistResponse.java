/*
 * Holds a flat set of reply values for a bill: status strings, sender and receiver details, two
 * bill identifiers, an error reason, a count and one boolean flag, each behind a getter and
 * setter. With no constructor declared, Java supplies a public no-arg one, so every String starts
 * null and exists starts false until it is set.
 */
package com.belvotor.shanpei.bean;

public class ExistResponse {
    private String result, sendman, recaddress, sendaddress, payment, reason,sendphone,recphone;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSendman() {
        return sendman;
    }

    public void setSendman(String sendman) {
        this.sendman = sendman;
    }

    public String getRecaddress() {
        return recaddress;
    }

    public void setRecaddress(String recaddress) {
        this.recaddress = recaddress;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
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


    private String billcode;

    public String getSendphone() {
        return sendphone;
    }

    public void setSendphone(String sendphone) {
        this.sendphone = sendphone;
    }

    public String getRecphone() {
        return recphone;
    }

    public void setRecphone(String recphone) {
        this.recphone = recphone;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    private String billid;
    private String errreason;
    /**
     * num is kept as a String, so a caller doing arithmetic must parse it, and Integer.parseInt
     * throws NumberFormatException on null, empty or non-numeric text.
     */
    private String num;
    public String getErrreason() {
        return errreason;
    }

    public void setErrreason(String errreason) {
        this.errreason = errreason;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools see this property as exists
     * rather than isExists.
     */
    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    /**
     * A primitive boolean cannot be null, so an unset flag reads as false and can't be told apart
     * from an explicit false.
     */
    private boolean exists;
    public String getRecman() {
        return recman;
    }

    public void setRecman(String recman) {
        this.recman = recman;
    }

    private String recman;
}
