// Stand-in for the AMap SDK (map host cannot be had here): the map controller; keeps markers and camera.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** True when handled; false lets the map show the marker's info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapReadyListener {
        void onMapReady(AMap aMap);
    }

    private final MapView mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    InfoWindowAdapter mInfoWindowAdapter;
    OnInfoWindowClickListener mInfoWindowClickListener;
    OnMarkerClickListener mMarkerClickListener;
    OnMapClickListener mMapClickListener;

    private final Marker.Host mHost = new Marker.Host() {

        @Override
        public void removeMarker(Marker marker) {
            mMarkers.remove(marker);
            mView.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker, boolean show) {
            mView.setInfoWindow(marker, show);
        }
    };

    AMap(MapView view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mHost);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.mPosition;
        mView.invalidate();
        mView.requestLayout();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Returns every added marker, on screen or not, whereas the real AMap returns only the
        // markers within the visible map area.
        return new ArrayList<>(mMarkers);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }
}
