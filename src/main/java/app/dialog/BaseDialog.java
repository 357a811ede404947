package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.ralvafen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialog. Screens build one through a BaseDialogBuilder subclass, which holds the
 * content view and the window settings until create or show.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, @StyleRes int theme) {
        super(context, theme);
    }

    /**
     * Hears the dialog appear.
     */
    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    /**
     * Hears the dialog go, whatever closed it.
     */
    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    /**
     * Hears the dialog cancelled (back key or a touch outside).
     */
    public interface OnCancelListener {
        void onCancel(BaseDialog dialog);
    }

    /**
     * B must be the subclass's own type, as in X extends BaseDialogBuilder<X>. The setters cast
     * this to B unchecked.
     */
    public static class BaseDialogBuilder<B extends BaseDialogBuilder<?>> implements View.OnClickListener {

        private final Context context;
        /**
         * Built with the builder, so findViewById and click wiring work before create.
         */
        private final FrameLayout contentView;
        private BaseDialog dialog;
        private int animStyle;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * A negative value keeps the theme's dim. applyDim acts only on 0 or more.
         */
        private float dimAmount = -1;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<BaseDialog.OnShowListener> showListeners = new ArrayList<>();
        private final List<BaseDialog.OnDismissListener> dismissListeners = new ArrayList<>();
        private final List<BaseDialog.OnCancelListener> cancelListeners = new ArrayList<>();

        public BaseDialogBuilder(Context context) {
            this.context = context;
            this.contentView = new FrameLayout(context);
        }

        public B setContentView(@LayoutRes int id) {
            // Clears the content first, so a second call replaces the layout rather than stacking
            // it.
            contentView.removeAllViews();
            LayoutInflater.from(context).inflate(id, contentView, true);
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            animStyle = id;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Also applies to a dialog that already exists. Gravity, animation and outside-touch
            // settings are read only in create, so they must be set before it.
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return (B) this;
        }

        public B addOnShowListener(BaseDialog.OnShowListener listener) {
            showListeners.add(listener);
            return (B) this;
        }

        public B addOnDismissListener(BaseDialog.OnDismissListener listener) {
            dismissListeners.add(listener);
            return (B) this;
        }

        public B addOnCancelListener(BaseDialog.OnCancelListener listener) {
            cancelListeners.add(listener);
            return (B) this;
        }

        /**
         * How dark the screen behind the dialog turns, from 0 (not at all) to 1 (black).
         */
        public B setBackgroundDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            if (dialog != null) {
                applyDim(dialog.getWindow());
            }
            return (B) this;
        }

        private void applyDim(Window window) {
            if (dimAmount >= 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(dimAmount);
            }
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }

        public void setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                View view = findViewById(id);
                // Ids missing from the content are skipped. The View overload takes no such care
                // with null views.
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View view) {
        }

        public void post(Runnable runnable) {
            // The handler is on the main looper, so runnables run on the main thread wherever they
            // are posted from.
            handler.post(runnable);
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }

        /**
         * Drops every runnable still waiting from post or postDelayed.
         */
        public void removeCallbacks() {
            // A null token removes every pending runnable. dismiss does not call this, so posts
            // outlive the dialog unless it is called.
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Focuses the view and opens the soft keyboard on it.
         */
        public void showKeyboard(View view) {
            if (view == null) {
                return;
            }
            view.requestFocus();
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        public Resources getResources() {
            return context.getResources();
        }

        public Context getContext() {
            return context;
        }

        public String getString(int id) {
            return context.getString(id);
        }

        public int getColor(int id) {
            return ContextCompat.getColor(context, id);
        }

        public Drawable getDrawable(int id) {
            return ContextCompat.getDrawable(context, id);
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public BaseDialog create() {
            // The dialog is built once. Later calls, and show, return the same instance.
            if (dialog == null) {
                dialog = new BaseDialog(context, R.style.BaseDialogTheme);
                dialog.setContentView(contentView);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                dialog.setCancelable(cancelable);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = gravity;
                // Bottom dialogs span the full width; all others wrap their content.
                params.width = gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.windowAnimations = animStyle;
                window.setAttributes(params);
                applyDim(window);
                // The same dialog, captured as a final local for the listeners below.
                final BaseDialog created = dialog;
                dialog.setOnShowListener(d -> {
                    // Dispatches over a copy, so a listener may add or remove listeners during the
                    // call. The lists are read at each event, so listeners added after create
                    // still fire.
                    for (BaseDialog.OnShowListener listener : new ArrayList<>(showListeners)) {
                        listener.onShow(created);
                    }
                });
                dialog.setOnDismissListener(d -> {
                    for (BaseDialog.OnDismissListener listener : new ArrayList<>(dismissListeners)) {
                        listener.onDismiss(created);
                    }
                });
                dialog.setOnCancelListener(d -> {
                    for (BaseDialog.OnCancelListener listener : new ArrayList<>(cancelListeners)) {
                        listener.onCancel(created);
                    }
                });
            }
            return dialog;
        }

        public void show() {
            create().show();
        }

        public void dismiss() {
            // Before create there is no dialog, and this does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
