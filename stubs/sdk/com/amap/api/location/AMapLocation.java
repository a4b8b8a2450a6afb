// Stand-in for the AMap location SDK: one location report (a fix, or an error code and text).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final Context context;
    private String city;

    /** fix is null when errorCode is not 0; the coordinates are then 0. */
    AMapLocation(Location fix, int errorCode, String errorInfo, Context context) {
        super(fix != null ? fix : new Location("lbs"));
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.context = context;
    }

    /** 0 for a fix, 12 without location permission, 13 when LocationManager has no fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * The locality Android's Geocoder gives for the fix, looked up on first call; empty when
     * there is no fix, no Geocoder or no answer.
     */
    public String getCity() {
        if (city == null) {
            city = "";
            if (errorCode == 0 && Geocoder.isPresent()) {
                try {
                    // This lookup runs on the calling thread and may wait on the network, whereas
                    // the SDK's getCity returns an address already carried in the report.
                    List<Address> found = new Geocoder(context).getFromLocation(getLatitude(), getLongitude(), 1);
                    if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
                        city = found.get(0).getLocality();
                    }
                } catch (Exception e) {
                    // no answer: the city stays empty
                }
            }
        }
        return city;
    }
}
