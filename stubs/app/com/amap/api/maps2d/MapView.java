package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

/**
 * Stand-in for AMap's 2D map SDK, which draws tiles from AMap's servers: a placeholder map, a flat
 * colour with a mark at its centre and the centre's coordinates, whose AMap keeps the camera. It
 * starts at the first of services.core.Places.
 */
public class MapView extends View {

    private final AMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LatLonPoint start = Places.ALL.get(0).getLatLonPoint();
        mMap = new AMap(this, new CameraPosition(new LatLng(start.getLatitude(), start.getLongitude()), 10));
        mPaint.setColor(Color.rgb(80, 80, 80));
        mPaint.setStrokeWidth(4);
        mPaint.setTextSize(28);
    }

    public AMap getMap() {
        return mMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(226, 234, 216));
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawLine(x - 20, y, x + 20, y, mPaint);
        canvas.drawLine(x, y - 20, x, y + 20, mPaint);
        LatLng target = mMap.getCameraPosition().target;
        canvas.drawText(target.latitude + ", " + target.longitude, 16, getHeight() - 16, mPaint);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
