package utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralvafen.common.interfaces.KeyBoardHeightChangeListener;

/**
 * Follows the soft keyboard from the layouts of a root view: the part of the screen below the
 * visible frame is taken as the keyboard once it is taller than a quarter of the screen.
 */
public class KeyboardHeightUtil implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Context context;
    private View rootView;
    private KeyBoardHeightChangeListener listener;
    private boolean started;
    private boolean softInputShowed;
    private int lastHeight = -1;

    public KeyboardHeightUtil(Context context, View rootView, KeyBoardHeightChangeListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
    }

    public void start() {
        if (!started && rootView != null) {
            started = true;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public boolean isSoftInputShowed() {
        return softInputShowed;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null || listener == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int hidden = screenHeight - visible.bottom;
        int keyboardHeight = hidden > screenHeight / 4 ? hidden : 0;
        softInputShowed = keyboardHeight > 0;
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight;
            listener.onKeyBoardHeightChanged(keyboardHeight, keyboardHeight);
        }
    }

    public void release() {
        if (started && rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        started = false;
        rootView = null;
        listener = null;
    }
}
