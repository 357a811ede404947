package com.ralvafen.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralvafen.common.R;

/**
 * An ImageView whose height follows its width at a fixed ratio (app:ratio_image_ratio "w:h", or
 * setRatio); with no ratio it measures as any ImageView.
 */
public class RatioImageView extends AppCompatImageView {

    /**
     * height / width; 0 for none.
     */
    private float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            String value = array.getString(R.styleable.RatioImageView_ratio_image_ratio);
            array.recycle();
            if (value != null && value.contains(":")) {
                // "16:9" gives ratio 9 / 16 = 0.5625. Only the first two parts are read.
                String[] parts = value.split(":");
                try {
                    float width = Float.parseFloat(parts[0].trim());
                    float height = Float.parseFloat(parts[1].trim());
                    // A zero or negative width leaves the ratio at 0, with no division.
                    if (width > 0) {
                        ratio = height / width;
                    }
                } catch (NumberFormatException ignored) {
                    ratio = 0;
                }
            }
        }
    }

    /**
     * Height as a share of width (1 square, 0.5 half as tall); 0 for none.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the normal measure; the height spec is then ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // The cast truncates: width 333 × 0.5625 = 187.31 becomes 187.
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
