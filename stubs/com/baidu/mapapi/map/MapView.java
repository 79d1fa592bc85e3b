// Stand-in for the Baidu maps SDK's map view (com.baidu.mapapi.map.MapView). Map tiles can't be had:
// it draws a plain background with the markers and the own-location point where its BaiduMap
// projects them, holds the shown info window, and turns a tap into a map or marker click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private View infoWindowView;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        map = new BaiduMap(this, options != null ? options.mapStatus : null);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                map.onTap((int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here. The SDK's map view resumes and pauses its rendering in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled. Dragging or pinching never moves or zooms the camera, unlike the
        // SDK's map view.
        return gestureDetector.onTouchEvent(event);
    }

    Rect markerBounds(Marker marker, Projection projection) {
        Point p = projection.toScreenLocation(marker.position);
        Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getResources()) : null;
        int w = icon != null ? icon.getWidth() : 24;
        int h = icon != null ? icon.getHeight() : 24;
        return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    void showInfoWindowView(InfoWindow window) {
        removeInfoWindowView();
        if (window == null || window.view == null)
            return;
        infoWindowView = window.view;
        addView(infoWindowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindowView() {
        if (infoWindowView != null)
            removeView(infoWindowView);
        infoWindowView = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (infoWindowView != null && window != null && window.position != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            int y = p.y + window.yOffset - h;
            infoWindowView.layout(p.x - w / 2, y, p.x - w / 2 + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.overlays) {
            if (!(overlay instanceof Marker))
                continue;
            Marker marker = (Marker) overlay;
            Rect r = markerBounds(marker, projection);
            Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getResources()) : null;
            if (icon != null) {
                canvas.drawBitmap(icon, r.left, r.top, paint);
            } else {
                paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, paint);
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setColor(Color.rgb(0x20, 0x80, 0xE0));
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }
}
