/*
 * Returns the one account marked default for withdrawals. Callers check result, then data, whose
 * account_type tells whether account_card is an Alipay account or a bank card. It has no Message
 * field, so this reply carries no session-expiry text.
 */
package com.belvotor.shanpei.bean;

/**
 * The default withdrawal account. data is a single object, not a list, and is null
 * when the server sends none.
 */
public class DefaultResponse {

    private String result;
    private String reason;
    private DataBean data;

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
     * account_type is "1" for Alipay and "2" for a bank card.
     */
    public static class DataBean {

        private String id;
        /**
         * Compare it as a String with equals; a null value, like any code other than "1" or "2",
         * matches neither account kind.
         */
        private String account_type;
        private String account_card;
        /**
         * Kept alongside account_card; nothing in this class ties it to account_type.
         */
        private String account_bank;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAccount_type() {
            return account_type;
        }

        public void setAccount_type(String account_type) {
            this.account_type = account_type;
        }

        public String getAccount_card() {
            return account_card;
        }

        public void setAccount_card(String account_card) {
            this.account_card = account_card;
        }

        public String getAccount_bank() {
            return account_bank;
        }

        public void setAccount_bank(String account_bank) {
            this.account_bank = account_bank;
        }
    }
}
