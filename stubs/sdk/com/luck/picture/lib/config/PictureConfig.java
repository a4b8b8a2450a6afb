// Stand-in for the PictureSelector 2.x library: selection constants.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int MULTIPLE = 2;
}
