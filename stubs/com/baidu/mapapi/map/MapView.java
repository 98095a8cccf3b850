package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view: a plain view with no tiles. It projects points linearly
 * around the camera centre (256 * 2^zoom pixels per 360 degrees), draws the markers, the "my location"
 * dot and the info window, and hands a tap on a marker to {@link BaiduMap.OnMarkerClickListener}.
 * Between onPause and onResume it draws nothing, like the real map's paused surface.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in map shows no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        removeAllViews();
        map.markers.clear();
    }

    private PointF toScreen(LatLng point) {
        LatLng centre = map.status.target;
        double scale = 256 * Math.pow(2, map.status.zoom) / 360.0;
        return new PointF((float) (getWidth() / 2.0 + (point.longitude - centre.longitude) * scale),
                (float) (getHeight() / 2.0 - (point.latitude - centre.latitude) * scale));
    }

    private boolean hasCamera() {
        return map.status != null && map.status.target != null;
    }

    private Drawable placeAt(BitmapDescriptor icon, PointF p) {
        Drawable d = getContext().getDrawable(icon.resourceId);
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        d.setBounds((int) (p.x - w / 2f), (int) (p.y - h), (int) (p.x + w / 2f), (int) p.y);
        return d;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(236, 234, 228));
        if (paused || !hasCamera()) {
            return;
        }
        for (Marker marker : map.markers) {
            if (marker.icon != null) {
                placeAt(marker.icon, toScreen(marker.position)).draw(canvas);
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            PointF p = toScreen(new LatLng(data.latitude, data.longitude));
            MyLocationConfiguration conf = map.myLocationConfiguration;
            if (conf != null && conf.customMarker != null) {
                placeAt(conf.customMarker, p).draw(canvas);
            } else {
                float r = 8 * getResources().getDisplayMetrics().density;
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, r + 2, paint);
                paint.setColor(Color.rgb(30, 110, 230));
                canvas.drawCircle(p.x, p.y, r, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && hasCamera() && map.markerClickListener != null) {
            for (int i = map.markers.size() - 1; i >= 0; i--) {
                Marker marker = map.markers.get(i);
                if (marker.icon == null) {
                    continue;
                }
                android.graphics.Rect b = placeAt(marker.icon, toScreen(marker.position)).getBounds();
                if (event.getX() >= b.left && event.getX() <= b.right && event.getY() >= b.top && event.getY() <= b.bottom) {
                    map.markerClickListener.onMarkerClick(marker);
                    break;
                }
            }
        }
        return true;
    }

    void showInfoWindow(InfoWindow window) {
        removeAllViews();
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        InfoWindow window = map.infoWindow;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (window == null || child != window.view || !hasCamera()) {
                continue;
            }
            PointF p = toScreen(window.position);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int x = (int) (p.x - w / 2f), y = (int) (p.y + window.yOffset - h);
            child.layout(x, y, x + w, y + h);
        }
    }
}
