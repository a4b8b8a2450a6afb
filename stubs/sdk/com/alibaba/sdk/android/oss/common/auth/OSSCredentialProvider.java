// Stand-in for the Alibaba OSS SDK: where a client gets its credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
