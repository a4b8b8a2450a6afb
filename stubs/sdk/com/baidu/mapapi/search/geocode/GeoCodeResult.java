// Stand-in for the Baidu search SDK: the answer to a geocoding query.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {

    private final LatLng location;

    /**
     * There is no error field here, unlike the SDK's result, so a failed lookup shows only as a
     * null location.
     */
    GeoCodeResult(LatLng location) {
        this.location = location;
    }

    /** null when the address was not found. */
    public LatLng getLocation() {
        return location;
    }
}
