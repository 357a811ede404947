package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.ralvafen.common.R;

/**
 * The app's dialog. Screens build one through a BaseDialogBuilder subclass, which holds the
 * content view and the window settings until create or show.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, @StyleRes int theme) {
        super(context, theme);
    }

    public static class BaseDialogBuilder<B extends BaseDialogBuilder<?>> implements View.OnClickListener {

        private final Context context;
        private final FrameLayout contentView;
        private BaseDialog dialog;
        private int animStyle;
        private int gravity = Gravity.CENTER;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public BaseDialogBuilder(Context context) {
            this.context = context;
            this.contentView = new FrameLayout(context);
        }

        public B setContentView(@LayoutRes int id) {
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
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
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
            if (dialog == null) {
                dialog = new BaseDialog(context, R.style.BaseDialogTheme);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = gravity;
                params.width = gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.windowAnimations = animStyle;
                window.setAttributes(params);
            }
            return dialog;
        }

        public void show() {
            create().show();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
