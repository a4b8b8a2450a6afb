/*
 * Holds five String query fields that are set once in the constructor; the class has no accessors,
 * so nothing in this code reads the fields back.
 */
package com.belvotor.shanpei.bean;

/**
 * Parameters of the paged count query. The body is sent as a string built by the
 * caller, so this only mirrors its keys; every value, the page ones included, is a String.
 */
public class TodayCountRequest {

    private String username;
    private String starttime;
    private String endtime;
    private String pagesize;
    private String pageindex;

    /**
     * Arguments are stored as given, in parameter order; null or non-numeric page values are not
     * rejected here.
     */
    public TodayCountRequest(String username, String starttime, String endtime, String pagesize, String pageindex) {
        this.username = username;
        this.starttime = starttime;
        this.endtime = endtime;
        this.pagesize = pagesize;
        this.pageindex = pageindex;
    }
}
