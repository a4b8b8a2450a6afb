// Stand-in for the Qiniu storage SDK: the fixed upload regions (nothing is sent to them).
package com.qiniu.android.common;

public class FixedZone {

    public static final FixedZone zone2 = new FixedZone();
}
