/*
 * Holds a list-style response: result, reason and Message, the counters count and total, and a
 * list of DataBean records. Each record describes one bill with sender, recipient, payment,
 * timing, exception and box-status fields. Everything is stored as strings with plain accessors
 * and no validation, so readers must parse numbers and times themselves. The two toString methods
 * nest: the outer one prints the list, which prints each DataBean through its own toString, giving
 * a one-line dump for logging.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

public class CompleteResponse {

    private String result;
    /**
     * count and total are separate strings with no link between them or to the size of data;
     * neither is derived here.
     */
    private String count;
    private String reason;
    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Declared after the total accessors but otherwise like the other fields; its capital-M name
     * is reached through getMessage and setMessage.
     */
    private String Message;
    private List<DataBean> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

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

    /**
     * Returns the stored list itself, so a caller's changes to it are seen by anyone else holding
     * this response; it is null until set.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Prints result, count, reason, Message and data, but not total. Unset fields print as null,
     * e.g. result='null', and a null list prints data=null.
     */
    @Override
    public String toString() {
        return "CompleteResponse{" +
                "result='" + result + '\'' +
                ", count='" + count + '\'' +
                ", reason='" + reason + '\'' +
                ", Message='" + Message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One bill entry; each field starts null except isShowBoxStatusButton, which has a non-null
     * default.
     */
    public static class DataBean {

        private String sendman;
        private String orderstatus;
        private String recaddress;
        private String payment;
        private String sendaddress;
        private String billcode;
        private String sendphone;
        private String ordertime;
        private String recphone;
        private String recvivetime;
        private String billid;
        private String expressname;
        private String num;
        private String abnomaltime;    //派件异常时间
        private String abnormalreason; //派件异常原因
        private String signtime;
        private String recman;
        /**
         * packageno and parentId are plain strings here; nothing in this class links an entry to a
         * parent.
         */
        private String packageno;
        private String parentId;
        /**
         * payType, payment and price are three separate strings; none is computed from another.
         */
        private String payType;
        private String price;
        private String	boxConfimStatus; //箱子状态
        private String  boxTypeStatus; //状态数字
        private String  boxTypeName;   //状态中文

        public String getSendman() {
            return sendman;
        }

        public void setSendman(String sendman) {
            this.sendman = sendman;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public String getBoxConfimStatus() {
            return boxConfimStatus;
        }

        public void setBoxConfimStatus(String boxConfimStatus) {
            this.boxConfimStatus = boxConfimStatus;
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

        /**
         * The only field with an initialiser, so getIsShowBoxStatusButton returns that default
         * until setIsShowBoxStatusButton replaces it, null included.
         */
        private String isShowBoxStatusButton = "ture"; //是否显示箱子状态图层按钮
        public String getIsShowBoxStatusButton(){
            return isShowBoxStatusButton;
        }
        public void setIsShowBoxStatusButton(String isShowBoxStatusButton){
            this.isShowBoxStatusButton = isShowBoxStatusButton;
        }
        public void setPayment(String payment) {
            this.payment = payment;
        }

        /**
         * The setters for boxTypeStatus and boxTypeName are independent; updating one leaves the
         * other as it was.
         */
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

        /**
         * Phone values are strings, so leading zeros and symbols are kept as given.
         */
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

        public String getAbnormalreason() {
            return abnormalreason;
        }

        public void setAbnormalreason(String abnormalreason) {
            this.abnormalreason = abnormalreason;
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

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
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

        /**
         * Lists the bill fields in declaration order from sendman to price. The box fields and
         * isShowBoxStatusButton are not printed, so logs of an entry do not show box state.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "sendman='" + sendman + '\'' +
                    ", orderstatus='" + orderstatus + '\'' +
                    ", recaddress='" + recaddress + '\'' +
                    ", payment='" + payment + '\'' +
                    ", sendaddress='" + sendaddress + '\'' +
                    ", billcode='" + billcode + '\'' +
                    ", sendphone='" + sendphone + '\'' +
                    ", ordertime='" + ordertime + '\'' +
                    ", recphone='" + recphone + '\'' +
                    ", recvivetime='" + recvivetime + '\'' +
                    ", billid='" + billid + '\'' +
                    ", expressname='" + expressname + '\'' +
                    ", num='" + num + '\'' +
                    ", abnomaltime='" + abnomaltime + '\'' +
                    ", abnormalreason='" + abnormalreason + '\'' +
                    ", signtime='" + signtime + '\'' +
                    ", recman='" + recman + '\'' +
                    ", packageno='" + packageno + '\'' +
                    ", parentId='" + parentId + '\'' +
                    ", payType='" + payType + '\'' +
                    ", price='" + price + '\'' +
                    '}';
        }
    }
}
