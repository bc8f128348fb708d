package com.calroza.LYWristband.ui.adapter.message;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapWrapper;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.MessageDataApi;
import com.calroza.LYWristband.map.MAWebViewWrapper;
import com.calroza.LYWristband.map.MyWebView;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.util.List;

/**
 * Message rows for one device. Each row also carries a map view, set up again on every bind;
 * UpFetchModule lets the list fetch earlier items from the top.
 */
public class MessageAdapter extends BaseQuickAdapter<MessageDataApi.Bean.MsgListDTO, BaseViewHolder> implements UpFetchModule {

    public MessageAdapter(List<MessageDataApi.Bean.MsgListDTO> data) {
        super(R.layout.message_item, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, MessageDataApi.Bean.MsgListDTO item) {
        // createTime is in seconds; the 1000L long multiply avoids int overflow, e.g. 86400
        // becomes 86400000 ms.
        holder.setText(R.id.tv_time, TimeSUtils.getFriendlyTimeSpanByNow2(item.getCreateTime() * 1000L));
        holder.setText(R.id.tv_msg, item.getMsg());
        // The dot shows for every isRead value except 1, unknown codes included.
        holder.setVisible(R.id.v_new_message, item.getIsRead()!=1);

        MyWebView myWebView = holder.getView(R.id.map);
        MAWebViewWrapper webViewWrapper = new MAWebViewWrapper(myWebView);
        final AMapWrapper aMapWrapper = new AMapWrapper(getContext(), webViewWrapper);
        aMapWrapper.onCreate();
        aMapWrapper.getMapAsyn(new AMapWrapper.OnMapReadyCallback() {

            @Override
            public void onMapReady(AMap aMap) {
                LatLng latLng = new LatLng(39.906901, 116.397972);
                // Arguments are target, zoom 16, tilt 30 degrees and bearing 0.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 30, 0)));
                aMap.addMarker(new MarkerOptions().position(latLng));
            }
        });

    }
}
