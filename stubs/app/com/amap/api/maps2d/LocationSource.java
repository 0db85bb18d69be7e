package com.amap.api.maps2d;

import android.location.Location;

/**
 * Stand-in for AMap's 2D map SDK (see MapView): what feeds the map its location. AMap activates it
 * when the location layer is turned on.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
