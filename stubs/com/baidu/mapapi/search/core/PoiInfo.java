/* A stand-in for the Baidu map SDK's PoiInfo, written for this project: a place near a geocoded point. */
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String postCode;
}
