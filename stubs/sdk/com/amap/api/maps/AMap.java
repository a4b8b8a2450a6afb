// Stand-in for the AMap 3D map SDK: the map object, keeping markers, lines and listeners.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn. onMapLoaded comes once on the main thread after the MapView is created and
 * laid out. With my-location enabled, the fixes of an AMapLocationClient (Android's
 * LocationManager) go to OnMyLocationChangeListener at the style's interval; reports without a
 * fix are dropped.
 */
public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Markers and lines on the map. */
    private final List<Object> layer = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final AMapLocationClient locationClient;
    private boolean loaded;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnMarkerClickListener onMarkerClickListener;

    AMap(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location.getErrorCode() == 0 && onMyLocationChangeListener != null) {
                    onMyLocationChangeListener.onMyLocationChange(location);
                }
            }
        });
        setMyLocationStyle(new MyLocationStyle());
    }

    void loaded() {
        loaded = true;
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        if (loaded && listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        locationClient.setLocationOption(new AMapLocationClientOption().setInterval(style.getInterval()));
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            locationClient.startLocation();
        } else {
            locationClient.stopLocation();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        // addMarker here never calls OnMarkerClickListener, since nothing can be tapped; in AMap a
        // tap on a marker calls it.
        return new Marker(options, layer);
    }

    /**
     * moveToCenter is ignored here, whereas AMap moves the camera to show the added markers when
     * it is true.
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> markers = new ArrayList<>();
        for (MarkerOptions option : options) {
            markers.add(addMarker(option));
        }
        return markers;
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, layer);
    }

    public void moveCamera(CameraUpdate update) {
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Object item : layer) {
            if (item instanceof Marker) {
                markers.add((Marker) item);
            }
        }
        return markers;
    }

    /** Removes all markers and lines. */
    public void clear() {
        layer.clear();
    }
}
