/*
 * Uploads a local file to object storage and returns the object's public URL, or null on failure.
 * Each public upload method builds a key from a folder prefix, the current year and month, and the
 * file's MD5. upload then builds a fresh client from temporary credentials stored in preferences
 * and puts the file.
 */
package com.belvotor.shanpei.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.util.Date;

public class UploadHelper {

    private static final String BUCKET_NAME = "weshare-c2c";
    private static final String ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com";
    /**
     * Static, and replaced by every constructor call; getOSSClient reads it, so an UploadHelper
     * must be constructed before any static upload method runs.
     */
    private static Context mcontext;

    public UploadHelper(Context m_context){
        mcontext=m_context;
    }
    /**
     * Builds a new client on every call from the access key, secret and security token saved in
     * preferences, so credentials refreshed there are used by the next upload.
     */
    private static OSS getOSSClient() {
        String access = SPUtil.getString(mcontext,"AccessKeyId");
        String serect = SPUtil.getString(mcontext,"AccessKeySecret");
        String token = SPUtil.getString(mcontext,"SecurityToken");
        OSSCredentialProvider provider = new OSSStsTokenCredentialProvider(access, serect,token);
        return new OSSClient(mcontext, ENDPOINT, provider);
    }

    private static String upload(String objectKey, String filePath) {
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKey, filePath);
        try {
            OSS oss = getOSSClient();
            oss.putObject(put);

            // Reached only if putObject returns without throwing; the URL is built from the bucket
            // and key alone.
            return oss.presignPublicObjectURL(BUCKET_NAME, objectKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception, including one from building the client, is printed and reaches callers as
        // a null URL.
        return null;
    }

    public static String uploadImage(String filePath) {
        return upload(getObjectImageKey(filePath), filePath);
    }

    public static String uploadPortrait(String filePath) {
        return upload(getObjectPortraitKey(filePath), filePath);
    }

    public static String uploadAudio(String filePath) {
        return upload(getObjectAudioKey(filePath), filePath);
    }

    /**
     * Six digits of local year and month, so objects are grouped into one folder per upload month.
     */
    private static String getDateString() {
        return DateFormat.format("yyyyMM", new Date()).toString();
    }

    /**
     * Key is image/<yyyyMM>/<md5>.jpg, so identical file content uploaded in the same month gets
     * the same key.
     */
    private static String getObjectImageKey(String filePath) {
        String md5 = HashUtil.getMD5String(new File(filePath));
        return String.format("image/%s/%s.jpg", getDateString(), md5);
    }

    private static String getObjectPortraitKey(String filePath) {
        String md5 = HashUtil.getMD5String(new File(filePath));
        return String.format("portrait/%s/%s.jpg", getDateString(), md5);
    }

    private static String getObjectAudioKey(String filePath) {
        String md5 = HashUtil.getMD5String(new File(filePath));
        return String.format("audio/%s/%s.mp3", getDateString(), md5);
    }
}
