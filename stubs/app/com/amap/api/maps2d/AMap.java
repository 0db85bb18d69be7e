package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * Stand-in for AMap's 2D map SDK (see MapView): the map's camera and location layer. Each camera
 * move reports the new position to the camera listener once the map is on screen, and turning the
 * location layer on activates the location source there too.
 */
public class AMap {

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition;
    private LocationSource mLocationSource;
    private OnCameraChangeListener mOnCameraChangeListener;

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    AMap(MapView mapView, CameraPosition position) {
        mMapView = mapView;
        mCameraPosition = position;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = update.apply(mCameraPosition);
        mCameraPosition = position;
        mMapView.invalidate();
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(position);
                    mOnCameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (!enabled) {
            mLocationSource.deactivate();
            return;
        }
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // The placeholder map draws no location mark.
                    }
                });
            }
        });
    }
}
