/*
 * Adapts a selection dialog to EditAvatarActivity: a pick goes to the static onOptionSelected with
 * the held activity, and cancel goes to SelectCallbacks.onCancel.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectCallbacks;
import app.dialog.SelectListener2;

public final class EditAvatarOptionListener implements SelectListener2 {

    public final EditAvatarActivity activity;

    public EditAvatarOptionListener(EditAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        SelectCallbacks.onCancel(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, int position, Object item) {
        // The item is cast to String, so the dialog's items must be strings or a
        // ClassCastException is thrown.
        EditAvatarActivity.onOptionSelected(this.activity, dialog, position, (String)item);
    }
}
