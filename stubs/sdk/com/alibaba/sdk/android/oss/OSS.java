// Stand-in for the Alibaba OSS SDK: the object storage client interface.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.IOException;

public interface OSS {
    /**
     * Returns nothing and throws IOException, unlike the SDK's, which returns a PutObjectResult.
     */
    void putObject(PutObjectRequest request) throws IOException;

    String presignPublicObjectURL(String bucketName, String objectKey);
}
