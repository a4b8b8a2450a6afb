/*
 * Wraps the full site list: result and reason give the outcome, and data carries the SitesByLetter
 * buckets. data may be null, and so may any single letter's list.
 */
package com.belvotor.shanpei.bean;

/**
 * Site list grouped by initial letter; data holds the IdBean lists.
 */
public class SiteListResponse {

    private String result;
    private String reason;
    private SitesByLetter data;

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

    public SitesByLetter getData() {
        return data;
    }

    public void setData(SitesByLetter data) {
        this.data = data;
    }
}
