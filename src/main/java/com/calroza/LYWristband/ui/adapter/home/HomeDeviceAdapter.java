/*
 * Feeds a banner with one card per monitored person. Each card shows a name, a portrait chosen
 * from gender and age, and blood pressure, heart rate and temperature readings, each with its own
 * status icon. It also shows a health index averaged from the three scores. The list can be
 * replaced whole or one position at a time, and taps on a card go to the listener set through
 * setOnListener.
 */
package com.calroza.LYWristband.ui.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.entity.blood.BloodAvgEntity;
import com.calroza.LYWristband.entity.heart.HeartAvgEntity;
import com.calroza.LYWristband.entity.home.HomeDeviceEntity;
import com.calroza.LYWristband.entity.temp.TempAvgEntity;
import com.calroza.LYWristband.http.api.HomeIndexApi;
import com.calroza.LYWristband.http.glide.GlideApp;
import com.calroza.LYWristband.utils.NumberSUtils;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class HomeDeviceAdapter extends BannerAdapter<HomeDeviceEntity, HomeDeviceAdapter.ViewHolder> {

    private OnListener onListener;

    public HomeDeviceAdapter(List<HomeDeviceEntity> list) {
        super(list);
    }

    /**
     * Replaces the list contents in place and redraws every card.
     */
    public void updateData(List<HomeDeviceEntity> list) {
        //更新数据
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must be inside the current list, since List.set throws otherwise; only that card is
     * redrawn.
     */
    public void updateData(int position, HomeDeviceEntity item) {
        mDatas.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Receives the entity of the tapped card.
     */
    public interface OnListener {
        void onClick(HomeDeviceEntity data);
    }

    public void setOnListener(OnListener listener) {
        this.onListener = listener;
    }

    @Override
    public void onBindView(HomeDeviceAdapter.ViewHolder holder, HomeDeviceEntity entity, int position, int size) {
        // A null entity leaves the card unbound.
        if (entity == null) return;
        // The dad portrait is the fallback for no device info, no birthday, a male under 60, or a
        // gender other than 1 or 2.
        int photoResId = R.drawable.home_member_photo_dad_ic;
        HomeIndexApi.Bean.DeviceListDTO deviceListDTO = entity.getDeviceListDTO();
        if (deviceListDTO != null) {
            holder.mNameTextView.setText(entity.getDeviceListDTO().getNickName());
            String birthday = entity.getDeviceListDTO().getBirthday();
            if (!StringUtils.isEmpty(birthday)) {
                boolean child = false;
                try {
                    Date date = TimeSUtils.getYMDDateFormat().parse(birthday);
                    long time = date.getTime();
                    // Age is counted in whole days between now and the birthday. For example,
                    // 25567 days / 365 = 70, which is 60 or more and counts as elderly.
                    long days = TimeUtils.getTimeSpan(System.currentTimeMillis(), time, 86400000);
                    if (days / 365 >= 60) {
                        child = false;
                    } else {
                        child = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    child = true;
                }

                switch (entity.getDeviceListDTO().getGender()) {
                    case 1: //男
                        if (!child) photoResId = R.drawable.home_member_photo_grandpa_ic;
                        break;
                    case 2:
                        photoResId = child ? R.drawable.home_member_photo_mom_ic : R.drawable.home_member_photo_grandma_ic;
                        break;
                }
            }
        }

        GlideApp.with(holder.mPhotoImageView.getContext()).load(photoResId).into(holder.mPhotoImageView);
        // A new listener is made on each bind and captures this card's entity, so a tap reports
        // the entity currently shown.
        holder.mClickView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                if (onListener != null) onListener.onClick(entity);
            }
        });

        // Each vital starts at its empty icon; a missing or zero reading shows the no-data text
        // and keeps that icon.
        int resId = R.drawable.home_device_item_status_empty_blood_ic;
        BloodAvgEntity bloodAvgEntity = entity.getBloodAvgEntity();
        if (bloodAvgEntity == null || bloodAvgEntity.getSbp() == 0) {
            holder.mBloodAvgTextView.setText(R.string.no_data);
        } else {
            holder.mBloodAvgTextView.setText(bloodAvgEntity.getSbp() + "/" + bloodAvgEntity.getDbp());

            // Type 1 picks the normal icon and type 2 the exception icon; any other type shows the
            // value with the empty icon.
            if (bloodAvgEntity.getType() == 1) {
                resId = R.drawable.home_device_item_status_blood_ic;
            } else if (bloodAvgEntity.getType() == 2) {
                resId = R.drawable.home_device_item_status_exception_blood_ic;
            }
        }
        holder.mBloodStatusImageView.setImageResource(resId);

        resId = R.drawable.home_device_item_status_empty_heart_ic;
        HeartAvgEntity heartAvgEntity = entity.getHeartAvgEntity();
        if (heartAvgEntity == null || heartAvgEntity.getHeartRate() == 0) {
            holder.mHeartAvgTextView.setText(R.string.no_data);
        } else {
            holder.mHeartAvgTextView.setText(heartAvgEntity.getHeartRate() + "");

            if (heartAvgEntity.getType() == 1) {
                resId = R.drawable.home_device_item_status_heart_ic;
            } else if (heartAvgEntity.getType() == 2) {
                resId = R.drawable.home_device_item_status_exception_heart_ic;
            }
        }
        holder.mHeartStatusImageView.setImageResource(resId);

        resId = R.drawable.home_device_item_status_empty_temp_ic;
        TempAvgEntity tempAvgEntity = entity.getTempAvgEntity();
        if (tempAvgEntity == null || tempAvgEntity.getTemperature() == 0) {
            holder.mTempAvgTextView.setText(R.string.no_data);
        } else {
            // Temperature is rounded to one decimal place before display.
            holder.mTempAvgTextView.setText(NumberSUtils.round(tempAvgEntity.getTemperature(), 1) + "");

            if (tempAvgEntity.getType() == 1) {
                resId = R.drawable.home_device_item_status_temp_ic;
            } else if (tempAvgEntity.getType() == 2) {
                resId = R.drawable.home_device_item_status_exception_temp_ic;
            }
        }
        holder.mTempStatusImageView.setImageResource(resId);

        int count = 0;
        int sum = 0;
        String health_index_hint = "暂无数据";
        int bloodScore = 0;
        int heartScore = 0;
        int tempScore = 0;
        // Scores are read from the entities even when the reading above showed no data.
        if (bloodAvgEntity != null) {
            bloodScore = bloodAvgEntity.getScore();
        }
        if (heartAvgEntity != null) {
            heartScore = heartAvgEntity.getScore();
        }
        if (tempAvgEntity != null) {
            tempScore = tempAvgEntity.getScore();
        }
        // Only nonzero scores count toward the average.
        if (bloodScore != 0) {
            count += 1;
            sum += bloodScore;
        }
        if (heartScore != 0) {
            count += 1;
            sum += heartScore;
        }
        if (tempScore != 0) {
            count += 1;
            sum += tempScore;
        }
        // sum is nonzero only if some score was added, so count is at least 1 here. With integer
        // division, blood 90 and heart 80 with no temperature give 170 / 2 = 85, the top band.
        if (sum != 0) {
            int x = sum / count;
            // The bands are 85 and up, 75 to 84, 60 to 74, and below 60; with no scores the
            // no-data text stays.
            if (x >= 85) {
                health_index_hint = "优秀";
            } else if (x>=75 && x<85) {
                health_index_hint = "良好";
            } else if (x>=60 && x<75) {
                health_index_hint = "中等";
            } else {
                health_index_hint = "差";
            }
        }
        holder.mHealthIndexTextView.setText("健康指数：" + health_index_hint);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching, because the banner's list adds it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_device_item, parent, false));
    }

    /**
     * Looks up each card view once at creation so every bind reuses the references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private View mClickView;
        private TextView mNameTextView;
        private ImageView mPhotoImageView;
        private TextView mHealthIndexTextView;

        private TextView mHeartAvgTextView;
        private TextView mBloodAvgTextView;
        private TextView mTempAvgTextView;

        private ImageView mBloodStatusImageView;
        private ImageView mTempStatusImageView;
        private ImageView mHeartStatusImageView;
        private ImageView mSleepStatusImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            mClickView = itemView.findViewById(R.id.v_click);
            mNameTextView = itemView.findViewById(R.id.tv_name);
            mPhotoImageView = itemView.findViewById(R.id.iv_photo);
            mHealthIndexTextView = itemView.findViewById(R.id.tv_health_index);

            mHeartAvgTextView = itemView.findViewById(R.id.tv_heart_avg);
            mBloodAvgTextView = itemView.findViewById(R.id.tv_blood_avg);
            mTempAvgTextView = itemView.findViewById(R.id.tv_temp_avg);

            mBloodStatusImageView = itemView.findViewById(R.id.iv_status_blood);
            mTempStatusImageView = itemView.findViewById(R.id.iv_status_temp);
            mHeartStatusImageView = itemView.findViewById(R.id.iv_status_heart);
            mSleepStatusImageView = itemView.findViewById(R.id.iv_status_sleep);
        }
    }
}
