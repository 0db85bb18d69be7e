package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

/**
 * Stand-in for AMap's search SDK (see services.core.Places): the address found for a point, taken
 * from the nearest place.
 */
public class RegeocodeAddress {

    private final PoiItem mPlace;

    RegeocodeAddress(PoiItem place) {
        mPlace = place;
    }

    public String getProvince() {
        return mPlace.getProvinceName();
    }

    public String getCity() {
        return mPlace.getCityName();
    }

    public String getDistrict() {
        return mPlace.getAdName();
    }

    public String getFormatAddress() {
        return Places.formatAddress(mPlace);
    }
}
