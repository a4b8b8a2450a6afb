// Stand-in for the Qiniu storage SDK: the status of an upload.
package com.qiniu.android.http;

public class ResponseInfo {

    /** 200 when stored; negative for the SDK's local errors (-3 bad file, -5 bad token). */
    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }
}
