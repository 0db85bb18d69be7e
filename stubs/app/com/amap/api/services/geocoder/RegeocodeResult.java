package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's search SDK (see services.core.Places): the reply to a reverse-geocoding
 * request.
 */
public class RegeocodeResult {

    private final RegeocodeAddress mAddress;

    RegeocodeResult(RegeocodeAddress address) {
        mAddress = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}
