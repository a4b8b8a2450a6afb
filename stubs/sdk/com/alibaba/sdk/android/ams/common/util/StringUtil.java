// Stand-in for the string helper shipped in the AliCloud push SDK (ams common util).
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
