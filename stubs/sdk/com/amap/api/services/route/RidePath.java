// Stand-in for the AMap search SDK: a riding path (the stand-in's is a straight segment).
package com.amap.api.services.route;

public class RidePath {

    private final float distance;
    private final long duration;

    RidePath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /** Length in metres. */
    public float getDistance() {
        return distance;
    }

    /** Riding time in seconds. */
    public long getDuration() {
        return duration;
    }
}
