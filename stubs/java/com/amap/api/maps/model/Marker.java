// Stand-in for the AMap SDK (map host cannot be had here): a marker on the map.
package com.amap.api.maps.model;

/** Created by AMap.addMarker; the map draws it and its info window. */
public final class Marker {

    /** What the marker needs from its map. */
    public interface Host {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker, boolean show);
    }

    private final MarkerOptions mOptions;
    private final Host mHost;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options, Host host) {
        mOptions = options;
        mHost = host;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return mOptions.getIcon();
    }

    public void remove() {
        hideInfoWindow();
        mHost.removeMarker(this);
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        mHost.showInfoWindow(this, true);
    }

    public void hideInfoWindow() {
        if (mInfoWindowShown) {
            mInfoWindowShown = false;
            mHost.showInfoWindow(this, false);
        }
    }
}
