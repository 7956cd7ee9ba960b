/* A stand-in for the Baidu map SDK's SDKInitializer, written for this project: keeps the application context that the geocoding stand-ins hand on to Android's Geocoder. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
