/*
 * Response holder for a branch lookup: a Message, a result string and a reason string, plus a list
 * of DataBean entries. The accessors store and return fields unchanged, so data stays null when it
 * is never set.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * Nearby branches for a city. Callers only read each entry's name.
 */
public class ZhiBankResponse {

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
     * A single list entry, holding only a name and nothing else from the entry.
     */
    public static class DataBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
