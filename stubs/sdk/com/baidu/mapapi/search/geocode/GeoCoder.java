// Stand-in for the Baidu search SDK geocoder: looks addresses up through Android's Geocoder.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * geocode looks up the city followed by the address (the address alone when it names the city)
 * off the main thread (a background thread, or the platform's own on API 33+) and answers on
 * the main thread; the result's location is null when nothing is found, Android has no Geocoder
 * or SDKInitializer was not called. destroy drops a pending answer.
 */
public class GeoCoder {

    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final Context context = SDKInitializer.getContext();
        final String query = option.city != null && !option.address.contains(option.city)
                ? option.city + option.address : option.address;
        if (context == null || !Geocoder.isPresent()) {
            answer(null);
        } else if (Build.VERSION.SDK_INT >= 33) {
            new Geocoder(context).getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    answer(null);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        answer(new Geocoder(context).getFromLocationName(query, 1));
                    } catch (Exception e) {
                        answer(null);
                    }
                }
            }).start();
        }
        return true;
    }

    private void answer(List<Address> found) {
        final GeoCodeResult result = new GeoCodeResult(found != null && !found.isEmpty() && found.get(0).hasLatitude()
                ? new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude()) : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (l != null) {
                    l.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
