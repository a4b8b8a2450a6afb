// Stand-in for the AMap location SDK client: reads the fix from Android's LocationManager.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Reports the last known GPS location, else the network one (the host supplies them), to the
 * listener on the main thread: first right after startLocation, then every option interval
 * until stopLocation or onDestroy. Without location permission the report has error code 12,
 * without a fix error code 13.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return new AMapLocation(null, 12, "缺少定位权限", context);
        }
        Location fix;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            return new AMapLocation(null, 12, "缺少定位权限", context);
        }
        if (fix == null) {
            return new AMapLocation(null, 13, "定位失败，没有GPS或网络位置", context);
        }
        // The coordinates are passed on as LocationManager gives them, not converted to GCJ-02 as
        // AMap's own fixes inside China are.
        return new AMapLocation(fix, 0, "success", context);
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
