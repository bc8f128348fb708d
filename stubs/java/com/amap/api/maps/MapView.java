// Stand-in for the AMap SDK (map host cannot be had here): a plain view drawing the markers around the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/** No tiles: a plain background; markers are placed by their offset from the camera target. */
public class MapView extends FrameLayout {

    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker mInfoMarker;
    private View mInfoWindow;
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    /**
     * The lifecycle calls do nothing in this stub, while the real MapView needs onCreate,
     * onResume, onPause and onDestroy to create, run and free its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public AMap getMap() {
        return mMap;
    }

    /** Pixels per degree at the camera's zoom (256 px world at zoom 0). */
    private double scale() {
        // Latitude is scaled linearly like longitude here, while the real map uses a Mercator
        // projection, so points away from the camera target are placed differently.
        return 256 * Math.pow(2, mMap.getCameraPosition().zoom) / 360 * getResources().getDisplayMetrics().density;
    }

    private PointF toScreen(LatLng latLng) {
        LatLng target = mMap.getCameraPosition().target;
        return new PointF((float) (getWidth() / 2f + (latLng.longitude - target.longitude) * scale()),
                (float) (getHeight() / 2f - (latLng.latitude - target.latitude) * scale()));
    }

    private LatLng fromScreen(float x, float y) {
        CameraPosition camera = mMap.getCameraPosition();
        return new LatLng(camera.target.latitude - (y - getHeight() / 2f) / scale(),
                camera.target.longitude + (x - getWidth() / 2f) / scale());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : mMap.getMapScreenMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF point = toScreen(marker.getPosition());
            if (marker.getIcon() != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(), point.x - marker.getIcon().getWidth() / 2f,
                        point.y - marker.getIcon().getHeight(), null);
            } else {
                mPaint.setColor(0xFFE53935);
                canvas.drawCircle(point.x, point.y - 12, 12, mPaint);
            }
        }
    }

    /** Shows the adapter's window (or title and snippet) above the marker, or removes it. */
    void setInfoWindow(Marker marker, boolean show) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
            mInfoWindow = null;
            mInfoMarker = null;
        }
        if (!show) {
            return;
        }
        View window = null;
        if (mMap.mInfoWindowAdapter != null) {
            window = mMap.mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = mMap.mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker.getTitle() != null) {
            TextView text = new TextView(getContext());
            text.setBackgroundColor(0xFFFFFFFF);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(v -> {
            if (mMap.mInfoWindowClickListener != null) {
                mMap.mInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mInfoMarker = marker;
        mInfoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mInfoWindow != null && mInfoMarker != null && mInfoMarker.getPosition() != null) {
            PointF point = toScreen(mInfoMarker.getPosition());
            int above = mInfoMarker.getIcon() != null ? mInfoMarker.getIcon().getHeight() : 24;
            int x = (int) point.x - mInfoWindow.getMeasuredWidth() / 2;
            int y = (int) point.y - above - mInfoWindow.getMeasuredHeight();
            mInfoWindow.layout(x, y, x + mInfoWindow.getMeasuredWidth(), y + mInfoWindow.getMeasuredHeight());
        }
    }

    /** A tap on a marker goes to the marker listener (then shows its window), elsewhere to the map listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags never move the camera here, unlike the real map, which pans and zooms on gestures;
        // only a tap within the touch slop is acted on.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
                Marker hit = markerAt(event.getX(), event.getY());
                if (hit != null) {
                    if (mMap.mMarkerClickListener == null || !mMap.mMarkerClickListener.onMarkerClick(hit)) {
                        hit.showInfoWindow();
                    }
                } else if (mMap.mMapClickListener != null) {
                    mMap.mMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                }
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Marker markerAt(float x, float y) {
        for (Marker marker : mMap.getMapScreenMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF point = toScreen(marker.getPosition());
            float halfWidth = marker.getIcon() != null ? marker.getIcon().getWidth() / 2f : 12;
            float height = marker.getIcon() != null ? marker.getIcon().getHeight() : 24;
            if (x >= point.x - halfWidth && x <= point.x + halfWidth && y >= point.y - height && y <= point.y) {
                return marker;
            }
        }
        return null;
    }
}
