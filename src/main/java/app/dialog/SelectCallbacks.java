package app.dialog;

/**
 * Companion of SelectListener2: the cancel a listener does when it has nothing of its own to do.
 */
public final class SelectCallbacks {

    /**
     * Holds only a static method and is never instantiated.
     */
    private SelectCallbacks() {
    }

    /**
     * A cancelled choice needs nothing done.
     */
    public static void onCancel(SelectListener2<?> listener, BaseDialog dialog) {
    }
}
