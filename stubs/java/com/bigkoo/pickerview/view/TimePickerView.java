// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a bottom dialog with year..second wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Wheels are found by the ids year, month, day, hour, min, second of the custom layout. The lunar flag is kept; the wheels show solar dates. */
public class TimePickerView {

    public static class Options {
        public Context context;
        public OnTimeSelectListener listener;
        public Calendar date, start, end;
        public boolean cyclic, lunar;
        public int layoutRes, dividerColor;
        public CustomListener customListener;
        public boolean[] type = {true, true, true, false, false, false};
    }

    private static final String[] IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Options options;
    private final Dialog dialog;
    private final View contentView;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] firsts = new int[6];

    public TimePickerView(Options options) {
        this.options = options;
        Context context = options.context;
        // This stub always shows the picker in a Dialog, while the library's TimePickerView adds
        // its view to the activity's decor view unless dialog mode is turned on.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only options.layoutRes is inflated in this stub, with no fallback; the library uses its
        // own built-in time layout when no custom layout listener is given.
        contentView = LayoutInflater.from(context).inflate(options.layoutRes, null, false);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            int id = context.getResources().getIdentifier(IDS[i], "id", context.getPackageName());
            View view = id == 0 ? null : contentView.findViewById(id);
            if (!(view instanceof WheelView)) continue;
            wheels[i] = (WheelView) view;
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setCyclic(options.cyclic);
            wheels[i].setDividerColor(options.dividerColor);
            wheels[i].setOnItemSelectedListener(index -> refreshDays());
        }
        fill(0, options.start != null ? options.start.get(Calendar.YEAR) : 1900,
                options.end != null ? options.end.get(Calendar.YEAR) : 2100, date.get(Calendar.YEAR));
        fill(1, 1, 12, date.get(Calendar.MONTH) + 1);
        fill(2, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH));
        fill(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        fill(4, 0, 59, date.get(Calendar.MINUTE));
        fill(5, 0, 59, date.get(Calendar.SECOND));
        if (options.customListener != null) {
            options.customListener.customLayout(contentView);
        }
    }

    private void fill(int i, int from, int to, int current) {
        firsts[i] = from;
        if (wheels[i] == null) return;
        List<String> items = new ArrayList<>();
        for (int v = from; v <= to; v++) items.add(String.valueOf(v));
        wheels[i].setItems(items);
        wheels[i].setCurrentItem(Math.max(0, Math.min(current - from, items.size() - 1)));
    }

    private int value(int i, int fallback) {
        return wheels[i] == null ? fallback : firsts[i] + wheels[i].getCurrentItem();
    }

    private void refreshDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0, c.get(Calendar.YEAR)), value(1, 1) - 1, 1);
        fill(2, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), value(2, 1));
    }

    /** The selected date, clamped to the range. */
    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        Calendar base = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            int fallback = base.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            int v = value(i, fallback);
            c.set(FIELDS[i], i == 1 ? v - 1 : v);
        }
        if (options.start != null && c.before(options.start)) return (Calendar) options.start.clone();
        if (options.end != null && c.after(options.end)) return (Calendar) options.end.clone();
        return c;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void returnData() {
        if (options.listener != null) {
            options.listener.onTimeSelect(selected().getTime(), contentView);
        }
    }

    public void setLunarCalendar(boolean lunar) {
        options.lunar = lunar;
    }
}
