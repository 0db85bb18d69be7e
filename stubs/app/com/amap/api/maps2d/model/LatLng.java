package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's 2D map SDK (see maps2d.MapView): a map position.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
