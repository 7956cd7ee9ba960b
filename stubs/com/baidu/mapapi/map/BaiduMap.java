/*
 * A stand-in for the Baidu map SDK's BaiduMap, written for this project: no map is drawn. It keeps the
 * markers, the own location and the status (centre, zoom), tells its listeners when the status changes,
 * and shows an info window's view inside the MapView at its point.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final MapView view;
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private final List<Marker> markers = new ArrayList<>();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * The flag and the data set below are kept but never drawn, unlike the SDK's location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.create();
        markers.add(marker);
        return marker;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        window.view.measure(0, 0);
        Point point = getProjection().toScreenLocation(window.position);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, point.x - window.view.getMeasuredWidth() / 2);
        params.topMargin = Math.max(0, point.y - window.view.getMeasuredHeight() + window.yOffset);
        view.addView(window.view, params);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /**
     * The listener is stored only: no marker is drawn or tapped here, so unlike the SDK it is
     * never called.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** The map has nothing to load: the callback runs once the view has been laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Unlike the SDK's animated move, the status is replaced at once, and start, change and finish
     * all run inside this call. The onMapStatusChangeStart overload that takes a reason is never
     * called.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus next = update.status;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        status = next;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }
}
