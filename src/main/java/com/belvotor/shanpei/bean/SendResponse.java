/*
 * Holds a response with five String status fields and a list of DataBean rows, each row keeping
 * twenty-seven String fields. Values go in through setters or, for the three public row fields, by
 * direct assignment, and they come back unchanged, while unset fields stay null. The outer
 * toString writes a JSON-shaped object and embeds the list through the list's toString, which
 * calls each row's toString, so the two methods together produce one nested string.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

public class SendResponse {

    private String result;
    private String reason;
    /**
     * A String, not checked against data.size(), so it has to be parsed before any comparison.
     */
    private String count;
    private String status;
    /**
     * Capitalised; setMessage takes a lowercase parameter that differs only in case, so its bare
     * assignment reaches this field.
     */
    private String Message;
    /**
     * Null until setData runs, and toString then prints it unquoted as null, which reads back as a
     * JSON null rather than the quoted "null" used for unset String fields.
     */
    private List<DataBean> data;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Wraps every String value in double quotes without escaping and appends data bare; the
        // list's toString puts ", " between elements inside square brackets, so with two rows the
        // tail reads "data":[{...}, {...}]}, and the whole stays JSON-shaped only while no value
        // contains a quote or backslash.
        return "{" +
                "\"result\":\"" + result + "\"" +
                ",\"reason\":\"" + reason + "\"" +
                ",\"count\":\"" + count + "\"" +
                ",\"status\":\"" + status + "\"" +
                ",\"Message\":\"" + Message + "\"" +
                ",\"data\":" + data +
                "}";
    }

    /**
     * One row.
     */
    public static class DataBean {

        private String expressname;
        private String recaddress;
        /**
         * Stored as one String, so splitting it into two numbers happens outside this class, and
         * nothing here fixes its format.
         */
        private String lngAndLat;
        private String orderstatus;
        private String sendaddress;
        private String sendphone;
        private String num;
        private String abnomaltime;
        private String range;
        private String recman;
        private String ordertime;
        private String abnormalreason;
        private String packageno;
        private String parentId;
        private String sendman;
        private String payType;
        private String billid;
        private String signtime;
        private String recphone;
        private String billcode;
        private String payment;
        private String recvivetime;
        private String ordertype;
        /**
         * A String like every other row field, so comparing or adding weights needs parsing first,
         * and a bad value fails only at that point.
         */
        private String weight;
        /**
         * img, boxTypeStatus and boxTypeName are public, so callers can write them directly
         * instead of through the accessors; the setters do only a plain assignment, so both ways
         * give the same result.
         */
        public String img;
        public String boxTypeStatus;
        public String boxTypeName;

        public String getExpressname() {
            return expressname;
        }

        public void setExpressname(String expressname) {
            this.expressname = expressname;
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

        public String getRecaddress() {
            return recaddress;
        }

        public void setRecaddress(String recaddress) {
            this.recaddress = recaddress;
        }

        public String getLngAndLat() {
            return lngAndLat;
        }

        public void setLngAndLat(String lngAndLat) {
            this.lngAndLat = lngAndLat;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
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

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getRecman() {
            return recman;
        }

        public void setRecman(String recman) {
            this.recman = recman;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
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

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getSendman() {
            return sendman;
        }

        public void setSendman(String sendman) {
            this.sendman = sendman;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getBillid() {
            return billid;
        }

        public void setBillid(String billid) {
            this.billid = billid;
        }

        public String getSigntime() {
            return signtime;
        }

        public void setSigntime(String signtime) {
            this.signtime = signtime;
        }

        public String getRecphone() {
            return recphone;
        }

        public void setRecphone(String recphone) {
            this.recphone = recphone;
        }

        public String getBillcode() {
            return billcode;
        }

        public void setBillcode(String billcode) {
            this.billcode = billcode;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getRecvivetime() {
            return recvivetime;
        }

        public void setRecvivetime(String recvivetime) {
            this.recvivetime = recvivetime;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        @Override
        public String toString() {
            // Writes twenty-five of the twenty-seven fields and leaves out boxTypeStatus and
            // boxTypeName, so those never appear in the outer response's string form; each value
            // is quoted as in the outer toString, so an unset img, for instance, appears as
            // "img":"null".
            return "{" +
                    "\"expressname\":\"" + expressname + "\"" +
                    ",\"recaddress\":\"" + recaddress + "\"" +
                    ",\"lngAndLat\":\"" + lngAndLat + "\"" +
                    ",\"orderstatus\":\"" + orderstatus + "\"" +
                    ",\"sendaddress\":\"" + sendaddress + "\"" +
                    ",\"sendphone\":\"" + sendphone + "\"" +
                    ",\"num\":\"" + num + "\"" +
                    ",\"abnomaltime\":\"" + abnomaltime + "\"" +
                    ",\"range\":\"" + range + "\"" +
                    ",\"recman\":\"" + recman + "\"" +
                    ",\"ordertime\":\"" + ordertime + "\"" +
                    ",\"abnormalreason\":\"" + abnormalreason + "\"" +
                    ",\"packageno\":\"" + packageno + "\"" +
                    ",\"parentId\":\"" + parentId + "\"" +
                    ",\"sendman\":\"" + sendman + "\"" +
                    ",\"payType\":\"" + payType + "\"" +
                    ",\"billid\":\"" + billid + "\"" +
                    ",\"signtime\":\"" + signtime + "\"" +
                    ",\"recphone\":\"" + recphone + "\"" +
                    ",\"billcode\":\"" + billcode + "\"" +
                    ",\"payment\":\"" + payment + "\"" +
                    ",\"recvivetime\":\"" + recvivetime + "\"" +
                    ",\"ordertype\":\"" + ordertype + "\"" +
                    ",\"weight\":\"" + weight + "\"" +
                    ",\"img\":\"" + img + "\"" +
                    "}";
        }
    }
}
