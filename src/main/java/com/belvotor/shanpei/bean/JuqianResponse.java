/*
 * Holds a response made of three String status fields and a list of DataBean records, each record
 * storing twenty-two String fields behind getters and setters. Nothing is computed or checked:
 * each value enters through a setter and comes back unchanged from its getter, and a field that
 * was never set stays null. The two toString methods work together, because the outer one appends
 * the list through the list's own toString, which calls DataBean.toString on each element.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

public class JuqianResponse {

    private String result;
    /**
     * Kept as a String rather than a number, so a caller comparing it with data.size() must parse
     * it first, and nothing here keeps the two in step.
     */
    private String count;
    private String reason;
    /**
     * Null until setData is called; getData then returns the very list that was passed in, not a
     * copy, so a change made through either reference shows up in both.
     */
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Puts single quotes around the three String fields and appends data bare, so an unset
        // String field prints as 'null' inside quotes while an unset list prints as data=null; for
        // example, result "1", count "2", no reason and a two-element list give
        // JuqianResponse{result='1', count='2', reason='null', data=[DataBean{...},
        // DataBean{...}]}.
        return "JuqianResponse{" +
                "result='" + result + '\'' +
                ", count='" + count + '\'' +
                ", reason='" + reason + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One record of the data list; every field is a String, including num and the fields whose
     * names end in time, so sorting by them or doing arithmetic on them needs parsing first.
     */
    public static class DataBean {

        private String sendman;

        private String orderstatus;
        private String recaddress;
        private String rejecttime;
        private String payment;
        private String sendaddress;
        private String billcode;
        private String sendphone;
        private String ordertime;
        private String recphone;
        private String recvivetime;
        private String billid;
        private String rejectreason;
        private String expressname;
        private String num;
        private String abnomaltime;
        private String signtime;
        private String recman;
        private String packageno;
        private String parentId;
        /**
         * This field and boxTypeName are the only two that toString leaves out, so they never
         * appear in the printed form even when set.
         */
        private String boxTypeStatus;
        private String boxTypeName;

        public String getSendman() {
            return sendman;
        }

        public void setSendman(String sendman) {
            this.sendman = sendman;
        }

        /**
         * These accessors sit right after sendman's, out of declaration order; each getter and
         * setter touches only its own field, so their order has no effect.
         */
        public String getBoxTypeName() {
            return boxTypeName;
        }

        public void setBoxTypeName(String boxTypeName) {
            this.boxTypeName = boxTypeName;
        }

        public String getBoxTypeStatus() {
            return boxTypeStatus;
        }

        public void setBoxTypeStatus(String boxTypeStatus) {
            this.boxTypeStatus = boxTypeStatus;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public String getRecaddress() {
            return recaddress;
        }

        public void setRecaddress(String recaddress) {
            this.recaddress = recaddress;
        }

        public String getRejecttime() {
            return rejecttime;
        }

        public void setRejecttime(String rejecttime) {
            this.rejecttime = rejecttime;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getSendaddress() {
            return sendaddress;
        }

        public void setSendaddress(String sendaddress) {
            this.sendaddress = sendaddress;
        }

        public String getBillcode() {
            return billcode;
        }

        public void setBillcode(String billcode) {
            this.billcode = billcode;
        }

        public String getSendphone() {
            return sendphone;
        }

        public void setSendphone(String sendphone) {
            this.sendphone = sendphone;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getRecphone() {
            return recphone;
        }

        public void setRecphone(String recphone) {
            this.recphone = recphone;
        }

        public String getRecvivetime() {
            return recvivetime;
        }

        public void setRecvivetime(String recvivetime) {
            this.recvivetime = recvivetime;
        }

        public String getBillid() {
            return billid;
        }

        public void setBillid(String billid) {
            this.billid = billid;
        }

        public String getRejectreason() {
            return rejectreason;
        }

        public void setRejectreason(String rejectreason) {
            this.rejectreason = rejectreason;
        }

        public String getExpressname() {
            return expressname;
        }

        public void setExpressname(String expressname) {
            this.expressname = expressname;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getAbnomaltime() {
            return abnomaltime;
        }

        public void setAbnomaltime(String abnomaltime) {
            this.abnomaltime = abnomaltime;
        }

        public String getSigntime() {
            return signtime;
        }

        public void setSigntime(String signtime) {
            this.signtime = signtime;
        }

        public String getRecman() {
            return recman;
        }

        public void setRecman(String recman) {
            this.recman = recman;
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
            // Prints the other twenty fields in declaration order, each wrapped in single quotes
            // without escaping, so a value that itself contains a quote can't be told apart from
            // the surrounding text when reading the output.
            return "DataBean{" +
                    "sendman='" + sendman + '\'' +
                    ", orderstatus='" + orderstatus + '\'' +
                    ", recaddress='" + recaddress + '\'' +
                    ", rejecttime='" + rejecttime + '\'' +
                    ", payment='" + payment + '\'' +
                    ", sendaddress='" + sendaddress + '\'' +
                    ", billcode='" + billcode + '\'' +
                    ", sendphone='" + sendphone + '\'' +
                    ", ordertime='" + ordertime + '\'' +
                    ", recphone='" + recphone + '\'' +
                    ", recvivetime='" + recvivetime + '\'' +
                    ", billid='" + billid + '\'' +
                    ", rejectreason='" + rejectreason + '\'' +
                    ", expressname='" + expressname + '\'' +
                    ", num='" + num + '\'' +
                    ", abnomaltime='" + abnomaltime + '\'' +
                    ", signtime='" + signtime + '\'' +
                    ", recman='" + recman + '\'' +
                    ", packageno='" + packageno + '\'' +
                    ", parentId='" + parentId + '\'' +
                    '}';
        }
    }
}
