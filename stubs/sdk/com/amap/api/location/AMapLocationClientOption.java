// Stand-in for the AMap location SDK: the client's options. Only the interval has an effect.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /** Report interval in ms; as in the SDK, values under 1000 count as 1000. */
    long interval = 2000;

    /** The fix always comes from Android's LocationManager, whatever the mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    /** Fixes are taken as LocationManager gives them, mock or not. */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    /** No network lookup is made. */
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }
}
