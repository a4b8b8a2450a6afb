/*
 * Holds a count reply: text totals and status fields plus a list of DataBean rows, each row one
 * bill with about two dozen text fields. All members are plain getters and setters with no
 * validation, conversion or defaults, so every field, data included, is null until its setter
 * runs. Numbers such as boxCount, amountnum and price stay as text, and any arithmetic must parse
 * them in the caller. The nested DataBean shares its simple name with the row type in
 * ToDrawResponse, so code using both must qualify it by the outer class.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

public class TodayCountResponse {

    /**
     * boxCount is kept apart from the list and is left out of toString, so a printed reply never
     * shows it.
     */
    private String boxCount;

    /**
     * amountnum and amountpage are separate text values with no link to data; nothing here checks
     * that they agree with the list's size.
     */
    private String amountnum;
    private String amountpage;
    private String reason;
    private String result;
    /**
     * Capitalised unlike its siblings; setMessage assigns it without this. because the parameter's
     * lower-case name does not hide it.
     */
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getBoxCount() {
        return boxCount;
    }

    public void setBoxCount(String boxCount) {
        this.boxCount = boxCount;
    }

    /**
     * Declared after several accessors; field order does not matter here, and the field stays null
     * until setData stores the caller's list reference.
     */
    private List<DataBean> data;

    public String getAmountnum() {
        return amountnum;
    }

    public void setAmountnum(String amountnum) {
        this.amountnum = amountnum;
    }

    public String getAmountpage() {
        return amountpage;
    }

    public void setAmountpage(String amountpage) {
        this.amountpage = amountpage;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Covers every outer field except boxCount; data is printed through the list's own
        // toString, which calls each row's toString in turn.
        return "TodayCountResponse{" +
                "amountnum='" + amountnum + '\'' +
                ", amountpage='" + amountpage + '\'' +
                ", reason='" + reason + '\'' +
                ", result='" + result + '\'' +
                ", Message='" + Message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One bill of the count.
     */
    public static class DataBean {
        /**
         * Field and accessor names share one spelling, so abnomaltime, recvivetime and
         * boxConfimStatus must be renamed together with their getters and setters or callers
         * break.
         */
        private String abnomaltime;
        /**
         * billcode and billid are two separate text fields; nothing here ties one to the other or
         * checks either for null.
         */
        private String billcode;
        private String billid;
        private String expressname;
        private String num;
        private String orderstatus;
        private String ordertime;
        private String payment;
        private String recaddress;
        private String recman;
        private String recphone;
        private String recvivetime;
        private String sendaddress;
        private String sendman;
        private String sendphone;
        /**
         * signtime, strandtime and the other time fields are stored as received text with no date
         * parsing, so format and time zone are whatever the setter was given.
         */
        private String signtime;
        private String strandtime;
        private String boxTypeName;
        private String boxTypeStatus;
        private String packageno;
        private String parentId;
        /**
         * price and payType are plain text; a value like "12.50" is kept exactly, and parsing it
         * is left to the caller.
         */
        private String price;
        private String payType;
        private String recoveryTime;
        /**
         * Unlike ToDrawResponse.DataBean, this row has no int type flag; its states are text
         * fields such as boxTypeStatus, boxConfimStatus and orderstatus.
         */
        private String boxConfimStatus;

        /**
         * boxConfimStatus and recoveryTime are declared last and are also left out of this class's
         * toString.
         */
        public String getBoxConfimStatus() {
            return boxConfimStatus;
        }

        public void setBoxConfimStatus(String boxConfimStatus) {
            this.boxConfimStatus = boxConfimStatus;
        }


        public String getRecoveryTime() {
            return recoveryTime;
        }

        public void setRecoveryTime(String recoveryTime) {
            this.recoveryTime = recoveryTime;
        }

        public String getAbnomaltime() {
            return abnomaltime;
        }

        public void setAbnomaltime(String abnomaltime) {
            this.abnomaltime = abnomaltime;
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

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getRecaddress() {
            return recaddress;
        }

        public void setRecaddress(String recaddress) {
            this.recaddress = recaddress;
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

        public String getRecvivetime() {
            return recvivetime;
        }

        public void setRecvivetime(String recvivetime) {
            this.recvivetime = recvivetime;
        }

        public String getSendaddress() {
            return sendaddress;
        }

        public void setSendaddress(String sendaddress) {
            this.sendaddress = sendaddress;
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

        public String getSigntime() {
            return signtime;
        }

        public void setSigntime(String signtime) {
            this.signtime = signtime;
        }

        public String getStrandtime() {
            return strandtime;
        }

        public void setStrandtime(String strandtime) {
            this.strandtime = strandtime;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        @Override
        public String toString() {
            // Lists fields from abnomaltime through payType but skips boxTypeName, boxTypeStatus,
            // recoveryTime and boxConfimStatus, so those four never appear in the output even when
            // set.
            return "DataBean{" +
                    "abnomaltime='" + abnomaltime + '\'' +
                    ", billcode='" + billcode + '\'' +
                    ", billid='" + billid + '\'' +
                    ", expressname='" + expressname + '\'' +
                    ", num='" + num + '\'' +
                    ", orderstatus='" + orderstatus + '\'' +
                    ", ordertime='" + ordertime + '\'' +
                    ", payment='" + payment + '\'' +
                    ", recaddress='" + recaddress + '\'' +
                    ", recman='" + recman + '\'' +
                    ", recphone='" + recphone + '\'' +
                    ", recvivetime='" + recvivetime + '\'' +
                    ", sendaddress='" + sendaddress + '\'' +
                    ", sendman='" + sendman + '\'' +
                    ", sendphone='" + sendphone + '\'' +
                    ", signtime='" + signtime + '\'' +
                    ", strandtime='" + strandtime + '\'' +
                    ", packageno='" + packageno + '\'' +
                    ", parentId='" + parentId + '\'' +
                    ", price='" + price + '\'' +
                    ", payType='" + payType + '\'' +
                    '}';
        }
    }
}
