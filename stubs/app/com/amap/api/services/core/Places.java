package com.amap.api.services.core;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for AMap's map, search and location SDKs, which only work against AMap's own servers
 * and a device's GPS: the small list of places that the stand-in's reverse geocoding, POI search
 * and location answer from, in two clusters (Hangzhou and Shenzhen).
 */
public class Places {

    public static final List<PoiItem> ALL = Arrays.asList(
            place("黄龙时代广场", "曙光路122号", 30.2741, 120.1551, "浙江省", "杭州市", "西湖区"),
            place("曙光路便利店", "曙光路88号", 30.2752, 120.1538, "浙江省", "杭州市", "西湖区"),
            place("黄龙体育中心", "黄龙路1号", 30.2722, 120.1560, "浙江省", "杭州市", "西湖区"),
            place("文二路咖啡馆", "文二路55号", 30.2770, 120.1565, "浙江省", "杭州市", "西湖区"),
            place("天目山路水果店", "天目山路68号", 30.2735, 120.1520, "浙江省", "杭州市", "西湖区"),
            place("保俶路书店", "保俶路150号", 30.2712, 120.1535, "浙江省", "杭州市", "西湖区"),
            place("延安路服装店", "延安路258号", 30.2577, 120.1650, "浙江省", "杭州市", "上城区"),
            place("科技园餐厅", "科苑路15号", 22.5405, 113.9345, "广东省", "深圳市", "南山区"),
            place("深南大道超市", "深南大道9988号", 22.5390, 113.9360, "广东省", "深圳市", "南山区"),
            place("高新南花店", "高新南一道6号", 22.5420, 113.9330, "广东省", "深圳市", "南山区"),
            place("科技中一路茶馆", "科技中一路19号", 22.5430, 113.9355, "广东省", "深圳市", "南山区"),
            place("福华路五金店", "福华路36号", 22.5370, 114.0570, "广东省", "深圳市", "福田区"));

    private static PoiItem place(String title, String snippet, double lat, double lng,
                                 String province, String city, String district) {
        return new PoiItem(title, snippet, new LatLonPoint(lat, lng), province, city, district);
    }

    /** The place closest to the given point. */
    public static PoiItem nearest(double latitude, double longitude) {
        PoiItem nearest = ALL.get(0);
        for (PoiItem item : ALL) {
            if (distance(item, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = item;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres from the place to the point. */
    public static double distance(PoiItem item, double latitude, double longitude) {
        double lat1 = Math.toRadians(item.getLatLonPoint().getLatitude());
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(longitude - item.getLatLonPoint().getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The full address of a place, as AMap writes it: province, city, district, street. */
    public static String formatAddress(PoiItem item) {
        return item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
    }
}
