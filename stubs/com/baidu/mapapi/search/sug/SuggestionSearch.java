/*
 * A stand-in for the Baidu map SDK's SuggestionSearch, written for this project: the keyword (with its city)
 * is handed on to Android's Geocoder by name on a background thread; the places it finds come back on the
 * main thread, none when Android has no geocoder.
 */
package com.baidu.mapapi.search.sug;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        if (option.keyword == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SuggestionResult result = lookUp(option);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetSuggestionResult(result);
                        }
                    }
                });
            }
        }, "SuggestionSearch").start();
        return true;
    }

    private static SuggestionResult lookUp(SuggestionSearchOption option) {
        SuggestionResult result = new SuggestionResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return result;
        }
        try {
            // Rather than completing the keyword as the SDK's suggestion service does, this stub
            // geocodes it as a place name: city 北京 with keyword 天安门 asks Android for up to ten
            // places matching "北京 天安门".
            String name = option.city == null ? option.keyword : option.city + " " + option.keyword;
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, 10);
            if (addresses != null && !addresses.isEmpty()) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.suggestions = new ArrayList<>();
                for (Address address : addresses) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
                    info.pt = new LatLng(address.getLatitude(), address.getLongitude());
                    result.suggestions.add(info);
                }
            }
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        return result;
    }
}
