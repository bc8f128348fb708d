// Stand-in for the AMap SDK (map host cannot be had here): a map inside an app web view.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/** The web map cannot be loaded: a stand-in MapView is laid over the web view instead. */
public class AMapWrapper {

    public interface OnMapReadyCallback {
        void onMapReady(AMap aMap);
    }

    private final IAMapWebView mWebView;
    private final MapView mMapView;
    private boolean mDestroyed;

    public AMapWrapper(Context context, IAMapWebView webView) {
        mWebView = webView;
        mMapView = new MapView(context);
    }

    public void onCreate() {
        mWebView.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMapView.onCreate(null);
    }

    /** The map is handed over on the main thread once it is ready. */
    public void getMapAsyn(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed) {
                callback.onMapReady(mMapView.getMap());
            }
        });
    }

    public void getMapAsyn(AMap.OnMapReadyListener listener) {
        getMapAsyn((OnMapReadyCallback) listener::onMapReady);
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        mDestroyed = true;
        mMapView.onDestroy();
    }
}
