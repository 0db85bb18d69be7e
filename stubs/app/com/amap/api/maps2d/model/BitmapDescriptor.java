package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's 2D map SDK (see maps2d.MapView): an icon for the map. The placeholder map
 * draws no icons, so it holds nothing.
 */
public class BitmapDescriptor {
}
