// Stand-in for the Baidu location SDK: the client's options. Only the scan span has an effect.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    /** Report interval in ms; as in the SDK, under 1000 means a single report. */
    int scanSpan;

    /** The fix always comes from Android's LocationManager, whatever the mode. */
    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** No address is looked up. */
    public void setIsNeedAddress(boolean needAddress) {
    }

    /**
     * This is ignored, so no direction is reported, unlike the SDK.
     */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
