/*
 * A stand-in for the Baidu map SDK's GeoCoder, written for this project: reverse geocoding is handed on to
 * Android's Geocoder (with the context given to SDKInitializer) on a background thread; the answer comes
 * on the main thread, RESULT_NOT_FOUND when Android knows no address or has no geocoder.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = lookUp(option);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    private static ReverseGeoCodeResult lookUp(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return result;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(option.location.latitude, option.location.longitude, 5);
            if (addresses != null && !addresses.isEmpty()) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.address = addresses.get(0).getAddressLine(0);
                // Each of up to five Android addresses becomes one entry carrying only its postal
                // code, which may be null; the SDK fills this list with places near the point
                // instead.
                for (Address address : addresses) {
                    PoiInfo poi = new PoiInfo();
                    poi.postCode = address.getPostalCode();
                    result.poiList.add(poi);
                }
            }
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        return result;
    }

    public void destroy() {
        listener = null;
    }
}
