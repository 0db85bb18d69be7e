/*
 * Sets up the image loader with default settings and one shared location client when the
 * application is created, then serves one-shot location requests through getCurrentLocation. Each
 * result is stored in the static mLoction and passed to the caller's listener.
 */
package com.valnenix.ishare_shop.activity;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载，保存最近一次定位。
 */
public class App extends Application {
    /**
     * Last location received; it is non-null from startup, so readers need no null check before
     * the first fix arrives.
     */
    public static AMapLocation mLoction = new AMapLocation("");
    private static AMapLocationClient mLocationClient;

    public interface MyLocationListener {
        void onLocationChanged(AMapLocation location);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The client is created here, so getCurrentLocation can only be called after the
        // application has been created.
        mLocationClient = new AMapLocationClient(this);
    }

    /**
     * 定位一次，结果存入mLoction并交给listener。
     */
    public static void getCurrentLocation(final MyLocationListener listener) {
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stopping on the first callback makes each request a single fix rather than
                // continuous updates.
                mLocationClient.stopLocation();
                mLoction = location;
                listener.onLocationChanged(location);
            }
        });
        mLocationClient.startLocation();
    }
}
