/*
 * Lists the pay types the courier may offer as code-and-label pairs in data. Callers check result,
 * then map each payType String to a payment option.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * Reply of the pay-type query: result and reason, and the pay types the courier may offer.
 */
public class PayTypeResponse {

    private String result;
    private String reason;
    /**
     * May be null on failure, or an empty list. The entries have only getters, so each is filled
     * by parsing alone.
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

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One pay type: payType is the code ("1" WeChat, "2" Alipay, "3" card, "4" cash), name its label.
     */
    public static class DataBean {

        private String payType;
        private String name;

        public String getPayType() {
            return payType;
        }

        public String getName() {
            return name;
        }
    }
}
