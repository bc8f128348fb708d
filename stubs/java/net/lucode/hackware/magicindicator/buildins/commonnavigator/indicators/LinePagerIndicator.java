// Stand-in for the MagicIndicator library (not served here): a line under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /** As wide as the title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** As wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLine = new RectF();
    private List<View> mTitles = new ArrayList<>();
    private List<Integer> mColors = new ArrayList<>();
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles.isEmpty() || mPosition < 0 || mPosition >= mTitles.size()) {
            return;
        }
        float[] current = bounds(mTitles.get(mPosition));
        float[] next = bounds(mTitles.get(Math.min(mPosition + 1, mTitles.size() - 1)));
        float left = current[0] + (next[0] - current[0]) * mOffset;
        float right = current[1] + (next[1] - current[1]) * mOffset;
        mLine.set(left, getHeight() - mLineHeight, right, getHeight());
        // Each position gets one fixed colour from the list in this stub, while the library blends
        // the current and next colours by the scroll offset.
        mPaint.setColor(mColors.isEmpty() ? 0xFF000000 : mColors.get(mPosition % mColors.size()));
        canvas.drawRoundRect(mLine, mRoundRadius, mRoundRadius, mPaint);
    }

    /** Left and right of the line under a title, in this view's coordinates. */
    private float[] bounds(View title) {
        View parent = (View) title.getParent();
        float start = title.getLeft() + (parent == null ? 0 : parent.getLeft()) - getLeft();
        float center = start + title.getWidth() / 2f;
        float width;
        if (mMode == MODE_EXACTLY) {
            width = mLineWidth;
        } else if (mMode == MODE_WRAP_CONTENT && title instanceof TextView) {
            width = ((TextView) title).getPaint().measureText(((TextView) title).getText().toString());
        } else {
            width = title.getWidth();
        }
        return new float[]{center - width / 2f, center + width / 2f};
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    /**
     * The library's onPageSelected does nothing, but this stub moves the line straight to the
     * selected position and clears the offset.
     */
    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * This stub takes the title views themselves and measures them on every draw, whereas the
     * library passes in precomputed position data for each title.
     */
    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitles = titleViews;
        invalidate();
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }
}
