// Stand-in for the WheelView of Android-PickerView (com.contrarywind.view, not served here): one column of items.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Shows the current item between its neighbours; a tap above or below the middle moves one item. */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint divider = new Paint();
    private List<String> items = new ArrayList<>();
    private int current;
    private boolean cyclic;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        divider.setColor(0xFFDDDDDD);
    }

    public void setItems(List<String> items) {
        this.items = items;
        current = Math.min(current, Math.max(0, items.size() - 1));
        invalidate();
    }

    public void setCurrentItem(int index) {
        current = index;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setDividerColor(int color) {
        divider.setColor(color);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float row = getHeight() / 5f;
        for (int offset = -2; offset <= 2; offset++) {
            int i = current + offset;
            if (cyclic) i = Math.floorMod(i, items.size());
            if (i < 0 || i >= items.size()) continue;
            paint.setColor(offset == 0 ? 0xFF222222 : 0xFFAAAAAA);
            canvas.drawText(items.get(i), getWidth() / 2f, row * (offset + 2) + row * 0.65f, paint);
        }
        canvas.drawLine(0, row * 2, getWidth(), row * 2, divider);
        canvas.drawLine(0, row * 3, getWidth(), row * 3, divider);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a tap is handled, so a drag or fling never scrolls the wheel, unlike
        // the library's wheel, which scrolls with the finger.
        if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            int next = current + (event.getY() < getHeight() / 2f ? -1 : 1);
            next = cyclic ? Math.floorMod(next, items.size()) : Math.max(0, Math.min(next, items.size() - 1));
            if (next != current) {
                current = next;
                invalidate();
                // The listener is called at once on the tap, while the library's wheel reports the
                // pick only after its scroll has settled.
                if (listener != null) listener.onItemSelected(current);
            }
        }
        return true;
    }
}
