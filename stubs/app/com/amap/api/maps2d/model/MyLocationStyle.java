package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's 2D map SDK (see maps2d.MapView): how the location mark looks. The
 * placeholder map draws no location mark, so the settings are not kept.
 */
public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
