/*
 * A stand-in for the location service of Baidu's location demo, written for this project: one
 * LocationClient (itself a stand-in that hands on Android's last known location) shared by the app's
 * screens through MyApplication.
 */
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {

    private final LocationClient client;
    private LocationClientOption option;

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        client.stop();
        this.option = option;
        client.setLocOption(option);
        return true;
    }

    /** GPS on, Baidu coordinates, with the address. */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption defaultOption = new LocationClientOption();
        defaultOption.setOpenGps(true);
        defaultOption.setCoorType("bd09ll");
        defaultOption.setIsNeedAddress(true);
        return defaultOption;
    }

    /** The option last set, or a plain one when none was. */
    public LocationClientOption getOption() {
        if (option == null) {
            option = new LocationClientOption();
        }
        return option;
    }

    /** Each start asks for one fix. */
    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
