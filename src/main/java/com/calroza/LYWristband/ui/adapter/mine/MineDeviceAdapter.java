/*
 * Banner adapter that shows one card per bound device: nickname, device number or an unbind notice
 * with a tappable link, styling by VIP level, a renew or open button, and a horizontal nested list
 * of privileges. The caller supplies mDid and userVipLevel through setters, and every card shares
 * them. Click handlers read those fields when tapped, not when bound, so they carry the latest
 * values set. One Date object is reused across binds to format expiry days, so binding is assumed
 * to stay on one thread.
 */
package com.calroza.LYWristband.ui.adapter.mine;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.http.api.MoreIndexApi;
import com.calroza.LYWristband.ui.activity.BrowserCustomActivity;
import com.calroza.LYWristband.ui.activity.device.DeviceAddActivity;
import com.calroza.LYWristband.utils.TimeSUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.Date;
import java.util.List;

public class MineDeviceAdapter extends BannerAdapter<MoreIndexApi.Bean.DeviceListDTO, MineDeviceAdapter.ViewHolder> {
    /** 当前设备ID */
    private int mDid;

    /** 当前用户vip等级 */
    private int userVipLevel;
    private Date date = new Date();
    public MineDeviceAdapter(List<MoreIndexApi.Bean.DeviceListDTO> data) {
        super(data);
    }

    /**
     * Replaces the banner's own list in place and redraws; the passed list is copied into it, not
     * kept.
     */
    public void updateData(List<MoreIndexApi.Bean.DeviceListDTO> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void setmDid(int mDid) {
        this.mDid = mDid;
    }
    public void setUserVipLevel(int userVipLevel) {
        this.userVipLevel = userVipLevel;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_device_item, parent, false));
    }

    @Override
    public void onBindView(ViewHolder holder, MoreIndexApi.Bean.DeviceListDTO deviceListDTO, int position, int size) {
        // A null item leaves the recycled card showing its previous content.
        if (deviceListDTO==null)return;
        holder.mNicknameTextView.setText(deviceListDTO.getNickName());

        // Status 1 shows the plain device number; any other status shows the unbind notice with a
        // clickable link instead.
        if (deviceListDTO.getStatus()==1){
            holder.mDeviceIdTextView.setText("设备号："+deviceListDTO.getDeviceId());
        }else {
            holder.mDeviceIdTextView.setAutoLinkMask(Linkify.ALL);
            String text = holder.itemView.getContext().getString(R.string.mine_device_unbind);
            // The URL is passed as an argument, not as the format string, so its own %s
            // placeholders are inserted literally and never filled.
            String temp = String.format(text,"https://app.wristband.example/#/more/addressBook?did=%s&auth=%s");
            CharSequence charSequence = getClickableHtml(temp, deviceListDTO.getNowMemberAuth());
            holder.mDeviceIdTextView.setText(charSequence);
            // Without LinkMovementMethod the ClickableSpan added in setLinkClickable would never
            // receive touch events.
            holder.mDeviceIdTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        int vipLevel = deviceListDTO.getVipLevel();
        int markIcon = R.drawable.mine_device_item_non_member_ic;
        int itemBackground = R.drawable.mine_device_item_non_member_bg;
        int textColor = R.color.white;
        // Only levels 2 and 3 have their own icon, background and button color; every other level,
        // including 0 and 1, keeps the non-member defaults set above.
        switch (vipLevel){
            case 2:
                markIcon = R.drawable.mine_device_item_platinum_member_ic;
                itemBackground = R.drawable.mine_device_item_platinum_member_bg;
                textColor = R.color.A14907;
                break;
            case 3:
                markIcon = R.drawable.mine_device_item_star_diamond_member_ic;
                itemBackground = R.drawable.mine_device_item_star_diamond_member_bg;
                textColor = R.color._0064E9;
                break;
        }
        holder.mMarkImageView.setImageResource(markIcon);
        holder.mButton.setTextColor(holder.itemView.getContext().getColor(textColor));
        holder.itemView.setBackgroundResource(itemBackground);

        // Scales the end date from seconds to milliseconds, for example 1800000000 becomes
        // 1800000000000, before comparing it with the current time.
        long vipEndDate = deviceListDTO.getVipEndDate()*1000L;
        // Membership counts as active only when it has not yet expired and the level is non-zero;
        // otherwise the button is selected, shows the open label and the expiry text is cleared.
        if (vipEndDate>System.currentTimeMillis() && vipLevel!=0){
            holder.mButton.setSelected(false);
            holder.mButton.setText("立即续费");
            date.setTime(vipEndDate);
            holder.mVipEndDateTextView.setText(TimeSUtils.getYMDDateFormat().format(date)+"到期");
        }else {
            holder.mButton.setSelected(true);
            holder.mButton.setText("立即开通");
            holder.mVipEndDateTextView.setText("");
        }
        // A new listener is set on every bind. It captures this item and its vipLevel, but reads
        // mDid when tapped.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                String url = String.format("https://app.wristband.example/#/member/renewal?did=%s&nick_name=%s&icon_url=%s&vip_level=%s&vip_end_date=%s",
                        mDid, deviceListDTO.getNickName(),  deviceListDTO.getIconUrl(), vipLevel, deviceListDTO.getVipEndDate());
                BrowserCustomActivity.start(v.getContext(), url);
            }
        });


        // The nested adapter is created once per holder and then reused with setList, so rebinding
        // a card does not create a new adapter.
        if (holder.mMineDeviceAuthAdapter==null) {
            holder.mMineDeviceAuthAdapter = new MineDeviceAuthAdapter(deviceListDTO.getAuthList());
            holder.mRecyclerView.setAdapter(holder.mMineDeviceAuthAdapter);
        }else {
            holder.mMineDeviceAuthAdapter.setList(deviceListDTO.getAuthList());
        }
        // The listener is set again on every bind so that it captures the current card's level and
        // item. Non-member cards ignore taps, and the tapped position is passed to the page as its
        // index.
        holder.mMineDeviceAuthAdapter.setOnItemClickListener((adapter, v, position1) -> {
            if (vipLevel==0){
                return;
            }
            String temp = String.format("https://app.wristband.example/#/member/privilegesDescription?index=%s&did=%s&vipLevel=%s&userVipLevel=%s",position1, mDid, deviceListDTO.getVipLevel(), userVipLevel);
            BrowserCustomActivity.start(v.getContext(), temp);
        });
    }

    /**
     * Parses the HTML text and overlays every link span it contains with a custom click handler
     * that uses the device's member authority.
     */
    private CharSequence getClickableHtml(String text, int nowMemberAuth){
        Spanned spanned = Html.fromHtml(text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned); ;
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);

        for(URLSpan urlSpan: urlSpans) {
            setLinkClickable(spannableStringBuilder, urlSpan, nowMemberAuth);
        }
        return spannableStringBuilder;
    }

    /**
     * 设置链接点击事件
     * @param clickableHtmlBuilder
     * @param urlSpan
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan, int nowMemberAuth) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan =new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Authority 3 only shows a no-permission toast; any other value opens the device
                // add screen for the card-wide mDid, using the application context.
                if (nowMemberAuth==3){
                    ToastUtils.showShort(R.string.no_permission_modify);
                }else {
                    DeviceAddActivity.start(Utils.getApp(), 0, mDid);
                }

            }
            //显示下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        // The click span reuses the link's exact range and flags, so it covers the same characters
        // as the link.
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Looks up each card's views once; the horizontal layout manager is attached here so binds
     * don't rebuild it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mNicknameTextView;
        private final TextView mVipEndDateTextView;
        private final TextView mDeviceIdTextView;
        private final TextView mButton;
        private final RecyclerView mRecyclerView;

        private final ImageView mMarkImageView;
        /**
         * Null until the first bind of this holder, then reused for every later item shown in it.
         */
        private MineDeviceAuthAdapter mMineDeviceAuthAdapter;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mButton = itemView.findViewById(R.id.button);
            mNicknameTextView = itemView.findViewById(R.id.tv_nickname);
            mRecyclerView = itemView.findViewById(R.id.recyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mMarkImageView = itemView.findViewById(R.id.iv_mark);
            mVipEndDateTextView = itemView.findViewById(R.id.tv_vip_end_date);
            mDeviceIdTextView = itemView.findViewById(R.id.tv_device_id);
        }
    }
}
