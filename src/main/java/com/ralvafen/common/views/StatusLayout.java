package com.ralvafen.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.ralvafen.common.R;

/**
 * Holds a screen's content and lays a state over it when asked: an icon and a hint (empty list,
 * error) or a spinning wheel (loading). StatusAction drives it.
 */
public class StatusLayout extends FrameLayout {

    /**
     * What the shown state stands for.
     */
    public enum StatusType {
        EMPTY, ERROR, NETWORK, LOADING
    }

    private LinearLayout overlay;
    private ImageView iconView;
    private ProgressBar progressView;
    private TextView hintView;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built on first use; until then the layout holds only its content.
     */
    private void ensureOverlay() {
        if (overlay != null) {
            return;
        }
        Context context = getContext();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        overlay = new LinearLayout(context);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
        // the state covers the content, so the content gets no taps while it shows
        overlay.setClickable(true);

        iconView = new ImageView(context);
        overlay.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        overlay.addView(progressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        hintView.setTextColor(ContextCompat.getColor(context, R.color.color_909090));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = gap;
        overlay.addView(hintView, hintParams);
        overlay.setVisibility(GONE);
        // Full size, added after the content.
        addView(overlay, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Lays the state over the content.
     */
    public void show() {
        ensureOverlay();
        // Raised above children added after the overlay was built.
        overlay.bringToFront();
        overlay.setVisibility(VISIBLE);
    }

    /**
     * Shows the content again.
     */
    public void hide() {
        if (overlay != null) {
            // Before any show there is no overlay, so nothing happens.
            overlay.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return overlay != null && overlay.getVisibility() == VISIBLE;
    }

    public void setIcon(@DrawableRes int id) {
        // Id 0 means no icon.
        setIcon(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }

    /**
     * The state's picture, in place of the wheel; null shows none.
     */
    public void setIcon(Drawable drawable) {
        ensureOverlay();
        // setIcon and setAnimResource hide each other's view, so the last call wins.
        progressView.setVisibility(GONE);
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setHint(@StringRes int id) {
        // Unlike setIcon, id 0 is not treated as none; it is looked up as a string resource.
        setHint(getResources().getString(id));
    }

    public void setHint(CharSequence text) {
        ensureOverlay();
        hintView.setText(text);
        // Null or empty hides the hint along with its top gap.
        hintView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * Turns the loading wheel on (any id but 0) in place of the icon, or off (0).
     */
    public void setAnimResource(int id) {
        ensureOverlay();
        boolean loading = id != 0;
        // Only zero versus non-zero matters; no resource is loaded from the id.
        progressView.setVisibility(loading ? VISIBLE : GONE);
        // Turning the wheel off does not bring the icon back; setIcon does that.
        if (loading) {
            iconView.setVisibility(GONE);
        }
    }
}
