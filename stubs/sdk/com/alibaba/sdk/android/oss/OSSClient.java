// Stand-in for the Alibaba OSS SDK client: stores objects in a local folder per bucket.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Objects live in files/oss/&lt;bucket&gt;/&lt;key&gt; under the app's files folder (java.io.tmpdir
 * without a context); putObject copies the file there at once, and presignPublicObjectURL answers
 * the file: URL of that copy. The endpoint is not contacted.
 */
public class OSSClient implements OSS {

    private final File root;

    /**
     * The credential provider is not used; the SDK signs its requests with it.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        root = new File(base, "oss");
    }

    @Override
    public void putObject(PutObjectRequest request) throws IOException {
        File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(request.getUploadFilePath());
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        return Uri.fromFile(new File(new File(root, bucketName), objectKey)).toString();
    }
}
