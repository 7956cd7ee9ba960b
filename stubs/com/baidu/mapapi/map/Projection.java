/* A stand-in for the Baidu map SDK's Projection, written for this project: converts between points and the map view's pixels (Web Mercator, 256-pixel tiles, around the map's centre). */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.status.zoom);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * The pixel is worked out from the stored centre, the zoom and this view's size alone, not
     * from a drawn map as in the SDK.
     */
    public Point toScreenLocation(LatLng point) {
        double size = worldSize();
        LatLng centre = map.status.target;
        return new Point((int) Math.round((x(point.longitude) - x(centre.longitude)) * size + map.view.getWidth() / 2.0),
                (int) Math.round((y(point.latitude) - y(centre.latitude)) * size + map.view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        LatLng centre = map.status.target;
        double x = x(centre.longitude) + (point.x - map.view.getWidth() / 2.0) / size;
        double y = y(centre.latitude) + (point.y - map.view.getHeight() / 2.0) / size;
        double latitude = 90 - Math.toDegrees(2 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)));
        return new LatLng(latitude, x * 360 - 180);
    }
}
