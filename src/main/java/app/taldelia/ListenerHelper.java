/*
 * Generic final class whose single static handle method takes a selection listener and a dialog.
 */
package app.taldelia;

import app.dialog.BaseDialog;

public final class ListenerHelper<T> {
    public static void handle(SelectionListener<?> listener, BaseDialog dialog) {
    }
}
