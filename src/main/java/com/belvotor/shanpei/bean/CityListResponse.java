/*
 * Wraps the bank-city list: result and reason give the outcome, and data carries the
 * CitiesByLetter buckets. data may be null, and so may any single letter's list.
 */
package com.belvotor.shanpei.bean;

/**
 * City list grouped by initial letter; data holds the IdBean2 lists.
 */
public class CityListResponse {

    private String result;
    private String reason;
    private CitiesByLetter data;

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

    public CitiesByLetter getData() {
        return data;
    }

    public void setData(CitiesByLetter data) {
        this.data = data;
    }
}
