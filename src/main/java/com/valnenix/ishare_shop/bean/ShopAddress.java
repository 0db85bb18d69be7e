/*
 * Carries a map-picked shop location as province, city, area, address and street strings, plus
 * latitude and longitude doubles. It is Serializable and has only String and double fields, so a
 * whole instance can go through Java serialization.
 */
package com.valnenix.ishare_shop.bean;

import java.io.Serializable;

/**
 * 地图上选定的店铺位置
 */
public class ShopAddress implements Serializable {

    private String province;
    private String city;
    private String area;
    private String address;
    private String street;
    /**
     * Both coordinates stay 0.0 until set, and 0.0 is itself a valid coordinate, so an unset
     * location cannot be told from that point by value alone.
     */
    private double latitude;
    private double longitude;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
