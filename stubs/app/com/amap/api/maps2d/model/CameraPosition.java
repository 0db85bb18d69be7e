package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's 2D map SDK (see maps2d.MapView): where the map looks, its centre and zoom.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
