/*
 * Holds one reply made of text status fields and a list of DataBean rows, each row a bill with
 * text fields and an int type flag. Every member is a plain getter or setter with no checks or
 * conversion, so a null or empty value stays as given. Callers read the status fields, null-check
 * getData, then walk the rows and may switch each row's type between TYPE_UNCHECKED and
 * TYPE_CHECKED. Both toString methods build a readable dump, and the outer one embeds the list's
 * own text, which calls each row's toString.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

public class ToDrawResponse {
    /**
     * The values of DataBean.type.
     */
    public static final int TYPE_CHECKED = 1;
    /**
     * Equal to the default value of an int field, so a newly built DataBean already reads as
     * unchecked without any call to setType.
     */
    public static final int TYPE_UNCHECKED = 0;

    /**
     * Status fields are kept as raw text and nothing here parses or compares them, so any test
     * such as a success check must use string equality in the caller.
     */
    private String result;
    private String reason;
    /**
     * count is independent text and is never derived from data, so it can differ from
     * getData().size(), for example "5" with a three-row list.
     */
    private String count;
    /**
     * The only field starting with a capital letter; setMessage can assign it without this.
     * because the lower-case parameter does not shadow it.
     */
    private String Message;
    /**
     * setData keeps the caller's list reference itself, so later changes to that list, or to the
     * one getData returns, show up here.
     */
    private List<DataBean> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    /**
     * Null if setData was never called, so callers must check for null before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, inside quotes for the text fields; a null data
        // prints as data=null.
        return "ToDrawResponse{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", count='" + count + '\'' +
                ", Message='" + Message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One bill waiting to be drawn.
     */
    public static class DataBean {
        private String billcode;
        private String billid;
        private String recaddress;
        private String payment;
        private String num;
        private String expressname;
        private String sendman;
        private String sendphone;
        private String sendaddress;
        private String packageno;
        private String parentId;
        private String boxTypeStatus;
        private String boxTypeName;
        /**
         * Starts at 0, TYPE_UNCHECKED, until setType or a direct write changes it.
         */
        public int type;

        public int getType() {
            return type;
        }

        public String getBillid() {
            return billid;
        }

        public void setBillid(String billid) {
            this.billid = billid;
        }

        /**
         * Takes any int, not only the two TYPE_ constants; a value such as 2 is stored unchanged
         * and getType returns it as is.
         */
        public void setType(int type) {
            this.type = type;
        }

        public String getBillcode() {
            return billcode;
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

        public void setBillcode(String billcode) {
            this.billcode = billcode;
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

        @Override
        public String toString() {
            // Puts type first and leaves out boxTypeStatus and boxTypeName, so those two never
            // appear in this text even when set.
            return "DataBean{" +
                    "type=" + type +
                    ", billcode='" + billcode + '\'' +
                    ", billid='" + billid + '\'' +
                    ", recaddress='" + recaddress + '\'' +
                    ", payment='" + payment + '\'' +
                    ", num='" + num + '\'' +
                    ", expressname='" + expressname + '\'' +
                    ", sendman='" + sendman + '\'' +
                    ", sendphone='" + sendphone + '\'' +
                    ", sendaddress='" + sendaddress + '\'' +
                    ", packageno='" + packageno + '\'' +
                    ", parentId='" + parentId + '\'' +
                    '}';
        }
    }
}
