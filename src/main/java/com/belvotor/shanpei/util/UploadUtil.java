/*
 * Holds one shared upload manager built from a fixed configuration, so all callers reuse the same
 * settings and instance.
 */
package com.belvotor.shanpei.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class UploadUtil {
    /**
     * Files above 512 KiB go up in 256 KiB chunks, so a 1 MiB file is sent as four pieces; no
     * recorder is set.
     */
    static Configuration config = new Configuration.Builder()
            .chunkSize(262144)  //设置分片上传时的每片大小，256K
            .putThreshhold(524288)  // 启用分片上传阀值，512K
            .connectTimeout(10)//设置链接超时
            .responseTimeout(60)//设置服务器响应超时
            .recorder(null)
            .zone(FixedZone.zone2)  //设置区域
            .build();

    private static UploadManager uploadManager = new UploadManager(config);

    public static UploadManager getUploadManager() {
        return uploadManager;
    }
}
