package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location SDK (see AMapLocationClient): a location fix with its address.
 * Fixes come from a setting, so they never fail: the error code is always 0.
 */
public class AMapLocation extends Location {

    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mAddress;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }
}
