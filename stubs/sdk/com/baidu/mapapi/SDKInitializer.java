// Stand-in for the Baidu map SDK initialiser: keeps the application context for the geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** Stand-in glue: GeoCoder reads the context from here; null before initialize. */
    public static Context getContext() {
        return context;
    }
}
