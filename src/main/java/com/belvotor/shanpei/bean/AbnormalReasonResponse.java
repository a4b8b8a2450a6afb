/*
 * Gson target for the response listing the reasons a bill can be marked stranded or rejected;
 * fields with missing keys stay null, and data holds the reasons in server order.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * Abnormal reasons offered when marking a bill stranded (滞留) or rejected (拒收).
 * All values are Strings; data stays null if the key is missing.
 */
public class AbnormalReasonResponse {

    /**
     * Capitalised to match the JSON key. Callers treat a non-empty value as an
     * expired session and check it before result.
     */
    private String Message;
    private String result;
    private String reason;
    private List<DataBean> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * abnormaltype is the group name (滞留 or 拒收); abnormalreason is the text shown.
     */
    public static class DataBean {

        /**
         * Callers group the reasons by this value.
         */
        private String abnormaltype;
        private String abnormalreason;

        public String getAbnormaltype() {
            return abnormaltype;
        }

        public void setAbnormaltype(String abnormaltype) {
            this.abnormaltype = abnormaltype;
        }

        public String getAbnormalreason() {
            return abnormalreason;
        }

        public void setAbnormalreason(String abnormalreason) {
            this.abnormalreason = abnormalreason;
        }
    }
}
