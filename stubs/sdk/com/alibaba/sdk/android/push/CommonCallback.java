// Stand-in for the AliCloud push SDK: the answer to bindAccount / unbindAccount.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
