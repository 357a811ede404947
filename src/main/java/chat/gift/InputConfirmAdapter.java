/*
 * Links an input dialog to a ChatRoomView: confirming sends the dialog and the entered text to
 * updateRemarks, and cancelling hands this adapter and the dialog to
 * InputDialogCallbacks.notifyInputCancel.
 */
package chat.gift;

import app.dialog.BaseDialog;
import app.dialog.DialogResultListener;
import app.dialog.InputDialogCallbacks;

public final class InputConfirmAdapter implements DialogResultListener {
    public final ChatRoomView chatRoomView;

    public InputConfirmAdapter(ChatRoomView chatRoomView) {
        this.chatRoomView = chatRoomView;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        InputDialogCallbacks.notifyInputCancel(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog, String text) {
        chatRoomView.updateRemarks(dialog, text);
    }
}
