/*
 * Holds a single-record reply: result, reason and Message strings, plus one nested DataBean that
 * carries the record's sixteen string fields. Callers reach the record through getData, which
 * returns null until setData is called, so a null check comes before reading any field of it. The
 * nested class matches FreezeResponse.DataBean field for field, but the two are separate types, so
 * a value of one can't be assigned to the other without copying each field.
 */
package com.belvotor.shanpei.bean;

public class FreezeDetailResponse {
    private String result;
    private String reason;
    /**
     * Holds one record rather than a list, and defaults to null.
     */
    private DataBean data;
    /**
     * The field starts with a capital letter while its accessors are getMessage and setMessage;
     * java.lang.String here is the same type as the plain String used for the other fields.
     */
    private java.lang.String Message;

    public java.lang.String getMessage() {
        return Message;
    }

    public void setMessage(java.lang.String message) {
        // The parameter is the lowercase message, so the bare name Message can only mean the field
        // and no this qualifier is needed.
        Message = message;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One frozen record. Every value is a String, including settle_price, the dates and times,
     * and is_del.
     */
    public static class DataBean {
        private String id;
        private String settle_status;
        private String finance_id;
        private String settle_type;
        private String settle_end_date;
        /**
         * settle_price is text, so arithmetic needs a parse such as new BigDecimal(settle_price),
         * which throws NumberFormatException on empty or non-numeric input and
         * NullPointerException on null.
         */
        private String settle_price;
        private String settle_date;
        private String finance_settle_code;
        private String settle_info;
        private String express_id;
        private String settle_status_name;
        private String send_time;
        /**
         * is_del is a String flag, so it is compared with equals rather than used as a boolean,
         * and a null value needs handling before that comparison.
         */
        private String is_del;
        private String create_date;
        private String express_code;
        private String sign_time;

        /**
         * Accessors keep the underscores of the field names, so bean-style introspection derives
         * property names such as finance_id from getFinance_id.
         */
        public String getFinance_id() {
            return finance_id;
        }

        public void setFinance_id(String finance_id) {
            this.finance_id = finance_id;
        }

        public String getSettle_end_date() {
            return settle_end_date;
        }

        public void setSettle_end_date(String settle_end_date) {
            this.settle_end_date = settle_end_date;
        }

        public String getSettle_status() {
            return settle_status;
        }

        public void setSettle_status(String settle_status) {
            this.settle_status = settle_status;
        }

        public String getFinance_settle_code() {
            return finance_settle_code;
        }

        public void setFinance_settle_code(String finance_settle_code) {
            this.finance_settle_code = finance_settle_code;
        }

        public String getSettle_date() {
            return settle_date;
        }

        public void setSettle_date(String settle_date) {
            this.settle_date = settle_date;
        }

        public String getExpress_id() {
            return express_id;
        }

        public void setExpress_id(String express_id) {
            this.express_id = express_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


        public String getSettle_price() {
            return settle_price;
        }

        public void setSettle_price(String settle_price) {
            this.settle_price = settle_price;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }


        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }


        public String getSettle_status_name() {
            return settle_status_name;
        }

        public void setSettle_status_name(String settle_status_name) {
            this.settle_status_name = settle_status_name;
        }




        public String getIs_del() {
            return is_del;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }

        public String getSettle_info() {
            return settle_info;
        }

        public void setSettle_info(String settle_info) {
            this.settle_info = settle_info;
        }

        public String getExpress_code() {
            return express_code;
        }

        public void setExpress_code(String express_code) {
            this.express_code = express_code;
        }

        public String getSign_time() {
            return sign_time;
        }

        public void setSign_time(String sign_time) {
            this.sign_time = sign_time;
        }



        public String getSettle_type() {
            return settle_type;
        }

        public void setSettle_type(String settle_type) {
            this.settle_type = settle_type;
        }
    }
}
