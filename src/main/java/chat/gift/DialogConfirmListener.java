/*
 * A stateless singleton: confirming passes the dialog to ChatRoomView.navigateToMyCoin, and
 * cancelling hands this callback and the dialog to ConfirmListenerBinder.bind.
 */
package chat.gift;

import app.dialog.BaseDialog;
import app.dialog.ConfirmCallback;
import app.dialog.ConfirmListenerBinder;

public final class DialogConfirmListener implements ConfirmCallback {
    public static final DialogConfirmListener INSTANCE = new DialogConfirmListener();

    /**
     * Private, so callers share INSTANCE.
     */
    private DialogConfirmListener() {
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        ConfirmListenerBinder.bind(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        ChatRoomView.navigateToMyCoin(dialog);
    }
}
