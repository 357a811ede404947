package com.ralvafen.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ralvafen.common.bean.LuckPanDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky wheel: one sector per prize rule, named; it spins a few turns and stops with the
 * won sector under the pointer at the top, then tells its listener.
 */
public class RotatePan extends View {

    private static final int[] SECTOR_COLORS = {Color.parseColor("#FFD54F"), Color.parseColor("#FF8A65")};
    private static final int TURNS = 5;
    private static final long DURATION_MS = 3000;

    /**
     * Hears the wheel stop.
     */
    public interface RotateListener {
        void onRotateEnd();
    }

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<LuckPanDataBean.Rule> rules = new ArrayList<>();
    private RotateListener listener;
    private float angle;
    private ValueAnimator animator;

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#5D4037"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp, scaled by the user's font size.
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setData(List<LuckPanDataBean.Rule> ruleList) {
        rules.clear();
        if (ruleList != null) {
            rules.addAll(ruleList);
        }
        invalidate();
    }

    /**
     * The listener of the next stop (one at a time).
     */
    public void addOnListener(RotateListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Spins to the sector at index (-1 or out of range: stops anywhere).
     */
    public void startRotate(int index) {
        if (animator != null) {
            // cancel() also runs the old spin's onAnimationEnd. Its listener fires and angle jumps
            // to that spin's stop before this spin starts.
            animator.cancel();
        }
        // At least 1, so with no rules there is no division by zero.
        int count = Math.max(rules.size(), 1);
        float sector = 360f / count;
        float stop;
        // With 4 rules, index 1 has sector 90 and stop 360 − 135 = 225. Its middle, drawn at −90 +
        // 135 = 45, then lands at 270, the top.
        if (index >= 0 && index < rules.size()) {
            // sector index is drawn from -90 + index * sector; its middle must end at -90 (top)
            stop = 360f - (index * sector + sector / 2);
        } else {
            stop = (float) (Math.random() * 360);
        }
        // from stays below 360 while to is at least 1800, so the wheel always turns forward.
        float from = angle % 360;
        // Five whole turns plus the stop: 1800 + 225 = 2025.
        float to = TURNS * 360f + stop;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Same position as `to`, kept under 360 so the next spin's from is small.
                angle = to % 360;
                // Cleared before the call, so a listener added inside onRotateEnd waits for the
                // next stop, and each listener hears one stop.
                RotateListener ended = listener;
                listener = null;
                if (ended != null) {
                    ended.onRotateEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // A running spin stops redrawing; its end listener stays attached.
            animator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0 || rules.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sector = 360f / rules.size();
        canvas.save();
        // Turns the whole wheel by angle, clockwise, around its centre.
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < rules.size(); i++) {
            // drawArc measures from 3 o'clock, so −90 puts sector 0 at the top.
            float start = -90 + i * sector;
            // Colours alternate; with an odd count the first and last sectors, which touch, share
            // a colour.
            sectorPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
            canvas.drawArc(oval, start, sector, true, sectorPaint);
            double middle = Math.toRadians(start + sector / 2);
            // The name is centred at 65% of the radius along the sector's middle line.
            float tx = (float) (cx + radius * 0.65 * Math.cos(middle));
            float ty = (float) (cy + radius * 0.65 * Math.sin(middle));
            String name = rules.get(i).getName();
            canvas.drawText(name == null ? "" : name, tx, ty, textPaint);
        }
        canvas.restore();
    }
}
