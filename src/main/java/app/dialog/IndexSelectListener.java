package app.dialog;

/**
 * The number a NumberInputDialog picked.
 */
public interface IndexSelectListener {

    void onSelected(BaseDialog dialog, int value);

    /**
     * Empty by default, so callers that only need the value implement onSelected alone.
     */
    default void onCancel(BaseDialog dialog) {
    }
}
