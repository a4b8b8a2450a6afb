/*
 * Checks and requests the five runtime permissions that the AMap location map relies on, and hooks
 * Application lifecycle callbacks so the work runs per activity. One hook requests any missing
 * permissions whenever an activity is created. Another forwards one activity's resume, pause,
 * save-state and destroy events to its MapView. Below API 23 the checks always pass, because these
 * permissions are granted at install. Every request uses TAG_LOCATION as its request code, so the
 * activity's onRequestPermissionsResult can match on it.
 */
package com.belvotor.shanpei.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.MapView;
import com.belvotor.shanpei.MyApplication;

public class MapComponent{

    /**
     * Request code given to ActivityCompat.requestPermissions; the user's answer comes back to the
     * activity's onRequestPermissionsResult with this value.
     */
    public static final int TAG_LOCATION = 1;
    
    /** 
     * @Title: checkAMapPermission 
     * @Description: 检测高德地图定位所需权限
     * @return boolean
     */
    public static boolean checkAMapPermission() {
        // Runtime permission checks exist only from Android 6.0 (M); on older versions the method
        // skips them and returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses the application context, so it can be called without an activity;
            // MyApplication.getAppContext() must already be set.
            Context context=MyApplication.getAppContext();
            int checkAccessCoarseLocation=ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkAccessFineLocation=ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            int checkWriteExternalStorage=ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkReadExternalStorage=ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkReadPhoneState=ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            // One missing permission out of the five is enough to return false; this overload only
            // reports the result and never asks the user.
            if (checkAccessCoarseLocation != PackageManager.PERMISSION_GRANTED
                    || checkAccessFineLocation != PackageManager.PERMISSION_GRANTED
                    || checkWriteExternalStorage != PackageManager.PERMISSION_GRANTED
                    || checkReadExternalStorage != PackageManager.PERMISSION_GRANTED
                    || checkReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                LogUtil.d("not granted amap permissions.");
                return false;
            } else {
                LogUtil.d("granted amap permissions.");
            }
        }
        else {
            LogUtil.d("no need granted.");
        }
        return true;
    }
    
    /** 
     * @Title: requestNeedPermissions 
     * @Description: 请求需求的权限列表 
     * @param activity
     * @return void
     */
    public static void requestNeedPermissions(Activity activity) {
        // Same five permissions as the checks; keep this list and the checks in step, or a
        // permission that is checked but never requested keeps the check returning false.
        String[] permissions={Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        // Asynchronous: the system dialog appears and this returns at once, before the user
        // answers.
        ActivityCompat.requestPermissions(activity, permissions, TAG_LOCATION);
    }
    
    /** 
     * @Title: operateActivityLifecycle 
     * @Description: 生命周期的监听
     * @param application
     * @return void
     */
    public static void operateActivityLifecycle(Application application) {
        // Each call registers another callback on the application that is never unregistered, so
        // calling this twice would request permissions twice per created activity.
        application.registerActivityLifecycleCallbacks(new ImplActivityLifecycleCallbacks() {
            
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Runs for every activity created, not only map screens, so the prompt appears on
                // whichever screen is created while permissions are still missing.
                if(!checkAMapPermission()) {
                    requestNeedPermissions(activity);
                }
            }
            
        });
    }
    
    // 需要运行时申请的权限
    public static boolean checkAMapPermission(Activity activity) {
        // This overload both checks and requests: if anything is missing it starts the request and
        // returns false at once, before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkAccessCoarseLocation=ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkAccessFineLocation=ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            int checkWriteExternalStorage=ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkReadExternalStorage=ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkReadPhoneState=ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (checkAccessCoarseLocation != PackageManager.PERMISSION_GRANTED
                    || checkAccessFineLocation != PackageManager.PERMISSION_GRANTED
                    || checkWriteExternalStorage != PackageManager.PERMISSION_GRANTED
                    || checkReadExternalStorage != PackageManager.PERMISSION_GRANTED
                    || checkReadPhoneState != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE}, TAG_LOCATION);
                LogUtil.d("not granted amap permissions.");
                return false;
            } else {
                LogUtil.d("granted amap permissions.");
            }
        }
        else {
            LogUtil.d("no need granted.");
        }
        return true;
    }
    
    /** 
     * @Title: operateMapViewInLife 
     * @Description: 操作MapView的生命周期 
     * @param mapActivity
     * @param mMapView
     * @return void
     */
    public static void operateMapViewInLife(final Activity mapActivity, final MapView mMapView) {
        // Registers on the application, so the MapView follows mapActivity's lifecycle without
        // that activity overriding its own lifecycle methods; events from other activities are
        // filtered out by identity.
        mapActivity.getApplication().registerActivityLifecycleCallbacks(new ImplActivityLifecycleCallbacks() {
            
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // Reference comparison, so only the exact activity instance passed in drives this
                // MapView.
                if (activity == mapActivity) {
                    LogUtil.d("onResume-->"+mMapView);
                    mMapView.onResume();
                }
            }
            
            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                if (activity == mapActivity) {
                    mMapView.onPause();
                }
            }
            
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (activity == mapActivity) {
                    // Destroys the map first, then unregisters this callback, so the application
                    // stops holding references to the destroyed activity and its MapView.
                    mMapView.onDestroy();
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
            
            @Override
            public void onActivitySaveInstanceState(Activity activity,
                    Bundle outState) {
                super.onActivitySaveInstanceState(activity, outState);
                if (activity == mapActivity) {
                    // Lets the MapView write its state into the same bundle the activity is
                    // saving.
                    mMapView.onSaveInstanceState(outState);
                }
            }
        });
    }

}
