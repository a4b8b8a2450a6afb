/*
 * Prepares an image for upload: it decodes the file, shrinks it with BitmapUtil.compressScale, and
 * writes it as a quality-80 JPEG beside the source under an upload_ prefix.
 */
package com.belvotor.shanpei.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class BitmapUtils {

    /**
     * 把图片缩小并以 JPEG 写到同目录的 upload_ 文件，返回新文件路径；读不出图片或写不了时返回原路径
     */
    public static String compressImageUpload(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        Bitmap scaled = BitmapUtil.compressScale(bitmap);
        File source = new File(path);
        // For example, /a/b/photo.png becomes /a/b/upload_photo.png. The old extension is kept
        // even though the content is JPEG, and an existing file with that name is overwritten.
        File out = new File(source.getParentFile(), "upload_" + source.getName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(e);
            return path;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
