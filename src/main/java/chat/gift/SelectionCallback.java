package chat.gift;

import app.dialog.BaseDialog;
import app.dialog.SelectCallbacks;
import app.dialog.SelectListener2;

/**
 * Sends a chosen menu entry to the chat menu callback, passing along the flag given at
 * construction.
 */
public final class SelectionCallback implements SelectListener2 {
    public final ChatRoomView.ChatMenuCallback listener;
    public final boolean flag;

    public SelectionCallback(ChatRoomView.ChatMenuCallback chatMenuCallback, boolean z) {
        this.listener = chatMenuCallback;
        this.flag = z;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        SelectCallbacks.bind(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, int position, Object obj) {
        // The selected object is cast to String, so the menu items must be strings or a
        // ClassCastException is thrown.
        ChatRoomView.ChatMenuCallback.callHandleMenuItem(this.listener, this.flag, dialog, position, (String) obj);
    }
}
