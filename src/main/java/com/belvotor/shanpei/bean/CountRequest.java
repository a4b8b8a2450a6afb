/*
 * Groups the username and the start and end dates of a statistics query. It has no getters or
 * setters, so its values are fixed at construction and never read in this class.
 */
package com.belvotor.shanpei.bean;

/**
 * Parameters of the statistics query. The request body itself is built as a string by
 * the caller, so this only mirrors its keys.
 */
public class CountRequest {

    private String username;
    private String stadate;
    private String enddate;

    /**
     * All three are Strings in the order username, stadate, enddate.
     */
    public CountRequest(String username, String stadate, String enddate) {
        this.username = username;
        this.stadate = stadate;
        this.enddate = enddate;
    }
}
