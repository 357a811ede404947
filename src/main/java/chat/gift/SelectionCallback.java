package chat.gift;

import app.dialog.BaseDialog;
import app.dialog.SelectCallbacks;
import app.dialog.SelectListener2;

/**
 * Sends a chosen menu entry to the chat menu callback, passing along the flag given at
 * construction.
 */
public final class SelectionCallback implements SelectListener2 {
    public final SelectHandler listener;
    public final boolean flag;

    public SelectionCallback(SelectHandler selectHandler, boolean z) {
        this.listener = selectHandler;
        this.flag = z;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        SelectCallbacks.onCancel(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, int position, Object obj) {
        // The selected object is cast to String, so the menu items must be strings or a
        // ClassCastException is thrown.
        this.listener.handleMenuItem(this.flag, dialog, position, (String) obj);
    }
}
