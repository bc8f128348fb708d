/*
 * Shows a date-range picker with two pages in a ViewPager2, each a year-month-day wheel bound to
 * one TimeDTO: index 0 is the start, index 1 the end. A two-title tab strip stays in step with the
 * pager: tapping a title switches the page, and a page change animates the indicator. Each wheel
 * change is written into its item's select field and sent to updateStartTime. A new start date
 * becomes the end page's lower bound and pulls an earlier end selection up to it. Confirm passes
 * both select strings to the listener, and cancel calls onCancel; setTimeData must supply both
 * times first.
 */
package com.calroza.LYWristband.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.github.gzuliyujiang.wheelpicker.annotation.DateMode;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.calroza.LYWristband.R;
import com.calroza.LYWristband.app.AppAdapter;
import com.calroza.LYWristband.entity.js.MultiDateDialogRequest;
import com.calroza.LYWristband.widget.SelectBoldPagerTitleView;
import com.ly.library_base.BaseAdapter;
import com.ly.library_base.BaseDialog;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.calroza.LYWristband.aop.SingleClick;
import com.calroza.LYWristband.utils.TimeSUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public final class MultiDateDialog {


    /**
     * Holds the pager, the tab strip and the adapter. The constructor connects the adapter
     * listener before calling setAdapter, so wheel changes on either page reach updateStartTime.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder>
    {

        /** 标题 */
        private final TextView titleView;
        /** 取消 */
        private final TextView cancelView;
        /** 确定 */
        private final TextView confirmView;

        /**
         * Tab strip above the pager; initIndicator links it to viewPager in both directions.
         */
        private MagicIndicator magicIndicator;
        private final ViewPager2 viewPager;

        /**
         * Holds the two TimeDTO items, start at index 0 and end at index 1. Their select fields
         * carry the current choices that onClick reads on confirm.
         */
        private final DateAdapter adapter;
        /**
         * May stay null, in which case confirm and cancel only dismiss the dialog.
         */
        private OnDateSelectedListener callback;


        public Builder(Context context) {
            super(context);
            setContentView(R.layout.multi_date_dialog);

            titleView = (TextView) findViewById(R.id.tv_ui_title);
            magicIndicator = findViewById(R.id.magicindicator);
            viewPager = findViewById(R.id.viewpager);
            adapter = new DateAdapter(context);

            // Receives the page index with every date change; only index 0 has any effect in
            // updateStartTime.
            adapter.setListener((pageIndex, dateText) -> {
                updateStartTime(pageIndex, dateText);
            } );
            viewPager.setAdapter(adapter);

            // Registers a page-change callback on viewPager, so viewPager must already be
            // assigned.
            initIndicator(context);

            cancelView = (TextView) findViewById(R.id.tv_ui_cancel);
            confirmView = (TextView) findViewById(R.id.tv_ui_confirm);

            setOnClickListener(cancelView, confirmView);
        }

        /**
         * The adapter gets items only when data, its DataDTO, the start time and the end time are
         * all non-null. Any earlier return leaves the adapter's current items unchanged. The list
         * order (start, then end) matches the tab titles.
         */
        public Builder setTimeData(MultiDateDialogRequest data) {
            List<MultiDateDialogRequest.DataDTO.TimeDTO> times = new ArrayList<>();
            if (data == null || data.getData() == null) return this;
            MultiDateDialogRequest.DataDTO.TimeDTO startTime = data.getData().getStartTime();
            if (startTime == null) return this;
            times.add(startTime);
            MultiDateDialogRequest.DataDTO.TimeDTO endTime = data.getData().getEndTime();
            if (endTime == null) return this;
            times.add(endTime);
            adapter.setData(times);

            return this;
        }



        /**
         * Title order is fixed as start then end, matching adapter indexes 0 and 1.
         */
        private void initIndicator(Context context) {

            List<String> titles = new ArrayList<>();
            titles.add("开始日期");
            titles.add("结束日期");

            CommonNavigator commonNavigator = new CommonNavigator(context);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    return titles == null ? 0 : titles.size();
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setLineWidth(ConvertUtils.dp2px(65));
                    indicator.setLineHeight(ConvertUtils.dp2px(5));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        indicator.setColors(Color.parseColor("#4AAEFA"));
                    }

                    // MODE_EXACTLY draws the line at the 65dp width set above rather than at the
                    // title's width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);

                    // Half of the 5dp line height, so the line ends are fully rounded.
                    indicator.setRoundRadius(ConvertUtils.dp2px(2.5f));
                    return indicator;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    SelectBoldPagerTitleView selectBoldPagerTitleView = new SelectBoldPagerTitleView(context);
                    selectBoldPagerTitleView.setTextSize(15);
                    selectBoldPagerTitleView.setNormalColor(Color.BLACK);
                    selectBoldPagerTitleView.setSelectedColor(Color.parseColor("#4AAEFA"));
                    selectBoldPagerTitleView.setText(titles.get(index));
                    // Each title captures its own index, so tapping the second title opens the end
                    // page.
                    selectBoldPagerTitleView.setOnClickListener(view -> {
                        onItemClick(index, view);
                    });
                    return selectBoldPagerTitleView;
                }

                private void onItemClick(int position, View view) {
                    viewPager.setCurrentItem(position);
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            commonNavigator.getTitleContainer().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // The helper drives the indicator's selection animation, with an overshoot curve over
            // 300 ms. It is fed from the pager callback registered below.
            FragmentContainerHelper helper = new FragmentContainerHelper(magicIndicator);
            helper.setInterpolator(new OvershootInterpolator(2));
            helper.setDuration(300);

            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    helper.handlePageSelected(position);
                }
            });

        }

        public Builder setTitle(CharSequence text) {
            titleView.setText(text);
            return this;
        }

        public Builder setOnSelectedListener(OnDateSelectedListener listener) {
            this.callback = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {

            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // Dismissal comes before the callback, so the dialog closes even when no listener
                // is set or the listener call throws.
                dismiss();

                if (this.callback == null) {
                    return;
                }

                // getItem(1) needs both pages, so setTimeData must have received both times. Any
                // exception goes to LogUtils.e, and onSelected is then not called.
                try {
                    callback.onSelected(getDialog(), adapter.getItem(0).getSelect(), adapter.getItem(1).getSelect());
                } catch (Exception e) {
                    LogUtils.e(e);
                }


            } else if (viewId == R.id.tv_ui_cancel) {

                dismiss();

                if (this.callback == null) {
                    return;
                }
                // onCancel has an empty default body, so a listener may leave it out.
                this.callback.onCancel(getDialog());
            }
        }

        /**
         * Called on each wheel change, but only a start-page change (index 0) is handled. End-page
         * changes fall through. Example: if the end page already holds a selection earlier than
         * the new start date, getTimeSpan(end, start) in day units is negative, and the end
         * selection is moved to the start date.
         */
        private void updateStartTime(int index, String dateText) {
            switch (index) {
                // 开始日期变化后，更新结束日期页的可选起始日期
                case 0: {
                    // Throws if setTimeData did not supply both times, because index 1 would not
                    // exist.
                    MultiDateDialogRequest.DataDTO.TimeDTO endDate = adapter.getItem(1);
                    // Stored on the item; onBindView applies it as the lower bound only when it
                    // falls after the item's own startTime.
                    endDate.setNewStartTime(dateText);
                    if (!StringUtils.isEmpty(endDate.getSelect()) && TimeUtils.getTimeSpan(endDate.getSelect(), dateText, TimeSUtils.getYMDDateFormat(), 86400000) < 0) {
                        endDate.setSelect(dateText);
                    }
                    // This rebinds page 1 so its onBindView recomputes the lower bound using the new
                    // start time.
                    adapter.notifyItemChanged(1, endDate);
                }
            }
        }


    }


    /**
     * Receives the final pair of date strings, in the shared year-month-day format, or a cancel
     * notice.
     */
    public interface OnDateSelectedListener {
        /** 选择完毕 */
        void onSelected(BaseDialog dialog, String startDate, String endDate);

        /** 取消选择 */
        default void onCancel(BaseDialog dialog) {}
    }

    /**
     * One page per TimeDTO, each a DateWheelLayout. Each selection is written back into the item
     * and reported with its page index.
     */
    public static final class DateAdapter
            extends AppAdapter<MultiDateDialogRequest.DataDTO.TimeDTO> {


        /**
         * Set only by Builder. When null, date changes update the item and nothing else.
         */
        @Nullable
        private OnTimeSelectedListener listener;

        private DateAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is ignored; every page uses the same wheel layout.
            return new DateViewHolder();
        }

        private void setListener(@Nullable OnTimeSelectedListener listener) {
            this.listener = listener;
        }

        public interface OnTimeSelectedListener {

            void onSelected2(int pageIndex, String dateText);
        }

        public final class DateViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            private final DateWheelLayout dateWheel;

            public DateViewHolder() {
                super(R.layout.multi_date_dialog_item);
                dateWheel = (DateWheelLayout) findViewById(R.id.wheel_picker_date_wheel);


            }

            @Override
            public void onBindView(int position) {

                // startTime and endTime bound the wheel, select is the shown date, and isCycle
                // sets wrap-around scrolling.
                MultiDateDialogRequest.DataDTO.TimeDTO item = getItem(position);
                String startDate = item.getStartTime();
                String newStartDate = item.getNewStartTime();

                // newStartTime replaces startTime only when TimeUtils.getTimeSpan for the pair, in the shared date
                // format and in units of 86400000 ms (one day), is negative.
                if (newStartDate != null && TimeUtils.getTimeSpan(startDate, newStartDate, TimeSUtils.getYMDDateFormat(), 86400000) < 0) {
                    startDate = newStartDate;
                }

                // setDateRange forces cycling off, so setCycleEnabled must come after it for
                // item.isCycle() to take effect.
                setDateRange(startDate, item.getEndTime() );
                setDefaultDate(item.getSelect(), TimeSUtils.getYMDDateFormat());
                setCycleEnabled(item.isCycle());

                // The listener is replaced on every bind. After notifyItemChanged it therefore
                // captures the item and position of the latest binding.
                dateWheel.setOnDateSelectedListener((year, month, day) -> onDateChanged(item, position, year, month, day));


            }

            private void onDateChanged(MultiDateDialogRequest.DataDTO.TimeDTO item, int position, int year, int month, int day){
                // The date is stored as a formatted string. setDefaultDate and setDateRange parse
                // it back with TimeSUtils.getYMDDateFormat.
                String dateStr = TimeSUtils.formatDate(year, month, day);
                item.setSelect(dateStr);
                // position is the bind-time adapter position: 0 for start, 1 for end.
                if (listener != null) listener.onSelected2(position, item.getSelect());
            }

            public void setCycleEnabled(boolean enabled) {
                dateWheel.setCyclicEnabled(enabled);
            }
            /**
             * Both strings are parsed with the shared format. If either fails to parse, the
             * exception is logged and none of the wheel settings below are applied.
             */
            public void setDateRange(String startDateStr, String endDateStr) {

                try {
                    final DateEntity startYear = DateEntity.target(TimeSUtils.getYMDDateFormat().parse(startDateStr));
                    final DateEntity endYear = DateEntity.target(TimeSUtils.getYMDDateFormat().parse(endDateStr));
                    dateWheel.setRange(startYear, endYear, null); // 设置可滚动日期范围
                    dateWheel.setDateMode(DateMode.YEAR_MONTH_DAY);
                    dateWheel.setCyclicEnabled(false);
                    dateWheel.setDateFormatter(new com.github.gzuliyujiang.wheelpicker.impl.SimpleDateFormatter());
                } catch (ParseException e) {
                    LogUtils.e(e);
                }
            }

            public void setDefaultDate(String dateStr, SimpleDateFormat sdf) {

                LogUtils.d(MultiDateDialog.class.getSimpleName(), "dateStr："+dateStr);
                // When StringUtils.isEmpty(dateStr) is true, the wheel keeps its current value.
                if (StringUtils.isEmpty(dateStr)) return;
                try {
                    Date date = sdf.parse(dateStr);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar.MONTH counts from 0, while DateEntity takes a 1-based month, so a
                    // Calendar month of 0 becomes 1.
                    DateEntity defaultDate = DateEntity.target(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
                    LogUtils.d(MultiDateDialog.class.getSimpleName(), calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                    dateWheel.setDefaultValue(defaultDate);
                } catch (ParseException e) {
                    LogUtils.e(e);
                }
            }
        }


    }

}
