// Stand-in for the AMap 3D map SDK: how the own-location layer looks and how often it updates.
package com.amap.api.maps.model;

/** Only the interval has an effect: nothing is drawn. */
public class MyLocationStyle {

    private long interval = 1000;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    /** Update interval in ms; as in the SDK, values under 1000 count as 1000. */
    public MyLocationStyle interval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
