package com.ralvafen.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A pager indicator that draws a bitmap, instead of a plain line, at the bottom under the selected
 * title; while the pages scroll it slides from one title to the next.
 */
public class AbsLinePagerIndicator extends View implements IPagerIndicator {

    /**
     * As wide as the whole title.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * As wide as the title's text.
     */
    public static final int MODE_WRAP_CONTENT = 1;
    /**
     * As wide as setLineWidth.
     */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF lineRect = new RectF();
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    private Bitmap bitmap;
    private List<PositionData> positions;

    public AbsLinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Only stores the data; the line appears once onPageScrolled runs.
        positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Clamps both ends into the list. On the last page position + 1 is past the end, so `to`
        // equals `from` and the line stays under the last title; for example, with 3 titles and
        // position 2, both are 2.
        int from = Math.min(Math.max(position, 0), positions.size() - 1);
        int to = Math.min(Math.max(position + 1, 0), positions.size() - 1);
        PositionData current = positions.get(from);
        PositionData next = positions.get(to);
        // Linear slide between the two titles: with left 0 and 100 and offset 0.25, the line
        // starts at 25.
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float right = right(current) + (right(next) - right(current)) * positionOffset;
        // The line sits on the bottom edge, lineHeight tall, using the view height at scroll time.
        lineRect.set(left, getHeight() - lineHeight, right, getHeight());
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float left(PositionData data) {
        if (mode == MODE_EXACTLY) {
            // Centres a lineWidth-wide line on the title: mLeft 100, mRight 200 and lineWidth 40
            // give 130 to 170.
            return (data.mLeft + data.mRight) / 2f - lineWidth / 2f;
        }
        return mode == MODE_WRAP_CONTENT ? data.mContentLeft : data.mLeft;
    }

    private float right(PositionData data) {
        if (mode == MODE_EXACTLY) {
            return (data.mLeft + data.mRight) / 2f + lineWidth / 2f;
        }
        return mode == MODE_WRAP_CONTENT ? data.mContentRight : data.mRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lineRect is empty until the first scroll, so nothing is drawn before it; a recycled
        // bitmap cannot be drawn.
        if (bitmap != null && !bitmap.isRecycled() && lineRect.width() > 0) {
            canvas.drawBitmap(bitmap, null, lineRect, paint);
        }
    }
}
