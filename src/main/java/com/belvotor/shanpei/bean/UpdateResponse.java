/*
 * Holds the update check reply as six text fields with plain getters and setters, each field null
 * until set.
 */
package com.belvotor.shanpei.bean;

/**
 * Reply of the app update check.
 */
public class UpdateResponse {
    private String result;
    private String reason;

    /**
     * revcode is text, so comparing versions needs parsing by the caller; comparing the strings
     * puts "10" before "9".
     */
    private String revcode;
    private String downloadurl;
    private String revmessage;
    /**
     * isimposed is text rather than a boolean; any yes/no reading of it happens in the caller.
     */
    private String isimposed;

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

    public String getRevcode() {
        return revcode;
    }

    public void setRevcode(String revcode) {
        this.revcode = revcode;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getRevmessage() {
        return revmessage;
    }

    public void setRevmessage(String revmessage) {
        this.revmessage = revmessage;
    }

    public String getIsimposed() {
        return isimposed;
    }

    public void setIsimposed(String isimposed) {
        this.isimposed = isimposed;
    }
}
