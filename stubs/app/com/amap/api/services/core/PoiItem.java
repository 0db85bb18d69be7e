/*
 * Holds six fixed values per place; unlike AMap's PoiItem it has no POI id, distance or telephone.
 */
package com.amap.api.services.core;

/**
 * Stand-in for AMap's search SDK (see Places): one place, with its name (title), street address
 * (snippet), position and administrative area.
 */
public class PoiItem {

    private final String mTitle;
    private final String mSnippet;
    private final LatLonPoint mLatLonPoint;
    private final String mProvinceName;
    private final String mCityName;
    private final String mAdName;

    public PoiItem(String title, String snippet, LatLonPoint latLonPoint, String provinceName,
                   String cityName, String adName) {
        mTitle = title;
        mSnippet = snippet;
        mLatLonPoint = latLonPoint;
        mProvinceName = provinceName;
        mCityName = cityName;
        mAdName = adName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getAdName() {
        return mAdName;
    }
}
