/*
 * Stand-in for the Baidu map SDK map view (third-party map SDK, not rebuilt): a plain view that
 * draws the map's markers and "my location" at their Web-Mercator positions around the camera
 * centre on a neutral background (no tiles), and turns taps into marker or map clicks.
 */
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
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TextureMapView extends View {
    private static final int BACKGROUND = Color.rgb(0xE8, 0xEC, 0xE4);
    private static final int LOCATION_COLOUR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int MARKER_COLOUR = Color.rgb(0xE5, 0x39, 0x35);
    private static final float MARKER_DP = 32f;
    private static final double TILE_DP = 256.0;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing here, since this stub has no tile rendering to pause, unlike the SDK view.
     */
    public void onPause() {
    }

    /**
     * Only clears the overlays; the SDK view also frees its map engine, which this stub does not
     * have.
     */
    public void onDestroy() {
        map.clear();
    }

    /**
     * The stand-in map has no zoom buttons to show or hide.
     */
    public void showZoomControls(boolean show) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        MyLocationData location = map.getShownLocation();
        if (location != null) {
            PointF point = toScreen(new LatLng(location.latitude, location.longitude));
            paint.setColor(LOCATION_COLOUR);
            canvas.drawCircle(point.x, point.y, dp(8), paint);
        }
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        PointF point = toScreen(marker.getPosition());
        int half = (int) (dp(MARKER_DP) / 2);
        Drawable icon = marker.getIcon() == null ? null : marker.getIcon().load(getContext());
        if (icon != null) {
            // The icon's bottom centre sits on the position.
            icon.setBounds((int) point.x - half, (int) point.y - 2 * half, (int) point.x + half, (int) point.y);
            icon.draw(canvas);
        } else {
            paint.setColor(MARKER_COLOUR);
            canvas.drawCircle(point.x, point.y - half, half / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled: unlike the Baidu SDK map, dragging or pinching here never pans or
        // zooms the camera, which changes only through animateMapStatus.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    map.onTap(markerAt(event.getX(), event.getY()), toLatLng(event.getX(), event.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The topmost marker whose icon covers the point, or null.
     */
    private Marker markerAt(float x, float y) {
        float half = dp(MARKER_DP) / 2;
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                PointF point = toScreen(marker.getPosition());
                if (x >= point.x - half && x <= point.x + half && y >= point.y - 2 * half && y <= point.y) {
                    return marker;
                }
            }
        }
        return null;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private double worldSize() {
        return dp((float) TILE_DP) * Math.pow(2, map.getZoom());
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private PointF toScreen(LatLng position) {
        double world = worldSize();
        LatLng center = map.getCenter();
        double x = (mercatorX(position.longitude) - mercatorX(center.longitude)) * world + getWidth() / 2.0;
        double y = (mercatorY(position.latitude) - mercatorY(center.latitude)) * world + getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    private LatLng toLatLng(float x, float y) {
        double world = worldSize();
        LatLng center = map.getCenter();
        double mx = mercatorX(center.longitude) + (x - getWidth() / 2.0) / world;
        double my = mercatorY(center.latitude) + (y - getHeight() / 2.0) / world;
        double longitude = mx * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, longitude);
    }
}
