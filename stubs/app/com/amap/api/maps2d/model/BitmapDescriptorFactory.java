package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's 2D map SDK (see maps2d.MapView): makes map icons.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
