/* A stand-in for the Baidu map SDK's MapStatusUpdate, written for this project: a new centre and zoom level for a map. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
