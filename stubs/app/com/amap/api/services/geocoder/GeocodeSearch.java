package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

/**
 * Stand-in for AMap's search SDK, which only works against AMap's servers: reverse geocoding
 * answers with the nearest of the places in services.core.Places, on the main thread, to the
 * listener set at the time of the answer.
 */
public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener mListener;

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(
                Places.nearest(point.getLatitude(), point.getLongitude())));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onRegeocodeSearched(result, 1000); // AMap's success code
            }
        });
    }
}
