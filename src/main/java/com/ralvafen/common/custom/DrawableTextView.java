package com.ralvafen.common.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose side icons can be changed one at a time.
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int topWidth;
    private int topHeight;

    public void setLeftDrawable(Drawable drawable) {
        // Relative slots run start, top, end, bottom. So "left" and "right" mean start and end,
        // and they swap sides in a right-to-left layout.
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Intrinsic bounds: the icon keeps its natural size.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Null clears the icon.
     */
    public void setRightDrawable(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    /**
     * The top icon, drawn at the size of setTopWidth when one was set.
     */
    public void setTopDrawable(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        if (drawable != null) {
            // Both sizes must be above 0 for the set size to apply; otherwise the icon's natural
            // size is used.
            if (topWidth > 0 && topHeight > 0) {
                drawable.setBounds(0, 0, topWidth, topHeight);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        // Uses the bounds set just above rather than resetting them to intrinsic.
        setCompoundDrawablesRelative(drawables[0], drawable, drawables[2], drawables[3]);
    }

    /**
     * The size in px of the top icon, for this one and those set later.
     */
    public void setTopWidth(int width, int height) {
        topWidth = width;
        topHeight = height;
        // Applies the new size to an icon already shown; without this, only icons set later would
        // change.
        Drawable top = getCompoundDrawablesRelative()[1];
        if (top != null) {
            setTopDrawable(top);
        }
    }
}
