// Stand-in for the Qiniu storage SDK upload manager: stores files in a local folder for the bucket.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * put copies the file to &lt;java.io.tmpdir&gt;/oss/qiniu/&lt;key&gt; ("qiniu" stands for the
 * bucket the token names) on a background thread and answers on the main thread:
 * complete(key, 200, {"key": key}) when stored, status -5 and no response for an empty token, -3
 * when the file can't be read.
 */
public class UploadManager {

    private final File bucket = new File(new File(System.getProperty("java.io.tmpdir"), "oss"), "qiniu");

    public UploadManager(Configuration config) {
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 200;
                JSONObject response = null;
                // Only an empty token gets -5; the Qiniu SDK also refuses a token it can't parse,
                // while this one stores the file for any non-empty token.
                if (token == null || token.isEmpty()) {
                    status = -5;
                } else {
                    try {
                        store(filePath, new File(bucket, key));
                        response = new JSONObject().put("key", key);
                    } catch (IOException | JSONException e) {
                        status = -3;
                    }
                }
                final ResponseInfo info = new ResponseInfo(status);
                final JSONObject answer = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        completionHandler.complete(key, info, answer);
                    }
                });
            }
        }).start();
    }

    private static void store(String filePath, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
