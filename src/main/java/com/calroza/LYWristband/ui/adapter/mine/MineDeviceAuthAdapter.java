/*
 * Shows each privilege entry with its title and an image loaded through the app's Glide API. It
 * serves as the horizontal list nested in each device card, which updates it through setList.
 */
package com.calroza.LYWristband.ui.adapter.mine;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.http.api.MoreIndexApi;
import com.calroza.LYWristband.http.glide.GlideApp;

import java.util.List;

public class MineDeviceAuthAdapter extends BaseQuickAdapter<MoreIndexApi.Bean.DeviceListDTO.AuthListDTO, BaseViewHolder> {

    public MineDeviceAuthAdapter(List<MoreIndexApi.Bean.DeviceListDTO.AuthListDTO> data) {
        super(R.layout.mine_device_auth_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MoreIndexApi.Bean.DeviceListDTO.AuthListDTO item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // isShow 0 selects img and any other value selects img1, so the row's image changes with
        // this flag.
        String imageUrl = 0 == item.getIsShow() ? item.getImg() : item.getImg1();
        GlideApp.with(getContext()).load(imageUrl).into((ImageView) holder.getView(R.id.iv_img));
    }
}
