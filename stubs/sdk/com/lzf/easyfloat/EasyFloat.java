package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the EasyFloat library (not served by the registry): floating views kept by
 * tag. with(activity)...show() floats a layout over that activity's window (it goes when the
 * activity goes); the float can be dragged and, with SidePattern.RESULT_HORIZONTAL, settles at
 * the nearer side edge. dismiss takes the view with that tag off the window manager it floats on.
 */
public final class EasyFloat {

    private static final Map<String, FloatWindow> FLOATS = new HashMap<>();
    private static final String DEFAULT_TAG = "default";

    private EasyFloat() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static void dismiss(String tag) {
        dismiss(tag, false);
    }

    public static void dismiss(String tag, boolean force) {
        FloatWindow window = FLOATS.remove(tag);
        if (window == null) {
            return;
        }
        window.activity.getApplication().unregisterActivityLifecycleCallbacks(window.lifecycle);
        if (window.container.getParent() != null) {
            window.windowManager.removeView(window.container);
        }
        if (window.callbacks != null) {
            window.callbacks.dismiss();
        }
    }

    /**
     * True while the float of that tag exists and is visible.
     */
    public static boolean isShow(String tag) {
        FloatWindow window = FLOATS.get(tag);
        return window != null && window.container.getVisibility() == View.VISIBLE;
    }

    /**
     * The content of the float of that tag (the inflated layout), or null.
     */
    public static View getFloatView(String tag) {
        FloatWindow window = FLOATS.get(tag);
        return window == null ? null : window.content;
    }

    /**
     * Shows again the float of that tag.
     */
    public static void show(String tag) {
        FloatWindow window = FLOATS.get(tag);
        if (window == null) {
            return;
        }
        window.container.setVisibility(View.VISIBLE);
        if (window.callbacks != null) {
            window.callbacks.show(window.content);
        }
    }

    /**
     * Sets up one float; show() puts it on the screen.
     */
    public static final class Builder {

        private final Context context;
        private int layoutId;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private boolean immersionStatusBar;
        private int gravity = Gravity.START | Gravity.TOP;
        private int offsetX;
        private int offsetY;
        private String tag = DEFAULT_TAG;
        private OnFloatCallbacks callbacks;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setImmersionStatusBar(boolean immersionStatusBar) {
            this.immersionStatusBar = immersionStatusBar;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag == null ? DEFAULT_TAG : tag;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            if (FLOATS.containsKey(tag)) {
                EasyFloat.show(tag);
                return;
            }
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "a float needs an open activity", null);
                }
                return;
            }
            if (layoutId == 0) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "no layout", null);
                }
                return;
            }
            Activity activity = (Activity) context;
            FloatWindow window = new FloatWindow(activity, tag, sidePattern, callbacks);
            window.content = LayoutInflater.from(activity).inflate(layoutId, window.container, false);
            window.container.addView(window.content);
            WindowManager.LayoutParams params = window.params;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | (immersionStatusBar ? WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN : 0);
            params.gravity = gravity;
            params.x = offsetX;
            params.y = offsetY;
            try {
                window.windowManager.addView(window.container, params);
            } catch (RuntimeException e) {
                if (callbacks != null) {
                    callbacks.createdResult(false, e.getMessage(), null);
                }
                return;
            }
            FLOATS.put(tag, window);
            activity.getApplication().registerActivityLifecycleCallbacks(window.lifecycle);
            if (callbacks != null) {
                callbacks.createdResult(true, null, window.content);
                callbacks.show(window.content);
            }
        }
    }

    /**
     * One float on screen: its container on the activity's window manager.
     */
    private static final class FloatWindow {

        final Activity activity;
        final String tag;
        final SidePattern sidePattern;
        final OnFloatCallbacks callbacks;
        final WindowManager windowManager;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final DragLayout container;
        View content;

        final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity && FLOATS.get(tag) == FloatWindow.this) {
                    dismiss(tag, true);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        };

        FloatWindow(Activity activity, String tag, SidePattern sidePattern, OnFloatCallbacks callbacks) {
            this.activity = activity;
            this.tag = tag;
            this.sidePattern = sidePattern;
            this.callbacks = callbacks;
            this.windowManager = activity.getWindowManager();
            this.container = new DragLayout(activity, this);
        }

        /**
         * Moves the float by the finger's move, in screen directions whatever its gravity.
         */
        void moveBy(float dx, float dy) {
            boolean fromRight = (Gravity.getAbsoluteGravity(params.gravity, container.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            boolean fromBottom = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            params.x += (int) (fromRight ? -dx : dx);
            params.y += (int) (fromBottom ? -dy : dy);
            windowManager.updateViewLayout(container, params);
        }

        /**
         * Settles at the nearer side edge when the side pattern asks for it.
         */
        void settle() {
            if (sidePattern != SidePattern.RESULT_HORIZONTAL) {
                return;
            }
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int free = Math.max(0, screenWidth - container.getWidth());
            params.x = params.x < free / 2 ? 0 : free;
            windowManager.updateViewLayout(container, params);
        }
    }

    /**
     * The float's container: lets taps through to the content and takes a drag for itself.
     */
    private static final class DragLayout extends FrameLayout {

        private final FloatWindow window;
        private final int touchSlop;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        DragLayout(Context context, FloatWindow window) {
            super(context);
            this.window = window;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (window.callbacks != null) {
                window.callbacks.touchEvent(window.content, event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    window.moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (window.callbacks != null) {
                        window.callbacks.drag(window.content, event);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        window.settle();
                        if (window.callbacks != null) {
                            window.callbacks.dragEnd(window.content);
                        }
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
