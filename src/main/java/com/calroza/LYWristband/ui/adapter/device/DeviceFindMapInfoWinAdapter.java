/*
 * Supplies the info window for markers on the AMap map used to find the watch. Both callbacks
 * inflate a fresh copy of the same layout and ignore the marker, so every marker shows identical
 * static content.
 */
package com.calroza.LYWristband.ui.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.calroza.LYWristband.R;

/**
 * 手表地图查找信息框
 */

public class DeviceFindMapInfoWinAdapter implements AMap.InfoWindowAdapter {

    private Context context;

    public DeviceFindMapInfoWinAdapter(Context context){
        this.context = context;
    }

    @NonNull
    private View createInfoView() {
        View view = LayoutInflater.from(context).inflate(R.layout.device_find_map_info_window,null);
        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return createInfoView();
    }
}
