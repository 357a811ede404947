/*
 * Builds a platform Dialog for a DialogFragment from four hooks that subclasses supply: a style, a
 * layout resource, a dismissible flag and a window setup step. onCreateDialog inflates the layout
 * into rootView and makes it the dialog's content. It then applies the cancel rules and finally
 * hands the window to setupWindow.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

import app.util.ClickGuard;

public abstract class BaseDialogFragment extends DialogFragment {

  protected Context context;
  protected View rootView;

  /**
   * Returns null until onCreateDialog has inflated rootView, so call it only after the dialog has
   * been created.
   */
  protected View findViewById(int viewId) {
    return (rootView != null) ? rootView.findViewById(viewId) : null;
  }

  protected boolean canClickNow() {
    return ClickGuard.canClick();
  }

  protected abstract @StyleRes int getDialogStyle();

  protected abstract @LayoutRes int getLayoutId();

  protected abstract boolean isDismissible();

  protected abstract void setupWindow(Window window);

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    context = new WeakReference<>(getActivity()).get();
    rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);

    Dialog dialog = new Dialog(context, getDialogStyle());

    dialog.setContentView(rootView);
    // isDismissible is called here and again on the next line, so it should return the same value
    // both times for back-press and outside-touch cancelling to agree.
    dialog.setCancelable(isDismissible());
    dialog.setCanceledOnTouchOutside(isDismissible());

    setupWindow(dialog.getWindow());

    return dialog;
  }
}
