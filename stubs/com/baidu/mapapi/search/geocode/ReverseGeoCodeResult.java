/* A stand-in for the Baidu map SDK's ReverseGeoCodeResult, written for this project: the address of a point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    String address;
    final List<PoiInfo> poiList = new ArrayList<>();

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
