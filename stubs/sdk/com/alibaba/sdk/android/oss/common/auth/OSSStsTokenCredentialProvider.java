// Stand-in for the Alibaba OSS SDK: STS token credentials (the local store checks none).
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {

    /**
     * All three arguments are dropped, whereas the SDK keeps them to sign requests.
     */
    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
