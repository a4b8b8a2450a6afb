/*
 * Neither class computes or checks anything: each value goes in through a setter and comes back
 * unchanged from its getter, and a field that was never set stays null. The outer class holds four
 * String status fields plus the list, and each record holds nineteen String fields. Neither class
 * overrides toString, so printing an instance shows Object's default class name and hash rather
 * than the field values.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * Response for a list of withdraw records. Besides result, count and reason it carries Message.
 */
public class RecordResponse {

    private String result;
    /**
     * A String, so it must be parsed before it is compared with data.size(); nothing here keeps
     * the two in agreement.
     */
    private String count;
    private String reason;
    /**
     * Capitalised, unlike result and reason.
     */
    private String Message;
    /**
     * Null until setData is called, so check before iterating.
     */
    private List<DataBean> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        // The parameter has exactly the field's name, so this. is what makes the assignment reach
        // the field; without it the parameter would be assigned to itself and Message would stay
        // null.
        this.Message = Message;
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

    public List<DataBean> getData() {
        // Returns the stored list itself, not a copy, so edits made through the returned reference
        // change this response.
        return data;
    }

    public void setData(List<DataBean> data) {
        // Keeps the reference as given, and a null argument sets the field back to null.
        this.data = data;
    }

    /**
     * One withdraw record. Field names use underscores, for example withdraw_price and is_del.
     * Every value, including amounts, dates and flags, is a String, so comparisons and sums need
     * parsing first.
     */
    public static class DataBean {

        private String id;
        private String withdraw_access;
        private String withdraw_type;
        private String create_date;
        private String withdraw_leave_message;
        private String withdraw_status;
        /**
         * A String rather than a boolean, so a check on it has to compare text, and calling equals
         * on a constant keeps the result false instead of throwing when the field is null.
         */
        private String is_del;
        private String withdraw_date;
        /**
         * Summing records means parsing each value, for example with new BigDecimal, which throws
         * NumberFormatException on malformed text and NullPointerException when the field is null.
         */
        private String withdraw_price;
        private String admin_id;
        private String withdraw_type_info;
        private String withdraw_number;
        private String withdraw_status_name;
        private String files;
        private String finance_id;

        private String withdraw_info;
        private String withdraw_end_date;
        private String withdraw_code;
        private String withdraw_name;

        /**
         * The accessors run in a different order from the field declarations, starting with
         * finance_id; the order has no effect because each getter and setter touches only its own
         * field.
         */
        public String getFinance_id() {
            return finance_id;
        }

        public void setFinance_id(String finance_id) {
            this.finance_id = finance_id;
        }

        public String getFiles() {
            return files;
        }

        public void setFiles(String files) {
            this.files = files;
        }

        public String getWithdraw_status_name() {
            return withdraw_status_name;
        }

        public void setWithdraw_status_name(String withdraw_status_name) {
            this.withdraw_status_name = withdraw_status_name;
        }

        public String getWithdraw_code() {
            return withdraw_code;
        }

        public void setWithdraw_code(String withdraw_code) {
            this.withdraw_code = withdraw_code;
        }

        public String getWithdraw_info() {
            return withdraw_info;
        }

        public void setWithdraw_info(String withdraw_info) {
            this.withdraw_info = withdraw_info;
        }

        public String getWithdraw_name() {
            return withdraw_name;
        }

        public void setWithdraw_name(String withdraw_name) {
            this.withdraw_name = withdraw_name;
        }

        public String getWithdraw_end_date() {
            return withdraw_end_date;
        }

        public void setWithdraw_end_date(String withdraw_end_date) {
            this.withdraw_end_date = withdraw_end_date;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWithdraw_access() {
            return withdraw_access;
        }

        public void setWithdraw_access(String withdraw_access) {
            this.withdraw_access = withdraw_access;
        }

        public String getWithdraw_type() {
            return withdraw_type;
        }

        public void setWithdraw_type(String withdraw_type) {
            this.withdraw_type = withdraw_type;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getWithdraw_leave_message() {
            return withdraw_leave_message;
        }

        public void setWithdraw_leave_message(String withdraw_leave_message) {
            this.withdraw_leave_message = withdraw_leave_message;
        }

        public String getWithdraw_status() {
            return withdraw_status;
        }

        public void setWithdraw_status(String withdraw_status) {
            this.withdraw_status = withdraw_status;
        }

        public String getIs_del() {
            return is_del;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }

        public String getWithdraw_date() {
            return withdraw_date;
        }

        public void setWithdraw_date(String withdraw_date) {
            this.withdraw_date = withdraw_date;
        }

        public String getWithdraw_price() {
            return withdraw_price;
        }

        public void setWithdraw_price(String withdraw_price) {
            this.withdraw_price = withdraw_price;
        }

        public String getAdmin_id() {
            return admin_id;
        }

        public void setAdmin_id(String admin_id) {
            this.admin_id = admin_id;
        }

        public String getWithdraw_type_info() {
            return withdraw_type_info;
        }

        public void setWithdraw_type_info(String withdraw_type_info) {
            this.withdraw_type_info = withdraw_type_info;
        }

        public String getWithdraw_number() {
            return withdraw_number;
        }

        public void setWithdraw_number(String withdraw_number) {
            this.withdraw_number = withdraw_number;
        }
    }
}
