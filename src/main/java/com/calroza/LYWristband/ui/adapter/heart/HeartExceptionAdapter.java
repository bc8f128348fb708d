/*
 * Lists abnormal heart-rate records. Each row shows a min–max rate range and the ten-minute window
 * that ends at the record time.
 */
package com.calroza.LYWristband.ui.adapter.heart;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.entity.heart.HeartEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HeartExceptionAdapter extends BaseQuickAdapter<HeartEntity, BaseViewHolder> {

    private SimpleDateFormat simpleDateFormat;
    private Date date;

    public HeartExceptionAdapter(List<HeartEntity> list) {
        super(R.layout.heart_exception_item, list);
        simpleDateFormat = new SimpleDateFormat("HH:mm");
        date = new Date();
    }

    @Override
    protected void convert(BaseViewHolder holder, HeartEntity item) {
        holder.setText(R.id.tv_value, String.format("%s-%s次/分钟", item.getMinRate(), item.getMaxRate()));
        // The time is in milliseconds. The date comes from it and the window start is 600000 ms
        // earlier, so a record at 14:30 shows its date followed by 14:20-14:30.
        holder.setText(R.id.tv_time, String.format("%tF %tR-%tR", item.getTime(), item.getTime() - 10 * 60 * 1000L, item.getTime()));
    }
}
