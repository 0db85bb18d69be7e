package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

/**
 * Stand-in for AMap's location SDK, which needs a device's GPS and AMap's servers: each
 * startLocation reports one fix to the listener on the main thread. The fix is the system
 * property amap.location ("lat,lng"), or else the first of services.core.Places, with the address
 * of the nearest place.
 */
public class AMapLocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        final AMapLocation location = new AMapLocation("amap");
        String setting = System.getProperty("amap.location");
        if (setting == null) {
            location.setLatitude(Places.ALL.get(0).getLatLonPoint().getLatitude());
            location.setLongitude(Places.ALL.get(0).getLatLonPoint().getLongitude());
        } else {
            location.setLatitude(Double.parseDouble(setting.split(",")[0].trim()));
            location.setLongitude(Double.parseDouble(setting.split(",")[1].trim()));
        }
        PoiItem nearest = Places.nearest(location.getLatitude(), location.getLongitude());
        location.setProvince(nearest.getProvinceName());
        location.setCity(nearest.getCityName());
        location.setDistrict(nearest.getAdName());
        location.setAddress(Places.formatAddress(nearest));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
