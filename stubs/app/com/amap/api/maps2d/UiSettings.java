package com.amap.api.maps2d;

/**
 * Stand-in for AMap's 2D map SDK (see MapView): the map's controls. The placeholder map draws no
 * compass or location button, so the settings are not kept.
 */
public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
