/* A stand-in for Baidu location's BDLocationListener, written for this project: receives each fix. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
