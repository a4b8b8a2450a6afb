// Stand-in for the PictureSelector 2.x library: media types.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Images (the library's TYPE_IMAGE); the stand-in picks images only. */
    public static int ofImage() {
        return 1;
    }
}
