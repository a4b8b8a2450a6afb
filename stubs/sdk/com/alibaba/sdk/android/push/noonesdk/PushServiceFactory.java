// Stand-in for the AliCloud push SDK: hands out the one push service (no push channel is opened).
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    /** Binding keeps the account, unbinding drops it; both answer onSuccess at once. */
    private static final CloudPushService SERVICE = new CloudPushService() {
        private String account;

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            // onFailed is never called here, whereas the SDK's bind goes to the push server and
            // can fail.
            this.account = account;
            if (callback != null) {
                callback.onSuccess("success");
            }
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            account = null;
            if (callback != null) {
                callback.onSuccess("success");
            }
        }
    };

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
