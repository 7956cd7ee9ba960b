/* A stand-in for the Baidu map SDK's OverlayOptions, written for this project: what is added to a map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Marker create();
}
