package com.ralvafen.common.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A resend button: start() disables it and counts down from 60 seconds, then it shows its own
 * text again and can be tapped.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence text;
    private String suffix = "";
    private int seconds;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnderline(boolean underline) {
        setPaintFlags(underline ? getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG : getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setSuffixDescription(String suffix) {
        this.suffix = suffix;
    }

    public void start() {
        // Saves the button's own text only when no count is running, so restarting mid-count does
        // not save "42s…" as the text.
        if (seconds == 0) {
            text = getText();
        }
        // Drops a pending tick so two tick chains never run together.
        removeCallbacks(this);
        seconds = TOTAL_SECONDS;
        setEnabled(false);
        run();
    }

    @Override
    public void run() {
        if (seconds == 0) {
            setText(text);
            setEnabled(true);
            return;
        }
        // Shows 60s down to 1s, one per second, then the saved text on the next tick.
        setText(seconds + "s" + suffix);
        seconds--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
