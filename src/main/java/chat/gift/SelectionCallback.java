/*
 * Adapts a selection dialog to a SelectHandler: each selection passes the fixed pinned flag, the
 * dialog, the position and the item to handleMenuItem, and cancel goes to
 * SelectCallbacks.onCancel.
 */
package chat.gift;

import app.dialog.BaseDialog;
import app.dialog.SelectCallbacks;
import app.dialog.SelectListener2;

public final class SelectionCallback implements SelectListener2 {
    public final SelectHandler listener;
    public final boolean isPinned;

    public SelectionCallback(SelectHandler selectHandler, boolean isPinned) {
        this.listener = selectHandler;
        this.isPinned = isPinned;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        SelectCallbacks.onCancel(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, int position, Object item) {
        // An item that is not a String throws ClassCastException here.
        this.listener.handleMenuItem(this.isPinned, dialog, position, (String) item);
    }
}
